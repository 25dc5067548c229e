/*
 * GlobeLightModel builds a ModelBase from the globe_light resource files. It stores the scaled
 * vertex extents, and fills an M3G VertexBuffer with positions, normals and texture coordinates.
 * It adds a triangle-strip index buffer that starts at vertex 0, and one Appearance for each
 * texture file name. Meshes such as those built by Car share these buffers and appearances. If
 * anything fails, the exception is printed and not rethrown, so fields stay as they were set up to
 * that point.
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

public final class GlobeLightModel extends ModelBase {

    public GlobeLightModel(String[] lightTextureFiles) {
        this.textures = lightTextureFiles;
        try {
            // The extents are taken from the raw shorts first and then scaled by 0.3.
            this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/objects/globe_light/vertices.dat"));
            this.vertices = MathUtil.scale(0.3f, this.vertices);
            // The vertex file is read again for the mesh, also scaled by 0.3.
            short[] verts = MathUtil.scaleShorts(DataLoader.readShorts("/models/objects/globe_light/vertices.dat"), 0.3f);
            // The 0.1 offset applies only to the mesh vertices, not to the extents in this.vertices.
            verts = MathUtil.offsetShorts(verts, 0.0f, 0.1f, 0.0f);
            // Three components of two bytes each; integer division drops any trailing shorts that
            // do not fill a full vertex.
            VertexArray vertexArray = new VertexArray(verts.length / 3, 3, 2);
            vertexArray.set(0, verts.length / 3, verts);
            byte[] normalData = DataLoader.readBytes("/models/objects/globe_light/normals.dat");
            // Normals are stored as one-byte components, three per vertex.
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
            // Strip lengths come from strip.dat; vertex indices run on one after another from 0.
            this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/globe_light/strip.dat"));
            // One appearance for each texture, in order, so Car's variant picks among them.
            this.appearances = new Appearance[this.textures.length];
            for (int i = 0; i < this.textures.length; i++) {
                // Each texture is loaded with Image.createImage.
                Image image = Image.createImage(this.textures[i]);
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D tex = new Texture2D(image2D);
                // Only the base level is sampled, with nearest filtering, and the edges are
                // clamped. REPLACE blending makes the texel colour replace the lit colour.
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, tex);
                Material mat = new Material();
                // Unlike SuvModel, this material has a nonzero specular colour and a high
                // shininess.
                mat.setColor(Material.AMBIENT, -1);
                mat.setColor(Material.EMISSIVE, 0);
                mat.setColor(Material.DIFFUSE, -5987164);
                mat.setColor(Material.SPECULAR, 8421504);
                mat.setShininess(96.07843f);
                appearance.setMaterial(mat);
                PolygonMode polyMode = new PolygonMode();
                // Back faces are culled.
                polyMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polyMode);
                this.appearances[i] = appearance;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private short[] loadTextureCoords() {
        short[] coords = DataLoader.readShorts("/models/objects/globe_light/texture.dat");
        // flip V coordinates
        for (int i = 1; i < coords.length; i += 2) {
            // Example: a V of 0 becomes 255 and 200 becomes 55.
            coords[i] = (short) (255 - coords[i]);
        }
        return coords;
    }
}
