/*
 * Draws a textured indexed mesh through the inherited distortion stage. Fragments whose horizontal
 * texture coordinate exceeds a limit are cut off, and the rest have their color scaled by a
 * diffuse factor and by alpha. Callers hand over state first: drawMesh stores the mesh buffers,
 * setMatrix the texture, setFloat the alpha, setScale the diffuse factor, setIntensity the cut-off
 * and setColor the coordinate offset and scale. setVector then takes the MVP matrix, makes the
 * program current, uploads every stored value and issues the draw, so the mesh and texture must be
 * stored before it runs.
 */
package net.peldevo.player.control;

import android.opengl.GLES20;
import net.fenmevo.DistortionShader;
import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.SceneVisitor;
import net.gl.geometry.ShaderUtils;

public class ClampDiffuseDistortionShader extends DistortionShader implements SceneVisitor
{
	/**
	 * Texture coordinates are remapped as offset.xy + coord * offset.zw before the inherited
	 * distortion code, which is spliced in after gl_Position is set; with offset (0.25, 0, 0.5, 1)
	 * a coordinate x of 1 becomes 0.75.
	 */
	private final String vertexSource = 
		"precision highp float;\n" +
		"attribute vec4 a_position;\n" +
		"attribute vec2 a_tex_coord;\n" +
		"uniform   mat4 u_mvp;\n" +
		"uniform   vec4 u_offset;\n" +
		"varying   vec2 v_tex_coord;\n" + 
		uniformDeclarations +
		inverseScaleFunction +
		"void main() {\n" + 
        "      v_tex_coord = u_offset.xy + a_tex_coord * u_offset.zw;\n" + 
        "      gl_Position = u_mvp * a_position;\n" + 
   		distortionMain +
   		"}\n";
		
	/**
	 * The discard test runs on the remapped coordinate, so with clamp 0.5 and an identity offset
	 * the right half of a mesh mapped over 0..1 is not drawn. Then rgb is scaled by u_diffuse and
	 * every channel, alpha included, by u_alpha: a texel (1, 0.5, 0.2, 1) with diffuse 0.5 and
	 * alpha 0.8 is written as (0.4, 0.2, 0.08, 0.8).
	 */
	private final String fragmentSource = 	
    	"precision highp float;\n" + 
   		"uniform sampler2D u_texture;\n" + 
   		"uniform float     u_alpha;\n" +
   		"uniform float     u_diffuse;\n" +
   		"uniform float     u_clamp;\n" +
   		"varying vec2 v_tex_coord;\n" + 
   		"void main()\n" +
   		"{\n" +
   		"  if(v_tex_coord.x>u_clamp) discard;\n" +
   		"  gl_FragColor = texture2D(u_texture, v_tex_coord);\n" +
   		"  gl_FragColor.rgb *= u_diffuse;\n" +
   		"  gl_FragColor *= u_alpha;\n" +
   		"}\n";
	
	private int programId;
	private int positionHandle;
	private int texCoordHandle;
	private int mvpHandle;
	private int textureHandle;
	private int alphaHandle;
	private int diffuseHandle;
	private int clampHandle;
	private int offsetHandle;
	/**
	 * alpha, diffuse and clampLimit stay 0 until their setters run; with clampLimit 0, every
	 * fragment with x above 0 is discarded.
	 */
	private	float alpha;
	private	float clampLimit;
	private	float	offsetX;
	private	float	offsetY;
	private	float	offsetScaleX;
	private	float	offsetScaleY;

	private MeshBuffers mesh;
	private GlTexture 	texture;
	private float 		diffuse;

	public ClampDiffuseDistortionShader()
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
 		alphaHandle    	= GLES20.glGetUniformLocation(programId, "u_alpha");
 		diffuseHandle   = GLES20.glGetUniformLocation(programId, "u_diffuse");
 		clampHandle     = GLES20.glGetUniformLocation(programId, "u_clamp");
 		offsetHandle    = GLES20.glGetUniformLocation(programId, "u_offset");
 		
 		// Identity remap (offset 0, scale 1), so coordinates pass through unchanged until setColor
 		// is called.
 		offsetX = 0f;
 		offsetScaleX = 1f;
 		offsetY = 0f;
 		offsetScaleY = 1f;
 		
 		// The inherited lookup needs the linked program id, so it runs after createProgram.
 		fetchUniformLocations(programId);
 	}

	@Override
	public void setVector(float arm[])
	{
		// The program must be current before any glUniform call, because uniforms are written to
		// the program in use.
		GLES20.glUseProgram(programId);
		applyUniforms();
        GLES20.glUniformMatrix4fv( mvpHandle, 1, false, arm, 0 );
        
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getPositionVbo()[0]);
        // Positions are read as three floats per vertex; GL fills the fourth component of the vec4
        // attribute with 1.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getTexCoordVbo()[0]);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        
        GLES20.glUniform1f( alphaHandle, alpha );
        GLES20.glUniform1f( diffuseHandle, diffuse );
        GLES20.glUniform1f( clampHandle, clampLimit );
        GLES20.glUniform4f( offsetHandle, offsetX, offsetY, offsetScaleX, offsetScaleY );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(), texture.getTextureId());
        GLES20.glUniform1i(textureHandle, 0);
        
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo()[0]);
        // Indices are 16-bit unsigned, so the mesh can address at most 65536 vertices, three
        // indices per triangle.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexCount(),  GLES20.GL_UNSIGNED_SHORT, 0);
        
        // Unbinding the texture and disabling both attribute arrays after the draw keeps a later
        // draw using these locations from reading this mesh's arrays unless it enables them
        // itself.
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

	@Override
	public void setFloat(float f1)
	{
		this.alpha = f1;
	}
	
	@Override
	public void setScale(float scale)
	{
		this.diffuse = scale;
	}

	@Override
	public void setIntensity(float clampLimit)
	{
		this.clampLimit = clampLimit;
	}
	
	/**
	 * Empty: the offset reaches the shader only through setColor.
	 */
	@Override
	public void setPosition(float[] pos)
	{
	}
	
	@Override
	public void setColor(float[] pos)
	{
		// The values are copied out, so the array needs at least four entries, and later changes
		// to it do not affect the draw.
		this.offsetX = pos[0];
		this.offsetY = pos[1];
		this.offsetScaleX = pos[2];
		this.offsetScaleY = pos[3];
	}
	
}
