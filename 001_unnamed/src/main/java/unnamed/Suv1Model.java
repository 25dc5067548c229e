/*
 * Builds the SUV mesh the same way as the other models, but passes both its extents and its
 * positions through MathUtil with a factor of 0.65. Each file is read with a fixed count. The
 * constructor computes the extents first, then loadData fills vertexBuffer and indexBuffer, and
 * createAppearance makes one appearance per entry of textures, in the same order.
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

public final class Suv1Model extends ModelBase
{
	public Suv1Model(String[] texturePaths) 
	{		
		textures = texturePaths;
		try {			
			// loadVertices is called here for the extents and again in loadData for the positions.
			vertices = FloatingText.computeExtents(loadVertices());			
			vertices = MathUtil.scale(0.65f, vertices);			
			// The counts agree: 1638 position shorts and 1638 normal bytes are 546 vertices each,
			// and the 1092 texture shorts are 546 pairs. 182 is the count passed for strip.dat.
			this.loadData("/models/suv1/normals.dat", "/models/suv1/strip.dat", 1638, 182);
			appearances = new Appearance[textures.length];
			for ( int i = 0; i < textures.length; i++ ) 
			{				
				appearances[i] = createAppearance(textures[i]);
				
			}				
			
		}catch (Exception e) {
			// Errors are only printed. Fields set before the failure remain, and later ones stay
			// at their defaults.
			e.printStackTrace();
		}
	}
	
	// builds the vertex buffer and the triangle strips from the model files
	private void loadData(String normalsPath, String stripPath, int normalsSize, int stripSize) throws Exception
	{
		// Positions use the same 0.65 factor as the extents, so the two stay in proportion.
		short []positionData = MathUtil.scaleShorts(loadVertices(), 0.65f);
		VertexArray positions = new VertexArray(positionData.length / 3, 3, 2);
		positions.set(0, positionData.length / 3, positionData);
		
		byte []normalData = DataLoader.readBytes(normalsPath, normalsSize);
		VertexArray normals = new VertexArray(normalData.length / 3, 3, 1);
		normals.set(0, normalData.length / 3, normalData);
		
		short []texCoordData = loadTexCoords();
		VertexArray texCoords = new VertexArray(texCoordData.length / 2, 2, 2);
		texCoords.set(0, texCoordData.length / 2, texCoordData);
		
		vertexBuffer = new VertexBuffer();
		float []bias = {0.003921569f, 0.003921569f, 0.003921569f};
		// A stored value p becomes p * 0.00784 + 0.00392. Example: p = 64 gives about 0.506.
		vertexBuffer.setPositions(positions, 0.007843138f, bias);
		vertexBuffer.setNormals(normals);
		vertexBuffer.setTexCoords(0, texCoords, 0.003921569f, null);
		
		indexBuffer = new TriangleStripArray(0, DataLoader.readInts(stripPath, stripSize));
	}
	
	// creates the textured, lit appearance for one texture image
	private Appearance createAppearance(String imagePath) throws Exception
	{
		Bitmap image = new Bitmap(imagePath);
		Image2D image2D = new Image2D(Image2D.RGB, image.getWidth(), image.getHeight());
		image2D.set(0, 0, image.getWidth(), image.getHeight(), Bitmap.toRgbBytes(image));
		
		Texture2D texture = new Texture2D(image2D);
		texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		texture.setBlending(Texture2D.FUNC_REPLACE);
		
		Appearance appearance = new Appearance();
		appearance.setTexture(0, texture);
		
		Material material = new Material();
		// -1 is 0xFFFFFFFF, so the ambient colour is full white.
		material.setColor(Material.AMBIENT, -1);
		material.setColor(Material.EMISSIVE, 0);
		material.setColor(Material.DIFFUSE, -5987164);
		// Black specular means a shininess of 1.0 adds no highlight.
		material.setColor(Material.SPECULAR, 0);
		material.setShininess(1.0f);
		appearance.setMaterial(material);
		
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_BACK);
		appearance.setPolygonMode(polygonMode);
		
		return appearance;
	}
	
	private short[] loadTexCoords()
	{
		short []shortData = DataLoader.readShorts("/models/suv1/texture.dat", 1092);
		// flip the second texture coordinate
		for (int i = 1; i < shortData.length; i += 2)
		{	
			// Example: v = 40 becomes 215, so V runs the other way across the range 0 to 255.
			shortData[i] = (short)(255 - shortData[i]);
		}	
		return shortData;
	}
	
	private static short[] loadVertices()
	{
		short []shortData = DataLoader.readShorts("/models/suv1/vertices.dat", 1638);
		return shortData;
	}
}
