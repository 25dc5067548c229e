// Stand-in for the JSR-184 (M3G) TriangleStripArray, used because MicroEmulator lacks M3G: nothing
// is drawn, so its first index and strip lengths are not kept.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
    }
}
