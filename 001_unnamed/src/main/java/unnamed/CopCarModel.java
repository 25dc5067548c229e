/*
 * Builds the cop car's mesh data for ModelBase. Positions, normals and texture coordinates are
 * read from the cop_car resource files into M3G vertex arrays, and strip lengths go into a
 * triangle strip array. Each texture name becomes one textured, lit, back-face-culled Appearance,
 * and the extents computed from the positions are kept in vertices. Textures are decoded through
 * Bitmap rather than the platform Image class.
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

public final class CopCarModel extends ModelBase {
    public CopCarModel(String[] textureArrayNames) {
        super.textures = textureArrayNames;
        try {
            // The same file is read a second time below for the vertex array, so computeExtents
            // gets its own read.
            vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/cop_car/vertices.dat"));
            short positionData[] = DataLoader.readShorts("/models/cop_car/vertices.dat");
            // There are three 2-byte components per vertex, so the count is length / 3, and a
            // trailing partial triple is dropped by the integer division.
            VertexArray vertexArray = new VertexArray(positionData.length / 3, 3, 2);
            vertexArray.set(0, positionData.length / 3, positionData);
            byte normalData[] = DataLoader.readBytes("/models/cop_car/normals.dat");
            VertexArray normalArray = new VertexArray(normalData.length / 3, 3, 1);
            normalArray.set(0, normalData.length / 3, normalData);
            short textureArray[] = loadTexCoords();
            VertexArray texCoordArray = new VertexArray(textureArray.length / 2, 2, 2);
            texCoordArray.set(0, textureArray.length / 2, textureArray);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            // setPositions scales every component by the given factor and then adds the per-axis
            // bias, so the stored shorts are not world units directly.
            super.vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normalArray);
            super.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569F, null);
            // A start index of 0 means the strips use consecutive vertices, so the file only has
            // to give each strip's length.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/cop_car/strip.dat"));
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Bitmap image = new Bitmap(super.textures[i]);
                Image2D image2D = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
                // toRgbBytes must supply three RGB bytes per pixel for the full width by height
                // rectangle, or Image2D.set throws.
                image2D.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
                Texture2D texture2D = new Texture2D(image2D);
                texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // With FUNC_REPLACE on an RGB texture, the texel color replaces the lit material
                // color.
                texture2D.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2D);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                super.appearances[i] = appearance;
            }

        } catch (Exception exception) {
            // On any failure the trace is printed and construction returns normally, so this
            // constructor leaves unset every field it would have assigned after the failing step.
            exception.printStackTrace();
        }
    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords() {
        short textureArray[] = DataLoader.readShorts("/models/cop_car/texture.dat");
        for (int i = 1; i < textureArray.length; i += 2) {
            // Only odd indices hold V in the (u, v) pairs. For example, 0 becomes 255 and 40
            // becomes 215.
            textureArray[i] = (short) (255 - textureArray[i]);
        }
        return textureArray;
    }
}
