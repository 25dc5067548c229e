// Stand-in for the JSR-184 (M3G) Node, used because MicroEmulator lacks M3G: base of Mesh, Camera
// and Light; keeps its picking flag.
package javax.microedition.m3g;

public abstract class Node {
    private boolean picking = true;

    public void setPickingEnable(boolean enable) {
        picking = enable;
    }
}
