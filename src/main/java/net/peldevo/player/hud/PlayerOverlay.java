/*
 * Builds the gaze-driven controls of a VR video player overlay and turns dwell on them into
 * changes in the shared PlayerActivity.settings, the system music volume and the player itself.
 * Each frame, updateButtons hit-tests every widget against a raw pointer position. It then reads
 * each widget's state: ACTIVE applies a step or toggle, INTERMEDIATE shows a highlighted texture,
 * and INACTIVE shows the normal one. draw lays the widgets out from PlayerLayout with depth
 * testing off, using the ratios that updateButtons, setPosition and setSeekPosition computed. A
 * seek runs across several frames: holding the seek handle mutes the stream once and locks a
 * target ratio, and leaving it calls resetVolumeState, which restores volume after a delay and
 * reapplies play or pause.
 */
package net.peldevo.player.hud;

import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.util.Log;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.talradex.MediaItem;
import net.vr.config.AppSettings;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.overlay.DwellTarget;

public class PlayerOverlay 
{
	// player module components
	private DwellTarget subtitleView = null;
	/**
	 * Drawn only while settings.frameWidth is nonzero, using the renderer's list text texture.
	 */
	private DwellButton recordButton = null;
	
	/**
	 * A hit on this button or on hoverPadTop drives the "center" highlight values. Its ACTIVE
	 * state raises settings.hasVideoTrack for that one frame.
	 */
	private DwellButton pauseButton = null;
	/**
	 * Toggles settings.repeatEnabled, but only while AppSettings.playbackMode is not stateOn;
	 * otherwise it is frozen at scale 0.3.
	 */
	private DwellButton loopButton = null;
	
	/**
	 * Replaces the whole track and control group in draw when settings.looping is true. Its
	 * texture is picked from the stream URL scheme.
	 */
	private DwellButton statusIcon = null;
	
	// interface module components
	private DwellButton rotateButton = null;
	/**
	 * Shows the duration texture that setDuration renders text into.
	 */
	private DwellButton mirrorButton = null;
	
	private DwellButton gestureButton = null;
	/**
	 * The seek handle. Reaching ACTIVE starts a seek. While seeking, its hit box is widened to
	 * trackFillSize and it is scaled 1.25 in draw; both are undone when the seek ends.
	 */
	private DwellButton seekBar = null;
	/**
	 * Background of the seek track, drawn at trackPosition.
	 */
	private DwellButton trackBack = null;
	/**
	 * Hit area wider than the track by trackFillSize[0]. It is transformed in draw but never
	 * drawn, and its hit result feeds rightTouched.
	 */
	private DwellButton trackFill = null;
	/**
	 * Hit target spanning the track. The x value of its hit result becomes currentRatio, the seek
	 * target.
	 */
	private DwellButton trackHandle = null;
	
	/**
	 * Its glow shows lockedRatio while seeking and positionRatio otherwise.
	 */
	private DwellButton progressBar = null;
	
	/**
	 * Steps settings.displayMode up by one, to at most 5, and sets the music stream volume from
	 * it.
	 */
	private DwellButton volumeUpButton = null;
	private DwellButton volumeDownButton = null;
	/**
	 * Its texture follows settings.displayMode. A hit on it or on hoverPadRight drives the "plus"
	 * highlight values.
	 */
	private DwellButton volumeIndicator= null;
	
	/**
	 * Drawn at the volume indicator position with the level-0 texture, just before
	 * volumeIndicator, so the indicator lands on top of it.
	 */
	private DwellButton resetButton= null;
	
	/**
	 * Steps settings.queueIndex within 0..10 and writes settings.gain as queueIndex / 10.
	 */
	private DwellButton brightnessUpButton = null;
	private DwellButton brightnessDownButton = null;
	private DwellButton brightnessIndicator = null;
	
	/**
	 * rewind, forward, skip and stop share transportButtonSize and get their base scale from the
	 * touch fields in updateButtons.
	 */
	private DwellButton rewindButton = null;
	private DwellButton forwardButton = null;
	/**
	 * Toggles settings.allowSkip, which also plays or pauses the player.
	 */
	private DwellButton shuffleButton = null;
	private DwellButton skipButton = null; 
	private DwellButton stopButton = null; 
	
	/**
	 * The four pads sit over the rewind, stop, forward and skip positions (see draw). A pad hit
	 * counts the same as a hit on the pause, brightness, loop or volume widget of its group.
	 */
	private DwellButton hoverPadTop = null;
	private DwellButton hoverPadDown = null;
	private DwellButton hoverPadLeft = null; 
	private DwellButton hoverPadRight = null; 
	
	/**
	 * Drawn only for STREAMING sources. Its glow is seekRatio.
	 */
	private DwellButton timeline= null;	
	
	// shadow behind the subtitle
	private DwellButton subtitleShadow = null;
	
	/**
	 * Source of every mesh, texture, shader and the text paint, and of the click sound.
	 */
	private VrUiResources renderer = null;
	
	// exposed state
	private boolean visible = true;
	/**
	 * True from the frame the seek handle turns ACTIVE until pointer contact with seekBar or
	 * trackFill is lost.
	 */
	private boolean seeking = false;
	/**
	 * Arms the one-time mute at the start of the next seek. It is set whenever a seek is not
	 * running and cleared once the stream has been muted.
	 */
	private boolean pendingVolumeRestore = false;
	
	/**
	 * Hit flags of seekBar and trackFill from the latest update. If either is false on a frame
	 * where seekBar is not ACTIVE, the seek ends.
	 */
	private boolean leftTouched = false;
	private boolean rightTouched = false;
	/**
	 * Set when a seek muted the stream. The first non-seeking frame afterwards performs the
	 * streaming jump and calls resetVolumeState, which needs it still true to schedule the volume
	 * restore.
	 */
	private boolean volumeWasAdjusted = false;
	
	// player ratio
	private float currentRatio = 0f;
	/**
	 * Copy of currentRatio taken on every seeking frame. It is used as the seek target and the
	 * handle position.
	 */
	private float lockedRatio = 0f;
	/**
	 * position / duration, set by setPosition. For example, 30000 / 120000 gives 0.25.
	 */
	private float positionRatio = 0f;
	
	/**
	 * setSeekPosition's position divided by the duration, shown as the timeline glow.
	 */
	private float seekRatio = 0f;
	
	private long position = 0;
	/**
	 * Starts at 1 so the ratio divisions stay finite before setDuration runs. A duration of 0
	 * passed in makes the float division give Infinity or NaN.
	 */
	private long duration = 1;
	
