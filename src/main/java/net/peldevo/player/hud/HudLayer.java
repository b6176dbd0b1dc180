/*
 * Builds a fixed set of heads-up sprites from host textures, refreshes them from the shared
 * settings object, and draws them at layout positions over the scene. Each frame, update should
 * run before draw. update re-renders the clock and percent text textures when their values change
 * and chooses the marker texture. draw reads lastPercent to size the gauge. setVisible and
 * setSideVisible only gate drawing, not updating, and most sprites are drawn only while their
 * matching settings flag is set.
 */
package net.peldevo.player.hud;

import static net.peldevo.player.PlayerActivity.settings;
import static net.peldevo.player.layout.PlayerLayout.*;

import android.graphics.Paint;
import android.opengl.GLES20;

import java.util.Calendar;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;

public class HudLayer {

	private DwellButton bottomBar;
	private DwellButton leftSprite;
	private DwellButton flagSprite;
	private DwellButton clockSprite;
	private DwellButton barSprite;
	private DwellButton progressSprite;
	private DwellButton percentSprite;
	private DwellButton bonusSprite;
	private DwellButton loopSprite;
	private DwellButton repeatSprite;
	private DwellButton shuffleSprite;
	private DwellButton pauseSprite;
	private DwellButton stopSprite;
	private DwellButton endSprite;
	private DwellButton markerSprite;

	private GlTexture clockTexture;
	private GlTexture percentTexture;
	/**
	 * Holds the last rendered clock string; each update compares it with a fresh formatClock
	 * result, so the clock texture is redrawn only when the minute or the AM/PM label changes.
	 */
	private String clockText;
	/**
	 * Starts at -100 so the first update re-renders the percent text unless settings.bufferPercent
	 * is itself -100. draw also uses this value as the gauge scale, which would be -1 before that
	 * first update.
	 */
	private int lastPercent = -100;

	private VrUiResources host;
	/**
	 * Checked only by draw, so a hidden layer still updates its sprites and textures.
	 */
	private boolean visible = true;
	/**
	 * Gates only leftSprite in draw.
	 */
	private boolean sideVisible = true;

	/**
	 * Creates both text textures before the sprites that display them, because clockSprite and
	 * percentSprite take those texture objects at construction and later rendering writes into the
	 * same objects.
	 */
	public HudLayer(VrUiResources host) {

		this.host = host;
		clockText = formatClock();
		Paint paint = this.host.getTextPaint();
		paint.setColor(this.host.getColorDefault());
		// The clock texture is textMetrics[4] by textMetrics[0] and the percent texture is
		// textMetrics[7] wide. renderText reuses these sizes, so they stay fixed for the life of
		// the layer.
		clockTexture = TextRenderer.createText(clockText, paint, textMetrics[4], textMetrics[0], 0);
		// Starts empty; the first update whose settings.bufferPercent differs from lastPercent
		// fills it with text such as "42%".
		percentTexture = TextRenderer.createText("", paint, textMetrics[7], textMetrics[0], 0);

		bottomBar = new DwellButton(
				hudBottomBarSize[0], hudBottomBarSize[1],
				0, 0,
				this.host.getVolumeSize(), this.host.getHeaderLogo(), this.host.getShortcutPanel());
		flagSprite = new DwellButton(
				hudFlagSize[0], hudFlagSize[1],
				0, 0,
				this.host.getVolumeSize(), this.host.getHeaderLogoBar(), this.host.getShortcutPanel());
		clockSprite = new DwellButton(
				hudClockSize[0], hudClockSize[1],
				0, 0,
				this.host.getVolumeSize(), clockTexture, this.host.getShortcutPanel());
		leftSprite = new DwellButton(
				hudLeftSize[0], hudLeftSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getMoveControlText(), this.host.getShortcutPanel());

		barSprite = new DwellButton(
				hudBarSize[0], hudBarSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getBatteryIcon(), this.host.getShortcutPanel());
		progressSprite = new DwellButton(
				hudProgressSize[0], hudProgressSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getGaugeIcon(), this.host.getShortcutPanel());
		percentSprite = new DwellButton(
				hudPercentSize[0], hudPercentSize[1],
				0, 0,
				this.host.getControllerSize(), percentTexture, this.host.getShortcutPanel());
		bonusSprite = new DwellButton(
				hudBonusSize[0], hudBonusSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getBatteryChargeIcon(), this.host.getShortcutPanel());

		loopSprite = new DwellButton(
				hudLoopSize[0], hudLoopSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getWifiIcon(), this.host.getShortcutPanel());
		repeatSprite = new DwellButton(
				hudRepeatSize[0], hudRepeatSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getThreeGIcon(), this.host.getShortcutPanel());
		shuffleSprite = new DwellButton(
				hudShuffleSize[0], hudShuffleSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getLteIcon(), this.host.getShortcutPanel());
		pauseSprite = new DwellButton(
				hudPauseSize[0], hudPauseSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getNetworkOffIcon(), this.host.getShortcutPanel());
		stopSprite = new DwellButton(
				hudStopSize[0], hudStopSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getAirModeIcon(), this.host.getShortcutPanel());
		endSprite = new DwellButton(
				hudEndSize[0], hudEndSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getNoSimIcon(), this.host.getShortcutPanel());

		// Starts with the signal01 icon; update replaces it whenever one of the cacheEnabled,
		// hdrEnabled or prefetching blocks applies.
		markerSprite = new DwellButton(
				hudMarkerSize[0], hudMarkerSize[1],
				0, 0,
				this.host.getControllerSize(), this.host.getSignal01Icon(), this.host.getShortcutPanel());
	}

