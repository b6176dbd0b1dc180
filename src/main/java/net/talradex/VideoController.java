package net.talradex;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import net.vr.config.AppSettings;
import net.gl.geometry.TextRenderer;
import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.videodata.VideoApi;

public class VideoController implements AspectListener, PlayerReadyListener, Cancellable {
    private RemoteVideoImpl remotePlayer;
    private GameModeImpl gamePlayer;
    private MediaVideoImpl mediaPlayer;
    private Projection meshType;
    private StereoMode stereoType;
    private DrmContentsProvider drmManager;
    /**
     * sourceReady, configured and assetsLoaded gate tryStart. sizeReceived only decides whether a
     * missing ratio counts as an error.
     */
    private boolean sourceReady = false;
    private boolean assetsLoaded = false;
    private boolean sizeReceived = false;
    private boolean configured = false;
    private String uri;
    private String sourceName;
    private int port = 8554;
    private VideoInfoListener listener;
    private boolean flipped;
    private float scale;
    /**
     * -1 means no ratio is known yet. onAspectRatio stores a player's ratio only while this is
     * still negative.
     */
    private float aspectRatio;
    private AspectPreset projection;
    private boolean skipEnabled;
    /**
     * Holds the background image paths per special track. A DRM item with more than 10 background
     * sets makes the filling loop throw.
     */
    private String[] trackNames = new String[10];
    private String[] trackLabels = new String[10];
    private int rotation;
    private String drmKey;
    private String extra;
    private String language;
    /**
     * Stays -1 unless a DRM item names a layout: "merged" gives 1 and "separated" gives 0.
     */
    private int stereoMode;

