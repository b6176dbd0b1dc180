/*
 * Callbacks that receive colour, scalar, vector, position, scale and intensity state, then draw a
 * MeshBuffers mesh.
 */
package net.gl.geometry;

public interface SceneVisitor {
	
	public abstract void setColor(float[] c);
	public abstract void setMatrix(GlTexture id);
	public abstract void setFloat(float v);
	public abstract void setVector(float[] v);
	public abstract void setPosition(float[] v);
	public abstract void setScale(float v);
	public abstract void setIntensity(float v);
	public abstract void drawMesh(MeshBuffers g);
}
