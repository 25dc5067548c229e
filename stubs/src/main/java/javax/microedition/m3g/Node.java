// Stand-in for the JSR-184 (M3G) Node, used because MicroEmulator lacks M3G: base of Mesh, Camera
// and Light; nothing is picked, so its picking flag is not kept.
package javax.microedition.m3g;

public abstract class Node {
    public void setPickingEnable(boolean enable) {
    }
}
