/*
 * Builds the player truck's M3G mesh from resource files under /models/player/truck. Positions,
 * normals, flipped texture coordinates and strip lengths go into one VertexBuffer and
 * TriangleStripArray, and each texture name gets its own Appearance with the same material,
 * filtering and back-face culling. If any step throws, the stack trace is printed and only the
 * fields assigned before that step are set.
 */
package unnamed;

import com.taltavik.game.Bitmap;
import com.taltavik.game.DataLoader;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class PlayerTruckModel extends ModelBase {
    public PlayerTruckModel(String[] textureArrayNames) {
        super.textures = textureArrayNames;
        try {
            this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/player/truck/vertices.dat"));
            short vertexArray[] = DataLoader.readShorts("/models/player/truck/vertices.dat");
            // Positions use 3 components of 2 bytes each, so the vertex count is the short count
            // over 3; for example, 300 shorts give 100 vertices.
            VertexArray vertices = new VertexArray(vertexArray.length / 3, 3, 2);
            vertices.set(0, vertexArray.length / 3, vertexArray);
            byte normalArray[] = DataLoader.readBytes("/models/player/truck/normals.dat");
            // Normals use 1-byte components, three per vertex, read from a separate byte file.
            VertexArray normals = new VertexArray(normalArray.length / 3, 3, 1);
            normals.set(0, normalArray.length / 3, normalArray);
            short textureArray[] = loadTexCoords();
            VertexArray texCoords = new VertexArray(textureArray.length / 2, 2, 2);
            texCoords.set(0, textureArray.length / 2, textureArray);
            super.vertexBuffer = new VertexBuffer();
            // Each position is raw * 2/255 + 1/255 on every axis; for example, a raw 127 maps to
            // 254/255 + 1/255 = 1.0.
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            super.vertexBuffer.setPositions(vertices, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normals);
            // A scale of 1/255 with no bias maps a coordinate of 255 to 1.0 and 0 to 0.
            super.vertexBuffer.setTexCoords(0, texCoords, 0.003921569F, null);
            // Indices are implicit from vertex 0, and each int in strip.dat is the length of one
            // consecutive strip.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/player/truck/strip.dat"));
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Bitmap image = new Bitmap(super.textures[i]);
                Image2D image_2d = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
                // One call fills the whole getWidth by getHeight area.
                image_2d.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
                Texture2D texture = new Texture2D(image_2d);
                // With base level and nearest filtering, no mipmaps are needed or sampled.
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0F);
                appearance.setMaterial(material);
                PolygonMode polygon_mode = new PolygonMode();
                polygon_mode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygon_mode);
                super.appearances[i] = appearance;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords() {
        short texCoordArray[] = DataLoader.readShorts("/models/player/truck/texture.dat");
        // Starting at index 1 and stepping by 2 touches only V. Because of the 1/255 scale, V
        // becomes 1 - v/255; for example, 0 turns into 255.
        for (int i = 1; i < texCoordArray.length; i += 2) {
            texCoordArray[i] = (short) (255 - texCoordArray[i]);
        }
        return texCoordArray;
    }
}
