/*
 * Runs a VR video player screen. It extends PlayerActivity, places the inherited rendering view in
 * the layout, and reads the orientation sensor so it can flip the on-screen controls and tell the
 * playback object which landscape direction is active. Outside VR mode, a settings panel is built
 * on the first tap of the settings button. Its radios, toggles and seek bars pass choices to
 * inherited methods such as setMeshByName, setStereoMode, setMeshIndex, setScreenSize and
 * seekVideoTo. The panel's starting values come from the launch Intent, via stored per-video
 * options, a content licence check or stream extras. A Handler runs two one-second loops, which
 * the lifecycle callbacks start and stop: one moves the position seek bar and one refreshes an FPS
 * and data-rate label.
 */
package net.talroro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Formatter;

import net.talradex.MediaPlayer2;
import net.noonplayer.R;
import net.peldevo.player.PlayerActivity;
import net.braranix.device.VrOptionStore;
import net.braranix.drm.DrmContentsProvider;

/**
 * One object serves as the sensor listener, the click listener and the checked-change listener, so
 * each callback switches on the view id or sensor type to find out which control fired.
 */
public class TDPlayerActivity extends PlayerActivity implements SensorEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "TDPlayerActivity";

    public TDPlayerActivity() {
        hasCardboard = true;
    }

    private SensorManager sensorManager;

    private final boolean hasCardboard;
    private boolean hourFormatUsed = false;

    /**
     * Holds a Surface rotation constant. It starts as ROTATION_270 or modeOne, whose value 1
     * equals Surface.ROTATION_90, and after that onSensorChanged only ever stores ROTATION_90 or
     * ROTATION_270.
     */
    private int orientation;
    private final int modeOne = 1;
    private final int modeTwo = 2;

    private ImageView closeButton;
    private ImageView settingButton;
    private LinearLayout settingLayout;
    private View emptyView;
    private RadioButton meshPlaneRadio;
    private RadioButton meshSphereRadio;
    private RadioButton stereoMonoRadio;
    private RadioButton stereoLeftRightRadio;
    private RadioButton stereoTopBottomRadio;
    private ToggleButton leftRightChangeToggle;
    private ToggleButton topBottomChangeToggle;
    private SeekBar screenSizeSeekBar;
    private ImageView minIcon;
    private ImageView maxIcon;
    private RadioButton aspectRatioOriginalRadio;
    private RadioButton aspectRatio01Radio;
    private RadioButton aspectRatio02Radio;
    private RadioButton aspectRatio03Radio;
    private RadioButton aspectRatio04Radio;
    private SeekBar playtimeSeekBar;
    private ToggleButton playPauseToggle;
    private TextView currentTimeView;
    private TextView timeLineView;
    private TextView playtimeView;

    private TextView mediaInfoView;

    /**
     * Created in initSettingViews and reused by addBaseUiFlags for every time label, so time
     * formatting only works once the settings panel has been built.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VR mode flag goes to the superclass before setContentView and before glView is read,
        // so that the inherited setup matches the mode chosen globally.
        super.setVrMode(FXGlobal.vrMode);

        Log.i(TAG, "[c] onCreate()+");

        setContentView(R.layout.activity_tdp);
        // The rendering view is created by the superclass; when it exists, it is attached inside
        // cardboardGroupView so the controls in the layout can sit on top of it.
        if (glView != null) {
            RelativeLayout CView = (RelativeLayout) this.findViewById(R.id.cardboardGroupView);
            CView.addView(glView);
        } else {
            Log.e(TAG, "[c] cardboardView == null error!");
        }

        closeButton = (ImageView) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);

        // In VR mode the settings button is never looked up, so settingButton stays null; later
        // code checks for null before touching it.
        if (!FXGlobal.vrMode) {
            settingButton = (ImageView) findViewById(R.id.settingBtn);
            settingButton.setOnClickListener(this);
            settingButton.setVisibility(View.VISIBLE);
        }

        Sensor mAccelerometer;
        // The orientation sensor supplies pitch and roll in degrees, which onSensorChanged uses to
        // pick the landscape direction. The listener is removed in onDestroy.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        Display defaultDiplay = getWindowManager().getDefaultDisplay();
        // The starting direction follows the display: reverse landscape (270) is kept, and every
        // other rotation is treated as modeOne, the normal direction.
        if (defaultDiplay.getRotation() == Surface.ROTATION_270) {
            orientation = Surface.ROTATION_270;
        } else {
            orientation = modeOne;
        }

        // Passes the starting direction to the playback object before any sensor event arrives, so
        // rendering begins in the right orientation.
        playback.setOrientation(orientation);

        mediaInfoView = (TextView) findViewById(R.id.text_media_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "[c] onResume()+");
        FXGlobal.isPlayerRunning = true;
        // Restarts the media-info loop (message 2) when the config asks for it. onPause removed
        // that message, so without this the label would stop updating after the screen returns.
        if (FXGlobal.config.showMediaInfo) {
            handler.sendEmptyMessage(2);
        }

        // Restarts the seek-bar loop (message 1) only if the settings panel is built and showing,
        // which matches the state it was in before onPause.
        if (!FXGlobal.vrMode && (settingLayout != null) && (settingLayout.getVisibility() == View.VISIBLE)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "[c] onPause()+");
        FXGlobal.isPlayerRunning = false;

        // Removes any pending loop messages so no loop runs while the screen is paused; onResume
        // sends them again.
        if (FXGlobal.config.showMediaInfo) {
            handler.removeMessages(2);
        }

        if (!FXGlobal.vrMode) {
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[c] onDestroy()+");

        if (formatBuilder != null) formatBuilder = null;
        if (formatter != null) {
            formatter.close();
            formatter = null;
        }

        // Clears every pending message before the handler is nulled. Each loop re-posts itself
        // from handleMessage, so any message left queued would keep running after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Unregisters the same sensor type that onCreate registered.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dispatches on view id: the close button ends the screen, the settings button opens the
        // panel, and the full-screen empty view closes the panel again.
        switch (viewId) {
            case R.id.closeBtn:
                Log.i(TAG, "onClick() - R.id.closeBtn");
                finish();
                break;
            case R.id.settingBtn:
                Log.i(TAG, "onClick() - R.id.settingBtn");
                // The panel views are looked up and wired only on the first tap. Later taps reuse
                // them, and settingLayout is non-null from then on.
                if (!FXGlobal.vrMode && settingLayout == null) {
                    initSettingViews();
                }

                settingButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);

                // Live streams have no position, so their time and play controls are hidden each
                // time the panel opens.
                hidePlaybackControls();

                // Starts the one-second seek-bar refresh loop while the panel is visible.
                handler.sendEmptyMessage(1);
                break;
            case R.id.view_empty:
                Log.i(TAG, "onClick() - R.id.view_empty");
                // Tapping the area outside the panel hides the panel and restores the settings and
                // close buttons.
                settingLayout.setVisibility(View.GONE);
                settingButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int viewId = compoundButton.getId();
        // Radio cases act only when isChecked is true, so the radio being unchecked in the same
        // group does not fire a second call. Each case maps the control to one inherited setter.
        switch (viewId) {
            case R.id.radio_mesh_plane:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_mesh_plane, isChecked : " + isChecked);
                if (isChecked) setMeshByName("plane");
                break;
            case R.id.radio_mesh_sphere:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_mesh_sphere, isChecked : " + isChecked);
                if (isChecked) setMeshByName("sphere");
                break;
            case R.id.radio_stereo_2d_mono:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_stereo_2d_mono, isChecked : " + isChecked);
                if (isChecked) {
                    // Mono has no eye order to swap, so both swap toggles are hidden. The two
                    // stereo cases below show only the toggle that matches their layout.
                    leftRightChangeToggle.setVisibility(View.GONE);
                    topBottomChangeToggle.setVisibility(View.GONE);
                    setStereoMode("mono");
                }
                break;
            case R.id.radio_stereo_3d_left_right:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_stereo_3d_left_right, isChecked : " + isChecked);
                if (isChecked) {
                    leftRightChangeToggle.setVisibility(View.VISIBLE);
                    topBottomChangeToggle.setVisibility(View.GONE);
                    setStereoMode("left-right");
                }
                break;
            case R.id.radio_stereo_3d_top_bottom:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_stereo_3d_top_bottom, isChecked : " + isChecked);
                if (isChecked) {
                    leftRightChangeToggle.setVisibility(View.GONE);
                    topBottomChangeToggle.setVisibility(View.VISIBLE);
                    setStereoMode("top-bottom");
                }
                break;
            // Both swap toggles call the same toggleScreenFlip. Only one is visible at a time,
            // depending on the stereo mode.
            case R.id.toggle_stereo_3d_left_right_change:
                Log.i(TAG, "onCheckedChanged() - R.id.toggle_stereo_3d_left_right_change, isChecked : " + isChecked);
                toggleScreenFlip(isChecked);
                break;
            case R.id.toggle_stereo_3d_top_bottom_change:
                Log.i(TAG, "onCheckedChanged() - R.id.toggle_stereo_3d_top_bottom_change, isChecked : " + isChecked);
                toggleScreenFlip(isChecked);
                break;
            // The aspect-ratio radios map to mesh indices 0 to 4, in order: original, 4:3, 16:9,
            // 1.85:1 and 2.35:1, matching the ratios that loadMediaInfo recognises.
            case R.id.radio_aspect_ratio_original:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_screen_ratio_original, isChecked : " + isChecked);
                if (isChecked) setMeshIndex(0);
                break;
            case R.id.radio_aspect_ratio_option01:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_screen_ratio_option01, isChecked : " + isChecked);
                if (isChecked) setMeshIndex(1);
                break;
            case R.id.radio_aspect_ratio_option02:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_screen_ratio_option02, isChecked : " + isChecked);
                if (isChecked) setMeshIndex(2);
                break;
            case R.id.radio_aspect_ratio_option03:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_screen_ratio_option03, isChecked : " + isChecked);
                if (isChecked) setMeshIndex(3);
                break;
            case R.id.radio_aspect_ratio_option04:
                Log.i(TAG, "onCheckedChanged() - R.id.radio_screen_ratio_option04, isChecked : " + isChecked);
                if (isChecked) setMeshIndex(4);
                break;
            // Updates the button image and the playing state together, so the image always shows
            // the action a tap will take next.
            case R.id.toggle_play_pause:
                Log.i(TAG, "onCheckedChanged() - R.id.toggle_play_pause, isChecked : " + isChecked);
                if (isChecked) {
                    playPauseToggle.setBackgroundResource(R.drawable.video_player_pause);
                    setVideoPlaying(true);
                } else {
                    playPauseToggle.setBackgroundResource(R.drawable.video_player_play);
                    setVideoPlaying(false);
                }
                // This restarts the seek-bar refresh loop while the settings panel is shown.
                handler.removeMessages(1);
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any time label is formatted, because it creates the Formatter that
     * addBaseUiFlags writes into.
     */
    private void initSettingViews() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder);

        settingLayout = (LinearLayout) findViewById(R.id.layout_setting_main);
        // When the screen starts in reverse landscape, the panel is turned 180 degrees so it
        // appears upright, matching what onSensorChanged does later.
        if (orientation == Surface.ROTATION_270) {
            settingLayout.setRotation(180);
        }
        emptyView = (View) findViewById(R.id.view_empty);
        meshPlaneRadio = (RadioButton) findViewById(R.id.radio_mesh_plane);
        meshSphereRadio = (RadioButton) findViewById(R.id.radio_mesh_sphere);
        stereoMonoRadio = (RadioButton) findViewById(R.id.radio_stereo_2d_mono);
        stereoLeftRightRadio = (RadioButton) findViewById(R.id.radio_stereo_3d_left_right);
        stereoTopBottomRadio = (RadioButton) findViewById(R.id.radio_stereo_3d_top_bottom);
        leftRightChangeToggle = (ToggleButton) findViewById(R.id.toggle_stereo_3d_left_right_change);
        topBottomChangeToggle = (ToggleButton) findViewById(R.id.toggle_stereo_3d_top_bottom_change);
        screenSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_screen_size);
        minIcon = (ImageView) findViewById(R.id.image_ic_min);
        maxIcon = (ImageView) findViewById(R.id.image_ic_max);
        aspectRatioOriginalRadio = (RadioButton) findViewById(R.id.radio_aspect_ratio_original);
        aspectRatio01Radio = (RadioButton) findViewById(R.id.radio_aspect_ratio_option01);
        aspectRatio02Radio = (RadioButton) findViewById(R.id.radio_aspect_ratio_option02);
        aspectRatio03Radio = (RadioButton) findViewById(R.id.radio_aspect_ratio_option03);
        aspectRatio04Radio = (RadioButton) findViewById(R.id.radio_aspect_ratio_option04);
        playtimeSeekBar = (SeekBar) findViewById(R.id.seekbar_playtime);
        playPauseToggle = (ToggleButton) findViewById(R.id.toggle_play_pause);
        currentTimeView = (TextView) findViewById(R.id.textview_currenttime);
        timeLineView = (TextView) findViewById(R.id.time_line);
        playtimeView = (TextView) findViewById(R.id.textview_playtime);

        // Listeners are attached before the Intent branch below, so setting the initial checked
        // states there also applies those settings through onCheckedChanged. CompoundButton only
        // calls the listener when the state actually changes.
        emptyView.setOnClickListener(this);
        meshPlaneRadio.setOnCheckedChangeListener(this);
        meshSphereRadio.setOnCheckedChangeListener(this);
        stereoMonoRadio.setOnCheckedChangeListener(this);
        stereoLeftRightRadio.setOnCheckedChangeListener(this);
        stereoTopBottomRadio.setOnCheckedChangeListener(this);
        leftRightChangeToggle.setOnCheckedChangeListener(this);
        topBottomChangeToggle.setOnCheckedChangeListener(this);

        screenSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // progress 0..180 maps to a screen size of 0.2..2.0
                float ratio = progress / 100.0f + 0.2f;
                // Example: progress 80 gives 0.8 + 0.2 = 1.0, which is why 80 is used as the
                // default progress elsewhere.
                setScreenSize(ratio);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs once when the drag ends, rather than on every progress step.
                resetScreen();
            }
        });
        aspectRatioOriginalRadio.setOnCheckedChangeListener(this);
        aspectRatio01Radio.setOnCheckedChangeListener(this);
        aspectRatio02Radio.setOnCheckedChangeListener(this);
        aspectRatio03Radio.setOnCheckedChangeListener(this);
        aspectRatio04Radio.setOnCheckedChangeListener(this);

        playtimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Live streams have no timeline, so their seek-bar changes are ignored.
                if (!settings.liveStream) {
                    // Progress is in seconds and the player works in milliseconds. For example,
                    // progress 75 seeks to 75000 ms and shows 01:15.
                    int seekTime = progress * 1000;
                    currentTimeView.setText(addBaseUiFlags(seekTime));

                    MediaPlayer2 mp = playback.getPlayerCore();
                    if (mp != null) {
                        // Seeks only when the user moved the thumb. The handler's one-second
                        // updates also change progress, and they must only refresh the label.
                        if (b) {
                            seekVideoTo(seekTime);
                        }

                        // If the total-time label is still empty or 00:00, the duration is read
                        // from the player on this update and the bar's max is set to it in whole
                        // seconds.
                        if (playtimeView.getText().equals("") || playtimeView.getText().equals("00:00")) {
                            int durationTime = (int) mp.getDuration();
                            playtimeView.setText(addBaseUiFlags(durationTime));
                            playtimeSeekBar.setMax(durationTime / 1000);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playPauseToggle.setOnCheckedChangeListener(this);

        String videoUri = null;
        Intent intent = getIntent();

        // The video is found in one of four ways: a file path from a VIEW Intent, a local URL
        // extra, the full data URI for a remote VR extra, or, failing those, stream extras that
        // carry format, camera and duration directly.
        if ((intent != null) && (intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_VIEW)) {
            // Uses only the path part of the data URI, which loadMediaInfo also uses as the key
            // for stored options.
            videoUri = getIntent().getData().getPath();

            loadMediaInfo(videoUri);
            updateTimeDisplay(videoUri);
        } else {
            String videoUrlParam = getIntent().getStringExtra("VRPLAY_URL_TYPE");
            String videoExtraUrlParam = getIntent().getStringExtra("VRPLAY_EXTRA_URL_TYPE");

            if ((videoUrlParam != null) && videoUrlParam.equals("VRPLAY_URL_TYPE_LOCAL")) {
                videoUri = getIntent().getStringExtra("VRPLAY_EXTRA_URL");

                loadMediaInfo(videoUri);
                updateTimeDisplay(videoUri);
            } else if ((videoExtraUrlParam != null) && videoExtraUrlParam.equals("VRPLAY_EXTRA_URL_TYPE_REMOTE_VR")) {
                videoUri = getIntent().getData().toString();

                loadMediaInfo(videoUri);
                updateTimeDisplay(videoUri);
            } else {
                String videoFormat = getIntent().getStringExtra("VRPLAY_EXTRA_VIDEO_FORMAT");
                String cameraType = getIntent().getStringExtra("VRPLAY_EXTRA_CAMERA_TYPE");
                int duration = getIntent().getIntExtra("VRPLAY_EXTRA_DURATION", 0);

                // Stream launches skip the stored options and licence check, and take mesh, stereo
                // layout and duration from the extras.
                applyVrStreamOptions(videoFormat, cameraType, duration);
            }
        }

        // Checking the toggle fires onCheckedChanged, which starts playback and shows the pause
        // image.
        playPauseToggle.setChecked(true); //default : play
        hidePlaybackControls();
    }

    /**
     * duration is in seconds. The play-time label is fed duration * 1000 because addBaseUiFlags
     * takes milliseconds, while the bar max stays in seconds.
     */
    private void applyVrStreamOptions(String format, String camera, int duration) {
        Log.e(TAG, "[c] SetVRStreamOptionData()+ video_format: " + format + ", camera_type: " + camera
                + ", duration: " + duration);

        // A missing or unknown camera type falls back to the plane mesh.
        if (camera == null) {
            meshPlaneRadio.setChecked(true);
        } else {
            if (camera.equals("plane")) {
                meshPlaneRadio.setChecked(true);
            } else if (camera.equals("sphere")) {
                meshSphereRadio.setChecked(true);
            } else {
                meshPlaneRadio.setChecked(true);
            }
        }

        // An unknown non-null format leaves every stereo radio unchanged. Only null and the three
        // known strings check one.
        if (format == null) {
            stereoMonoRadio.setChecked(true);
        } else {
            if (format.equals("mono")) {
                stereoMonoRadio.setChecked(true);
            } else if (format.equals("stereo|left_right")) {
                stereoLeftRightRadio.setChecked(true);

                leftRightChangeToggle.setChecked(false);
            } else if (format.equals("stereo|top_bottom")) {
                stereoTopBottomRadio.setChecked(true);

                topBottomChangeToggle.setChecked(false);
            }
        }

        // Progress 80 is a screen size of 1.0 under the mapping progress / 100 + 0.2.
        screenSizeSeekBar.setProgress(80); // 1.0
        aspectRatioOriginalRadio.setChecked(true);

        playtimeView.setText(addBaseUiFlags(duration * 1000));
        playtimeSeekBar.setMax(duration);

        currentTimeView.setText(addBaseUiFlags(0));
    }

    /**
     * Either locks the panel for licensed content or fills it from options saved for this video,
     * using the video URI as the key, with defaults when none are stored.
     */
    private void loadMediaInfo(String videoUri) {
        String strUUID = getIntent().getStringExtra("VRPLAY_EXTRA_UUID");
        boolean hasLicense = false;

        // With no UUID extra, the content is treated as unlicensed and the stored-options path is
        // taken.
        if (strUUID != null) {
            hasLicense = DrmContentsProvider.getInstance(this).hasSpecialContents(strUUID);
        }

        // Licensed content only has its controls disabled, hidden or dimmed. No radio is checked
        // on this path, so no mesh, stereo or size setter is called from here.
        if (hasLicense) {
            // these contents keep fixed view options
            meshPlaneRadio.setEnabled(false);
            meshSphereRadio.setEnabled(false);
            stereoMonoRadio.setEnabled(false);
            stereoLeftRightRadio.setEnabled(false);
            stereoTopBottomRadio.setEnabled(false);
            leftRightChangeToggle.setVisibility(View.GONE);
            topBottomChangeToggle.setVisibility(View.GONE);
            screenSizeSeekBar.setEnabled(false);
            screenSizeSeekBar.setThumb(null);
            minIcon.setBackgroundResource(R.drawable.vr_size_ic_min_dim);
            maxIcon.setBackgroundResource(R.drawable.vr_size_ic_max_dim);
            aspectRatioOriginalRadio.setEnabled(false);
            aspectRatio01Radio.setEnabled(false);
            aspectRatio02Radio.setEnabled(false);
            aspectRatio03Radio.setEnabled(false);
            aspectRatio04Radio.setEnabled(false);
        } else {
            VrOptionStore.OptionValues options = VrOptionStore.loadOptionData(ApplicationClass.context, videoUri);
            // Nothing stored for this URI gives plane, mono, size 1.0 and the original ratio.
            if (options == null) {
                // default value for option menu
                meshPlaneRadio.setChecked(true); // plane
                stereoMonoRadio.setChecked(true); // mono
                screenSizeSeekBar.setProgress(80); // 1.0
                aspectRatioOriginalRadio.setChecked(true);
            } else {
                // load values
                if (options.mesh == null) {
                    // A mesh name other than plane or sphere checks neither radio.
                    meshPlaneRadio.setChecked(true);
                } else {
                    if (options.mesh.equals("plane")) {
                        meshPlaneRadio.setChecked(true);
                    } else if (options.mesh.equals("sphere")) {
                        meshSphereRadio.setChecked(true);
                    }
                }
                if (options.stereo == null) {
                    stereoMonoRadio.setChecked(true);
                } else {
                    if (options.stereo.equals("mono")) {
                        stereoMonoRadio.setChecked(true);
                    } else if (options.stereo.equals("left-right")) {
                        stereoLeftRightRadio.setChecked(true);
                        // The stored swap flag is a float; anything above 0.5 counts as on.
                        if (options.reverse > 0.5f) {
                            leftRightChangeToggle.setChecked(true);
                        } else {
                            leftRightChangeToggle.setChecked(false);
                        }
                    } else if (options.stereo.equals("top-bottom")) {
                        stereoTopBottomRadio.setChecked(true);
                        if (options.reverse > 0.5f) {
                            topBottomChangeToggle.setChecked(true);
                        } else {
                            topBottomChangeToggle.setChecked(false);
                        }
                    }
                }
                // Max 180 together with the +0.2 offset covers screen sizes 0.2 to 2.0.
                screenSizeSeekBar.setMax(180); // 0.2 ~ 2
                // Zero or a negative value means no size was stored, so the default 1.0 (progress
                // 80) is used. Values outside 0.2 to 2.0 are clamped to the ends of the bar.
                if (options.screenSize > 0.0f) {
                    if (options.screenSize < 0.2f) {
                        screenSizeSeekBar.setProgress(0);
                    } else if (options.screenSize > 2.0f) {
                        screenSizeSeekBar.setProgress(180);
                    } else {
                        // Reverses progress / 100 + 0.2, and the cast truncates toward zero. For
                        // example, a stored size of 1.0 gives (1.0 - 0.2) * 100 = 80.
                        screenSizeSeekBar.setProgress((int) ((options.screenSize - 0.2f) * 100));
                    }
                } else {
                    screenSizeSeekBar.setProgress(80); // to 1
                }
                float aspect = options.aspectRatio;
                // An aspect near zero means none was stored. Any other value must fall within
                // about 0.001 of a known ratio; otherwise Original is checked.
                if (Math.abs(aspect) > 0.001f) {
                    if ((aspect > 1.3323333f) && (aspect < 1.3343334f)) { // 1.3333
                        aspectRatio01Radio.setChecked(true); // 4:3
                    } else if ((aspect > 1.7767777f) && (aspect < 1.7787778f)) { // 1.7777
                        aspectRatio02Radio.setChecked(true); // 16:9
                    } else if ((aspect > 1.849f) && (aspect < 1.8510001f)) { // 1.85
                        aspectRatio03Radio.setChecked(true); // 1.85 : 1
                    } else if ((aspect > 2.349f) && (aspect < 2.3509998f)) { // 2.35
                        aspectRatio04Radio.setChecked(true); // 2.35 : 1
                    } else {
                        aspectRatioOriginalRadio.setChecked(true);
                    }
                } else {
                    aspectRatioOriginalRadio.setChecked(true);
                }
            }
        }
    }

    /**
     * Without a URI or a player object, both labels show zero. Otherwise the total time and the
     * bar max come from the player's duration.
     */
    private void updateTimeDisplay(String videoUri) {
        if (videoUri != null) {
            MediaPlayer2 mp = playback.getPlayerCore();
            if (mp != null) {
                int durationTime = (int) mp.getDuration();

                playtimeView.setText(addBaseUiFlags(durationTime));
                currentTimeView.setText(addBaseUiFlags(0));
                // The bar's unit is whole seconds. For example, a duration of 90500 ms gives a max
                // of 90.
                playtimeSeekBar.setMax(durationTime / 1000);
            } else {
                playtimeView.setText(addBaseUiFlags(0));
                currentTimeView.setText(addBaseUiFlags(0));
            }
        } else {
            playtimeView.setText(addBaseUiFlags(0));
            currentTimeView.setText(addBaseUiFlags(0));
        }
    }

    /**
     * Turns milliseconds into mm:ss, or into hh:mm:ss once any value reached an hour. For example,
     * 3725000 ms is 3725 s, which gives 01:02:05; after that, 65000 ms shows as 00:01:05.
     */
    private String addBaseUiFlags(int duration) {
        duration = duration / 1000;
        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = duration / 3600;

        // Clears the shared buffer so the Formatter's output holds only this value. The returned
        // String is a copy, so the next call does not change earlier results.
        formatBuilder.setLength(0);
        // hourFormatUsed never resets, so labels keep the same width once the duration has shown
        // hours.
        if (hours > 0 || hourFormatUsed) {
            hourFormatUsed = true;
            return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the player position in milliseconds, or 0 when there is no playback or player
     * object.
     */
    private int getPlayPosition() {
        if (playback == null) {
            return 0;
        } else {
            MediaPlayer2 mp = playback.getPlayerCore();
            if (mp != null) {
                return (int) mp.getCurrentPosition();
            } else {
                return 0;
            }
        }
    }

    /**
     * Acts only for live streams. The null checks let it run before the panel views have been
     * looked up.
     */
    private void hidePlaybackControls() {
        if (settings.liveStream) {
            if (this.playtimeSeekBar != null && this.playtimeSeekBar.getVisibility() != View.GONE) {
                this.playtimeSeekBar.setVisibility(View.GONE);
            }
            if (this.playPauseToggle != null && this.playPauseToggle.getVisibility() != View.GONE) {
                this.playPauseToggle.setVisibility(View.GONE);
            }
            if (this.currentTimeView != null && this.currentTimeView.getVisibility() != View.GONE) {
                this.currentTimeView.setVisibility(View.GONE);
            }
            if (this.timeLineView != null && this.timeLineView.getVisibility() != View.GONE) {
                this.timeLineView.setVisibility(View.GONE);
            }
            if (this.playtimeView != null && this.playtimeView.getVisibility() != View.GONE) {
                this.playtimeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only orientation events matter. values[1] is pitch and values[2] is roll, in degrees.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float aux_pitch = 0;
            float aux_roll = 0;
            // Remaps pitch and roll to the display's natural frame, so the thresholds below work
            // whatever rotation the display currently has.
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    aux_roll = sensorEvent.values[2];
                    aux_pitch = sensorEvent.values[1];
                    break;
                case Surface.ROTATION_90:
                    aux_roll = sensorEvent.values[1];
                    aux_pitch = -sensorEvent.values[2];
                    break;
                case Surface.ROTATION_180:
                    aux_roll = -sensorEvent.values[2];
                    aux_pitch = -sensorEvent.values[1];
                    break;
                case Surface.ROTATION_270:
                    aux_roll = -sensorEvent.values[1];
                    aux_pitch = sensorEvent.values[2];
                    break;
            }

            // Picks the side the device is tilted toward, using plus or minus 45 degrees as the
            // limits. For example, pitch -60 with roll 10 gives ROTATION_90, and pitch 60 with
            // roll 10 gives ROTATION_270. When no range matches, the value stays 0.
            int option = 0;
            if (aux_pitch >= -45 && aux_pitch < 45 && aux_roll >= 45) {
                option = Surface.ROTATION_0;
            } else if (aux_pitch < -45 && aux_roll >= -45 && aux_roll < 45) {
                option = Surface.ROTATION_90;
            } else if (aux_pitch >= -45 && aux_pitch < 45 && aux_roll < -45) {
                option = Surface.ROTATION_180;
            } else if (aux_pitch >= 45 && aux_roll >= -45 && aux_roll < 45) {
                option = Surface.ROTATION_270;
            }

            // Only ROTATION_90 and ROTATION_270 are acted on: ROTATION_0 has the same value as the
            // no-match 0, and ROTATION_180 is excluded. Requiring a change avoids relaying out the
            // views on every sensor event.
            if (orientation != option && option != 0 && option != Surface.ROTATION_180) {
                orientation = option;

                // New params are built on every switch so that no earlier top or bottom alignment
                // rule is carried over.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Normal landscape puts the close button at the bottom and the settings button at
                // the top. Reverse landscape turns both buttons and the panel 180 degrees and
                // swaps those edges, so they stay upright.
                if (orientation == Surface.ROTATION_90) { // normal
                    closeButton.setRotation(0f);

                    if (settingButton != null) {
                        settingButton.setRotation(0f);
                    }
                    if (settingLayout != null) {
                        settingLayout.setRotation(0f);
                    }

                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else { // reverse
                    closeButton.setRotation(180f);

                    if (settingButton != null) {
                        settingButton.setRotation(180f);
                    }
                    if (settingLayout != null) {
                        settingLayout.setRotation(180f);
                    }

                    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }

                closeButton.setLayoutParams(params1);
                if (settingButton != null) {
                    settingButton.setLayoutParams(params2);
                }

                // The playback object is told about the new direction only after the views have
                // been adjusted, and only when the direction actually changed.
                playback.setOrientation(orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    // what 1: playtime seek bar update, what 2: media info text update
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each case re-posts its own message one second later, so one sendEmptyMessage starts an
        // endless loop. Callers remove the pending message first so that two loops do not run at
        // once.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The bar only moves while playing, but the loop keeps running when paused, so
                    // it continues once play resumes.
                    MediaPlayer2 mp = playback.getPlayerCore();
                    if (mp != null) {
                        if (mp.isPlaying() && playtimeSeekBar != null) {
                            playtimeSeekBar.setProgress(getPlayPosition() / 1000);
                        }
                    }
                    handler.sendEmptyMessageDelayed(1, 1000L);
                    break;
                }
                case 2: {
                    String message = "FPS : " + getFps();

                    // A negative value skips the rate line. Larger values are scaled by powers of
                    // 1024, so 1536 shows as 1.50KB. A value of 1024^4 or more gets the label with
                    // no number after it.
                    long frames = getDataRate();
                    if (frames >= 0) {
                        message += "\nframerate : ";
                        if (frames < 1024) {
                            message += getDataRate() + "byte";
                        } else if (frames < Math.pow(1024, 2)) {
                            message += String.format("%.2f", getDataRate() / 1024.0) + "KB";
                        } else if (frames < Math.pow(1024, 3)) {
                            message += String.format("%.2f", getDataRate() / 1024.0 / 1024) + "MB";
                        } else if (frames < Math.pow(1024, 4)) {
                            message += String.format("%.2f", getDataRate() / 1024.0 / 1024 / 1024) + "GB";
                        }
                    }

                    mediaInfoView.setText(message);

                    handler.sendEmptyMessageDelayed(2, 1000L);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
