// Stand-in for the JSR-184 (M3G) Camera, used because MicroEmulator lacks M3G: nothing is drawn,
// so its projection is not kept.
package javax.microedition.m3g;

public class Camera extends Node {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
