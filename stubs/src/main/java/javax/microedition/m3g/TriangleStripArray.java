// Stand-in for the JSR-184 (M3G) TriangleStripArray, used because MicroEmulator lacks M3G: keeps
// its first index and strip lengths.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private final int firstIndex;
    private final int[] stripLengths;

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = (int[]) stripLengths.clone();
    }
}
