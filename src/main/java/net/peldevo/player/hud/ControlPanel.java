/*
 * Builds a fixed set of DwellButton objects from VrUiResources textures and PlayerLayout sizes,
 * then updates and draws subsets of them chosen by four row-visibility flags and a view mode.
 * update() reads each shown button's state, switches its texture between the two forms controller
 * offers, plays a click sound, and writes results into the shared PlayerActivity.settings object:
 * it clears hasVideoTrack on every call and may set it, and it may clear error or extraError.
 * draw() places each shown button at PlayerLayout coordinates and renders it with depth testing
 * off. The setters only store flags, so their effect appears on the next update and draw.
 */
package net.peldevo.player.hud;

import android.content.Context;
import android.opengl.GLES20;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;

public class ControlPanel {

    /**
     * Supplies every texture, the background and shortcut panel passed to each button, and the
     * click sound.
     */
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

    /**
     * The row flags are independent and several can be true at once. In that case, buttons shared
     * between rows, such as progressIconA, get update called once per visible row in the same
     * frame and may be drawn more than once.
     */
    private boolean rowAVisible = false;
    private boolean rowBVisible = false;
    private boolean rowMainVisible = false;
    private boolean rowExtraVisible = false;


    /**
     * Starts as null. Only THUMBNAIL is ever compared, so null or any other value takes the
     * non-thumbnail paths in update and draw.
     */
    private PlaybackConfig.ResourceType viewMode;

    public ControlPanel(Context context, VrUiResources uiResources) {
        this.context = context;
        this.controller = uiResources;


        // Every button gets the same 0f, 0.0f arguments, controller.smallBackground() and the
        // shortcut panel. They differ only in the size pair, read from index 0 and 1 of a
        // PlayerLayout array, and in the texture; leftIconA and rightIconA even share sideTexture.
        leftIconA = new DwellButton(PlayerLayout.errorIconSize[0], PlayerLayout.errorIconSize[1], 0f, 0.0f, controller.smallBackground(), controller.sideTexture(), controller.getShortcutPanel());
        leftIconB = new DwellButton(PlayerLayout.errorTextSize[0], PlayerLayout.errorTextSize[1], 0f, 0.0f, controller.smallBackground(), controller.rightTexture(), controller.getShortcutPanel());

        rightIconA = new DwellButton(PlayerLayout.errorIconSize[0], PlayerLayout.errorIconSize[1], 0f, 0.0f, controller.smallBackground(), controller.sideTexture(), controller.getShortcutPanel());
        rightIconB = new DwellButton(PlayerLayout.errorTextSize[0], PlayerLayout.errorTextSize[1], 0f, 0.0f, controller.smallBackground(), controller.rightTexture(), controller.getShortcutPanel());

        centerIconA = new DwellButton(PlayerLayout.errorIconSize[0], PlayerLayout.errorIconSize[1], 0f, 0.0f, controller.smallBackground(), controller.centerTexture(), controller.getShortcutPanel());
        centerIconB = new DwellButton(PlayerLayout.errorTextSize[0], PlayerLayout.errorTextSize[1], 0f, 0.0f, controller.smallBackground(), controller.centerDetailTexture(), controller.getShortcutPanel());
        extraIconB = new DwellButton(PlayerLayout.errorTextSize[0], PlayerLayout.errorTextSize[1], 0f, 0.0f, controller.smallBackground(), controller.extraTexture(), controller.getShortcutPanel());

        // menuIconA and progressIconA start with the false form of their textures. update switches
        // them to the true form while their state is INTERMEDIATE or ACTIVE.
        menuIconA = new DwellButton(PlayerLayout.errorButtonSize[0], PlayerLayout.errorButtonSize[1], 0f, 0.0f, controller.smallBackground(), controller.menuTexture(false), controller.getShortcutPanel());
        menuIconB = new DwellButton(PlayerLayout.errorButtonLabelSize[0], PlayerLayout.errorButtonLabelSize[1], 0f, 0.0f, controller.smallBackground(), controller.menuDetailTexture(), controller.getShortcutPanel());
        menuIconC = new DwellButton(PlayerLayout.errorTextSize[0], PlayerLayout.errorTextSize[1], 0f, 0.0f, controller.smallBackground(), controller.menuExtraTexture(), controller.getShortcutPanel());

        progressIconA = new DwellButton(PlayerLayout.errorButtonSize[0], PlayerLayout.errorButtonSize[1], 0f, 0.0f, controller.smallBackground(), controller.getListIcon(false), controller.getShortcutPanel());
        progressIconB = new DwellButton(PlayerLayout.errorButtonLabelSize[0], PlayerLayout.errorButtonLabelSize[1], 0f, 0.0f, controller.smallBackground(), controller.getListText(), controller.getShortcutPanel());

        navIconA = new DwellButton(PlayerLayout.errorLogoSize[0], PlayerLayout.errorLogoSize[1], 0f, 0.0f, controller.smallBackground(), controller.getLogoImage(), controller.getShortcutPanel());
        navIconB = new DwellButton(PlayerLayout.errorGroundSize[0], PlayerLayout.errorGroundSize[1], 0f, 0.0f, controller.smallBackground(), controller.getGroundImage(), controller.getShortcutPanel());

    }

