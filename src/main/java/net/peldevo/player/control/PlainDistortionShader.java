/*
 * Draws a textured indexed mesh through the inherited distortion stage with unchanged texture
 * coordinates, writing each texel scaled to a tenth. Only two setters store anything: drawMesh
 * keeps the mesh buffers and setMatrix keeps the texture. Both must be called before setVector,
 * which uses the MVP matrix it receives to draw. The remaining setters are empty.
 */
package net.peldevo.player.control;

import android.opengl.GLES20;
import net.fenmevo.DistortionShader;
import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.SceneVisitor;
import net.gl.geometry.ShaderUtils;

public class PlainDistortionShader extends DistortionShader implements SceneVisitor
{
	/**
	 * The only per-vertex work before the spliced-in distortion code is passing the coordinate
	 * through and applying u_mvp.
	 */
	private final String vertexSource = 
		"precision highp float;\n" +
		"attribute vec4 a_position;\n" +
		"attribute vec2 a_tex_coord;\n" +
		"uniform   mat4 u_mvp;\n" +
		"varying   vec2 v_tex_coord;\n" + 
		uniformDeclarations +
		inverseScaleFunction +
		"void main() {\n" + 
        "      v_tex_coord = a_tex_coord;\n" + 
        "      gl_Position = u_mvp * a_position;\n" + 
   		distortionMain +
   		"}\n";
		
	/**
	 * All four channels are multiplied by 0.1, so an opaque white texel (1, 1, 1, 1) is written as
	 * (0.1, 0.1, 0.1, 0.1).
	 */
	private final String fragmentSource = 	
    	"precision highp float;\n" + 
   		"uniform sampler2D u_texture;\n" + 
   		"varying vec2      v_tex_coord;\n" + 
   		"void main()\n" +
   		"{\n" +
   		"  gl_FragColor = 0.1*texture2D(u_texture, v_tex_coord);\n" +
   		"}\n";
	
	private int programId;
	private int positionHandle;
	private int texCoordHandle;
	private int mvpHandle;
	private int textureHandle;

	private MeshBuffers mesh;
	private GlTexture 	texture;

	public PlainDistortionShader()
	{
		initProgram();
	}
	
	public void initProgram()
	{
		programId = ShaderUtils.createProgram(vertexSource, fragmentSource);
		positionHandle 	= GLES20.glGetAttribLocation (programId, "a_position");
		texCoordHandle 	= GLES20.glGetAttribLocation (programId, "a_tex_coord");
		mvpHandle      	= GLES20.glGetUniformLocation(programId, "u_mvp");
 		textureHandle  	= GLES20.glGetUniformLocation(programId, "u_texture");
 		
 		// The inherited lookup runs after createProgram because it needs the linked program id.
 		fetchUniformLocations(programId);
 	}

	@Override
	public void setVector(float arm[])
	{
		// The program is made current first, so the matrix and sampler uniforms below are written
		// to it.
		GLES20.glUseProgram(programId);
		applyUniforms();
        GLES20.glUniformMatrix4fv( mvpHandle, 1, false, arm, 0 );
        
        // The texture is bound before the attribute arrays here; GL only needs this state in place
        // by glDrawElements, so the order among these calls does not change the result.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        GLES20.glBindTexture(texture.getTarget(), texture.getTextureId());
        
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getPositionVbo()[0]);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getTexCoordVbo()[0]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo()[0]);
        // Indices are 16-bit unsigned, three per triangle, read from the start of the bound index
        // buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexCount(),  GLES20.GL_UNSIGNED_SHORT, 0);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(),0);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
	}

	@Override
	public void drawMesh(MeshBuffers buf)
	{
		this.mesh = buf;
	}

	@Override
	public void setMatrix(GlTexture texture)
	{
		this.texture = texture;
	}

	/**
	 * These setters accept values and discard them, since the program has no uniforms for them.
	 */
	@Override
	public void setFloat(float f1)
	{}
	
	@Override
	public void setScale(float scale)
	{}

	@Override
	public void setIntensity(float intensity)
	{}
	
	@Override
	public void setPosition(float[] pos)
	{}
	
	@Override
	public void setColor(float[] pos)
	{}
	
}
