/*
 * Builds a lock panel from a title sprite that acts as a toggle, a logo, subtitle, divider, a
 * settings-driven number of line sprites, a footer, an animated scroll arrow and a glow. update
 * advances every sprite except footerSprite. Once the title reports ACTIVE, update sets
 * settings.useGpu, hides the panel and plays a click. update also steps the arrow through a sprite
 * sheet. draw places everything at layout positions with depth testing off.
 */
package net.peldevo.player.hud;

import static net.peldevo.player.PlayerActivity.settings;
import static net.peldevo.player.layout.PlayerLayout.*;

import android.opengl.GLES20;

import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.overlay.DwellButton;

public class SlotLayer {

	private DwellButton titleSprite;
	private DwellButton subSprite;
	/**
	 * Sized from settings.retryLimit when the object is built, but filled, updated and drawn up to
	 * settings.bitrateIndex. bitrateIndex must therefore not exceed retryLimit, and must not grow
	 * after construction, or the loops reach missing entries.
	 */
	private DwellButton[] slotSprites = new DwellButton[settings.retryLimit];
	private DwellButton footerSprite;
	private DwellButton scrollSprite;
	private DwellButton logoSprite;
	private DwellButton dividerSprite;
	private DwellButton glowSprite;
	/**
	 * Holds the values passed to scrollSprite.setTexCoords: the current cell's x and y offsets,
	 * then one cell's width (1/frames, 0.1) and height (1/columns, 0.5), giving a grid ten cells
	 * wide and two high.
	 */
	private float[] uvOffset = new float[4];

	private int columns = 2;
	private int frames = 10;
	/**
	 * Counts updates; the arrow frame advances on even counts only, so its animation runs at half
	 * the update rate.
	 */
	private int tick = 0;
	private int frameIndex = 0;

	private VrUiResources host;
	private boolean visible = true;

	public SlotLayer(VrUiResources host) {

		this.host = host;

		titleSprite = new DwellButton(
				10, 10,
				0, 0,
				this.host.getLoadingSize(), this.host.getUnlockOrLockIcon(false), this.host.getShortcutPanel());
		logoSprite = new DwellButton(
				slotLogoSize[0], slotLogoSize[1],
				0, 0,
				this.host.getArrowSize(), this.host.getLogoImage(), this.host.getShortcutPanel());
		subSprite = new DwellButton(
				slotSubSize[0], slotSubSize[1],
				0, 0,
				this.host.getVolumeSize(), this.host.getLockTitleText(), this.host.getShortcutPanel());
		dividerSprite = new DwellButton(
				slotDividerSize[0], slotDividerSize[1],
				0, 0,
				this.host.getArrowSize(), this.host.getLockHoverMsg(), this.host.getShortcutPanel());
		for (int i = 0; i < settings.bitrateIndex; i++) {
			slotSprites[i] = new DwellButton(
					slotLineSize[0], slotLineSize[1],
					0, 0,
					this.host.getArrowSize(), this.host.getCautionLine(i), this.host.getShortcutPanel());
		}
		footerSprite = new DwellButton(
				slotLineSize[0], slotLineSize[1],
				0, 0,
				this.host.getArrowSize(), this.host.getCautionTitle(), this.host.getShortcutPanel());
		scrollSprite = new DwellButton(
				slotScrollSize[0], slotScrollSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getArrowAnim(), this.host.getShortcutPanel());
		glowSprite = new DwellButton(
				slotGlowSize[0], slotGlowSize[1],
				0, 0,
				this.host.getLoadingSize(), this.host.getGroundImage(), this.host.getShortcutPanel());

		titleSprite.setAnimate(true);
		uvOffset[0] = 0;
		uvOffset[1] = 0;
		uvOffset[2] = 1f / frames;
		uvOffset[3] = 1f / columns;
	}

	public void update(float[] viewMatrix) {
		titleSprite.update(viewMatrix);
		logoSprite.update(viewMatrix);
		subSprite.update(viewMatrix);
		for (int i = 0; i < settings.bitrateIndex; i++) {
			slotSprites[i].update(viewMatrix);
		}
		scrollSprite.update(viewMatrix);
		glowSprite.update(viewMatrix);
		dividerSprite.update(viewMatrix);

		// After activation the panel stops drawing, and nothing in this class makes it visible
		// again, though update keeps running.
		if (titleSprite.getState() == PlaybackConfig.ActiveState.ACTIVE) {
			titleSprite.setTexture(host.getUnlockOrLockIcon(true));
			settings.useGpu = true;
			visible = false;
			host.playClickSound();
		} else if (titleSprite.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
			titleSprite.setTexture(host.getUnlockOrLockIcon(true));
		} else if (titleSprite.getState() == PlaybackConfig.ActiveState.INACTIVE) {
			titleSprite.setTexture(host.getUnlockOrLockIcon(false));
		}

		// advance the sprite-sheet frame of the scroll arrow every second update
		if (tick % 2 == 0) {
			frameIndex++;
			// frameIndex is incremented before use, so the first shown cell is x 1. For frameIndex
			// 1 to 9 the row is 1 (y offset 0.5), for 10 to 19 it is 0 (offset 0), and then it
			// repeats, giving a 20-cell cycle. For example, frameIndex 13 yields offsets 0.3 and
			// 0.
			int x = frameIndex % frames;
			int y = (frameIndex / frames) % 2 == 0 ? 1 : 0;
			uvOffset[0] = x * uvOffset[2];
			uvOffset[1] = y * uvOffset[3];
		}
		scrollSprite.setTexCoords(uvOffset);
		tick++;
	}

	public void draw(float[] viewMatrix) {

		if (!visible) return;

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		glowSprite.getTransform().reset();
		glowSprite.getTransform().translate(slotGlowPos[0], slotGlowPos[1], slotGlowPos[2]);
		// Only the glow is rotated, 90 degrees about the x axis, turning it out of the plane the
		// other sprites are drawn in.
		glowSprite.getTransform().rotate(1, 0, 0, 90);
		glowSprite.draw(viewMatrix);

		titleSprite.getTransform().reset();
		titleSprite.getTransform().translate(slotTitlePos[0], slotTitlePos[1], slotTitlePos[2]);
		titleSprite.draw(viewMatrix);

		subSprite.getTransform().reset();
		subSprite.getTransform().translate(slotSubPos[0], slotSubPos[1], slotSubPos[2]);
		subSprite.draw(viewMatrix);

		logoSprite.getTransform().reset();
		logoSprite.getTransform().translate(slotLogoPos[0], slotLogoPos[1], slotLogoPos[2]);
		logoSprite.draw(viewMatrix);

		dividerSprite.getTransform().reset();
		dividerSprite.getTransform().translate(slotDividerPos[0], slotDividerPos[1], slotDividerPos[2]);
		dividerSprite.draw(viewMatrix);

		scrollSprite.getTransform().reset();
		scrollSprite.getTransform().translate(slotScrollPos[0], slotScrollPos[1], slotScrollPos[2]);
		scrollSprite.draw(viewMatrix);

		for (int i = 0; i < settings.bitrateIndex; i++) {
			slotSprites[i].getTransform().reset();
			slotSprites[i].getTransform().translate(slotLinePos[0], slotLinePos[1] - (i * 1.5f), slotLinePos[2]);
			slotSprites[i].draw(viewMatrix);
		}
		footerSprite.getTransform().reset();
		// The footer reuses the line size but has its own fixed position, so it does not move when
		// the line count changes.
		footerSprite.getTransform().translate(slotFooterPos[0], slotFooterPos[1], slotFooterPos[2]);
		footerSprite.draw(viewMatrix);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
}