	/**
	 * Refreshes text textures, advances every sprite except leftSprite through its own update, and
	 * then picks the marker texture from settings.
	 */
	public void update(float[] viewMatrix) {
		// formatClock runs again inside the branch, so the stored string is the second reading,
		// not the one that was compared.
		if (clockText.compareTo(formatClock()) != 0) {
			clockText = formatClock();
			renderText(clockText, clockTexture);
		}
		if (settings.bufferPercent != lastPercent) {
			lastPercent = settings.bufferPercent;
			renderText(lastPercent + "%", percentTexture);
			// Re-assigns the same texture object after its contents were redrawn.
			percentSprite.setTexture(percentTexture);
		}
		bottomBar.update(viewMatrix);
		flagSprite.update(viewMatrix);
		clockSprite.update(viewMatrix);
		barSprite.update(viewMatrix);
		progressSprite.update(viewMatrix);
		percentSprite.update(viewMatrix);
		bonusSprite.update(viewMatrix);
		loopSprite.update(viewMatrix);
		repeatSprite.update(viewMatrix);
		shuffleSprite.update(viewMatrix);
		pauseSprite.update(viewMatrix);
		stopSprite.update(viewMatrix);
		endSprite.update(viewMatrix);
		markerSprite.update(viewMatrix);

		// The three blocks run in order and each can overwrite the marker texture, so prefetching
		// outranks hdrEnabled, which outranks cacheEnabled. For example, with cacheEnabled and
		// volumeLevel 3 plus prefetching and currentIndex 0, the marker ends on signal00. Values
		// of 4 or more all map to signal04, and a negative value leaves the texture as it was.
		if (settings.cacheEnabled && !settings.pictureInPicture && !settings.orientationLocked) {
			if (settings.volumeLevel >= 4) {
				markerSprite.setTexture(host.getSignal04Icon());
			} else if (settings.volumeLevel >= 3) {
				markerSprite.setTexture(this.host.getSignal03Icon());
			} else if (settings.volumeLevel >= 2) {
				markerSprite.setTexture(this.host.getSignal02Icon());
			} else if (settings.volumeLevel >= 1) {
				markerSprite.setTexture(this.host.getSignal01Icon());
			} else if (settings.volumeLevel >= 0) {
				markerSprite.setTexture(this.host.getSignal00Icon());
			}
		}
		if (settings.hdrEnabled && !settings.pictureInPicture && !settings.orientationLocked) {
			if (settings.retryCount >= 4) {
				markerSprite.setTexture(host.getSignal04Icon());
			} else if (settings.retryCount >= 3) {
				markerSprite.setTexture(this.host.getSignal03Icon());
			} else if (settings.retryCount >= 2) {
				markerSprite.setTexture(this.host.getSignal02Icon());
			} else if (settings.retryCount >= 1) {
				markerSprite.setTexture(this.host.getSignal01Icon());
			} else if (settings.retryCount >= 0) {
				markerSprite.setTexture(this.host.getSignal00Icon());
			}
		}
		if (settings.prefetching && !settings.pictureInPicture && !settings.orientationLocked) {
			if (settings.currentIndex >= 4) {
				markerSprite.setTexture(host.getSignal04Icon());
			} else if (settings.currentIndex >= 3) {
				markerSprite.setTexture(this.host.getSignal03Icon());
			} else if (settings.currentIndex >= 2) {
				markerSprite.setTexture(this.host.getSignal02Icon());
			} else if (settings.currentIndex >= 1) {
				markerSprite.setTexture(this.host.getSignal01Icon());
			} else if (settings.currentIndex >= 0) {
				markerSprite.setTexture(this.host.getSignal00Icon());
			}
		}
	}

