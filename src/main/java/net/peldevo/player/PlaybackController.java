/*
 * Drives a VR video player: it chooses what to play from the launching intent, advances a
 * per-frame state machine over THUMBNAIL, LOADING, VIDEO and REMOTEPREPARE, and draws each eye's
 * layers for the current state. The constructor registers a battery receiver and reads the media
 * volume and network services. initComponents must run before renderFrame or renderEyes, because
 * it builds every HUD layer those two dereference and sets playbackStatus. renderFrame is meant to
 * run once per frame before renderEyes for each eye; nearly all coordination goes through the
 * static PlayerActivity.settings and AppSettings flags. resume starts a NetworkMonitor thread that
 * writes connectivity flags and counters read by renderFrame, pause stops it, and destroy releases
 * players, surfaces and the receiver.
 */
package net.peldevo.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.vr.camera.CameraMatrices;
import net.talradex.MediaItem;
import net.talradex.MediaPlayer2;
import net.talradex.MediaSource;
import net.talradex.MediaVideoImpl;
import net.talradex.PanoramaController;
import net.talradex.PanoramaItem;
import net.talradex.VideoConfig;
import net.telrezo.tracking.SensorTracker;
import net.vr.config.AppSettings;
import net.vr.config.DistortionParams;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.hud.ControlPad;
import net.peldevo.player.hud.ControlPanel;
import net.peldevo.player.hud.ControlPanel2;
import net.peldevo.player.hud.CountdownHud;
import net.peldevo.player.hud.FrameRenderer;
import net.peldevo.player.hud.HudLayer;
import net.peldevo.player.hud.IndicatorLayer;
import net.peldevo.player.hud.LabelLayer;
import net.peldevo.player.hud.LikeOverlay;
import net.peldevo.player.hud.PlayerOverlay;
import net.peldevo.player.hud.ProgressOverlay;
import net.peldevo.player.hud.SlotLayer;
import net.peldevo.player.hud.SubtitleMenu;
import net.peldevo.player.hud.SubtitleRenderer;
import net.peldevo.player.hud.ThumbnailBrowser;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlaybackConfig.ResourceType;
import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.braranix.download.DownloadManager2;
import net.braranix.remote.HostConnectionChecker;
import net.braranix.subtitle.SubtitleDownloader;
import net.braranix.subtitle.SubtitleManager;
import net.braranix.videodata.VideoApi;

public class PlaybackController {
	/**
	 * Log tag built from the class name.
	 */
	private final String tag = PlaybackController.class.getSimpleName();

	private Context context;
	private Intent intent;

	/**
	 * Kept in a field so destroy can unregister the same receiver instance that the constructor
	 * registered.
	 */
	private BroadcastReceiver batteryChangeReceiver;

	private VrUiResources engineHost;
	private PanoramaController sessionTracker;
	private FrameRenderer videoRenderer;

	private LikeOverlay likeOverlay;
	private ControlPad extraPad;
	private ControlPanel2 trackPad;
	private PlayerOverlay trackOverlay;
	private SubtitleRenderer subtitleRenderer;
	private SubtitleMenu songList;
	private ProgressOverlay subtitleLayer;
	private CameraMatrices eyeCalculator;
	private HudLayer sideLayer;
	private IndicatorLayer handLayer;
	private LabelLayer deviceLoader;
	private SlotLayer backLayer;
	private ControlPanel navigationLayer;
	private ThumbnailBrowser sourcePreview;
	private CountdownHud subLayer;
	private SubtitleManager subtitleParser;

	/**
	 * Created when a loaded item starts playing; renderFrame calls updateTexImage on it every
	 * VIDEO frame, so VIDEO must not be reached without it.
	 */
	private SurfaceTexture surfaceTexture = null;
	private Surface surface = null;

	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	private WifiManager wifiManager;
	/**
	 * Snapshot taken once in the constructor; NetworkMonitor reads signal levels from this list
	 * and never refreshes it.
	 */
	private List<CellInfo> cellInfos;
	/**
	 * Non-null only for the remote VR intent, and that is what switches on the reachability checks
	 * and the disconnect counters in NetworkMonitor.
	 */
	private String remoteIp;
	/**
	 * Same default as the VRPLAY_EXTRA_PORT fallback in initComponents.
	 */
	private int remotePort = 8554;
	/**
	 * Written by the NetworkMonitor thread and read by renderFrame. It rises by one per monitor
	 * pass (about one second) while the remote host is unreachable and resets to 0 once the host
	 * is reachable again.
	 */
	private int disconnectCount = 0;
	private int noNetworkCount = 0;
	/**
	 * Current playback position of a stream in milliseconds, sampled until it passes
	 * settings.maxDelayMs.
	 */
	private int streamPosition = 0;
	/**
	 * Resume position for a local file, read back from option key 6 when the file loads; the local
	 * branch seeks to it on each frame until settings.dirty is set.
	 */
	private int savedPosition = 0;
	private SubtitleDownloader.SubtitleDownloadTask subtitleTrack;
	/**
	 * Set when a subtitle file becomes known, so songList loads it exactly once in the VIDEO
	 * branch.
	 */
	private boolean subtitlesPending = false;
	private AudioManager audioManager;
	/**
	 * Counts the frames spent seeking to savedPosition with media volume muted; compared against
	 * settings.initialQuality.
	 */
	private int localVolumeTicks = 0;

	/**
	 * Start of the current 10-second frame-rate window, in wall-clock milliseconds.
	 */
	private long lastSampleTime = 0;
	private long frameRate = 60;
	private int frameCount = 0;

	/**
	 * Loop flag for NetworkMonitor; it is shared across threads and set to false by pause and
	 * destroy so the loop exits.
	 */
	private boolean monitoring = true;
	/**
	 * Null whenever no monitor is running; resume uses null as the signal to start one.
	 */
	private Thread monitorThread = null;
	/**
	 * Compared with the leftEye argument in renderEyes; while it stays true, leftEye is passed
	 * through unchanged.
	 */
	private boolean defaultFlag = true;
	private int volumeStep = 1;
	/**
	 * Makes the first onVolumeChanged call only record a baseline instead of counting as a change.
	 */
	private boolean firstVolumeEvent = true;
	private String remoteUrl = null;

	/**
	 * Trial timer start in epoch seconds, where 0 means not started.
	 */
	private long trialStart = 0;
	private long trialElapsed = 0;
	/**
	 * allowSkip as it was at the last pause, restored by resume.
	 */
	private boolean savedReady = true;

	/**
	 * Current state of the renderFrame state machine; renderEyes chooses what to draw from it.
	 */
	private ResourceType playbackStatus;

	private DownloadManager2 downloadManager;

	private int defaultMode = 0;
	/**
	 * projectionMode value that makes loading and the countdown alarm reset the tracker heading.
	 */
	private int altMode = 1;

	private int thirdMode = 2;

