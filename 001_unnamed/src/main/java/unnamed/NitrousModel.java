package unnamed;

/**
 * Nitrous flame, built as the first aid object (FirstAidModel), from /models/objects/nitrous. One
 * appearance per texture: RaceGame draws appearances[nitrousFrame] (0..2) with the player's
 * transform, so the mesh lies behind the car in the car's own space.
 */
public final class NitrousModel extends FirstAidModel {
    public NitrousModel(String[] textureArrayNames) {
        super(textureArrayNames, "/models/objects/nitrous/");
    }
}
