/*
 * Builds the SUV mesh from /models/suv3 files and makes one textured Appearance per path. It
 * scales positions by 0.65, both for the stored extents and for the vertex array. Textures are
 * decoded by Bitmap, and their bytes come from Bitmap.toRgbBytes and are copied into an Image2D.
 * Its material has a black specular colour and shininess 1.0. Exceptions are printed and leave
 * later fields unset.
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

public final class Suv3Model extends ModelBase {

	public Suv3Model(String[] textures) {

		this.textures = textures;

		try {
			// Create model bounds
			this.vertices = FloatingText.computeExtents(readVertices());
			// The same 0.65 as the vertex scaling below, so the stored extents follow the drawn
			// mesh.
			this.vertices = MathUtil.scale(0.65f, this.vertices);

			short vertices[] = MathUtil.scaleShorts(readVertices(), 0.65f);

			VertexArray vertexArray = new VertexArray(vertices.length / 3, 3, 2);
			vertexArray.set(0, vertices.length / 3, vertices);

			// The counts agree: 1584 / 3 = 528 normals for 528 positions, and texture.dat's 1056 /
			// 2 = 528 coordinate pairs.
			byte normals[] = DataLoader.readBytes("/models/suv3/normals.dat", 1584);

			VertexArray normalsArray = new VertexArray(normals.length / 3, 3, 1);
			normalsArray.set(0, normals.length / 3, normals);

			short texCoords[] = readTextureCoords();

			VertexArray texArray = new VertexArray(texCoords.length / 2, 2, 2);
			texArray.set(0, texCoords.length / 2, texCoords);

			vertexBuffer = new VertexBuffer();

			float[] scales = new float[] {
					1f / 255, 1f / 255, 1f / 255 };

			// Decodes as value * 2/255 + 1/255, so a stored 127 maps to 1.0 and -128 to -1.0.
			vertexBuffer.setPositions(vertexArray, 2f / 255, scales);
			vertexBuffer.setNormals(normalsArray);
			vertexBuffer.setTexCoords(0, texArray, 1f / 255, null);

			// Strips run over consecutive vertices from index 0, with each int giving one strip's
			// length.
			indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/suv3/strip.dat", 176));

			appearances = new Appearance[textures.length];

			for (int i = 0; i < textures.length; i++) {

				appearances[i] = new Appearance();

				// Load texture
				Bitmap image = new Bitmap(textures[i]);

				// Create texture
				Image2D image2D = new Image2D(Image2D.RGB, image.getWidth(), image
						.getHeight());
				// For the RGB format, this fills the whole image and needs width * height * 3
				// bytes from toRgbBytes.
				image2D.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
				Texture2D texture2D = new Texture2D(image2D);
				texture2D.setFiltering(Texture2D.FILTER_BASE_LEVEL,
						Texture2D.FILTER_NEAREST);
				texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				texture2D.setBlending(Texture2D.FUNC_REPLACE);

				// Set texture
				appearances[i].setTexture(0, texture2D);

				// Set material
				Material mTemp;
				appearances[i].setMaterial(mTemp = new Material());
				mTemp.setColor(Material.AMBIENT, 0xffffffff);
				mTemp.setColor(Material.EMISSIVE, 0x00000000);
				mTemp.setColor(Material.DIFFUSE, 0xffa4a4a4);
				mTemp.setColor(Material.SPECULAR, 0x00000000);
				mTemp.setShininess(1.0f);

				PolygonMode polygonMode;
				appearances[i].setPolygonMode(polygonMode = new PolygonMode());
				polygonMode.setCulling(PolygonMode.CULL_BACK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces each t at the odd indices with 255 - t; for example, 0 becomes 255, which is 1.0
	 * after the 1/255 scale.
	 */
	private short[] readTextureCoords() {
		short coords[] = DataLoader.readShorts("/models/suv3/texture.dat", 1056);
		for (int i = 1; i < coords.length; i += 2) {
			coords[i] = (short) (255 - coords[i]);
		}
		return coords;
	}

	/**
	 * Both the extents step and the vertex array call this, so they parse the same file with the
	 * same 1584 count.
	 */
	private static short[] readVertices() {
		return DataLoader.readShorts("/models/suv3/vertices.dat", 1584);
	}

}
