/*
 * Builds the M3G geometry and per-texture appearances of a traffic SUV from the resource files
 * under /models/suv4. The constructor fills the inherited fields in order: extents first, then a
 * vertex buffer holding positions, normals and V-flipped texture coordinates, then a
 * triangle-strip index buffer, and last one Appearance for each texture file name. An exception
 * stops that sequence and is printed, and fields not yet reached keep their defaults.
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
 * Traffic SUV 4, built as the other SUVs (0.65 scale, mutable texture that Car repaints), from
 * the whole files in /models/suv4.
 */
public final class Suv4Model extends ModelBase {

    public Suv4Model(String[] carTextureFiles) {
        this.textures = carTextureFiles;
        try {
            // The extents come from the unscaled shorts and are scaled by 0.65 afterwards, so they
            // match the positions scaled below. The vertex file is therefore read twice.
            this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/suv4/vertices.dat"));
            this.vertices = MathUtil.scale(0.65f, this.vertices);
            short[] scaledVerts = MathUtil.scaleShorts(DataLoader.readShorts("/models/suv4/vertices.dat"), 0.65f);
            // Each vertex has three components of two bytes. Integer division drops any trailing
            // values that don't make a full triple.
            VertexArray vertexArray = new VertexArray(scaledVerts.length / 3, 3, 2);
            vertexArray.set(0, scaledVerts.length / 3, scaledVerts);
            byte[] normalData = DataLoader.readBytes("/models/suv4/normals.dat");
            VertexArray normalArray = new VertexArray(normalData.length / 3, 3, 1);
            normalArray.set(0, normalData.length / 3, normalData);
            short[] uvData = loadTextureCoords();
            VertexArray uvArray = new VertexArray(uvData.length / 2, 2, 2);
            uvArray.set(0, uvData.length / 2, uvData);
            this.vertexBuffer = new VertexBuffer();
            // The scale is 2/255 and the bias is 1/255 on each axis. A stored coordinate of 50
            // becomes 50 * 0.00784 + 0.00392, about 0.396.
            this.vertexBuffer.setPositions(vertexArray, 0.007843138f, new float[]{0.003921569f, 0.003921569f, 0.003921569f});
            this.vertexBuffer.setNormals(normalArray);
            // Texture coordinates from 0 to 255 map to the range 0..1, with no bias.
            this.vertexBuffer.setTexCoords(0, uvArray, 0.003921569f, null);
            this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/suv4/strip.dat"));
            this.appearances = new Appearance[this.textures.length];
            for (int i = 0; i < this.textures.length; i++) {
                Bitmap img = new Bitmap(this.textures[i]);
                Image2D img2d = new Image2D(Image2D.RGB, img.getWidth(), img.getHeight());
                // The Image2D is RGB, so the byte array must hold three bytes per pixel, width
                // times height.
                img2d.set(0, 0, img.getWidth(), img.getHeight(), Bitmap.toRgbBytes(img));
                Texture2D twoD = new Texture2D(img2d);
                twoD.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                twoD.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                twoD.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, twoD);
                Material material = new Material();
                // Ambient -1 has all bits set: white at full alpha.
                material.setColor(Material.AMBIENT, -1);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 0);
                material.setShininess(1.0f);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                this.appearances[i] = appearance;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private short[] loadTextureCoords() {
        short[] coords = DataLoader.readShorts("/models/suv4/texture.dat");
        // flip V coordinates
        for (int i = 1; i < coords.length; i += 2) {
            // Each odd index holds V and is reversed in place, so 0 becomes 255 and 200 becomes
            // 55.
            coords[i] = (short) (255 - coords[i]);
        }
        return coords;
    }
}
