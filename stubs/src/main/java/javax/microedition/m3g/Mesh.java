// Stand-in for the JSR-184 (M3G) Mesh, used because MicroEmulator lacks M3G: keeps its one
// submesh's appearance.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.appearance = appearance;
    }

    public Appearance getAppearance(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }
        return appearance;
    }
}
