// Stand-in for the JSR-184 (M3G) VertexBuffer, used because MicroEmulator lacks M3G: nothing is
// drawn, so its positions, normals and texture coordinates are not kept.
package javax.microedition.m3g;

public class VertexBuffer {
    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setNormals(VertexArray normals) {
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
    }
}
