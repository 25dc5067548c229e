/*
 * Holds one piece of text with a screen position, a target y and a rise step. It also hosts the
 * static extent helper that the model classes call on their raw vertex shorts.
 */
package unnamed;

public class FloatingText {
    int x;
    int y;
    int targetY;
    String text;
    int riseStep;

    FloatingText(String text, int x, int y, int targetY, int riseStep) {
        this.x = x;
        this.y = y;
        this.targetY = targetY;
        this.text = text;
        this.riseStep = riseStep;
    }

    /**
     * Leaves all fields at their defaults: null text and zero numbers.
     */
    public FloatingText() {
    }

    // Spans of packed x/y/z vertex data along each axis, scaled down for the model.
    public static float[] computeExtents(short[] vertices) {
        float[] extents = new float[3];
        short maxX = vertices[0];
        // Each axis scans every third element from its offset, so the array must be x, y, z
        // triples. An empty array throws at vertices[0].
        for (int i = 3; i < vertices.length; i += 3) {
            if (vertices[i] > maxX) {
                maxX = vertices[i];
            }
        }
        short minX = vertices[0];
        for (int i = 3; i < vertices.length; i += 3) {
            if (vertices[i] < minX) {
                minX = vertices[i];
            }
        }
        // The short difference is computed as an int, so it cannot overflow. For example, x values
        // from -64 to 64 give 128 / 128 = 1.0, which the scaling below turns into 0.85.
        extents[0] = (maxX - minX) / 128.0f;
        short maxY = vertices[1];
        for (int i = 4; i < vertices.length; i += 3) {
            if (vertices[i] > maxY) {
                maxY = vertices[i];
            }
        }
        short minY = vertices[1];
        for (int i = 4; i < vertices.length; i += 3) {
            if (vertices[i] < minY) {
                minY = vertices[i];
            }
        }
        extents[1] = (maxY - minY) / 128.0f;
        short maxZ = vertices[2];
        for (int i = 5; i < vertices.length; i += 3) {
            if (vertices[i] > maxZ) {
                maxZ = vertices[i];
            }
        }
        short minZ = vertices[2];
        for (int i = 5; i < vertices.length; i += 3) {
            if (vertices[i] < minZ) {
                minZ = vertices[i];
            }
        }
        extents[2] = (maxZ - minZ) / 128.0f;
        // Only x and y are shrunk, with y going through a double. The z span keeps its full value.
        extents[0] = extents[0] * 0.85f;
        extents[1] = (float) (extents[1] * 0.8d);
        return extents;
    }
}
