package net.peldevo.player.hud;

import android.content.Context;
import android.opengl.GLES20;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;

/**
 * Dwell-button panel made of rows that the caller shows or hides. Several buttons are shared
 * between rows, so a button may be updated more than once per frame when more than one row is
 * visible.
 */
public class ControlPanel {

    private VrUiResources controller;
    private Context context;
    private DwellButton rightIconA;
    private DwellButton rightIconB;

    private DwellButton leftIconA;
    private DwellButton leftIconB;

    private DwellButton centerIconA;
    private DwellButton centerIconB;

    private DwellButton extraIconB;


    private DwellButton menuIconA;
    private DwellButton menuIconB;
    private DwellButton menuIconC;

    private DwellButton progressIconA;
    private DwellButton progressIconB;

    private DwellButton navIconA;
    private DwellButton navIconB;

    private boolean rowAVisible = false;
    private boolean rowBVisible = false;
    private boolean rowMainVisible = false;
    private boolean rowExtraVisible = false;


    /**
     * Null until setViewMode is called. A null value compares as not THUMBNAIL, so the full main
     * row is updated.
     */
    private PlaybackConfig.ResourceType viewMode;

    public ControlPanel(Context context, VrUiResources uiResources) {
        this.context = context;
        this.controller = uiResources;


        leftIconA = new DwellButton(PlayerLayout.layoutFloats254[0], PlayerLayout.layoutFloats254[1], 0f, 0.0f, controller.smallBackground(), controller.sideTexture(), controller.getShortcutPanel());
        leftIconB = new DwellButton(PlayerLayout.layoutFloats255[0], PlayerLayout.layoutFloats255[1], 0f, 0.0f, controller.smallBackground(), controller.rightTexture(), controller.getShortcutPanel());

        rightIconA = new DwellButton(PlayerLayout.layoutFloats254[0], PlayerLayout.layoutFloats254[1], 0f, 0.0f, controller.smallBackground(), controller.sideTexture(), controller.getShortcutPanel());
        rightIconB = new DwellButton(PlayerLayout.layoutFloats255[0], PlayerLayout.layoutFloats255[1], 0f, 0.0f, controller.smallBackground(), controller.rightTexture(), controller.getShortcutPanel());

        centerIconA = new DwellButton(PlayerLayout.layoutFloats254[0], PlayerLayout.layoutFloats254[1], 0f, 0.0f, controller.smallBackground(), controller.centerTexture(), controller.getShortcutPanel());
        centerIconB = new DwellButton(PlayerLayout.layoutFloats255[0], PlayerLayout.layoutFloats255[1], 0f, 0.0f, controller.smallBackground(), controller.centerDetailTexture(), controller.getShortcutPanel());
        extraIconB = new DwellButton(PlayerLayout.layoutFloats255[0], PlayerLayout.layoutFloats255[1], 0f, 0.0f, controller.smallBackground(), controller.extraTexture(), controller.getShortcutPanel());

        menuIconA = new DwellButton(PlayerLayout.layoutFloats258[0], PlayerLayout.layoutFloats258[1], 0f, 0.0f, controller.smallBackground(), controller.menuTexture(false), controller.getShortcutPanel());
        menuIconB = new DwellButton(PlayerLayout.layoutFloats259[0], PlayerLayout.layoutFloats259[1], 0f, 0.0f, controller.smallBackground(), controller.menuDetailTexture(), controller.getShortcutPanel());
        menuIconC = new DwellButton(PlayerLayout.layoutFloats255[0], PlayerLayout.layoutFloats255[1], 0f, 0.0f, controller.smallBackground(), controller.menuExtraTexture(), controller.getShortcutPanel());

        progressIconA = new DwellButton(PlayerLayout.layoutFloats258[0], PlayerLayout.layoutFloats258[1], 0f, 0.0f, controller.smallBackground(), controller.getListIcon(false), controller.getShortcutPanel());
        progressIconB = new DwellButton(PlayerLayout.layoutFloats259[0], PlayerLayout.layoutFloats259[1], 0f, 0.0f, controller.smallBackground(), controller.getListText(), controller.getShortcutPanel());

        navIconA = new DwellButton(PlayerLayout.layoutFloats260[0], PlayerLayout.layoutFloats260[1], 0f, 0.0f, controller.smallBackground(), controller.getLogoImage(), controller.getShortcutPanel());
        navIconB = new DwellButton(PlayerLayout.layoutFloats206[0], PlayerLayout.layoutFloats206[1], 0f, 0.0f, controller.smallBackground(), controller.getGroundImage(), controller.getShortcutPanel());

    }