	// glow size
	private float pressedScale = 1.2f;
	/**
	 * The pressed/normal pairs below are what updateButtons copies into each highlight group.
	 */
	private float normalScale = 1.0f;
	
	/**
	 * Highlight values for the four hit groups: center is pause/top pad, down is loop/down pad, up
	 * is brightness indicator/left pad, plus is volume indicator/right pad.
	 */
	private float scaleCenter = 0f;
	private float scaleDown = 0f;
	private float scaleUp = 0f;
	private float scalePlus = 0f;
	
	/**
	 * Extra x/y scale applied in draw after positioning rewind and forward.
	 */
	private float volumeScale = 1.0f;
	private float brightnessScale = 1.0f;
	
	/**
	 * Extra x/y scale applied in draw after positioning stop and skip.
	 */
	private float volumeScaleHover = 1.0f;
	private float brightnessScaleHover = 1.0f;
	
	// glow alpha
	private float pressedAlpha = 1.0f;
	private float normalAlpha = 0.0f;
	
	/**
	 * Set to pressedAlpha (1.0) on a hit and to normalAlpha (0.0) otherwise.
	 */
	private float glowCenter = 0f;
	private float glowDown = 0f;
	private float glowUp = 0f;
	private float glowPlus = 0f;
	
	/**
	 * Passed to setScale of rewind, forward, stop and skip respectively at each updateButtons
	 * call.
	 */
	private float touchWidth = 1.00f;
	private float touchHeight = 1.00f;
	private float touchOffsetX = 1.00f;
	private float touchOffsetY = 1.00f;
	
	/**
	 * Size values: sizeStep (0.1) for a hit, sizeSmall (0.04) otherwise.
	 */
	private float sizeStep = 0.1f;
	private float sizeSmall = 0.04f;
	
	/**
	 * Both are 0.4, so each alpha group ends at 0.4 whichever branch runs.
	 */
	private float fadeFast = 0.4f;
	private float fadeSlow = 0.4f;

	/**
	 * Written by updateButtons for each group. They start at 1 until the first update.
	 */
	private float sizeCenter = 1f;
	private float sizeDown = 1f;
	private float sizeUp = 1f;
	private float sizePlus = 1f;
	
	private float alphaCenter = 1f;
	private float alphaDown = 1f;
	private float alphaUp = 1f;
	private float alphaPlus = 1f;
	
	/**
	 * Last text rendered into the position texture. setPosition skips re-rendering while the
	 * formatted time is unchanged.
	 */
	public String lastText = "";
	public String currentText = "";
	
	// playback mode values compared with AppSettings.playbackMode
	private int stateIdle = 0;
	/**
	 * When AppSettings.playbackMode equals stateOn, the loop button is disabled and shrunk.
	 */
	private int stateOn = 1;
	private int stateIntermediate = 2;
	
	/**
	 * Used to set and read the STREAM_MUSIC volume for the volume steps, the seek mute and the
	 * delayed restore.
	 */
	private AudioManager audioManager;
	
	/**
	 * Colour drawText applies to the paint. Callers set it just before drawing: white for the
	 * position, and a decoder-dependent colour for the duration.
	 */
	private int textColor;
	
