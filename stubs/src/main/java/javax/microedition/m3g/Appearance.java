// Stand-in for the JSR-184 (M3G) Appearance, used because MicroEmulator lacks M3G: keeps its
// textures (two units) and polygon mode.
package javax.microedition.m3g;

public class Appearance {
    private final Texture2D[] textures = new Texture2D[2];
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setMaterial(Material material) {
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }
}
