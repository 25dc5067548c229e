/*
 * Builds the player taxi's M3G mesh from four files in one directory: position shorts, normal
 * bytes, texture coordinate shorts with V flipped, and strip lengths. It then makes one lit,
 * textured Appearance per texture name. The results go into the inherited fields, and vertices
 * holds the three scaled spans from computeExtents.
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

/**
 * Player taxi: the same build as the player truck (PlayerTruckModel), from /models/player/taxi (or the
 * directory a subclass gives).
 */
public class PlayerTaxiModel extends ModelBase {
    public PlayerTaxiModel(String[] textureArrayNames) {
        this(textureArrayNames, "/models/player/taxi/");
    }

    /**
     * dir is joined directly to the file names, so it must end with a slash, as the default one
     * does.
     */
    PlayerTaxiModel(String[] textureArrayNames, String dir) {
        super.textures = textureArrayNames;
        try {
            // vertices.dat is read twice: here only for the spans, and again below for the vertex
            // array.
            vertices = FloatingText.computeExtents(DataLoader.readShorts(dir + "vertices.dat"));
            short vertexArray[] = DataLoader.readShorts(dir + "vertices.dat");
            // Each vertex has three 2-byte components, and integer division drops a trailing
            // partial triple.
            VertexArray positions = new VertexArray(vertexArray.length / 3, 3, 2);
            positions.set(0, vertexArray.length / 3, vertexArray);
            byte normalArray[] = DataLoader.readBytes(dir + "normals.dat");
            VertexArray normals = new VertexArray(normalArray.length / 3, 3, 1);
            normals.set(0, normalArray.length / 3, normalArray);
            short textureArray[] = loadTexCoords(dir);
            VertexArray texCoords = new VertexArray(textureArray.length / 2, 2, 2);
            texCoords.set(0, textureArray.length / 2, textureArray);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            // Each stored value p becomes p * 0.00784 + 0.00392. Example: p = -128 gives about
            // -1.0 and p = 127 about 1.0.
            super.vertexBuffer.setPositions(positions, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normals);
            // With a scale of 1/255 and no bias, flipped values from 0 to 255 span 0 to 1.
            super.vertexBuffer.setTexCoords(0, texCoords, 0.003921569F, null);
            // Strips use vertices in order from index 0, so the summed lengths in strip.dat must
            // not exceed the vertex count.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts(dir + "strip.dat"));
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Bitmap image = new Bitmap(super.textures[i]);
                // Built from a size and then filled with set, this Image2D stays mutable.
                Image2D image_2d = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
                image_2d.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
                Texture2D texture = new Texture2D(image_2d);
                texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                // -5987164 is 0xFFA4A4A4: 164 of 255 in each colour channel.
                material.setColor(Material.DIFFUSE, -5987164);
                // Black specular means no highlight, whatever the shininess is.
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0F);
                appearance.setMaterial(material);
                PolygonMode polygon_mode = new PolygonMode();
                polygon_mode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygon_mode);
                super.appearances[i] = appearance;
            }

        } catch (Exception exception) {
            // A failure is only printed. Fields set before it keep their values, and later ones
            // stay at their defaults.
            exception.printStackTrace();
        }
    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords(String dir) {
        short texCoordArray[] = DataLoader.readShorts(dir + "texture.dat");
        for (int i = 1; i < texCoordArray.length; i += 2) {
            texCoordArray[i] = (short) (255 - texCoordArray[i]);
        }
        return texCoordArray;
    }
}
