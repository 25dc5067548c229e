package unnamed;

import com.taltavik.game.Class_273;
import com.taltavik.game.Class_30c;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class SuvModel extends Class_9a6
{
	public SuvModel(String[] effects) 
	{		
		var_48 = effects;
		try {			
			var_160 = Class_713.sub_61(loadVertices());			
			var_160 = Class_59d.sub_24(0.65f, var_160);			
			this.loadData("/models/suv1/normals.dat", "/models/suv1/strip.dat", 1638, 182);
			var_10c = new Appearance[var_48.length];
			for ( int i = 0; i < var_48.length; i++ ) 
			{				
				var_10c[i] = createEffect(var_48[i]);
				
			}				
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// builds the vertex buffer and the triangle strips from the model files
	private void loadData(String normalsPath, String stripPath, int normalsSize, int stripSize) throws Exception
	{
		short []positionData = Class_59d.sub_1ed(loadVertices(), 0.65f);
		VertexArray positions = new VertexArray(positionData.length / 3, 3, 2);
		positions.set(0, positionData.length / 3, positionData);
		
		byte []normalData = Class_30c.sub_79(normalsPath, normalsSize);
		VertexArray normals = new VertexArray(normalData.length / 3, 3, 1);
		normals.set(0, normalData.length / 3, normalData);
		
		short []texCoordData = loadTexCoords();
		VertexArray texCoords = new VertexArray(texCoordData.length / 2, 2, 2);
		texCoords.set(0, texCoordData.length / 2, texCoordData);
		
		var_5b = new VertexBuffer();
		float []bias = {0.003921569f, 0.003921569f, 0.003921569f};
		var_5b.setPositions(positions, 0.007843138f, bias);
		var_5b.setNormals(normals);
		var_5b.setTexCoords(0, texCoords, 0.003921569f, null);
		
		var_d5 = new TriangleStripArray(0, Class_30c.sub_95(stripPath, stripSize));
	}
	
	// creates the textured, lit appearance for one texture image
	private Appearance createEffect(String imagePath) throws Exception
	{
		Class_273 image = new Class_273(imagePath);
		Image2D image2D = new Image2D(99, image.sub_37(), image.sub_7b());
		image2D.set(0, 0, image.sub_37(), image.sub_7b(), Class_273.sub_1e7(image));
		
		Texture2D texture = new Texture2D(image2D);
		texture.setFiltering(208, 210);
		texture.setWrapping(240, 240);
		texture.setBlending(228);
		
		Appearance appearance = new Appearance();
		appearance.setTexture(0, texture);
		
		Material material = new Material();
		material.setColor(1024, -1);
		material.setColor(4096, 0);
		material.setColor(2048, -5987164);
		material.setColor(8192, 0);
		material.setShininess(1.0f);
		appearance.setMaterial(material);
		
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(160);
		appearance.setPolygonMode(polygonMode);
		
		return appearance;
	}
	
	private short[] loadTexCoords()
	{
		short []shortData = Class_30c.sub_36("/models/suv1/texture.dat", 1092);
		// flip the second texture coordinate
		for (int i = 1; i < shortData.length; i += 2)
		{	
			shortData[i] = (short)(255 - shortData[i]);
		}	
		return shortData;
	}
	
	private static short[] loadVertices()
	{
		short []shortData = Class_30c.sub_36("/models/suv1/vertices.dat", 1638);
		return shortData;
	}
}
