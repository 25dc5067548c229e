package unnamed;

import com.taltavik.game.Class_273;
import com.taltavik.game.Class_30c;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Builds the car mesh once and one Appearance per texture name, index-matched with textureNames.
 */
public final class CarModel extends Class_9a6 {
    public CarModel(String[] textures) {
        textureNames = textures;
		try {
            String sVertexPath = "/models/car2/vertices.dat";
            shape = Class_713.sub_61(Class_30c.sub_148("/models/car2/vertices.dat"));
            shape = Class_59d.sub_24(0.65F, shape);
            short sVertices[] = Class_59d.sub_1ed(Class_30c.sub_148("/models/car2/vertices.dat"), 0.65F);
            // Positions are three 16-bit components per vertex; values past the last full triple
            // are left out.
            VertexArray sVertexArray = new VertexArray(sVertices.length / 3, 3, 2);
            sVertexArray.set(0, sVertices.length / 3, sVertices);

            String sNormalPath = "/models/car2/normals.dat";
            byte sNormalVectors[] = Class_30c.sub_16c("/models/car2/normals.dat");
            VertexArray sNormalArray = new VertexArray(sNormalVectors.length / 3, 3, 1);
            sNormalArray.set(0, sNormalVectors.length / 3, sNormalVectors);

            short sTextureCoordinates[] = loadInvertedTexCoords();
            VertexArray sTextureCoordinatesArray = new VertexArray(sTextureCoordinates.length / 2, 2, 2);
            sTextureCoordinatesArray.set(0, sTextureCoordinates.length / 2, sTextureCoordinates);
            vertexBuffer = new VertexBuffer();
            // A stored position p becomes p * 2/255 + 1/255, so 127 maps to 1.0 and -128 maps to
            // -1.0.
            float bias[] = {
                    0.003921569F, 0.003921569F, 0.003921569F
            };
            vertexBuffer.setPositions(sVertexArray, 0.007843138F, bias);
            vertexBuffer.setNormals(sNormalArray);
            // A texture coordinate of 255 maps to 1.0 under the 1/255 scale.
            vertexBuffer.setTexCoords(0, sTextureCoordinatesArray, 0.003921569F, null);

            String sStripPath = "/models/car2/strip.dat";
            // Strip lengths index vertices implicitly from 0, in the order of vertices.dat.
            triangleStrip = new TriangleStripArray(0, Class_30c.sub_1a0("/models/car2/strip.dat"));
            appearances = new Appearance[textureNames.length];

            for (int i = 0; i < textureNames.length; i++) {
                String textureName = textureNames[i];
                Appearance app;
                Class_273 img = new Class_273(textureName);
                // The image is created at the picture's size first; the data passed to set must
                // cover width × height RGB pixels.
                Image2D image2d = new Image2D(Image2D.RGB, img.sub_37(), img.sub_7b());
                image2d.set(0, 0, img.sub_37(), img.sub_7b(), Class_273.sub_1e7(img));
                Texture2D tex = new Texture2D(image2d);
                tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                tex.setBlending(Texture2D.FUNC_REPLACE);
                app = new Appearance();
                app.setTexture(0, tex);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0x00000000);
                material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                // Black specular with shininess 1 leaves the car without highlights.
                material.setColor(Material.SPECULAR, 0x00000000);
                material.setShininess(1.0F);
                app.setMaterial(material);
                PolygonMode poly = new PolygonMode();
                poly.setCulling(PolygonMode.CULL_BACK);
                app.setPolygonMode(poly);
                appearances[i] = app;
            }

        } catch (Exception ex) {
            // A failure is only logged; appearances entries after the failing texture stay null.
            ex.printStackTrace();
        }
    }

    // Loads texture coordinates with the V component flipped
    private short[] loadInvertedTexCoords() {
        String sTexturePath = "/models/car2/texture.dat";
        short arr[] = Class_30c.sub_148("/models/car2/texture.dat");
        // Odd indices are V in (U,V) pairs, flipped as 255 - v: 0 becomes 255.
        for (int i = 1; i < arr.length; i += 2) {
            arr[i] = (short)(255 - arr[i]);
        }
        return arr;
    }
}
