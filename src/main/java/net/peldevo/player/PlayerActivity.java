/*
 * Hosts a GL surface whose renderer is the activity itself, drawing two half-width eye viewports
 * per frame through a PlaybackController built from the launching intent. Lifecycle callbacks
 * pause and resume the controller, persist its position, brightness and tint, and switch the
 * system brightness mode to manual while the activity is in front, restoring the saved mode on
 * pause. A background thread polls the paused flag every 200 ms and, under the instance and intent
 * conditions it checks, ends the process. Shared state lives in the static settings object, which
 * onCreate and onResume point at this instance's config; protected setters change projection,
 * stereo layout, zoom, playback and VR mode.
 */
package net.peldevo.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.peldevo.player.layout.PlaybackConfig;
import net.vr.config.AppSettings;
import net.vr.config.DistortionParams;
import net.melrovo.DisplayCalibrator;
import net.gl.geometry.FpsCounter;
import net.talradex.MediaPlayer2;
import net.telrezo.tracking.SensorTracker;
import net.braranix.device.GlobalDefine;

/**
 * Activity that plays omnidirectional and 2D videos.
 */
public class PlayerActivity extends Activity implements GLSurfaceView.Renderer {
	@SuppressWarnings("unused")
	private final String tag = "PlayerActivity";

	protected PlaybackController playback;

	public GLSurfaceView glView;
	public int viewWidth;
	public int viewHeight;
	/**
	 * Static, so the watchdog, the renderer and every instance read one config; onCreate and
	 * onResume both repoint it at defaultSettings, so values set on another object are not seen
	 * after a resume.
	 */
	public static PlaybackConfig settings;
	private PlaybackConfig defaultSettings = new PlaybackConfig();

	/**
	 * Process-wide count of live instances: raised in onCreate, lowered in onDestroy or by the
	 * watchdog just before it kills the process; a value above 1 while paused triggers the kill.
	 */
	private static int instanceCount = 0;
	/**
	 * Loop flag for the watchdog; cleared in onDestroy so the loop ends after its current sleep.
	 */
	private boolean running = true;
	/**
	 * Set in onPause and cleared in onResume; the watchdog reads it to decide on a kill and
	 * onDrawFrame to skip drawing.
	 */
	private boolean paused = false;
	private Thread watchdogThread = null;

	// saved brightness mode, restored on pause
	public int brightnessMode;

	private SensorTracker displayHelper;
	private DisplayCalibrator sceneRenderer;

	private FpsCounter frameUpdater;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		settings = defaultSettings;
		glView = new GLSurfaceView(this);
		glView.setEGLContextClientVersion(2);
		glView.setRenderer(this);
		setContentView(glView);

		sceneRenderer = new DisplayCalibrator(this);
		displayHelper = new SensorTracker(this);

		// Gyro offsets and the stillness threshold come from stored device settings and are
		// applied here, before onResume can start the tracker.
		final GlobalDefine.SensorSettings config = GlobalDefine.getSensorSettings(this);
		displayHelper.setGyroOffset(config.sensorX,
				config.sensorY,
				config.sensorZ);

		displayHelper.setStillnessThreshold(GlobalDefine.getSensorLevel(this));

		frameUpdater = new FpsCounter();
		final Intent intent = getIntent();
		playback = new PlaybackController(this, intent);

		settings.seekPending = GlobalDefine.isLoggedIn(this);
		// Immersive mode, hide the nav bar, notification, toolbar, etc.
		applyImmersiveMode(); 

