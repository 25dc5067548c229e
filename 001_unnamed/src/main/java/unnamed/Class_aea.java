package unnamed;

/**
 * Nitrous flame, built as the first aid object (Class_741), from /models/objects/nitrous. One
 * appearance per texture: RaceGame draws appearances[spinOutFrame] (0..2) with the player's
 * transform, so the mesh lies behind the car in the car's own space.
 */
public final class Class_aea extends Class_741 {
    public Class_aea(String[] textureArrayNames) {
        super(textureArrayNames, "/models/objects/nitrous/");
    }
}
