/*
 * Drives a head-tracked download status overlay. It polls the first entry of a download manager,
 * copies that state into flags on the shared PlayerActivity.settings object, and draws a progress
 * bar, title, percentage and dwell buttons according to those flags. updateState turns the
 * download state into flags and textures, updateAnimations passes the model matrix to the dwell
 * buttons and acts on activations, and drawScene renders whichever widgets the flags enable. The
 * shared flags are the only link between these steps, so the display reflects a new download state
 * only after updateState has run. The title and percentage textures are reused and re-rendered in
 * place through one Paint, whose color and alignment are set before each render.
 */
package net.peldevo.player.hud;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.util.Log;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.layout.PlaybackConfig;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;

/**
 * Handles interaction with the download status overlay
 */
public class StatusOverlay
{

    /**
     * reference to UI resources
     */
    private VrUiResources layout;


    /**
     * Content download management service
     */
    private DownloadManager2 downloader;

    /**
     * Video content manager service
     */
    private DrmContentsProvider drmManager;

    /**
     * Download progress bar and text
     */
    private DwellButton bgPanel;
    /**
     * Shows either the rendered title texture or one of the layout's status text textures;
     * updateState swaps its texture as the state changes.
     */
    private DwellButton statusIcon;
    /**
     * Wraps percentText and is drawn only while restartOnError is set.
     */
    private DwellButton downloadIcon;
    /**
     * Track drawn at the same size and position as bgPanel, underneath it; bgPanel's glow is set
     * from the download progress while this sprite keeps its texture.
     */
    private DwellButton frameSprite;

    /**
     * Controller buttons
     */
    private DwellButton connectButton;
    /**
     * Updated and drawn only while fromCache is set; its activation raises seekHighlighted instead
     * of acting directly.
     */
    private DwellButton completeButton;
    /**
     * Updated and drawn only while completed is set, which updateState sets for result codes 0, 1
     * and 2; activating it asks the downloader to retry.
     */
    private DwellButton errorButton;
    /**
     * Uses the "no" icon; together with cancelButton and the three label sprites below it forms
     * the confirmation dialog shown while hwAccelerated is set.
     */
    private DwellButton retryButton;
    /**
     * Uses the "yes" icon; activating it removes the download and hides the overlay.
     */
    private DwellButton cancelButton;
    /**
     * Label sprites beside the confirmation buttons; they are drawn but never updated, so their
     * dwell state is not read.
     */
    private DwellButton resumeIcon;
    private DwellButton pauseIcon;
    /**
     * Message sprite of the confirmation dialog; it is updated with the dialog buttons, but its
     * state is not read.
     */
    private DwellButton overlayIcon;

    /**
     * Status signalization and animations
     */
    private int frameCounter;
    /**
     * Cleared at the start of every updateAnimations call, so it reports a play button activation
     * only for the most recent frame.
     */
    private boolean seekHighlighted = false;

    /** Text rendering */
    private Paint textPaint;
    /**
     * Last value rendered by drawPercent; starting at -1 makes the first call always render. It is
     * one value for all targets passed to drawPercent.
     */
    private int lastPercent = -1;
    /**
     * Reusable textures that drawText and drawPercent re-render in place rather than recreate.
     */
    private GlTexture titleText;
    private GlTexture infoText;
    private GlTexture percentText;

