// Stand-in for the JSR-184 (M3G) PolygonMode, used because MicroEmulator lacks M3G: keeps its
// culling and perspective correction.
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;

    private int culling = CULL_BACK;
    private boolean perspectiveCorrection;

    public void setCulling(int mode) {
        this.culling = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        this.perspectiveCorrection = enable;
    }
}
