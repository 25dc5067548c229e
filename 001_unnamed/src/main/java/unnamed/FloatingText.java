package unnamed;

public class FloatingText {
    int x;
    int y;
    int z;
    String name;
    int id;

    FloatingText(String name, int x, int y, int z, int id) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.id = id;
    }

    public FloatingText() {
    }

    // Spans of packed x/y/z vertex data along each axis, scaled down for the model.
    public static float[] computeExtents(short[] vertices) {
        float[] extents = new float[3];
        // Indices 0 to 2 are read before any loop, so the array must hold at least one full x/y/z
        // triple; an empty array throws.
        short highX = vertices[0];
        for (int i = 3; i < vertices.length; i += 3) {
            if (vertices[i] > highX) {
                highX = vertices[i];
            }
        }
        short maxX = highX;
        short minX = vertices[0];
        for (int i2 = 3; i2 < vertices.length; i2 += 3) {
            if (vertices[i2] < minX) {
                minX = vertices[i2];
            }
        }
        // Shorts are promoted to int before the subtraction, so even the widest span cannot
        // overflow. Example: x from -64 to 192 gives 256 / 128 = 2.0.
        extents[0] = (maxX - minX) / 128.0f;
        short highY = vertices[1];
        for (int i3 = 4; i3 < vertices.length; i3 += 3) {
            if (vertices[i3] > highY) {
                highY = vertices[i3];
            }
        }
        short maxY = highY;
        short minY = vertices[1];
        for (int i4 = 4; i4 < vertices.length; i4 += 3) {
            if (vertices[i4] < minY) {
                minY = vertices[i4];
            }
        }
        extents[1] = (maxY - minY) / 128.0f;
        short highZ = vertices[2];
        for (int i5 = 5; i5 < vertices.length; i5 += 3) {
            if (vertices[i5] > highZ) {
                highZ = vertices[i5];
            }
        }
        short maxZ = highZ;
        short minZ = vertices[2];
        for (int i6 = 5; i6 < vertices.length; i6 += 3) {
            if (vertices[i6] < minZ) {
                minZ = vertices[i6];
            }
        }
        extents[2] = (maxZ - minZ) / 128.0f;
        // Only X and Y are shrunk, so 2.0 on X becomes 1.7. Y is scaled in double and cast back to
        // float.
        extents[0] = extents[0] * 0.85f;
        extents[1] = (float) (extents[1] * 0.8d);
        extents[2] = extents[2];
        return extents;
    }
}
