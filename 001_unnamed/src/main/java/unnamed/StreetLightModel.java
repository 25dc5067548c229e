/*
 * Builds the street light mesh from files under /models/objects/street_light, scaling positions by
 * 0.6 and then shifting them with offsetShorts before they go into the VertexBuffer. Its
 * appearances borrow the texture of VehicleManager.globeLightModel, so that model must already be
 * built with at least one appearance. If it is not, the null or index exception goes to the catch
 * and the appearances stay unfilled. Each appearance otherwise gets its own material and back-face
 * culling.
 */
package unnamed;

import com.taltavik.game.DataLoader;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Street light mesh. Every appearance reuses one shared texture, so textures only sets how
 * many appearances are built.
 */
public final class StreetLightModel extends ModelBase {

    public StreetLightModel(String[] textures) {
        this.textures = textures;
        try {
            this.vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/objects/street_light/vertices.dat"));
            // Keep this 0.6f equal to the one passed with the vertex data below. The offsetShorts step
            // that follows applies to the vertices only, not to the extents in this.vertices.
            this.vertices = MathUtil.scale(0.6f, this.vertices);

            // The file is read a second time here; the extents above come from its unscaled
            // contents.
            short vertices[] = MathUtil.scaleShorts(DataLoader.readShorts("/models/objects/street_light/vertices.dat"), 0.6f);
            // This runs after scaleShorts, so the offset works on values that are already scaled.
            vertices = MathUtil.offsetShorts(vertices, 0, 0.1f, 0);

            // Three 16-bit components per vertex; a short count that is not a multiple of three
            // loses its remainder in the division.
            VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
            vertexArray.set(0, vertices.length / 3, vertices);

            byte normals[] = DataLoader.readBytes("/models/objects/street_light/normals.dat");

            VertexArray normalsArray = new VertexArray(normals.length / 3, 3, 1);
            normalsArray.set(0, normals.length / 3, normals);

            short texCoords[] = readTextureCoords();

            VertexArray texArray = new VertexArray(texCoords.length / 2, 2, 2);
            texArray.set(0, texCoords.length / 2, texCoords);

            vertexBuffer = new VertexBuffer();

            float[] scales = new float[]{1f / 255, 1f / 255, 1f / 255};

            // A stored position decodes as value * 2/255 + 1/255, so 127 gives 1.0. The 0.6
            // scaling and the offset are already in the shorts.
            vertexBuffer.setPositions(vertexArray, 2f / 255, scales);
            vertexBuffer.setNormals(normalsArray);
            vertexBuffer.setTexCoords(0, texArray, 1f / 255, null);

            // Index 0 starts the implicit indices, and each int from strip.dat is the length of
            // one strip over consecutive vertices.
            indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/street_light/strip.dat"));

            appearances = new Appearance[textures.length];

            for (int i = 0; i < textures.length; i++) {

                appearances[i] = new Appearance();

                // Set texture
                appearances[i].setTexture(0, VehicleManager.globeLightModel.appearances[0].getTexture(0));

                // Set material
                Material mTemp;
                appearances[i].setMaterial(mTemp = new Material());
                mTemp.setColor(Material.AMBIENT, 0xffffffff);
                mTemp.setColor(Material.EMISSIVE, 0x00000000);
                mTemp.setColor(Material.DIFFUSE, 0xffa4a4a4);
                mTemp.setColor(Material.SPECULAR, 0x00808080);
                mTemp.setShininess(96.07843f);

                // Set polygon mode
                PolygonMode polygonMode;
                appearances[i].setPolygonMode(polygonMode = new PolygonMode());
                polygonMode.setCulling(PolygonMode.CULL_BACK);
            }
        } catch (Exception e) {
            // Only the stack trace is printed, and the object remains usable only as far as
            // construction got.
            e.printStackTrace();
        }
    }

    /**
     * Flips the second component of each (s, t) pair to 255 - t, so a stored 0 becomes 255, which
     * is 1.0 after the 1/255 texture scale.
     */
    private short[] readTextureCoords() {
        short coord[] = DataLoader.readShorts("/models/objects/street_light/texture.dat");
        for (int i = 1; i < coord.length; i += 2) {
            coord[i] = (short) (255 - coord[i]);
        }
        return coord;
    }

}
