/*
 * Shows three buttons, list, like and replay, each with a label, and turns their states into
 * one-frame flags in the shared PlayerActivity.settings object. update() clears hasVideoTrack,
 * loadingThumbnail and remotePrepared on every call and sets each one only when its button is
 * ACTIVE under the conditions below. It also calls checkLike(), which asks VideoApi once per
 * setLikeId() call whether the item is liked and stores the answer in settings.selected. draw()
 * lays out all six buttons at double scale with depth testing off. setEnabled() gates draw() only.
 */
package net.peldevo.player.hud;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.braranix.videodata.VideoApi;

public class LikeOverlay {

    private VrUiResources controller;
    private Context context;
    private DwellButton listButton;
    private DwellButton replayButton;
    private DwellButton likeButton;

    private DwellButton listLabel;
    private DwellButton likesLabel;
    private DwellButton replayLabel;

    /**
     * Id passed to VideoApi.requestVideoInfo. likePending marks that it has not yet been queried.
     */
    private String likeId;

    /**
     * Checked only in draw(). update() keeps running and setting flags while this is false.
     */
    private boolean enabled = true;
    private boolean likePending = false;

    public LikeOverlay(Context context, VrUiResources uiResources) {
        this.context = context;
        this.controller = uiResources;
        // The buttons are 0.28 square on the thumbnail-size background, and the labels take their
        // size from layoutFloats15. Only like and replay are set to animate here; listButton's
        // animate flag is set on every update according to trace.
        listButton = new DwellButton(0.28f, 0.28f, 0f, 0.0f, controller.getThumbSize(), controller.getListIcon(false), controller.getShortcutPanel());
        likeButton = new DwellButton(0.28f, 0.28f, 0f, 0.0f, controller.getThumbSize(), controller.getLikeIcon(false), controller.getShortcutPanel());
        replayButton = new DwellButton(0.28f, 0.28f, 0f, 0.0f, controller.getThumbSize(), controller.getReplayIcon(false), controller.getShortcutPanel());

        listLabel = new DwellButton(PlayerLayout.layoutFloats15[0], PlayerLayout.layoutFloats15[1], 0f, 0.0f, controller.smallBackground(), controller.getListText(), controller.getShortcutPanel());
        likesLabel = new DwellButton(PlayerLayout.layoutFloats15[0], PlayerLayout.layoutFloats15[1], 0f, 0.0f, controller.smallBackground(), controller.getLikesText(), controller.getShortcutPanel());
        replayLabel = new DwellButton(PlayerLayout.layoutFloats15[0], PlayerLayout.layoutFloats15[1], 0f, 0.0f, controller.smallBackground(), controller.getReplayText(), controller.getShortcutPanel());

        likeButton.setAnimate(true);
        replayButton.setAnimate(true);

    }

    /**
     * Updates the object for each frame.
     */

    public void update(float[] viewerMatrix) {

        // All six buttons are updated on every call, before any state is read, whatever the mode.
        listButton.update(viewerMatrix);
        likeButton.update(viewerMatrix);
        replayButton.update(viewerMatrix);
        listLabel.update(viewerMatrix);
        likesLabel.update(viewerMatrix);
        replayLabel.update(viewerMatrix);

        // Reset on every call, so each flag is true only for a call in which its button was
        // ACTIVE; nothing here latches them.
        PlayerActivity.settings.hasVideoTrack  = false;
        PlayerActivity.settings.loadingThumbnail  = false;
        PlayerActivity.settings.remotePrepared  = false;
        // While trace is set, the list button stops animating and shrinks to 0.3, and its state is
        // not read, so it cannot raise hasVideoTrack.
        if(!PlayerActivity.settings.trace) {
            listButton.setAnimate(true);
            if(listButton.getState()== PlaybackConfig.ActiveState.ACTIVE){
                listButton.setTexture(controller.getListIcon(true));
                PlayerActivity.settings.hasVideoTrack = true;
                controller.playClickSound();
            }
            else if(listButton.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                listButton.setTexture(controller.getListIcon(true));
            }
            else if(listButton.getState()== PlaybackConfig.ActiveState.INACTIVE){
                listButton.setTexture(controller.getListIcon(false));
            }


        }
        else{
            listButton.setAnimate(false);
            listButton.setScale(0.3f);
        }



        // In streaming mode with rendering on, only scales change. The like and replay
        // states are not read, so loadingThumbnail and remotePrepared stay false on these frames.
        if(PlayerActivity.settings.sourceType== PlaybackConfig.SourceType.STREAMING && PlayerActivity.settings.rendering) {

            likeButton.setScale(0.3f);
            likesLabel.setScale(0.3f);
            replayButton.setScale(0.3f);
            replayLabel.setScale(0.3f);

        }
        else{
            // This branch restores only the two labels to scale 1.0. likeButton and replayButton
            // get no setScale call here, so a shrink to 0.3 from another branch is not undone in
            // this class.
            likesLabel.setScale(1.0f);
            replayLabel.setScale(1.0f);
            // The like button only reacts while seekPending is set. Otherwise it and the
            // likes label are shrunk, and its state is ignored.
            if(PlayerActivity.settings.seekPending){
                // checkLike() runs on every such frame but starts a request only after
                // setLikeId(). The click never changes settings.selected; it only picks the
                // texture from it and raises loadingThumbnail. Example: selected true and state
                // ACTIVE show the true like icon and set loadingThumbnail for this call.
                checkLike();
                if(likeButton.getState()== PlaybackConfig.ActiveState.ACTIVE){
                    if(PlayerActivity.settings.selected) likeButton.setTexture(controller.getLikeIcon(true));
                    else likeButton.setTexture(controller.getLikeIcon(false));
                    PlayerActivity.settings.loadingThumbnail = true;
                    controller.playClickSound();
                }
                else if(likeButton.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                    likeButton.setTexture(controller.getLikeIcon(true));
                }
                else if(likeButton.getState()== PlaybackConfig.ActiveState.INACTIVE){
                    if(PlayerActivity.settings.selected) likeButton.setTexture(controller.getLikeIcon(true));
                    else likeButton.setTexture(controller.getLikeIcon(false));
                }
            }
            else {
                likeButton.setScale(0.3f);
                likesLabel.setScale(0.3f);
            }

            // Unlike the like button, the replay button is handled whenever the
            // streaming-and-rendering case is not active, whatever the value of seekPending.
            if(replayButton.getState()== PlaybackConfig.ActiveState.ACTIVE){
                replayButton.setTexture(controller.getReplayIcon(true));
                PlayerActivity.settings.remotePrepared = true;
                controller.playClickSound();
            }
            else if(replayButton.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                replayButton.setTexture(controller.getReplayIcon(true));
            }
            else if(replayButton.getState()== PlaybackConfig.ActiveState.INACTIVE){
                replayButton.setTexture(controller.getReplayIcon(false));
            }

        }


    }


