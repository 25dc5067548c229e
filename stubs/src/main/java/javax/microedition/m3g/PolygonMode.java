// Stand-in for the JSR-184 (M3G) PolygonMode, used because MicroEmulator lacks M3G: nothing is drawn,
// so its culling and perspective correction are not kept.
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;

    public void setCulling(int mode) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
