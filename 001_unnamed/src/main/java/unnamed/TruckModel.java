/*
 * Builds M3G geometry and one appearance per texture path for the truck from packed data
 * resources. The constructor fills the inherited vertices from FloatingText.computeExtents of the
 * raw vertex data and scales its first three entries by 0.65. It also turns a second 0.65-scaled
 * copy into the position array. Normals, flipped texture coordinates and triangle strip lengths
 * each come from their own file. Any exception is printed, and fields not yet reached stay unset.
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

public final class TruckModel extends ModelBase {
   public TruckModel(String[] texturePaths) {
      this.textures = texturePaths;

      try {
         this.vertices = FloatingText.computeExtents(loadVertices());
         this.vertices = MathUtil.scale(0.65F, this.vertices);
         short[] positions = MathUtil.scaleShorts(loadVertices(), 0.65F);
         // Component size 2 means shorts. The vertex count is the array length divided by three.
         VertexArray positionArray = new VertexArray(positions.length / 3, 3, 2);
         positionArray.set(0, positions.length / 3, positions);
         byte[] normals = DataLoader.readBytes("/models/truck/normals.dat", 2772);
         VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
         normalArray.set(0, normals.length / 3, normals);
         short[] texCoords = this.loadTexCoords();
         VertexArray texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
         texCoordArray.set(0, texCoords.length / 2, texCoords);
         this.vertexBuffer = new VertexBuffer();
         // Position scale 2/255 and bias 1/255 map each short s to s*2/255 + 1/255, so 255 becomes
         // about 2.004.
         float[] bias = new float[]{0.003921569F, 0.003921569F, 0.003921569F};
         this.vertexBuffer.setPositions(positionArray, 0.007843138F, bias);
         this.vertexBuffer.setNormals(normalArray);
         // Scale 1/255 maps stored coordinates 0 to 255 onto 0 to 1.
         this.vertexBuffer.setTexCoords(0, texCoordArray, 0.003921569F, null);
         // The strips use implicit indices starting at 0, with their lengths read from the file.
         this.indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/truck/strip.dat", 308));
         this.appearances = new Appearance[this.textures.length];

         for(int i = 0; i < this.textures.length; ++i) {
            Bitmap image = new Bitmap(this.textures[i]);
            Image2D image2D = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
            image2D.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
            Texture2D texture = new Texture2D(image2D);
            // Base level with nearest filtering uses no mipmaps and no smoothing. Clamp stops
            // coordinates from tiling, and REPLACE shows the texture color in place of the lit
            // color.
            texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
            texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
            texture.setBlending(Texture2D.FUNC_REPLACE);
            Appearance appearance = new Appearance();
            appearance.setTexture(0, texture);
            Material material = new Material();
            // -1 is 0xFFFFFFFF, full white ambient, and emissive 0 adds no glow.
            material.setColor(Material.AMBIENT, -1);
            material.setColor(Material.EMISSIVE, 0);
            material.setColor(Material.DIFFUSE, -8684677);
            material.setColor(Material.SPECULAR, 15132390);
            material.setShininess(1.0F);
            appearance.setMaterial(material);
            PolygonMode polygonMode = new PolygonMode();
            // Back-face culling drops triangles facing away, so strip winding decides which faces
            // show.
            polygonMode.setCulling(PolygonMode.CULL_BACK);
            appearance.setPolygonMode(polygonMode);
            this.appearances[i] = appearance;
         }
      } catch (Exception e) {
         // The exception is only printed, so a failed load leaves the model partly built and the
         // caller carries on.
         e.printStackTrace();
      }

   }

   /**
    * Coordinates are U,V pairs. Each V at an odd index becomes 255 - V, so 0 maps to 255 and 200
    * to 55.
    */
   private short[] loadTexCoords() {
      short[] texCoords = DataLoader.readShorts("/models/truck/texture.dat", 1848);

      // Flip the V coordinate
      for(int i = 1; i < texCoords.length; i += 2) {
         texCoords[i] = (short)(255 - texCoords[i]);
      }

      return texCoords;
   }

   /**
    * Static and read again on every call, so the constructor parses the vertex file twice.
    */
   private static short[] loadVertices() {
      return DataLoader.readShorts("/models/truck/vertices.dat", 2772);
   }
}