	/**
	 * Picks the feature flags and records battery and volume state. Each feature-name extra sets
	 * one static PlaybackConfig flag to true, and the first match wins. These flags are static and
	 * are only ever set to true here, so a flag set by an earlier instance stays on.
	 */
	@SuppressLint("NewApi")
	public PlaybackController (Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		downloadManager = DownloadManager2.getInstance(context);
		lastSampleTime = System.currentTimeMillis();

		if ("dream".equals(intent.getStringExtra("VRPLAY_EXTRA_FEATURE_NAME"))) {
			PlaybackConfig.useHardwareDecoder = true;
		}
		else if ("ugra".equals(intent.getStringExtra("VRPLAY_EXTRA_FEATURE_NAME"))) {
			PlaybackConfig.allowMobileData = true;
		}
		else if ("noon".equals(intent.getStringExtra("VRPLAY_EXTRA_FEATURE_NAME"))) {
			PlaybackConfig.loopPlayback = true;
		}
		else if ("noonpro".equals(intent.getStringExtra("VRPLAY_EXTRA_FEATURE_NAME"))) {
			PlaybackConfig.muteOnStart = true;
		}
		else if ("miyan".equals(intent.getStringExtra("VRPLAY_EXTRA_FEATURE_NAME"))) {
			PlaybackConfig.showControls = true;
		}

		// BatteryChangeReceiver.
		batteryChangeReceiver = new BroadcastReceiver() {
			// Runs on every battery broadcast; besides charge state it also refreshes the
			// airplane-mode flag.
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing level reads as 0 and a missing scale as 100, so a broadcast without
				// extras gives 0 percent instead of dividing by zero.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Stores the charge percentage; for example, level 57 on scale 100 gives 57, and
				// level 3 on scale 4 gives 75.
				PlayerActivity.settings.bufferPercent = (int) (((float) level / (float) scale) * 100.0f);

				// Only USB and AC charging count as plugged in, so any other plug value, or -1
				// when the extra is missing, leaves sizeChanged false.
				int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
				boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

				if (usbCharge || acCharge) {
					PlayerActivity.settings.sizeChanged = true;
				} else {
					PlayerActivity.settings.sizeChanged = false;
				}

				updateAirplaneMode(context);
			}
		};

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also fires soon after
		// registration with the current state; destroy must unregister it.
		this.context.registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Initialize AudioManager.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Both volumes are turned into doubles so the ratios below are not cut off by integer
		// division.
		double currentVolume = (double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		double maxVolume = (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Maps the media volume onto a 0 to 5 scale. For current 7 of max 15, 5 * 7 / 15 = 2.33,
		// which floors to 2.
		PlayerActivity.settings.displayMode = (int) Math.floor(5.0 * currentVolume / maxVolume);
		// Volume as a percentage rounded down to a multiple of 5. For 7 of 15, 46.67 floors to 46,
		// and 46 / 5 * 5 gives 45. The local-load branch of renderFrame turns this back into a
		// volume index when it unmutes.
		PlayerActivity.settings.layoutMode = (int) Math.floor(currentVolume * 100.0 / maxVolume);
		PlayerActivity.settings.layoutMode = (PlayerActivity.settings.layoutMode / 5) * 5;

		// Network status services.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The telephony and Wi-Fi services are used only by NetworkMonitor to classify the
		// connection and read signal levels.
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		cellInfos = telephonyManager.getAllCellInfo();
	}

	public AudioManager getAudioManager() {
		return this.audioManager;
	}

	/**
	 * Creates all HUD layers, which share engineHost, and resets the static playback flags. It
	 * then picks the first content and starting state from the intent: an explicit URL type, a
	 * VIEW or USB-storage URI, a remote VR stream, or otherwise the thumbnail browser. Finally it
	 * decides trial mode. It must run before renderFrame, renderEyes or syncPlaybackPosition.
	 */
	public void initComponents() {
		engineHost = new VrUiResources(context);
		sourcePreview = new ThumbnailBrowser(context, engineHost);
		sessionTracker = new PanoramaController();
		subtitleParser = new SubtitleManager();
		eyeCalculator = new CameraMatrices(context);
		videoRenderer = new FrameRenderer(engineHost);
		subtitleLayer = new ProgressOverlay(engineHost);
		extraPad = new ControlPad(engineHost);
		trackOverlay = new PlayerOverlay(engineHost, audioManager);
		trackPad = new ControlPanel2(engineHost);
		subtitleRenderer = new SubtitleRenderer(engineHost);
		songList = new SubtitleMenu(context, engineHost);
		sideLayer = new HudLayer(engineHost);
		backLayer = new SlotLayer(engineHost);
		navigationLayer = new ControlPanel(context, engineHost);
		subLayer = new CountdownHud(engineHost);
		handLayer = new IndicatorLayer(engineHost);
		likeOverlay = new LikeOverlay(context, engineHost);
		deviceLoader = new LabelLayer(engineHost);

		// The static flags persist across player instances, so they are cleared here before the
		// intent branches set some of them again.
		PlayerActivity.settings.trace = false;
		PlayerActivity.settings.looping = false;
		PlayerActivity.settings.stalled = false;
		PlayerActivity.settings.buffering = false;
		PlayerActivity.settings.prepared = false;

		AppSettings.streamError = false;
		AppSettings.connectionLost = false;

		// Launch path with an explicit VRPLAY_URL_TYPE: a STREAM id is loaded as a panorama, and a
		// LOCAL one as a file with an optional header size.
		if (intent.hasExtra("VRPLAY_URL_TYPE")) {
			// -1 means no page type is available, and it falls back to page 0.
			int optPageType = GlobalDefine.getAvailableVrModePageType();
			if (optPageType == -1) {
				optPageType = 0;
			}

			// The URL type is compared without a null check, so this path expects a string-valued
			// extra whenever the key is present.
			if (intent.getStringExtra("VRPLAY_URL_TYPE").
					equals("VRPLAY_URL_TYPE_STREAM")) {
				// The UUID alone identifies the stream; the panorama data is fetched by
				// sessionTracker.
				String videoId = intent.getStringExtra("VRPLAY_EXTRA_UUID");
				sessionTracker.loadPanorama(context, videoId);
				sourcePreview.setPageType(optPageType);
			} else if (intent.getStringExtra("VRPLAY_URL_TYPE").
					equals("VRPLAY_URL_TYPE_LOCAL")) {
				String videoTitle = intent.getStringExtra("VRPLAY_EXTRA_TITLE");
				String videoUrl = intent.getStringExtra("VRPLAY_EXTRA_URL");
				String videoId = intent.getStringExtra("VRPLAY_EXTRA_UUID");
				String videoHeaderSize = intent.getStringExtra("VRPLAY_EXTRA_HEADER_SIZE");

				// Without a title extra, the UUID is used as the display title.
				if (videoTitle == null) {
					videoTitle = videoId;
				}

				// The URI argument is null because this path addresses the media only by its URL
				// string.
				sessionTracker.loadVideo(context, videoTitle, videoUrl, null, videoId, videoHeaderSize);
				sourcePreview.setPageType(optPageType);
			}

			// Both types end in LOADING; renderFrame then polls sessionTracker until the item is
			// loaded.
			setPlaybackType(optPageType);
			playbackStatus = ResourceType.LOADING;

		} else if ((Intent.ACTION_VIEW.equals(intent.getAction()) ||
				"INTENT_ACTION_USB_STORAGE_VR_PLAY".equals(intent.getAction()))) {

			// VIEW or USB-storage launch: the data URI is turned into a file path and title, or
			// marked as a web link or remote stream, before loading.
			Uri contentUri = intent.getData();
			// All lookup variables start null; which of them get filled depends on the scheme
			// branch taken below.
			String scheme = contentUri != null ? contentUri.getScheme() : null, selection = null, filePath = null, videoId = null, title = null;

			String[] selectionArgs = null;

			// A null scheme, which includes a missing data URI, skips all URI parsing; only the
			// web-link extra can still select content then.
			if (scheme != null) {

				// Content URIs are resolved in three steps: a title from the last path segment, a
				// provider-specific query URI, and a fallback that searches the URI path for
				// "/storage".
				if (scheme.equals("content")) {

					// Decoded first so an encoded separator in the last segment becomes a real '/'
					// that the lines below can cut at.
					title = Uri.decode(contentUri.getLastPathSegment());
					int index = title.lastIndexOf("/");
					if( index >= 0 ){
						title = title.substring(index + 1);
					}

					// An empty string, not null, so the isEmpty check after the query can tell
					// whether any step found a path.
					filePath = "";
					// Defaults to the incoming URI; the document-provider branches below may
					// replace it with a MediaStore or downloads URI.
					Uri queryUri = contentUri;

					// Document URIs exist from KitKat on; older versions and plain content URIs go
					// straight to the query.
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
							&& DocumentsContract.isDocumentUri(context, contentUri)) {

						// External-storage document ids look like "primary:Movies/a.mp4"; only the
						// primary volume is mapped to a path, and other volumes leave filePath
						// empty for the query and the fallback.
						if (isExternalStorageUri(contentUri)) {

							final String docId = DocumentsContract.getDocumentId(contentUri);
							final String[] split = docId.split(":");
							final String type = split[0];

							// For "primary:Movies/a.mp4", split[1] is "Movies/a.mp4", which is
							// appended to the external storage directory.
							if ("primary".equalsIgnoreCase(type)) {
								filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
							}

						} else if (isDownloadsUri(contentUri)) {

							// A downloads id is either "raw:" followed by an absolute path, used
							// as is, or a numeric row id that is queried in the public downloads
							// table.
							final String id = DocumentsContract.getDocumentId(contentUri);
							if (id.startsWith("raw:")) {
								// Drops the four characters of the "raw:" prefix.
								filePath = id.substring(4);
							} else if (id.matches("\\d+")) {
								// The id is known to be all digits here, so Long.valueOf gets only
								// digits.
								queryUri = ContentUris.withAppendedId(
										Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
							}

						} else if (isMediaUri(contentUri)) {

							// Media document ids look like "video:123"; the type picks the
							// MediaStore table and the number becomes the _id filter.
							final String docId = DocumentsContract.getDocumentId(contentUri);
							final String[] split = docId.split(":");
							final String type = split[0];

							// Any other type leaves queryUri as the document URI but still applies
							// the _id filter below.
							if ("image".equals(type)) {
								queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							} else if ("video".equals(type)) {
								queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
							} else if ("audio".equals(type)) {
								queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
							}

							// Both values feed the query; selection stays null on every other
							// branch, so those queries return every row of queryUri.
							selection = "_id=?";
							selectionArgs = new String[] { split[1] };
						}

					}

					// The first row supplies both the display name and the file path; columns the
					// provider does not return keep the earlier title or path.
					Cursor cursor = context.getContentResolver().query(
							queryUri, null, selection, selectionArgs, null);
					// query may return null, for example when no provider answers, and then this
					// step is skipped.
					if (cursor != null) {
						int count = cursor.getCount();
						if (count > 0) {
							cursor.moveToFirst();
							int columnId = cursor.getColumnIndex(
									MediaStore.MediaColumns.DISPLAY_NAME);
							if (columnId >= 0) {
								title = cursor.getString(columnId);
							} else {
								Log.w("", "Not found file name.");
							}
							// The DATA column holds a file path when the provider exposes one; it
							// may be absent or null.
							columnId = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							if (columnId >= 0) {
								filePath = cursor.getString(columnId);
							} else {
								Log.w("", "Not found file path.");
							}
						}
						cursor.close();
					}

					// Fallback for providers that embed a real path: for a URI whose path is
					// "/x/storage/emulated/0/a.mp4", filePath becomes "/storage/emulated/0/a.mp4",
					// and the title "a.mp4" is used only if that file exists.
					if (filePath.isEmpty()) {
						// This expects a non-null path; it can be dereferenced only because the
						// content branch already required a last path segment.
						String path = contentUri.getPath();
						int startIdx = path.indexOf("/storage");
						if (startIdx >= 0) {
							filePath = path.substring(startIdx);
							// A path that does not exist on disk is dropped back to empty, so a
							// made-up "/storage" substring never reaches the player.
							File tmpFile = new File(filePath);
							if (tmpFile.exists()) {
								index = filePath.lastIndexOf("/");
								if (index < 0) {
									title = filePath;
								} else {
									title = filePath.substring(index + 1);
								}
							} else {
								filePath = "";
							}
						}
					}

				} else if (scheme.equals("file")) {

					// For file URIs the title is the part after the last '/'; a path without '/'
					// keeps the whole path because lastIndexOf returns -1.
					filePath = intent.getData().getPath();
					title = filePath.substring(filePath.lastIndexOf("/") + 1);

				} else if (scheme.equals("http")) {

					// An http URI passes only its path component, with an empty title.
					filePath = intent.getData().getPath();
					title = "";

				} else if (intent.getStringExtra("VRPLAY_EXTRA_URL_TYPE") != null && intent.
						getStringExtra("VRPLAY_EXTRA_URL_TYPE").
						equals("VRPLAY_EXTRA_URL_TYPE_REMOTE_VR")) {

					title = intent.getData().toString();
					filePath = intent.getData().toString();

					// looping marks the remote-stream mode that renderFrame's reconnect logic
					// checks.
					PlayerActivity.settings.looping = true;
					// Clearing the URI makes loadVideo use the string location instead of
					// resolving a content URI.
					contentUri = null;
				}
			} else {
				// Without a scheme, a web-link extra supplies a page URL from the data or the UUID
				// extra, and stalled marks that this is a panorama page, not a file.
				if (intent.getStringExtra("VRPLAY_EXTRA_URL_TYPE") != null && intent.
						getStringExtra("VRPLAY_EXTRA_URL_TYPE").
						equals("VRPLAY_EXTRA_URL_TYPE_WEB_LINK")) {

					String pageUrl = null;
					if (intent.getData() != null) {
						pageUrl = intent.getData().toString();
					} else {
						pageUrl = intent.getStringExtra("VRPLAY_EXTRA_UUID");
					}

					// The page URL doubles as the id passed to loadPanorama.
					videoId = pageUrl;

					// stalled is reused below as the branch flag between panorama and file
					// loading.
					PlayerActivity.settings.stalled = true;
				}
			}

			// A web link is loaded as a panorama on page type 2; everything else goes to loadVideo
			// with whatever title and path the branches above found, which may still be null or
			// empty.
			if (PlayerActivity.settings.stalled) {
				// videoId is non-null only on the web-link path, which is the only path that sets
				// stalled.
				sessionTracker.loadPanorama(context, videoId);
				sourcePreview.setPageType(2);
				setPlaybackType(2);
				PlayerActivity.settings.trace = true;

				playbackStatus = ResourceType.LOADING;

			} else {
				// contentUri is still set for content URIs, so the loader can open the content
				// directly when filePath is empty.
				sessionTracker.loadVideo(context, title, filePath, contentUri, videoId, null);
				sourcePreview.setPageType(0);
				setPlaybackType(0);
				PlayerActivity.settings.trace = true;

				playbackStatus = ResourceType.LOADING;
			}

		} else if (intent.getStringExtra("VRPLAY_EXTRA_URL_TYPE") != null && intent.
				getStringExtra("VRPLAY_EXTRA_URL_TYPE").
				equals("VRPLAY_EXTRA_URL_TYPE_REMOTE_VR")) {

			// Remote VR without a VIEW action: only connection details are stored and nothing is
			// loaded; renderFrame loads remoteUrl once the GPU path is active.
			PlayerActivity.settings.looping = true;

			// Expects the data URI to be present, since getData is dereferenced.
			remoteIp = intent.getStringExtra("VRPLAY_EXTRA_IP_ADDRESS");
			remoteUrl = intent.getData().toString();
			// Port falls back to 8554 when the extra is missing.
			remotePort = intent.getIntExtra("VRPLAY_EXTRA_PORT", 8554);

			sourcePreview.setPageType(0);
			setPlaybackType(0);

			PlayerActivity.settings.trace = true;

			// An initial reachability check is made on the calling thread; NetworkMonitor repeats
			// it about every second afterwards.
			if (remoteIp != null) {
				PlayerActivity.settings.hostReachable = HostConnectionChecker.isHostReachable(remoteIp, remotePort);
			}

			// REMOTEPREPARE waits in renderFrame's final branch until useGpu and looping are both
			// true.
			playbackStatus = ResourceType.REMOTEPREPARE;

		} else {

			// No recognised content: open the thumbnail browser on the preferred page, or page 0.
			int optPageType = GlobalDefine.getAvailableVrModePageType();
			if (optPageType == -1) {
				optPageType = 0;
			}
			sourcePreview.setPageType(optPageType);
			setPlaybackType(optPageType);
			playbackStatus = ResourceType.THUMBNAIL;
		}

		// Playback flags common to every launch path; allowSkip gates the trial timer and whether
		// resume plays.
		PlayerActivity.settings.allowSkip = true;
		PlayerActivity.settings.videoReady = false;
		PlayerActivity.settings.scrubbing = false;
		AppSettings.errorShown = false;
		AppSettings.homeMenuShown = false;

		// Activation comes only from the intent and defaults to not activated.
		PlayerActivity.settings.activated = intent.getBooleanExtra("VRPLAY_EXTRA_IS_ACTIVATED", false);

		// Trial mode or not.
		if (PlayerActivity.settings.activated) {
			// Precedence: activation turns trial off; otherwise trial is on only if playback is
			// not allowed and the intent does not ask to skip the trial.
			PlayerActivity.settings.trialMode = false;
		} else if (!GlobalDefine.isPlaybackAllowed(context) &&
				!intent.getBooleanExtra("VRPLAY_EXTRA_SKIP_TRIAL", false)) {
			PlayerActivity.settings.trialMode = true;
		} else {
			PlayerActivity.settings.trialMode = false;
		}

		if (PlayerActivity.settings.trialMode) {
			Log.v("", "##########  TRIAL MODE");
		} else {
			Log.v("", "##########  FREE  MODE");
		}

		// Copies the device support check into the shared settings.
		if (GlobalDefine.isSupported()) {
			PlayerActivity.settings.supported = true;
		} else {
			PlayerActivity.settings.supported = false;
		}
	}

	/**
	 * Maps a page type to settings.frameWidth and a source type. Types 0, 1, 2, 3, 4, 5, 33 map to
	 * 0 or 1; 10, 11, 12 map to 2; 28 maps to 3; 29 maps to 4. Any other value leaves frameWidth
	 * as it was. Source type is LOCAL for pages 0 and 1 and STREAMING otherwise, but an explicit
	 * VRPLAY_URL_TYPE extra overrides it; for example, page 2 with URL type LOCAL ends as LOCAL.
	 */
	public void setPlaybackType(int optPageType) {
		if (optPageType == 0) {
			PlayerActivity.settings.frameWidth = 0;
		} else if (optPageType == 2) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 4) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 3) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 5) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 1) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 33) {
			PlayerActivity.settings.frameWidth = 1;
		} else if (optPageType == 12) {
			PlayerActivity.settings.frameWidth = 2;
		} else if (optPageType == 10) {
			PlayerActivity.settings.frameWidth = 2;
		} else if (optPageType == 11) {
			PlayerActivity.settings.frameWidth = 2;
		} else if (optPageType == 28) {
			PlayerActivity.settings.frameWidth = 3;
		} else if (optPageType == 29) {
			PlayerActivity.settings.frameWidth = 4;
		}

		// Decided separately from frameWidth, because pages 0 and 1 differ in frameWidth but share
		// the LOCAL source type.
		if (optPageType == 0) {
			PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
		} else if (optPageType == 1) {
			PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
		} else {
			PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
		}

		// The intent's explicit type wins over the page-based guess above.
		String urlType = intent.getStringExtra("VRPLAY_URL_TYPE");
		if (urlType != null) {
			if (urlType.equals("VRPLAY_URL_TYPE_LOCAL")) {
				PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
			}
			if (urlType.equals("VRPLAY_URL_TYPE_STREAM")) {
				PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
			}
		}
	}

	/**
	 * Per-frame update, called before renderEyes. It reads the head-motion gestures, hides every
	 * layer, then runs the state for playbackStatus, which can re-show layers, change state, or
	 * return early. A state change usually shows on the next frame, because most branches return
	 * or fall through without handling the new state. settings.hasVideoTrack acts as the exit
	 * trigger in several states: it releases the session, clears itself and shows the thumbnail
	 * page.
	 */
	public void renderFrame(SensorTracker ht) {
		boolean xWhip = false, movingCam = false;

		// Frame counting runs first so that frames which return early still count toward
		// getFrameRate.
		countFrame();

		// Device motion loader.
		if (PlayerActivity.settings.debugMode) {
			// Debug text shows the X acceleration as five characters. For 0.5, "0.5" plus "0000"
			// gives "0.50000", the '+' gives "+0.50000", and the cut gives "+0.50". For -1.25 the
			// text is "-1.250000" and the cut gives "-1.25".
			float[] acc = ht.getAccelValues();

			// The zero padding and the sign make the string at least five characters long for
			// ordinary values, so substring(0, 5) does not go out of range.
			String t1 = Float.toString(acc[0]) + "0000";

			if (acc[0] >= 0) {
				t1 = '+'+t1;
			}

			deviceLoader.setText(t1.substring(0, 5));
		}

		// Gesture detection runs only with subtitlesEnabled; otherwise both gesture flags stay
		// false for the whole frame.
		if (PlayerActivity.settings.subtitlesEnabled) {
			// The detector is read and then reset, so one gesture is seen in only one frame.
			movingCam = ht.isStill();
			xWhip = ht.isRotating();

			ht.resetDetector();

			// A still head re-centres the view: a VIDEO item in the altMode projection resets only
			// the heading, and every other state runs a full alignment calibration.
			if (movingCam) {
				if (playbackStatus == ResourceType.VIDEO &&
						AppSettings.projectionMode == altMode) {
					ht.resetHeading();
				} else {
					ht.calibrateAlignment();
				}
			}
		}

		// Zoom level is reset to 6.0 every frame, so a change made elsewhere lasts only until the
		// next frame.
		PlayerActivity.settings.setZoomLevel(6.0f);

		// Hide everything first; the state branches below switch back on only the layers they
		// need, so nothing from the previous state stays visible.
		sideLayer.setVisible(false);
		videoRenderer.setVisible(false);
		extraPad.setEnabled(false);
		trackOverlay.setVisible(false);
		trackPad.setVisible(false);
		subtitleRenderer.setVisible(false);
		songList.setVisible(false);
		subtitleLayer.setAllVisible(false);
		handLayer.setVisible(false);
		likeOverlay.setEnabled(false);

		// The progress overlay and side layer follow the head pose in every state, before the
		// state-specific work.
		subtitleLayer.render(eyeCalculator.getHeadView());
		sideLayer.update(eyeCalculator.getHeadView());

		// While loading, sessionTracker is refreshed every frame, including frames that return
		// early further down.
		if (playbackStatus == ResourceType.LOADING) {
			sessionTracker.refresh(context);
		}

		// Without the GPU flag only the background slot layer is active, and the headView is kept
		// within settings.xRange, settings.yRange and settings.progress by recalibrating whenever
		// a value leaves its range.
		if (!PlayerActivity.settings.useGpu) {
			backLayer.update(eyeCalculator.getHeadView());

			// xRange and yRange are [min, max] pairs; index 2 is checked only against an upper
			// limit.
			if (eyeCalculator.getHeadView()[0] < PlayerActivity.settings.xRange[0]||
					eyeCalculator.getHeadView()[0] > PlayerActivity.settings.xRange[1]) {
				ht.calibrateAlignment();
			}

			if (eyeCalculator.getHeadView()[1] < PlayerActivity.settings.yRange[0] ||
					eyeCalculator.getHeadView()[1] > PlayerActivity.settings.yRange[1]) {
				ht.calibrateAlignment();
			}

			if (eyeCalculator.getHeadView()[2] > PlayerActivity.settings.progress) {
				ht.calibrateAlignment();
			}
		} else {

			// Home menu: the trial timer is stopped and only the navigation layer reacts. If
			// hasVideoTrack is set, the session and subtitles are released and the thumbnail page
			// is shown.
			if (AppSettings.homeMenuShown) {
				stopTrialTimer();

				navigationLayer.update(eyeCalculator.getHeadView());

				if (PlayerActivity.settings.hasVideoTrack) {
					sessionTracker.release();
					subtitleParser.releaseSubtitle();

					AppSettings.homeMenuShown = false;
					playbackStatus = ResourceType.THUMBNAIL;
					PlayerActivity.settings.hasVideoTrack = false;
					sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);
				}
			} else {
				// Error screen: while loading, or in VIDEO before settings.videoReady, the frame
				// does nothing else. In VIDEO the player is paused and the video is dimmed to 0.25
				// behind the error panel.
				if (AppSettings.errorShown) {
					stopTrialTimer();

					// The navigation layer chooses its row from the current state; renderEyes then
					// shows that row.
					navigationLayer.setViewMode(playbackStatus);

					if (playbackStatus == ResourceType.LOADING) {

						navigationLayer.update(eyeCalculator.getHeadView());

						if (PlayerActivity.settings.hasVideoTrack) {
							sessionTracker.release();

							AppSettings.errorShown = false;
							playbackStatus = ResourceType.THUMBNAIL;
							PlayerActivity.settings.hasVideoTrack = false;
							sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);
						}
						return;

					} else if (playbackStatus == ResourceType.VIDEO && !PlayerActivity.settings.videoReady) {

						videoRenderer.setVisible(true);
						videoRenderer.setAlpha(0.25f);

						// The item is dereferenced without a check, so VIDEO must only be reached
						// with a loaded item.
						MediaItem vaa = sessionTracker.getItem();
						vaa.getPlayer().pause();

						navigationLayer.update(eyeCalculator.getHeadView());

						if (PlayerActivity.settings.hasVideoTrack) {
							sessionTracker.release();

							AppSettings.errorShown = false;
							playbackStatus = ResourceType.THUMBNAIL;
							PlayerActivity.settings.hasVideoTrack = false;
							sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);
						}
						return;
					}
				}
				// Recomputed every frame: offline means a streaming source while the monitor
				// reports no network. It is cleared first so it drops as soon as either condition
				// ends.
				PlayerActivity.settings.streamingOffline = false;
				if ( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING  &&
						PlayerActivity.settings.noNetwork) {
					PlayerActivity.settings.streamingOffline = true;
				}

				// Remote-stream reconnect logic, reached only when looping. The flags and counters
				// come from NetworkMonitor, which runs only between resume and pause.
				if( PlayerActivity.settings.looping ){

					// No network sets prepared, which leads to the error overlay below until the
					// network comes back.
					if( PlayerActivity.settings.noNetwork ) {
						PlayerActivity.settings.prepared = true;
					}
					// About 20 one-second monitor passes without network is a timeout; after that
					// prepared is no longer cleared and no reload is attempted.
					if( noNetworkCount >= 20 ){
						PlayerActivity.settings.networkTimeout = true;
					}

					// Once the network is back within the timeout, the old player is stopped and
					// remoteUrl is loaded again from scratch.
					if (PlayerActivity.settings.prepared) {
						if ( !PlayerActivity.settings.noNetwork &&
								!PlayerActivity.settings.networkTimeout ) {
							PlayerActivity.settings.prepared = false;

							if (sessionTracker.getItem() != null) {
								sessionTracker.getItem().getPlayer().stop();
							}
							sessionTracker.loadVideo(context, remoteUrl, remoteUrl,
									null, null, null);
							playbackStatus = ResourceType.LOADING;
						}
					}
					else {
						// For example, after 3 unreachable checks buffering shows, and after 18
						// hostTimeout is set. If reachability returns while the count is still
						// below 18, the counter resets to 0 and the stream is reloaded.
						if ( disconnectCount >= 3 ) {
							PlayerActivity.settings.buffering = true;
						}
						if ( disconnectCount >= 18 ) {
							PlayerActivity.settings.hostTimeout = true;
						}

						// The reload happens only on recovery, that is while buffering is shown
						// and the counter has fallen back below 3 without a host timeout.
						if ( PlayerActivity.settings.buffering &&
								disconnectCount < 3 &&
								!PlayerActivity.settings.hostTimeout ) {
							PlayerActivity.settings.buffering = false;

							if (sessionTracker.getItem() != null) {
								sessionTracker.getItem().getPlayer().stop();
							}

							sessionTracker.loadVideo(context, remoteUrl, remoteUrl,
									null, null, null);
							playbackStatus = ResourceType.LOADING;
						}
					}
				}

				// connectionLost is raised by a network outage or by a single unreachable check,
				// and is cleared when neither holds.
				if ( PlayerActivity.settings.prepared ||
						disconnectCount >= 1 ) {
					AppSettings.connectionLost = true;
				}
				else {
					AppSettings.connectionLost = false;
				}

				// Any connection or stream problem: the trial timer stops and, while loading or
				// preparing, or in VIDEO before videoReady, the frame ends here after the panel
				// and exit handling.
				if (PlayerActivity.settings.streamingOffline ||
						PlayerActivity.settings.prepared ||
						PlayerActivity.settings.buffering ||
						AppSettings.streamError) {

					stopTrialTimer();
					navigationLayer.setViewMode(playbackStatus);

					// REMOTEPREPARE is included so a remote launch that fails before loading can
					// still return to thumbnails.
					if (playbackStatus == ResourceType.LOADING || playbackStatus == ResourceType.REMOTEPREPARE) {

						navigationLayer.update(eyeCalculator.getHeadView());

						if (PlayerActivity.settings.hasVideoTrack) {
							sessionTracker.release();

							playbackStatus = ResourceType.THUMBNAIL;
							PlayerActivity.settings.hasVideoTrack = false;
							sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);
						}
						return;

					} else if (playbackStatus == ResourceType.VIDEO && !PlayerActivity.settings.videoReady) {

						videoRenderer.setVisible(true);
						videoRenderer.setAlpha(0.25f);

						MediaItem vaa = sessionTracker.getItem();
						vaa.getPlayer().pause();

						navigationLayer.update(eyeCalculator.getHeadView());

						if (PlayerActivity.settings.hasVideoTrack) {
							sessionTracker.release();

							playbackStatus = ResourceType.THUMBNAIL;
							PlayerActivity.settings.hasVideoTrack = false;
							sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);
						}
						return;
					}
				}
				// Gestures switch the playback controls in VIDEO before videoReady: a still head
				// hides them and clears every sub-panel flag, and a rotation shows them with the
				// track panel selected. Each case acts only when forceRefresh is in the opposite
				// state, so repeated gestures do nothing.
				if (movingCam) {
					// forceRefresh is the controls-visible flag that the VIDEO branch and
					// renderEyes check.
					if( playbackStatus == ResourceType.VIDEO &&
							PlayerActivity.settings.forceRefresh &&
							!PlayerActivity.settings.videoReady) {

						PlayerActivity.settings.forceRefresh = false;

						PlayerActivity.settings.trackSwitched = false;
						PlayerActivity.settings.audioFocused = false;
						PlayerActivity.settings.beaconSent = false;
						PlayerActivity.settings.lowLatency = false;
						PlayerActivity.settings.muteOnBackground = false;

						trackOverlay.resetVolumeState(sessionTracker.getItem());
					}
				} else if (xWhip) {

					// A rotation opens the controls with only trackSwitched on, so the track panel
					// is the one drawn first.
					if( playbackStatus == ResourceType.VIDEO &&
							!PlayerActivity.settings.forceRefresh &&
							!PlayerActivity.settings.videoReady) {

						PlayerActivity.settings.forceRefresh = true;

						PlayerActivity.settings.trackSwitched = true;
						PlayerActivity.settings.audioFocused = false;
						PlayerActivity.settings.beaconSent = false;
						PlayerActivity.settings.lowLatency = false;
						PlayerActivity.settings.muteOnBackground = false;

						trackOverlay.resetVolumeState(sessionTracker.getItem());
					}
				}

				// The side panel is hidden by default and shown only in VIDEO while the controls
				// are open.
				sideLayer.setSideVisible(false);

				// getSidePanel is updated with the head view only while the panel is shown.
				if( playbackStatus == ResourceType.VIDEO && PlayerActivity.settings.forceRefresh ) {
					sideLayer.getSidePanel().update(eyeCalculator.getHeadView());
					sideLayer.setSideVisible(true);
				}

				// Thumbnail browsing: the browser is updated from the head view, and a non-null
				// nextSource starts loading it at once. The frame ends there, so LOADING handling
				// begins on the next frame.
				if (playbackStatus == ResourceType.THUMBNAIL) {

					sideLayer.setVisible(true);

					// An open browser page gets the background; otherwise the ring indicator
					// shows.
					if (sourcePreview.isOpen()) {
						subtitleLayer.setBgVisible(true);
					} else {
						subtitleLayer.setRingsVisible(true);
					}

					sourcePreview.update(eyeCalculator.getHeadView());
					sourcePreview.refresh();

					// A returned source is loaded and the state switches to LOADING.
					MediaSource source = sourcePreview.nextSource();
					if (source != null) {
						sessionTracker.load(context, source);
						playbackStatus = ResourceType.LOADING;
						return;
					}

				} else if (playbackStatus == ResourceType.LOADING) {

					// Load stage 1 prepares the renderer with the session texture as a mask and
					// moves to stage 2; renderEyes draws the shadow only for stages above 1, and
					// stage 0 means idle.
					if (AppSettings.loadStage == 1) {
						videoRenderer.setZoom(1.0f);
						videoRenderer.applyMerge(AppSettings.aspectRatios[0], AppSettings.orientation);
						videoRenderer.selectTexture();
						videoRenderer.setMask(sessionTracker.getTexture());

						AppSettings.loadStage = 2;

					}

					// Gestures set thumbnailReady: a rotation shows the hand layer over a
					// background so the load can be abandoned, and a still head hides it again.
					if (movingCam) {
						PlayerActivity.settings.thumbnailReady = false;
					}

					if (xWhip) {
						PlayerActivity.settings.thumbnailReady = true;
					}

					// While the hand layer shows, hasVideoTrack cancels the load, returns to
					// thumbnails and resets the load stage.
					if ( PlayerActivity.settings.thumbnailReady ) {

						subtitleLayer.setRingsVisible(false);
						subtitleLayer.setBgVisible(true);

						handLayer.setVisible(true);
						handLayer.update(eyeCalculator.getHeadView());

						// loadStage is put back to 0 so the next load goes through stage 1 again.
						if (PlayerActivity.settings.hasVideoTrack) {
							sessionTracker.release();

							PlayerActivity.settings.thumbnailReady = false;

							playbackStatus = ResourceType.THUMBNAIL;
							PlayerActivity.settings.hasVideoTrack = false;
							sourcePreview.showPage(PlayerActivity.settings.frameHeight, true);

							AppSettings.loadStage = 0;
						}

					} else {
						subtitleLayer.setRingsVisible(true);
						subtitleLayer.setBgVisible(false);

						handLayer.setVisible(false);
					}

					// Switch to VIDEO once the session has finished loading. The decoder is wired
					// to a new Surface over the renderer's texture, and playback starts; per-item
					// settings then come either from the panorama metadata or from the stored
					// options of the local file.
					if (sessionTracker.isLoaded()) {

						AppSettings.loadStage = 0;

						PlayerActivity.settings.previousTrack = 0;
						PlayerActivity.settings.scrubbing = false;

						PlayerActivity.settings.thumbnailReady = false;
						playbackStatus = ResourceType.VIDEO;

						localVolumeTicks = 0;
						streamPosition = 0;

						PlayerActivity.settings.dirty = false;
						PlayerActivity.settings.dataSaver = false;

						MediaItem vaa = sessionTracker.getItem();

						// The SurfaceTexture wraps the renderer's existing GL texture id, so
						// decoded frames land in the texture the renderer draws; it needs the GL
						// context current on this thread.
						surfaceTexture = new SurfaceTexture(videoRenderer.getTexture().getTextureId());

						// A new SurfaceTexture and Surface are made for each load.
						surface = new Surface(surfaceTexture);
						vaa.getPlayer().setSurface(surface);
						vaa.getPlayer().play();

						PlayerActivity.settings.allowSkip = true;

						engineHost.setTitle(vaa.getTitle());
						PlayerActivity.settings.pendingSwitch = false;
						subtitlesPending = false;

						// Streaming panorama: metadata sets projection, stereo layout, aspect and
						// rotation, with zoom fixed at 0.6; subtitles and depth data are then
						// fetched asynchronously for the source id.
						if (vaa instanceof PanoramaItem) {
							PanoramaItem vsr = (PanoramaItem) vaa;
							PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;

							// With gesture control on, the stream does not start by itself after
							// being prepared; without it, it does.
							if (PlayerActivity.settings.subtitlesEnabled) {
								vaa.getPlayer().setPlayWhenReady(false);
							} else {
								vaa.getPlayer().setPlayWhenReady(true);
							}

							AppSettings.bufferingHint = false;
							engineHost.setChannelTitle(vaa.getSubtitle());

							// A packing value of 0 clears selected and any other value sets it;
							// the like overlay toggles selected later.
							if (vsr.getPacking() == 0) {
								PlayerActivity.settings.selected = false;
							} else {
								PlayerActivity.settings.selected = true;
							}

							likeOverlay.setLikeId(vsr.getSourceId());
							AppSettings.zoom = 0.6f;
							AppSettings.aspectRatios[0] = vsr.getAspectRatio();
							AppSettings.optionMode = 0;
							AppSettings.rollAngle = 0.0f;
							AppSettings.projectionMode = vsr.getProjectionIndex();
							AppSettings.stereoLayout = vsr.getStereoIndex();
							AppSettings.topBottomSwapped = false;
							AppSettings.sideBySideSwapped = false;
							AppSettings.orientation = vsr.getRotation();

							// startTimeMs is filled with the player's duration as known right
							// after play starts.
							PlayerActivity.settings.startTimeMs = vaa.getPlayer().getDuration();

							PlayerActivity.settings.shuffle = vsr.isSkipEnabled();

							// A download still running from an earlier item is stopped before a
							// new one starts, so only one callback can write the subtitle state.
							if (subtitleTrack != null) {
								subtitleTrack.stop();
								subtitleTrack = null;
							}

							// Callback rule: errCode -1 with a non-empty local path is success.
							// The path is stored in settings.userAgent, parsed, and flagged so
							// songList loads it in the VIDEO branch; any other result turns
							// subtitle display off.
							subtitleTrack = SubtitleDownloader.startDownload(context, vsr.getSourceId(), new SubtitleDownloader.SubtitleCallback() {
								@Override
								public void onStart(String videoId) {
								}

								@Override
								public void onProgress(String videoId, int progress, int total) {
								}

								@Override
								public void onFinish(String videoId, int errCode, String localPath) {
									// Success is -1, not 0, in this callback.
									if (errCode == -1 && localPath != null && localPath.length() > 0) {
										PlayerActivity.settings.userAgent = localPath;
										PlayerActivity.settings.pendingSwitch = true;
										subtitlesPending = true;

										subtitleParser.initSubtitle(PlayerActivity.settings.userAgent);

										PlayerActivity.settings.retryDelay = 0;
									} else {
										PlayerActivity.settings.pendingSwitch = false;
									}

									if (subtitleTrack != null) {
										subtitleTrack.stop();
										subtitleTrack = null;
									}
								}
							});

							// Depth and height from the video info set brightness in [-5, -0.3]
							// and tint in [-3, 3]. For example, depth -7 becomes -5, depth 0
							// becomes -0.3, and height 4.5 becomes 3.
							VideoApi.requestVideoInfo(context, vsr.getSourceId(), new VideoApi.VideoInfoCallback() {
								@Override
								public void onVideoInfo(VideoApi.VideoItem item) {
									PlayerActivity.settings.brightness = item.subtitles.depth;
									if (PlayerActivity.settings.brightness <= -5.0f) {
										PlayerActivity.settings.brightness = -5.0f;
									}
									if (PlayerActivity.settings.brightness >= -0.3f) {
										PlayerActivity.settings.brightness = -0.3f;
									}
									PlayerActivity.settings.tint = item.subtitles.height;
									if (PlayerActivity.settings.tint <= -3.0f) {
										PlayerActivity.settings.tint = -3.0f;
									}
									if (PlayerActivity.settings.tint >= 3.0f) {
										PlayerActivity.settings.tint = 3.0f;
									}
								}

								@Override
								public void onError(int errCode) {
								}
							});

							// Apply the panorama's zoom, aspect and rotation to the renderer and
							// the zoom slider.
							videoRenderer.setZoom( AppSettings.zoom );
							videoRenderer.applyMerge(AppSettings.aspectRatios[0], AppSettings.orientation);
							videoRenderer.selectTexture();

							trackPad.setProgress(AppSettings.zoom);
							trackPad.update(eyeCalculator.getHeadView());

						} else if (vaa instanceof VideoConfig) {

							// Local file: the stored VideoConfig supplies projection, stereo, zoom
							// and rotation; subtitle files next to the file are loaded; position,
							// brightness and tint come back from VrOptionStore keys 6, 8 and 7.
							PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;

							// Remote streams are also VideoConfig items; with looping set,
							// playWhenReady is left unchanged.
							if (!PlayerActivity.settings.looping) {
								vaa.getPlayer().setPlayWhenReady(true);
							}

							VideoConfig vss = (VideoConfig) vaa;

							AppSettings.aspectRatios[0] = vss.getAspectRatio();
							AppSettings.optionMode = vss.getOptionModeCode();
							AppSettings.rollAngle = vss.getRotation();
							AppSettings.zoom = vss.getZoom();
							AppSettings.projectionMode = vss.getMeshTypeCode();
							AppSettings.stereoLayout = vss.getStereoTypeCode();
							AppSettings.topBottomSwapped = false;
							AppSettings.sideBySideSwapped = false;

							// The flip option applies to the swap that matches the layout: layout
							// 1 uses the side-by-side swap and layout 2 the top-bottom swap, and
							// any other layout keeps both false.
							if (AppSettings.stereoLayout == 1) {
								AppSettings.sideBySideSwapped = vss.isFlipped();
							}
							if (AppSettings.stereoLayout == 2) {
								AppSettings.topBottomSwapped = vss.isFlipped();
							}

							AppSettings.orientation = vss.getIndex();

							PlayerActivity.settings.shuffle = vss.isRepeat();

							// Every subtitle file found is parsed, but only the first becomes the
							// active one that songList loads.
							ArrayList<String> assets = SubtitleManager.findSubtitleFiles(vss.getFilePath());
							if (assets.size() > 0) {
								PlayerActivity.settings.pendingSwitch = true;

								for (int i = 0; i < assets.size(); i++) {
									subtitleParser.initSubtitle(assets.get(i));
								}

								PlayerActivity.settings.userAgent = assets.get(0);
								PlayerActivity.settings.retryDelay = 0;
								subtitlesPending = true;
							} else {
								PlayerActivity.settings.pendingSwitch = false;
							}

							videoRenderer.setZoom( AppSettings.zoom );
							videoRenderer.applyMerge(AppSettings.aspectRatios[AppSettings.optionMode], AppSettings.orientation);
							videoRenderer.selectTexture();

							trackPad.setProgress(AppSettings.zoom);
							trackPad.update(eyeCalculator.getHeadView());

							// Option keys must match the save* methods: 6 is the position, 8 the
							// brightness, 7 the tint. A missing value gives position 0, brightness
							// -3 and tint 0.
							String tempVal_hd = VrOptionStore.getOptionValue(context,  vss.getFilePath(),  6 );
							if( tempVal_hd != null ) {
								savedPosition = (int)Float.valueOf(VrOptionStore.getOptionValue(context,  vss.getFilePath(),  6)).floatValue();
							}else{
								savedPosition = 0;
							}

							// A stored brightness is clamped to [-5, -0.3] just like the streaming
							// depth.
							tempVal_hd = VrOptionStore.getOptionValue(context,  vss.getFilePath(), 8);
							if ( tempVal_hd != null ) {
								PlayerActivity.settings.brightness = Float.valueOf(VrOptionStore.getOptionValue(context,  vss.getFilePath(), 8));
								if (PlayerActivity.settings.brightness <= -5.0f) {
									PlayerActivity.settings.brightness = -5.0f;
								}
								if (PlayerActivity.settings.brightness >= -0.3f) {
									PlayerActivity.settings.brightness = -0.3f;
								}
							}else{
								PlayerActivity.settings.brightness = -3.0f;
							}

							// Tint is clamped to [-3, 3]; for example, a stored 5 becomes 3.
							tempVal_hd = VrOptionStore.getOptionValue(context, vss.getFilePath(), 7);
							if ( tempVal_hd != null ) {
								PlayerActivity.settings.tint = Float.valueOf(VrOptionStore.getOptionValue(context, vss.getFilePath(), 7));
								if (PlayerActivity.settings.tint <= -3.0f) {
									PlayerActivity.settings.tint = -3.0f;
								}
								if (PlayerActivity.settings.tint >= 3.0f) {
									PlayerActivity.settings.tint = 3.0f;
								}
							} else {
								PlayerActivity.settings.tint = 0.0f;
							}
						}
						// The progress overlay starts at zero for the new item.
						trackOverlay.setPosition(0L);
						trackOverlay.setSeekPosition(0L);

						// Starting a new item resets the trial timer when playback is allowed in
						// hidden mode.
						resetTrialTimer();
						ht.pollDetector();

						// The altMode projection starts facing the current heading.
						if(AppSettings.projectionMode == altMode){
							ht.resetHeading();
						}
						// Without gesture control, the subtitle flag from the branches above is
						// turned off again, so subtitles stay hidden on this path; the
						// asynchronous download callback can still set it later.
						if (!PlayerActivity.settings.subtitlesEnabled) {
							PlayerActivity.settings.pendingSwitch = false;
						}
					}

				} else if( playbackStatus == ResourceType.VIDEO ){
					// Playback: the texture is updated, the trial timer advances, and a stream's
					// end screen, the start-up seek or mute, the control panels, subtitles and the
					// trial countdown are handled in that order.
					videoRenderer.setVisible(true);
					videoRenderer.setAlpha(1.0f);

					if( PlayerActivity.settings.keepScreenOn ) {
						subtitleRenderer.fadeLines(1.0f);
					}

					// Latches the newest decoded frame into the renderer's texture; it has to run
					// on the thread that owns the GL context.
					surfaceTexture.updateTexImage();

					MediaItem vaa = sessionTracker.getItem();

					updateTrialTimer();

					// For streams, a prepared player with gesture control sets videoReady, which
					// switches to the end or like overlay below and ends the frame there.
					if ( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING ){

						if( PlayerActivity.settings.subtitlesEnabled ){

							if (vaa.getPlayer().isPrepared()) {
								PlayerActivity.settings.videoReady = true;
							}
						}

						// The cast is valid because a streaming source is set only for
						// PanoramaItem loads, or by an explicit STREAM URL type.
						if( PlayerActivity.settings.videoReady ){
							PanoramaItem vsr = (PanoramaItem) vaa;

							subtitleLayer.setBgVisible(true);
							videoRenderer.setAlpha( 0.25f );

							likeOverlay.setEnabled(true);
							likeOverlay.update(eyeCalculator.getHeadView());

							if( PlayerActivity.settings.hasVideoTrack ){
								sessionTracker.release();

								PlayerActivity.settings.videoReady = false;

								playbackStatus = ResourceType.THUMBNAIL;
								PlayerActivity.settings.hasVideoTrack = false;
								sourcePreview.showPage(PlayerActivity.settings.frameHeight, false);
								return;
							}else if( PlayerActivity.settings.loadingThumbnail ){
								if( PlayerActivity.settings.selected ) {
									VideoApi.setVideoLike(context, vsr.getSourceId(), false, null);
									PlayerActivity.settings.selected = false;
								}else{
									VideoApi.setVideoLike(context, vsr.getSourceId(), true, null);
									PlayerActivity.settings.selected = true;
								}
							}else if( PlayerActivity.settings.remotePrepared ){
								vaa.getPlayer().prepare();
								PlayerActivity.settings.videoReady = false;
								PlayerActivity.settings.forceRefresh = false;
								playbackStatus = ResourceType.VIDEO;
							}
							return;
						}
						likeOverlay.setEnabled(false);
					}

					// Start-up phase, until settings.dirty is set: renderEyes draws no video
					// before then. A stream waits for its position to pass maxDelayMs, and a local
					// file seeks to its saved position for initialQuality frames.
					if (!PlayerActivity.settings.dirty) {

						if ( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING) {

							streamPosition = (int) vaa.getPlayer().getCurrentPosition();

							if (streamPosition > PlayerActivity.settings.maxDelayMs) {
								PlayerActivity.settings.dirty = true;
							}
						}else{

							// Muted during the start-up seeks, so repeated seeking makes no sound.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC,
									0, 0);

							localVolumeTicks++;

							// The seek repeats each frame until the tick count reaches
							// initialQuality.
							vaa.getPlayer().seekTo(savedPosition);

							// On the last seek frame, volume comes back from the percentage taken
							// in the constructor. For layoutMode 45 and max 15, 0.45 * 15 = 6.75,
							// which is cut to index 6.
							if (localVolumeTicks == PlayerActivity.settings.initialQuality) {

								PlayerActivity.settings.dirty = true;

								audioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC,
										(int) (PlayerActivity.settings.layoutMode / 100.0f *
												audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
										0);
							}
						}
					}

					// Controls open: the video dims to 0.25 unless the background mute panel is
					// active, and the pointer hit test runs against the video.
					if( PlayerActivity.settings.forceRefresh  ){
						if( PlayerActivity.settings.muteOnBackground ) {
							videoRenderer.setAlpha( 1.0f );

						} else {

							videoRenderer.setAlpha( 0.25f );
						}
						if( PlayerActivity.settings.keepScreenOn ) {

							if (PlayerActivity.settings.muteOnBackground) {

								subtitleRenderer.fadeLines(1.0f);
							} else {

								subtitleRenderer.fadeLines(0.25f);
							}
						}
						subtitleLayer.setBgVisible(true);

						videoRenderer.hitTest( eyeCalculator.getHeadView() );
					}

					// Controls open: the side layer and extra pad show. The track, audio and
					// sub-menu panels then handle their own flags; their hasVideoTrack exits save
					// the local state before releasing.
					if ( PlayerActivity.settings.forceRefresh  ) {

						sideLayer.setVisible(true);
						extraPad.setEnabled(true);

						// The extra pad takes input only while neither sub-menu is open.
						if (!PlayerActivity.settings.lowLatency &&
								!PlayerActivity.settings.muteOnBackground) {

							extraPad.update(eyeCalculator.getHeadView());
						}

						// Track panel: the duration and position update every frame. While seeking
						// a stream, the preview frame shown is the panorama face at the seek
						// ratio.
						if( PlayerActivity.settings.trackSwitched ){

							trackOverlay.updateButtons(eyeCalculator.getHeadView(), vaa);
							trackOverlay.setVisible(true);

							if (trackOverlay.isSeeking()) {
								subtitleLayer.setBgVisible(false);
							}

							// The duration is re-read every frame, so a stream whose duration
							// becomes known later is picked up.
							trackOverlay.setDuration(vaa.getPlayer().getDuration());
							trackOverlay.setPosition(vaa.getPlayer().getCurrentPosition());

							if( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING){

								PanoramaItem vsr = (PanoramaItem) vaa;

								if( trackOverlay.isSeeking() ){
									float t1 = trackOverlay.getRatio();
									trackOverlay.getSubtitle().setImage(
											vsr.getFaceTexture(t1),
											vsr.getUvMatrix() );

								}

								// The seek position comes from the concrete player cast to
								// MediaVideoImpl.
								MediaVideoImpl mvi = (MediaVideoImpl) vsr.getPlayer();
								trackOverlay.setSeekPosition(mvi.getCurrentPosition());
							}

							// Exiting from the track panel saves position, tint and brightness
							// before releasing, so the next load of this file resumes there.
							if( PlayerActivity.settings.hasVideoTrack ){
								stopTrialTimer();

								saveStartPosition();
								saveTint();
								saveBrightness();

								sessionTracker.release();
								subtitleParser.releaseSubtitle();

								playbackStatus = ResourceType.THUMBNAIL;
								PlayerActivity.settings.forceRefresh = false;
								PlayerActivity.settings.hasVideoTrack = false;
								sourcePreview.showPage( PlayerActivity.settings.frameHeight , true);
							}
						}

						// Audio panel: changes to the zoom slider apply every frame, and an
						// applySettings request re-merges the renderer and, for local files,
						// stores the options.
						if( PlayerActivity.settings.audioFocused ) {

							trackPad.setVisible(true);

							if (trackPad.isSpeedUp()) {

								subtitleLayer.setBgVisible(false);
							}

							// Clearing the flag before trackPad.update means the check below sees
							// only a value set during this frame, not one left over from an
							// earlier frame.
							PlayerActivity.settings.applySettings = false;

							trackPad.update(eyeCalculator.getHeadView());

							videoRenderer.setZoom( AppSettings.zoom );

							// Local items also push the changed settings into their VideoConfig
							// and store them via applyToContext.
							if ( PlayerActivity.settings.applySettings ) {
								videoRenderer.applyMerge(AppSettings.aspectRatios[AppSettings.optionMode], AppSettings.orientation);

								if( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL) {
									videoRenderer.selectTexture();
									VideoConfig vss = (VideoConfig) vaa;
									vss.applyGlobalSettings();
									vss.applyToContext(context);
								} else {
									videoRenderer.selectTexture();
								}
							}

							// This exit releases without stopping the trial timer, unlike the
							// track-panel exit.
							if( PlayerActivity.settings.hasVideoTrack ){
								saveStartPosition();
								saveTint();
								saveBrightness();
								sessionTracker.release();
								subtitleParser.releaseSubtitle();

								playbackStatus = ResourceType.THUMBNAIL;
								PlayerActivity.settings.forceRefresh = false;
								PlayerActivity.settings.hasVideoTrack = false;
								sourcePreview.showPage( PlayerActivity.settings.frameHeight, true );
							}
						}

						// Sub-menu: lowLatency shows the subtitle list in place of the pad,
						// muteOnBackground shows the subtitle controls alone, and otherwise the
						// controls show beside the pad and hasVideoTrack exits.
						if( PlayerActivity.settings.beaconSent ){

							// The list gets the parser so it can show and switch the loaded
							// subtitle files.
							if( PlayerActivity.settings.lowLatency ) {
								extraPad.setEnabled(false);
								sideLayer.setVisible(false);

								songList.setVisible(true);
								subtitleRenderer.setVisible(false);
								songList.updateMenu(subtitleParser, eyeCalculator.getHeadView());

							} else if (PlayerActivity.settings.muteOnBackground) {
								extraPad.setEnabled(false);
								sideLayer.setVisible(false);

								subtitleRenderer.setVisible(true);
								songList.setVisible(false);

								if (subtitleRenderer.getPitchActive() || subtitleRenderer.getXActive()) {
									subtitleLayer.setBgVisible(false);
								}

								subtitleRenderer.updateTouch(eyeCalculator.getHeadView(), context);

							} else {
								extraPad.setEnabled(true);
								sideLayer.setVisible(true);

								subtitleRenderer.setVisible(true);
								songList.setVisible(false);
								subtitleRenderer.updateTouch(eyeCalculator.getHeadView(), context);

								if( PlayerActivity.settings.hasVideoTrack ){
									saveStartPosition();
									saveTint();
									saveBrightness();

									sessionTracker.release();
									subtitleParser.releaseSubtitle();

									playbackStatus = ResourceType.THUMBNAIL;
									PlayerActivity.settings.forceRefresh = false;
									PlayerActivity.settings.hasVideoTrack = false;
									sourcePreview.showPage( PlayerActivity.settings.frameHeight, true );
								}
							}
						}

					}

					// Subtitle cues follow the player position, which is skipped at position 0;
					// the file is loaded into the list once per subtitlesPending.
					if( playbackStatus == ResourceType.VIDEO && PlayerActivity.settings.pendingSwitch ) {

						long currentPositionMs = vaa.getPlayer().getCurrentPosition();
						if (currentPositionMs > 0) {
							subtitleRenderer.refreshCues( subtitleParser, currentPositionMs );
						}

						if (subtitlesPending) {
							songList.loadSubtitleFile(subtitleParser, PlayerActivity.settings.userAgent);
							subtitlesPending = false;
						}
					}

					// Trial countdown only applies when playback is not allowed, trial mode is on,
					// and the item does not have shuffle set.
					if ( !GlobalDefine.isPlaybackAllowed(context) ) {

						if ( !PlayerActivity.settings.trialMode ) {
							return;
						}

						if ( PlayerActivity.settings.shuffle ) {
							return;
						}

						// The countdown ticks only while playing or scrubbing and not paused. When
						// it finishes, the volume state is reset; its alarm re-centres the heading
						// in the altMode projection.
						if ( !PlayerActivity.settings.videoReady &&
								playbackStatus == ResourceType.VIDEO) {

							// isPlaying is read on the player for every trial frame.
							if (vaa.getPlayer().isPlaying() || PlayerActivity.settings.scrubbing) {

								if (!PlayerActivity.settings.countdownPaused) {

									subLayer.tick(vaa);

									if(subLayer.isFinished()){
										trackOverlay.resetVolumeState(vaa);
									}

									if(subLayer.isAlarm()){
										if(AppSettings.projectionMode == altMode){
											ht.resetHeading();
										}
									}
								}
							}

							// scrubbing marks the countdown screen: the video dims, the controls
							// close, a non-remote player is paused, and only the countdown layer
							// reacts.
							if (PlayerActivity.settings.scrubbing) {
								videoRenderer.setAlpha( 0.25f );

								if( PlayerActivity.settings.keepScreenOn ) {
									subtitleRenderer.fadeLines( 0.25f );
								}
								PlayerActivity.settings.forceRefresh = false;
								PlayerActivity.settings.countdownPaused = false;

								// Remote streams keep running behind the countdown.
								if (!PlayerActivity.settings.looping) {
									vaa.getPlayer().pause();
								}

								subLayer.update(eyeCalculator.getHeadView());

								// Exiting from the countdown saves local state like the panel
								// exits and also clears videoReady.
								if( PlayerActivity.settings.hasVideoTrack ){
									saveStartPosition();
									saveTint();
									saveBrightness();

									sessionTracker.release();
									subtitleParser.releaseSubtitle();

									PlayerActivity.settings.videoReady = false;
									playbackStatus = ResourceType.THUMBNAIL;
									PlayerActivity.settings.hasVideoTrack = false;
									sourcePreview.showPage( PlayerActivity.settings.frameHeight, true );
									return;
								}
							}
						}
					}
				}else{
					// REMOTEPREPARE loads remoteUrl only once the GPU path is active, which is
					// what starts a remote launch.
					if( playbackStatus == ResourceType.REMOTEPREPARE &&
							PlayerActivity.settings.useGpu &&
							PlayerActivity.settings.looping ){

						sessionTracker.loadVideo(context, remoteUrl, remoteUrl, null, null, null);
						playbackStatus = ResourceType.LOADING;
					}
				}
			}
		}
	}

	/**
	 * True when frameHeight is 0 or 30; the trial timer methods do nothing for any other value.
	 */
	private boolean isHiddenMode() {
		return PlayerActivity.settings.frameHeight == 0 ||
				PlayerActivity.settings.frameHeight == 30;
	}

	/**
	 * Clears the trial timer only when playback is allowed and in hidden mode; otherwise it leaves
	 * the timer alone.
	 */
	private void resetTrialTimer() {
		if( GlobalDefine.isPlaybackAllowed(context) ) {
			if (isHiddenMode()) {
				trialStart = 0;
				trialElapsed = 0;
			}
		}
	}

	/**
	 * Measures whole seconds since the first VIDEO frame that has allowSkip set. For example, a
	 * start at 1000 s and a frame at 1012 s give elapsed 12.
	 */
	private void updateTrialTimer() {
		if( GlobalDefine.isPlaybackAllowed(context) ) {
			if (isHiddenMode()) {
				if (PlayerActivity.settings.allowSkip && playbackStatus == ResourceType.VIDEO) {
					if (trialStart == 0) {
						trialStart = System.currentTimeMillis() / 1000;
					}
					trialElapsed = System.currentTimeMillis() / 1000 - trialStart;
				}
			}
		}
	}

	/**
	 * Under the same conditions as resetTrialTimer, adds 1000 to the total playing time, whatever
	 * the elapsed value, and then clears the timer. It is called on every early-return frame of
	 * the error paths, so it can add several times.
	 */
	private void stopTrialTimer() {
		if( GlobalDefine.isPlaybackAllowed(context) ) {
			if (isHiddenMode()) {
				GlobalDefine.addTotalPlayingTime(context, 1000);
				trialStart = 0;
				trialElapsed = 0;
			}
		}
	}

	/**
	 * Draws one eye for the current state. propsKey decides whether the HUD shows over the video:
	 * it is off in VIDEO while the controls are closed, unless the end overlay is showing. Error
	 * and buffering panels draw over the background and end the eye early; in VIDEO the video and
	 * cue lines draw first and the panels after.
	 */
	public void renderEyes(boolean leftEye, SensorTracker ht) {

		if( PlayerActivity.settings.subtitlesEnabled) {
			eyeCalculator.update(ht);
		}

		// propsKey is true outside VIDEO, false in VIDEO with the controls closed, and true again
		// when videoReady.
		boolean propsKey = true;
		if( playbackStatus == ResourceType.VIDEO &&
				!PlayerActivity.settings.forceRefresh ){
			propsKey = false;
		}

		if( playbackStatus == ResourceType.VIDEO &&
				PlayerActivity.settings.videoReady ){
			propsKey = true;
		}

		// With defaultFlag true this passes leftEye unchanged; setting it false would swap the
		// eyes.
		eyeCalculator.setLeftEye( leftEye == defaultFlag );
		eyeCalculator.setOverlayMode( propsKey );

		// Depth testing and blending are enabled again for each eye, before any layer draws.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so layer textures
		// must carry premultiplied colour.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// All navigation rows start hidden; the branches below show the single row needed for this
		// eye.
		navigationLayer.setRowAVisible(false);
		navigationLayer.setRowBVisible(false);
		navigationLayer.setRowMainVisible(false);
		navigationLayer.setRowExtraVisible(false);

		if ( propsKey ) {
			subtitleLayer.setHudVisible(true);
		} else {
			subtitleLayer.setHudVisible(false);
		}

		// Without the GPU flag only the background slot layer and the overlay draw, the same as
		// the reduced path in renderFrame.
		if ( !PlayerActivity.settings.useGpu ) {

			subtitleLayer.setBgVisible( true );
			backLayer.draw(eyeCalculator.getViewMatrix(true));
			subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
			return;
		}

		// The home menu overrides every state with the side layer, navigation row B and the
		// overlay.
		if (AppSettings.homeMenuShown) {
			sideLayer.setVisible(true);
			sideLayer.setSideVisible(false);
			sideLayer.draw(eyeCalculator.getViewMatrix(true));

			navigationLayer.setRowBVisible(true);
			navigationLayer.draw(eyeCalculator.getViewMatrix(true));

			subtitleLayer.setBgVisible(true);
			subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
			return;
		}

		if (playbackStatus == ResourceType.THUMBNAIL) {

			sideLayer.draw(eyeCalculator.getViewMatrix(true));

			// Thumbnails while offline: the browser is hidden but still drawn, and the main
			// navigation row shows the offline message.
			if (PlayerActivity.settings.streamingOffline) {
				sourcePreview.setVisible(false);
				sourcePreview.draw(eyeCalculator.getViewMatrix(true));

				navigationLayer.setRowMainVisible(true);
				navigationLayer.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.setRingsVisible( false );
				subtitleLayer.setBgVisible( true );
				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
				return;
			} else {

				sourcePreview.setVisible( true );
				sourcePreview.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
			}

		} else if (playbackStatus == ResourceType.LOADING || playbackStatus == ResourceType.REMOTEPREPARE) {
			// The loading shadow appears only after stage 1 has set up the mask in renderFrame.
			if (AppSettings.loadStage >  1) {
				videoRenderer.drawShadow(eyeCalculator.getViewMatrix(true));
			}

			// Loading errors take precedence in order: offline, network prepared, or stream error
			// use the main row; buffering uses the extra row; errorShown uses row A.
			if ( PlayerActivity.settings.streamingOffline ||
					PlayerActivity.settings.prepared ||
					AppSettings.streamError ){

				navigationLayer.setRowMainVisible(true);
				navigationLayer.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.setRingsVisible( false );
				subtitleLayer.setBgVisible( true );
				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
				return;

			}else if( PlayerActivity.settings.buffering ){
				navigationLayer.setRowExtraVisible(true);
				navigationLayer.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.setRingsVisible( false );
				subtitleLayer.setBgVisible( true );
				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
				return;
			}else{
				if (AppSettings.errorShown) {
					navigationLayer.setRowAVisible(true);
					navigationLayer.draw(eyeCalculator.getViewMatrix(true));

					subtitleLayer.setRingsVisible(false);
					subtitleLayer.setBgVisible(true);
					subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
					return;
				}
			}

			handLayer.draw(eyeCalculator.getViewMatrix(true));
			subtitleLayer.draw(eyeCalculator.getViewMatrix(false));

		} else if ( playbackStatus == ResourceType.VIDEO ) {

			if ( PlayerActivity.settings.dirty ) {

				// Render video.
				if ( PlayerActivity.settings.dataSaver ) {
					// With dataSaver set, the video is drawn with the view matrix from
					// getViewMatrix(false) in place of getViewMatrix(true).
					videoRenderer.draw( eyeCalculator.getViewMatrix( false ));
				} else {
					videoRenderer.draw( eyeCalculator.getViewMatrix( true ));
				}

				// Cue lines always draw in overlay mode, and the mode goes back to propsKey
				// afterwards so later layers keep the per-eye setting.
				if( PlayerActivity.settings.pendingSwitch ) {

					if ( PlayerActivity.settings.dataSaver ) {
						eyeCalculator.setOverlayMode( true );
						subtitleRenderer.drawCueLines( eyeCalculator.getHeadView(), eyeCalculator.getViewMatrix(false), context );
					} else {
						eyeCalculator.setOverlayMode( true );
						subtitleRenderer.drawCueLines( eyeCalculator.getHeadView(), eyeCalculator.getViewMatrix(true), context );
					}

					eyeCalculator.setOverlayMode( propsKey );
				}
			}

			// In VIDEO, offline counts only before videoReady, while prepared and streamError
			// always show the main error row.
			if ( (PlayerActivity.settings.streamingOffline &&
					!PlayerActivity.settings.videoReady) ||
					PlayerActivity.settings.prepared ||
					AppSettings.streamError ){

				navigationLayer.setRowMainVisible(true);
				navigationLayer.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.setRingsVisible(false);
				subtitleLayer.setBgVisible(true);
				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
				return;

			}else if( PlayerActivity.settings.buffering ){
				navigationLayer.setRowExtraVisible(true);
				navigationLayer.draw(eyeCalculator.getViewMatrix(true));

				subtitleLayer.setRingsVisible(false);
				subtitleLayer.setBgVisible(true);
				subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
				return;
			}else{
				if (AppSettings.errorShown && !PlayerActivity.settings.videoReady) {
					navigationLayer.setRowAVisible(true);
					navigationLayer.draw(eyeCalculator.getViewMatrix(true));

					subtitleLayer.setRingsVisible(false);
					subtitleLayer.setBgVisible(true);
					subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
					return;
				}else{
					// Trial countdown screen: only the countdown layer and the overlay draw, and
					// the background hides without gesture control.
					if( PlayerActivity.settings.trialMode &&
							!PlayerActivity.settings.shuffle &&
							PlayerActivity.settings.scrubbing &&
							!PlayerActivity.settings.videoReady ){

						subLayer.draw(eyeCalculator.getViewMatrix(true));

						subtitleLayer.setRingsVisible(false);
						subtitleLayer.setBgVisible(true);

						if ( !PlayerActivity.settings.subtitlesEnabled ) {
							subtitleLayer.setBgVisible(false);
						}

						subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
						return;
					}
				}
			}

			// The ring indicator shows while a streaming item waits after start-up, if
			// bufferingHint is set.
			if ( AppSettings.bufferingHint &&
					PlayerActivity.settings.dirty &&
					PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING &&
					!PlayerActivity.settings.countdownPaused &&
					!PlayerActivity.settings.videoReady ) {
				subtitleLayer.setRingsVisible( true );
				subtitleLayer.setBgVisible( false );
			}

			// Every control layer is drawn each frame; their visibility was set in renderFrame.
			sideLayer.draw(eyeCalculator.getViewMatrix(true));
			extraPad.draw(eyeCalculator.getViewMatrix(true));
			trackOverlay.draw(eyeCalculator.getViewMatrix( true ));
			trackPad.draw(eyeCalculator.getViewMatrix(true));
			subtitleRenderer.drawControls(eyeCalculator.getViewMatrix(true), context);

			songList.draw(eyeCalculator.getViewMatrix( true ));
			likeOverlay.draw(eyeCalculator.getViewMatrix(true));

			// The final overlay draws in overlay mode even when the HUD was hidden for this eye.
			if ( !propsKey ) {
				eyeCalculator.setOverlayMode( true );
			}

			subtitleLayer.draw(eyeCalculator.getViewMatrix(false));
		}

		// Debug text draws last, over everything else.
		if( PlayerActivity.settings.debugMode ) {
			deviceLoader.draw(eyeCalculator.getViewMatrix(false));
		}

	}

	/**
	 * Pausing VIDEO saves and clears allowSkip, so the trial timer stops and resume knows whether
	 * to play. A remote stream is stopped outright and marked for reload. The network monitor
	 * thread then stops.
	 */
	public void pause() {
		if( playbackStatus == ResourceType.VIDEO ) {
			// savedReady is overwritten only when pausing from VIDEO, so resume restores the value
			// from the last VIDEO pause.
			savedReady = PlayerActivity.settings.allowSkip;
			PlayerActivity.settings.allowSkip = false;

			sessionTracker.pause();

			// A remote stream is stopped, not paused; seeking tells resume to load remoteUrl
			// again.
			if( PlayerActivity.settings.looping ){
				if( sessionTracker.getItem() != null ){
					sessionTracker.getItem().getPlayer().stop();
				}
				PlayerActivity.settings.seeking = true;
			}
		}

		// The field is cleared before the interrupt so resume can start a new thread. The
		// interrupt wakes the monitor's sleep, its catch logs it, and the loop then sees
		// monitoring false and exits.
		if (monitorThread != null) {
			Thread dummy = monitorThread;
			monitorThread = null;
			monitoring = false;
			dummy.interrupt();
		}
	}

	/**
	 * Undoes pause: it restores allowSkip, reloads a stopped remote stream, plays if allowed, and
	 * starts a new network monitor if none is running.
	 */
	public void resume() {
		if( playbackStatus == ResourceType.VIDEO ) {
			PlayerActivity.settings.allowSkip = savedReady;

			// After a remote reload the state is LOADING, but play is still called on the session
			// below.
			if( PlayerActivity.settings.seeking ){
				sessionTracker.loadVideo(context, remoteUrl, remoteUrl, null, null, null);
				playbackStatus = ResourceType.LOADING;
			}

			if (PlayerActivity.settings.allowSkip) {
				sessionTracker.play();
			}

			PlayerActivity.settings.seeking = false;
		}

		// A new thread is made for each resume, because a thread cannot be started twice.
		if (monitorThread == null) {
			monitorThread = new Thread(new NetworkMonitor());
			monitoring = true;
			monitorThread.start();
		}
	}

	/**
	 * Final cleanup. It stops the monitor, credits trial time, releases the session, subtitles,
	 * SurfaceTexture, Surface, sounds and thumbnails, stops any subtitle download, and unregisters
	 * the battery receiver. The null checks let it run even if initComponents never did, but the
	 * receiver must still be registered.
	 */
	public void destroy() {
		monitoring = false;
		if( monitorThread != null ){
			monitorThread.interrupt();
		}

		// Runs before the session is released, while playback state is still in place.
		stopTrialTimer();

		if( sessionTracker != null ){
			sessionTracker.release();
		}
		if( subtitleParser != null ){
			subtitleParser.releaseSubtitle();
		}

		if( surfaceTexture != null ){
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if( surface != null ) {
			surface.release();
			surface = null;
		}
		if( engineHost != null ) {
			engineHost.releaseSounds();
		}
		if( sourcePreview != null ){
			sourcePreview.release();
		}
		if( subtitleTrack != null ){
			subtitleTrack.stop();
			subtitleTrack = null;
		}

		// Unregistering twice would throw, so destroy must not run more than once per instance.
		context.unregisterReceiver(batteryChangeReceiver);

		// Static settings are reset so the next player instance starts on the non-GPU path with
		// the controls closed.
		PlayerActivity.settings.useGpu = false;

		PlayerActivity.settings.forceRefresh = false;
		PlayerActivity.settings.loudness = 0.0f;
		PlayerActivity.settings.audioMuted = false;
	}

	/**
	 * Writes the current global settings back into a local item's VideoConfig and stores them;
	 * nothing is written for streams or while no item is loaded.
	 */
	public void saveLocalState() {
		if( sessionTracker != null ){
			if( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL ) {
				VideoConfig vss = (VideoConfig) sessionTracker.getItem();

				if( vss != null ) {
					vss.applyGlobalSettings();
					vss.applyToContext( context );
				}
			}
		}
	}

	/**
	 * Re-applies aspect, orientation and zoom to the renderer after an outside settings change,
	 * then stores local options. It does nothing before initComponents; with no item, orientation
	 * stays -1.
	 */
	public void syncPlaybackPosition() {

		if( engineHost == null || videoRenderer == null )
			return;

		// -1 is passed on to applyMerge when there is no item to read a rotation from.
		int orientation = -1;
		if( PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL) {

			// For LOCAL sources the item is expected to be a VideoConfig; for streams, a
			// PanoramaItem.
			MediaItem vaa = (MediaItem) sessionTracker.getItem();

			if( vaa != null ) {
				VideoConfig vss = (VideoConfig) vaa;

				if (vss != null) {
					orientation = vss.getIndex();
				}
			}

			videoRenderer.selectTexture();
		} else {

			MediaItem vaa = (MediaItem) sessionTracker.getItem();

			if( vaa != null ) {
				PanoramaItem vsr = (PanoramaItem) vaa;

				if (vsr != null) {
					orientation = vsr.getRotation();
					videoRenderer.selectTexture();
				}
			}

		}

		// The aspect comes from the current option mode, so a mode change made elsewhere is
		// applied here.
		videoRenderer.applyMerge(AppSettings.aspectRatios[AppSettings.optionMode], orientation);
		videoRenderer.setZoom(AppSettings.zoom);

		saveLocalState();
	}

	/**
	 * Applies only the current zoom, for callers that changed nothing else; it does nothing before
	 * initComponents.
	 */
	public void updateRenderScale() {

		if( engineHost == null || videoRenderer == null )
			return;

		videoRenderer.setZoom( AppSettings.zoom );
	}

	/**
	 * Stores local item options when the host pauses.
	 */
	public void onPauseLocal() {
		saveLocalState();
	}

	// Screen rotation from TDPlayerActivity: 1 (Surface.ROTATION_90) or 3 (Surface.ROTATION_270),
	// which onDrawFrame needs to place the eyes; the reverse landscape rolls the head pose by pi.
	public void setOrientation(int orientation) {
		// rollOffset is π only for ROTATION_270; any other value gives 0.
		DistortionParams.rotation = orientation;
		DistortionParams.rollOffset = orientation == Surface.ROTATION_270 ? (float) Math.PI : 0.0f;
	}

	/**
	 * Returns the loaded item's player, or null when there is no session, item or player.
	 */
	public MediaPlayer2 getPlayerCore () {

		if (sessionTracker == null) {
			return null;
		}

		MediaItem vaa = sessionTracker.getItem();

		if (vaa == null || vaa.getPlayer() == null) {
			return null;
		}

		return vaa.getPlayer();
	}

	/**
	 * Copies the airplane-mode setting into settings.orientationLocked. Below API 17 it reads
	 * Settings.System, and from 17 on Settings.Global, where the setting moved; a missing value
	 * counts as off.
	 */
	@SuppressLint("NewApi")
	public void updateAirplaneMode(Context context) {

		// JELLY_BEAN_MR1 is API 17.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			PlayerActivity.settings.orientationLocked = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) != 1 ? false : true;
		} else {
			PlayerActivity.settings.orientationLocked = Settings.Global.getInt(
					context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 1 ? false : true;
		}

		new Intent("android.intent.action.AIRPLANE_MODE");
	}

	/**
	 * Stores the current position of a playing local file under key 6, which the local load reads
	 * back into savedPosition. Streams and non-VIDEO states store nothing.
	 */
	public void saveStartPosition() {

		if( playbackStatus == ResourceType.VIDEO &&
				PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL ) {

			MediaItem vaa = sessionTracker.getItem();

			if (vaa != null) {
				VideoConfig vss = (VideoConfig) vaa;

				VrOptionStore.setFloatOption(
						context,
						vss.getFilePath(),
						6,
						vaa.getPlayer().getCurrentPosition() );
			}
		}
	}

	/**
	 * Stores the brightness of a playing local file under key 8; the local load clamps it to [-5,
	 * -0.3] when read.
	 */
	public void saveBrightness() {

		if( playbackStatus == ResourceType.VIDEO &&
				PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL ) {

			MediaItem vaa = sessionTracker.getItem();

			if (vaa != null) {
				VideoConfig vss = (VideoConfig) vaa;

				VrOptionStore.setFloatOption(
						context, vss.getFilePath(),
						8, PlayerActivity.settings.brightness );
			}
		}
	}

	/**
	 * Stores the tint of a playing local file under key 7; the local load clamps it to [-3, 3]
	 * when read.
	 */
	public void saveTint() {

		if( playbackStatus == ResourceType.VIDEO &&
				PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL ) {

			MediaItem vaa = sessionTracker.getItem();

			if (vaa != null) {
				VideoConfig vss = (VideoConfig) vaa;

				VrOptionStore.setFloatOption(
						context,
						vss.getFilePath(),
						7,
						PlayerActivity.settings.tint );
			}
		}
	}

	/**
	 * True only while a panorama stream is playing and the end overlay is not showing.
	 */
	public boolean isStreamingVideo() {

		if( sessionTracker != null ) {

			MediaItem vaa = sessionTracker.getItem();

			if( vaa != null &&
					playbackStatus == ResourceType.VIDEO &&
					vaa instanceof PanoramaItem &&
					!PlayerActivity.settings.videoReady) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts frames over 10-second windows. With 600 frames when more than 10 s have passed, 600 *
	 * 1000 / 10000 gives 60. The rate is updated only once per window and stays at 60 until the
	 * first window closes.
	 */
	public void countFrame() {
		++frameCount;

		long current = System.currentTimeMillis();
		if (current > lastSampleTime + 10000) {
			// Integer division drops fractions, so 605 frames also gives 60.
			frameRate = (frameCount * 1000) / 10000;
			lastSampleTime = current;
			frameCount = 0;
		}
	}

	public long getFrameRate() {
		return frameRate;
	}

	/**
	 * Tracks volume events: the first only records a baseline. A later value that differs from the
	 * last sets verbose if it was clear, and every other event clears it. For example, with a
	 * baseline of 5, an event of 6 sets verbose, and a second change to 7 while it is still set
	 * clears it.
	 */
	public void onVolumeChanged(int volume) {
		volumeStep = volume;
		if( firstVolumeEvent == true ) {
			DistortionParams.lastVolume = volumeStep;
			firstVolumeEvent = false;
		}

		// The verbose check is part of the condition, so two changes in a row toggle the flag on
		// and then off again.
		if (volumeStep != DistortionParams.lastVolume && !PlayerActivity.settings.verbose) {
			PlayerActivity.settings.verbose = true;
		} else {
			PlayerActivity.settings.verbose = false;
		}
		DistortionParams.lastVolume = volumeStep;
	}

	/**
	 * Authority of the platform external storage document provider.
	 */
	private boolean isExternalStorageUri(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * Authority of the platform downloads document provider.
	 */
	private boolean isDownloadsUri(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Authority of the platform media document provider.
	 */
	private boolean isMediaUri(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Background loop started by resume. About once a second it classifies the connection as
	 * Wi-Fi, mobile or none and writes the result into the shared settings for renderFrame. For
	 * remote streams it also counts unreachable and no-network passes.
	 */
	class NetworkMonitor implements Runnable {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			// monitoring is checked once per pass, so a stop takes effect after the current pass,
			// or at once if the sleep is interrupted.
			while (monitoring) {
				try {
					// Sleep comes first, so the first check runs about one second after start.
					Thread.sleep(1000);

					NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE);
					// Connecting also counts as connected, so a link that is still coming up is
					// not reported as no network.
					boolean mobileNetwork = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
					NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI);
					boolean wifiNetwork = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

					// Reachability is checked each pass for remote streams, and it decides the
					// offline case below when neither Wi-Fi nor mobile is up.
					if( remoteIp != null){
						PlayerActivity.settings.hostReachable = HostConnectionChecker.isHostReachable(remoteIp, remotePort);
					}

					// noNetwork is cleared at the start of each pass and set again only in the
					// no-connection branch.
					PlayerActivity.settings.noNetwork = false;
					// Wi-Fi takes priority over mobile when both are up. The RSSI is mapped onto
					// levels 0 to 4.
					if (wifiNetwork) {

						int rssi = wifiManager.getConnectionInfo().getRssi();
						PlayerActivity.settings.volumeLevel = WifiManager.calculateSignalLevel(rssi, 5);
						PlayerActivity.settings.cacheEnabled = true;
						PlayerActivity.settings.hdrEnabled = false;
						PlayerActivity.settings.prefetching = false;
						PlayerActivity.settings.networkAvailable = false;

					} else if (mobileNetwork ) {

						// On mobile, CDMA and LTE read the signal level from the constructor's
						// cell snapshot. Other network types only log, and keep the flags from
						// earlier passes.
						int net = telephonyManager.getNetworkType();

						if (net == TelephonyManager.NETWORK_TYPE_CDMA) {

							PlayerActivity.settings.hdrEnabled = true;
							PlayerActivity.settings.cacheEnabled = false;
							PlayerActivity.settings.prefetching = false;
							PlayerActivity.settings.networkAvailable = false;

							// getAllCellInfo may return null, so an empty list stands in; with no
							// matching cells the level is not written.
							for (CellInfo cellInfo : cellInfos != null ? cellInfos : new ArrayList<CellInfo>()) {

								if (cellInfo instanceof CellInfoCdma) {

									CellSignalStrengthCdma cellSignalStrengthCdma =
											((CellInfoCdma) cellInfo).getCellSignalStrength();

									// With several CDMA cells in the snapshot, the last one's
									// level is kept.
									PlayerActivity.settings.retryCount = cellSignalStrengthCdma.getLevel();
								}
							}

						} else if (net == TelephonyManager.NETWORK_TYPE_LTE) {

							PlayerActivity.settings.prefetching = true;
							PlayerActivity.settings.cacheEnabled = false;
							PlayerActivity.settings.hdrEnabled = false;
							PlayerActivity.settings.networkAvailable = false;

							for (CellInfo cellInfo : cellInfos != null ? cellInfos : new ArrayList<CellInfo>()) {

								if (cellInfo instanceof CellInfoLte) {

									CellSignalStrengthLte cellSignalStrengthLte =
											((CellInfoLte) cellInfo).getCellSignalStrength();

									PlayerActivity.settings.currentIndex = cellSignalStrengthLte.getLevel();
								}
							}
						} else {

							Log.d("########", "####### MOBILE BUT NOT 3G , 4G");
						}

					} else {

						// Without Wi-Fi or mobile, a reachable remote host still counts as
						// connected; otherwise noNetwork and the warning flags are set.
						if( PlayerActivity.settings.hostReachable ){

							PlayerActivity.settings.prefetching = false;
							PlayerActivity.settings.cacheEnabled = false;
							PlayerActivity.settings.hdrEnabled = false;

						}else{
							// noNetwork leads renderFrame to mark streams offline and start the
							// remote reconnect logic.
							PlayerActivity.settings.noNetwork = true;
							PlayerActivity.settings.networkWarned = true;
							PlayerActivity.settings.networkAvailable = true;
							PlayerActivity.settings.prefetching = false;
							PlayerActivity.settings.cacheEnabled = false;
							PlayerActivity.settings.hdrEnabled = false;
						}
					}

					// An absent SIM sets pictureInPicture.
					if (telephonyManager.getSimState() ==
							TelephonyManager.SIM_STATE_ABSENT) {
						PlayerActivity.settings.pictureInPicture = true;
					}

					// The counters change only for remote streams. Each unreachable or offline
					// pass adds one, and any good pass resets the counter to 0; renderFrame
					// compares them against 3, 18 and 20.
					if( remoteIp != null){
						if( !PlayerActivity.settings.hostReachable ){
							disconnectCount++;
						}else{
							disconnectCount = 0;
						}

						if( PlayerActivity.settings.noNetwork ){
							noNetworkCount++;
						}else{
							noNetworkCount = 0;
						}
					}

				} catch (Throwable e) {
					// Any failure, including the interrupt from pause or destroy, is logged and
					// the loop goes on until monitoring is false.
					Log.v("", "Exception in checkNetworkThread.");
				}
			}
		}
	}
}
