package unnamed;

import com.taltavik.game.Class_30c;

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
 * Nitrous flame, built as the other objects, from /models/objects/nitrous. One appearance per
 * texture: RaceGame draws appearances[spinOutFrame] (0..2) with the player's transform, so the
 * mesh lies behind the car in the car's own space.
 */
public final class Class_aea extends ModelBase {
    public Class_aea(String[] textureArrayNames) {
        super.textures = textureArrayNames;
        try {
            vertices = Class_713.computeExtents(Class_30c.sub_148("/models/objects/nitrous/vertices.dat"));
            short sVertexArray[] = Class_30c.sub_148("/models/objects/nitrous/vertices.dat");
            VertexArray vertexArray = new VertexArray(sVertexArray.length / 3, 3, 2);
            vertexArray.set(0, sVertexArray.length / 3, sVertexArray);
            byte bNormalArray[] = Class_30c.sub_16c("/models/objects/nitrous/normals.dat");
            VertexArray normalArray = new VertexArray(bNormalArray.length / 3, 3, 1);
            normalArray.set(0, bNormalArray.length / 3, bNormalArray);
            short sTextureArray[] = loadTexCoords();
            VertexArray textureArray = new VertexArray(sTextureArray.length / 2, 2, 2);
            textureArray.set(0, sTextureArray.length / 2, sTextureArray);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            super.vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normalArray);
            super.vertexBuffer.setTexCoords(0, textureArray, 0.003921569F, null);
            super.indexBuffer = new TriangleStripArray(0, Class_30c.sub_1a0("/models/objects/nitrous/strip.dat"));
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Image image = Image.createImage(super.textures[i]);
                Image2D image2d = new Image2D(99, image);
                Texture2D texture2d = new Texture2D(image2d);
                texture2d.setFiltering(208, 210);
                texture2d.setWrapping(240, 240);
                texture2d.setBlending(228);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(1024, 0xffffffff);
                material.setColor(4096, 0);
                material.setColor(2048, -5987164);
                material.setColor(8192, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                polygonMode.setCulling(160);
                appearance.setPolygonMode(polygonMode);
                super.appearances[i] = appearance;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords() {
        short sTextureArray[] = Class_30c.sub_148("/models/objects/nitrous/texture.dat");
        for (int i = 1; i < sTextureArray.length; i += 2)
            sTextureArray[i] = (short) (255 - sTextureArray[i]);

        return sTextureArray;
    }
}
