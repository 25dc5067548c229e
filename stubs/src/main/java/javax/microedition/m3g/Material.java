// Stand-in for the JSR-184 (M3G) Material, used because MicroEmulator lacks M3G: keeps its four
// colours and shininess.
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient;
    private int diffuse;
    private int emissive;
    private int specular;
    private float shininess;

    // target is one or more of AMBIENT, DIFFUSE, EMISSIVE, SPECULAR or-ed together
    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) {
            ambient = argb;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = argb;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = argb;
        }
        if ((target & SPECULAR) != 0) {
            specular = argb;
        }
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
