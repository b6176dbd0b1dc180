package net.gl.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes GL textures from asset images, bitmaps and text drawn with a Paint. Every method must run
 * on the GL thread.
 */
public class TextRenderer {

	/** Decodes a PNG from the assets; a missing image is fatal, as for the sounds. */
	public static GlTexture loadImage(Context context, String assetPath) {
		Bitmap bitmap = null;
		try (InputStream in = context.getAssets().open(assetPath)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new AssertionError("Image asset missing: " + assetPath);
		}
		if (bitmap == null) {
			throw new AssertionError("Image asset unreadable: " + assetPath);
		}
		GlTexture texture = createTexture(bitmap);
		// texImage2D copies the pixels into GL, so the bitmap can be freed at once.
		bitmap.recycle();
		return texture;
	}

	/**
	 * Leaves no texture bound.
	 */
	public static GlTexture createTexture(Bitmap bitmap) {
		int id = newTexture(GLES20.GL_TEXTURE_2D);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return new GlTexture(id, GLES20.GL_TEXTURE_2D, bitmap.getWidth(), bitmap.getHeight());
	}

	/** Text drawn into a width x height texture, placed by the paint's alignment, centred vertically. */
	public static GlTexture createText(String text, Paint paint, int width, int height, int flags) {
		Bitmap bitmap = drawText(text, paint, width, height);
		GlTexture texture = createTexture(bitmap);
		bitmap.recycle();
		return texture;
	}

	/** Redraws the text into an existing texture of the same size. */
	public static void updateTexture(GlTexture texture, String text, Paint paint, int width, int height, int flags) {
		Bitmap bitmap = drawText(text, paint, width, height);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		bitmap.recycle();
	}

	/** The external OES texture that receives video frames through a SurfaceTexture. */
	public static GlTexture getDefaultTexture() {
		int id = newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
		// Size 0 x 0, since frames arrive from the SurfaceTexture and not from an upload.
		return new GlTexture(id, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, 0);
	}

	/**
	 * Leaves the new texture bound for the caller's upload. Linear filtering without mipmaps and
	 * edge clamping is what external OES textures require, and it keeps non-power-of-two 2D
	 * textures complete in GLES 2.0.
	 */
	private static int newTexture(int target) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(target, ids[0]);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return ids[0];
	}

	private static Bitmap drawText(String text, Paint paint, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The anchor the paint's alignment refers to: left edge, centre or right edge.
		float x = 0;
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			x = width / 2f;
		} else if (paint.getTextAlign() == Paint.Align.RIGHT) {
			x = width;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Baseline that centres ascent..descent. Height 64, ascent -28 and descent 8 give y = 32 +
		// 10 = 42.
		float y = height / 2f - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(text, x, y, paint);
		return bitmap;
	}
}
