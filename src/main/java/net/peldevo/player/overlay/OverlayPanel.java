/*
 * Builds a head-gaze control panel from DwellButtons that share one shader and places every button
 * relative to a single panel transform. Text textures are created empty in the constructor and
 * re-rendered in place by the text setters, which also choose the button that shows each one.
 * draw() and update() are gated the same way by visible, scale, alpha and hidden, and both branch
 * on settings.frameWidth and frameHeight, so option buttons are only hit-tested in the layouts
 * that draw them. update() runs each frame with the head ray, records cursor hit and distance,
 * swaps option icons by dwell state and raises activeA/activeB for callers to poll.
 */
package net.peldevo.player.overlay;

import android.graphics.Paint;
import android.opengl.GLES20;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.gl.geometry.Transform;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.braranix.drm.DrmContentsProvider;

public class OverlayPanel {
    private VrUiResources ui;
    private DrmContentsProvider licenseChecker;
    private Transform panelTransform;
    private Paint textPaint;

    /**
     * cursorButton is hit-tested on every update, even while the panel is invisible, and its hit
     * depth becomes distance.
     */
    private DwellButton cursorButton;
    private DwellButton backButton;
    private DwellButton nextButton;
    private DwellButton playButton;
    private DwellButton stopButton;
    private DwellButton repeatButton;
    private DwellButton shuffleButton;
    private DwellButton settingsButton;
    private DwellButton homeButton;
    private DwellButton infoButton;
    private DwellButton menuButton;
    private DwellButton volumeButton;
    // the two lines of the title
    private DwellButton prevButton;
    private DwellButton skipButton;
    private DwellButton lockButton;

    private GlTexture cursor;
    private GlTexture buttonAText;
    private GlTexture buttonBText;
    private GlTexture buttonCText;
    private GlTexture buttonDText;

    /**
     * pendingText, fileMissing and hasText are set by setPendingText and setTextPresent and decide
     * in update() whether the repeat button is live.
     */
    private String pendingText;
    private boolean fileMissing = false;
    private boolean hasText = false;

    // variable text texture supports two lines
    private String[] textLines = new String[2];
    private GlTexture line1Text;
    private GlTexture line2Text;
    private GlTexture titleText;
    private GlTexture subtitleText;
    private GlTexture valueText;

    private float distance;
    private boolean hit = false;
    /**
     * activeA and activeB are true only for the update in which the matching option button reaches
     * ACTIVE.
     */
    private boolean activeA = false;
    private boolean activeB = false;
    private boolean visible = false;

    /**
     * When hidden, draw() shows the lock button instead of the option row and update() skips all
     * option hit tests.
     */
    private boolean hidden = false;
    /**
     * Panel-wide scale and alpha: below 0.2 or 0.02 respectively, the panel collapses to its menu
     * button and option hit tests stop.
     */
    private float scale = 1;
    private float alpha = 1;
    private boolean wrapped = false; // set true when the title needs a second line
    private int selected = 0;

