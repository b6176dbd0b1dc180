/*
 * Draws an indexed triangle mesh from an external OES texture through a GLES 2.0 program with a
 * polynomial lens warp in its vertex stage. The fragment stage picks a rectangle of the texture
 * from a four-value stereo parameter, fades alpha near the coordinate edges and scales colour by
 * an alpha. The constructor compiles the program and caches its locations. setPosition stores the
 * stereo parameter, drawMesh the mesh, setMatrix the texture, setFloat the alpha and setColor the
 * UV transform. setVector draws from all of these with the given MVP.
 */
package net.peldevo.player.control;

import android.opengl.GLES20;

import net.gl.geometry.SceneVisitor;
import net.fenmevo.DistortionShader;

/**
 * 立体 OES 着色器实现. 使用外部纹理(OES)显示硬件解码帧,
 * 通过立体参数选取左右眼对应的纹理区域.
 *
 * <p>顶点着色器包含用于透镜校正的基于逆多项式的畸变变换.
 * 片段着色器在 OES 纹理上应用立体参数的 UV 偏移与缩放, 边缘平滑淡出并应用透明度.
 */
public class StereoOesRenderer extends DistortionShader implements SceneVisitor {

    /** GLSL 顶点着色器源码，实现透镜变形效果 */
    private final String vertexSource =
              "precision highp float;\n"
              + "attribute vec4 a_position;\n"
              + "attribute vec2 a_tex_coord;\n"
              + "uniform   mat4 u_mvp;\n"
              + "uniform   vec2 u_scale;\n"
              + "uniform   vec2 u_pivot;\n"
              + "uniform   vec2 u_move;\n"
              + "varying   vec2 v_tex_coord;\n"
              + "uniform   vec2  u_center;\n"
              + "uniform   vec3  u_k;\n"
              + "uniform   float u_ratio;\n"
              + "uniform   float u_distortion_scale;\n"
              + "uniform   float u_screen_size_scale;\n"
              + "uniform   float u_refer;\n"
              + "float inverse_scale( float d )\n"
              + "{\n"
              + "      float x = d, y, t;\n"
              + "      float a = u_k.x, b = u_k.y;\n"
              + "      float p2, p3, p4, p5;\n"
              + "      for(int i=0; i<5; i++) \n"
              + "      {\n"
              + "          p2 = x*x;\n"
              + "          p3 = p2*x;\n"
              + "          p4 = p3*x;\n"
              + "          p5 = p4*x;\n"
              + "          y  = a*p5 + b*p3 + x - d;\n"
              + "\t       t  = 5.0*a*p4 + 3.0*b*p2 + 1.0;\n"
              + " \t       x  = -y/t + x;\n"
              + "      }\n"
              + "      return x;\n"
              + "}\n"
              + "void main() {\n"
              + "      v_tex_coord = u_scale * ( a_tex_coord - u_pivot ) + u_pivot + u_move;\n"
              + "      gl_Position = u_mvp * a_position;\n"
              + "      vec3 pos = gl_Position.xyz/gl_Position.w;\n"
              + "      pos.xy = u_distortion_scale * ( pos.xy - u_center );\n"
              + "      pos.y *= u_ratio;\n"
              + "      float d = sqrt(pos.x*pos.x + pos.y*pos.y);\n"
              + "      float scale = 1.0;\n"
              + "      if( d > 0.0 ) scale = inverse_scale(d)/d;\n"
              + "      pos.xy *= scale;\n"
              + "      pos.y  /= u_ratio;\n"
              + "      pos.xy += u_center;\n"
              + "      pos.x   = u_screen_size_scale * ( pos.x - u_refer ) + u_refer;\n"
              + "      pos.y  *= u_screen_size_scale;\n"
              + "      gl_Position.xy = pos.xy * gl_Position.w;\n"
              + "}\n";


