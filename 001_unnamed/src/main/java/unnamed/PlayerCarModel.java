/*
 * Builds M3G rendering data for the player's car from binary resources, in the same steps as the
 * other car model: positions, byte normals, flipped texture coordinates and strip lengths go into
 * a VertexBuffer and a TriangleStripArray, plus one Appearance per texture path. The vertices
 * field gets FloatingText.computeExtents scaled uniformly by 0.75, while the drawn positions are
 * scaled per axis by 0.8, 0.8 and 0.75. Any exception is only printed, which can leave the fields
 * that come later unset.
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

public final class PlayerCarModel extends ModelBase {
    public PlayerCarModel(String[] texturePaths) {
        // appearances receives one Appearance per texture path in textures, at the same index.
        this.textures = texturePaths;
        try {
            this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/player/car/vertices.dat"));
            // This uniform 0.75 differs from the 0.8 used on x and y of the drawn mesh, so the two
            // sets of figures do not match on those axes.
            this.vertices = MathUtil.scale(0.75f, this.vertices);
            short[] tmp = DataLoader.readShorts("/models/player/car/vertices.dat");
            tmp = MathUtil.scaleShortsXYZ(tmp, 0.8f, 0.8f, 0.75f);
            // Each vertex has 3 components of 2 bytes, so the count is the number of shorts
            // divided by 3. For example, 900 shorts give 300 vertices.
            VertexArray vertexArray = new VertexArray(tmp.length / 3, 3, 2);
            vertexArray.set(0, tmp.length / 3, tmp);
            byte[] normals = DataLoader.readBytes("/models/player/car/normals.dat");
            // Normals use 1 byte per component, so their count is the byte length divided by 3.
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            tmp = this.loadTexCoords();
            VertexArray texCoordArray = new VertexArray(tmp.length / 2, 2, 2);
            texCoordArray.set(0, tmp.length / 2, tmp);
            this.vertexBuffer = new VertexBuffer();
            // M3G maps a stored position p to p*scale + bias. With scale 2/255 and bias 1/255 per
            // axis, a stored 255 becomes 2 + 1/255.
            float[] arrf = new float[]{0.003921569f, 0.003921569f, 0.003921569f};
            this.vertexBuffer.setPositions(vertexArray, 0.007843138f, arrf);
            this.vertexBuffer.setNormals(normalArray);
            // A scale of 1/255 maps stored coordinates from 0 to 255 onto the 0 to 1 texture
            // range, with no bias.
            this.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569f, null);
            // A first index of 0 makes each strip take the next consecutive vertices, with the
            // lengths read from strip.dat.
            this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/player/car/strip.dat"));
            this.appearances = new Appearance[this.textures.length];
            int n = 0;
            while (n < this.textures.length) {
                Bitmap texImage = new Bitmap(this.textures[n]);
                // Image2D.RGB: the pixel bytes must supply 3 bytes per pixel.
                Image2D image2D = new Image2D(Image2D.RGB, texImage.getWidth(), texImage.getHeight());
                image2D.set(0, 0, texImage.getWidth(), texImage.getHeight(), Bitmap.toRgbBytes(texImage));
                Texture2D texture2D = new Texture2D(image2D);
                // Base level only with nearest sampling and clamped edges. FUNC_REPLACE puts the
                // texel colour in place of the lit colour.
                texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                texture2D.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2D);
                Material material = new Material();
                material.setColor(Material.AMBIENT, -1);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                // Unlike the other car, specular is 0 and shininess is 1, so the lit surface gets
                // no highlight.
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                this.appearances[n] = appearance;
                ++n;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Maps each second coordinate v to 255 - v, so 0 becomes 255, before the 1/255 scale is
     * applied.
     */
    private short[] loadTexCoords() {
        short[] texCoords = DataLoader.readShorts("/models/player/car/texture.dat");
        // flip the second coordinate of each pair
        int n = 1;
        while (n < texCoords.length) {
            texCoords[n] = (short)(255 - texCoords[n]);
            n += 2;
        }
        return texCoords;
    }
}
