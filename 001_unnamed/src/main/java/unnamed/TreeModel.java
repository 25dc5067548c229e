package unnamed;

import com.taltavik.game.DataLoader;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TreeModel extends ModelBase {
    public TreeModel(String[] textureArrayNames) {
        super.textures = textureArrayNames;
        try {
            // loadVertices is called twice, so the vertex file is read once for the extents and
            // again for the array.
            vertices = FloatingText.computeExtents(loadVertices());
            short sVertexArray[] = loadVertices();
            // Integer division ignores any values after the last full triple.
            VertexArray vertexArray = new VertexArray(sVertexArray.length / 3, 3, 2);
            vertexArray.set(0, sVertexArray.length / 3, sVertexArray);
            byte bNormalArray[] = DataLoader.readBytes("/models/objects/tree/normals.dat", 936);
            VertexArray normalArray = new VertexArray(bNormalArray.length / 3, 3, 1);
            normalArray.set(0, bNormalArray.length / 3, bNormalArray);
            short sTextureArray[] = loadTexCoords();
            VertexArray textureArray_vertex = new VertexArray(sTextureArray.length / 2, 2, 2);
            textureArray_vertex.set(0, sTextureArray.length / 2, sTextureArray);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            // Each stored position p becomes p * 0.00784 + 0.00392. Example: p = 50 gives about
            // 0.396.
            super.vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normalArray);
            // Flipped texture coordinates from 0 to 255 map to 0..1 with no bias.
            super.vertexBuffer.setTexCoords(0, textureArray_vertex, 0.003921569F, null);
            // Strips consume vertices in order from 0, so the strip lengths must add up to no more
            // than the vertex count.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/tree/strip.dat", 104));
            // Appearance order follows the texture names in textures.
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Image image = Image.createImage(super.textures[i]);
                Image2D image2d = new Image2D(99, image);
                Texture2D texture2d = new Texture2D(image2d);
                texture2d.setFiltering(208, 210);
                texture2d.setWrapping(240, 240);
                texture2d.setBlending(228);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(1024, 0xffffffff);
                material.setColor(4096, 0);
                material.setColor(2048, -5987164);
                material.setColor(8192, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                // Back-facing triangles are culled.
                polygonMode.setCulling(160);
                appearance.setPolygonMode(polygonMode);
                super.appearances[i] = appearance;
            }
        } catch (Exception exception) {
            // A failure is printed and construction returns normally. Fields not reached keep
            // their defaults.
            exception.printStackTrace();
        }

    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords() {
        // Every odd index is V. It is reversed in place as 255 - v, so 0 becomes 255.
        short[] sArray = DataLoader.readShorts("/models/objects/tree/texture.dat", 624);
        int i = 1;
        while (i < sArray.length) {
            sArray[i] = (short) (255 - sArray[i]);
            i = i + 2;
        }
        return sArray;
    }

    /**
     * The extents and the vertex array both go through this method, so they read the same file
     * with the same size argument.
     */
    private static short[] loadVertices() {
        return DataLoader.readShorts("/models/objects/tree/vertices.dat", 936);
    }
}
