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

public final class RoadModel extends Class_9a6 
{
	public RoadModel(String[] effects) 
	{
		var_48 = effects;
		try {
			var_160 = Class_713.sub_61(Class_30c.sub_148("/models/road/vertices.dat"));										
			loadData("/models/road/vertices.dat", "/models/road/normals.dat", "/models/road/strip.dat");
			var_10c = new Appearance[var_48.length];
			for ( int i = 0; i < var_48.length; i++ ) var_10c[i] = createEffect(var_48[i]);			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// builds the vertex buffer and the triangle strips from the model files
	private void loadData(String verticesPath, String normalsPath, String stripPath) throws Exception
	{
		short []positionData = Class_30c.sub_148(verticesPath);
		VertexArray positions = new VertexArray(positionData.length / 3, 3, 2);
		positions.set(0, positionData.length / 3, positionData);
		
		byte []normalData = Class_30c.sub_16c(normalsPath);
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
		
		var_d5 = new TriangleStripArray(0, Class_30c.sub_1a0(stripPath));
	}
	
	// creates the textured, lit appearance for one texture image
	private Appearance createEffect(String imagePath) throws Exception
	{
		Class_273 image = new Class_273(imagePath);
		Image2D image2D = new Image2D(99, image.sub_37(), image.sub_7b());
		image2D.set(0, 0, image.sub_37(), image.sub_7b(), Class_273.sub_1e7(image));
		
		Texture2D texture = new Texture2D(image2D);
		texture.setFiltering(208, 210);
		texture.setWrapping(240, 241);
		texture.setBlending(228);
		
		Appearance appearance = new Appearance();
		appearance.setTexture(0, texture);
		
		Material material = new Material();
		material.setColor(1024, -1);
		material.setColor(4096, 0);
		material.setColor(2048, -5987164);
		material.setColor(8192, 8421504);
		material.setShininess(96.07843f);
		appearance.setMaterial(material);
		
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(160);
		appearance.setPolygonMode(polygonMode);
		
		return appearance;
	}
	
	private short[] loadTexCoords()
	{
		short []shortData = Class_30c.sub_148("/models/road/texture.dat");
		
		// flip the second texture coordinate
		for (int i = 1; i < shortData.length; i += 2)
		{	
			shortData[i] = (short)(255 - shortData[i]);
		}
		
		return shortData;
	}
}
