/*
 * Shows an indicator sprite and a text sprite beside it, and swaps the indicator texture each
 * update according to the indicator's reported state. settings.hasVideoTrack is cleared at every
 * update and set only while the indicator reports ACTIVE, so readers see it true only between such
 * an update and the next. When settings.trace is set, the state is not checked, and the
 * indicator's animation is turned off with its scale set to 0.3.
 */
package net.peldevo.player.hud;

import static net.peldevo.player.PlayerActivity.settings;
import static net.peldevo.player.layout.PlayerLayout.*;

import android.opengl.GLES20;

import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.overlay.DwellButton;

public class IndicatorLayer {

	private DwellButton indicatorSprite;
	private DwellButton iconSprite;
	private VrUiResources host;
	private boolean visible = true;

	public IndicatorLayer(VrUiResources host) {

		this.host = host;

		// Uses a fixed 0.28 size instead of a layout array, unlike the text sprite.
		indicatorSprite = new DwellButton(
				0.28f, 0.28f,
				0, 0,
				this.host.getThumbSize(), this.host.getListIcon(false), this.host.getShortcutPanel());
		iconSprite = new DwellButton(
				indicatorIconSize[0], indicatorIconSize[1],
				0, 0,
				this.host.getVolumeSize(), this.host.getListText(), this.host.getShortcutPanel());
	}

	public void update(float[] viewMatrix) {
		indicatorSprite.update(viewMatrix);
		iconSprite.update(viewMatrix);
		settings.hasVideoTrack = false;
		if (!settings.trace) {
			indicatorSprite.setAnimate(true);
			if (indicatorSprite.getState() == PlaybackConfig.ActiveState.ACTIVE) {
				indicatorSprite.setTexture(host.getListIcon(true));
				settings.hasVideoTrack = true;
				// Played on every update that finds the state ACTIVE, not just the first.
				host.playClickSound();
			} else if (indicatorSprite.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
				indicatorSprite.setTexture(host.getListIcon(true));
			} else if (indicatorSprite.getState() == PlaybackConfig.ActiveState.INACTIVE) {
				indicatorSprite.setTexture(host.getListIcon(false));
			}
		} else {
			indicatorSprite.setAnimate(false);
			indicatorSprite.setScale(0.3f);
		}
	}

	public void draw(float[] viewMatrix) {
		if (!visible) return;

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		indicatorSprite.getTransform().reset();
		// Both sprites are scaled by 2 before being placed at their layout positions, with depth
		// testing off so they overlay the scene.
		indicatorSprite.getTransform().scale(2.0f, 2.0f, 2.0f);
		indicatorSprite.getTransform().translate(indicatorPos[0], indicatorPos[1], indicatorPos[2]);
		indicatorSprite.draw(viewMatrix);

		iconSprite.getTransform().reset();
		iconSprite.getTransform().scale(2.0f, 2.0f, 2.0f);
		iconSprite.getTransform().translate(indicatorIconPos[0], indicatorIconPos[1], indicatorIconPos[2]);
		iconSprite.draw(viewMatrix);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	public void setVisible(boolean isVisible) {
		visible = isVisible;
	}
}
