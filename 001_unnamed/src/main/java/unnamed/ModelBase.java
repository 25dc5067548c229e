/*
 * Holds the shared mesh data, textures and per-texture appearances that model subclasses fill in.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

public abstract class ModelBase
{
	public String[] textures;
	public VertexBuffer vertexBuffer;
	public IndexBuffer indexBuffer;
	public Appearance[] appearances;
	public float[] vertices;
}