    /** GLSL 片段着色器源码，采样外部 OES 纹理并处理立体图像分割 */
    private final String fragmentSource =
              "#extension GL_OES_EGL_image_external : require\n"
              + "precision highp float;\n"
              + "uniform samplerExternalOES u_texture;\n"
              + "varying vec2  v_tex_coord;\n"
              + "uniform vec4  u_stereo_param;\n"
              + "uniform float u_alpha;\n"
              + "void main()\n"
              + "{\n"
              + "  vec2 padding = vec2( 0.04, 0.02 );\n"
              + "  vec2 d = smoothstep( vec2(0.0), padding, 1.0-2.0*abs(v_tex_coord-0.5) );\n"
              + "  float alpha = min(d.x,d.y);\n"
              + "  vec2 coord = u_stereo_param.xy + v_tex_coord * u_stereo_param.zw;\n"
              + "  gl_FragColor = vec4(texture2D(u_texture, coord).rgb, alpha);\n"
              + "  gl_FragColor.rgb *= u_alpha;\n"
              + "}\n";
    /** GL 程序句柄 */
    private int program;
    /** a_position 属性句柄 */
    private int positionHandle;
    /** a_tex_coord 属性句柄 */
    private int texCoordHandle;
    /** u_mvp uniform 句柄 */
    private int mvpHandle;
    /** u_texture uniform 句柄 */
    private int textureHandle;
    /** u_scale uniform 句柄 */
    private int scaleHandle;
    /** u_pivot uniform 句柄 */
    private int pivotHandle;
    /** u_move uniform 句柄 */
    private int moveHandle;
    /** u_stereo_param uniform 句柄 */
    private int stereoParamHandle;
    /** u_alpha uniform 句柄 */
    private int alphaHandle;
    /** 透明度值 */
    private float alpha;
    /** X 轴缩放因子 */
    private float scaleX;
    /** Y 轴缩放因子 */
    private float scaleY;
    /** UV 缩放中心 X */
    private float pivotX;
    /** UV 缩放中心 Y */
    private float pivotY;
    /** UV 平移 X */
    private float moveX;
    /** UV 平移 Y */
    private float moveY;
    /** 立体参数 (xy 为纹理偏移, zw 为纹理缩放) */
    private float[] stereoParams;
    /** 当前委托的网格缓冲区 */
    private net.gl.geometry.MeshBuffers mesh;
    /** 当前委托的纹理 */
    private net.gl.geometry.GlTexture texture;

    /**
     * Compiles the program immediately, so construction needs a current GL context.
     */
    public StereoOesRenderer() {
        initProgram();
    }

    /**
     * 编译 OES 着色器程序, 获取属性与 uniform 句柄, 并初始化基类所需的透镜畸变 uniform.
     */
    public void initProgram() {
        // inverse_scale solves a*x^5 + b*x^3 + x = d with five Newton steps from x = d, and main
        // scales the centred position by x/d. Example: a = 0.1, b = 0, d = 1 gives y = 0.1 and t =
        // 1.5, so the first step yields x = 0.933 and the vertex is pulled toward u_center.
        program          = net.gl.geometry.ShaderUtils.createProgram( vertexSource, fragmentSource );
        positionHandle   = GLES20.glGetAttribLocation( program, "a_position" );
        texCoordHandle   = GLES20.glGetAttribLocation( program, "a_tex_coord" );
        mvpHandle        = GLES20.glGetUniformLocation( program, "u_mvp" );
        textureHandle    = GLES20.glGetUniformLocation( program, "u_texture" );
        scaleHandle      = GLES20.glGetUniformLocation( program, "u_scale" );
        pivotHandle      = GLES20.glGetUniformLocation( program, "u_pivot" );
        moveHandle       = GLES20.glGetUniformLocation( program, "u_move" );
        stereoParamHandle= GLES20.glGetUniformLocation( program, "u_stereo_param" );
        // The fragment shader samples coord = u_stereo_param.xy + v_tex_coord * u_stereo_param.zw.
        // So [0, 0, 0.5, 1] reads the left half and [0.5, 0, 0.5, 1] the right half.
        alphaHandle      = GLES20.glGetUniformLocation( program, "u_alpha" );
        // 设置默认 uniform 值，然后初始化透镜 uniform
        scaleX=1.0f;
        scaleY=1.0f;
        pivotX=0.5f;
        pivotY=0.5f;
        moveX=0.0f;
        moveY=0.0f;
        // The lens uniforms declared in the vertex shader get no location here, and this call
        // needs the program returned by createProgram, so it must follow that call.
        fetchUniformLocations(program);
    }

