/*
 * Compiles vertex and fragment shader source and links both into a GLES 2.0 program, returning its
 * handle; a current GL context is needed.
 */
package net.gl.geometry;

import android.opengl.GLES20;

public class ShaderUtils 
{
	
	public static int createProgram(String vertexShaderCode, String fragmentShaderCode) 
	{
		int program = GLES20.glCreateProgram();
		
		// Each shader compiles inside the attach argument, so a failed compile throws
		// AssertionError before linking.
		GLES20.glAttachShader(program,
				compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER));
		GLES20.glAttachShader(program,
				compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER));
		
		GLES20.glLinkProgram(program);
		
		return program;
	}
	
	private static int compileShader(String code, int type) 
	{
		int shader = GLES20.glCreateShader(type);
		
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
	
		int[] status = new int[1];
		
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		
		if(status[0] == 0)
		{
			throw new AssertionError("Shader compilation failed");
		}
		
		return shader;
	}
}
