/*
 * SuvModel builds a ModelBase from the suv2 resource files, scaled by 0.65. It stores the scaled
 * vertex extents, and fills an M3G VertexBuffer with positions, byte normals and texture
 * coordinates with V flipped. It adds a triangle-strip index buffer, and one Appearance for each
 * texture file name. Each texture is decoded with Bitmap and copied into an RGB Image2D as bytes.
 * Any exception is printed and not rethrown, leaving later fields unset.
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

public final class SuvModel extends ModelBase {

    public SuvModel(String[] carTextureFiles) {
        this.textures = carTextureFiles;
        try {
            // The extents come from FloatingText.computeExtents over the raw shorts and are then
            // scaled.
            this.vertices = FloatingText.computeExtents(loadVertices());
            this.vertices = MathUtil.scale(0.65f, this.vertices);
            // The vertex file is read a second time for the buffer. Both copies are scaled by 0.65
            // so vertices and the mesh agree.
            short[] rawVerts = loadVertices();
            short[] scaledVerts = MathUtil.scaleShorts(rawVerts, 0.65f);
            // Three components of two bytes each, one entry for each three shorts.
            VertexArray vertexArray = new VertexArray(scaledVerts.length / 3, 3, 2);
            vertexArray.set(0, scaledVerts.length / 3, scaledVerts);
            // The second argument is passed to DataLoader along with the path, as for every suv2
            // file read here.
            byte[] normalData = DataLoader.readBytes("/models/suv2/normals.dat", 1368);
            VertexArray normalArray = new VertexArray(normalData.length / 3, 3, 1);
            normalArray.set(0, normalData.length / 3, normalData);
            short[] uvData = loadTextureCoords();
            VertexArray uvArray = new VertexArray(uvData.length / 2, 2, 2);
            uvArray.set(0, uvData.length / 2, uvData);
            this.vertexBuffer = new VertexBuffer();
            // In M3G the shorts are multiplied by this scale and then offset by the bias for each
            // axis.
            this.vertexBuffer.setPositions(vertexArray, 0.007843138f, new float[]{0.003921569f, 0.003921569f, 0.003921569f});
            this.vertexBuffer.setNormals(normalArray);
            this.vertexBuffer.setTexCoords(0, uvArray, 0.003921569f, null);
            // Vertex indices run on one after another from 0, grouped by the strip lengths read
            // from the file.
            this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/suv2/strip.dat", 152));
            // One appearance for each texture file, in order, selected by Car's variant.
            this.appearances = new Appearance[this.textures.length];
            for (int i = 0; i < this.textures.length; i++) {
                Bitmap img = new Bitmap(this.textures[i]);
                // Image2D.RGB, so the image has no alpha.
                Image2D img2d = new Image2D(Image2D.RGB, img.getWidth(), img.getHeight());
                // The whole bitmap is copied in one call, using the bytes from Bitmap.toRgbBytes.
                img2d.set(0, 0, img.getWidth(), img.getHeight(), Bitmap.toRgbBytes(img));
                Texture2D twoD = new Texture2D(img2d);
                // Only the base level is sampled, with nearest filtering and clamped edges;
                // REPLACE blending uses the texel colour.
                twoD.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                twoD.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                twoD.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, twoD);
                Material material = new Material();
                material.setColor(Material.AMBIENT, -1);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                // No specular colour and a shininess of 1, unlike GlobeLightModel.
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                // Back faces are culled.
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                this.appearances[i] = appearance;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private short[] loadTextureCoords() {
        short[] coords = DataLoader.readShorts("/models/suv2/texture.dat", 912);
        // flip V coordinates
        for (int i = 1; i < coords.length; i += 2) {
            // Example: a V of 0 becomes 255 and 255 becomes 0.
            coords[i] = (short) (255 - coords[i]);
        }
        return coords;
    }

    /**
     * Called twice by the constructor, once for the extents and once for the mesh, so the file is
     * read each time.
     */
    private static short[] loadVertices() {
        short[] verts = DataLoader.readShorts("/models/suv2/vertices.dat", 1368);
        return verts;
    }
}