    public void update(float[] viewerMatrix) {

        // Reset at the start of every call, so hasVideoTrack is true only after a call in which
        // progressIconA was ACTIVE under one of the row conditions below; it is not latched across
        // calls.
        PlayerActivity.settings.hasVideoTrack  = false;

        if(rowMainVisible) {
            centerIconA.update(viewerMatrix);
            centerIconB.update(viewerMatrix);
            // In THUMBNAIL mode the main row updates only the centerIcon pair, and draw() shows
            // navIconA in place of the menu and progress buttons.
            if(viewMode != PlaybackConfig.ResourceType.THUMBNAIL) {
                progressIconA.update(viewerMatrix);
                progressIconB.update(viewerMatrix);
                menuIconA.update(viewerMatrix);
                menuIconB.update(viewerMatrix);
                menuIconC.update(viewerMatrix);

                // trace decides which button in the main row can react: without trace,
                // progressIconA; with trace, menuIconA, and only while settings.error is set. The
                // prepared tests mirror draw(), which shows progressIconA only when prepared is
                // false and the menu buttons only when it is true.
                if (!PlayerActivity.settings.trace) {
                    progressIconA.setAnimate(true);
                    // Example: subtitlesEnabled true, prepared false and state ACTIVE give the
                    // true list icon, set hasVideoTrack and play the click sound. With prepared
                    // true, an ACTIVE state matches none of the three branches, so the texture
                    // stays as it was.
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
                    // Under trace the button stops animating and is held at scale 0.3, and its
                    // state is not read here.
                    progressIconA.setAnimate(false);
                    progressIconA.setScale(0.3f);

                    // Activating menuIconA clears settings.error. On the next call this block then
                    // takes the else path and puts menuIconA back to its false texture at scale
                    // 0.3.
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
        // Row A handles progressIconA like the main row but with no prepared test, so
        // subtitlesEnabled and ACTIVE are enough to set hasVideoTrack. This row never touches
        // menuIconA.
        if(rowAVisible) {
            rightIconA.update(viewerMatrix);
            rightIconB.update(viewerMatrix);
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
        // Row B repeats row A's progressIconA handling and also updates the navIcon pair and the
        // left pair, which draw() shows for this row.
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
        // The extra row ignores trace. menuIconA reacts whenever extraError is set, and activation
        // needs subtitlesEnabled but not prepared. Activation clears extraError, so on the next
        // call the button drops back to the false texture and scale 0.3.
        if(rowExtraVisible) {
            leftIconA.update(viewerMatrix);
            leftIconB.update(viewerMatrix);
            navIconA.update(viewerMatrix);
            navIconB.update(viewerMatrix);
            menuIconA.update(viewerMatrix);
            menuIconB.update(viewerMatrix);
            menuIconC.update(viewerMatrix);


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


    /**
     * Reads settings but never writes them; apart from transforms, the only state it changes is
     * centerIconB's texture. Each button is placed by a reset followed by a translate on every
     * call; without the reset, the translations would add up over frames.
     */
    public void draw(float[] viewerMatrix) {

        // Disables depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);


        // With depth testing off, each button is drawn over whatever is already in the frame and
        // later draws cover earlier ones, so the order of draw calls sets the stacking. The test
        // is enabled again at the end whatever its earlier state was.
        if(rowMainVisible) {
            // In THUMBNAIL mode only navIconA is added, at errorLogoPosition. The centerIcon pair
            // below is drawn in every mode of this row.
            if(viewMode == PlaybackConfig.ResourceType.THUMBNAIL) {
                navIconA.getTransform().reset();
                navIconA.getTransform().translate(PlayerLayout.errorLogoPosition[0], PlayerLayout.errorLogoPosition[1], PlayerLayout.errorLogoPosition[2]);
                navIconA.draw(viewerMatrix);
            }
            else if(PlayerActivity.settings.subtitlesEnabled) {

                if(PlayerActivity.settings.prepared) {
                    // This texture stays on centerIconB after prepared becomes false again; only
                    // the constructor assigns centerDetailTexture.
                    centerIconB.setTexture(controller.preparedCenterTexture());
                    menuIconC.getTransform().reset();
                    menuIconC.getTransform().translate(PlayerLayout.errorDisconnectTextPosition[0], PlayerLayout.errorDisconnectTextPosition[1], PlayerLayout.errorDisconnectTextPosition[2]);
                    menuIconC.draw(viewerMatrix);

                    menuIconA.getTransform().reset();
                    menuIconA.getTransform().translate(PlayerLayout.errorRefreshButtonPosition[0], PlayerLayout.errorRefreshButtonPosition[1], PlayerLayout.errorRefreshButtonPosition[2]);
                    menuIconA.draw(viewerMatrix);
                    menuIconB.getTransform().reset();
                    menuIconB.getTransform().translate(PlayerLayout.errorRefreshLabelPosition[0], PlayerLayout.errorRefreshLabelPosition[1], PlayerLayout.errorRefreshLabelPosition[2]);
                    menuIconB.draw(viewerMatrix);

                }
                else{
                    // When not prepared, the progress pair takes the menu buttons' place. update()
                    // accepts progressIconA activation in the main row only in this same case.
                    progressIconA.getTransform().reset();
                    progressIconA.getTransform().translate(PlayerLayout.errorListButtonPosition[0], PlayerLayout.errorListButtonPosition[1], PlayerLayout.errorListButtonPosition[2]);
                    progressIconA.draw(viewerMatrix);
                    progressIconB.getTransform().reset();
                    progressIconB.getTransform().translate(PlayerLayout.errorListLabelPosition[0], PlayerLayout.errorListLabelPosition[1], PlayerLayout.errorListLabelPosition[2]);
                    progressIconB.draw(viewerMatrix);
                }
            }

            centerIconA.getTransform().reset();
            centerIconA.getTransform().translate(PlayerLayout.errorIconPosition[0], PlayerLayout.errorIconPosition[1], PlayerLayout.errorIconPosition[2]);
            centerIconA.draw(viewerMatrix);

            centerIconB.getTransform().reset();
            centerIconB.getTransform().translate(PlayerLayout.errorMessagePosition[0], PlayerLayout.errorMessagePosition[1], PlayerLayout.errorMessagePosition[2]);
            centerIconB.draw(viewerMatrix);
        }
        // In the extra row, navIconB alone gets an additional rotate(1, 0, 0, 90) after its
        // translate. extraIconB takes the message slot that leftIconB fills in row B. The menu
        // trio appears only with subtitlesEnabled, which update() also requires for menuIconA
        // activation.
        if(rowExtraVisible) {
            navIconB.getTransform().reset();
            navIconB.getTransform().translate(PlayerLayout.errorGroundPosition[0], PlayerLayout.errorGroundPosition[1], PlayerLayout.errorGroundPosition[2]);
            navIconB.getTransform().rotate(1.0f, 0.0f, 0.0f, 90f);
            navIconB.draw(viewerMatrix);
            navIconA.getTransform().reset();
            navIconA.getTransform().translate(PlayerLayout.errorLogoPosition[0], PlayerLayout.errorLogoPosition[1], PlayerLayout.errorLogoPosition[2]);
            navIconA.draw(viewerMatrix);
            leftIconA.getTransform().reset();
            leftIconA.getTransform().translate(PlayerLayout.errorIconPosition[0], PlayerLayout.errorIconPosition[1], PlayerLayout.errorIconPosition[2]);
            leftIconA.draw(viewerMatrix);

            extraIconB.getTransform().reset();
            extraIconB.getTransform().translate(PlayerLayout.errorMessagePosition[0], PlayerLayout.errorMessagePosition[1], PlayerLayout.errorMessagePosition[2]);
            extraIconB.draw(viewerMatrix);

            if (PlayerActivity.settings.subtitlesEnabled ) {

                menuIconC.getTransform().reset();
                menuIconC.getTransform().translate(PlayerLayout.errorDisconnectTextPosition[0], PlayerLayout.errorDisconnectTextPosition[1], PlayerLayout.errorDisconnectTextPosition[2]);
                menuIconC.draw(viewerMatrix);

                menuIconA.getTransform().reset();
                menuIconA.getTransform().translate(PlayerLayout.errorRefreshButtonPosition[0], PlayerLayout.errorRefreshButtonPosition[1], PlayerLayout.errorRefreshButtonPosition[2]);
                menuIconA.draw(viewerMatrix);

                menuIconB.getTransform().reset();
                menuIconB.getTransform().translate(PlayerLayout.errorRefreshLabelPosition[0], PlayerLayout.errorRefreshLabelPosition[1], PlayerLayout.errorRefreshLabelPosition[2]);
                menuIconB.draw(viewerMatrix);
            }
        }

        // rightIconA and rightIconB use the same icon and message positions as the buttons of the
        // other rows, so with several rows visible these buttons overlap.
        if(rowAVisible) {

            rightIconA.getTransform().reset();
            rightIconA.getTransform().translate(PlayerLayout.errorIconPosition[0], PlayerLayout.errorIconPosition[1], PlayerLayout.errorIconPosition[2]);
            rightIconA.draw(viewerMatrix);
            rightIconB.getTransform().reset();
            rightIconB.getTransform().translate(PlayerLayout.errorMessagePosition[0], PlayerLayout.errorMessagePosition[1], PlayerLayout.errorMessagePosition[2]);
            rightIconB.draw(viewerMatrix);
            // With subtitles disabled, progressIconA is not drawn, but its state is still read in
            // update(). Its activation is ignored there while it is hidden.
            if(PlayerActivity.settings.subtitlesEnabled) {
                progressIconA.getTransform().reset();
                progressIconA.getTransform().translate(PlayerLayout.errorListButtonPosition[0], PlayerLayout.errorListButtonPosition[1], PlayerLayout.errorListButtonPosition[2]);
                progressIconA.draw(viewerMatrix);
                progressIconB.getTransform().reset();
                progressIconB.getTransform().translate(PlayerLayout.errorListLabelPosition[0], PlayerLayout.errorListLabelPosition[1], PlayerLayout.errorListLabelPosition[2]);
                progressIconB.draw(viewerMatrix);
            }

        }
        // Row B draws the same navIcon and leftIconA placements as the extra row. It adds
        // leftIconB in the message slot and, when subtitlesEnabled is set, the progress pair.
        if(rowBVisible) {

            navIconB.getTransform().reset();
            navIconB.getTransform().translate(PlayerLayout.errorGroundPosition[0], PlayerLayout.errorGroundPosition[1], PlayerLayout.errorGroundPosition[2]);
            navIconB.getTransform().rotate(1.0f, 0.0f, 0.0f, 90f);
            navIconB.draw(viewerMatrix);
            navIconA.getTransform().reset();
            navIconA.getTransform().translate(PlayerLayout.errorLogoPosition[0], PlayerLayout.errorLogoPosition[1], PlayerLayout.errorLogoPosition[2]);
            navIconA.draw(viewerMatrix);
            leftIconA.getTransform().reset();
            leftIconA.getTransform().translate(PlayerLayout.errorIconPosition[0], PlayerLayout.errorIconPosition[1], PlayerLayout.errorIconPosition[2]);
            leftIconA.draw(viewerMatrix);
            leftIconB.getTransform().reset();
            leftIconB.getTransform().translate(PlayerLayout.errorMessagePosition[0], PlayerLayout.errorMessagePosition[1], PlayerLayout.errorMessagePosition[2]);
            leftIconB.draw(viewerMatrix);

            if(PlayerActivity.settings.subtitlesEnabled) {
                progressIconA.getTransform().reset();
                progressIconA.getTransform().translate(PlayerLayout.errorListButtonPosition[0], PlayerLayout.errorListButtonPosition[1], PlayerLayout.errorListButtonPosition[2]);
                progressIconA.draw(viewerMatrix);
                progressIconB.getTransform().reset();
                progressIconB.getTransform().translate(PlayerLayout.errorListLabelPosition[0], PlayerLayout.errorListLabelPosition[1], PlayerLayout.errorListLabelPosition[2]);
                progressIconB.draw(viewerMatrix);
            }

        }

        // Reenables GL_DEPTH_TEST for future draw calls.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }



    /**
     * Takes effect on the next update and draw. No button state is reset when a row is hidden.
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

    /**
     * Stores the mode read by update and draw on their next calls.
     */
    public void setViewMode(PlaybackConfig.ResourceType viewMode){this.viewMode = viewMode; }

}
