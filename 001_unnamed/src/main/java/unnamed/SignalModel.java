/*
 * Builds the M3G mesh for a signal from resource files: positions scaled by 0.6 and passed through
 * MathUtil.offsetShorts, byte normals, V-flipped texture coordinates and a triangle strip. In the
 * per-texture loop, the globe light model's first texture is reused when
 * VehicleManager.globeLightModel is already set; otherwise each texture name is loaded as an
 * image. Any exception is printed, and fields assigned after the failing step stay unset.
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

/**
 * Builds the signal mesh once and one Appearance per texture name, so appearances[i] always
 * belongs to textures[i].
 */
public final class SignalModel extends ModelBase {
    public SignalModel(String[] textures) {
        this.textures = textures;
		try {
            // The vertices field and the uploaded positions both come from the same file, which is
            // read twice.
            vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/objects/signal/vertices.dat"));
            vertices = MathUtil.scale(0.6F, vertices);
            short sVertices[];
            sVertices = MathUtil.scaleShorts(DataLoader.readShorts("/models/objects/signal/vertices.dat"), 0.6F);
            // The offset is applied only to the array uploaded to M3G, so the vertices field keeps
            // the unshifted values.
            sVertices = MathUtil.offsetShorts(sVertices, 0, 0.1F, 0);

            // A component size of 2 means shorts; the vertex count is the array length divided by
            // 3.
            VertexArray positions = new VertexArray(sVertices.length / 3, 3, 2);
            positions.set(0, sVertices.length / 3, sVertices);

            byte normalData[];
            normalData = DataLoader.readBytes("/models/objects/signal/normals.dat");
            VertexArray sNormalArray = new VertexArray(normalData.length / 3, 3, 1);
            sNormalArray.set(0, normalData.length / 3, normalData);

            short sTextureCoordinates[] = loadInvertedTexCoords();
            VertexArray texCoords = new VertexArray(sTextureCoordinates.length / 2, 2, 2);
            texCoords.set(0, sTextureCoordinates.length / 2, sTextureCoordinates);

            vertexBuffer = new VertexBuffer();
            float bias[] = {
                    0.003921569F, 0.003921569F, 0.003921569F
            };
            // As with the car, each stored component becomes value * 0.007843138 + 0.003921569, so
            // for example -127 gives about -0.992.
            vertexBuffer.setPositions(positions, 0.007843138F, bias);
            vertexBuffer.setNormals(sNormalArray);
            vertexBuffer.setTexCoords(0, texCoords, 0.003921569F, null);

            indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/signal/strip.dat"));
            appearances = new Appearance[textures.length];

            for (int i = 0; i < textures.length; i++) {
                String textureName = textures[i];
                Appearance app;
                Texture2D tex;

                // When the globe light model exists, its first texture is shared by every appearance
                // and textureName is never loaded; only the material and polygon mode stay per
                // appearance.
                if (VehicleManager.globeLightModel != null) {
                    // This reads slot 0 of the globe light model's first appearance, so that
                    // model's appearances array must be non-empty.
                    tex = VehicleManager.globeLightModel.appearances[0].getTexture(0);
                } else {
                    // Image.createImage reads the name as a resource path and throws IOException
                    // if it is missing, which ends the whole constructor.
                    Image img = Image.createImage(textureName);
                    Image2D image2d = new Image2D(Image2D.RGB, img);
                    tex = new Texture2D(image2d);
                    tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                    tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                    tex.setBlending(Texture2D.FUNC_REPLACE);
                }
                app = new Appearance();
                app.setTexture(0, tex);

                Material material = new Material();
                // Unlike CarModel's material, this one has a grey specular colour of 0x00808080
                // and a shininess of about 96, which gives a tighter highlight.
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0x00000000);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                material.setColor(Material.SPECULAR, 0x00808080);
                material.setShininess(96.07843F);
                app.setMaterial(material);

                PolygonMode poly = new PolygonMode();
                poly.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(poly);
                appearances[i] = app;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Loads texture coordinates with the V component flipped
    private short[] loadInvertedTexCoords() {
        short arr[] = DataLoader.readShorts("/models/objects/signal/texture.dat");
        for (int i = 1; i < arr.length; i += 2) {
            // This is the same flip as in CarModel, 255 minus v, so 30 becomes 225; U values at
            // even indices are untouched.
            arr[i] = (short)(255 - arr[i]);
        }
        return arr;
    }
}