	/**
	 * Builds every widget at zero offset with its mesh, starting texture and shader from the
	 * renderer. Positions are applied later by draw. It also sets up animation, pulse and
	 * hold/release counts, and derives settings.queueIndex from settings.gain.
	 */
	public PlayerOverlay
	(
		VrUiResources rndr,
		
		AudioManager am
	)
	{

		// Both must be assigned first, because every widget constructor below reads textures and
		// meshes from renderer.
		renderer = rndr;
		audioManager = am;
		
		// interior
		pauseButton = new DwellButton(0.28f, 0.28f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getListIcon(false), renderer.getShortcutPanel());
		
		loopButton = new DwellButton(0.28f, 0.28f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getLoopTexture(false), renderer.getShortcutPanel());
		
 		shuffleButton = new DwellButton(0.2f, 0.2f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getShuffleActiveTexture(false), renderer.getShortcutPanel());

		recordButton = new DwellButton(PlayerLayout.recordButtonSize[0], PlayerLayout.recordButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getListText(), renderer.getShortcutPanel());
				
		gestureButton = new DwellButton(PlayerLayout.gestureButtonSize[0], PlayerLayout.gestureButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getGestureTexture(), renderer.getShortcutPanel());
				
		// seek forms
		seekBar = new DwellButton(PlayerLayout.seekHandleSize[0], PlayerLayout.seekHandleSize[1], 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getSeekHandleTexture(false), renderer.getShortcutPanel());
		
		// track for the seek
		trackBack = new DwellButton(PlayerLayout.trackSize[0], PlayerLayout.trackSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getTrackTexture(), renderer.getShortcutPanel());
		// fill (image)
		trackFill = new DwellButton(PlayerLayout.trackSize[0]+PlayerLayout.trackFillSize[0], PlayerLayout.trackFillSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getTrackTexture(), renderer.getShortcutPanel());
		// handle (target)
		trackHandle = new DwellButton(PlayerLayout.trackSize[0], PlayerLayout.trackFillSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getTrackTexture(), renderer.getShortcutPanel());
		
		// timeline
		timeline = new DwellButton(PlayerLayout.trackSize[0], PlayerLayout.trackSize[1]*2f, 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getTimelineTexture(), renderer.getShortcutPanel());
		// buffer (image)
		progressBar = new DwellButton(PlayerLayout.trackSize[0], PlayerLayout.trackSize[1]*2f, 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getProgressTexture(false), renderer.getShortcutPanel());
		
		// Shows the position texture that setPosition renders the current time into.
		rotateButton = new DwellButton(PlayerLayout.timeLabelSize[0], PlayerLayout.timeLabelSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getPositionTextTexture(), renderer.getShortcutPanel());
		mirrorButton = new DwellButton(PlayerLayout.timeLabelSize[0], PlayerLayout.timeLabelSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getDurationTextTexture(), renderer.getShortcutPanel());
		
		// brightness and volume
		volumeIndicator = new DwellButton(PlayerLayout.volumeIndicatorSize[0], PlayerLayout.volumeIndicatorSize[1], 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getVolumeLevelTexture(PlayerActivity.settings.displayMode), renderer.getShortcutPanel());
		
		// center indicator
		resetButton = new DwellButton(PlayerLayout.volumeIndicatorSize[0], PlayerLayout.volumeIndicatorSize[1], 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getVolumeLevelTexture(0), renderer.getShortcutPanel());	
		
		// The volume and brightness step buttons all use a fixed 0.14 square instead of a
		// PlayerLayout size.
		volumeUpButton = new DwellButton(0.14f, 0.14f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getVolumeUpTexture(false), renderer.getShortcutPanel());
		volumeDownButton = new DwellButton(0.14f, 0.14f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getVolumeDownTexture(false), renderer.getShortcutPanel());
		
		// Truncating conversion, e.g. gain 0.5 gives index 5. The brightness buttons then step the
		// index between 0 and 10 and write gain back as index / 10.
		PlayerActivity.settings.queueIndex = (int)(PlayerActivity.settings.gain * 10);
		brightnessIndicator = new DwellButton(PlayerLayout.brightnessIndicatorSize[0], PlayerLayout.brightnessIndicatorSize[1], 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getBrightnessLevelTexture(PlayerActivity.settings.queueIndex), renderer.getShortcutPanel());
		
		brightnessUpButton = new DwellButton(0.14f, 0.14f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getBrightnessUpTexture(false), renderer.getShortcutPanel());
		brightnessDownButton = new DwellButton(0.14f, 0.14f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getBrightnessDownTexture(false), renderer.getShortcutPanel());
		
		// relative raw values
		rewindButton = new DwellButton(PlayerLayout.transportButtonSize[0], PlayerLayout.transportButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getRewindTexture(), renderer.getShortcutPanel());
		forwardButton = new DwellButton(PlayerLayout.transportButtonSize[0], PlayerLayout.transportButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getForwardTexture(), renderer.getShortcutPanel());
		
		// relative raw values
		skipButton = new DwellButton(PlayerLayout.transportButtonSize[0], PlayerLayout.transportButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getSkipTexture(), renderer.getShortcutPanel());
		stopButton = new DwellButton(PlayerLayout.transportButtonSize[0], PlayerLayout.transportButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getStopTexture(), renderer.getShortcutPanel());
		
		// relative raw values
		statusIcon = new DwellButton(PlayerLayout.transportButtonSize[0], PlayerLayout.transportButtonSize[1], 0.0f, 0.0f, renderer.getLabelMesh(), renderer.getGameSourceTexture(), renderer.getShortcutPanel());
		
		// The pointer bubble is a DwellTarget with the subtitle shader. draw shows it above the
		// track at currentRatio during a seek.
		subtitleView = new DwellTarget(PlayerLayout.subtitleSize[0], PlayerLayout.subtitleSize[1], 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getDefaultThumbnail(), renderer.getSubtitleShader());
		// subtitle shadow
		subtitleShadow = new DwellButton(PlayerLayout.subtitleSize[0]*1.05f, PlayerLayout.subtitleSize[1]*1.05f, 0.0f, 0.0f, renderer.getButtonMesh(), renderer.getSubtitleShadowTexture(), renderer.getShortcutPanel());

		// The pads have nonzero offsets (0.4) and reuse the rewind texture, but draw only
		// positions them and never draws them.
		hoverPadTop = new DwellButton(0.28f, 0.28f, 0.4f, 0.4f, renderer.getLabelMesh(), renderer.getRewindTexture(), renderer.getShortcutPanel());
		hoverPadDown = new DwellButton(0.28f, 0.28f, 0.4f, 0.4f, renderer.getLabelMesh(), renderer.getRewindTexture(), renderer.getShortcutPanel());
		hoverPadLeft = new DwellButton(0.28f, 0.28f, 0.4f, 0.4f, renderer.getLabelMesh(), renderer.getRewindTexture(), renderer.getShortcutPanel());
 		hoverPadRight = new DwellButton(0.28f, 0.28f, 0.4f, 0.4f, renderer.getLabelMesh(), renderer.getRewindTexture(), renderer.getShortcutPanel());
		
		// looping values
		loopButton.setAnimate(true);
		shuffleButton.setAnimate(true);
		
		// The seek handle pulses while idle. updateButtons switches this off during a seek and
		// back on afterwards.
		seekBar.setPulse(true);
		
		brightnessUpButton.setAnimate(true);
	 
		brightnessDownButton.setAnimate(true);
				
		volumeUpButton.setAnimate(true);
		volumeDownButton.setAnimate(true);
		
		// The seek handle uses 36 hold and 36 release frames, more than the 24 hold and 0 release
		// frames of the step buttons below.
		seekBar.setHoldFrames(36);
		seekBar.setReleaseFrames(36);
	
		// fade duration
		brightnessUpButton.setHoldFrames(24);
		// A release count of 0 for the step buttons, with the same pattern repeated for each of
		// the four.
		brightnessUpButton.setReleaseFrames(0);
		
		// fade duration
		brightnessDownButton.setHoldFrames(24);
		brightnessDownButton.setReleaseFrames(0);
		
		// fade duration
		volumeUpButton.setHoldFrames(24);
		volumeUpButton.setReleaseFrames(0);
		
		// fade duration
		volumeDownButton.setHoldFrames(24);
		volumeDownButton.setReleaseFrames(0);
	
		brightnessUpButton.setHoldFrames(24);
		brightnessUpButton.setReleaseFrames(0);
	
		brightnessDownButton.setHoldFrames(24);
		brightnessDownButton.setReleaseFrames(0);
	}
	