    public OverlayPanel(VrUiResources ui, DrmContentsProvider licenseChecker) {
        this.ui = ui;
        this.licenseChecker = licenseChecker;

        panelTransform = new Transform();

        textPaint = ui.getTextPaint();

        // Each text texture is created once from an empty string at a size taken from
        // PlayerLayout.textMetrics. The setters later redraw into the same texture using its own
        // width and height, so these sizes stay fixed for the panel's life. Title, subtitle and
        // button A/B use entries 2 and 0; the rest use entries 3 and 1.
        line1Text = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        line2Text = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        titleText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        subtitleText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        buttonAText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        buttonBText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[2], PlayerLayout.textMetrics[0], 0);
        valueText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        buttonCText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);
        buttonDText = TextRenderer.createText("", textPaint,
                PlayerLayout.textMetrics[3], PlayerLayout.textMetrics[1], 0);

        cursor = ui.getDefaultThumbnail();

        // Only the cursor button adds 0.1 to its hit-box dimensions; every other button passes 0,
        // so its hit box matches its base size.
        cursorButton = new DwellButton(PlayerLayout.cursorButtonSize[0],
                PlayerLayout.cursorButtonSize[1], 0.1f, 0.1f,
                ui.getThumbSize(), cursor, ui.getShortcutPanel());

        backButton = new DwellButton(PlayerLayout.backButtonSize[0],
                PlayerLayout.backButtonSize[1], 0f, 0f,
                ui.getVolumeSize(), buttonAText, ui.getShortcutPanel());
        nextButton = new DwellButton(PlayerLayout.nextButtonSize[0],
                PlayerLayout.nextButtonSize[1], 0f, 0f,
                ui.getVolumeSize(), buttonBText, ui.getShortcutPanel());

        playButton = new DwellButton(PlayerLayout.playButtonSize[0],
                PlayerLayout.playButtonSize[1], 0f, 0f,
                ui.getControllerSize(), ui.getThumbTimeBg(), ui.getShortcutPanel());
        stopButton = new DwellButton(PlayerLayout.stopButtonSize[0],
                PlayerLayout.stopButtonSize[1], 0f, 0f,
                ui.getArrowSize(), buttonCText, ui.getShortcutPanel());
        repeatButton = new DwellButton(PlayerLayout.repeatButtonSize[0],
                PlayerLayout.repeatButtonSize[1], 0f, 0f, ui.getControllerSize(),
                ui.getPlayBtnIcon(false), ui.getShortcutPanel());
        shuffleButton = new DwellButton(PlayerLayout.shuffleButtonSize[0],
                PlayerLayout.shuffleButtonSize[1], 0f, 0f,
                ui.getControllerSize(), ui.getChannelListIcon(false), ui.getShortcutPanel());
        settingsButton = new DwellButton(PlayerLayout.settingsButtonSize[0],
                PlayerLayout.settingsButtonSize[1], 0f, 0f,
                ui.getControllerSize(), ui.getDownloadIcon(0), ui.getShortcutPanel());
        homeButton = new DwellButton(PlayerLayout.homeButtonSize[0],
                PlayerLayout.homeButtonSize[1], 0f, 0f,
                ui.getThumbSize(), ui.getSelectShadow(), ui.getShortcutPanel());
        infoButton = new DwellButton(PlayerLayout.infoButtonSize[0],
                PlayerLayout.infoButtonSize[1], 0f, 0f,
                ui.getThumbSize(), ui.getSelectFrame(), ui.getShortcutPanel());
        menuButton = new DwellButton(PlayerLayout.menuButtonSize[0],
                PlayerLayout.menuButtonSize[1], 0f, 0f,
                ui.getThumbSize(), ui.getAlphaFrame(), ui.getShortcutPanel());
        volumeButton = new DwellButton(PlayerLayout.volumeButtonSize[0],
                PlayerLayout.volumeButtonSize[1], 0f, 0f,
                ui.getThumbSize(), ui.getNoVideoShadow(), ui.getShortcutPanel());
        // prevButton and skipButton share one layout size and start on the same texture;
        // setTitleLine later gives each its own line.
        prevButton = new DwellButton(PlayerLayout.titleLineSize[0],
                PlayerLayout.titleLineSize[1], 0f, 0f,
                ui.getArrowSize(), buttonDText, ui.getShortcutPanel());
        skipButton = new DwellButton(PlayerLayout.titleLineSize[0],
                PlayerLayout.titleLineSize[1], 0f, 0f,
                ui.getArrowSize(), buttonDText, ui.getShortcutPanel());
        lockButton = new DwellButton(PlayerLayout.lockButtonSize[0],
                PlayerLayout.lockButtonSize[1], 0f, 0f,
                ui.getArrowSize(), ui.getVideoFormatErrorLabel(), ui.getShortcutPanel());

        // these buttons animate while the head ray rests on them
        repeatButton.setAnimate(true);
        shuffleButton.setAnimate(true);
        settingsButton.setAnimate(true);
    }

    public void draw(float[] vpMatrix){

        // Panel buttons are drawn without depth testing so scene geometry cannot hide them; the
        // hidden return path before the final glEnable leaves depth testing off.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST); // always on top

        // Most buttons take their alpha from settings.playbackSpeed every frame, overwriting
        // earlier values. playButton is instead forced to 1.5 further down, and the cursor button
        // multiplies it by the panel alpha.
        homeButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        volumeButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        prevButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        skipButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        stopButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        infoButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        backButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        nextButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        repeatButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        shuffleButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        settingsButton.setAlpha(PlayerActivity.settings.playbackSpeed);

        // draw buttons or nothing based on scale and alpha
        if (visible) {
            // Every button transform is rebuilt each frame starting from reset(): its own scale or
            // offset first, then the panel matrix. Placement therefore never accumulates, and
            // moving panelTransform moves the whole panel.
            homeButton.getTransform().reset();
            homeButton.getTransform().scale(1f,1.5f,1f);
            homeButton.getTransform().multiply(panelTransform.getMatrix());
            homeButton.draw(vpMatrix);
            cursorButton.setAlpha(alpha * PlayerActivity.settings.playbackSpeed);
            cursorButton.getTransform().reset();
            cursorButton.getTransform().multiply(panelTransform.getMatrix());
            cursorButton.draw(vpMatrix);
            // panel too small or too faint: only the menu button is drawn
            if (scale < 0.2f) {
                menuButton.getTransform().reset();
                menuButton.getTransform().multiply(panelTransform.getMatrix());
                menuButton.draw(vpMatrix);

                // Depth testing is turned back on before this early return so the rest of the
                // scene draws with it.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                return;
            }
            if (alpha < 0.02f) {
                menuButton.getTransform().reset();
                menuButton.getTransform().multiply(panelTransform.getMatrix());
                menuButton.draw(vpMatrix);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                return;
            }

            // The volume button is the only one placed at PlayerLayout.volumeButtonPosition, and
            // it is drawn before the title lines in every non-collapsed state.
            volumeButton.getTransform().reset();
            volumeButton.getTransform().translate(PlayerLayout.volumeButtonPosition[0],
                    PlayerLayout.volumeButtonPosition[1],PlayerLayout.volumeButtonPosition[2]);
            volumeButton.getTransform().multiply(panelTransform.getMatrix());
            volumeButton.draw(vpMatrix);

            // title lines are stacked downwards from -1.2
            float offset = -1.2f;
            prevButton.setScale(scale);
            prevButton.getTransform().reset();
            prevButton.getTransform().translate(0f,offset,0f);
            prevButton.getTransform().multiply(panelTransform.getMatrix());
            prevButton.draw(vpMatrix);
            // A second title line exists only when wrapText split the title; it sits 0.25 below
            // the first.
            if(wrapped) {
                offset -= 0.25f;
                skipButton.setScale(scale);
                skipButton.getTransform().reset();
                skipButton.getTransform().translate(0f, offset, 0f);
                skipButton.getTransform().multiply(panelTransform.getMatrix());
                skipButton.draw(vpMatrix);
            }
            // The stop button, which shows setButtonText's text, goes one 0.25 step below the last
            // title line: -1.45 with one line, -1.7 with two. It is skipped when frameWidth is 0.
            if(PlayerActivity.settings.frameWidth != 0) {
                stopButton.setScale(scale);
                stopButton.getTransform().reset();
                stopButton.getTransform().translate(0f, offset + -0.25f, 0f);
                stopButton.getTransform().multiply(panelTransform.getMatrix());
                stopButton.draw(vpMatrix);
            }
            infoButton.setScale(scale);
            infoButton.getTransform().reset();
            infoButton.getTransform().multiply(panelTransform.getMatrix());
            infoButton.draw(vpMatrix);

            // The lock button takes the option row's vertical position, and none of the option
            // buttons below are drawn.
            if(hidden){
                lockButton.getTransform().reset();
                lockButton.getTransform().translate(0f,
                        PlayerLayout.optionButtonPosition[1],
                        0f);
                lockButton.getTransform().multiply(panelTransform.getMatrix());
                lockButton.draw(vpMatrix);
                return;
            }else{
                // frameWidth 3 selects the layout with nextButton and shuffleButton; every other
                // value uses backButton, repeatButton and, for frameHeight other than 0 or 1,
                // settingsButton. These branches mirror the ones in update().
                if (PlayerActivity.settings.frameWidth == 3){
                    playButton.setScale(scale);
                    playButton.setAlpha(1.5f);
                    playButton.getTransform().reset();
                    // playButton and the text button share the same offset; with depth testing
                    // off, the text button drawn second lands on top of it.
                    playButton.getTransform().translate(-PlayerLayout.cursorButtonSize[0]/2f + .4f,
                            -PlayerLayout.cursorButtonSize[1]/2f + .15f, 0f);
                    playButton.getTransform().multiply(panelTransform.getMatrix());
                    playButton.draw(vpMatrix);
                    nextButton.setScale(scale);
                    nextButton.getTransform().reset();
                    nextButton.getTransform().translate(-PlayerLayout.cursorButtonSize[0]/2f + .4f,
                            -PlayerLayout.cursorButtonSize[1]/2f + .15f, 0f);
                    nextButton.getTransform().multiply(panelTransform.getMatrix());
                    nextButton.draw(vpMatrix);
                    // The panel scale is multiplied into whatever scale the button holds from
                    // update(): the dwell animation value, 1 outside a dwell, or 0.3 for a
                    // disabled repeat button.
                    shuffleButton.setScale(scale * shuffleButton.getScale());
                    shuffleButton.getTransform().reset();
                    shuffleButton.getTransform().translate(PlayerLayout.optionButtonPosition[0],
                            PlayerLayout.optionButtonPosition[1],
                            PlayerLayout.optionButtonPosition[2]);
                    shuffleButton.getTransform().multiply(panelTransform.getMatrix());
                    shuffleButton.draw(vpMatrix);
                }else{
                    playButton.setScale(scale);
                    playButton.setAlpha(1.5f);
                    playButton.getTransform().reset();
                    playButton.getTransform().translate(-PlayerLayout.cursorButtonSize[0]/2f + .4f,
                            -PlayerLayout.cursorButtonSize[1]/2f + .15f, 0f);
                    playButton.getTransform().multiply(panelTransform.getMatrix());
                    playButton.draw(vpMatrix);
                    backButton.setScale(scale);
                    backButton.getTransform().reset();
                    backButton.getTransform().translate(-PlayerLayout.cursorButtonSize[0]/2f + .4f,
                            -PlayerLayout.cursorButtonSize[1]/2f + .15f, 0f);
                    backButton.getTransform().multiply(panelTransform.getMatrix());
                    backButton.draw(vpMatrix);
                    repeatButton.setScale(scale * repeatButton.getScale());
                    repeatButton.getTransform().reset();
                    repeatButton.getTransform().translate(PlayerLayout.optionButtonPosition[0],
                            PlayerLayout.optionButtonPosition[1],
                            PlayerLayout.optionButtonPosition[2]);
                    repeatButton.getTransform().multiply(panelTransform.getMatrix());
                    repeatButton.draw(vpMatrix);
                    if (PlayerActivity.settings.frameHeight != 0 && PlayerActivity.settings.frameHeight != 1) {
                        settingsButton.setScale(scale * settingsButton.getScale());
                        settingsButton.getTransform().reset();
                        settingsButton.getTransform().translate(PlayerLayout.settingsButtonPosition[0],
                                PlayerLayout.settingsButtonPosition[1],
                                PlayerLayout.settingsButtonPosition[2]);
                        settingsButton.getTransform().multiply(panelTransform.getMatrix());
                        settingsButton.draw(vpMatrix);
                    }
                 }
            }
        }

        // reenable depth testing for rest of scene
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public void update(float[] headRay){

        // The cursor hit test runs before every gate, so isHit and getDistance stay current even
        // when nothing but the cursor could be drawn.
        hit = cursorButton.update(headRay);
        if(hit){
            distance = cursorButton.getHitBox().getResult()[2];
        }else{
            distance = 6f;
        }

        // These gates match draw(): nothing beyond the cursor is tested when the panel is
        // invisible, collapsed, faint or hidden.
        if(!visible){
            return;
        }

        if(scale < 0.2f){
            return;
        }
        if(alpha < 0.02f){
            return;
        }
        if(hidden){
            return;
        }

        // evaluate buttons active/highlight state
        activeA = false;
        // activeA is cleared on every update that gets this far, so it is true only on the frame a
        // button reaches ACTIVE; the click sound likewise plays once per activation.
        if (PlayerActivity.settings.frameWidth == 3) {

            shuffleButton.update(headRay);
            // INTERMEDIATE and ACTIVE both show the highlighted icon; only ACTIVE sets the flag
            // and plays the click.
            if(shuffleButton.getState() == PlaybackConfig.ActiveState.ACTIVE){
                activeA = true;
                shuffleButton.setTexture(ui.getChannelListIcon(true));
                ui.playClickSound();
            }else if(shuffleButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE){
                shuffleButton.setTexture(ui.getChannelListIcon(true));
            }else {
                // default state
                shuffleButton.setTexture(ui.getChannelListIcon(false));
            }
        }else {
            // With frameHeight non-zero, fileMissing false and no text present, the repeat button
            // is shown at scale 0.3 with animation off. It is not hit-tested then, so its dwell
            // count does not move.
            if (PlayerActivity.settings.frameHeight != 0 && !fileMissing && !hasText) {
                repeatButton.setAnimate(false);
                repeatButton.setScale(0.3f);
            } else {
                repeatButton.setAnimate(true);
                repeatButton.update(headRay);
                if(repeatButton.getState() == PlaybackConfig.ActiveState.ACTIVE){
                    activeA = true;
                    repeatButton.setTexture(ui.getPlayBtnIcon(true));
                    ui.playClickSound();
                }else if(repeatButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE){
                    repeatButton.setTexture(ui.getPlayBtnIcon(true));
                }else {
                    // default state
                    repeatButton.setTexture(ui.getPlayBtnIcon(false));
                }
            }

            // activeB is cleared only inside this branch, so under other layouts it keeps its last
            // value.
            if (PlayerActivity.settings.frameHeight != 0 && PlayerActivity.settings.frameHeight != 1) {
                activeB = false;
                // The settings button is live only when a subtitle is available and fileMissing is
                // false. Otherwise it shows icon 0 without animation and is not tested.
                if (PlayerActivity.settings.hasSubtitle && !fileMissing) {
                    settingsButton.setAnimate(true);
                    settingsButton.setScale(1f);
                    settingsButton.update(headRay);

                    if(settingsButton.getState() == PlaybackConfig.ActiveState.ACTIVE){
                        activeB = true;
                        settingsButton.setTexture(ui.getDownloadIcon(2));
                        ui.playClickSound();
                    }else if(settingsButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE){
                        settingsButton.setTexture(ui.getDownloadIcon(2));
                    }else {
                        // default state
                        settingsButton.setTexture(ui.getDownloadIcon(1));
                    }
                } else {
                    settingsButton.setAnimate(false);
                    settingsButton.setTexture(ui.getDownloadIcon(0));
                }

            }
        }
    }

    public Transform getTransform(){
        return panelTransform;
    }


    public boolean isHit(){
        return hit;
    }

    /**
     * distance to the cursor hit point, 6 when the cursor is not hit
     * @return
     */
    public float getDistance(){
        return distance;
    }

    public boolean isActiveA(){
        return activeA;
    }

    public boolean isActiveB(){
        return activeB;
    }

    public boolean isVisible(){
        return visible;
    }

    public void reset(){
        // Restores the textures assigned in the constructor, discarding cursor changes and the
        // text textures set by setTitleLine, setSubtitle, setValue and setButtonText.
        cursorButton.setTexture(cursor);

        backButton.setTexture(buttonAText);
        nextButton.setTexture(buttonBText);
        stopButton.setTexture(buttonCText);
        prevButton.setTexture(buttonDText);
        skipButton.setTexture(buttonDText);
    }

    public void setCursor(GlTexture texture){
        cursorButton.setTexture(texture);
    }

    public void setSelected(int selected){
        this.selected = selected;
    }

    public int getSelected(){
        return selected;
    }

    public void setScale(float scale){
        this.scale = scale;
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    public void setPendingText(String pendingText, boolean pendingInfo){
        // With pendingInfo true, fileMissing takes the result of licenseChecker.hasContents for
        // the text, or false for null text. With pendingInfo false, it is set true and the text is
        // not stored.
        if(pendingInfo){
            this.pendingText = pendingText;

            if(this.pendingText != null){
                fileMissing = licenseChecker.hasContents(this.pendingText);
            }else{
                fileMissing = false;
            }
        }else{
            fileMissing = true;
        }
    }

    public void setTextPresent(String text){
        // hasText is true only for a non-null, non-empty string.
        if(text == null){
            hasText = false;
        }else if(text.equals("")){
            hasText = false;
        }else{
            hasText = true;
        }
    }

    public void setTitleLine(String text){
        if(text == null){
            text = "";
        }

        // Titles wrap at 30 characters; wrapText fills textLines and sets wrapped, which both the
        // rendering below and draw() read.
        wrapText(text,30);

        textPaint.setColor(ui.getColorDefault());
        TextRenderer.updateTexture(line1Text,textLines[0], textPaint, line1Text.getWidth(), line1Text.getHeight(),0);
        prevButton.setTexture(line1Text);

        // Without a wrap, the second-line texture is left as it was; draw() skips skipButton in
        // that case, so old text is not shown.
        if(wrapped){
            TextRenderer.updateTexture(line2Text,textLines[1], textPaint, line2Text.getWidth(), line2Text.getHeight(),0);
            skipButton.setTexture(line2Text);
        }
    }

    public void setSubtitle(String text){
        if(text == null){
            text = "";
        }
        textPaint.setColor(ui.getColorDefault());
        // Renders into titleText and shows it on backButton, which draw() uses in every layout
        // except frameWidth 3.
        TextRenderer.updateTexture(titleText,text, textPaint, titleText.getWidth(), titleText.getHeight(),0);
        backButton.setTexture(titleText);
    }

    public void setValue(String text) {
        if(text == null){
            text = "";
        }

        textPaint.setColor(ui.getColorDefault());
        // Renders into subtitleText and shows it on nextButton, which is drawn only in the
        // frameWidth 3 layout.
        TextRenderer.updateTexture(subtitleText,text, textPaint, subtitleText.getWidth(), subtitleText.getHeight(),0);
        nextButton.setTexture(subtitleText);
    }

    public void setButtonText(String text) {
        if(text == null){
            text = "";
        }

        // Text is blue with the hardware decoder and lime otherwise. The paint is shared, so each
        // text setter sets its own colour before rendering.
        if(PlayerActivity.settings.useHardwareDecoder){
            textPaint.setColor(ui.getColorBlue());
        }else {
            textPaint.setColor(ui.getColorLime());
        }
        TextRenderer.updateTexture(valueText,text, textPaint, valueText.getWidth(), valueText.getHeight(),0);
        stopButton.setTexture(valueText);
    }

    public void wrapText(String text, int newLineChar){
        // Splits text into textLines at column newLineChar and sets wrapped. When no split
        // happens, textLines[1] stays empty and wrapped stays false.
        textLines[0] = text;
        textLines[1] = "";
        wrapped = false;

        // When frameWidth is 0, the text is handled as a file name: only a last dot beyond column
        // newLineChar can trigger a split, so a long name with no dot or an early dot stays on one
        // line. With 30, a 35-character base plus .mp4 gives the first 30 characters, then the
        // remaining 5 followed by .mp4.
        if(PlayerActivity.settings.frameWidth == 0){
            // wrap a file name, keeping its extension on the second line when it fits
            int extLen = text.lastIndexOf(".");
            if(extLen > newLineChar){
                String ext = text.substring(extLen);
                text = text.substring(0,extLen);

                if(text.length() > newLineChar){  // split to two lines
                    wrapped = true;
                    textLines[0] = text.substring(0, newLineChar);
                    textLines[1] = text.substring(newLineChar, extLen);

                    // A second line longer than newLineChar-1 is cut to that length plus an
                    // ellipsis and loses the extension.
                    if(textLines[1].length() > -1+newLineChar) {
                        textLines[1] = textLines[1].substring(0,-1+newLineChar) + " ...";
                    }else{
                        textLines[1] += ext;
                    }
                }
            }
        }else
        if(text.length() > newLineChar){  // split to two lines
            wrapped = true;
            textLines[0] = text.substring(0, newLineChar);
            textLines[1] = text.substring(newLineChar);

            if(textLines[1].length() > -1+newLineChar) {
                textLines[1] = textLines[1].substring(0,-1+newLineChar) + " ... ";
            }
        }
    }

}
