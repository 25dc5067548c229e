/*
 * Builds M3G rendering data for a car from binary resources: vertex positions, byte normals,
 * texture coordinates and triangle-strip lengths go into a VertexBuffer and a TriangleStripArray,
 * and each texture path gets its own Appearance. Positions are read twice. One copy, after
 * FloatingText.computeExtents and a 0.65 scale, goes into the vertices field, and the other, also
 * scaled by 0.65, becomes the drawn vertex array. Any exception is only printed, which can leave
 * the fields that come later unset.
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

public final class Car2Model extends ModelBase {
    public Car2Model(String[] texturePaths) {
        // One Appearance is built in appearances for each texture path in textures, at the same index.
        this.textures = texturePaths;
        try {
            this.vertices = FloatingText.computeExtents(Car2Model.loadVertices());
            this.vertices = MathUtil.scale(0.65f, this.vertices);
            short[] tmp = Car2Model.loadVertices();
            tmp = MathUtil.scaleShorts(tmp, 0.65f);
            // Each vertex has 3 components of 2 bytes, so the count is the number of shorts
            // divided by 3. For example, 3213 shorts give 1071 vertices.
            VertexArray vertexArray = new VertexArray(tmp.length / 3, 3, 2);
            vertexArray.set(0, tmp.length / 3, tmp);
            byte[] normals = DataLoader.readBytes("/models/car2/normals.dat", 3213);
            // Normals use 1 byte per component, so their count is likewise the byte length divided
            // by 3.
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);
            tmp = this.loadTexCoords();
            VertexArray texCoordArray = new VertexArray(tmp.length / 2, 2, 2);
            texCoordArray.set(0, tmp.length / 2, tmp);
            this.vertexBuffer = new VertexBuffer();
            // M3G maps a stored position p to p*scale + bias. With scale 2/255 and bias 1/255 per
            // axis, a stored 255 becomes 2 + 1/255 and a stored 0 becomes 1/255.
            float[] arrf = new float[]{0.003921569f, 0.003921569f, 0.003921569f};
            this.vertexBuffer.setPositions(vertexArray, 0.007843138f, arrf);
            this.vertexBuffer.setNormals(normalArray);
            // A scale of 1/255 maps stored coordinates from 0 to 255 onto the 0 to 1 texture
            // range, with no bias.
            this.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569f, null);
            // A first index of 0 with the lengths read here means each strip takes the next
            // consecutive vertices.
            this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/car2/strip.dat", 357));
            this.appearances = new Appearance[this.textures.length];
            int n = 0;
            while (n < this.textures.length) {
                Bitmap texImage = new Bitmap(this.textures[n]);
                // Image2D.RGB takes 3 bytes per pixel in set.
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
                // Colours are packed ARGB ints. -1 is 0xFFFFFFFF, -5987164 is 0xFFA4A4A4 and
                // 8421504 is 0x808080.
                material.setColor(Material.AMBIENT, -1);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 8421504);
                material.setShininess(96.07843f);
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
     * Maps each second coordinate v to 255 - v, so 0 becomes 255 and 40 becomes 215, before the
     * 1/255 scale is applied.
     */
    private short[] loadTexCoords() {
        short[] texCoords = DataLoader.readShorts("/models/car2/texture.dat", 2142);
        // flip the second coordinate of each pair
        int n = 1;
        while (n < texCoords.length) {
            texCoords[n] = (short)(255 - texCoords[n]);
            n += 2;
        }
        return texCoords;
    }
    private static short[] loadVertices() {
        return DataLoader.readShorts("/models/car2/vertices.dat", 3213);
    }
}
