// Stand-in for the JSR-184 (M3G) Material, used because MicroEmulator lacks M3G: nothing is lit, so
// its colours and shininess are not kept.
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    // target is one or more of AMBIENT, DIFFUSE, EMISSIVE, SPECULAR or-ed together
    public void setColor(int target, int argb) {
    }

    public void setShininess(float shininess) {
    }
}