    /**
     * Constructor
     */
    public StatusOverlay(VrUiResources r, DownloadManager2 d, DrmContentsProvider c)
    {
        // Every method dereferences these three collaborators, so they have to be non-null.
        layout = r;
        downloader = d;
        drmManager = c;

        // Font effect used for rendering text to Bitmap
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // A single Paint serves all text rendering, so each render path sets its own color and
        // alignment before drawing.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(font);
        textPaint.setTextSize(PlayerLayout.textMetrics[0]);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(layout.getColorBlack());
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Created empty, with width textMetrics[9] and height textMetrics[0], while the Paint is
        // black and left-aligned; drawText fills titleText later.
        titleText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[9],
                PlayerLayout.textMetrics[0], 0);
        infoText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[9],
                PlayerLayout.textMetrics[0], 0);
        // The Paint is switched to the default color and centered before the percent texture is
        // created.
        textPaint.setColor(layout.getColorDefault());
        textPaint.setTextAlign(Paint.Align.CENTER);

        percentText = TextRenderer.createText("", textPaint, PlayerLayout.textMetrics[7],
                PlayerLayout.textMetrics[0], 0);

        // bgPanel and frameSprite differ only in texture; drawScene draws frameSprite first, so
        // bgPanel sits on top of it.
        bgPanel = new DwellButton(PlayerLayout.progressBarSize[0], PlayerLayout.progressBarSize[1], 0.0f,
                0.0f, layout.getHeadtrackSize(), layout.getDownProgressBar(), layout.getShortcutPanel());
        frameSprite = new DwellButton(PlayerLayout.progressBarSize[0], PlayerLayout.progressBarSize[1], 0.0f,
                0.0f, layout.getHeadtrackSize(), layout.getDownProgressTrack(), layout.getShortcutPanel());
        connectButton = new DwellButton(PlayerLayout.downloadButtonSize[0], PlayerLayout.downloadButtonSize[1], 0.0f,
                0.0f, layout.getControllerSize(), layout.getDownCloseIcon(false), layout.getShortcutPanel());
        errorButton = new DwellButton(PlayerLayout.downloadButtonSize[0], PlayerLayout.downloadButtonSize[1], 0.0f,
                0.0f, layout.getControllerSize(), layout.getDownRetryIcon(false), layout.getShortcutPanel());
        completeButton = new DwellButton(PlayerLayout.downloadButtonSize[0], PlayerLayout.downloadButtonSize[1], 0.0f,
                0.0f, layout.getControllerSize(), layout.getDownPlayIcon(false), layout.getShortcutPanel());
        // These sprites wrap the text textures created above, so re-rendering those textures
        // changes what they show without a setTexture call.
        statusIcon = new DwellButton(PlayerLayout.titleSize[0], PlayerLayout.titleSize[1], 0.0f,
                0.0f, layout.getArrowSize(), titleText, layout.getShortcutPanel());
        downloadIcon = new DwellButton(PlayerLayout.percentSize[0], PlayerLayout.percentSize[1], 0.0f,
                0.0f, layout.getVolumeSize(), percentText, layout.getShortcutPanel());
        // updateAnimations treats the "no" button as dismiss and the "yes" button as confirm.
        retryButton = new DwellButton(PlayerLayout.confirmButtonSize[0], PlayerLayout.confirmButtonSize[1], 0.0f,
                0.0f, layout.getThumbSize(), layout.getNoIcon(false), layout.getShortcutPanel());
        cancelButton = new DwellButton(PlayerLayout.confirmButtonSize[0], PlayerLayout.confirmButtonSize[1], 0.0f,
                0.0f, layout.getThumbSize(), layout.getYesIcon(false), layout.getShortcutPanel());
        pauseIcon = new DwellButton(PlayerLayout.confirmTextSize[0], PlayerLayout.confirmTextSize[1], 0.0f,
                0.0f, layout.getVolumeSize(), layout.getNoText(), layout.getShortcutPanel());
        resumeIcon = new DwellButton(PlayerLayout.confirmTextSize[0], PlayerLayout.confirmTextSize[1], 0.0f,
                0.0f, layout.getVolumeSize(), layout.getYesText(), layout.getShortcutPanel());
        overlayIcon = new DwellButton(PlayerLayout.cancelMessageSize[0], PlayerLayout.cancelMessageSize[1], 0.0f, 0.0f,
                layout.getArrowSize(), layout.getCancelMsgText(), layout.getShortcutPanel());

        // animation
        errorButton.setAnimate(true);
        // Only the five clickable buttons animate; the panels, text sprites and dialog labels stay
        // static.
        completeButton.setAnimate(true);
        connectButton.setAnimate(true);
        retryButton.setAnimate(true);
        cancelButton.setAnimate(true);

        // Starts with an empty glow and resets the shared flags. playbackSpeed serves as the alpha
        // in drawScene, so 1.0 means fully opaque; the state starts idle, with no confirmation
        // pending.
        bgPanel.setGlow(0.0f);
        PlayerActivity.settings.playbackSpeed = 1.0f;
        PlayerActivity.settings.loadState = PlaybackConfig.LoadState.IDLE;
        PlayerActivity.settings.timelineVisible = false;
        PlayerActivity.settings.requestPending = false;
        PlayerActivity.settings.forwardSeek = true;

    }

    /**
     * Reset download progress display
     */
    public void resetProgress()
    {
        // Clears the glow and renders 0%; if 0 was already the last rendered value, drawPercent
        // skips the re-render.
        bgPanel.setGlow(0.0f);
        drawPercent(0, percentText);
    }

    /**
     * Start video download
     *
     * @param url    Video HTTP link
     * @param objfile Video resource path
     */
    public void startDownload(String url, String objfile)
    {
        // remove previous download
        if (downloader.hasDownload(PlayerActivity.settings.sourceUrl))
        {
            // The download tracked by sourceUrl is removed first, even when the contents for the
            // new url already exist.
            removeDownload();
        }

        // skip download if the content is already available
        if (!drmManager.hasContents(url))
        {
            // Only when the DRM provider has no contents for url is sourceUrl replaced and a new
            // download queued; otherwise sourceUrl keeps its previous value.
            Log.v("", "########  START DOWNLOAD  ");
            PlayerActivity.settings.sourceUrl = url;
            downloader.addDownload(PlayerActivity.settings.sourceUrl, objfile, null);
            // The progress display restarts at 0% for the new download.
            resetProgress();
        }
    }

    /**
     * Retry the current video download
     *
     * @param url Video HTTP link
     */
    public void cancelDownload(String url)
    {
        // Ignores the url argument and asks the downloader to retry the download recorded in
        // settings.sourceUrl.
        downloader.retryDownload(PlayerActivity.settings.sourceUrl);
    }

    /**
     * Reset download service
     */
    public void removeDownload()
    {
        // Acts on settings.sourceUrl, which startDownload or updateState last stored; an empty id
        // is passed through as is.
        downloader.removeDownload(PlayerActivity.settings.sourceUrl);
    }

    /**
     * Received state information from download service
     */
    public void updateState()
    {
        // query state of the first download
        int state = downloader.getState(0);

        // These five flags are cleared on every call, and only the branch for the current state
        // sets the ones it needs, so the widgets they gate reflect this call alone. For a state
        // with no case, all stay false and the overlay is hidden.
        PlayerActivity.settings.hasSubtitle = false;
        PlayerActivity.settings.fromCache = false;
        PlayerActivity.settings.audioMuted = false;
        PlayerActivity.settings.completed = false;
        PlayerActivity.settings.restartOnError = false;
        switch (state)
        {
            // No active download. frameCounter restarts so the connecting animation begins at its
            // first frame next time, sourceUrl is emptied, and the overlay stays hidden because
            // audioMuted remains false.
            case 0:
            {
                frameCounter = 0;
                PlayerActivity.settings.sourceUrl = "";
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.IDLE;
                PlayerActivity.settings.hasSubtitle = true;

                break;
            }
            // States 1 and 2 are handled the same way. (frameCounter % 64) / 16 gives a frame
            // index of 0 to 3 that advances every 16 calls; for example, 37 gives 37 % 64 = 37,
            // and 37 / 16 = 2.
            case 1:
            {
                PlayerActivity.settings.sourceUrl = downloader.getVideoId(0);
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.CONNECTING;
                statusIcon.setTexture( layout.getConnectingText(
                        (frameCounter % 64) / 16) );
                PlayerActivity.settings.audioMuted = true;
                frameCounter++;
                break;
            }
            case 2:
            {
                PlayerActivity.settings.sourceUrl = downloader.getVideoId(0);
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.CONNECTING;
                statusIcon.setTexture( layout.getConnectingText(
                        (frameCounter % 64) / 16) );
                PlayerActivity.settings.audioMuted = true;
                frameCounter++;
                break;
            }
            // The inner block runs only on entry to COMPLETE; loadState is set to COMPLETE at the
            // end, so later calls skip it.
            case 4:
            {
                PlayerActivity.settings.sourceUrl = downloader.getVideoId(0);
                if (PlayerActivity.settings.loadState != PlaybackConfig.LoadState.COMPLETE)
                {
                    // With contents present, it shows the title at 100% with a full glow and sets
                    // timelineVisible false, which enables the play button below. Otherwise it
                    // shows the missing-content text and leaves the play button hidden.
                    if (drmManager.hasContents(PlayerActivity.settings.sourceUrl))
                    {
                        String apptitle = downloader.getTitle(PlayerActivity.settings.sourceUrl);
                        // A null title leaves titleText with whatever it was last rendered with.
                        if (apptitle != null) drawText(apptitle, titleText);
                        statusIcon.setTexture(titleText);
                        drawPercent(100, percentText);
                        bgPanel.setGlow(1.0f);
                        PlayerActivity.settings.timelineVisible = false;
                        PlayerActivity.settings.forwardSeek = false;
                    } else
                    {
                        bgPanel.setGlow(0.0f);
                        statusIcon.setTexture( layout.getContentMissingText() );
                        PlayerActivity.settings.timelineVisible = true;
                    }
                }
                // timelineVisible is written only on the first COMPLETE pass, so later passes
                // reuse that result to keep fromCache and restartOnError set.
                if (!PlayerActivity.settings.timelineVisible)
                {
                    PlayerActivity.settings.fromCache = true;
                    PlayerActivity.settings.restartOnError = true;
                }
                // Leaving the branch with hwAccelerated false and playbackSpeed 1.0 closes any
                // open confirmation dialog and restores full alpha.
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.COMPLETE;
                PlayerActivity.settings.playbackSpeed = 1.0f;
                PlayerActivity.settings.hasSubtitle = true;
                PlayerActivity.settings.audioMuted = true;
                PlayerActivity.settings.hwAccelerated = false;
                break;
            }
            // The title is rendered once, when the state first becomes DOWNLOADING, and progress
            // is then read on every call.
            case 3:
            {
                PlayerActivity.settings.sourceUrl = downloader.getVideoId(0);
                if (PlayerActivity.settings.loadState != PlaybackConfig.LoadState.DOWNLOADING)
                {
                    String apptitle = downloader.getTitle(PlayerActivity.settings.sourceUrl);
                    if (apptitle != null) drawText(apptitle, titleText);
                    statusIcon.setTexture(titleText);
                }
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.DOWNLOADING;
                PlayerActivity.settings.audioMuted = true;
                PlayerActivity.settings.restartOnError = true;
                // drawPercent re-renders only when the value changes. The cast converts to float
                // before dividing, so 45 gives a glow of 0.45 rather than integer 0.
                int percent = downloader.getProgress(PlayerActivity.settings.sourceUrl);
                drawPercent(percent, percentText);
                bgPanel.setGlow((float) percent / 100);
                break;
            }
            // Progress text and glow are reset once, on entry to FAILED.
            case 5:
            {
                PlayerActivity.settings.sourceUrl = downloader.getVideoId(0);
                if (PlayerActivity.settings.loadState != PlaybackConfig.LoadState.FAILED)
                {
                    drawPercent(0, percentText);
                    bgPanel.setGlow(0.0f);
                }
                // Codes 0, 1 and 2 show the failed text and set completed, which shows the retry
                // button. Code 3 shows the low-storage text with no retry button. Any other code
                // leaves the status texture unchanged.
                switch (downloader.getResultCode(0))
                {
                    case 0:
                        statusIcon.setTexture( layout.getDownloadFailedText() );
                        PlayerActivity.settings.completed = true;
                        Log.v("", "#######  UNKNOWN_ERROR ");
                        break;
                    case 1:
                        statusIcon.setTexture( layout.getDownloadFailedText() );
                        PlayerActivity.settings.completed = true;
                        Log.v("", "#######  NETWORK_ERROR ");
                        break;
                    case 2:
                        statusIcon.setTexture( layout.getDownloadFailedText() );
                        PlayerActivity.settings.completed = true;
                        Log.v("", "#######  IO_ERROR ");
                        break;
                    case 3:
                        statusIcon.setTexture( layout.getLowStorageText() );
                        Log.v("", "#######  MEMORY_ERROR ");
                        break;
                }

                // Like COMPLETE, this closes any confirmation dialog and restores full alpha.
                PlayerActivity.settings.loadState = PlaybackConfig.LoadState.FAILED;
                PlayerActivity.settings.hasSubtitle = true;
                PlayerActivity.settings.playbackSpeed = 1.0f;
                PlayerActivity.settings.audioMuted = true;
                PlayerActivity.settings.hwAccelerated = false;
                break;
            }
        }
    }

    /**
     * Update all object animations
     *
     * @param modelMatrix Model matrix
     */
    public void updateAnimations(float modelMatrix[])
    {
        // Reset every frame so hasSeekHighlight reflects only this call, including when the method
        // returns early.
        seekHighlighted = false;
        // audioMuted works as the overlay's visibility flag; when it is false, no button is
        // updated.
        if (!PlayerActivity.settings.audioMuted) return;

        // The track is updated on every visible frame; bgPanel is never updated here.
        frameSprite.update(modelMatrix);


        // While hwAccelerated is set, the confirmation dialog owns input: only its sprites are
        // updated, and the method returns before the close, play and retry buttons are processed.
        if (PlayerActivity.settings.hwAccelerated)
        {
            overlayIcon.update(modelMatrix);
            retryButton.update(modelMatrix);
            cancelButton.update(modelMatrix);

            // Dismiss closes the dialog and restores full alpha; the download continues.
            if (retryButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
            {
                PlayerActivity.settings.playbackSpeed = 1.0f;
                PlayerActivity.settings.hwAccelerated = false;
                retryButton.setTexture(layout.getNoIcon(true));
                layout.playClickSound();
            } else if (retryButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
            {
                retryButton.setTexture(layout.getNoIcon(true));
            } else
            {
                retryButton.setTexture(layout.getNoIcon(false));
            }
            // Confirm closes the dialog, hides the overlay and removes the download. Both buttons
            // are checked in the same frame, so if both report ACTIVE, this branch runs after the
            // dismiss branch.
            if (cancelButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
            {
                PlayerActivity.settings.playbackSpeed = 1.0f;
                PlayerActivity.settings.hwAccelerated = false;
                PlayerActivity.settings.audioMuted = false;
                removeDownload();
                cancelButton.setTexture(layout.getYesIcon(true));
                layout.playClickSound();
            } else if (cancelButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
            {
                cancelButton.setTexture(layout.getYesIcon(true));
            } else
            {
                cancelButton.setTexture(layout.getYesIcon(false));
            }

            return;
        }
        // The close button is updated on every visible frame outside the dialog, and its action
        // depends on loadState.
        connectButton.update(modelMatrix);

        //dwell click on close button
        if (connectButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
        {
            // cancel connecting and download state
            if (PlayerActivity.settings.loadState == PlaybackConfig.LoadState.CONNECTING)
            {
                // Clearing audioMuted hides the overlay only until the next updateState, which
                // sets it again for states 1 to 5; removeDownload is what changes the downloader's
                // state.
                PlayerActivity.settings.audioMuted = false;
                PlayerActivity.settings.hasSubtitle = true;
                removeDownload();
            } else
            {
                if (PlayerActivity.settings.loadState == PlaybackConfig.LoadState.DOWNLOADING)
                {
                    // During a download, the close button does not cancel. It opens the
                    // confirmation dialog and dims the other widgets to 0.3 alpha through
                    // playbackSpeed.
                    PlayerActivity.settings.hwAccelerated = true;
                    PlayerActivity.settings.playbackSpeed = 0.3f;
                } else
                {
                    if (PlayerActivity.settings.loadState == PlaybackConfig.LoadState.COMPLETE)
                    {
                        // COMPLETE and FAILED both hide the overlay and remove the download.
                        PlayerActivity.settings.audioMuted = false;
                        PlayerActivity.settings.hasSubtitle = true;
                        removeDownload();
                    } else
                    {
                        if (PlayerActivity.settings.loadState == PlaybackConfig.LoadState.FAILED)
                        {
                            PlayerActivity.settings.audioMuted = false;
                            PlayerActivity.settings.hasSubtitle = true;
                            removeDownload();
                        } else if (PlayerActivity.settings.loadState == PlaybackConfig.LoadState.IDLE)
                        {
                            // IDLE only hides the overlay, since there is no download to remove.
                            PlayerActivity.settings.audioMuted = false;
                            PlayerActivity.settings.hasSubtitle = true;
                        }
                    }
                }
            }

            // Each button shows its highlighted icon while ACTIVE or INTERMEDIATE and its normal
            // icon otherwise.
            connectButton.setTexture(layout.getDownCloseIcon(true));
            layout.playClickSound();
        } else if (connectButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
        {
            connectButton.setTexture(layout.getDownCloseIcon(true));
        } else
        {
            connectButton.setTexture(layout.getDownCloseIcon(false));
        }

        // play button after a completed download
        if (PlayerActivity.settings.fromCache)
        {
            seekHighlighted = false;
            // Activation is exposed through hasSeekHighlight instead of being acted on here, so
            // the caller decides what to do with it.
            completeButton.update(modelMatrix);
            if (completeButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
            {
                seekHighlighted = true;
                completeButton.setTexture(layout.getDownPlayIcon(true));
                layout.playClickSound();
            } else if (completeButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
            {
                completeButton.setTexture(layout.getDownPlayIcon(true));
            } else
            {
                completeButton.setTexture(layout.getDownPlayIcon(false));
            }
        }

        if (PlayerActivity.settings.completed)
        {
            errorButton.update(modelMatrix);
            if (errorButton.getState() == PlaybackConfig.ActiveState.ACTIVE)
            {
                // A retry is requested on every frame in which the button reports ACTIVE; the
                // overlay changes only once updateState sees a new state.
                cancelDownload(PlayerActivity.settings.sourceUrl);
                errorButton.setTexture(layout.getDownRetryIcon(true));
                layout.playClickSound();
            } else if (errorButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE)
            {
                errorButton.setTexture(layout.getDownRetryIcon(true));
            } else
            {
                errorButton.setTexture(layout.getDownRetryIcon(false));
            }
        }

    }

    /**
     * Draw all visible objects
     *
     * @param modelMatrix Model matrix
     */
    public void drawScene(float modelMatrix[])
    {
        // Same visibility gate as updateAnimations.
        if (!PlayerActivity.settings.audioMuted) return;

        // playbackSpeed is applied as alpha: 1.0 normally and 0.3 while the confirmation dialog is
        // open, which dims these seven sprites. The dialog sprites are never given an alpha here.
        statusIcon.setAlpha(PlayerActivity.settings.playbackSpeed);
        bgPanel.setAlpha(PlayerActivity.settings.playbackSpeed);
        downloadIcon.setAlpha(PlayerActivity.settings.playbackSpeed);
        frameSprite.setAlpha(PlayerActivity.settings.playbackSpeed);
        connectButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        completeButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        errorButton.setAlpha(PlayerActivity.settings.playbackSpeed);

        // draw popup panel in background
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Depth testing is off for the whole overlay, so draw order decides layering: track,
        // progress panel, title and close button, then the gated widgets, with the dialog last and
        // on top. Any return added before the final glEnable would leave depth testing disabled.
        frameSprite.getTransform().reset();
        // Each transform is reset and translated every frame, so positions come only from
        // PlayerLayout and do not accumulate.
        frameSprite.getTransform().translate(PlayerLayout.progressBarPosition[0], PlayerLayout.progressBarPosition[1], PlayerLayout.progressBarPosition[2]);
        frameSprite.draw(modelMatrix);

        bgPanel.getTransform().reset();
        bgPanel.getTransform().translate(PlayerLayout.progressBarPosition[0], PlayerLayout.progressBarPosition[1], PlayerLayout.progressBarPosition[2]);
        bgPanel.draw(modelMatrix);

        statusIcon.getTransform().reset();
        statusIcon.getTransform().translate(PlayerLayout.titlePosition[0], PlayerLayout.titlePosition[1], PlayerLayout.titlePosition[2]);
        statusIcon.draw(modelMatrix);

        connectButton.getTransform().reset();
        connectButton.getTransform().translate(PlayerLayout.closeButtonPosition[0], PlayerLayout.closeButtonPosition[1], PlayerLayout.closeButtonPosition[2]);
        connectButton.draw(modelMatrix);


        // The percent text shows during a download and after a completed download whose contents
        // exist.
        if (PlayerActivity.settings.restartOnError)
        {
            downloadIcon.getTransform().reset();
            downloadIcon.getTransform().translate(PlayerLayout.percentPosition[0], PlayerLayout.percentPosition[1], PlayerLayout.percentPosition[2]);
            downloadIcon.draw(modelMatrix);
        }

        if (PlayerActivity.settings.fromCache)
        {
            completeButton.getTransform().reset();
            completeButton.getTransform().translate(PlayerLayout.actionButtonPosition[0], PlayerLayout.actionButtonPosition[1], PlayerLayout.actionButtonPosition[2]);
            completeButton.draw(modelMatrix);
        }

        // completeButton and errorButton share actionButtonPosition. updateState sets fromCache
        // only in state 4 and completed only in state 5, so at most one of them is drawn.
        if (PlayerActivity.settings.completed)
        {
            errorButton.getTransform().reset();
            errorButton.getTransform().translate(PlayerLayout.actionButtonPosition[0], PlayerLayout.actionButtonPosition[1], PlayerLayout.actionButtonPosition[2]);
            errorButton.draw(modelMatrix);
        }

        // The dialog is drawn last so it covers the dimmed widgets.
        if (PlayerActivity.settings.hwAccelerated)
        {
            overlayIcon.getTransform().reset();
            overlayIcon.getTransform().translate(PlayerLayout.cancelMessagePosition[0], PlayerLayout.cancelMessagePosition[1], PlayerLayout.cancelMessagePosition[2]);
            overlayIcon.draw(modelMatrix);

            retryButton.getTransform().reset();
            retryButton.getTransform().translate(PlayerLayout.noButtonPosition[0], PlayerLayout.noButtonPosition[1], PlayerLayout.noButtonPosition[2]);
            retryButton.draw(modelMatrix);

            cancelButton.getTransform().reset();
            cancelButton.getTransform().translate(PlayerLayout.yesButtonPosition[0], PlayerLayout.yesButtonPosition[1], PlayerLayout.yesButtonPosition[2]);
            cancelButton.draw(modelMatrix);

            pauseIcon.getTransform().reset();
            pauseIcon.getTransform().translate(PlayerLayout.noTextPosition[0], PlayerLayout.noTextPosition[1], PlayerLayout.noTextPosition[2]);
            pauseIcon.draw(modelMatrix);

            resumeIcon.getTransform().reset();
            resumeIcon.getTransform().translate(PlayerLayout.yesTextPosition[0], PlayerLayout.yesTextPosition[1], PlayerLayout.yesTextPosition[2]);
            resumeIcon.draw(modelMatrix);
        }

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Check whether the play button was activated
     *
     * @return True if the play button was activated in the last update
     */
    public boolean hasSeekHighlight()
    {
        // True only if the play button was ACTIVE during the latest updateAnimations call that
        // reached it.
        return seekHighlighted;
    }

    /**
     * Update text content
     *
     * @param apptitle Text to render
     * @param dest     Text texture
     */
    public void drawText(String apptitle, GlTexture dest)
    {
        // Titles longer than 20 characters are cut to 20 plus an ellipsis; for example, a
        // 25-character title becomes 23 characters.
        if (apptitle.length() > 20)
            apptitle = apptitle.substring(0, 20) + "...";

        // Set on every call because drawPercent leaves the shared Paint centered and in the
        // default color.
        textPaint.setColor(layout.getColorBlack());
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Renders into dest at its existing size, replacing its contents.
        TextRenderer.updateTexture(dest, apptitle, textPaint, dest.getWidth(), dest.getHeight(), 0);
    }

    /**
     * Update download progress percentage
     *
     * @param percent Current percentage
     * @param dest    Target texture
     */
    public void drawPercent(int percent, GlTexture dest)
    {
        // Unchanged values and values above 100 are skipped, while negative values are rendered.
        // Because lastPercent is shared, it holds the last value drawn to any target.
        if (lastPercent != percent && percent <= 100)
        {
            lastPercent = percent;
            textPaint.setColor(layout.getColorDefault());
            textPaint.setTextAlign(Paint.Align.CENTER);

            // For example, a percent of 7 renders "7%".
            TextRenderer.updateTexture(dest, "" + percent + "%", textPaint, dest.getWidth(), dest.getHeight(), 0);
        }
    }

    /**
     * Close the cancel confirmation and hide the overlay
     */
    public void cancelPending()
    {
        // Acts only while the confirmation dialog is open: it closes the dialog, restores full
        // alpha and hides the overlay without removing the download, so the next updateState shows
        // the overlay again for states 1 to 5.
        if (PlayerActivity.settings.hwAccelerated)
        {
            PlayerActivity.settings.hwAccelerated = false;
            PlayerActivity.settings.playbackSpeed = 1.0f;
            PlayerActivity.settings.audioMuted = false;
        }
    }

}