    public void update(float[] viewerMatrix) {

        // Cleared on every frame and set again only on the frame some row's progress button is
        // ACTIVE. Every visible row that reads progressIconA can set it.
        PlayerActivity.settings.hasVideoTrack  = false;

        if(rowMainVisible) {
            centerIconA.update(viewerMatrix);
            centerIconB.update(viewerMatrix);
            // In THUMBNAIL mode only the center buttons are updated. Progress and menu states are
            // not read, so no triggers fire from this row.
            if(viewMode != PlaybackConfig.ResourceType.THUMBNAIL) {
                progressIconA.update(viewerMatrix);
                progressIconB.update(viewerMatrix);
                menuIconA.update(viewerMatrix);
                menuIconB.update(viewerMatrix);
                menuIconC.update(viewerMatrix);

                // When trace is off, this row uses progressIconA. When trace is on, it falls back
                // to menuIconA, and that only while error is set.
                if (!PlayerActivity.settings.trace) {
                    progressIconA.setAnimate(true);
                    if (PlayerActivity.settings.subtitlesEnabled && !PlayerActivity.settings.prepared && progressIconA.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                        progressIconA.setTexture(controller.getListIcon(true));
                        PlayerActivity.settings.hasVideoTrack = true;
                        controller.playClickSound();
                    } else if (progressIconA.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                        progressIconA.setTexture(controller.getListIcon(true));
                    } else if (progressIconA.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                        progressIconA.setTexture(controller.getListIcon(false));
                    }

                } else {
                    progressIconA.setAnimate(false);
                    progressIconA.setScale(0.3f);

                    // error is consumed here: activation clears it, so the menu button goes inert
                    // and shrinks on the next frame.
                    if (PlayerActivity.settings.error) {
                        menuIconA.setAnimate(true);
                        if (PlayerActivity.settings.subtitlesEnabled && PlayerActivity.settings.prepared && menuIconA.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                            menuIconA.setTexture(controller.menuTexture(true));
                            PlayerActivity.settings.error = false;
                            controller.playClickSound();
                        } else if (menuIconA.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                            menuIconA.setTexture(controller.menuTexture(true));
                        } else if (menuIconA.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                            menuIconA.setTexture(controller.menuTexture(false));
                        }
                    } else {
                        menuIconA.setAnimate(false);
                        menuIconA.setTexture(controller.menuTexture(false));
                        menuIconA.setScale(0.3f);
                    }
                }
            }
        }
        if(rowAVisible) {
            rightIconA.update(viewerMatrix);
            rightIconB.update(viewerMatrix);
            // progressIconA is updated again here even if rowMainVisible already updated it this
            // frame. Its state handling is also repeated, which can call onButtonTriggered more
            // than once in one frame.
            progressIconA.update(viewerMatrix);
            progressIconB.update(viewerMatrix);


            if(!PlayerActivity.settings.trace) {
                progressIconA.setAnimate(true);
                if(PlayerActivity.settings.subtitlesEnabled && progressIconA.getState()== PlaybackConfig.ActiveState.ACTIVE){
                    progressIconA.setTexture(controller.getListIcon(true));
                    PlayerActivity.settings.hasVideoTrack = true;
                    controller.playClickSound();
                }
                else if(progressIconA.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                    progressIconA.setTexture(controller.getListIcon(true));
                }
                else if(progressIconA.getState()== PlaybackConfig.ActiveState.INACTIVE){
                    progressIconA.setTexture(controller.getListIcon(false));
                }


            }
            else{
                progressIconA.setAnimate(false);
                progressIconA.setScale(0.3f);
            }
        }
        if(rowBVisible) {
            leftIconA.update(viewerMatrix);
            leftIconB.update(viewerMatrix);
            navIconA.update(viewerMatrix);
            navIconB.update(viewerMatrix);
            progressIconA.update(viewerMatrix);
            progressIconB.update(viewerMatrix);

            if(!PlayerActivity.settings.trace) {
                progressIconA.setAnimate(true);
                if(PlayerActivity.settings.subtitlesEnabled && progressIconA.getState()== PlaybackConfig.ActiveState.ACTIVE){
                    progressIconA.setTexture(controller.getListIcon(true));
                    PlayerActivity.settings.hasVideoTrack = true;
                    controller.playClickSound();
                }
                else if(progressIconA.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                    progressIconA.setTexture(controller.getListIcon(true));
                }
                else if(progressIconA.getState()== PlaybackConfig.ActiveState.INACTIVE){
                    progressIconA.setTexture(controller.getListIcon(false));
                }


            }
            else{
                progressIconA.setAnimate(false);
                progressIconA.setScale(0.3f);
            }
        }
        if(rowExtraVisible) {
            leftIconA.update(viewerMatrix);
            leftIconB.update(viewerMatrix);
            navIconA.update(viewerMatrix);
            navIconB.update(viewerMatrix);
            menuIconA.update(viewerMatrix);
            menuIconB.update(viewerMatrix);
            menuIconC.update(viewerMatrix);


            // extraError is consumed the same way as error in the main row. After it is cleared,
            // the menu button stops animating and is forced to its unselected texture at scale
            // 0.3.
            if(PlayerActivity.settings.extraError){
                menuIconA.setAnimate(true);
                if(PlayerActivity.settings.subtitlesEnabled && menuIconA.getState()== PlaybackConfig.ActiveState.ACTIVE){
                    menuIconA.setTexture(controller.menuTexture(true));
                    PlayerActivity.settings.extraError = false;
                    controller.playClickSound();
                }
                else if(menuIconA.getState()== PlaybackConfig.ActiveState.INTERMEDIATE){
                    menuIconA.setTexture(controller.menuTexture(true));
                }
                else if(menuIconA.getState()== PlaybackConfig.ActiveState.INACTIVE){
                    menuIconA.setTexture(controller.menuTexture(false));
                }

            }
            else {
                menuIconA.setAnimate(false);
                menuIconA.setTexture(controller.menuTexture(false));
                menuIconA.setScale(0.3f);
            }
        }
    }


