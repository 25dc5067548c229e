// Stand-in for the JSR-184 (M3G) VertexArray, used because MicroEmulator lacks M3G: keeps its
// values (bytes for component size 1, shorts for 2).
package javax.microedition.m3g;

public class VertexArray {
    private final int components;
    private final Object values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.components = numComponents;
        this.values = componentSize == 1 ? (Object) new byte[numVertices * numComponents]
                : new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * components, numVertices * components);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * components, numVertices * components);
    }
}
