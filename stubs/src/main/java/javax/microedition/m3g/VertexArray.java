// Stand-in for the JSR-184 (M3G) VertexArray, used because MicroEmulator lacks M3G: nothing is
// drawn, so its values are not kept.
package javax.microedition.m3g;

public class VertexArray {
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, short[] values) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