    /**
     * Draws the object.
     */

    public void draw(float[] viewerMatrix) {

        if(!enabled) return;

        // Disables depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);


        // Draw content
        listButton.getTransform().reset();
        listButton.getTransform().scale(2.0f, 2.0f, 2.0f);
        listButton.getTransform().translate(PlayerLayout.streamListButtonPos[0], PlayerLayout.streamListButtonPos[1], PlayerLayout.streamListButtonPos[2]);
        listButton.draw(viewerMatrix);
        listLabel.getTransform().reset();
        listLabel.getTransform().scale(2.0f, 2.0f, 2.0f);
        listLabel.getTransform().translate(PlayerLayout.streamListLabelPos[0], PlayerLayout.streamListLabelPos[1], PlayerLayout.streamListLabelPos[2]);
        listLabel.draw(viewerMatrix);

        likeButton.getTransform().reset();
        likeButton.getTransform().scale(2.0f, 2.0f, 2.0f);
        likeButton.getTransform().translate(PlayerLayout.streamLikeButtonPos[0], PlayerLayout.streamLikeButtonPos[1], PlayerLayout.streamLikeButtonPos[2]);
        likeButton.draw(viewerMatrix);
        likesLabel.getTransform().reset();
        likesLabel.getTransform().scale(2.0f, 2.0f, 2.0f);
        likesLabel.getTransform().translate(PlayerLayout.streamLikesLabelPos[0], PlayerLayout.streamLikesLabelPos[1], PlayerLayout.streamLikesLabelPos[2]);
        likesLabel.draw(viewerMatrix);
        replayButton.getTransform().reset();
        replayButton.getTransform().scale(2.0f, 2.0f, 2.0f);
        replayButton.getTransform().translate(PlayerLayout.streamReplayButtonPos[0], PlayerLayout.streamReplayButtonPos[1], PlayerLayout.streamReplayButtonPos[2]);
        replayButton.draw(viewerMatrix);
        replayLabel.getTransform().reset();
        replayLabel.getTransform().scale(2.0f, 2.0f, 2.0f);
        replayLabel.getTransform().translate(PlayerLayout.streamReplayLabelPos[0], PlayerLayout.streamReplayLabelPos[1], PlayerLayout.streamReplayLabelPos[2]);
        replayLabel.draw(viewerMatrix);


        // Reenables GL_DEPTH_TEST for future draw calls.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }



    /**
     * Hides the overlay in draw() only.
     */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Arms one like check, which waits until update() reaches checkLike() with seekPending set. A
     * null id leaves the check armed but skipped until a non-null id arrives.
     */
    public void setLikeId(String id){
        likePending = true;
        likeId = id;
    }

    public void checkLike(){
        // likePending is cleared as soon as the request is started, not when it answers, so
        // repeated calls send no further requests and a failed request is not retried.
        if(likePending && likeId!=null){
            VideoApi.requestVideoInfo(context, likeId, new VideoApi.VideoInfoCallback() {
                @Override
                public void onVideoInfo(VideoApi.VideoItem video) {
                    Log.v("","########  LIKE CHECKED");
                    // liked == 0 counts as not liked and any other value as liked. The result goes
                    // to settings.selected, which update() uses for the like texture, and straight
                    // to likeButton.
                    if(video.liked == 0) {
                        PlayerActivity.settings.selected=false;
                        likeButton.setTexture(controller.getLikeIcon(false));
                    }
                    else {
                        PlayerActivity.settings.selected=true;
                        likeButton.setTexture(controller.getLikeIcon(true));
                    }
                }

                @Override
                public void onError(int status_code) {
                }

            });
            likePending = false;
        }

    }


}