	/**
	 * Gives every sprite the same alpha, settings.playbackSpeed. draw calls this each frame, so a
	 * change in that setting shows on the next draw.
	 */
	public void applyAlpha() {
		bottomBar.setAlpha(settings.playbackSpeed);
		leftSprite.setAlpha(settings.playbackSpeed);
		flagSprite.setAlpha(settings.playbackSpeed);
		clockSprite.setAlpha(settings.playbackSpeed);
		progressSprite.setAlpha(settings.playbackSpeed);
		barSprite.setAlpha(settings.playbackSpeed);
		bonusSprite.setAlpha(settings.playbackSpeed);
		percentSprite.setAlpha(settings.playbackSpeed);
		loopSprite.setAlpha(settings.playbackSpeed);
		repeatSprite.setAlpha(settings.playbackSpeed);
		shuffleSprite.setAlpha(settings.playbackSpeed);
		pauseSprite.setAlpha(settings.playbackSpeed);
		stopSprite.setAlpha(settings.playbackSpeed);
		endSprite.setAlpha(settings.playbackSpeed);
		markerSprite.setAlpha(settings.playbackSpeed);
	}

	/**
	 * Returns before touching GL state when hidden. Otherwise it turns depth testing off, so later
	 * sprites paint over earlier ones and over the scene, and turns it back on at the end. Each
	 * sprite's transform is reset before translating, so positions do not accumulate across
	 * frames.
	 */
	public void draw(float[] viewMatrix) {
		if (!visible) return;

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		applyAlpha();

		bottomBar.getTransform().reset();
		bottomBar.getTransform().translate(hudBottomBarPos[0], hudBottomBarPos[1], hudBottomBarPos[2]);
		bottomBar.draw(viewMatrix);

		if (sideVisible) {
			leftSprite.getTransform().reset();
			leftSprite.getTransform().translate(hudLeftPos[0], hudLeftPos[1], hudLeftPos[2]);
			leftSprite.draw(viewMatrix);
		}

		// The flag sprite, which getSidePanel exposes, appears only while settings.forceRefresh is
		// set.
		if (settings.forceRefresh) {
			flagSprite.getTransform().reset();
			flagSprite.getTransform().translate(hudFlagPos[0], hudFlagPos[1], hudFlagPos[2]);
			flagSprite.draw(viewMatrix);
		}

		clockSprite.getTransform().reset();
		clockSprite.getTransform().translate(hudClockPos[0], hudClockPos[1], hudClockPos[2]);
		clockSprite.draw(viewMatrix);
		progressSprite.getTransform().reset();
		progressSprite.getTransform().translate(hudProgressPos[0], hudProgressPos[1], hudProgressPos[2]);
		// scale the gauge horizontally by the percentage, anchored at its left edge
		progressSprite.getTransform().translate(-hudProgressSize[0] * 0.5f, 0, 0);
		// With lastPercent 75 the x scale is 0.75. A value above 100 stretches the gauge past its
		// layout width, and a negative one mirrors it.
		progressSprite.getTransform().scale(lastPercent / 100f, 1, 1);
		progressSprite.getTransform().translate(hudProgressSize[0] * 0.5f, 0, 0);
		progressSprite.draw(viewMatrix);
		barSprite.getTransform().reset();
		barSprite.getTransform().translate(hudBarPos[0], hudBarPos[1], hudBarPos[2]);
		barSprite.draw(viewMatrix);
		// The bonus sprite is drawn only while settings.sizeChanged is set.
		if (settings.sizeChanged) {
			bonusSprite.getTransform().reset();
			bonusSprite.getTransform().translate(hudBonusPos[0], hudBonusPos[1], hudBonusPos[2]);
			bonusSprite.draw(viewMatrix);
		}
		percentSprite.getTransform().reset();
		percentSprite.getTransform().translate(hudPercentPos[0], hudPercentPos[1], hudPercentPos[2]);
		percentSprite.draw(viewMatrix);


		// The pause sprite is drawn only while settings.networkAvailable is set.
		if (settings.networkAvailable) {
			pauseSprite.getTransform().reset();
			pauseSprite.getTransform().translate(hudPausePos[0], hudPausePos[1], hudPausePos[2]);
			pauseSprite.draw(viewMatrix);
		}
		if (settings.cacheEnabled) {
			loopSprite.getTransform().reset();
			loopSprite.getTransform().translate(hudLoopPos[0], hudLoopPos[1], hudLoopPos[2]);
			loopSprite.draw(viewMatrix);
			// The marker is drawn in each of these three blocks at the same position, so with two
			// of the flags set it is drawn twice. It is skipped under the same pictureInPicture
			// and orientationLocked conditions that update checks before changing its texture.
			if(!settings.pictureInPicture && !settings.orientationLocked) {
				markerSprite.getTransform().reset();
				markerSprite.getTransform().translate(hudMarkerPos[0], hudMarkerPos[1], hudMarkerPos[2]);
				markerSprite.draw(viewMatrix);
			}
		}
		if (settings.hdrEnabled) {
			repeatSprite.getTransform().reset();
			repeatSprite.getTransform().translate(hudRepeatPos[0], hudRepeatPos[1], hudRepeatPos[2]);
			repeatSprite.draw(viewMatrix);
			if(!settings.pictureInPicture && !settings.orientationLocked) {
				markerSprite.getTransform().reset();
				markerSprite.getTransform().translate(hudMarkerPos[0], hudMarkerPos[1], hudMarkerPos[2]);
				markerSprite.draw(viewMatrix);
			}
		}
		if (settings.prefetching) {
			shuffleSprite.getTransform().reset();
			shuffleSprite.getTransform().translate(hudShufflePos[0], hudShufflePos[1], hudShufflePos[2]);
			shuffleSprite.draw(viewMatrix);
			if(!settings.pictureInPicture && !settings.orientationLocked) {
				markerSprite.getTransform().reset();
				markerSprite.getTransform().translate(hudMarkerPos[0], hudMarkerPos[1], hudMarkerPos[2]);
				markerSprite.draw(viewMatrix);
			}
		}
		// The stop and end sprites appear under exactly the two flags that suppress the marker.
		if (settings.orientationLocked) {
			stopSprite.getTransform().reset();
			stopSprite.getTransform().translate(hudStopPos[0], hudStopPos[1], hudStopPos[2]);
			stopSprite.draw(viewMatrix);
		}
		if (settings.pictureInPicture) {
			endSprite.getTransform().reset();
			endSprite.getTransform().translate(hudEndPos[0], hudEndPos[1], hudEndPos[2]);
			endSprite.draw(viewMatrix);
		}

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	public void setVisible(boolean isVisible) {
		visible = isVisible;
	}

	/**
	 * Returns the flag sprite, which draw shows only while settings.forceRefresh is set.
	 */
	public DwellButton getSidePanel() {
		return flagSprite;
	}

	public void setSideVisible(boolean isVisible) {
		sideVisible = isVisible;
	}

	/**
	 * Recolors the host paint just before rendering, because LabelLayer.setText sets a text paint
	 * to white. If the host hands out one shared Paint, skipping this would leave HUD text in that
	 * color. The texture is redrawn at its own width and height, so its size never changes.
	 */
	public void renderText(String text, GlTexture texture) {
		Paint paint = host.getTextPaint();
		paint.setColor(host.getColorDefault());
		TextRenderer.updateTexture(texture, text, paint, texture.getWidth(), texture.getHeight(), 0);
	}

	/**
	 * Builds the host's AM or PM label followed by a space and a zero-padded 12-hour time.
	 * Calendar.HOUR runs 0 to 11, so 13:07 gives PM text plus " 01:07". PM hour 0 is rewritten as
	 * 12, so 12:30 gives " 12:30", but AM hour 0 stays, so 00:30 gives AM text plus " 00:30".
	 */
	public String formatClock() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int amPm = calendar.get(Calendar.AM_PM);
		boolean isAm = amPm == Calendar.AM;
		if (!isAm && hour == 0) {
			hour = 12;
		}
		String label = isAm ? host.getAmText() : host.getPmText();
		label += String.format(" %02d:%02d", hour, minute);
		return label;
	}
}
