/*
 * Builds a static object's mesh for ModelBase from four files in one directory: vertices, normals,
 * texture coordinates and strip lengths. It also makes one textured, lit, back-face-culled
 * Appearance per texture name. The public constructor fixes the first-aid directory and delegates
 * to the directory-taking one, which does all the work. Textures load through the platform Image
 * class.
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

public class FirstAidModel extends ModelBase {
    public FirstAidModel(String[] textureArrayNames) {
        // The path is used as a prefix to the file names, so it must end with a slash.
        this(textureArrayNames, "/models/objects/first_aid/");
    }

    // The directory is the nitrous flame's for NitrousModel, built the same way.
    FirstAidModel(String[] textureArrayNames, String dir) {
        super.textures = textureArrayNames;
        try {
            // The extents come from one read of vertices.dat, and the position array from a second
            // read.
            vertices = FloatingText.computeExtents(DataLoader.readShorts(dir + "vertices.dat"));
            short positionData[] = DataLoader.readShorts(dir + "vertices.dat");
            // Positions are three 2-byte components per vertex, and any trailing elements short of
            // a full triple are ignored by length / 3.
            VertexArray vertexArray = new VertexArray(positionData.length / 3, 3, 2);
            vertexArray.set(0, positionData.length / 3, positionData);
            byte normalData[] = DataLoader.readBytes(dir + "normals.dat");
            VertexArray normalArray = new VertexArray(normalData.length / 3, 3, 1);
            normalArray.set(0, normalData.length / 3, normalData);
            short texCoordData[] = loadTexCoords(dir);
            // Texture coordinates are two 2-byte components per vertex, so their count is length /
            // 2.
            VertexArray textureArray = new VertexArray(texCoordData.length / 2, 2, 2);
            textureArray.set(0, texCoordData.length / 2, texCoordData);
            super.vertexBuffer = new VertexBuffer();
            float bias[] = {0.003921569F, 0.003921569F, 0.003921569F};
            super.vertexBuffer.setPositions(vertexArray, 0.007843138F, bias);
            super.vertexBuffer.setNormals(normalArray);
            super.vertexBuffer.setTexCoords(0, textureArray, 0.003921569F, null);
            // Starting index 0 gives implicit consecutive indices, so strip.dat holds only the
            // strip lengths.
            super.indexBuffer = new TriangleStripArray(0, DataLoader.readInts(dir + "strip.dat"));
            // There is one appearance per texture name, in the same order as textures.
            super.appearances = new Appearance[super.textures.length];
            for (int i = 0; i < super.textures.length; i++) {
                Image image = Image.createImage(super.textures[i]);
                // Creating the Image2D in RGB format drops any alpha the loaded image has.
                Image2D image2d = new Image2D(Image2D.RGB, image);
                Texture2D texture2d = new Texture2D(image2d);
                texture2d.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                // FUNC_REPLACE makes the texel color replace the lit material color.
                texture2d.setBlending(Texture2D.FUNC_REPLACE);
                Appearance appearance = new Appearance();
                appearance.setTexture(0, texture2d);
                Material material = new Material();
                material.setColor(Material.AMBIENT, 0xffffffff);
                material.setColor(Material.EMISSIVE, 0);
                material.setColor(Material.DIFFUSE, -5987164);
                material.setColor(Material.SPECULAR, 0x808080);
                material.setShininess(96.07843F);
                appearance.setMaterial(material);
                PolygonMode polygonMode = new PolygonMode();
                // Back-facing triangles are not drawn, so the strip winding decides which side of
                // each face is visible.
                polygonMode.setCulling(PolygonMode.CULL_BACK);
                appearance.setPolygonMode(polygonMode);
                super.appearances[i] = appearance;
            }

        } catch (Exception exception) {
            // A failed read or decode is only printed. The constructor still returns, and the
            // fields it would have assigned later stay unassigned.
            exception.printStackTrace();
        }

    }

    // Loads texture coordinates and flips the V component of each pair.
    private short[] loadTexCoords(String dir) {
        short texCoordData[] = DataLoader.readShorts(dir + "texture.dat");
        // V sits at each odd index of the (u, v) pairs, so 255 - v turns 0 into 255 and 100 into
        // 155.
        for (int i = 1; i < texCoordData.length; i += 2)
            texCoordData[i] = (short) (255 - texCoordData[i]);

        return texCoordData;
    }
}
