package net.gl.geometry;

/**
 * A GL texture name with its target and the pixel size of the image uploaded into it.
 */
public class GlTexture {
	private final int textureId;
	private final int target;
	private final int width;
	private final int height;

	/**
	 * Package-private: TextRenderer makes these.
	 */
	GlTexture(int textureId, int target, int width, int height) {
		this.textureId = textureId;
		this.target = target;
		this.width = width;
		this.height = height;
	}

	public int getTextureId() {
		return textureId;
	}

	/** GL_TEXTURE_2D, or GL_TEXTURE_EXTERNAL_OES for the video texture. */
	public int getTarget() {
		return target;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * NaN for the video texture, which is created 0 x 0.
	 */
	public float getAspectRatio() {
		return (float) width / height;
	}
}
