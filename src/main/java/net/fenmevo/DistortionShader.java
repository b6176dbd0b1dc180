package net.fenmevo;

import android.opengl.GLES20;

import net.vr.config.DistortionParams;

/**
 * Provides GLSL fragments that undo lens distortion per vertex, and uploads the uniforms they
 * read.
 */
public class DistortionShader
{
	/**
	 * These names must match the strings looked up in fetchUniformLocations exactly.
	 */
	public final String uniformDeclarations =
			"uniform   vec2  u_center;\n" +
			"uniform   vec3  u_k;\n" +
			"uniform   float u_ratio;\n" +
			"uniform   float u_distortion_scale;\n" +
			"uniform   float u_screen_size_scale;\n" +
			"uniform   float u_refer;\n";

	/**
	 * 샘플 Vertex / Fragment shader 에 함께 붙이면 될
	 * inverse_scale 함수.
	 */
	public final String inverseScaleFunction =
			"float inverse_scale( float d )\n" +
			"{\n" +
			"      float x = d, y, t;\n" +
			
			"      float a = u_k.x, b = u_k.y;\n" +
			"      float p2, p3, p4, p5;\n" +
			
			"      for(int i=0; i<5; i++) \n" +
			"      {\n" +
			"          p2 = x*x;\n" +
			"          p3 = p2*x;\n" +
			"          p4 = p3*x;\n" +
			"          p5 = p4*x;\n" +
			
			"          y  = a*p5 + b*p3 + x - d;\n" +
			
			"\t       t  = 5.0*a*p4 + 3.0*b*p2 + 1.0;\n" + // Newton-Raphson method
			" \t       x  = -y/t + x;\n" +
			"      }\n" +

			"      return x;\n" +
			"}\n";

	/**
	 * Vertex 위치에 디스토션 보정을 적용하는 코드
	 */
	public final String distortionMain =

			// 비뚤어지는 각 vertex의 위치를 다시 펴준다.
			"      vec3 pos = gl_Position.xyz/gl_Position.w;\n" +
			
			"      pos.xy = u_distortion_scale * ( pos.xy - u_center );\n" +
			"      pos.y *= u_ratio;\n" +						// 비율 조정
			
			"      float d = sqrt(pos.x*pos.x + pos.y*pos.y);\n" + // center and distortion-corrected
			"      float scale = 1.0;\n" +
			"      if( d > 0.0 ) scale = inverse_scale(d)/d;\n" +
	
			"      pos.xy *= scale;\n" +
			"      pos.y  /= u_ratio;\n" +	// 비율 원복
			
			"      pos.xy += u_center;\n" +
			
			"      pos.x   = u_screen_size_scale * ( pos.x - u_refer ) + u_refer;\n" +
			"      pos.y  *= u_screen_size_scale;\n" +
			
			"      gl_Position.xy = pos.xy * gl_Position.w;\n";


	/**
	 * Uniform locations stay 0 until fetchUniformLocations runs against the linked program.
	 */
	public DistortionShader()
	{

	}

	private int centerLocation;
	private int kLocation;
	private int ratioLocation;
	private int distortionScaleLocation;
	private int screenSizeScaleLocation;
	private int referLocation;

	/**
	 * Call after linking and before applyUniforms. GL returns -1 for a name the program lacks, and
	 * uploads to -1 are ignored.
	 */
	public void fetchUniformLocations( int program )
	{
		// 1. 렌즈의 중심 위치
		centerLocation 			= GLES20.glGetUniformLocation( program, "u_center" );

		// 2. 디스토션 계수
		kLocation 				= GLES20.glGetUniformLocation( program, "u_k" );

		// 3. 종횡 비율
		ratioLocation 			= GLES20.glGetUniformLocation( program, "u_ratio" );

		// 4. 디스토션 스케일 계수
		distortionScaleLocation = GLES20.glGetUniformLocation( program, "u_distortion_scale" );

		// 5. 스크린 크기에 대한 각 렌즈의 크기 비율
		screenSizeScaleLocation = GLES20.glGetUniformLocation( program, "u_screen_size_scale" );

		// 6. 매직 계수
		referLocation 			= GLES20.glGetUniformLocation( program, "u_refer" );
	}

	/**
	 * 현재 디스토션 설정을 fetch한 uniform location에 적용한다.
	 */
	public void applyUniforms()
	{
		// Offset is doubled, presumably mapping a half-width offset to the -1..1 clip range.
		float 	offsetX 	= 2.0f * DistortionParams.centerOffset;
		float	refer		= -1.0f;

		// The side whose offset is mirrored swaps between rotation 1 and every other mode; refer
		// below follows the same swap.
		if( DistortionParams.rotation == 1 )
		{
			if( DistortionParams.eyeSide == DistortionParams.Side.RIGHT ) offsetX *= -1.0f; // 우측인 경우 반전
		}
		else if( DistortionParams.eyeSide == DistortionParams.Side.LEFT )
		{
			offsetX *= -1.0f; // 좌측인 경우 반전
		}

		GLES20.glUniform2f( centerLocation, 			offsetX, 0.0f );

		// Index 0 of distortionCoefficients is skipped. The shader's inverse_scale reads only
		// u_k.x and u_k.y.
		GLES20.glUniform3f( kLocation, 					DistortionParams.distortionCoefficients[ 1 ], DistortionParams.distortionCoefficients[ 2 ], DistortionParams.distortionCoefficients[ 3 ] );

		// Values are sent as reciprocals, so viewportAspect, distortionScale and screenSizeScale must be
		// non-zero. For example, ratio 0.5 uploads 2.0.
		GLES20.glUniform1f( ratioLocation, 				1.0f / DistortionParams.viewportAspect );
		GLES20.glUniform1f( distortionScaleLocation, 	1.0f / DistortionParams.distortionScale );
		GLES20.glUniform1f( screenSizeScaleLocation, 	1.0f / DistortionParams.screenSizeScale );

		if( DistortionParams.rotation == 1 )
		{
			// refer is the x pivot for screen-size scaling: +1 or -1 is the screen edge on the
			// given side.
			refer = DistortionParams.eyeSide == DistortionParams.Side.LEFT ? 1.0f : -1.0f;
		}
		else
		{
			refer = DistortionParams.eyeSide == DistortionParams.Side.RIGHT ? 1.0f : -1.0f;
		}

		GLES20.glUniform1f( referLocation, 				refer );
	}
}
