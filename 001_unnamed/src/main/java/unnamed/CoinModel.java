/*
 * Builds a textured coin mesh for M3G. Positions, normals, UVs and triangle strips are read from
 * resource files into one shared VertexBuffer and IndexBuffer. One Appearance is built per texture
 * path, so each skin reuses the same geometry. The float vertices array is derived separately from
 * the same positions file and scaled by the same 0.65 factor.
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

public final class CoinModel extends ModelBase
{
	public CoinModel(String[] texturePaths)
	{
		textures = texturePaths;

		try
		{
			vertices = FloatingText.computeExtents(DataLoader.readShorts("/models/objects/coin/vertices.dat"));
			// This uses the same 0.65 factor as the packed positions below, so this array matches
			// the drawn mesh.
			vertices = MathUtil.scale(0.65f, vertices);

			short[] va = MathUtil.scaleShorts(DataLoader.readShorts("/models/objects/coin/vertices.dat"), 0.65f);
			VertexArray vertexPositions = new VertexArray(va.length / 3, 3, 2);
			vertexPositions.set(0, va.length / 3, va);

			byte[] na = DataLoader.readBytes("/models/objects/coin/normals.dat");
			VertexArray vertexNormals = new VertexArray(na.length / 3, 3, 1);
			vertexNormals.set(0, na.length / 3, na);

			va = invertV();
			VertexArray vertexTextureCoordinates = new VertexArray(va.length / 2, 2, 2);
			vertexTextureCoordinates.set(0, va.length / 2, va);

			vertexBuffer = new VertexBuffer();
			// Scale 2/255 and bias 1/255 map shorts to floats; for example 127 gives 127*2/255 +
			// 1/255 = 1.0, and -128 gives -1.0.
			vertexBuffer.setPositions(vertexPositions, 0.007843138f, new float[] { 0.003921569f, 0.003921569f, 0.003921569f });
			vertexBuffer.setNormals(vertexNormals);
			vertexBuffer.setTexCoords(0, vertexTextureCoordinates, 0.003921569f, null);

			// Strip lengths come from strip.dat, and indices start at 0 and run consecutively.
			indexBuffer = new TriangleStripArray(0, DataLoader.readInts("/models/objects/coin/strip.dat"));

			appearances = new Appearance[textures.length];

			for (int i = 0; i < textures.length; i++)
			{
				Image2D textureImage = new Image2D(Image2D.RGB, Image.createImage(textures[i]));
				Texture2D texture = new Texture2D(textureImage);
				texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
				texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				texture.setBlending(Texture2D.FUNC_REPLACE);

				Appearance app = new Appearance();

				app.setTexture(0, texture);

				Material mat = new Material();
				mat.setColor(Material.AMBIENT, -1);
				mat.setColor(Material.EMISSIVE, 0);
				mat.setColor(Material.DIFFUSE, -5987164);
				mat.setColor(Material.SPECULAR, 8421504);
				mat.setShininess(96.07843f);
				app.setMaterial(mat);

				PolygonMode pmode = new PolygonMode();
				pmode.setCulling(PolygonMode.CULL_BACK);

				app.setPolygonMode(pmode);

				appearances[i] = app;
			}
		}
		catch (Exception exception)
		{
			// A failure leaves any fields not yet assigned as null.
			exception.printStackTrace();
		}
	}

	private short[] invertV()
	{
		short[] texCoords = DataLoader.readShorts("/models/objects/coin/texture.dat");

		// Odd indices hold V, and flipping gives 255 - v, so 0 becomes 255, which the 1/255
		// texcoord scale turns into 1.0.
		for (int i = 1; i < texCoords.length; i += 2)
		{
			texCoords[i] = (short) (255 - texCoords[i]);
		}

		return texCoords;
	}
}
