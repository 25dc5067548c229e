/*
 * Builds the tree's mesh for ModelBase. Vertex shorts, byte normals and flipped texture
 * coordinates from the tree resource files go into one VertexBuffer, and strip lengths go into a
 * TriangleStripArray. Each texture name becomes a textured, lit, back-face-culled Appearance.
 * Every data file is read with a second, fixed argument passed to DataLoader.
 */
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
            // loadVertices is called twice, so the file is read once for the extents and once for
            // the position array.
            vertices = FloatingText.computeExtents(loadVertices());
            short positionData[] = loadVertices();
            // Positions are three 2-byte components, so the vertex count is length / 3.
            VertexArray vertexArray = new VertexArray(positionData.length / 3, 3, 2);
            vertexArray.set(0, positionData.length / 3, positionData);
            byte normalData[] = DataLoader.readBytes("/models/objects/tree/normals.dat", 936);
            // Normals use three 1-byte components, and their count is taken from the normal data
            // rather than from the positions.
            VertexArray normalArray = new VertexArray(normalData.length / 3, 3, 1);
            normalArray.set(0, normalData.length / 3, normalData);
            short texCoordData[] = loadTexCoords();
            VertexArray texCoordArray = new VertexArray(texCoordData.length / 2, 2, 2);
            texCoordArray.set(0, texCoordData.length / 2, texCoordData);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            super.vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normalArray);
            super.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569F, null);
            // A start index of 0 makes each strip run over consecutive vertices, with the lengths
            // taken from strip.dat.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/tree/strip.dat", 104));
            // Appearance order follows the texture names in textures.
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Image image = Image.createImage(super.textures[i]);
                // Creating the Image2D in RGB format discards any alpha the loaded image has.
                Image2D image2d = new Image2D(Image2D.RGB, image);
                Texture2D texture2d = new Texture2D(image2d);
                texture2d.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // FUNC_REPLACE lets the texel color replace the lit material color.
                texture2d.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                // Back faces are culled, so triangles whose winding faces away from the camera are
                // not drawn.
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                super.appearances[i] = appearance;
            }
        } catch (Exception exception) {
            // Failures are printed and swallowed, so this constructor leaves unset every field it
            // would have assigned after the failing step.
            exception.printStackTrace();
        }

    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords() {
        short[] texCoords = DataLoader.readShorts("/models/objects/tree/texture.dat", 624);
        int i = 1;
        while (i < texCoords.length) {
            // i starts at 1 and steps by 2, so only the V values change. For example, v = 30
            // becomes 225.
            texCoords[i] = (short) (255 - texCoords[i]);
            i = i + 2;
        }
        return texCoords;
    }

    /**
     * The method is static and takes no arguments, so both calls in the constructor read the same
     * resource.
     */
    private static short[] loadVertices() {
        return DataLoader.readShorts("/models/objects/tree/vertices.dat", 936);
    }
}