    public VideoController(Context context, String path, String uri, Uri targetUri, VideoInfoListener timelineListener, String originKey, String originExtra) {
        this.listener = timelineListener;
        this.uri = uri;
        this.sourceName = path;
        this.drmKey = originKey;
        this.extra = originExtra;
        this.language = "";
        this.drmManager = DrmContentsProvider.getInstance(context);
        this.scale = 1.0f;
        this.flipped = false;
        this.aspectRatio = -1.0f;
        this.projection = AspectPreset.ORIGINAL;
        this.skipEnabled = false;
        AppSettings.specialEnabled = false;
        // Without a DRM key, rotation is read from the file and the ratio stays unknown. With a
        // key, the DRM item supplies the ratio, stereo layout, skip flag and special-track data.
        if (this.drmKey == null) {
            if (targetUri != null) {
                // The player is not created yet at this point, so the uri scheme decides whether
                // the rotation is read from the file.
                if (!uri.startsWith("rtsp://") && !uri.startsWith("game://")) {
                    this.rotation = GlobalDefine.getVideoRotation(context, uri, targetUri);
                } else {
                    this.rotation = 0;
                    Log.d("#######", "##### RemoteVideo(GameMode, RemoteMode) rotation degree 0 ");
                }
            } else {
                if (!uri.startsWith("rtsp://") && !uri.startsWith("game://")) {
                    this.rotation = GlobalDefine.getVideoRotation(context, uri, null);
                } else {
                    this.rotation = 0;
                    Log.d("#######", "##### RemoteVideo(GameMode, RemoteMode) rotation degree 0  ");
                }
            }
            this.stereoMode = -1;
        } else {
            this.rotation = 0;
            DrmContentsProvider.DrmContentsItem item = this.drmManager.getContents(this.drmKey);
            VideoApi.VideoItem vitem = VideoApi.videoItemFromDrm(item);
            // Width is cast before dividing to avoid integer division. For example, 3840 by 1920
            // gives 2.0, and since this value is no longer negative, later player ratios do not
            // replace it.
            this.aspectRatio = (float) vitem.resolutionWidth / vitem.resolutionHeight;
            this.stereoMode = -1;
            if (item.originType.equals("merged")) {
                this.stereoMode = 1;
            } else if (item.originType.equals("separated")) {
                this.stereoMode = 0;
            }
            if (item.skipTrial != 0) {
                this.skipEnabled = true;
            }
            Log.v("", "########## LOCAL SKIP " + item.skipTrial);
            // 스페셜영상
            if (item.specialType == 0) {
                AppSettings.specialEnabled = false;
            } else {
                AppSettings.specialEnabled = true;
            }
            // specialDuration is reset to 0 for every DRM item and set from
            // special.frontOrientation only for special items.
            AppSettings.specialDuration = 0;
            if (AppSettings.specialEnabled) {
                AppSettings.specialDuration = ((float) item.special.frontOrientation);
                AppSettings.specialTrackCount = (item.special.bgSets.length);
                // Each background set fills one row of six values (translation x/y, scale x/y,
                // pivot x/y) and records its left and right image paths for prepareTracks.
                for (int i = 0; i < AppSettings.specialTrackCount; i++) {
                    AppSettings.specialTrackMatrices[i][0] = (float) item.special.bgSets[i].params.translation[0];
                    AppSettings.specialTrackMatrices[i][1] = (float) item.special.bgSets[i].params.translation[1];
                    AppSettings.specialTrackMatrices[i][2] = (float) item.special.bgSets[i].params.scale[0];
                    AppSettings.specialTrackMatrices[i][3] = (float) item.special.bgSets[i].params.scale[1];
                    AppSettings.specialTrackMatrices[i][4] = (float) item.special.bgSets[i].params.pivot[0];
                    AppSettings.specialTrackMatrices[i][5] = (float) item.special.bgSets[i].params.pivot[1];
                    this.trackNames[i] = item.special.bgSets[i].bgLeft;
                    this.trackLabels[i] = item.special.bgSets[i].bgRight;

                }
                AppSettings.specialFaceCount = (item.special.fgSets.length);
                for (int i = 0; i < AppSettings.specialFaceCount; i++) {
                    AppSettings.specialFaceMatrices[i][0] = (float) item.special.fgSets[i].params.translation[0];
                    AppSettings.specialFaceMatrices[i][1] = (float) item.special.fgSets[i].params.translation[1];
                    AppSettings.specialFaceMatrices[i][2] = (float) item.special.fgSets[i].params.scale[0];
                    AppSettings.specialFaceMatrices[i][3] = (float) item.special.fgSets[i].params.scale[1];
                    AppSettings.specialFaceMatrices[i][4] = (float) item.special.fgSets[i].params.pivot[0];
                    AppSettings.specialFaceMatrices[i][5] = (float) item.special.fgSets[i].params.pivot[1];
                }
            }
        }
        // The error flag is cleared before the player is built, so only failures from this setup
        // raise it.
        AppSettings.errorShown = false;
        try {
            // RemoteVideoImpl reports its ratio from inside its own constructor, before
            // remotePlayer is assigned. tryStart does nothing at that point because configured is
            // still false.
            if (uri.startsWith("rtsp://")) {
                AppSettings.streamUrl=uri;
                this.remotePlayer = new RemoteVideoImpl(context, uri, this, this);
            } else if(uri.startsWith("game://")){
                int finalPathIndex = uri.lastIndexOf("/");
                int eventIndex = uri.lastIndexOf(":");
                String portStr = uri.substring(eventIndex + 1, finalPathIndex);
                port = Integer.parseInt(portStr);
                AppSettings.streamUrl=uri;
                this.gamePlayer = new GameModeImpl(context, uri, port, this, this);
            }else{
                // originKey is passed as MediaVideoImpl's drmType and originExtra as its drmToken.
                // The DRM route is taken only when originExtra is non-empty.
                this.mediaPlayer = new MediaVideoImpl(context, uri, targetUri, this, this, originKey, originExtra);
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // On failure the player field stays null and nothing will call onPlayerReady, so
            // tryStart never delivers a config.
            AppSettings.errorShown = true;
        }
        // Runs last, after the player exists, so configured becomes true only once a player has
        // been chosen.
        applyMetadata(context, uri);
    }

    /**
     * Turns the stored options for this uri into mesh, stereo, flip, scale and preset values.
     * Missing options fall back to a plane, mono, unflipped view at scale 0.6. When options were
     * found, the preset and the aspect ratio are left untouched.
     */
    public void applyMetadata(Context context, String inputUri) {
        VrOptionStore.OptionValues data = VrOptionStore.loadOptionData(context, inputUri);
        if (data != null) {
            String mesh = data.mesh;
            if (mesh != null) {
                if (mesh.equals("sphere")) {
                    this.meshType = Projection.SPHERE;
                } else if (mesh.equals("hemisphere")) {
                    this.meshType = Projection.HEMISPHERE;
                } else if (mesh.equals("plane")) {
                    this.meshType = Projection.PLANE;
                } else {
                    // Unrecognised mesh or stereo strings throw AssertionError, which nothing in
                    // this class catches.
                    throw new AssertionError("Invalid mesh type string!");
                }
            } else {
                this.meshType = Projection.PLANE;
            }
            // Mirrors the mesh choice into the static flag read by other code.
            if (this.meshType == Projection.PLANE) {
                AppSettings.planeMesh = true;
            } else {
                AppSettings.planeMesh = false;
            }
            String stereo = data.stereo;
            if (stereo != null) {
                if (stereo.equals("left-right")) {
                    this.stereoType = StereoMode.LEFT_RIGHT;
                } else if (stereo.equals("top-bottom")) {
                    this.stereoType = StereoMode.TOP_BOTTOM;
                } else if (stereo.equals("mono")) {
                    this.stereoType = StereoMode.MONO;
                } else {
                    throw new AssertionError("Invalid stereo type string!");
                }
            } else {
                this.stereoType = StereoMode.MONO;
            }
            // The stored reverse value acts as a boolean with 0.5 as the threshold.
            if (data.reverse > 0.5f) {
                this.flipped = true;
            } else {
                this.flipped = false;
            }
            // Positive sizes are clamped to the range 0.2 to 2.0. For example, 2.5 becomes 2.0 and
            // 0.1 becomes 0.2, while 0 or less falls back to 0.6.
            float screenSize = data.screenSize;
            if (screenSize > 0.0f) {
                if (data.screenSize < 0.2f) {
                    this.scale = 0.2f;
                } else {
                    if (data.screenSize > 2.0f) {
                        this.scale = 2.0f;
                    } else {
                        this.scale = data.screenSize;
                    }
                }
            } else {
                this.scale = 0.6f;
            }
            float ratio = data.aspectRatio;
            // Values within 0.001 of zero count as unset. Each preset matches a window about 0.002
            // wide, so 1.85 gives OPTION3. Any value outside every window keeps the current
            // preset, which is ORIGINAL after construction.
            if (Math.abs(ratio) > 0.001f) {
                if (ratio > 1.3323333f && ratio < 1.3343334f) {
                    this.projection = AspectPreset.OPTION1;
                } else if (ratio > 1.7767777f && ratio < 1.7787778f) {
                    this.projection = AspectPreset.OPTION2;
                } else if (ratio > 1.849f && ratio < 1.8510001f) {
                    this.projection = AspectPreset.OPTION3;
                } else if (ratio > 2.349f && ratio < 2.3509998f) {
                    this.projection = AspectPreset.OPTION4;
                }
            }
        } else {
            this.meshType = Projection.PLANE;
            AppSettings.planeMesh = true;
            this.stereoType = StereoMode.MONO;
            this.scale = 0.6f;
            this.flipped = false;
        }
        // Marking the controller as configured is what lets prepareTracks load textures, so the
        // order matters.
        this.configured = true;
        tryStart();
    }

    /**
     * Builds the image textures for special tracks once; must be called from the thread that owns the
     * GL context. Does nothing until metadata has been applied.
     */
    public void prepareTracks(Context context) {
        if (this.configured && !this.assetsLoaded) {
            if (AppSettings.specialEnabled) {
                for (int i = 0; i < AppSettings.specialTrackCount; i++) {
                    // Each track has a left and a right background image (bgLeft, bgRight).
                    AppSettings.specialTrackTextures[i] = TextRenderer.createTexture(BitmapFactory.decodeFile(this.trackNames[i]));
                    // Each track's right image is stored at the same index of the face texture
                    // array, so that array is filled for specialTrackCount entries, not
                    // specialFaceCount.
                    AppSettings.specialFaceTextures[i] = TextRenderer.createTexture(BitmapFactory.decodeFile(this.trackLabels[i]));
                }
                this.assetsLoaded = true;
            } else {
                // Non-special videos need no textures but still have to set the flag, or tryStart
                // would never pass.
                this.assetsLoaded = true;
            }
        }
        tryStart();
    }

    @Override
    public void cancel() {
        // At most one of the three players is non-null for a given uri, so only that one is
        // released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            Log.v("", "############## ---------------------- CANCEL -> media player released");
        }
        if (remotePlayer != null) {
            remotePlayer.release();
            Log.v("", "############## ---------------------- CANCEL -> remote player released");
        }
        if (gamePlayer != null) {
            gamePlayer.release();
            Log.v("", "############## ---------------------- CANCEL -> game player released");
        }
    }


