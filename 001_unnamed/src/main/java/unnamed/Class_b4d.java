package unnamed;

/**
 * Player bike: the same build as the player taxi, from /models/player/bike. RaceGame leans it
 * (instanceof Class_b4d) when it steers.
 */
public final class Class_b4d extends Class_272 {
    public Class_b4d(String[] textureArrayNames) {
        super(textureArrayNames, "/models/player/bike/");
    }
}