		instanceCount++;
		// Every 200 ms while paused, kills the process if another instance exists, or if the
		// intent has a non-null action other than the USB storage one and externalLaunch is set.
		// keepAlive makes the thread exit instead, and a non-external launch is moved to the back
		// first. Any throwable, including the interrupt from onDestroy, is logged and the loop
		// goes on while running is true.
		watchdogThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						Thread.sleep(200);
						if (paused) {
							if (instanceCount > 1
									|| (intent.getAction() != null
											&& !intent
													.getAction()
													.equals("INTENT_ACTION_USB_STORAGE_VR_PLAY") && settings.externalLaunch)) {
								if (settings.keepAlive)
									break;
								running = false;
								watchdogThread.interrupt();
								instanceCount--;
								if (!settings.externalLaunch)
									moveTaskToBack(true);

								Log.e("PlayerActivity",
										"Force kill process in VR Mode");
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					} catch (Throwable tr) {
						Log.v("", "Exception in checkDuplicatedRunningThread.");
					}
				}
			}
		});

		watchdogThread.start();

		final WindowManager.LayoutParams bg = getWindow().getAttributes();

		// Use the stored brightness level if set, otherwise derive it
		// from the system brightness
		if (GlobalDefine.get3dBrightnessLevel(this) >= 0.0f) {
			bg.screenBrightness = GlobalDefine.get3dBrightnessLevel(this);
			settings.gain = GlobalDefine.get3dBrightnessLevel(this);
			getWindow().setAttributes(bg);
		} else {
			// If the setting is missing, brightValue stays 0 and the gain becomes 0.
			int brightValue = 0;
			try {
				brightValue = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Maps the system brightness (0..255) to a gain in tenths. The division is integer,
			// e.g. 200 * 10 / 255 = 7, so the gain is 0.7 and the brightness step is 7.
			settings.gain = (float) (Math
					.floor(brightValue * 10 / 255) / 10d);
			// queueIndex is the gain in tenths; anything outside 0..10, e.g. a system value of 300
			// giving 3000 / 255 = 11, falls back to gain 1 and step 10.
			settings.queueIndex = (int) (settings.gain * 10f);
			if (0 > settings.queueIndex || 10 < settings.queueIndex) {
				settings.gain = 1f;
				settings.queueIndex = 10;
			}
			GlobalDefine.set3dBrightnessLevel(this, settings.gain);
		}	
	}

	/**
	 * Picks UI flags by API level: below 16 only hides navigation and sets low profile, below 19
	 * adds the fullscreen flags, and from 19 adds sticky immersive; the screen is also kept on.
	 * Called from both onCreate and onResume.
	 */
	private void applyImmersiveMode() {
		int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			newUiOptions = addBaseUiFlags(newUiOptions);
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			newUiOptions = addFullscreenFlags(newUiOptions);
		else
			newUiOptions = addImmersiveFlags(newUiOptions);
		
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		

	}
	
	/**
	 * Builds on addBaseUiFlags; the fullscreen flags need API 16, and addImmersiveFlags builds on
	 * this one in turn.
	 */
	@TargetApi(16)
	private int addFullscreenFlags(int uiOptions){
		return addBaseUiFlags(uiOptions)|			       
				View.SYSTEM_UI_FLAG_FULLSCREEN|
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	}

	@TargetApi(19)
	private int addImmersiveFlags(int uiOptions){
		return addFullscreenFlags(uiOptions)|
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}
	
	private int addBaseUiFlags(int uiOptions){
		return uiOptions |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
				View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * No key is passed to the superclass; every key reports handled, and only the two volume keys
	 * do anything.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager am;
		switch (keyCode) {
		// Volume Rocker
		case KeyEvent.KEYCODE_VOLUME_UP:
			settings.selectedTrack = 0;
			am = playback.getAudioManager();
			// layoutMode holds the volume as a percentage in steps of 5, clamped to 0..100.
			// displayMode is that percentage in fifths, e.g. 55 * 5 / 100 = 2.75 truncated to 2,
			// and the music stream gets the same fraction of its maximum, e.g. 0.55 * 15 = 8.25,
			// set as 8.
			settings.layoutMode += 5;
			if (100 < settings.layoutMode) {
				settings.layoutMode = 100;
			}
			settings.displayMode = (int) ((double) settings.layoutMode * 5 / 100);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) ((settings.layoutMode / (float) 100) * am
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			settings.selectedTrack = 0;
			am = playback.getAudioManager();
			// Same mapping as volume up, stepping down and clamped at 0.
			settings.layoutMode -= 5;
			if (0 > settings.layoutMode) {
				settings.layoutMode = 0;
			}
			settings.displayMode = (int) ((double) settings.layoutMode * 5 / 100);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) ((settings.layoutMode / (float) 100) * am
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
			break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		// Set before anything else so the watchdog and the renderer see the pause first.
		paused = true;

		if (settings.subtitlesEnabled)
			displayHelper.stop(this);

		super.onPause();
		playback.pause();
		playback.saveStartPosition();
		playback.saveBrightness();
		playback.saveTint();

		// Writes back the mode read in onResume, which onResume may have switched to manual.
		android.provider.Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
	}

	@Override
	protected void onResume() {
		paused = false;
		// Repoints the shared config at this instance's object, then blocks the UI thread for
		// bufferTimeoutMs before tracking and playback resume.
		settings = defaultSettings;
		SystemClock.sleep(settings.bufferTimeoutMs);

		if (settings.subtitlesEnabled)
			displayHelper.start(this);

		super.onResume();
		playback.resume();

		try {			
			// Saved for onPause; if the read fails the previous value is kept, which is 0 on the
			// first resume.
			brightnessMode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// Automatic mode is switched to manual while the player is in front; onPause writes the
		// saved mode back.
		if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)	{
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}	
		
		applyImmersiveMode();
	}

	@Override
	protected void onDestroy() {
		playback.saveStartPosition();
		playback.saveBrightness();
		playback.saveTint();

		// Stops the watchdog and removes this instance from the count before the controller is
		// torn down, so the watchdog cannot act on a destroyed instance.
		running = false;
		watchdogThread.interrupt();
		instanceCount--;

		if (settings.subtitlesEnabled)
			displayHelper.stop(this);

		super.onDestroy();
		playback.destroy();
	}

	@Override
	public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
			EGLConfig config) {
		// Runs on the GL thread whenever a surface is created, so initComponents may run more than
		// once per activity.
		playback.initComponents();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Kept for the eye viewports; each eye gets width / 2, so an odd width such as 1081 gives
		// two 540-pixel halves.
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (paused)
			return;

		// A gain changed from any thread is caught here, and the window update goes through
		// brightnessHandler because window attributes are set on the UI thread.
		if (GlobalDefine.get3dBrightnessLevel(this) != settings.gain) {
			GlobalDefine.set3dBrightnessLevel(this, settings.gain);
			brightnessHandler.sendEmptyMessage(1);
		}		

		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);

		// Scissor limits each eye's drawing to its half; it is turned off after the second eye.
		GLES20.glEnable( GLES20.GL_SCISSOR_TEST );

		frameUpdater.update();
		playback.renderFrame(displayHelper);
		// Rotation 1 draws the eye passed as true in the left half and rotation 3 swaps the
		// halves; any other value draws nothing beyond the clear and logs an error.
		if (DistortionParams.rotation == 1) {
			GLES20.glViewport(0, 0, viewWidth / 2, viewHeight);
			GLES20.glScissor(0, 0, viewWidth / 2, viewHeight);
			playback.renderEyes(true, displayHelper);	
			GLES20.glFlush();

			GLES20.glViewport(viewWidth / 2, 0, viewWidth / 2, viewHeight);
			GLES20.glScissor(viewWidth / 2, 0, viewWidth / 2, viewHeight);
			playback.renderEyes(false, displayHelper);
			GLES20.glFlush();

			GLES20.glDisable( GLES20.GL_SCISSOR_TEST );
		} else if (DistortionParams.rotation == 3) {	
			GLES20.glViewport(0, 0, viewWidth / 2, viewHeight);
			GLES20.glScissor(0, 0, viewWidth / 2, viewHeight);
			playback.renderEyes(false, displayHelper);
			GLES20.glFlush();

			GLES20.glViewport(viewWidth / 2, 0, viewWidth / 2, viewHeight);
			GLES20.glScissor(viewWidth / 2, 0, viewWidth / 2, viewHeight);
			playback.renderEyes(true, displayHelper);	
			GLES20.glFlush();

			GLES20.glDisable( GLES20.GL_SCISSOR_TEST );
		} else {
			Log.e("PlayerActivity", "#### SCREEN IS NOT 90 or 270 DEGREE");
		}
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there; message 1 copies
	 * gain into the window brightness.
	 */
	private android.os.Handler brightnessHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 1) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = settings.gain;
					getWindow().setAttributes(lp);
				}
			}
		}
	};



	// for Mesh
	protected void setMeshByName(String value) {
		Log.i("PlayerActivity", "SetMesh() - value : " + value);

		// Maps a name to projectionMode 0, 1 or 2 and resyncs playback; "curved" and any other
		// name change nothing.
		if (value.equals("plane")) {
			AppSettings.projectionMode = 0;
			playback.syncPlaybackPosition();
		} else if (value.equals("sphere")) {
			AppSettings.projectionMode = 1;
			playback.syncPlaybackPosition();			
		} else if (value.equals("hemisphere")) {
			AppSettings.projectionMode = 2;
			playback.syncPlaybackPosition();			
		} else if (value.equals("curved")) {
		}		
	}	
	
	// for Stereotype
	protected void setStereoMode(String value) {
		Log.i("PlayerActivity", "SetStereo() - value : " + value);

		// mono, left-right and top-bottom map to stereoLayout 0, 1 and 2; other strings are
		// ignored without a resync.
		if (value.equals("mono")) {
			AppSettings.stereoLayout = 0;
			playback.syncPlaybackPosition();	
		} else if (value.equals("left-right")) {
			AppSettings.stereoLayout = 1;
			playback.syncPlaybackPosition();			
		} else if (value.equals("top-bottom")) {
			AppSettings.stereoLayout = 2;
			playback.syncPlaybackPosition();			
		}
	}

	// for screen flip
	protected void toggleScreenFlip(boolean isChanged) {
		Log.i("PlayerActivity", "SetScreenChange() - isChanged : " + isChanged);

		// The argument is only logged; which swap flag is flipped depends on stereoLayout, and
		// mono (0) leaves both unchanged.
		if (AppSettings.stereoLayout == 1) {
			AppSettings.sideBySideSwapped ^= true;	
			playback.syncPlaybackPosition();
		} else if (AppSettings.stereoLayout == 2) {
			AppSettings.topBottomSwapped ^= true;	
			playback.syncPlaybackPosition();
		}
	}

	// for screen resize
	protected void setScreenSize(float value) {
		Log.i("PlayerActivity", "SetScreenSize() - value : " + value);
		// Zoom is stored globally and the controller recomputes its render scale from it.
		AppSettings.zoom = value;
		playback.updateRenderScale();
	}
	
	protected void resetScreen(){
		playback.onPauseLocal();
	}
	
	protected void setMeshIndex(int meshIndex){
		Log.i("PlayerActivity", "SetMesh() - value : " + meshIndex);

		// Indices 0..4 are stored as optionMode; anything else is ignored without a resync.
		if (meshIndex == 0) {
			AppSettings.optionMode = 0;
			playback.syncPlaybackPosition();
		} else if (meshIndex == 1) {
			AppSettings.optionMode = 1;
			playback.syncPlaybackPosition();	
		} else if (meshIndex == 2) {
			AppSettings.optionMode = 2;
			playback.syncPlaybackPosition();			
		} else if (meshIndex == 3) {
			AppSettings.optionMode = 3;
			playback.syncPlaybackPosition();			
		} else if (meshIndex == 4) {
			AppSettings.optionMode = 4;
			playback.syncPlaybackPosition();			
		}
	}
	
	protected void setVideoPlaying(boolean isPlay){
		Log.i("PlayerActivity", "DoVideoPlay(), isPlay = " + isPlay);
		if (playback != null) {
			MediaPlayer2 mp = playback.getPlayerCore();
			if (null != mp) {
				// allowSkip follows the requested state; nothing happens when the controller or
				// its player is null.
				if (isPlay) {
					settings.allowSkip = true;
					mp.play();
				}
				else {
					settings.allowSkip = false;
					mp.pause();
				}
			}
		}
	}
	
	protected void seekVideoTo(int ms){
		Log.i("PlayerActivity", "DoVideoSeekTo(), position = " + ms);
		if (playback != null) {
			MediaPlayer2 mp = playback.getPlayerCore();
			if (null != mp) {
				mp.seekTo(ms);
			}
		}
	}
	
	protected void setVrMode(boolean isVR) {	
		// Stops the tracker only if VR was on and the activity is visible, since onPause already
		// stopped it otherwise; turning VR on does not start it, onResume does.
		if (settings.subtitlesEnabled && !isVR && !paused)
			displayHelper.stop(this);
		settings.subtitlesEnabled = isVR;
		if(isVR) {
			settings.useGpu = false;
		} else {
			settings.useGpu = true;
		}
	}

	protected long getDataRate() {
		if (playback != null) {
			MediaPlayer2 mp = playback.getPlayerCore();
			if (null != mp) {
				// Buffered position for streams; -1 for local files or when there is no controller
				// or player.
				if(playback.isStreamingVideo()) {
					return mp.getBufferedPosition();
				} else {						
					return -1;
				}
			} else {
				return -1;
			}
			
		} else {
			return -1;
		}
	}
	
	protected long getFps(){
		if (playback != null) {		
			// 0 when there is no controller.
			return playback.getFrameRate();			
		} else {
			return 0;
		}
	}
}
