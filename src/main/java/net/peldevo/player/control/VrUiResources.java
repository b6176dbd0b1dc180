/*
 * Loads, in one pass, every texture, mesh, shader, paint and sound the VR player's interface draws
 * with, then hands them out through getters. The constructor reads asset folder prefixes and
 * labels from string resources, loads PNG images and renders text labels through TextRenderer, and
 * sizes panel meshes from PlayerLayout; it also writes line counts into PlayerActivity.settings.
 * One shared Paint is recolored and realigned between batches of labels, and setTitle and
 * setChannelTitle later reuse it to redraw the empty title textures in place. Small helpers
 * shorten file names, map a bar position to a scale label, time the loading, and play the click
 * and swipe clips.
 */
package net.peldevo.player.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.TextRenderer;
import net.peldevo.ResourceIds;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.sound.SoundPlayer;

public class VrUiResources {

    /**
     * Becomes true only as the constructor's last assignment, after every texture, mesh, shader
     * and layer object exists.
     */
    private boolean initialized = false;
    /**
     * Subtracted from the index of the last '.' in shortenTail; with 5, the kept tail is the four
     * characters before the dot plus the dot and extension.
     */
    private int extensionOffset = 5;
    /**
     * Field initializers read PlayerActivity.settings.retryLimit, so settings must already be set
     * when an instance is created; one slot per rendered caution line, and unused slots stay null.
     */
    private GlTexture[] cautionLineTextures = new GlTexture[PlayerActivity.settings.retryLimit];
    /**
     * Slots 0 to 10 hold icon_bright_00 to icon_bright_10 in order.
     */
    private GlTexture[] brightnessIcons = new GlTexture[11];
    /**
     * Slot 0 is the volume track image; slots 1 to 5 are the on-level images 01 to 05.
     */
    private GlTexture[] volumeIcons = new GlTexture[6];
    /**
     * Screen-size icons by slot: 0 is the original image, then slots 1 to 4 load files 03, 04, 01
     * and 02 in that order.
     */
    private GlTexture[] screenIconsSelected = new GlTexture[5];
    /**
     * Unselected counterparts of screenIconsSelected, filled in the same slot order.
     */
    private GlTexture[] screenIconsNormal = new GlTexture[5];
    /**
     * Labels 0.2 to 2.0 in steps of 0.1, so slot i shows 0.2 + 0.1 × i; getSpeedLabel picks a slot
     * from a bar position.
     */
    private GlTexture[] scaleTexts = new GlTexture[19];
    /**
     * Slot order shared with categoryIconsNormal and categoryTexts: 0 game, 1 featured, 2 popular,
     * 3 new, 4 360, 5 downloaded video.
     */
    private GlTexture[] categoryIconsSelected = new GlTexture[6];
    private GlTexture[] categoryIconsNormal = new GlTexture[6];
    private GlTexture[] categoryTexts = new GlTexture[6];
    /**
     * Slot order shared with myPageIconsNormal and myPageTexts: 0 uploads, 1 watch later, 2 likes;
     * slot 2 is also handed out as the like icon.
     */
    private GlTexture[] myPageIconsSelected = new GlTexture[3];
    private GlTexture[] myPageIconsNormal = new GlTexture[3];
    private GlTexture[] myPageTexts = new GlTexture[3];
    /**
     * The connecting message followed by zero, one, two or three dots, one texture per frame.
     */
    private GlTexture[] connectingTexts = new GlTexture[4];
    /**
     * One texture per trial message line; the length is settings.retryLimit, the same as the
     * caution array.
     */
    private GlTexture[] trialMessageTextures = new GlTexture[PlayerActivity.settings.retryLimit];
    /**
     * Value substituted into the trial interval message format before it is split into lines.
     */
    private final int trialInterval;
    /**
     * Three subtitle sizes, small, default and large, in the same slot order as subtitleSizeTexts.
     */
    private GlTexture[] subtitleSizeIconsSelected;
    private GlTexture[] subtitleSizeIconsNormal;
    private GlTexture[] subtitleSizeTexts;
    /**
     * Colors are ARGB ints; colorWhite is -1, which is 0xFFFFFFFF, opaque white.
     */
    private int colorWhite;
    private int colorOlive;
    private int colorDarkGray;
    private int colorLime;
    private int colorGreen;
    private int colorTeal;
    private int colorBlue;
    private int colorSlate;
    private int colorNavy;
    private int colorYellow;
    /**
     * Nanosecond stamps that getElapsedSeconds compares and then advances.
     */
    private long timeNow;
    private long timeLast;
    /**
     * Asset folder prefixes read from string resources; file names are appended with no separator
     * added, so any separator must be part of the resource string.
     */
    private String audioPath;
    private String errorPath;
    private String unlockPath;
    private String playControlPath;
    private String captionPath;
    private String settingPath;
    private String browserPath;
    private String headerPath;
    private String streamingPath;
    private String defaultPath;
    /**
     * textPaint is recolored and realigned many times during loading and by setTitle and
     * setChannelTitle; the caution, intro and trial paints keep the settings given when they are
     * made.
     */
    private Paint textPaint;
    private Paint cautionPaint;
    private Paint introPaint;
    private Paint trialPaint;
    /**
     * Loaded with the click and swipe clips; playClickSound, playShiftSound and releaseSounds
     * delegate to it.
     */
    private SoundPlayer sounds;
    /**
     * The first three meshes use fixed constructor arguments; the panel meshes below take their
     * first two arguments from the matching PlayerLayout size pair.
     */
    private MeshBuffers smallSphereMesh;
    private MeshBuffers sphereMesh;
    private MeshBuffers hemisphereMesh;
    private MeshBuffers errorPanelMesh;
    private MeshBuffers lockPanelMesh;
    private MeshBuffers introPanelMesh;
    private MeshBuffers headerPanelMesh;
    private MeshBuffers popupPanelMesh;
    private MeshBuffers controlPanelMesh;
    private MeshBuffers browserPanelMesh;
    private MeshBuffers settingPanelMesh;
    private MeshBuffers captionPanelMesh;
    private GlTexture alphaFrame;
    private GlTexture pointerActive;
    private GlTexture loadingImage;
    private GlTexture loadingText;
    private GlTexture defaultThumbnail;
    private GlTexture groundImage;
    private GlTexture unlockIcon;
    private GlTexture lockIcon;
    private GlTexture arrowAtlas;
    private GlTexture logoImage;
    private GlTexture lockTitleText;
    private GlTexture lockHintText;
    /**
     * The caution text split on newlines; its full length is also written to
     * settings.bitrateIndex, even when fewer lines are rendered.
     */
    private String[] cautionLines;
    private GlTexture cautionTitleText;
    /**
     * Kept as a raw string as well as rendered, so getFailedTitle can return the same text the
     * format error texture shows.
     */
    private String formatErrorMessage;
    private GlTexture formatErrorText;
    private GlTexture errorImage;
    private GlTexture errorThumbnail;
    private GlTexture unknownErrorText;
    private GlTexture networkImage;
    private GlTexture networkDisconnectedText;
    private GlTexture noVideoImage;
    private GlTexture noVideoShadow;
    private GlTexture noDataText;
    private GlTexture refreshIconSelected;
    private GlTexture refreshIconNormal;
    private GlTexture refreshText;
    private GlTexture remoteNetworkErrorText2;
    private GlTexture remoteDisconnectText;
    private GlTexture remoteNetworkErrorText1;
    private GlTexture headerLogo;
    private GlTexture headerLogoBar;
    private GlTexture batteryIcon;
    private GlTexture batteryGauge;
    private GlTexture batteryChargeIcon;
    private GlTexture moveControlText;
    private GlTexture settingsTitleText;
    /**
     * AM and PM markers kept as raw strings and returned unchanged.
     */
    private String amText;
    private String pmText;
    private GlTexture settingIconSelected;
    private GlTexture settingIconNormal;
    private GlTexture listIconSelected;
    private GlTexture listIconNormal;
    private GlTexture screenLockIconSelected;
    private GlTexture screenLockIconNormal;
    private GlTexture playIconHover;
    private GlTexture playIconNormal;
    private GlTexture pauseIconHover;
    private GlTexture pauseIconNormal;
    private GlTexture seekTrack;
    private GlTexture seekLoading;
    private GlTexture seekBarHover;
    private GlTexture seekBarDefault;
    private GlTexture seekControllerHover;
    private GlTexture seekControllerNormal;
    private GlTexture seekPointHover;
    private GlTexture seekPointNormal;
    private GlTexture tabLine;
    private GlTexture volumeUpHover;
    private GlTexture volumeUpNormal;
    private GlTexture volumeDownHover;
    private GlTexture volumeDownNormal;
    private GlTexture brightnessUpHover;
    private GlTexture brightnessUpNormal;
    private GlTexture brightnessDownHover;
    private GlTexture brightnessDownNormal;
    /**
     * Raw volume string, rendered once as volumeText and also returned by getVolumeLabel.
     */
    private String volumeLabel;
    private GlTexture listText;
    private GlTexture screenLockText;
    private GlTexture settingsText;
    private GlTexture brightnessText;
    private GlTexture volumeText;
    /**
     * Two separate textures made from empty strings, returned as the position and duration
     * textures.
     */
    private GlTexture blankText;
    private GlTexture blankTextAlt;
    private GlTexture normalModeText;
    private GlTexture gameModeText;
    private GlTexture thumbnailFrame;
    private GlTexture monoIconSelected;
    private GlTexture monoIconNormal;
    private GlTexture leftRightIconSelected;
    private GlTexture leftRightIconNormal;
    private GlTexture topBottomIconSelected;
    private GlTexture topBottomIconNormal;
    private GlTexture flatIconSelected;
    private GlTexture flatIconNormal;
    private GlTexture sphereIconSelected;
    private GlTexture sphereIconNormal;
    private GlTexture hemisphereIconSelected;
    private GlTexture hemisphereIconNormal;
    private GlTexture leftRightReverseOn;
    private GlTexture leftRightReverseOff;
    private GlTexture topBottomReverseOn;
    private GlTexture topBottomReverseOff;
    private GlTexture backIconHover;
    private GlTexture backIconNormal;
    private GlTexture sizeControllerHover;
    private GlTexture sizeControllerNormal;
    private GlTexture sizeBarHover;
    private GlTexture sizeBarDefault;
    private GlTexture scaleMaxIcon;
    private GlTexture scaleMaxDimIcon;
    private GlTexture scaleMinIcon;
    private GlTexture scaleMinDimIcon;
    private GlTexture sizeBarTrack;
    private GlTexture screenSizeText;
    private GlTexture backText;
    private GlTexture sphereText;
    private GlTexture hemisphereText;
    private GlTexture flatText;
    private GlTexture monoText;
    private GlTexture leftRightText;
    private GlTexture topBottomText;
    private GlTexture thumbnailShadow;
    private GlTexture selectShadow;
    private GlTexture selectFrame;
    private GlTexture thumbTimeBackground;
    private GlTexture playButtonSelected;
    private GlTexture playButtonNormal;
    private GlTexture channelListButtonSelected;
    private GlTexture channelListButtonNormal;
    private GlTexture pageNaviTrack;
    private GlTexture pageNaviPoint;
    private GlTexture backButtonSelected;
    private GlTexture backButtonNormal;
    private GlTexture browserTabLine;
    private GlTexture onlineVideoTextSelected;
    private GlTexture myPageTextSelected;
    private GlTexture phoneVideoTextSelected;
    private GlTexture channelTextSelected;
    private GlTexture onlineVideoTextNormal;
    private GlTexture myPageTextNormal;
    private GlTexture phoneVideoTextNormal;
    private GlTexture channelTextNormal;
    /**
     * Created empty in the constructor; setTitle redraws titleText and titleTextSelected, and
     * setChannelTitle redraws channelTitleText, at the sizes they are given here.
     */
    private GlTexture titleText;
    private GlTexture titleTextSelected;
    private GlTexture channelTitleText;
    /**
     * Raw format string for a channel's video count, returned unformatted.
     */
    private String channelVideoCountFormat;
    private GlTexture downloadProgressTrack;
    private GlTexture downloadProgressBar;
    private GlTexture downloadCloseSelected;
    private GlTexture downloadCloseNormal;
    private GlTexture downloadPlaySelected;
    private GlTexture downloadPlayNormal;
    private GlTexture downloadRetrySelected;
    private GlTexture downloadRetryNormal;
    private GlTexture noButtonSelected;
    private GlTexture noButtonNormal;
    private GlTexture yesButtonSelected;
    private GlTexture yesButtonNormal;
    private GlTexture downloadButtonSelected;
    private GlTexture downloadButtonNormal;
    private GlTexture downloadButtonDim;
    private GlTexture lowStorageText;
    private GlTexture downloadCompletedText;
    private GlTexture downloadFailedText;
    private GlTexture downloadCanceledText;
    private GlTexture videoErrorText;
    private GlTexture yesText;
    private GlTexture noText;
    private GlTexture downloadCancelMessage;
    /**
     * Set to myPageIcons slot 2 rather than loaded, so the like icon and getSubIcon(2) share the
     * same texture objects.
     */
    private GlTexture likeIconSelected;
    private GlTexture likeIconNormal;
    private GlTexture replayIconSelected;
    private GlTexture replayIconNormal;
    private GlTexture likesText;
    private GlTexture replayText;
    private GlTexture toTrialText;
    /**
     * The trial message after formatting with trialInterval and splitting on newlines; its length
     * is written to settings.trialLineCount.
     */
    private String[] trialMessageLines;
    private GlTexture trialImage;
    private GlTexture trialNumberBackground;
    private GlTexture wifiIcon;
    private GlTexture mobile3gIcon;
    private GlTexture lteIcon;
    private GlTexture networkOffIcon;
    private GlTexture signalLevel0Icon;
    private GlTexture signalLevel1Icon;
    private GlTexture signalLevel2Icon;
    private GlTexture signalLevel3Icon;
    private GlTexture signalLevel4Icon;
    private GlTexture airplaneModeIcon;
    private GlTexture noSimIcon;
    private GlTexture videoScreenTextSelected;
    private GlTexture videoSubtitleTextSelected;
    private GlTexture videoPlayTextSelected;
    private GlTexture videoScreenTextNormal;
    private GlTexture videoSubtitleTextNormal;
    private GlTexture videoPlayTextNormal;
    private GlTexture tabBackgroundSelected;
    private GlTexture tabBackgroundNormal;
    private GlTexture tabBackgroundPanel;
    private GlTexture subtitleShowOn;
    private GlTexture subtitleShowOff;
    private GlTexture subtitleBoldOn;
    private GlTexture subtitleBoldOff;
    private GlTexture languageIconSelected;
    private GlTexture languageIconNormal;
    private GlTexture languageIconBackground;
    private GlTexture languagePreviewBackground;
    private GlTexture subtitleDepthControllerOff;
    private GlTexture subtitleDepthControllerOn;
    private GlTexture subtitleDepthGuide;
    private GlTexture subtitleMoveSelected;
    private GlTexture subtitleMoveNormal;
    private GlTexture subtitleBackSelected;
    private GlTexture subtitleBackNormal;
    private GlTexture subtitleMoveControllerOn;
    private GlTexture subtitleMoveControllerOff;
    private GlTexture subtitleShowText;
    private GlTexture subtitleBoldText;
    private GlTexture subtitleSelectText;
    private GlTexture subtitlePositionText;
    private GlTexture subtitleCloseText;
    private GlTexture subtitleSelectTitle;
    private GlTexture subtitleLanguageTitle;
    private GlTexture encodingSettingTitle;
    private GlTexture saveIconSelected;
    private GlTexture saveIconNormal;
    private GlTexture cancelButtonSelected;
    private GlTexture cancelButtonNormal;
    private GlTexture settingBackHover;
    private GlTexture settingBackNormal;
    private GlTexture popupYesText;
    private GlTexture popupNoText;
    private GlTexture popupBackText;
    private PlayControlLayer playControlLayer;
    private BrowserLayer browserLayer;
    private CaptionLayer captionLayer;
    private SettingLayer settingLayer;
    private HeaderLayer headerLayer;
    private ErrorLayer errorLayer;
    private ClampDiffuseDistortionShader shortcutPanel;
    private StereoExternalDistortionShader controllerPanel;
    private PlainDistortionShader subtitlePanel;
    private LensDistortionRenderer networkPanel;
    private StereoOesRenderer trialPanel;
    private OffsetScaleDistortionShader subtitleShader;

