/*
 * Builds an M3G mesh for the magnet from data files under /models/objects/magnet. Positions,
 * normals and texture coordinates go into one VertexBuffer that every appearance shares, and
 * strip.dat becomes the index buffer. One Appearance is made per texture path. The inherited
 * vertices field gets the computeExtents result of the raw positions. Any exception is printed and
 * the constructor returns with later fields left unset.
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

public final class MagnetModel extends ModelBase{

    public MagnetModel(String[] texturePaths){
            textures = texturePaths;
            try{
                // The positions file is read here only to feed computeExtents; the next line
                // parses the same file again for the VertexArray.
                this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/objects/magnet/vertices.dat"));
                short [] vertices = DataLoader.readShorts("/models/objects/magnet/vertices.dat");
                // Three 16-bit components per vertex, so the short count should be a multiple of
                // three; any remainder is dropped by the division.
                VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
                vertexArray.set(0, vertices.length / 3, vertices);
                byte[] normals = DataLoader.readBytes("/models/objects/magnet/normals.dat");
                VertexArray normalsArray = new VertexArray(normals.length / 3, 3, 1);
                normalsArray.set(0, normals.length / 3, normals );
                short[] texCoords = readTextureCoords();
                VertexArray texArray = new VertexArray(texCoords.length / 2, 2, 2);
                texArray.set(0, texCoords.length / 2, texCoords );
                vertexBuffer = new VertexBuffer();
                float[] scales = new float[] { 1f / 255, 1f / 255, 1f / 255 };
                // Positions decode as value * 2/255 + 1/255: a stored 127 gives 254/255 + 1/255 =
                // 1.0, and -128 gives -1.0.
                vertexBuffer.setPositions(vertexArray, 2f / 255, scales);
                vertexBuffer.setNormals(normalsArray);
                // Texture coordinates are scaled by 1/255 with no bias, so a stored 255 reaches
                // 1.0.
                vertexBuffer.setTexCoords(0, texArray, 1f / 255, null);
                indexBuffer =
                        new TriangleStripArray(0, DataLoader.readInts("/models/objects/magnet/strip.dat"));
                appearances = new Appearance[textures.length];
                for(int i = 0; i < textures.length; i++){
                    appearances[i] = new Appearance();
                    // A missing file, or an image whose size Texture2D rejects, throws here; the
                    // catch then leaves this and later appearances null.
                    Image img = Image.createImage(textures[i]);
                    Image2D image2D = new Image2D(Image2D.RGB, img);
                    Texture2D texture2D = new Texture2D(image2D);
                    texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
                    texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
                    texture2D.setBlending(Texture2D.FUNC_REPLACE);
                    appearances[i].setTexture(0, texture2D);
                    Material material;
                    appearances[i].setMaterial(material = new Material());
                    material.setColor(Material.AMBIENT, 0xffffffff);
                    material.setColor(Material.EMISSIVE, 0x00000000);
                    material.setColor(Material.DIFFUSE, 0xffa4a4a4);
                    material.setColor(Material.SPECULAR, 0x00808080);
                    material.setShininess(96.07843f);
                    PolygonMode polygonMode;
                    appearances[i].setPolygonMode(polygonMode = new PolygonMode());
                    polygonMode.setCulling(PolygonMode.CULL_BACK);
                }

            } catch(Exception e){e.printStackTrace();
        }

    }
    /**
     * Reads (s, t) pairs and replaces each t, at the odd indices, with 255 - t; a stored 0 becomes
     * 255, which the 1/255 scale turns into 1.0.
     */
    private short[] readTextureCoords() {
        short coord[] = DataLoader.readShorts("/models/objects/magnet/texture.dat");
        for (int i = 1; i < coord.length; i += 2) {
            coord[i] = (short) (255 - coord[i]);
        }
        return coord;
    }
}