    public void draw(float[] viewerMatrix) {

        // Disables depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);


        if(rowMainVisible) {
            // In thumbnail mode the main row draws only navIconA, plus the center pair drawn
            // below.
            if(viewMode == PlaybackConfig.ResourceType.THUMBNAIL) {
                navIconA.getTransform().reset();
                navIconA.getTransform().translate(PlayerLayout.layoutFloats266[0], PlayerLayout.layoutFloats266[1], PlayerLayout.layoutFloats266[2]);
                navIconA.draw(viewerMatrix);
            }
            else if(PlayerActivity.settings.subtitlesEnabled) {

                // prepared swaps centerIconB to another texture and shows the menu group in place
                // of the progress pair. That texture change is not undone here when prepared goes
                // false.
                if(PlayerActivity.settings.prepared) {
                    centerIconB.setTexture(controller.preparedCenterTexture());
                    menuIconC.getTransform().reset();
                    menuIconC.getTransform().translate(PlayerLayout.layoutFloats265[0], PlayerLayout.layoutFloats265[1], PlayerLayout.layoutFloats265[2]);
                    menuIconC.draw(viewerMatrix);

                    menuIconA.getTransform().reset();
                    menuIconA.getTransform().translate(PlayerLayout.layoutFloats263[0], PlayerLayout.layoutFloats263[1], PlayerLayout.layoutFloats263[2]);
                    menuIconA.draw(viewerMatrix);
                    menuIconB.getTransform().reset();
                    menuIconB.getTransform().translate(PlayerLayout.layoutFloats264[0], PlayerLayout.layoutFloats264[1], PlayerLayout.layoutFloats264[2]);
                    menuIconB.draw(viewerMatrix);

                }
                else{
                    progressIconA.getTransform().reset();
                    progressIconA.getTransform().translate(PlayerLayout.layoutFloats261[0], PlayerLayout.layoutFloats261[1], PlayerLayout.layoutFloats261[2]);
                    progressIconA.draw(viewerMatrix);
                    progressIconB.getTransform().reset();
                    progressIconB.getTransform().translate(PlayerLayout.layoutFloats262[0], PlayerLayout.layoutFloats262[1], PlayerLayout.layoutFloats262[2]);
                    progressIconB.draw(viewerMatrix);
                }
            }

            centerIconA.getTransform().reset();
            centerIconA.getTransform().translate(PlayerLayout.layoutFloats256[0], PlayerLayout.layoutFloats256[1], PlayerLayout.layoutFloats256[2]);
            centerIconA.draw(viewerMatrix);

            centerIconB.getTransform().reset();
            centerIconB.getTransform().translate(PlayerLayout.layoutFloats257[0], PlayerLayout.layoutFloats257[1], PlayerLayout.layoutFloats257[2]);
            centerIconB.draw(viewerMatrix);
        }
        if(rowExtraVisible) {
            navIconB.getTransform().reset();
            navIconB.getTransform().translate(PlayerLayout.layoutFloats207[0], PlayerLayout.layoutFloats207[1], PlayerLayout.layoutFloats207[2]);
            // The rotation is applied after the reset and color, and again on each draw, because
            // reset clears it every frame.
            navIconB.getTransform().rotate(1.0f, 0.0f, 0.0f, 90f);
            navIconB.draw(viewerMatrix);
            navIconA.getTransform().reset();
            navIconA.getTransform().translate(PlayerLayout.layoutFloats266[0], PlayerLayout.layoutFloats266[1], PlayerLayout.layoutFloats266[2]);
            navIconA.draw(viewerMatrix);
            leftIconA.getTransform().reset();
            leftIconA.getTransform().translate(PlayerLayout.layoutFloats256[0], PlayerLayout.layoutFloats256[1], PlayerLayout.layoutFloats256[2]);
            leftIconA.draw(viewerMatrix);

            extraIconB.getTransform().reset();
            extraIconB.getTransform().translate(PlayerLayout.layoutFloats257[0], PlayerLayout.layoutFloats257[1], PlayerLayout.layoutFloats257[2]);
            extraIconB.draw(viewerMatrix);

            // The extra row shows the menu group only when subtitles are enabled. Its update still
            // reads menuIconA even when the button is not drawn.
            if (PlayerActivity.settings.subtitlesEnabled ) {

                menuIconC.getTransform().reset();
                menuIconC.getTransform().translate(PlayerLayout.layoutFloats265[0], PlayerLayout.layoutFloats265[1], PlayerLayout.layoutFloats265[2]);
                menuIconC.draw(viewerMatrix);

                menuIconA.getTransform().reset();
                menuIconA.getTransform().translate(PlayerLayout.layoutFloats263[0], PlayerLayout.layoutFloats263[1], PlayerLayout.layoutFloats263[2]);
                menuIconA.draw(viewerMatrix);

                menuIconB.getTransform().reset();
                menuIconB.getTransform().translate(PlayerLayout.layoutFloats264[0], PlayerLayout.layoutFloats264[1], PlayerLayout.layoutFloats264[2]);
                menuIconB.draw(viewerMatrix);
            }
        }

        if(rowAVisible) {

            rightIconA.getTransform().reset();
            rightIconA.getTransform().translate(PlayerLayout.layoutFloats256[0], PlayerLayout.layoutFloats256[1], PlayerLayout.layoutFloats256[2]);
            rightIconA.draw(viewerMatrix);
            rightIconB.getTransform().reset();
            rightIconB.getTransform().translate(PlayerLayout.layoutFloats257[0], PlayerLayout.layoutFloats257[1], PlayerLayout.layoutFloats257[2]);
            rightIconB.draw(viewerMatrix);
            // With subtitles disabled, progressIconA is not drawn, but its state is still read in
            // update(). Its activation is ignored there while it is hidden.
            if(PlayerActivity.settings.subtitlesEnabled) {
                progressIconA.getTransform().reset();
                progressIconA.getTransform().translate(PlayerLayout.layoutFloats261[0], PlayerLayout.layoutFloats261[1], PlayerLayout.layoutFloats261[2]);
                progressIconA.draw(viewerMatrix);
                progressIconB.getTransform().reset();
                progressIconB.getTransform().translate(PlayerLayout.layoutFloats262[0], PlayerLayout.layoutFloats262[1], PlayerLayout.layoutFloats262[2]);
                progressIconB.draw(viewerMatrix);
            }

        }
        if(rowBVisible) {

            navIconB.getTransform().reset();
            navIconB.getTransform().translate(PlayerLayout.layoutFloats207[0], PlayerLayout.layoutFloats207[1], PlayerLayout.layoutFloats207[2]);
            navIconB.getTransform().rotate(1.0f, 0.0f, 0.0f, 90f);
            navIconB.draw(viewerMatrix);
            navIconA.getTransform().reset();
            navIconA.getTransform().translate(PlayerLayout.layoutFloats266[0], PlayerLayout.layoutFloats266[1], PlayerLayout.layoutFloats266[2]);
            navIconA.draw(viewerMatrix);
            leftIconA.getTransform().reset();
            leftIconA.getTransform().translate(PlayerLayout.layoutFloats256[0], PlayerLayout.layoutFloats256[1], PlayerLayout.layoutFloats256[2]);
            leftIconA.draw(viewerMatrix);
            leftIconB.getTransform().reset();
            leftIconB.getTransform().translate(PlayerLayout.layoutFloats257[0], PlayerLayout.layoutFloats257[1], PlayerLayout.layoutFloats257[2]);
            leftIconB.draw(viewerMatrix);

            if(PlayerActivity.settings.subtitlesEnabled) {
                progressIconA.getTransform().reset();
                progressIconA.getTransform().translate(PlayerLayout.layoutFloats261[0], PlayerLayout.layoutFloats261[1], PlayerLayout.layoutFloats261[2]);
                progressIconA.draw(viewerMatrix);
                progressIconB.getTransform().reset();
                progressIconB.getTransform().translate(PlayerLayout.layoutFloats262[0], PlayerLayout.layoutFloats262[1], PlayerLayout.layoutFloats262[2]);
                progressIconB.draw(viewerMatrix);
            }

        }

        // Reenables GL_DEPTH_TEST for future draw calls.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }



    /**
     * Rows are independent flags, not exclusive modes. Turning on several rows draws shared
     * buttons such as navIconA and leftIconA more than once, using the last transform set.
     */
    public void setRowAVisible(boolean visible){
        rowAVisible = visible;
    }

    public void setRowBVisible(boolean visible){
        rowBVisible = visible;
    }

    public void setRowExtraVisible(boolean visible){
        rowExtraVisible = visible;
    }

    public void setRowMainVisible(boolean visible){
        rowMainVisible = visible;
    }

    public void setViewMode(PlaybackConfig.ResourceType viewMode){this.viewMode = viewMode; }

}