    @Override
    public void setPosition(float[] param) {
            // Stores the caller's array itself, so later writes to it take effect at the next
            // setVector. It needs at least four elements and must be set before the first draw,
            // because stereoParams starts null.
            stereoParams = param;
    }

    /**
     * 使用给定的 MVP 矩阵绘制当前网格.
     */
    @Override
    public void setVector(float[] mtx) {
        // The program must be current before applyUniforms and the uniform calls, since GLES
        // uniforms are written into the program in use. mesh, texture and stereoParams must all be
        // set first.
        GLES20.glUseProgram(program);
        applyUniforms();
        // 设置顶点变换
        GLES20.glUniformMatrix4fv( mvpHandle, 1 , false , mtx , 0 );
        // 设置顶点位置坐标
        GLES20.glEnableVertexAttribArray( positionHandle );
        GLES20.glEnableVertexAttribArray( texCoordHandle );
        // Positions are read as three packed floats and texture coordinates as two, both from
        // offset 0 of their buffers.
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, mesh.getPositionVbo()[ 0 ] );
        GLES20.glVertexAttribPointer(positionHandle,3,GLES20.GL_FLOAT, false, 0, 0);
        // 设置纹理坐标
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, mesh.getTexCoordVbo()[ 0 ] );
        GLES20.glVertexAttribPointer(texCoordHandle,
                2, GLES20.GL_FLOAT, false, 0, 0);
        // 设置变换后的纹理坐标
        GLES20.glUniform2f( scaleHandle , scaleX, scaleY );
        GLES20.glUniform2f( pivotHandle , pivotX, pivotY );
        GLES20.glUniform2f( moveHandle  , moveX , moveY  );


        // 设置立体参数
        GLES20.glUniform4f( stereoParamHandle, stereoParams[0],
                stereoParams[1], stereoParams[2], stereoParams[ 3 ] );


        // 设置 texture 单元
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        // getTarget supplies the external texture's target, and binding at unit 0 matches the
        // sampler value 0 written next.
        GLES20.glBindTexture( texture.getTarget(), texture.getTextureId()  );
        GLES20.glUniform1i( textureHandle, 0 );
        // 设置透明度参数
        GLES20.glUniform1f( alphaHandle, alpha );
        // 绘制
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo()[0]);
        // Indices are unsigned shorts. Per axis, the fragment shader smoothsteps 1 - 2*|v - 0.5|
        // over 0.04 in x and 0.02 in y and keeps the smaller value. v.x = 0.99 gives 0.02 and then
        // 0.5, and coordinates outside [0, 1] go negative and get 0. That value becomes the output
        // alpha, while u_alpha scales only rgb.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                mesh.getIndexCount(),
                GLES20.GL_UNSIGNED_SHORT, 0);

        // 解绑纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unbinding and disabling both attribute arrays leaves no texture or attribute state for
        // later draws.
        GLES20.glBindTexture(texture.getTarget(), 0);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

    }


    /**
     * setScale and setIntensity ignore their arguments.
     */
    @Override
    public void setScale(float uniformScale) {}

    @Override
    public void setIntensity(float intensity) {}

    @Override
    public void drawMesh(net.gl.geometry.MeshBuffers mesh) {
        // Only the reference is kept; its buffers are read at each setVector.
        this.mesh = mesh;
    }

    @Override
    public void setMatrix(net.gl.geometry.GlTexture texture) {
        this.texture = texture;
    }

    @Override
    public void setFloat(float alpha) {
        // A value of 1 keeps the sampled colour and 0 gives black, while the edge-fade alpha is
        // unaffected.
        this.alpha = alpha;
    }

    /**
     * 设置 UV 变换参数: [pivotX, pivotY, scaleX, scaleY, moveX, moveY].
     */
    @Override
    public void setColor(float[] vUV) {
        // vUV must hold at least six values, or this throws ArrayIndexOutOfBoundsException. The
        // shader applies them as scale*(uv - pivot) + pivot + move.
        pivotX = vUV[ 0 ];
        pivotY = vUV[ 1 ];
        scaleX = vUV[ 2 ];
        scaleY = vUV[ 3 ];
        moveX  = vUV[ 4 ];
        moveY  = vUV[ 5 ];
    }
}
