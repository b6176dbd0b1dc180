/*
 * Draws one white text label, below centre, at a depth taken from settings.getZoomLevel() each
 * frame. setText redraws the label texture in place.
 */
package net.peldevo.player.hud;

import static net.peldevo.player.PlayerActivity.settings;

import android.graphics.Paint;
import android.opengl.GLES20;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;

public class LabelLayer {

	private DwellButton labelSprite = null;
	private Paint paint;
	private GlTexture labelTexture;

	public LabelLayer(VrUiResources host) {
		paint = host.getTextPaint();
		// The label texture is created empty at 1024 by 64 and shown on a 3.2 by 0.2 sprite, so
		// the text is stretched to that shape.
		labelTexture = TextRenderer.createText("", paint, 1024, 64, 0);
		labelSprite = new DwellButton(3.2f, 0.2f, 0, 0,
				host.getControllerSize(), labelTexture, host.getShortcutPanel());
	}

	public void draw(float[] viewMatrix) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		float distance = settings.getZoomLevel();
		labelSprite.getTransform().reset();
		// The label sits 0.15 below centre and distance units along negative z. It follows zoom
		// changes on the next draw.
		labelSprite.getTransform().translate(0, -0.15f, -distance);
		labelSprite.draw(viewMatrix);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	public void setText(String text) {
		paint.setColor(0xFFFFFFFF);
		TextRenderer.updateTexture(labelTexture, text, paint, labelTexture.getWidth(), labelTexture.getHeight(), 0);
	}
}