	// manages overlay interactions
	public void updateButtons
	(
		// raw coordinates of the touch point
		float rawPos[],
		// needed to talk to player
		MediaItem player
	)
	{
		// respond to interactions
		if (pauseButton.update(rawPos) || hoverPadTop.update(rawPos))
		{
			// A hit uses the pressed set: scale 1.2, glow 1.0, size 0.1. Because of ||,
			// hoverPadTop is only updated on frames where pauseButton.update returned false; the
			// same applies to the pad in each of the next three groups.
			scaleCenter = pressedScale;
			glowCenter = pressedAlpha;
			alphaCenter = fadeFast;
			sizeCenter = sizeStep;
		}
		else
		{
			// No hit restores the normal set: scale 1.0, glow 0.0, size 0.04.
			scaleCenter = normalScale;
			glowCenter = normalAlpha;
			alphaCenter = fadeSlow;
			sizeCenter = sizeSmall;
		}
		
		// respond to interactions
		if (loopButton.update(rawPos) || hoverPadDown.update(rawPos))
		{
			// The loop button and hoverPadDown drive the "down" highlight values in the same way.
			scaleDown = pressedScale;
			glowDown = pressedAlpha;
			alphaDown = fadeFast;
			sizeDown = sizeStep;
		}
		else
		{
			scaleDown = normalScale;
			glowDown = normalAlpha;
			alphaDown = fadeSlow;
			sizeDown = sizeSmall;
		}
		
		// respond to interactions
		if (brightnessIndicator.update(rawPos)  || hoverPadLeft.update(rawPos))
		{
			// The brightness indicator and hoverPadLeft drive the "up" values.
			scaleUp = pressedScale;
			glowUp = pressedAlpha;
			alphaUp = fadeFast;
			sizeUp = sizeStep;
		}
		else
		{
			scaleUp = normalScale;
			glowUp = normalAlpha;
			alphaUp = fadeSlow;
			sizeUp = sizeSmall;
 
		}
		
		// respond to interactions
		if (volumeIndicator.update(rawPos)  || hoverPadRight.update(rawPos) )
		{
			// The volume indicator and hoverPadRight drive the "plus" values.
			scalePlus = pressedScale;
			glowPlus = pressedAlpha;
			alphaPlus = fadeFast;
			sizePlus = sizeStep;
		}
		else
		{
			scalePlus = normalScale;
			glowPlus = normalAlpha;
			alphaPlus = fadeSlow;
			sizePlus = sizeSmall;
		}
		
		// All four touch fields are 1.0. forwardButton's scale is set again further down, at 1.0
		// or 0.3, and that later call is the one left in place for the frame.
		rewindButton.setScale(touchWidth);
		forwardButton.setScale(touchHeight);
		stopButton.setScale(touchOffsetX);
		skipButton.setScale(touchOffsetY);
		
		// update runs on every remaining widget here, before any of the getState() checks further
		// down.
		shuffleButton.update(rawPos);
		
		rotateButton.update(rawPos);
		rotateButton.update(rawPos);
		
		volumeUpButton.update(rawPos);
		volumeDownButton.update(rawPos);
		
		brightnessUpButton.update(rawPos);
		brightnessDownButton.update(rawPos);
		
		rewindButton.update(rawPos);
		forwardButton.update(rawPos);
		
		skipButton.update(rawPos);
		stopButton.update(rawPos);
		
		progressBar.update(rawPos);
		
		// These two hit results decide when a running seek ends.
		leftTouched = seekBar.update(rawPos);
		rightTouched = trackFill.update(rawPos);
		
		subtitleView.update(rawPos);
		gestureButton.update(rawPos);
		recordButton.update(rawPos);
		statusIcon.update(rawPos);
		
		// Cleared on every call, so the flag is true only on a frame where the pause button is
		// ACTIVE and trace is off.
		PlayerActivity.settings.hasVideoTrack = false;
		
		// When settings.trace is true, the pause button stops animating and is shrunk to 0.3, and
		// its state is not acted on.
		if (PlayerActivity.settings.trace == false)
		{
			// animate the button
			pauseButton.setAnimate(true);
		 	
			// ACTIVE raises the one-frame flag, shows the normal icon and plays the click.
			if (pauseButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
			{

				PlayerActivity.settings.hasVideoTrack = true;
				pauseButton.setTexture(renderer.getListIcon(false));
		
				renderer.playClickSound();
			}
			else if(pauseButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
	 		{
				// INTERMEDIATE shows the highlighted icon variant.
				pauseButton.setTexture(renderer.getListIcon(true));
			}
			else if	
			(
					pauseButton.getState() == PlaybackConfig.ActiveState.INACTIVE
			)
			{
				pauseButton.setTexture(renderer.getListIcon(false));
			}
		}
		else
		{
			pauseButton.setAnimate(false);
			pauseButton.setScale(0.3f);
		}
		
		// The texture is chosen from displayMode before the volume buttons below change it, so a
		// step shows on the indicator from the next frame.
		volumeIndicator.setTexture(renderer.getVolumeLevelTexture(PlayerActivity.settings.displayMode));
		
		if (volumeUpButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			
			// displayMode is capped at 5. layoutMode becomes displayMode × 20, a 0..100 value that
			// resetVolumeState divides by 100.
			if (PlayerActivity.settings.displayMode < 5)
			{
				++PlayerActivity.settings.displayMode;
			}
			
			PlayerActivity.settings.layoutMode = PlayerActivity.settings.displayMode * 20;
			volumeUpButton.setTexture(renderer.getVolumeUpTexture(true));
			// Volume = displayMode / 5 of the stream maximum, truncated. For example, mode 3 with
			// a maximum of 15 gives (3 / 5) × 15 = 9.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)((PlayerActivity.settings.displayMode / 5f) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
	 
			renderer.playClickSound();
			
		}
		else if (volumeUpButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
		{
	 		volumeUpButton.setTexture(renderer.getVolumeUpTexture(true));
		}
		else if (volumeUpButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
		{
	 		volumeUpButton.setTexture(renderer.getVolumeUpTexture(false));
		}
		
		if (volumeDownButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			
			// displayMode never goes below 0. At 0 the stream volume is set to 0.
			if (PlayerActivity.settings.displayMode > 0)
			{
				--PlayerActivity.settings.displayMode;
			}
			
			PlayerActivity.settings.layoutMode = PlayerActivity.settings.displayMode * 20;
			volumeDownButton.setTexture(renderer.getVolumeDownTexture(true));
			
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)((PlayerActivity.settings.displayMode / 5f) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
 
			renderer.playClickSound();
		}
		else if (volumeDownButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
		{
				volumeDownButton.setTexture(renderer.getVolumeDownTexture(true));
		}
		else if (volumeDownButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
		{
				volumeDownButton.setTexture(renderer.getVolumeDownTexture(false));
		}
		
		// Same pattern as volume, driven by settings.queueIndex.
		brightnessIndicator.setTexture(renderer.getBrightnessLevelTexture(PlayerActivity.settings.queueIndex));
		if (brightnessUpButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			
			// The index is capped at 10. gain becomes index / 10, e.g. 7 gives 0.7.
			if (PlayerActivity.settings.queueIndex < 10)
			{
				++PlayerActivity.settings.queueIndex;
			}
			
			brightnessUpButton.setTexture(renderer.getBrightnessUpTexture(true));
			
			PlayerActivity.settings.gain = PlayerActivity.settings.queueIndex / 10f;
			
			renderer.playClickSound();
		}
		else if (brightnessUpButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
		{
			brightnessUpButton.setTexture(renderer.getBrightnessUpTexture(true));
		}
		else if (brightnessUpButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
		{
	 		brightnessUpButton.setTexture(renderer.getBrightnessUpTexture(false));
		}
		
		if (brightnessDownButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			
			// The index never goes below 0, so gain stays within 0..1.
			if (PlayerActivity.settings.queueIndex > 0)
			{
				--PlayerActivity.settings.queueIndex;
			}
			
 			brightnessDownButton.setTexture(renderer.getBrightnessDownTexture(true));
		
			PlayerActivity.settings.gain = PlayerActivity.settings.queueIndex / 10f;
			
			renderer.playClickSound();
		}
		else if (brightnessDownButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
		{
			brightnessDownButton.setTexture(renderer.getBrightnessDownTexture(true));
		}
		else if (brightnessDownButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
		{
	 		brightnessDownButton.setTexture(renderer.getBrightnessDownTexture(false));
		}
		
		// The loop control works only when playbackMode is not stateOn. In that case forwardButton
		// is reset to full scale.
		if (AppSettings.playbackMode != stateOn)
		{
			// edit the looping button
			loopButton.setAnimate(true);
			forwardButton.setScale(1.0f);
			
			// process user interactions
			if (loopButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
			{
				// store the new looping state
				PlayerActivity.settings.repeatEnabled = !PlayerActivity.settings.repeatEnabled;
				
				// The texture follows the value just toggled, so it matches on the same frame.
				if (PlayerActivity.settings.repeatEnabled)
				{
					loopButton.setTexture(renderer.getLoopTexture(true));
				}
				else
				{
					loopButton.setTexture(renderer.getLoopTexture(false));
				}
				
				renderer.playClickSound();
			}
			else if (loopButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
			{
				// While dwelling, the "on" texture is shown regardless of repeatEnabled.
				loopButton.setTexture(renderer.getLoopTexture(true));
			}
			else if (loopButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
			{
				// set the correct texture
				if (PlayerActivity.settings.repeatEnabled)
				{
					loopButton.setTexture(renderer.getLoopTexture(true));
				}
				else
				{
					loopButton.setTexture(renderer.getLoopTexture(false));
				}
			}
		}
		else
		{
			// Disabled mode: no animation, and both the loop and forward buttons are shrunk to
			// 0.3.
			loopButton.setAnimate(false);
			loopButton.setScale(0.3f);
			forwardButton.setScale(0.3f);
			
		}
		
		// Toggling allowSkip also plays the player when true and pauses it when false.
		if (shuffleButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			// store the new state
			PlayerActivity.settings.allowSkip = !PlayerActivity.settings.allowSkip;
			
			// The texture is updated before the player call, from the freshly toggled value.
			if (PlayerActivity.settings.allowSkip)
			{
				shuffleButton.setTexture(renderer.getShuffleActiveTexture(false));
			}
			else
			{
				shuffleButton.setTexture(renderer.getShuffleInactiveTexture(false));
			}
			
			// player is dereferenced here without a null check, so callers must pass a non-null
			// player whenever the shuffle button can reach ACTIVE.
			if (PlayerActivity.settings.allowSkip == true)
			{
				player.getPlayer().play();
			}
			else
			{
				player.getPlayer().pause();
			}
			
			renderer.playClickSound();
		}
		else if (shuffleButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
		{
			// Dwell shows the highlighted variant of whichever texture matches allowSkip.
			if (PlayerActivity.settings.allowSkip)
			{
				shuffleButton.setTexture(renderer.getShuffleActiveTexture(true));
			}
			else
			{
				shuffleButton.setTexture(renderer.getShuffleInactiveTexture(true));
			}
		}
		else if (shuffleButton.getState() == PlaybackConfig.ActiveState.INACTIVE)
		{
			// set the correct texture
	 		if (PlayerActivity.settings.allowSkip)
			{
				shuffleButton.setTexture(renderer.getShuffleActiveTexture(false));
			}
			else
			{
				shuffleButton.setTexture(renderer.getShuffleInactiveTexture(false));
			}
		}
		
		/**
		 * handle seeking and pending transport changes
		 */
		
		// record the relative handle position for the seek
		if (trackHandle.update(rawPos))
		{
			// Changed only on frames where the handle target is hit, so the last value is kept
			// otherwise. draw places the bubble at (currentRatio − 0.5) × trackSize[0] from
			// trackPosition.
			currentRatio = trackHandle.getHitBox().getResult()[0];
		}
		
		// Once started, a seek continues on later frames as long as both seekBar and trackFill
		// stay hit, even after seekBar leaves ACTIVE. Losing either ends it and arms the mute for
		// the next seek.
		if (seekBar.getState() == PlaybackConfig.ActiveState.ACTIVE)
		{
			seeking = true;
		}
		else if (leftTouched == false || rightTouched == false)
		{
		 
			seeking = false;
			pendingVolumeRestore = true;
		}
		
		// now seek ratio depends on seeking state
		if (seeking)
		{
			// during seeking state
			lockedRatio = currentRatio;
			
			// lock the progress bar
			progressBar.setTexture(renderer.getProgressTexture(true));
			// The progress bar switches to its seek texture and shows the locked target instead of
			// the playback position.
			progressBar.setGlow(lockedRatio);
			
			// The pulse stops and the handle's hit box is enlarged to trackFillSize. The else
			// branch restores both.
			seekBar.setPulse(false);
			
			// morph button to target mode
			seekBar.getHitBox().setSize(PlayerLayout.trackFillSize[0], PlayerLayout.trackFillSize[1]);
		}
		else
		{
			// now store the progress value
			progressBar.setTexture(renderer.getProgressTexture(false));
			// Outside a seek, the progress bar shows the playback position from setPosition.
			progressBar.setGlow(positionRatio);
			
			seekBar.setPulse(true);
			seekBar.getHitBox().resetSize();
			
		}
		
		// send seeking information to the player
		if (seeking)
		{
		 	// reconnecting stays true for the whole seek. loudness carries the target ratio used
		 	// by both seekTo calls.
		 	PlayerActivity.settings.reconnecting = true;
			PlayerActivity.settings.loudness = lockedRatio;
			
			if (PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL)
			{
					// Local sources pause and seek on every seeking frame to duration × ratio,
					// e.g. 120000 ms × 0.25 = 30000 ms.
					player.getPlayer().pause();
				
					player.getPlayer().seekTo((int)(player.getPlayer().getDuration() * PlayerActivity.settings.loudness));
			}
			
			// mute while seeking
			if (pendingVolumeRestore)
			{			
				// Mutes once per seek. Clearing pending prevents repeats, and volumeWasAdjusted
				// marks that a restore is owed.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				pendingVolumeRestore = false;
				volumeWasAdjusted = true;
			}
		}
		else if (volumeWasAdjusted == true)
		{
			// perform the jump when streaming
			if (PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING)
			{
					// Streaming sources jump only once, on the first frame after the seek ends,
					// using the last loudness value.
					player.getPlayer().seekTo((int)(player.getPlayer().getDuration() * PlayerActivity.settings.loudness));
			}
			
			// now restore system to normal
			resetVolumeState(player);
			// Cleared only after resetVolumeState, because that method checks the flag to decide
			// whether to schedule the volume restore.
			volumeWasAdjusted = false;
		}
		
		// status icon depends on the source type
		if (AppSettings.streamUrl.startsWith("rtsp://"))
		{
			statusIcon.setTexture(renderer.getStreamSourceTexture());
		}
		else if (AppSettings.streamUrl.startsWith("game://"))
		{
			statusIcon.setTexture(renderer.getGameSourceTexture());
		}
		
		// The timeline glow is seekRatio, which only setSeekPosition changes.
		timeline.setGlow(seekRatio);
	}
	
	// ends seeking and restores volume and playback state
	public void resetVolumeState
	(
			MediaItem player
	)
	{
		// Called when a seek ends, or by the caller directly. It clears the seek flags and re-arms
		// the mute for the next seek.
		PlayerActivity.settings.reconnecting = false;
		seeking = false;
		pendingVolumeRestore = true;

		// restore the volume after a short delay
		if (volumeWasAdjusted)
		{
			// The restore runs on a separate thread so the 500 ms wait does not block the caller.
			Thread th = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(500);
						// The volume comes from layoutMode, which the volume buttons keep at
						// displayMode × 20. For example, layoutMode 60 with a maximum of 15 gives
						// 0.6 × 15 = 9.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)((PlayerActivity.settings.layoutMode / 100f) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
					}
					catch(Throwable oops)
					{
						// Any failure in the sleep or the volume call is only logged, and the
						// volume stays as it was.
						Log.v("","Exception in checkDuplicatedRunningThread.");
					}
			 
				}
			});
			
			// Minimum priority; the thread ends after its single restore.
			th.setPriority(Thread.MIN_PRIORITY);
			th.start();
		}
		
		// A null player still gets the volume restore, but the play/pause step below is skipped.
		if (player == null)
		{
			return;
		}
		
		// Same rule as the shuffle toggle: allowSkip true means playing, false means paused.
		if (PlayerActivity.settings.allowSkip)
		{
			// Playback state is reapplied from allowSkip after the seek, which had paused local
			// sources.
			player.getPlayer().play();
		}
		else
		{
			player.getPlayer().pause();
		}
	}
	
	// draw menu
	public void draw
	(
		float[] v
	)
	{
		
		// A hidden overlay returns before touching the depth-test state.
		if (!visible)
		{
			return;
		}
		
	 	// Depth testing is off for the whole overlay and switched back on at the end. No return
	 	// statement sits between the two.
	 	GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	  
		// Each widget's transform is reset, scaled by 2 and translated to its PlayerLayout
		// position every frame, so no transform carries over between frames.
		pauseButton.getTransform().reset();
		pauseButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		pauseButton.getTransform().translate(PlayerLayout.pauseButtonPosition[0], PlayerLayout.pauseButtonPosition[1], PlayerLayout.pauseButtonPosition[2]);
		
		pauseButton.draw(v);
		
		loopButton.getTransform().reset();
		loopButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		loopButton.getTransform().translate(PlayerLayout.loopButtonPosition[0], PlayerLayout.loopButtonPosition[1], PlayerLayout.loopButtonPosition[2]);
		
		loopButton.draw(v);
		
		// Drawn before volumeIndicator at the same position, so the indicator is drawn over it.
		resetButton.getTransform().reset();
		resetButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		resetButton.getTransform().translate(PlayerLayout.volumeIndicatorPosition[0], PlayerLayout.volumeIndicatorPosition[1], PlayerLayout.volumeIndicatorPosition[2]);
		
		resetButton.draw(v);
		
		// volume controls
		
		volumeUpButton.getTransform().reset();
		volumeUpButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		volumeUpButton.getTransform().translate(PlayerLayout.volumeUpPosition[0], PlayerLayout.volumeUpPosition[1], PlayerLayout.volumeUpPosition[2]);
		volumeUpButton.draw(v);
		
		volumeDownButton.getTransform().reset();
		volumeDownButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		volumeDownButton.getTransform().translate(PlayerLayout.volumeDownPosition[0], PlayerLayout.volumeDownPosition[1], PlayerLayout.volumeDownPosition[2]);
		volumeDownButton.draw(v);
		
		volumeIndicator.getTransform().reset();
		volumeIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
		volumeIndicator.getTransform().translate(PlayerLayout.volumeIndicatorPosition[0], PlayerLayout.volumeIndicatorPosition[1], PlayerLayout.volumeIndicatorPosition[2]);
		volumeIndicator.draw(v);
		
		// brightness controls
		
		brightnessUpButton.getTransform().reset();
		brightnessUpButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		brightnessUpButton.getTransform().translate(PlayerLayout.brightnessUpPosition[0], PlayerLayout.brightnessUpPosition[1], PlayerLayout.brightnessUpPosition[2]);
		brightnessUpButton.draw(v);
		
		brightnessDownButton.getTransform().reset();
		brightnessDownButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		brightnessDownButton.getTransform().translate(PlayerLayout.brightnessDownPosition[0], PlayerLayout.brightnessDownPosition[1], PlayerLayout.brightnessDownPosition[2]);
		brightnessDownButton.draw(v); 
		
		brightnessIndicator.getTransform().reset();
		brightnessIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
		brightnessIndicator.getTransform().translate(PlayerLayout.brightnessIndicatorPosition[0], PlayerLayout.brightnessIndicatorPosition[1], PlayerLayout.brightnessIndicatorPosition[2]);
		brightnessIndicator.draw(v); 
		
		stopButton.getTransform().reset();
		stopButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		stopButton.getTransform().translate(PlayerLayout.stopButtonPosition[0], PlayerLayout.stopButtonPosition[1], PlayerLayout.stopButtonPosition[2]);
		// The extra scale is applied after translate, separately from the base scale of 2.
		stopButton.getTransform().scale(volumeScaleHover, volumeScaleHover, 1.0f);
		stopButton.draw(v); 
		
		rewindButton.getTransform().reset();
		rewindButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		rewindButton.getTransform().translate(PlayerLayout.rewindButtonPosition[0], PlayerLayout.rewindButtonPosition[1], PlayerLayout.rewindButtonPosition[2]);
		rewindButton.getTransform().scale(volumeScale, volumeScale, 1.0f);
		rewindButton.draw(v); 
		
		forwardButton.getTransform().reset();
		forwardButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		forwardButton.getTransform().translate(PlayerLayout.forwardButtonPosition[0], PlayerLayout.forwardButtonPosition[1], PlayerLayout.forwardButtonPosition[2]);
		forwardButton.getTransform().scale(brightnessScale, brightnessScale, 1.0f);
		forwardButton.draw(v); 
		
		skipButton.getTransform().reset();
		skipButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		skipButton.getTransform().translate(PlayerLayout.skipButtonPosition[0], PlayerLayout.skipButtonPosition[1], PlayerLayout.skipButtonPosition[2]);
		skipButton.getTransform().scale(brightnessScaleHover, brightnessScaleHover, 1.0f);
		skipButton.draw(v); 
		
		// the hover pads are positioned but not drawn
		
		hoverPadLeft.getTransform().reset();
		// The pad transforms mirror the buttons they sit over: left on stop, top on rewind, down
		// on forward, right on skip.
		hoverPadLeft.getTransform().scale(2.0f, 2.0f, 2.0f);
		hoverPadLeft.getTransform().translate(PlayerLayout.stopButtonPosition[0], PlayerLayout.stopButtonPosition[1], PlayerLayout.stopButtonPosition[2]);
		
		hoverPadTop.getTransform().reset();
		hoverPadTop.getTransform().scale(2.0f, 2.0f, 2.0f);
		hoverPadTop.getTransform().translate(PlayerLayout.rewindButtonPosition[0], PlayerLayout.rewindButtonPosition[1], PlayerLayout.rewindButtonPosition[2]);
		
		hoverPadDown.getTransform().reset();
		hoverPadDown.getTransform().scale(2.0f, 2.0f, 2.0f);
		hoverPadDown.getTransform().translate(PlayerLayout.forwardButtonPosition[0], PlayerLayout.forwardButtonPosition[1], PlayerLayout.forwardButtonPosition[2]);
		
		hoverPadRight.getTransform().reset();
		hoverPadRight.getTransform().scale(2.0f, 2.0f, 2.0f);
		hoverPadRight.getTransform().translate(PlayerLayout.skipButtonPosition[0], PlayerLayout.skipButtonPosition[1], PlayerLayout.skipButtonPosition[2]);
		
		// settings.looping false shows the full track, time and gesture group. True shows only the
		// status icon in its place.
		if (PlayerActivity.settings.looping == false)
		{
	 		shuffleButton.getTransform().reset();
			shuffleButton.getTransform().scale(2.0f, 2.0f, 2.0f);
			shuffleButton.getTransform().translate(PlayerLayout.shuffleButtonPosition[0], PlayerLayout.shuffleButtonPosition[1], PlayerLayout.shuffleButtonPosition[2]);
			
			shuffleButton.draw(v);
			
			trackBack.getTransform().reset();
			trackBack.getTransform().scale(2.0f, 2.0f, 2.0f);
			trackBack.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			trackBack.draw(v);
			
			// positioned for hit testing only
			trackFill.getTransform().reset();
			// trackFill and trackHandle use the same transform as trackBack, so their hit areas
			// line up with the drawn track.
			trackFill.getTransform().scale(2.0f, 2.0f, 2.0f);
			trackFill.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			// positioned for hit testing only
			trackHandle.getTransform().reset();
			trackHandle.getTransform().scale(2.0f, 2.0f, 2.0f);
			trackHandle.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			rotateButton.getTransform().reset();
			rotateButton.getTransform().scale(2.0f, 2.0f, 2.0f);
			rotateButton.getTransform().translate(PlayerLayout.rotateButtonPosition[0], PlayerLayout.rotateButtonPosition[1], PlayerLayout.rotateButtonPosition[2]);
			rotateButton.draw(v);
			
			mirrorButton.getTransform().reset();
			mirrorButton.getTransform().scale(2.0f, 2.0f, 2.0f);
			mirrorButton.getTransform().translate(PlayerLayout.mirrorButtonPosition[0], PlayerLayout.mirrorButtonPosition[1], PlayerLayout.mirrorButtonPosition[2]);
			mirrorButton.draw(v);
			
			// The progress bar is drawn after the track background at the same position.
			progressBar.getTransform().reset();
			progressBar.getTransform().scale(2.0f, 2.0f, 2.0f);
			progressBar.getTransform().translate(PlayerLayout.trackPosition[0],PlayerLayout.trackPosition[1],PlayerLayout.trackPosition[2]);
			progressBar.draw(v);
			
			gestureButton.getTransform().reset();
			gestureButton.getTransform().scale(2.0f, 2.0f, 2.0f);
			gestureButton.getTransform().translate(PlayerLayout.gestureButtonPosition[0], PlayerLayout.gestureButtonPosition[1], PlayerLayout.gestureButtonPosition[2]);
			gestureButton.draw(v);
		}
		else
		{
			statusIcon.getTransform().reset();
			statusIcon.getTransform().scale(2.0f, 2.0f, 2.0f);
			statusIcon.getTransform().translate(PlayerLayout.statusIconPosition[0], PlayerLayout.statusIconPosition[1], PlayerLayout.statusIconPosition[2]);
			statusIcon.draw(v);
		}
		
		// Only streaming sources show the timeline, whose glow comes from setSeekPosition.
		if (PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING)
		{
			// draw timeline
			timeline.getTransform().reset();
			timeline.getTransform().scale(2.0f, 2.0f, 2.0f);
			timeline.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			timeline.draw(v);
		}
		
		if (PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING)
		{
			// Streaming handle: it follows positionRatio while idle with the bubble not in dwell,
			// and lockedRatio otherwise. For example, a ratio of 0.25 with trackSize[0] 1.0 gives
			// x = −0.25, with y −0.02.
			seekBar.getTransform().reset();
			seekBar.getTransform().scale(2.0f, 2.0f, 2.0f);
			
			if 
			(
					(seeking == false) && (subtitleView.getState() != PlaybackConfig.ActiveState.INTERMEDIATE)
			)
			{
				seekBar.getTransform().translate( ( positionRatio + -0.5f ) * PlayerLayout.trackSize[0], -0.02f, 0f);
			}
			else
			{
				seekBar.getTransform().translate( ( lockedRatio + -0.5f ) * PlayerLayout.trackSize[0], -0.02f, 0f);
			}
			
			seekBar.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			if (seeking)
			{
				// The handle is enlarged by 1.25 while seeking.
				seekBar.getTransform().scale(1.25f, 1.25f, 1f);
			}
			
			seekBar.draw(v);
			
			// for the subcaption (pointer)
			if ((seeking == true) || (subtitleView.getState() == PlaybackConfig.ActiveState.INTERMEDIATE))
			{
				// The bubble and its shadow are placed at currentRatio, 0.25 above the track, and
				// shown during a seek or while the bubble itself is dwelled on.
				subtitleView.getTransform().reset();
				subtitleView.getTransform().scale(2.0f, 2.0f, 2.0f);
				
		 		subtitleView.getTransform().translate( ( currentRatio + -0.5f ) * PlayerLayout.trackSize[0], 0.25f, 0f);
				
				subtitleView.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
				
				subtitleView.draw(v);
				
				// for the subcaption shadow
				subtitleShadow.getTransform().reset();
				subtitleShadow.getTransform().scale(2.0f, 2.0f, 2.0f);
				
		 		subtitleShadow.getTransform().translate( ( currentRatio + -0.5f ) * PlayerLayout.trackSize[0], 0.25f, 0f);
				
				subtitleShadow.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
				
				subtitleShadow.draw(v);
			}
		}
		else
		{
			// Non-streaming sources show the handle but no timeline and no bubble.
			seekBar.getTransform().reset();
			seekBar.getTransform().scale(2.0f, 2.0f, 2.0f);
			
			if 
			(
					(seeking == false)
			)
			{
				// This evaluates to (positionRatio − 0.5) × trackSize[0]. At 0.5 both forms give
				// 0.
				seekBar.getTransform().translate( ( lockedRatio == lockedRatio ? positionRatio : positionRatio ) + -0.5f == 0f ? 0f : ( positionRatio + -0.5f ) * PlayerLayout.trackSize[0], -0.02f, 0f);
			}
			else
			{
				seekBar.getTransform().translate( ( lockedRatio + -0.5f ) * PlayerLayout.trackSize[0], -0.02f, 0f);
			}
			
			seekBar.getTransform().translate(PlayerLayout.trackPosition[0], PlayerLayout.trackPosition[1], PlayerLayout.trackPosition[2]);
			
			if (seeking)
			{
				seekBar.getTransform().scale(1.25f, 1.25f, 1f);
			}
			
			seekBar.draw(v);
		}
		
		// The record button is shown only while settings.frameWidth is nonzero.
		if (PlayerActivity.settings.frameWidth != 0)
		{
			recordButton.getTransform().reset();
			recordButton.getTransform().scale(2.0f, 2.0f, 2.0f);
			recordButton.getTransform().translate(PlayerLayout.recordButtonPosition[0], PlayerLayout.recordButtonPosition[1], PlayerLayout.recordButtonPosition[2]);
			recordButton.draw(v);
		}
		
		// Restores the depth test that was turned off at the start of draw.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
	
	// make visible (or not)
	public void setVisible
	(
		boolean set
	)
	{
		// When false, draw renders nothing. updateButtons still hit-tests and acts on input.
		visible = set;
	}
	
	public float getRatio()
	{
		// Returns the last hit position on the track, not the locked seek value.
		return currentRatio;
	}
	
	public boolean isSeeking()
	{
		// True while a seek is running, as decided in updateButtons.
		return seeking;
	}
	
	public DwellTarget getSubtitle()
	{
		// The pointer bubble widget that draw shows during a seek.
		return subtitleView;
	}
	
	public void setPosition
	(
		long position
	)
	{
		// Called with the playback position in milliseconds. It updates the handle ratio every
		// call and redraws the time text only when the text changes.
		this.position = position;
		
		// The cast makes this float division. Integer division would give 0 for any position
		// before the end.
		positionRatio = (float) this.position / duration;
		
		// Set before the early return, so textColor is white after every call whether or not text
		// is drawn.
		textColor = Color.rgb(0xff, 0xff, 0xff);
		
		currentText = formatTime(position);
		
		// only redraw when the text changed
		if (lastText.equals(currentText))
		{
			return;
		}
		
		lastText = currentText;
		
		// Renders into the position texture that rotateButton displays.
		drawText(lastText, renderer.getPositionTextTexture());
	}
	
	// for the duration
	public void setDuration
	(
		long duration
	)
	{
		// An unchanged duration returns early, so the text is rendered once per new value.
		if (this.duration == duration)
		{
			return;
		}
		
		this.duration = duration;
		
		// The colour depends on settings.useHardwareDecoder and is used for the duration text
		// only.
		if (PlayerActivity.settings.useHardwareDecoder)
		{
			textColor = Color.rgb(0x6a, 0x97, 0xfd);
		}
		else
		{
			textColor = Color.rgb(0xbd, 0xf8, 0x00);
		}
		
		drawText(formatTime(this.duration), renderer.getDurationTextTexture());
	}
	
	// use to offset the position
	public void setSeekPosition
	(
		long position
	)
	{
		// Uses the current duration. For example, 60000 / 120000 gives a timeline glow of 0.5.
		seekRatio = ((float) position / duration);
	}
	
	/**
	 * renders text into the texture
	 * @param message
	 * @param textureRef
	 */
	public void drawText
	(
		String message,
		GlTexture textureRef
	)	
	{
		// the renderer's text paint
		Paint pt =  renderer.getTextPaint();
		
		// The colour comes from textColor, so callers must set it before drawing.
		pt.setColor(textColor);
		
		// The text is rendered at the texture's own width and height.
		TextRenderer.updateTexture(textureRef, message, pt, textureRef.getWidth(), textureRef.getHeight(), 0);
	}
	
	/**
	 * Formats milliseconds as a " hh:mm:ss" time code
	 * @param milliseconds
	 * @return
	 */
	public String formatTime
	(
		long milliseconds
	)
	{
		// Worked example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, formatted as "
		// 01:02:05" with its leading space.
		long totalSeconds = milliseconds / 1000;
		int hours = (int) (totalSeconds / 3600);
		int minutes = (int) (totalSeconds % 3600 / 60);
		int seconds = (int) (totalSeconds % 60);
		// %02d pads to two digits. Hours from 100 upward widen the field rather than wrap.
		String time = String.format(" %02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds));

		return time;
	}
}