    @Override
    public void onPlayerReady(MediaPlayer2 media) {
        // Which player reported ready is ignored, because this controller owns exactly one.
        this.sourceReady = true;
        tryStart();
    }

    @Override
    public void onAspectRatio(float ratio) {
        // The first ratio wins. A DRM-derived ratio or an earlier callback blocks later updates,
        // but each call still marks the size as received.
        if (aspectRatio < 0.0f) {
            this.aspectRatio = ratio;
        }
        sizeReceived = true;
        tryStart();
    }

    /**
     * Nothing resets the three flags, so once they all hold, every later call, such as another
     * ratio callback, delivers a fresh VideoConfig.
     */
    private void tryStart() {
        if (this.sourceReady && this.configured && this.assetsLoaded) {
            // Without a size callback and no known ratio, this config uses 1.0 and the error flag is raised.
            float startRatio = this.aspectRatio;
            if (!sizeReceived && this.aspectRatio < 0.0f) {
                AppSettings.errorShown = true;
                startRatio = 1.0f;
            }
            // The three branches differ only in which player object goes into the config, chosen
            // by the same scheme tests as in the constructor.
            if (uri.startsWith("rtsp://")) {
                VideoConfig config = new VideoConfig(this.remotePlayer, uri, this.sourceName, this.language,
                        startRatio, this.stereoMode, this.meshType,
                        this.stereoType, this.flipped, this.rotation, this.scale,
                        this.projection, this.skipEnabled);
                listener.onVideoInfo(config);
            } else if(uri.startsWith("game://")){
                VideoConfig config = new VideoConfig(this.gamePlayer, uri, this.sourceName, this.language,
                        startRatio, this.stereoMode, this.meshType,
                        this.stereoType, this.flipped, this.rotation, this.scale,
                        this.projection, this.skipEnabled);
                listener.onVideoInfo(config);
            }else{
                VideoConfig config = new VideoConfig(this.mediaPlayer, uri, this.sourceName, this.language,
                        startRatio, this.stereoMode, this.meshType,
                        this.stereoType, this.flipped, this.rotation, this.scale,
                        this.projection, this.skipEnabled);
                listener.onVideoInfo(config);
            }
        }
    }
}