    /**
     * Loads everything in one pass; context supplies the string resources and is passed to every
     * image and sound load. Each label is rendered with textPaint as it stands at that moment, so
     * the order of the setColor and setTextAlign calls below decides how every label looks; moving
     * a createText call across one of them changes its color or alignment.
     * PlaybackConfig.useHardwareDecoder is read repeatedly and switches each highlight color to
     * colorBlue.
     */
    public VrUiResources(Context context) {
        trialInterval = 10;
        subtitleSizeIconsSelected = new GlTexture[3];
        subtitleSizeIconsNormal = new GlTexture[3];
        subtitleSizeTexts = new GlTexture[3];
        colorWhite = -1;
        colorOlive = Color.rgb(60, 76, 30);
        colorDarkGray = Color.rgb(25, 25, 25);
        colorLime = Color.rgb(191, 247, 0);
        colorGreen = Color.rgb(158, 206, 0);
        colorTeal = Color.rgb(62, 92, 89);
        colorBlue = Color.rgb(106, 151, 253);
        colorSlate = Color.rgb(80, 90, 115);
        colorNavy = Color.rgb(68, 89, 124);
        colorYellow = Color.rgb(255, 205, 52);
        timeNow = System.nanoTime();
        timeLast = System.nanoTime();
        // Each prefix is read once here; every later asset file name is appended to one of these.
        audioPath = context.getResources().getString(ResourceIds.StringIds.path_audio);
        errorPath = context.getResources().getString(ResourceIds.StringIds.path_error);
        unlockPath = context.getResources().getString(ResourceIds.StringIds.path_unlock);
        playControlPath = context.getResources().getString(ResourceIds.StringIds.path_play_control);
        captionPath = context.getResources().getString(ResourceIds.StringIds.path_caption);
        settingPath = context.getResources().getString(ResourceIds.StringIds.path_setting);
        browserPath = context.getResources().getString(ResourceIds.StringIds.path_browser);
        headerPath = context.getResources().getString(ResourceIds.StringIds.path_header);
        streamingPath = context.getResources().getString(ResourceIds.StringIds.path_streaming);
        defaultPath = context.getResources().getString(ResourceIds.StringIds.path_default);
        // Style 1 is Typeface.BOLD and Paint flag 1 is ANTI_ALIAS_FLAG, so all four paints draw
        // bold, antialiased sans-serif text with FILL_AND_STROKE.
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, 1);
        textPaint = new Paint(1);
        textPaint.setTypeface(typeface);
        // The main paint's text size comes from textMetrics[12]; other textMetrics slots are
        // passed per label to createText.
        textPaint.setTextSize(PlayerLayout.textMetrics[12]);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // When the hardware decoder flag is set, highlighted text is blue; otherwise it is lime
        // here, and green, teal or olive in later batches.
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorLime);
        }
        // Caution text gets its own size from cautionTextMetrics[2] and is slate under the
        // hardware decoder flag, teal otherwise.
        cautionPaint = new Paint(1);
        cautionPaint.setTypeface(typeface);
        cautionPaint.setTextSize(PlayerLayout.cautionTextMetrics[2]);
        cautionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cautionPaint.setTextAlign(Paint.Align.CENTER);
        if (PlaybackConfig.useHardwareDecoder) {
            cautionPaint.setColor(colorSlate);
        } else {
            cautionPaint.setColor(colorTeal);
        }
        // Intro text uses introTextMetrics[2] and the same blue-or-lime choice as the main
        // highlight; toTrialText and lockHintText are drawn with it.
        introPaint = new Paint(1);
        introPaint.setTypeface(typeface);
        introPaint.setTextSize(PlayerLayout.introTextMetrics[2]);
        introPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        introPaint.setTextAlign(Paint.Align.CENTER);
        if (PlaybackConfig.useHardwareDecoder) {
            introPaint.setColor(colorBlue);
        } else {
            introPaint.setColor(colorLime);
        }
        // Trial lines share the caution size but stay white whatever the decoder flag says.
        trialPaint = new Paint(1);
        trialPaint.setTypeface(typeface);
        trialPaint.setTextSize(PlayerLayout.cautionTextMetrics[2]);
        trialPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trialPaint.setTextAlign(Paint.Align.CENTER);
        trialPaint.setColor(colorWhite);
        // Restarts the timer, so the value logged at the end covers sound, mesh, shader and
        // texture loading but not the path reads and paint setup above.
        getElapsedSeconds();
        // Clip file names are appended to audioPath.
        sounds = new SoundPlayer();
        sounds.loadClickSound(context, audioPath + "sound_click.mp3");
        sounds.loadSwipeSound(context, audioPath + "sound_swipe.mp3");
        smallSphereMesh = new MeshBuffers(31, 31, 12.8F, -10.0F);
        sphereMesh = new MeshBuffers(81, 81, 10.0F);
        hemisphereMesh = new MeshBuffers(41, 41, 10.0F, 180, 180);
        // All nine panel meshes share 1.0 and 0.0 as their last two arguments; only the
        // PlayerLayout pair differs.
        errorPanelMesh = new MeshBuffers(PlayerLayout.errorPanelSize[0], PlayerLayout.errorPanelSize[1], 1.0F, 0.0F);
        lockPanelMesh = new MeshBuffers(PlayerLayout.lockPanelSize[0], PlayerLayout.lockPanelSize[1], 1.0F, 0.0F);
        introPanelMesh = new MeshBuffers(PlayerLayout.introPanelSize[0], PlayerLayout.introPanelSize[1], 1.0F, 0.0F);
        headerPanelMesh = new MeshBuffers(PlayerLayout.headerPanelSize[0], PlayerLayout.headerPanelSize[1], 1.0F, 0.0F);
        popupPanelMesh = new MeshBuffers(PlayerLayout.popupPanelSize[0], PlayerLayout.popupPanelSize[1], 1.0F, 0.0F);
        controlPanelMesh = new MeshBuffers(PlayerLayout.controlPanelSize[0], PlayerLayout.controlPanelSize[1], 1.0F, 0.0F);
        browserPanelMesh = new MeshBuffers(PlayerLayout.browserPanelSize[0], PlayerLayout.browserPanelSize[1], 1.0F, 0.0F);
        settingPanelMesh = new MeshBuffers(PlayerLayout.settingPanelSize[0], PlayerLayout.settingPanelSize[1], 1.0F, 0.0F);
        captionPanelMesh = new MeshBuffers(PlayerLayout.captionPanelSize[0], PlayerLayout.captionPanelSize[1], 1.0F, 0.0F);
        // The lens-distortion shaders every layer draws with; each compiles its program here.
        shortcutPanel = new ClampDiffuseDistortionShader();
        controllerPanel = new StereoExternalDistortionShader();
        subtitlePanel = new PlainDistortionShader();
        networkPanel = new LensDistortionRenderer();
        trialPanel = new StereoOesRenderer();
        subtitleShader = new OffsetScaleDistortionShader();
        // From here on, images come from loadImage with a folder prefix plus a file name, and
        // labels from createText with a string resource, a paint in its current state and two
        // PlayerLayout metric entries.
        alphaFrame = TextRenderer.loadImage(context, defaultPath + "img_alpha_frame.png");
        pointerActive = TextRenderer.loadImage(context, defaultPath + "headtracking_pointer_active.png");
        loadingImage = TextRenderer.loadImage(context, defaultPath + "img_loading.png");
        // Centered and in the highlight color, since textPaint still has the settings from above.
        loadingText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_loading), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[1], 0);
        defaultThumbnail = TextRenderer.loadImage(context, defaultPath + "img_thumbnail_default.png");
        groundImage = TextRenderer.loadImage(context, defaultPath + "ground.png");
        unlockIcon = TextRenderer.loadImage(context, unlockPath + "icon_unlock.png");
        lockIcon = TextRenderer.loadImage(context, unlockPath + "icon_lock_nor.png");
        arrowAtlas = TextRenderer.loadImage(context, unlockPath + "arrow_ani_atlas.png");
        logoImage = TextRenderer.loadImage(context, defaultPath + "img_logo.png");
        // The lock title uses textPaint in the highlight color; the hover hint below uses
        // introPaint with introTextMetrics.
        lockTitleText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_intro_lock_title), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        lockHintText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_intro_hover_lock_icon_msg), introPaint,
                PlayerLayout.introTextMetrics[1], PlayerLayout.introTextMetrics[0], 0);
        // Splits on '\n'; the full line count goes to settings.bitrateIndex whether or not every
        // line is rendered.
        cautionLines = context.getResources().getString(ResourceIds.StringIds.vrmode_cautions_details_1).split("\n");
        PlayerActivity.settings.bitrateIndex = cautionLines.length;
        for (int i = 0; i < cautionLines.length; i++) {
            if (i < PlayerActivity.settings.retryLimit) {
                cautionLineTextures[i] = TextRenderer.createText(cautionLines[i], cautionPaint, PlayerLayout.cautionTextMetrics[1], PlayerLayout.cautionTextMetrics[0], 0);
            }
        }
        cautionTitleText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_cautions_title), cautionPaint,
                PlayerLayout.cautionTextMetrics[1], PlayerLayout.cautionTextMetrics[0], 0);
        // The format error text is blue under the hardware decoder flag but white otherwise,
        // unlike the highlight batches that fall back to lime.
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorWhite);
        }
        formatErrorMessage = context.getResources().getString(ResourceIds.StringIds.vrmode_video_format_error);
        formatErrorText = TextRenderer.createText(formatErrorMessage, textPaint, PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        errorImage = TextRenderer.loadImage(context, errorPath + "img_error.png");
        errorThumbnail = TextRenderer.loadImage(context, errorPath + "img_thumbnail_error.png");
        // Plain white, centered, for the remaining error, network, empty-list and remote messages.
        textPaint.setColor(colorWhite);
        unknownErrorText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_unknown_error), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        networkImage = TextRenderer.loadImage(context, errorPath + "img_network.png");
        networkDisconnectedText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_disconnected_network_text), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        noVideoImage = TextRenderer.loadImage(context, browserPath + "img_novideo.png");
        noVideoShadow = TextRenderer.loadImage(context, browserPath + "img_novideo_shadow.png");
        noDataText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_no_data), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        // The refresh icons load the streaming folder's replay files; replayIcon fields load the
        // same files again through separate calls.
        refreshIconSelected = TextRenderer.loadImage(context, streamingPath + "icon_replay_sel.png");
        refreshIconNormal = TextRenderer.loadImage(context, streamingPath + "icon_replay_nor.png");
        refreshText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_remote_refresh), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        remoteNetworkErrorText2 = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_remote_network_error_msg_2), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        remoteDisconnectText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_disconnect_remote), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        remoteNetworkErrorText1 = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_remote_network_error_msg_1), textPaint,
                PlayerLayout.textMetrics[6], PlayerLayout.textMetrics[0], 0);
        // The header logo comes from the default folder; the bar and battery images come from the
        // header folder.
        headerLogo = TextRenderer.loadImage(context, defaultPath + "img_header_logo.png");
        headerLogoBar = TextRenderer.loadImage(context, headerPath + "img_header_logo_bar.png");
        batteryIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_battery.png");
        batteryGauge = TextRenderer.loadImage(context, headerPath + "main_statusbar_gauge.png");
        batteryChargeIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_battery_charge.png");
        // Left-aligned and highlight-colored for the two header labels; left alignment stays in
        // effect through the play-control image loads until it is set back to center.
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorLime);
        }
        moveControlText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_move_control), textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        settingsTitleText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_settings), textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        // Kept as raw strings rather than textures.
        amText = context.getResources().getString(ResourceIds.StringIds.vrmode_am);
        pmText = context.getResources().getString(ResourceIds.StringIds.vrmode_pm);
        // Play-control icons come in selected/normal or hover/normal pairs chosen by the boolean
        // getters.
        settingIconSelected = TextRenderer.loadImage(context, playControlPath + "icon_setting_sel.png");
        settingIconNormal = TextRenderer.loadImage(context, playControlPath + "icon_setting_nor.png");
        listIconSelected = TextRenderer.loadImage(context, playControlPath + "icon_list_sel.png");
        listIconNormal = TextRenderer.loadImage(context, playControlPath + "icon_list_nor.png");
        screenLockIconSelected = TextRenderer.loadImage(context, playControlPath + "icon_lock_sel.png");
        screenLockIconNormal = TextRenderer.loadImage(context, playControlPath + "icon_lock_nor.png");
        playIconHover = TextRenderer.loadImage(context, playControlPath + "icon_play_hov.png");
        playIconNormal = TextRenderer.loadImage(context, playControlPath + "icon_play_nor.png");
        pauseIconHover = TextRenderer.loadImage(context, playControlPath + "icon_pause_hov.png");
        pauseIconNormal = TextRenderer.loadImage(context, playControlPath + "icon_pause_nor.png");
        seekTrack = TextRenderer.loadImage(context, playControlPath + "bar_seek_track.png");
        seekLoading = TextRenderer.loadImage(context, playControlPath + "bar_seek_loading.png");
        seekBarHover = TextRenderer.loadImage(context, playControlPath + "bar_seek_hov.png");
        seekBarDefault = TextRenderer.loadImage(context, playControlPath + "bar_seek_default.png");
        seekControllerHover = TextRenderer.loadImage(context, playControlPath + "bar_seek_controller_hov.png");
        seekControllerNormal = TextRenderer.loadImage(context, playControlPath + "bar_seek_controller_nor.png");
        seekPointHover = TextRenderer.loadImage(context, playControlPath + "seeking_point_hov.png");
        seekPointNormal = TextRenderer.loadImage(context, playControlPath + "seeking_point_nor.png");
        tabLine = TextRenderer.loadImage(context, playControlPath + "tab_line.png");
        volumeUpHover = TextRenderer.loadImage(context, playControlPath + "icon_vol_up_hov.png");
        volumeUpNormal = TextRenderer.loadImage(context, playControlPath + "icon_vol_up_nor.png");
        volumeDownHover = TextRenderer.loadImage(context, playControlPath + "icon_vol_down_hov.png");
        volumeDownNormal = TextRenderer.loadImage(context, playControlPath + "icon_vol_down_nor.png");
        volumeIcons[0] = TextRenderer.loadImage(context, playControlPath + "icon_vol_track.png");
        volumeIcons[1] = TextRenderer.loadImage(context, playControlPath + "icon_vol_on_01.png");
        volumeIcons[2] = TextRenderer.loadImage(context, playControlPath + "icon_vol_on_02.png");
        volumeIcons[3] = TextRenderer.loadImage(context, playControlPath + "icon_vol_on_03.png");
        volumeIcons[4] = TextRenderer.loadImage(context, playControlPath + "icon_vol_on_04.png");
        volumeIcons[5] = TextRenderer.loadImage(context, playControlPath + "icon_vol_on_05.png");
        // Brightness up and down load the volume up and down image files, as separate textures.
        brightnessUpHover = TextRenderer.loadImage(context, playControlPath + "icon_vol_up_hov.png");
        brightnessUpNormal = TextRenderer.loadImage(context, playControlPath + "icon_vol_up_nor.png");
        brightnessDownHover = TextRenderer.loadImage(context, playControlPath + "icon_vol_down_hov.png");
        brightnessDownNormal = TextRenderer.loadImage(context, playControlPath + "icon_vol_down_nor.png");
        brightnessIcons[0] = TextRenderer.loadImage(context, playControlPath + "icon_bright_00.png");
        brightnessIcons[1] = TextRenderer.loadImage(context, playControlPath + "icon_bright_01.png");
        brightnessIcons[2] = TextRenderer.loadImage(context, playControlPath + "icon_bright_02.png");
        brightnessIcons[3] = TextRenderer.loadImage(context, playControlPath + "icon_bright_03.png");
        brightnessIcons[4] = TextRenderer.loadImage(context, playControlPath + "icon_bright_04.png");
        brightnessIcons[5] = TextRenderer.loadImage(context, playControlPath + "icon_bright_05.png");
        brightnessIcons[6] = TextRenderer.loadImage(context, playControlPath + "icon_bright_06.png");
        brightnessIcons[7] = TextRenderer.loadImage(context, playControlPath + "icon_bright_07.png");
        brightnessIcons[8] = TextRenderer.loadImage(context, playControlPath + "icon_bright_08.png");
        brightnessIcons[9] = TextRenderer.loadImage(context, playControlPath + "icon_bright_09.png");
        brightnessIcons[10] = TextRenderer.loadImage(context, playControlPath + "icon_bright_10.png");
        // Read once and used both for volumeText and as a raw string.
        volumeLabel = context.getResources().getString(ResourceIds.StringIds.vrmode_volume);
        // Centered and white for the play-control labels.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorWhite);
        listText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_list), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        screenLockText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_screen_lock), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        settingsText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_settings), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        brightnessText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_play_screen_brightness), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        volumeText = TextRenderer.createText(volumeLabel, textPaint, PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Two blank labels from empty strings with the same metrics, one each for position and
        // duration.
        blankText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        blankTextAlt = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Normal and game mode labels are yellow whatever the decoder flag says.
        textPaint.setColor(colorYellow);
        normalModeText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_normal_mode), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        gameModeText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_game_mode), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Back to white; thumbnailFrame comes from the play-control folder, the format and screen
        // icons after it from the setting folder.
        textPaint.setColor(colorWhite);
        thumbnailFrame = TextRenderer.loadImage(context, playControlPath + "bar_img_thumbnail_frame.png");
        monoIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_mono_sel.png");
        monoIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_mono_nor.png");
        leftRightIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_left_sel.png");
        leftRightIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_left_nor.png");
        topBottomIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_top_sel.png");
        topBottomIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_top_nor.png");
        flatIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_flat_sel.png");
        flatIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_flat_nor.png");
        sphereIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_360_sel.png");
        sphereIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_360_nor.png");
        hemisphereIconSelected = TextRenderer.loadImage(context, settingPath + "icon_format_180_sel.png");
        hemisphereIconNormal = TextRenderer.loadImage(context, settingPath + "icon_format_180_nor.png");
        leftRightReverseOn = TextRenderer.loadImage(context, settingPath + "icon_format_left_sel_r_on.png");
        leftRightReverseOff = TextRenderer.loadImage(context, settingPath + "icon_format_left_sel_r_off.png");
        topBottomReverseOn = TextRenderer.loadImage(context, settingPath + "icon_format_top_sel_r_on.png");
        topBottomReverseOff = TextRenderer.loadImage(context, settingPath + "icon_format_top_sel_r_off.png");
        // Slots are filled out of file-number order: slot 1 uses 03, slot 2 uses 04, slot 3 uses
        // 01, slot 4 uses 02; callers index by slot.
        screenIconsSelected[0] = TextRenderer.loadImage(context, settingPath + "icon_screen_original_sel.png");
        screenIconsNormal[0] = TextRenderer.loadImage(context, settingPath + "icon_screen_original_nor.png");
        screenIconsSelected[1] = TextRenderer.loadImage(context, settingPath + "icon_screen_03_sel.png");
        screenIconsNormal[1] = TextRenderer.loadImage(context, settingPath + "icon_screen_03_nor.png");
        screenIconsSelected[2] = TextRenderer.loadImage(context, settingPath + "icon_screen_04_sel.png");
        screenIconsNormal[2] = TextRenderer.loadImage(context, settingPath + "icon_screen_04_nor.png");
        screenIconsSelected[3] = TextRenderer.loadImage(context, settingPath + "icon_screen_01_sel.png");
        screenIconsNormal[3] = TextRenderer.loadImage(context, settingPath + "icon_screen_01_nor.png");
        screenIconsSelected[4] = TextRenderer.loadImage(context, settingPath + "icon_screen_02_sel.png");
        screenIconsNormal[4] = TextRenderer.loadImage(context, settingPath + "icon_screen_02_nor.png");
        backIconHover = TextRenderer.loadImage(context, settingPath + "icon_back_hov.png");
        backIconNormal = TextRenderer.loadImage(context, settingPath + "icon_back_nor.png");
        sizeControllerHover = TextRenderer.loadImage(context, settingPath + "controller_size_hov.png");
        sizeControllerNormal = TextRenderer.loadImage(context, settingPath + "controller_size_nor.png");
        sizeBarHover = TextRenderer.loadImage(context, settingPath + "bar_size_hov.png");
        sizeBarDefault = TextRenderer.loadImage(context, settingPath + "bar_size_default.png");
        scaleMaxIcon = TextRenderer.loadImage(context, settingPath + "img_screen_scale_max.png");
        scaleMaxDimIcon = TextRenderer.loadImage(context, settingPath + "img_screen_scale_max_dim.png");
        scaleMinIcon = TextRenderer.loadImage(context, settingPath + "img_screen_scale_min.png");
        scaleMinDimIcon = TextRenderer.loadImage(context, settingPath + "img_screen_scale_min_dim.png");
        sizeBarTrack = TextRenderer.loadImage(context, settingPath + "bar_size_track.png");
        // Still white and centered from before; slot i holds 0.2 + 0.1 × i, ending with 2.0 at
        // slot 18.
        scaleTexts[0] = TextRenderer.createText("0.2", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[1] = TextRenderer.createText("0.3", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[2] = TextRenderer.createText("0.4", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[3] = TextRenderer.createText("0.5", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[4] = TextRenderer.createText("0.6", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[5] = TextRenderer.createText("0.7", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[6] = TextRenderer.createText("0.8", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[7] = TextRenderer.createText("0.9", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[8] = TextRenderer.createText("1.0", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[9] = TextRenderer.createText("1.1", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[10] = TextRenderer.createText("1.2", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[11] = TextRenderer.createText("1.3", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[12] = TextRenderer.createText("1.4", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[13] = TextRenderer.createText("1.5", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[14] = TextRenderer.createText("1.6", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[15] = TextRenderer.createText("1.7", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[16] = TextRenderer.createText("1.8", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[17] = TextRenderer.createText("1.9", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        scaleTexts[18] = TextRenderer.createText("2.0", textPaint, PlayerLayout.textMetrics[5], PlayerLayout.textMetrics[0], 0);
        // Centered white for the screen size, back and format labels.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorWhite);
        screenSizeText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_screen_size), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        backText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_back), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        sphereText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_sphere), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        hemisphereText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vr_mode_hemisphere), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        flatText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_flat), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        monoText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_mono), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        leftRightText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_left_right), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        topBottomText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_top_bottom), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Browser images for thumbnails, selection, play and channel buttons, page navigation and
        // the back button.
        thumbnailShadow = TextRenderer.loadImage(context, browserPath + "img_thumbnail_shadow.png");
        selectShadow = TextRenderer.loadImage(context, browserPath + "img_select_shadow.png");
        selectFrame = TextRenderer.loadImage(context, browserPath + "img_select_frame.png");
        thumbTimeBackground = TextRenderer.loadImage(context, browserPath + "thumb_time_bg.png");
        playButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_play_sel.png");
        playButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_play_nor.png");
        channelListButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_channel_list_sel.png");
        channelListButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_channel_list_nor.png");
        pageNaviTrack = TextRenderer.loadImage(context, browserPath + "bar_pagenavi_track.png");
        pageNaviPoint = TextRenderer.loadImage(context, browserPath + "bar_pagenavi_point.png");
        backButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_back_sel.png");
        backButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_back_nor.png");
        // Tab labels are drawn twice at the same metrics: first in the highlight color, blue or
        // green, for the selected state, then in white for the normal state.
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorGreen);
        }
        browserTabLine = TextRenderer.loadImage(context, browserPath + "tab_line.png");
        onlineVideoTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_online_video), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        myPageTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_my_page), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        phoneVideoTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_phone_video), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        channelTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_channel), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorWhite);
        onlineVideoTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_online_video), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        myPageTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_my_page), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        phoneVideoTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_phone_video), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        channelTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_channel), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        // Category icons by slot, with slots 0 to 4 from the streaming folder.
        categoryIconsSelected[0] = TextRenderer.loadImage(context, streamingPath + "icon_game_sel.png");
        categoryIconsNormal[0] = TextRenderer.loadImage(context, streamingPath + "icon_game_nor.png");
        categoryIconsSelected[1] = TextRenderer.loadImage(context, streamingPath + "icon_Featured_sel.png");
        categoryIconsNormal[1] = TextRenderer.loadImage(context, streamingPath + "icon_Featured_nor.png");
        categoryIconsSelected[2] = TextRenderer.loadImage(context, streamingPath + "icon_popular_sel.png");
        categoryIconsNormal[2] = TextRenderer.loadImage(context, streamingPath + "icon_popular_nor.png");
        categoryIconsSelected[3] = TextRenderer.loadImage(context, streamingPath + "icon_new_sel.png");
        categoryIconsNormal[3] = TextRenderer.loadImage(context, streamingPath + "icon_new_nor.png");
        categoryIconsSelected[4] = TextRenderer.loadImage(context, streamingPath + "icon_format_360_sel.png");
        categoryIconsNormal[4] = TextRenderer.loadImage(context, streamingPath + "icon_format_360_nor.png");
        // The downloaded-video slot loads from the browser folder, unlike slots 0 to 4.
        categoryIconsSelected[5] = TextRenderer.loadImage(context, browserPath + "icon_download_sel.png");
        categoryIconsNormal[5] = TextRenderer.loadImage(context, browserPath + "icon_download_nor.png");
        // My-page icons by slot: uploads, watch later, likes.
        myPageIconsSelected[0] = TextRenderer.loadImage(context, streamingPath + "icon_upload_sel.png");
        myPageIconsNormal[0] = TextRenderer.loadImage(context, streamingPath + "icon_upload_nor.png");
        myPageIconsSelected[1] = TextRenderer.loadImage(context, streamingPath + "icon_watch_sel.png");
        myPageIconsNormal[1] = TextRenderer.loadImage(context, streamingPath + "icon_watch_nor.png");
        myPageIconsSelected[2] = TextRenderer.loadImage(context, streamingPath + "icon_like_sel.png");
        myPageIconsNormal[2] = TextRenderer.loadImage(context, streamingPath + "icon_like_nor.png");
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorWhite);
        // Category labels in white, in the same slot order as the icons above.
        categoryTexts[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_game), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        categoryTexts[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_featured), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        categoryTexts[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_popular), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        categoryTexts[3] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_new), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        categoryTexts[4] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_360), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        categoryTexts[5] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_menu_downloaded_video), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        myPageTexts[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_my_uploads), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        myPageTexts[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_watch_later), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        myPageTexts[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_likes), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        // Empty title textures sized by textMetrics[8] and [1]; the set methods later redraw them
        // at these same widths and heights.
        titleText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[8], PlayerLayout.textMetrics[1], 0);
        titleTextSelected = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[8], PlayerLayout.textMetrics[1], 0);
        channelTitleText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[8], PlayerLayout.textMetrics[1], 0);
        // The count format is kept raw; nothing here applies it.
        channelVideoCountFormat = context.getResources().getString(ResourceIds.StringIds.vrmode_channel_video_count);
        downloadProgressTrack = TextRenderer.loadImage(context, browserPath + "bar_down_progress_track.png");
        downloadProgressBar = TextRenderer.loadImage(context, browserPath + "bar_down_progress_bar.png");
        downloadCloseSelected = TextRenderer.loadImage(context, browserPath + "btn_down_close_sel.png");
        downloadCloseNormal = TextRenderer.loadImage(context, browserPath + "btn_down_close_nor.png");
        downloadPlaySelected = TextRenderer.loadImage(context, browserPath + "btn_down_play_sel.png");
        downloadPlayNormal = TextRenderer.loadImage(context, browserPath + "btn_down_play_nor.png");
        downloadRetrySelected = TextRenderer.loadImage(context, browserPath + "btn_down_retry_sel.png");
        downloadRetryNormal = TextRenderer.loadImage(context, browserPath + "btn_down_retry_nor.png");
        noButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_no_sel.png");
        noButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_no_nor.png");
        yesButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_yes_sel.png");
        yesButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_yes_nor.png");
        downloadButtonSelected = TextRenderer.loadImage(context, browserPath + "btn_download_sel.png");
        downloadButtonNormal = TextRenderer.loadImage(context, browserPath + "btn_download_nor.png");
        downloadButtonDim = TextRenderer.loadImage(context, browserPath + "btn_download_dim.png");
        // Left-aligned and still white for the download status messages.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Frames 0 to 3 append zero to three dots to the same connecting string, so stepping the
        // index animates the dots.
        connectingTexts[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_connecting), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        connectingTexts[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_connecting)
                + ".", textPaint, PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        connectingTexts[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_connecting)
                + "..", textPaint, PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        connectingTexts[3] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_connecting)
                + "...", textPaint, PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        lowStorageText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_low_storage), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        downloadCompletedText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_completed), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        downloadFailedText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_failed), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        downloadCanceledText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_canceled), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        videoErrorText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_error), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        // Yes and No labels are centered and use textMetrics[7], unlike the popup yes/no labels
        // made later with textMetrics[4].
        textPaint.setTextAlign(Paint.Align.CENTER);
        yesText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_yes), textPaint,
                PlayerLayout.textMetrics[7], PlayerLayout.textMetrics[0], 0);
        noText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_no), textPaint,
                PlayerLayout.textMetrics[7], PlayerLayout.textMetrics[0], 0);
        // The cancel prompt stays centered, as set for Yes/No, and takes the highlight color.
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorLime);
        }
        downloadCancelMessage = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_cancel_msg), textPaint,
                PlayerLayout.textMetrics[9], PlayerLayout.textMetrics[0], 0);
        // White again before the like and replay labels.
        textPaint.setColor(colorWhite);
        // Aliases my-page slot 2 instead of loading a second copy.
        likeIconSelected = myPageIconsSelected[2];
        likeIconNormal = myPageIconsNormal[2];
        // Loads the same replay files as refreshIconSelected and refreshIconNormal, through
        // separate calls.
        replayIconSelected = TextRenderer.loadImage(context, streamingPath + "icon_replay_sel.png");
        replayIconNormal = TextRenderer.loadImage(context, streamingPath + "icon_replay_nor.png");
        likesText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_likes), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        replayText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_replay), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Drawn with introPaint, so it follows the blue-or-lime highlight, at trialTextMetrics
        // sizes.
        toTrialText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_to_trial), introPaint,
                PlayerLayout.trialTextMetrics[1], PlayerLayout.trialTextMetrics[0], 0);
        // Formats the trial message with trialInterval, 10, then splits on '\n'; the line count
        // goes to settings.trialLineCount.
        trialMessageLines = String.format(context.getResources().getString(ResourceIds.StringIds.vrmode_trial_interval_message),
                Integer.valueOf(trialInterval)).split("\n");
        PlayerActivity.settings.trialLineCount = trialMessageLines.length;
        // Only lines below settings.maxTrialLines are rendered, in white with trialPaint; other
        // slots stay null.
        for (int i = 0; i < trialMessageLines.length; i++) {
            if (i < PlayerActivity.settings.maxTrialLines) {
                trialMessageTextures[i] = TextRenderer.createText(trialMessageLines[i], trialPaint, PlayerLayout.trialTextMetrics[1], PlayerLayout.trialTextMetrics[0], 0);
            }
        }
        trialImage = TextRenderer.loadImage(context, defaultPath + "img_trial.png");
        trialNumberBackground = TextRenderer.loadImage(context, defaultPath + "img_trial_num_bg.png");
        // Header status icons for network type, signal levels 0 to 4, airplane mode and no SIM.
        wifiIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_wifi.png");
        mobile3gIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_3g.png");
        lteIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_lte.png");
        networkOffIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_networkoff.png");
        signalLevel0Icon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_signal_00.png");
        signalLevel1Icon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_signal_01.png");
        signalLevel2Icon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_signal_02.png");
        signalLevel3Icon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_signal_03.png");
        signalLevel4Icon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_signal_04.png");
        airplaneModeIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_airmode.png");
        noSimIcon = TextRenderer.loadImage(context, headerPath + "main_statusbar_ic_nosim.png");
        // Video menu tab labels: highlight-colored for selected, then white for normal, same
        // metrics.
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorGreen);
        }
        videoScreenTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_screen), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        videoSubtitleTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_subtitle), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        videoPlayTextSelected = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_play), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        textPaint.setColor(colorWhite);
        videoScreenTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_screen), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        videoSubtitleTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_subtitle), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        videoPlayTextNormal = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_item_video_play), textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        // Tab backgrounds for selected, normal and the panel behind them.
        tabBackgroundSelected = TextRenderer.loadImage(context, headerPath + "tab_bg_sel.png");
        tabBackgroundNormal = TextRenderer.loadImage(context, headerPath + "tab_bg_nor.png");
        tabBackgroundPanel = TextRenderer.loadImage(context, headerPath + "tab_bg_panel.png");
        // White for the subtitle section; alignment is still centered.
        textPaint.setColor(colorWhite);
        // The show and bold toggles load the same on/off files as separate textures.
        subtitleShowOn = TextRenderer.loadImage(context, captionPath + "icon_on.png");
        subtitleShowOff = TextRenderer.loadImage(context, captionPath + "icon_off.png");
        subtitleBoldOn = TextRenderer.loadImage(context, captionPath + "icon_on.png");
        subtitleBoldOff = TextRenderer.loadImage(context, captionPath + "icon_off.png");
        // Subtitle size icons by slot: small, default, large.
        subtitleSizeIconsSelected[0] = TextRenderer.loadImage(context, captionPath + "icon_text_01_sel.png");
        subtitleSizeIconsNormal[0] = TextRenderer.loadImage(context, captionPath + "icon_text_01_nor.png");
        subtitleSizeIconsSelected[1] = TextRenderer.loadImage(context, captionPath + "icon_text_02_sel.png");
        subtitleSizeIconsNormal[1] = TextRenderer.loadImage(context, captionPath + "icon_text_02_nor.png");
        subtitleSizeIconsSelected[2] = TextRenderer.loadImage(context, captionPath + "icon_text_03_sel.png");
        subtitleSizeIconsNormal[2] = TextRenderer.loadImage(context, captionPath + "icon_text_03_nor.png");
        languageIconSelected = TextRenderer.loadImage(context, captionPath + "icon_language_sel.png");
        languageIconNormal = TextRenderer.loadImage(context, captionPath + "icon_language_nor.png");
        languageIconBackground = TextRenderer.loadImage(context, captionPath + "icon_language_bg.png");
        languagePreviewBackground = TextRenderer.loadImage(context, captionPath + "language_preview_bg.png");
        // Both depth controller states load the same file, as do the two move controller states
        // further down.
        subtitleDepthControllerOff = TextRenderer.loadImage(context, captionPath + "controller_subtitle_depth.png");
        subtitleDepthControllerOn = TextRenderer.loadImage(context, captionPath + "controller_subtitle_depth.png");
        subtitleDepthGuide = TextRenderer.loadImage(context, captionPath + "subtitle_depth_guide.png");
        subtitleMoveSelected = TextRenderer.loadImage(context, captionPath + "btn_subtitle_move_sel.png");
        subtitleMoveNormal = TextRenderer.loadImage(context, captionPath + "btn_subtitle_move_nor.png");
        subtitleBackSelected = TextRenderer.loadImage(context, captionPath + "btn_back_sel.png");
        subtitleBackNormal = TextRenderer.loadImage(context, captionPath + "btn_back_nor.png");
        subtitleMoveControllerOn = TextRenderer.loadImage(context, captionPath + "controller_subtitle_move.png");
        subtitleMoveControllerOff = TextRenderer.loadImage(context, captionPath + "controller_subtitle_move.png");
        // Subtitle option labels, white and centered at textMetrics[4].
        subtitleShowText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_show), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleBoldText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_bold), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleSelectText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_select), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleSizeTexts[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_small), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleSizeTexts[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_default), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleSizeTexts[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_large), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitlePositionText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_position), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        subtitleCloseText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_close), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // Subtitle and encoding titles are olive, or blue under the hardware decoder flag, at
        // textMetrics[10].
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorOlive);
        }
        subtitleSelectTitle = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_select), textPaint,
                PlayerLayout.textMetrics[10], PlayerLayout.textMetrics[0], 0);
        subtitleLanguageTitle = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_video_subtitle_language), textPaint,
                PlayerLayout.textMetrics[10], PlayerLayout.textMetrics[0], 0);
        encodingSettingTitle = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_setting), textPaint,
                PlayerLayout.textMetrics[10], PlayerLayout.textMetrics[0], 0);
        // Back to white for the popup labels.
        textPaint.setColor(colorWhite);
        saveIconSelected = TextRenderer.loadImage(context, captionPath + "icon_save_sel.png");
        saveIconNormal = TextRenderer.loadImage(context, captionPath + "icon_save_nor.png");
        cancelButtonSelected = TextRenderer.loadImage(context, captionPath + "btn_cencel_sel.png");
        cancelButtonNormal = TextRenderer.loadImage(context, captionPath + "btn_cencel_nor.png");
        settingBackHover = TextRenderer.loadImage(context, settingPath + "icon_back_hov.png");
        settingBackNormal = TextRenderer.loadImage(context, settingPath + "icon_back_nor.png");
        // Popup Yes, No and Back labels at textMetrics[4], distinct from yesText and noText at
        // textMetrics[7].
        popupYesText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_yes), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        popupNoText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_download_video_no), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        popupBackText = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_back), textPaint,
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        // The layer objects are made last, after every asset they might read.
        playControlLayer = new PlayControlLayer();
        browserLayer = new BrowserLayer();
        captionLayer = new CaptionLayer();
        settingLayer = new SettingLayer();
        headerLayer = new HeaderLayer();
        errorLayer = new ErrorLayer();
        initialized = true;
        // Logs with an empty tag the seconds since the timer restart above.
        Log.v("", "############  complete resource loading " + getElapsedSeconds());
    }

    // Seconds since the previous call; also restarts the measurement.
    public double getElapsedSeconds() {
        timeNow = System.nanoTime();
        // Subtracts the long stamps, then widens to double; for example 2,500,000,000 ns gives
        // 2.5.
        double elapsed = timeNow - timeLast;
        timeLast = timeNow;
        return elapsed / 1E09;
    }

    /**
     * Returns smallSphereMesh, built with 31, 31, 12.8 and -10.0.
     */
    public MeshBuffers getSmallIconSize() {
        return smallSphereMesh;
    }

    /**
     * Returns sphereMesh, built with 81, 81 and 10.0.
     */
    public MeshBuffers getMediumIconSize() {
        return sphereMesh;
    }

    /**
     * Returns hemisphereMesh, built with 41, 41, 10.0, 180 and 180.
     */
    public MeshBuffers getRotatedIconSize() {
        return hemisphereMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.controlPanelSize.
     */
    public MeshBuffers getLoadingSize() {
        return controlPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.browserPanelSize.
     */
    public MeshBuffers getHeadtrackSize() {
        return browserPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.settingPanelSize.
     */
    public MeshBuffers getButtonMesh() {
        return settingPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.captionPanelSize.
     */
    public MeshBuffers getThumbSize() {
        return captionPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.headerPanelSize.
     */
    public MeshBuffers smallBackground() {
        return headerPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.errorPanelSize.
     */
    public MeshBuffers getVolumeSize() {
        return errorPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.lockPanelSize.
     */
    public MeshBuffers getArrowSize() {
        return lockPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.introPanelSize.
     */
    public MeshBuffers getLabelMesh() {
        return introPanelMesh;
    }

    /**
     * Returns the mesh sized from PlayerLayout.popupPanelSize.
     */
    public MeshBuffers getControllerSize() {
        return popupPanelMesh;
    }

    // Sprites (DwellButton) draw with this one.
    public ClampDiffuseDistortionShader getShortcutPanel() {
        return shortcutPanel;
    }

    // The video on the external OES texture.
    public StereoExternalDistortionShader getControllerPanel() {
        return controllerPanel;
    }

    /**
     * Each shader getter returns the one instance built in the constructor, so every caller shares
     * it.
     */
    public PlainDistortionShader getSubtitlePanel() {
        return subtitlePanel;
    }

    public LensDistortionRenderer getNetworkPanel() {
        return networkPanel;
    }

    public StereoOesRenderer getTrialPanel() {
        return trialPanel;
    }

    public OffsetScaleDistortionShader getSubtitleShader() {
        return subtitleShader;
    }

    /**
     * Returns the alpha frame image from the default folder.
     */
    public GlTexture getAlphaFrame() {
        return alphaFrame;
    }

    public GlTexture getPointerActive() {
        return pointerActive;
    }

    public GlTexture getLoadingImage() {
        return loadingImage;
    }

    /**
     * Returns the loading label, centered and in the highlight color.
     */
    public GlTexture getLoadingText() {
        return loadingText;
    }

    public GlTexture getDefaultThumbnail() {
        return defaultThumbnail;
    }

    public GlTexture getGroundImage() {
        return groundImage;
    }

    /**
     * true gives the unlock icon, false the lock icon; both come from the unlock folder.
     */
    public GlTexture getUnlockOrLockIcon(boolean unlocked) {
        if (unlocked) {
            return unlockIcon;
        }
        return lockIcon;
    }

    public GlTexture getLogoImage() {
        return logoImage;
    }

    public GlTexture getArrowAnim() {
        return arrowAtlas;
    }

    public GlTexture getLockTitleText() {
        return lockTitleText;
    }

    /**
     * index must be below retryLimit; slots at or past the number of caution lines hold null.
     */
    public GlTexture getCautionLine(int index) {
        return cautionLineTextures[index];
    }

    public GlTexture getCautionTitle() {
        return cautionTitleText;
    }

    public GlTexture getLockHoverMsg() {
        return lockHintText;
    }

    /**
     * Returns the error image from img_error.png.
     */
    public GlTexture sideTexture() {
        return errorImage;
    }

    /**
     * Returns the format error label, blue under the hardware decoder flag and white otherwise.
     */
    public GlTexture getVideoFormatErrorLabel() {
        return formatErrorText;
    }

    /**
     * Returns the same text the format error label shows, as a raw string.
     */
    public String getFailedTitle() {
        return formatErrorMessage;
    }

    /**
     * Returns the error thumbnail from the error folder.
     */
    public GlTexture getFailedThumbnail() {
        return errorThumbnail;
    }

    /**
     * Returns the white unknown-error label.
     */
    public GlTexture rightTexture() {
        return unknownErrorText;
    }

    /**
     * Returns the network image from the error folder.
     */
    public GlTexture centerTexture() {
        return networkImage;
    }

    /**
     * Returns the white disconnected-network label.
     */
    public GlTexture centerDetailTexture() {
        return networkDisconnectedText;
    }

    /**
     * Returns the white remote-disconnect label.
     */
    public GlTexture menuExtraTexture() {
        return remoteDisconnectText;
    }

    /**
     * Returns the first remote network error message label.
     */
    public GlTexture preparedCenterTexture() {
        return remoteNetworkErrorText1;
    }

    /**
     * true gives the selected refresh icon, false the normal one.
     */
    public GlTexture menuTexture(boolean selected) {
        if (selected) {
            return refreshIconSelected;
        }
        return refreshIconNormal;
    }

    /**
     * Returns the white refresh label at textMetrics[4].
     */
    public GlTexture menuDetailTexture() {
        return refreshText;
    }

    /**
     * Returns the second remote network error message label.
     */
    public GlTexture extraTexture() {
        return remoteNetworkErrorText2;
    }

    public GlTexture getHeaderLogo() {
        return headerLogo;
    }

    public GlTexture getHeaderLogoBar() {
        return headerLogoBar;
    }

    public GlTexture getBatteryIcon() {
        return batteryIcon;
    }

    /**
     * Returns the battery gauge image from the header folder.
     */
    public GlTexture getGaugeIcon() {
        return batteryGauge;
    }

    public GlTexture getBatteryChargeIcon() {
        return batteryChargeIcon;
    }

    /**
     * Returns the move-control label, left-aligned and highlight-colored.
     */
    public GlTexture getMoveControlText() {
        return moveControlText;
    }

    /**
     * Returns the left-aligned, highlight-colored settings title, the same string getSkipTexture
     * returns as a centered white label.
     */
    public GlTexture getStopTexture() {
        return settingsTitleText;
    }

    /**
     * Raw AM marker, not a texture.
     */
    public String getAmText() {
        return amText;
    }

    public String getPmText() {
        return pmText;
    }

    public GlTexture getListIcon(boolean selected) {
        if (selected) {
            return listIconSelected;
        }
        return listIconNormal;
    }

    /**
     * true gives the selected screen-lock icon, false the normal one.
     */
    public GlTexture getLoopTexture(boolean selected) {
        if (selected) {
            return screenLockIconSelected;
        }
        return screenLockIconNormal;
    }

    /**
     * true gives the hover play icon, false the normal one.
     */
    public GlTexture getShuffleInactiveTexture(boolean hover) {
        if (hover) {
            return playIconHover;
        }
        return playIconNormal;
    }

    /**
     * true gives the hover pause icon, false the normal one.
     */
    public GlTexture getShuffleActiveTexture(boolean hover) {
        if (hover) {
            return pauseIconHover;
        }
        return pauseIconNormal;
    }

    /**
     * true gives the hover seek bar, false the default one.
     */
    public GlTexture getProgressTexture(boolean hover) {
        if (hover) {
            return seekBarHover;
        }
        return seekBarDefault;
    }

    public GlTexture getTrackTexture() {
        return seekTrack;
    }

    /**
     * Returns the seek loading bar image.
     */
    public GlTexture getTimelineTexture() {
        return seekLoading;
    }

    public GlTexture getVolumeUpTexture(boolean hover) {
        if (hover) {
            return volumeUpHover;
        }
        return volumeUpNormal;
    }

    public GlTexture getVolumeDownTexture(boolean hover) {
        if (hover) {
            return volumeDownHover;
        }
        return volumeDownNormal;
    }

    /**
     * Slot 0 is the track and 1 to 5 the levels; an index outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public GlTexture getVolumeLevelTexture(int index) {
        return volumeIcons[index];
    }

    public GlTexture getListText() {
        return listText;
    }

    /**
     * Returns the centered white screen-lock label.
     */
    public GlTexture getGestureTexture() {
        return screenLockText;
    }

    /**
     * Returns the label made from the screen brightness string.
     */
    public GlTexture getRewindTexture() {
        return brightnessText;
    }

    /**
     * Returns the label made from the volume string.
     */
    public GlTexture getForwardTexture() {
        return volumeText;
    }

    /**
     * Returns the thumbnail frame image from the play-control folder.
     */
    public GlTexture getSubtitleShadowTexture() {
        return thumbnailFrame;
    }

    /**
     * Returns the first of the two blank labels; getDurationTextTexture returns the other.
     */
    public GlTexture getPositionTextTexture() {
        return blankText;
    }

    public GlTexture getDurationTextTexture() {
        return blankTextAlt;
    }

    /**
     * Returns the yellow normal-mode label.
     */
    public GlTexture getStreamSourceTexture() {
        return normalModeText;
    }

    /**
     * Returns the yellow game-mode label.
     */
    public GlTexture getGameSourceTexture() {
        return gameModeText;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }

    /**
     * The brightness up and down pairs were loaded from the volume up and down files.
     */
    public GlTexture getBrightnessUpTexture(boolean hover) {
        if (hover) {
            return brightnessUpHover;
        }
        return brightnessUpNormal;
    }

    public GlTexture getBrightnessDownTexture(boolean hover) {
        if (hover) {
            return brightnessDownHover;
        }
        return brightnessDownNormal;
    }

    /**
     * Slots 0 to 10 hold brightness levels 00 to 10.
     */
    public GlTexture getBrightnessLevelTexture(int index) {
        return brightnessIcons[index];
    }

    /**
     * Returns the play-control tab line, a different image from the browser tab line that
     * getTabBar returns.
     */
    public GlTexture getTabLine() {
        return tabLine;
    }

    public GlTexture getMonoIcon(boolean selected) {
        if (selected) {
            return monoIconSelected;
        }
        return monoIconNormal;
    }

    public GlTexture getLeftIcon(boolean selected) {
        if (selected) {
            return leftRightIconSelected;
        }
        return leftRightIconNormal;
    }

    public GlTexture getTopIcon(boolean selected) {
        if (selected) {
            return topBottomIconSelected;
        }
        return topBottomIconNormal;
    }

    /**
     * true gives the reversed-on variant of the left-right format icon, false the reversed-off
     * one.
     */
    public GlTexture getFormatLeftRIcon(boolean on) {
        if (on) {
            return leftRightReverseOn;
        }
        return leftRightReverseOff;
    }

    /**
     * true gives the reversed-on variant of the top-bottom format icon, false the reversed-off
     * one.
     */
    public GlTexture getFormatTopRIcon(boolean on) {
        if (on) {
            return topBottomReverseOn;
        }
        return topBottomReverseOff;
    }

    public GlTexture getFlatIcon(boolean selected) {
        if (selected) {
            return flatIconSelected;
        }
        return flatIconNormal;
    }

    public GlTexture getIcon360(boolean selected) {
        if (selected) {
            return sphereIconSelected;
        }
        return sphereIconNormal;
    }

    public GlTexture getIcon180(boolean selected) {
        if (selected) {
            return hemisphereIconSelected;
        }
        return hemisphereIconNormal;
    }

    /**
     * index 0 to 4, in slot order rather than file number.
     */
    public GlTexture getScreenIconSel(int index) {
        return screenIconsSelected[index];
    }

    public GlTexture getScreenIconNor(int index) {
        return screenIconsNormal[index];
    }

    public GlTexture getControllerSizeIcon(boolean hover) {
        if (hover) {
            return sizeControllerHover;
        }
        return sizeControllerNormal;
    }

    public GlTexture getBarSizeIcon(boolean hover) {
        if (hover) {
            return sizeBarHover;
        }
        return sizeBarDefault;
    }

    /**
     * true gives the full scale-max icon, false the dimmed one.
     */
    public GlTexture getScaleMaxIcon(boolean enabled) {
        if (enabled) {
            return scaleMaxIcon;
        }
        return scaleMaxDimIcon;
    }

    /**
     * true gives the full scale-min icon, false the dimmed one.
     */
    public GlTexture getScaleMinIcon(boolean enabled) {
        if (enabled) {
            return scaleMinIcon;
        }
        return scaleMinDimIcon;
    }

    public GlTexture getBarSizeTrack() {
        return sizeBarTrack;
    }

    // Maps a 0..1 position on the size bar to one of the 19 scale labels.
    public GlTexture getSpeedLabel(float position) {
        // Truncates toward zero: 0.5 × 19 is 9.5, giving slot 9 and label 1.1; 0.0 gives slot 0
        // and label 0.2.
        int index = (int) (position * 19.0F);
        // Exactly 1.0 gives 19, one past the last slot, so it is pulled back to 18, label 2.0;
        // only this case is clamped, so callers must keep position within 0 to 1.
        int clamped = index == 19 ? 18 : index;
        return scaleTexts[clamped];
    }

    public GlTexture getScreenSizeText() {
        return screenSizeText;
    }

    public GlTexture getBackText() {
        return backText;
    }

    public GlTexture getSphereText() {
        return sphereText;
    }

    public GlTexture getHemisphereText() {
        return hemisphereText;
    }

    public GlTexture getFlatText() {
        return flatText;
    }

    public GlTexture getMonoText() {
        return monoText;
    }

    public GlTexture getLeftRightText() {
        return leftRightText;
    }

    public GlTexture getTopBottomText() {
        return topBottomText;
    }

    public GlTexture getSelectShadow() {
        return selectShadow;
    }

    public GlTexture getSelectFrame() {
        return selectFrame;
    }

    /**
     * Returns the background drawn behind a thumbnail's time.
     */
    public GlTexture getThumbTimeBg() {
        return thumbTimeBackground;
    }

    public GlTexture getPlayBtnIcon(boolean selected) {
        if (selected) {
            return playButtonSelected;
        }
        return playButtonNormal;
    }

    public GlTexture getChannelListIcon(boolean selected) {
        if (selected) {
            return channelListButtonSelected;
        }
        return channelListButtonNormal;
    }

    /**
     * true gives the selected browser back button, false the normal one.
     */
    public GlTexture getChannelIcon(boolean selected) {
        if (selected) {
            return backButtonSelected;
        }
        return backButtonNormal;
    }

    /**
     * Returns the page navigation track; getSliderThumb returns its point.
     */
    public GlTexture getSliderTrack() {
        return pageNaviTrack;
    }

    public GlTexture getSliderThumb() {
        return pageNaviPoint;
    }

    /**
     * Returns the no-video image from the browser folder.
     */
    public GlTexture getEmptyIcon() {
        return noVideoImage;
    }

    /**
     * Returns the white no-data label.
     */
    public GlTexture getEmptyMessage() {
        return noDataText;
    }

    public GlTexture getNoVideoShadow() {
        return noVideoShadow;
    }

    public GlTexture getTabBar() {
        return browserTabLine;
    }

    /**
     * Returns the online video tab label: highlight color when selected, white otherwise.
     */
    public GlTexture getExploreTabIcon(boolean selected) {
        if (selected) {
            return onlineVideoTextSelected;
        }
        return onlineVideoTextNormal;
    }

    /**
     * Returns the my page tab label: highlight color when selected, white otherwise.
     */
    public GlTexture getPlaylistTabIcon(boolean selected) {
        if (selected) {
            return myPageTextSelected;
        }
        return myPageTextNormal;
    }

    /**
     * Returns the phone video tab label: highlight color when selected, white otherwise.
     */
    public GlTexture getLocalTabIcon(boolean selected) {
        if (selected) {
            return phoneVideoTextSelected;
        }
        return phoneVideoTextNormal;
    }

    /**
     * Returns the channel tab label: highlight color when selected, white otherwise.
     */
    public GlTexture getSubscriptionTabIcon(boolean selected) {
        if (selected) {
            return channelTextSelected;
        }
        return channelTextNormal;
    }

    public String getChannelVideoCountFormat() {
        return channelVideoCountFormat;
    }

    /**
     * index 0 to 5: game, featured, popular, new, 360, downloaded.
     */
    public GlTexture getCategoryIconSelected(int index) {
        return categoryIconsSelected[index];
    }

    public GlTexture getCategoryIcon(int index) {
        return categoryIconsNormal[index];
    }

    public GlTexture getCategoryLabel(int index) {
        return categoryTexts[index];
    }

    /**
     * index 0 to 2: uploads, watch later, likes.
     */
    public GlTexture getSubIconSelected(int index) {
        return myPageIconsSelected[index];
    }

    public GlTexture getSubIcon(int index) {
        return myPageIconsNormal[index];
    }

    public GlTexture getSubLabel(int index) {
        return myPageTexts[index];
    }

    /**
     * Returns the white title texture that setTitle redraws.
     */
    public GlTexture getTitleText() {
        return titleText;
    }

    /**
     * Returns the highlight-colored title texture that setTitle redraws.
     */
    public GlTexture getTitleTextHighlight() {
        return titleTextSelected;
    }

    /**
     * Shortens the title to 30 characters with truncateName, then redraws both title textures:
     * white for the normal one and blue or lime for the highlighted one. It leaves textPaint
     * centered and in the highlight color.
     */
    public void setTitle(String title) {
        String shortTitle = truncateName(title, 30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorWhite);
        // Passing the texture's own width and height keeps the size it was given when created
        // empty.
        TextRenderer.updateTexture(titleText, shortTitle, textPaint, titleText.getWidth(), titleText.getHeight(), 0);
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorLime);
        }
        TextRenderer.updateTexture(titleTextSelected, shortTitle, textPaint, titleTextSelected.getWidth(), titleTextSelected.getHeight(), 0);
    }

    /**
     * Returns the channel title texture, redrawn only by setChannelTitle.
     */
    public GlTexture getChannelTitleText() {
        return channelTitleText;
    }

    /**
     * Redraws the channel title in the highlight color without shortening it; textPaint stays
     * centered and in that color afterwards.
     */
    public void setChannelTitle(String title) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (PlaybackConfig.useHardwareDecoder) {
            textPaint.setColor(colorBlue);
        } else {
            textPaint.setColor(colorLime);
        }
        TextRenderer.updateTexture(channelTitleText, title, textPaint, channelTitleText.getWidth(), channelTitleText.getHeight(), 0);
    }

    /**
     * Returns the shared Paint itself, not a copy; its color and alignment are whatever was set
     * last, so callers should set both before drawing with it.
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Each layer getter returns the one instance made at the end of the constructor.
     */
    public PlayControlLayer getPlayControlLayer() {
        return playControlLayer;
    }

    public BrowserLayer getBrowserLayer() {
        return browserLayer;
    }

    public CaptionLayer getCaptionLayer() {
        return captionLayer;
    }

    public SettingLayer getSettingLayer() {
        return settingLayer;
    }

    public HeaderLayer getHeaderLayer() {
        return headerLayer;
    }

    public ErrorLayer getErrorLayer() {
        return errorLayer;
    }

    public GlTexture getDownProgressTrack() {
        return downloadProgressTrack;
    }

    public GlTexture getDownProgressBar() {
        return downloadProgressBar;
    }

    /**
     * true gives the selected download close button, false the normal one.
     */
    public GlTexture getDownCloseIcon(boolean selected) {
        if (selected) {
            return downloadCloseSelected;
        }
        return downloadCloseNormal;
    }

    public GlTexture getDownPlayIcon(boolean selected) {
        if (selected) {
            return downloadPlaySelected;
        }
        return downloadPlayNormal;
    }

    public GlTexture getDownRetryIcon(boolean selected) {
        if (selected) {
            return downloadRetrySelected;
        }
        return downloadRetryNormal;
    }

    public GlTexture getNoIcon(boolean selected) {
        if (selected) {
            return noButtonSelected;
        }
        return noButtonNormal;
    }

    public GlTexture getYesIcon(boolean selected) {
        if (selected) {
            return yesButtonSelected;
        }
        return yesButtonNormal;
    }

    // 0 = dimmed, 1 = normal, anything else = selected.
    public GlTexture getDownloadIcon(int state) {
        // Any state other than 0 or 1, such as 2 or -1, falls through to the selected image.
        if (state == 0) {
            return downloadButtonDim;
        }
        if (state == 1) {
            return downloadButtonNormal;
        }
        return downloadButtonSelected;
    }

    /**
     * index 0 to 3 is the number of dots after the connecting text.
     */
    public GlTexture getConnectingText(int index) {
        return connectingTexts[index];
    }

    public GlTexture getLowStorageText() {
        return lowStorageText;
    }

    public GlTexture getDownloadFailedText() {
        return downloadFailedText;
    }

    /**
     * Returns the left-aligned white video error label.
     */
    public GlTexture getContentMissingText() {
        return videoErrorText;
    }

    /**
     * Returns the centered, highlight-colored download cancel prompt.
     */
    public GlTexture getCancelMsgText() {
        return downloadCancelMessage;
    }

    /**
     * Returns the Yes label at textMetrics[7].
     */
    public GlTexture getYesText() {
        return yesText;
    }

    public GlTexture getNoText() {
        return noText;
    }

    /**
     * Both states are the my-page like icons, slot 2 of those arrays.
     */
    public GlTexture getLikeIcon(boolean selected) {
        if (selected) {
            return likeIconSelected;
        }
        return likeIconNormal;
    }

    /**
     * Loaded from the same replay files as the refresh icons.
     */
    public GlTexture getReplayIcon(boolean selected) {
        if (selected) {
            return replayIconSelected;
        }
        return replayIconNormal;
    }

    public GlTexture getLikesText() {
        return likesText;
    }

    public GlTexture getReplayText() {
        return replayText;
    }

    /**
     * index must be below retryLimit; slots past maxTrialLines or past the message's line count
     * hold null.
     */
    public GlTexture getTrialLine(int index) {
        return trialMessageTextures[index];
    }

    /**
     * Returns the to-trial label drawn with introPaint.
     */
    public GlTexture getTrialText() {
        return toTrialText;
    }

    public GlTexture getTrialImage() {
        return trialImage;
    }

    public GlTexture getTrialNumBg() {
        return trialNumberBackground;
    }

    public GlTexture getWifiIcon() {
        return wifiIcon;
    }

    public GlTexture getThreeGIcon() {
        return mobile3gIcon;
    }

    public GlTexture getLteIcon() {
        return lteIcon;
    }

    public GlTexture getNetworkOffIcon() {
        return networkOffIcon;
    }

    /**
     * Signal level 0; the next four getters return levels 1 to 4.
     */
    public GlTexture getSignal00Icon() {
        return signalLevel0Icon;
    }

    public GlTexture getSignal01Icon() {
        return signalLevel1Icon;
    }

    public GlTexture getSignal02Icon() {
        return signalLevel2Icon;
    }

    public GlTexture getSignal03Icon() {
        return signalLevel3Icon;
    }

    public GlTexture getSignal04Icon() {
        return signalLevel4Icon;
    }

    public GlTexture getAirModeIcon() {
        return airplaneModeIcon;
    }

    public GlTexture getNoSimIcon() {
        return noSimIcon;
    }

    /**
     * Returns the video screen tab label: highlight color when selected, white otherwise.
     */
    public GlTexture getScreenItemIcon(boolean selected) {
        if (selected) {
            return videoScreenTextSelected;
        }
        return videoScreenTextNormal;
    }

    public GlTexture getSubtitleItemIcon(boolean selected) {
        if (selected) {
            return videoSubtitleTextSelected;
        }
        return videoSubtitleTextNormal;
    }

    /**
     * Returns the centered white settings label.
     */
    public GlTexture getSkipTexture() {
        return settingsText;
    }

    /**
     * Returns the browser thumbnail shadow image.
     */
    public GlTexture getBackground() {
        return thumbnailShadow;
    }

    public GlTexture getPlayItemIcon(boolean selected) {
        if (selected) {
            return videoPlayTextSelected;
        }
        return videoPlayTextNormal;
    }

    /**
     * true gives the selected tab background, false the normal one.
     */
    public GlTexture getTabIndicator(boolean selected) {
        if (selected) {
            return tabBackgroundSelected;
        }
        return tabBackgroundNormal;
    }

    public GlTexture getTabBgPanel() {
        return tabBackgroundPanel;
    }

    public GlTexture getCaptionOnOffIcon(boolean on) {
        if (on) {
            return subtitleShowOn;
        }
        return subtitleShowOff;
    }

    /**
     * Returns the bold toggle's on or off icon, loaded from the same files as the show toggle.
     */
    public GlTexture getCaptionToggleIcon(boolean on) {
        if (on) {
            return subtitleBoldOn;
        }
        return subtitleBoldOff;
    }

    /**
     * index 0 to 2 for small, default and large; selected picks which array.
     */
    public GlTexture getSubtitleTextIcon(int index, boolean selected) {
        if (selected) {
            return subtitleSizeIconsSelected[index];
        }
        return subtitleSizeIconsNormal[index];
    }

    /**
     * true gives the selected language icon, false the normal one.
     */
    public GlTexture getResetIcon(boolean selected) {
        if (selected) {
            return languageIconSelected;
        }
        return languageIconNormal;
    }

    public GlTexture getShowText() {
        return subtitleShowText;
    }

    public GlTexture getBoldText() {
        return subtitleBoldText;
    }

    public GlTexture getSubtitleSelectText() {
        return subtitleSelectText;
    }

    /**
     * index 0 to 2 for small, default and large.
     */
    public GlTexture getSubtitleSizeLabel(int index) {
        return subtitleSizeTexts[index];
    }

    public GlTexture getPositionText() {
        return subtitlePositionText;
    }

    public GlTexture getCloseText() {
        return subtitleCloseText;
    }

    /**
     * true gives the hover seek handle, false the normal one.
     */
    public GlTexture getSeekHandleTexture(boolean hover) {
        if (hover) {
            return seekControllerHover;
        }
        return seekControllerNormal;
    }

    public GlTexture getLanguageBg() {
        return languageIconBackground;
    }

    public GlTexture getLanguagePreviewBg() {
        return languagePreviewBackground;
    }

    /**
     * Both states were loaded from controller_subtitle_depth.png.
     */
    public GlTexture getSubtitleDepthIcon(boolean active) {
        if (active) {
            return subtitleDepthControllerOn;
        }
        return subtitleDepthControllerOff;
    }

    public GlTexture getSubtitleDepthGuide() {
        return subtitleDepthGuide;
    }

    public GlTexture getSubtitleMoveIcon(boolean selected) {
        if (selected) {
            return subtitleMoveSelected;
        }
        return subtitleMoveNormal;
    }

    public GlTexture getCaptionBackIcon(boolean selected) {
        if (selected) {
            return subtitleBackSelected;
        }
        return subtitleBackNormal;
    }

    /**
     * Both states were loaded from controller_subtitle_move.png.
     */
    public GlTexture getSubtitleMoveBar(boolean active) {
        if (active) {
            return subtitleMoveControllerOn;
        }
        return subtitleMoveControllerOff;
    }

    /**
     * Returns the olive-or-blue subtitle select title at textMetrics[10], distinct from the white
     * label getSubtitleSelectText returns.
     */
    public GlTexture getSubtitleSelectText2() {
        return subtitleSelectTitle;
    }

    public GlTexture getLanguageText() {
        return subtitleLanguageTitle;
    }

    public GlTexture getEncodingText() {
        return encodingSettingTitle;
    }

    /**
     * Loaded from the same setting-folder back icon files as backIconHover and backIconNormal.
     */
    public GlTexture getSettingsBackIcon(boolean hover) {
        if (hover) {
            return settingBackHover;
        }
        return settingBackNormal;
    }

    // Shortens a name to maxLength characters; in display mode 0 the text after the last '.' is kept.
    public String truncateName(String name, int maxLength) {
        if (PlayerActivity.settings.nameDisplayMode == 0) {
            int lastIndexOf = name.lastIndexOf(".");
            // Only a last '.' past maxLength changes the name: with 30, a 40-character stem plus
            // .mp4 becomes its first 30 characters + " ...mp4", dropping the dot; with no '.', the
            // index is -1 and the name comes back unchanged however long.
            if (lastIndexOf > maxLength) {
                String extension = name.substring(lastIndexOf + 1);
                if (name.substring(0, lastIndexOf).length() > maxLength) {
                    name = name.substring(0, maxLength) + " ..." + extension;
                }
            }
        } else if (name.length() > maxLength) {
            // Other modes cut any longer name to its first maxLength characters followed by " ...
            // "; a 35-character name with 30 becomes 30 characters plus that suffix.
            name = name.substring(0, maxLength) + " ... ";
        }
        return name;
    }

    /**
     * Like truncateName's mode 0, but the cut sits extensionOffset characters before the last '.'.
     * For a 40-character stem plus .mp4 and maxLength 30, the cut is 35, the tail is the stem's
     * last four characters plus .mp4, and the result is the first 30 characters + " ..." + that
     * tail. If the cut index is at most maxLength, including names without a '.', the name is
     * returned unchanged.
     */
    public String shortenTail(String name, int maxLength) {
        int cutIndex = name.lastIndexOf(".") - extensionOffset;
        if (cutIndex > maxLength) {
            String tail = name.substring(cutIndex + 1);
            if (name.substring(0, cutIndex).length() > maxLength) {
                name = name.substring(0, maxLength) + " ..." + tail;
            }
        }
        return name;
    }

    /**
     * Returns lime whatever the decoder flag says.
     */
    public int getColorLime() {
        return colorLime;
    }

    /**
     * Returns the dark gray rgb(25, 25, 25).
     */
    public int getColorBlack() {
        return colorDarkGray;
    }

    /**
     * Returns white, -1 as an ARGB int.
     */
    public int getColorDefault() {
        return colorWhite;
    }

    public int getColorBlue() {
        return colorBlue;
    }

    public void playClickSound() {
        sounds.playClick();
    }

    /**
     * Plays the swipe clip loaded from sound_swipe.mp3.
     */
    public void playShiftSound() {
        sounds.playSwipe();
    }

    /**
     * Releases the clips held by the sound player made in the constructor.
     */
    public void releaseSounds() {
        sounds.release();
    }

    // One per path_* asset group; nothing reads them beyond their creation.
    public static class PlayControlLayer { }
    public static class BrowserLayer { }
    public static class CaptionLayer { }
    public static class SettingLayer { }
    public static class HeaderLayer { }
    public static class ErrorLayer { }
}
