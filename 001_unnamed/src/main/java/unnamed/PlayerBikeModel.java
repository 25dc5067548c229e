package unnamed;

/**
 * Player bike: the same build as the player taxi, from /models/player/bike. RaceGame leans it
 * (instanceof PlayerBikeModel) when it steers.
 */
public final class PlayerBikeModel extends PlayerTaxiModel {
    public PlayerBikeModel(String[] textureArrayNames) {
        super(textureArrayNames, "/models/player/bike/");
    }
}
