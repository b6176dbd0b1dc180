/*
 * Runs a gaze-driven VR control panel for the player: it builds a set of DwellButton widgets from
 * VrUiResources, feeds them the gaze position once per frame through update, and turns their
 * ACTIVE, INTERMEDIATE and INACTIVE states into textures, click sounds and writes to the static
 * AppSettings fields and PlayerActivity.settings flags. Button groups select projection mode,
 * stereo layout with its two swap toggles, an option slot, and a zoom value set by dragging a
 * slider knob. At the end of each update, applyModes recomputes which groups are locked from the
 * source type, projection mode and controlsLocked, so each update acts on the locks left by the
 * previous one. draw positions and renders the widgets with depth testing off, and it also places
 * undrawn hit areas that the next update tests. Any change made through the panel ends by setting
 * settings.applySettings to true.
 */
package net.peldevo.player.hud;

import android.opengl.GLES20;

import net.vr.config.AppSettings;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlaybackConfig.ActiveState;

public class ControlPanel2 {

	private DwellButton accelButton = null;
	private DwellButton brakeButton = null;
	private DwellButton boostButton = null;
	private DwellButton reverseButton = null;
	/**
	 * The two indicators react and are drawn only when AppSettings.stereoLayout equals lightIndexB
	 * (indicatorA) or lightIndexC (indicatorB).
	 */
	private DwellButton indicatorA = null;
	private DwellButton indicatorB = null;
	private DwellButton gearButton = null;
	private DwellButton handbrakeButton = null;
	private DwellButton lightButton = null;
	/**
	 * Slot button i writes AppSettings.optionMode = i when it fires, so the array index is the
	 * option value.
	 */
	private DwellButton[] slotButtons = new DwellButton[5];
	private DwellButton gaugeSprite = null;
	private DwellButton distanceBar = null;
	/**
	 * Together with distanceBar, progressBar, tachoDial and tachoNeedle this forms the zoom
	 * slider: speedometer is the knob, tachoDial the drawn track, tachoNeedle an undrawn hit area
	 * over the track whose hit result gives the knob position, progressBar the glow fill and
	 * distanceBar the value label.
	 */
	private DwellButton speedometer = null;
	private DwellButton progressBar = null;
	private DwellButton tachoDial = null;
	private DwellButton tachoNeedle = null;
	private DwellButton rightGauge = null;
	private DwellButton leftGauge = null;
	
	/**
	 * Text labels drawn beside the seven selection buttons; their size is driven only through
	 * setScale calls in update and the set*Buttons methods.
	 */
	private DwellButton steeringWheel = null;
	private DwellButton wheelLeft = null;
	private DwellButton wheelRight = null;
	private DwellButton wheelRear = null;
	private DwellButton leverA = null;
	private DwellButton leverB = null;
	private DwellButton leverC = null;
	
	/**
	 * Undrawn hit areas that draw places on the label positions, so gazing at a label counts as
	 * gazing at its button: hintA pairs with accelButton, hintB to hintD with brake, boost and
	 * reverse, and hintE to hintG with gear, handbrake and light.
	 */
	private DwellButton hintA = null;
	private DwellButton hintB = null;
	private DwellButton hintC = null;
	private DwellButton hintD = null;
	private DwellButton hintE = null;
	private DwellButton hintF = null;
	private DwellButton hintG = null;
	private DwellButton nitroGauge = null;

	/**
	 * Supplies every texture, widget size and the click sound; kept so update can swap between
	 * plain and highlighted icons each frame.
	 */
	private VrUiResources model = null;
	
	/**
	 * Only draw checks this flag; update keeps running and can still change settings while the
	 * panel is hidden.
	 */
	private boolean visible = true;
	/**
	 * speedUp is true while the knob is being dragged; wasSpeedUp stays true after a drag until
	 * update sees the release, so the release triggers apply exactly once.
	 */
	private boolean speedUp = false;
	/**
	 * Results of this frame's update calls on the knob (tachoActive) and the track (gearActive); a
	 * drag continues only while both are true.
	 */
	private boolean tachoActive = false;
	private boolean gearActive = false;
	private boolean wasSpeedUp = false;
	/**
	 * progress is the knob position as a fraction of the track, 0 at its left end and 1 at its
	 * right; lastProgress is the latest track hit and is copied into progress only while dragging.
	 */
	private float lastProgress = 0f;
	private float progress = 0f;

	/**
	 * Recomputed by applyModes at the end of every update; starting at true means the first update
	 * handles every group as locked.
	 */
	private boolean lockGear = true;
	private boolean lockSlots = true;
	private boolean lockLeft = true;
	private boolean lockRight = true;
	
	private float pressedScale = 1.2f;
	private float restScale = 1.0f;
	
	private float scaleA = 0;
	private float scaleB = 0;
	private float scaleC = 0;
	private float scaleD = 0;
	private float scaleE = 0;
	private float scaleF = 0;
	private float scaleG = 0;
	
	private float wheelScaleX = 1;
	private float wheelScaleY = 1;
	private float scaleU = 1;
	private float scaleV = 1;
	private float scaleW = 1;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	
	private float fullAlpha = 1;
	private float tinyEpsilon = 0.0001f;
	
	private float alphaA = 0;
	private float alphaB = 0;
	private float alphaC = 0;
	private float alphaD = 0;
	private float alphaE = 0;
	private float alphaF = 0;
	private float alphaG = 0;

	private float fadeA = 1;
	private float fadeB = 1;
	private float fadeC = 1;
	private float fadeD = 1;
	private float fadeE = 1;
	private float fadeF = 1;
	private float fadeG = 1;

	private float pressFade = 0.1f;
	private float releaseFade = 0.04f;
	private float pressSpeed = 0.4f;
	private float releaseSpeed = 0.4f;

	private float rateA = 1.f;
	private float rateB = 1.f;
	private float rateC = 1.f;
	private float rateD = 1.f;
	private float rateE = 1.f;
	private float rateF = 1.f;
	private float rateG = 1.f;
	private float rateH = 1.f;
	private float rateI = 1.f;
	private float rateJ = 1.f;
	private float rateK = 1.f;
	private float rateL = 1.f;
	private float rateM = 1.f;
	private float rateN = 1.f;
	
	/**
	 * The three left buttons write gearIndexA to C (0, 1, 2) into AppSettings.projectionMode, and
	 * the three right buttons write lightIndexA to C into AppSettings.stereoLayout; the INACTIVE
	 * branches compare against the same values to show which button is selected.
	 */
	private int gearIndexA = 0;
	private int gearIndexB = 1;
	private int gearIndexC = 2;
	private int lightIndexA = 0;
	private int lightIndexB = 1;
	private int lightIndexC = 2;
	
	/**
	 * Creates all widgets sharing the model's shortcut panel; positions are not set here but on
	 * every draw call from PlayerLayout.
	 */
	public ControlPanel2(VrUiResources model) {
		this.model = model;
		accelButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getListIcon(false), model.getShortcutPanel());
		brakeButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getMonoIcon(false), model.getShortcutPanel());
		boostButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getLeftIcon(false), model.getShortcutPanel());
		reverseButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getTopIcon(false), model.getShortcutPanel());
		indicatorA = new DwellButton(0.1f, 0.1f, 0f, 0f, model.getControllerSize(), model.getFormatLeftRIcon(false), model.getShortcutPanel());
		indicatorB = new DwellButton(0.1f, 0.1f, 0f, 0f, model.getControllerSize(), model.getFormatTopRIcon(false), model.getShortcutPanel());
		gearButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getFlatIcon(false), model.getShortcutPanel());
		handbrakeButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getIcon360(false), model.getShortcutPanel());
		lightButton = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getIcon180(false), model.getShortcutPanel());
		slotButtons[0] = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getScreenIconNor(0), model.getShortcutPanel());
		slotButtons[1] = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getScreenIconNor(1), model.getShortcutPanel());
		slotButtons[2] = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getScreenIconNor(2), model.getShortcutPanel());
		slotButtons[3] = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getScreenIconNor(3), model.getShortcutPanel());
		slotButtons[4] = new DwellButton(0.28f, 0.28f, 0f, 0f, model.getThumbSize(), model.getScreenIconNor(4), model.getShortcutPanel());
		steeringWheel = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getListText(), model.getShortcutPanel());
		wheelLeft = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getMonoText(), model.getShortcutPanel());
		wheelRight = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getLeftRightText(), model.getShortcutPanel());
		wheelRear = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getTopBottomText(), model.getShortcutPanel());
		leverA = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getFlatText(), model.getShortcutPanel());
		leverB = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getSphereText(), model.getShortcutPanel());
		leverC = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getHemisphereText(), model.getShortcutPanel());
		
		hintA = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getListText(), model.getShortcutPanel());
		hintB = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getMonoText(), model.getShortcutPanel());
		hintC = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getLeftRightText(), model.getShortcutPanel());
		hintD = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getTopBottomText(), model.getShortcutPanel());
		hintE = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getFlatText(), model.getShortcutPanel());
		hintF = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getSphereText(), model.getShortcutPanel());
		hintG = new DwellButton(0.28f, 0.28f, 0.20f, 0.40f, model.getVolumeSize(), model.getHemisphereText(), model.getShortcutPanel());
		
		nitroGauge = new DwellButton(PlayerLayout.nitroGaugeSize[0], PlayerLayout.nitroGaugeSize[1], 0f, 0f, model.getArrowSize(), model.getTitleTextHighlight(), model.getShortcutPanel());
		
		rightGauge = new DwellButton(PlayerLayout.gaugeIconSize[0], PlayerLayout.gaugeIconSize[1], 0f, 0f, model.getControllerSize(), model.getScaleMaxIcon(true), model.getShortcutPanel());
		leftGauge = new DwellButton(PlayerLayout.gaugeIconSize[0], PlayerLayout.gaugeIconSize[1], 0f, 0f, model.getControllerSize(), model.getScaleMinIcon(true), model.getShortcutPanel());
		gaugeSprite = new DwellButton(PlayerLayout.labelSize[0], PlayerLayout.labelSize[1], 0f, 0f, model.getVolumeSize(), model.getScreenSizeText(), model.getShortcutPanel());
		// The label width is the layout height-based width times the aspect ratio of the label
		// texture for 1/3, so the quad matches the proportions of the initial label.
		distanceBar = new DwellButton(PlayerLayout.speedLabelSize[0] * model.getSpeedLabel(0.33333334f).getAspectRatio(), PlayerLayout.speedLabelSize[1], 0f, 0f, model.getControllerSize(), model.getSpeedLabel(0.33333334f), model.getShortcutPanel());
		speedometer = new DwellButton(PlayerLayout.sliderKnobSize[0], PlayerLayout.sliderKnobSize[1], 0f, 0f, model.getControllerSize(), model.getControllerSizeIcon(false), model.getShortcutPanel());

		tachoDial = new DwellButton(PlayerLayout.sliderTrackSize[0], PlayerLayout.sliderTrackSize[1], 0f, 0f, model.getHeadtrackSize(), model.getBarSizeTrack(), model.getShortcutPanel());
		tachoNeedle = new DwellButton(PlayerLayout.sliderTrackSize[0], PlayerLayout.sliderTrackSize[1], 0f, 0f, model.getHeadtrackSize(), model.getBarSizeTrack(), model.getShortcutPanel());
		progressBar = new DwellButton(PlayerLayout.sliderTrackSize[0], PlayerLayout.sliderTrackSize[1] * 1.5f, 0f, 0f, model.getHeadtrackSize(), model.getBarSizeIcon(false), model.getShortcutPanel());
		// Starts the knob at one third of the track, matching the label created above; through the
		// zoom formula in update this stands for a zoom of 0.2 + 1/3 * 1.8 = 0.8.
		progress = 0.33333334f;

		// Only the clickable buttons animate at start; the INACTIVE branches in update later turn
		// animation off for the selected button of each group and back on for the others.
		accelButton.setAnimate(true);
		gearButton.setAnimate(true);
		handbrakeButton.setAnimate(true);
		lightButton.setAnimate(true);
		brakeButton.setAnimate(true);
		boostButton.setAnimate(true);
		reverseButton.setAnimate(true);
		indicatorA.setAnimate(true);
		indicatorB.setAnimate(true);
		for(int i=0;i<5;i++){slotButtons[i].setAnimate(true);}
		
		speedometer.setHoldFrames(36);
		speedometer.setReleaseFrames(36);
	}
	
	/**
	 * Called once per frame with the gaze position: updates every interactive widget, handles the
	 * accelerator, slider, left, right and slot groups in that order, then calls applyModes and
	 * raises applySettings if anything fired.
	 */
	public void update(float[] pos){
		
		//dynamically scale vr pushbuttons
		if(accelButton.update(pos)||hintA.update(pos)){
			scaleA = pressedScale;
			alphaA = fullAlpha;
			rateH = pressSpeed;
			rateA = pressFade;
		}else{
			scaleA = restScale;
			alphaA = tinyEpsilon;
			rateH = releaseSpeed;
			rateA = releaseFade;
		}
		if(gearButton.update(pos)||hintE.update(pos)){
			scaleE = pressedScale;
			alphaE = fullAlpha;
			rateL = pressSpeed;
			rateE = pressFade;
		}else{
			scaleE = restScale;
			alphaE = tinyEpsilon;
			rateL = releaseSpeed;
			rateE = releaseFade;
		}
		if(handbrakeButton.update(pos)||hintF.update(pos)){
			scaleF = pressedScale;
			alphaF = fullAlpha;
			rateM = pressSpeed;
			rateF = pressFade;
		}else{
			scaleF = restScale;
			alphaF = tinyEpsilon;
			rateM = releaseSpeed;
			rateF = releaseFade;
		}
		if (lightButton.update(pos)||hintG.update(pos)){
			scaleG = pressedScale;
			alphaG = fullAlpha;
			rateN = pressSpeed;
			rateG = pressFade;
		}else{
			scaleG = restScale;
			alphaG = tinyEpsilon;
			rateN = releaseSpeed;
			rateG = releaseFade;
		}
		if(brakeButton.update(pos)||hintB.update(pos)){
			scaleB = pressedScale;
			alphaB = fullAlpha;
			rateI = pressSpeed;
			rateB = pressFade;
		}else{
			scaleB = restScale;
			alphaB = tinyEpsilon;
			rateI = releaseSpeed;
			rateB = releaseFade;
		}
		if(boostButton.update(pos)||hintC.update(pos)){
			scaleC = pressedScale;
			alphaC = fullAlpha;
			rateJ = pressSpeed;
			rateC = pressFade;
		}else{
			scaleC = restScale;
			alphaC = tinyEpsilon;
			rateJ = releaseSpeed;
			rateC = releaseFade;
		}
		if(reverseButton.update(pos)||hintD.update(pos)){
			scaleD = pressedScale;
			alphaD = fullAlpha;
			rateK = pressSpeed;
			rateD = pressFade;
		}else{
			scaleD = restScale;
			alphaD = tinyEpsilon;
			rateK = releaseSpeed;
			rateD = releaseFade;
		}
		steeringWheel.setScale(fadeA);
		leverA.setScale(fadeE);
		leverB.setScale(fadeF);
		leverC.setScale(fadeG);
		wheelLeft.setScale(fadeB);
		wheelRight.setScale(fadeC);
		wheelRear.setScale(fadeD);
		
		// These widgets must be updated before their getState calls further down so the states
		// reflect this frame's gaze.
		indicatorA.update(pos);
		indicatorB.update(pos);
		
		for(int i=0;i<5;i++){
			slotButtons[i].update(pos);
		}
		
		nitroGauge.update(pos);
		
		// The knob and track results are kept in fields because the drag logic and hit box
		// resizing below both need them.
		tachoActive = speedometer.update(pos);
		gearActive = tachoDial.update(pos);
		// hasVideoTrack is cleared every frame and set again only on a frame where the accelerator
		// is ACTIVE. Readers therefore see it true for single frames, not for as long as the gaze
		// rests on the button.
		PlayerActivity.settings.hasVideoTrack = false;
		
		boolean apply = false;
		
		// With trace on, the accelerator is shrunk to 0.3 and stops animating, and none of its
		// states are read, so it cannot set hasVideoTrack.
		if(!PlayerActivity.settings.trace){
			accelButton.setAnimate(true);
			// ACTIVE keeps the plain icon while INTERMEDIATE shows the highlighted one, so the
			// highlight appears only during the dwell and drops back as the button fires.
			if(accelButton.getState() == ActiveState.ACTIVE){
				PlayerActivity.settings.hasVideoTrack = true;
				accelButton.setTexture(model.getListIcon(false));
				model.playClickSound();
			}else if(accelButton.getState() == ActiveState.INTERMEDIATE){
				accelButton.setTexture(model.getListIcon(true));
			}else if(accelButton.getState() == ActiveState.INACTIVE){
				accelButton.setTexture(model.getListIcon(false));
			}
		}else{
			accelButton.setAnimate(false);
			accelButton.setScale(0.3f);
		}
		
		// The slider is handled only when unlocked; while locked, progress and zoom keep their
		// last values and the knob is not drawn.
		if(!lockGear){
			
			//remember where the slider track was touched
			if(tachoNeedle.update(pos)){
				lastProgress = tachoNeedle.getHitBox().getResult()[0];
			}
			//set value on initial press
			if(speedometer.getState() == ActiveState.ACTIVE){
				speedUp = true;
				wasSpeedUp = true;
			}else if(!tachoActive || !gearActive){
				speedUp = false;
			}
			
			if(speedUp){					
				progress = lastProgress;
			}
			
			// While the knob is hit, all three hit boxes grow to the larger slider hit size, with
			// the track one wider by a full hit width, so the gaze can move along the track
			// without dropping the drag; resetSize restores them once the knob is no longer hit.
			if(tachoActive){
				speedometer.getHitBox().setSize(PlayerLayout.sliderHitSize[0], PlayerLayout.sliderHitSize[1]);
				tachoDial.getHitBox().setSize(PlayerLayout.sliderTrackSize[0]+PlayerLayout.sliderHitSize[0], PlayerLayout.sliderHitSize[1]);
				tachoNeedle.getHitBox().setSize(PlayerLayout.sliderTrackSize[0], PlayerLayout.sliderHitSize[1]);
			}else{
				speedometer.getHitBox().resetSize();
				tachoDial.getHitBox().resetSize();
				tachoNeedle.getHitBox().resetSize();
			}
			
			// The knob pulses only while it is idle and stops pulsing during a drag.
			if(speedUp){
				speedometer.setPulse(false);			
			}else{
				speedometer.setPulse(true);
			}
			
			// Maps the 0 to 1 knob position linearly onto zoom 0.2 to 2.0, e.g. progress 0.5 gives
			// 0.2 + 0.9 = 1.1; the glow and label follow the same value so all three stay in step.
			if(speedUp){
				AppSettings.zoom = 0.2f + (progress * 1.8f);
				progressBar.setGlow(progress);
				distanceBar.setTexture(model.getSpeedLabel(progress));
			}
			
			// Zoom changes apply on the frame the drag ends rather than on every drag frame;
			// wasSpeedUp is cleared here so the release fires only once.
			if(!speedUp && wasSpeedUp){
				wasSpeedUp = false;
				apply = true;
			}
		}
		
		// While locked, the three projection buttons are forced back to plain icons each frame so
		// no selection highlight remains.
		if(lockLeft){
			gearButton.setTexture(model.getFlatIcon(false));
			handbrakeButton.setTexture(model.getIcon360(false));
			lightButton.setTexture(model.getIcon180(false));
		}else{
			
			// The three blocks work as a radio group: whichever button fires writes its index to
			// projectionMode, clears autoGear and requests apply; if several fire on one frame,
			// the later block wins.
			if(gearButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.projectionMode = gearIndexA;
				PlayerActivity.settings.autoGear = false;
				gearButton.setTexture(model.getFlatIcon(true));
				model.playClickSound();
				apply = true;
			}else if(gearButton.getState() == ActiveState.INTERMEDIATE){
				
				gearButton.setTexture(model.getFlatIcon(true));
			}else if(gearButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.projectionMode == gearIndexA){
					gearButton.setTexture(model.getFlatIcon(true));
					gearButton.setAnimate(false);
				}else{
					gearButton.setTexture(model.getFlatIcon(false));
					gearButton.setAnimate(true);
				}
			}
			
			if(handbrakeButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.projectionMode = gearIndexB;
				PlayerActivity.settings.autoGear = false;
				handbrakeButton.setTexture(model.getIcon360(true));
				model.playClickSound();
				apply = true;
			}else if(handbrakeButton.getState() == ActiveState.INTERMEDIATE){
				
				handbrakeButton.setTexture(model.getIcon360(true));
			}else if(handbrakeButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.projectionMode == gearIndexB){
					handbrakeButton.setTexture(model.getIcon360(true));
					handbrakeButton.setAnimate(false);
				}else{
					handbrakeButton.setTexture(model.getIcon360(false));
					handbrakeButton.setAnimate(true);
				}
			}
			
			if(lightButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.projectionMode = gearIndexC;
				PlayerActivity.settings.autoGear = false;
				lightButton.setTexture(model.getIcon180(true));
				model.playClickSound();
				apply = true;
			}else if(lightButton.getState() == ActiveState.INTERMEDIATE){
				
				lightButton.setTexture(model.getIcon180(true));
			}else if(lightButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.projectionMode == gearIndexC){
					lightButton.setTexture(model.getIcon180(true));
					lightButton.setAnimate(false);
				}else{
					lightButton.setTexture(model.getIcon180(false));
					lightButton.setAnimate(true);
				}
			}
		}
		
		// While locked, all five right-side buttons including both indicators are shown with plain
		// icons.
		if(lockRight){
			brakeButton.setTexture(model.getMonoIcon(false));
			boostButton.setTexture(model.getLeftIcon(false));
			reverseButton.setTexture(model.getTopIcon(false));
			indicatorA.setTexture(model.getFormatLeftRIcon(false));
			indicatorB.setTexture(model.getFormatTopRIcon(false));
		}else{
			
			// Same radio pattern as the projection buttons, applied to stereoLayout; autoGear is
			// not touched here.
			if(brakeButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.stereoLayout = lightIndexA;
				brakeButton.setTexture(model.getMonoIcon(true));
				model.playClickSound();
				apply = true;
			}else if(brakeButton.getState() == ActiveState.INTERMEDIATE){
				
				brakeButton.setTexture(model.getMonoIcon(true));
			}else if(brakeButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.stereoLayout == lightIndexA){
					brakeButton.setTexture(model.getMonoIcon(true));
					brakeButton.setAnimate(false);
				}else{
					brakeButton.setTexture(model.getMonoIcon(false));
					brakeButton.setAnimate(true);
				}
			}
			
			if(boostButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.stereoLayout = lightIndexB;
				boostButton.setTexture(model.getLeftIcon(true));
				model.playClickSound();
				apply = true;
			}else if(boostButton.getState() == ActiveState.INTERMEDIATE){
				
				boostButton.setTexture(model.getLeftIcon(true));
			}else if(boostButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.stereoLayout == lightIndexB){
					boostButton.setTexture(model.getLeftIcon(true));
					boostButton.setAnimate(false);
				}else{
					boostButton.setTexture(model.getLeftIcon(false));
					boostButton.setAnimate(true);
				}
			}
			
			if(reverseButton.getState() == ActiveState.ACTIVE){
				
				AppSettings.stereoLayout = lightIndexC;
				reverseButton.setTexture(model.getTopIcon(true));
				model.playClickSound();
				apply = true;
			}else if(reverseButton.getState() == ActiveState.INTERMEDIATE){
				
				reverseButton.setTexture(model.getTopIcon(true));
			}else if(reverseButton.getState() == ActiveState.INACTIVE){
				
				if(AppSettings.stereoLayout == lightIndexC){
					reverseButton.setTexture(model.getTopIcon(true));
					reverseButton.setAnimate(false);
				}else{
					reverseButton.setTexture(model.getTopIcon(false));
					reverseButton.setAnimate(true);
				}
			}
			
			// Runs after the layout buttons, so an indicator becomes usable on the same frame its
			// layout is chosen.
			if(AppSettings.stereoLayout == lightIndexB){
				if(indicatorA.getState() == ActiveState.ACTIVE){
					
					// Each ACTIVE state flips the swap flag, and the icon is set from the new
					// value so highlighted means swapped.
					AppSettings.sideBySideSwapped = !AppSettings.sideBySideSwapped;
					if(AppSettings.sideBySideSwapped){
						indicatorA.setTexture(model.getFormatLeftRIcon(true));
					}else{
						indicatorA.setTexture(model.getFormatLeftRIcon(false));
					}
					model.playClickSound();
					apply = true;
				}else if(indicatorA.getState() == ActiveState.INTERMEDIATE){
					
					indicatorA.setTexture(model.getFormatLeftRIcon(true));
				}else if(indicatorA.getState() == ActiveState.INACTIVE){
					
					if(AppSettings.sideBySideSwapped){
						indicatorA.setTexture(model.getFormatLeftRIcon(true));
					}else{
						indicatorA.setTexture(model.getFormatLeftRIcon(false));
					}
				}
			}
			
			if(AppSettings.stereoLayout == lightIndexC){
				if(indicatorB.getState() == ActiveState.ACTIVE){
					
					AppSettings.topBottomSwapped = !AppSettings.topBottomSwapped;
					if(AppSettings.topBottomSwapped){
						indicatorB.setTexture(model.getFormatTopRIcon(true));
					}else{
						indicatorB.setTexture(model.getFormatTopRIcon(false));
					}
					model.playClickSound();
					apply = true;
				}else if(indicatorB.getState() == ActiveState.INTERMEDIATE){
					
					indicatorB.setTexture(model.getFormatTopRIcon(true));
				}else if(indicatorB.getState() == ActiveState.INACTIVE){
					
					if(AppSettings.topBottomSwapped){
						indicatorB.setTexture(model.getFormatTopRIcon(true));
					}else{
						indicatorB.setTexture(model.getFormatTopRIcon(false));
					}
				}
			}
		}
		
		// While locked, every slot shows its plain icon, including the one matching optionMode.
		if(lockSlots){
			for(int i=0;i<5;i++){slotButtons[i].setTexture(model.getScreenIconNor(i));}
		}else{
			for(int i=0;i<5;i++){
				
				// Same radio pattern for the five slots, with the index itself as the value stored
				// in optionMode.
				if(slotButtons[i].getState() == ActiveState.ACTIVE){
					
					AppSettings.optionMode = i;
					slotButtons[i].setTexture(model.getScreenIconSel(i));
					model.playClickSound();
					apply = true;
				}else if(slotButtons[i].getState() == ActiveState.INTERMEDIATE){
					
					slotButtons[i].setTexture(model.getScreenIconSel(i));
				}else if(slotButtons[i].getState() == ActiveState.INACTIVE){
					
					if(AppSettings.optionMode == i){
						slotButtons[i].setTexture(model.getScreenIconSel(i));
						slotButtons[i].setAnimate(false);
					}else{
						slotButtons[i].setTexture(model.getScreenIconNor(i));
						slotButtons[i].setAnimate(true);
					}
				}
			}
		}
		
		// Recomputes the lock flags after this frame's settings writes, so a projection change
		// made above locks or unlocks groups for the next update and draw.
		applyModes();
		
		// Only ever sets the flag to true; a frame with no change leaves it as it was.
		if(apply){PlayerActivity.settings.applySettings = true;}
	}

	/**
	 * Draws the panel with the given camera matrix; each widget's transform is rebuilt from
	 * scratch every call by resetting it, scaling by 2 and translating to its PlayerLayout
	 * position.
	 */
	public void draw(float[] camera){
		if(!visible){return;}
		
		// With depth testing off, the panel is drawn over the scene regardless of depth, and
		// widgets drawn later cover earlier ones; the matching glEnable at the end restores the
		// state for the rest of the frame.
		GLES20.glDisable (GLES20.GL_DEPTH_TEST);
		
		accelButton.getTransform().reset();
		accelButton.getTransform().scale(2f, 2f, 2f);
		accelButton.getTransform().translate(PlayerLayout.accelButtonPos[0], PlayerLayout.accelButtonPos[1], PlayerLayout.accelButtonPos[2]);
		accelButton.draw(camera);
		
		brakeButton.getTransform().reset();
		brakeButton.getTransform().scale(2f, 2f, 2f);
		brakeButton.getTransform().translate(PlayerLayout.brakeButtonPos[0], PlayerLayout.brakeButtonPos[1], PlayerLayout.brakeButtonPos[2]);
		brakeButton.draw(camera);
		
		boostButton.getTransform().reset();
		boostButton.getTransform().scale(2f, 2f, 2f);
		boostButton.getTransform().translate(PlayerLayout.boostButtonPos[0], PlayerLayout.boostButtonPos[1], PlayerLayout.boostButtonPos[2]);
		boostButton.draw(camera);
		
		reverseButton.getTransform().reset();
		reverseButton.getTransform().scale(2f, 2f, 2f);
		reverseButton.getTransform().translate(PlayerLayout.reverseButtonPos[0], PlayerLayout.reverseButtonPos[1], PlayerLayout.reverseButtonPos[2]);
		reverseButton.draw(camera);
		
		// Each indicator is drawn only for its own layout, matching the conditions under which
		// update reacts to it.
		if(AppSettings.stereoLayout == lightIndexB){
			indicatorA.getTransform().reset();
			indicatorA.getTransform().scale(2f, 2f, 2f);
			indicatorA.getTransform().translate(PlayerLayout.indicatorAPos[0], PlayerLayout.indicatorAPos[1], PlayerLayout.indicatorAPos[2]);
			indicatorA.draw(camera);
		}
		
		if(AppSettings.stereoLayout == lightIndexC){
			indicatorB.getTransform().reset();
			indicatorB.getTransform().scale(2f, 2f, 2f);
			indicatorB.getTransform().translate(PlayerLayout.indicatorBPos [0], PlayerLayout.indicatorBPos [1], PlayerLayout.indicatorBPos[2]);
			indicatorB.draw(camera);
		}
		
		gearButton.getTransform().reset();
		gearButton.getTransform().scale(2f, 2f, 2f);
		gearButton.getTransform().translate(PlayerLayout.gearButtonPos[0], PlayerLayout.gearButtonPos[1], PlayerLayout.gearButtonPos[2]);
		gearButton.draw(camera);
		
		handbrakeButton.getTransform().reset();
		handbrakeButton.getTransform().scale(2f, 2f, 2f);
		handbrakeButton.getTransform().translate(PlayerLayout.handbrakeButtonPos[0], PlayerLayout.handbrakeButtonPos[1], PlayerLayout.handbrakeButtonPos[2]);
		handbrakeButton.draw(camera);
		
		lightButton.getTransform().reset();
		lightButton.getTransform().scale(2f, 2f, 2f);
		lightButton.getTransform().translate(PlayerLayout.lightButtonPos[0], PlayerLayout.lightButtonPos[1], PlayerLayout.lightButtonPos[2]);
		lightButton.draw(camera);
		
		slotButtons[0].getTransform().reset();
		slotButtons[0].getTransform().scale(2f, 2f, 2f);
		slotButtons[0].getTransform().translate(PlayerLayout.slotButton0Pos[0], PlayerLayout.slotButton0Pos[1], PlayerLayout.slotButton0Pos[2]);
		slotButtons[0].draw(camera);
		
		slotButtons[1].getTransform().reset();
		slotButtons[1].getTransform().scale(2f, 2f, 2f);
		slotButtons[1].getTransform().translate(PlayerLayout.slotButton1Pos[0], PlayerLayout.slotButton1Pos[1], PlayerLayout.slotButton1Pos[2]);
		slotButtons[1].draw(camera);
		
		slotButtons[2].getTransform().reset();
		slotButtons[2].getTransform().scale(2f, 2f, 2f);
		slotButtons[2].getTransform().translate(PlayerLayout.slotButton2Pos[0], PlayerLayout.slotButton2Pos[1], PlayerLayout.slotButton2Pos[2]);
		slotButtons[2].draw(camera);
		
		slotButtons[3].getTransform().reset();
		slotButtons[3].getTransform().scale(2f, 2f, 2f);
		slotButtons[3].getTransform().translate(PlayerLayout.slotButton3Pos[0], PlayerLayout.slotButton3Pos[1], PlayerLayout.slotButton3Pos[2]);
		slotButtons[3].draw(camera);
		
		slotButtons[4].getTransform().reset();
		slotButtons[4].getTransform().scale(2f, 2f, 2f);
		slotButtons[4].getTransform().translate(PlayerLayout.slotButton4Pos[0], PlayerLayout.slotButton4Pos[1], PlayerLayout.slotButton4Pos[2]);
		slotButtons[4].draw(camera);
		
		steeringWheel.getTransform().reset();
		steeringWheel.getTransform().scale(2f, 2f, 2f);
		steeringWheel.getTransform().translate(PlayerLayout.steeringWheelPos[0], PlayerLayout.steeringWheelPos[1], PlayerLayout.steeringWheelPos[2]);
		steeringWheel.getTransform().scale(wheelScaleX, wheelScaleX, 1);
		steeringWheel.draw(camera);
		
		leverA.getTransform().reset();
		leverA.getTransform().scale(2f, 2f, 2f);
		leverA.getTransform().translate(PlayerLayout.leverAPos[0], PlayerLayout.leverAPos[1], PlayerLayout.leverAPos[2]);
		leverA.getTransform().scale(scaleW, scaleW, 1);
		leverA.draw(camera);
		
		leverB.getTransform().reset();
		leverB.getTransform().scale(2f, 2f, 2f);
		leverB.getTransform().translate(PlayerLayout.leverBPos[0], PlayerLayout.leverBPos[1], PlayerLayout.leverBPos[2]);
		leverB.getTransform().scale(scaleX, scaleX, 1);
		leverB.draw(camera);
		
		leverC.getTransform().reset();
		leverC.getTransform().scale(2f, 2f, 2f);
		leverC.getTransform().translate(PlayerLayout.leverCPos[0], PlayerLayout.leverCPos[1], PlayerLayout.leverCPos[2]);
		leverC.getTransform().scale(scaleY, scaleY, 1);
		leverC.draw(camera);
		
		wheelLeft.getTransform().reset();
		wheelLeft.getTransform().scale(2f, 2f, 2f);
		wheelLeft.getTransform().translate(PlayerLayout.wheelLeftPos[0], PlayerLayout.wheelLeftPos[1], PlayerLayout.wheelLeftPos[2]);
		wheelLeft.getTransform().scale(wheelScaleY, wheelScaleY, 1);
		wheelLeft.draw(camera);
		
		wheelRight.getTransform().reset();
		wheelRight.getTransform().scale(2f, 2f, 2f);
		wheelRight.getTransform().translate(PlayerLayout.wheelRightPos[0], PlayerLayout.wheelRightPos[1], PlayerLayout.wheelRightPos[2]);
		wheelRight.getTransform().scale(scaleU, scaleU, 1);
		wheelRight.draw(camera);
		
		wheelRear.getTransform().reset();
		wheelRear.getTransform().scale(2f, 2f, 2f);
		wheelRear.getTransform().translate(PlayerLayout.wheelRearPos[0], PlayerLayout.wheelRearPos[1], PlayerLayout.wheelRearPos[2]);
		wheelRear.getTransform().scale(scaleV, scaleV, 1);
		wheelRear.draw(camera);
		
		hintA.getTransform().reset(); //hit areas of the labels are positioned but not drawn
		hintA.getTransform().scale(2f, 2f, 2f);
		// The hints take the label positions, so moving a label in PlayerLayout moves its hit area
		// too; update tests them against the transforms left by the previous draw.
		hintA.getTransform().translate(PlayerLayout.steeringWheelPos[0], PlayerLayout.steeringWheelPos[1], PlayerLayout.steeringWheelPos[2]);
		hintE.getTransform().reset();
		hintE.getTransform().scale(2f, 2f, 2f);
		hintE.getTransform().translate(PlayerLayout.leverAPos[0], PlayerLayout.leverAPos[1], PlayerLayout.leverAPos[2]);
		hintF.getTransform().reset();
		hintF.getTransform().scale(2f, 2f, 2f);
		hintF.getTransform().translate(PlayerLayout.leverBPos[0], PlayerLayout.leverBPos[1], PlayerLayout.leverBPos[2]);
		hintG.getTransform().reset();
		hintG.getTransform().scale(2f, 2f, 2f);
		hintG.getTransform().translate(PlayerLayout.leverCPos[0], PlayerLayout.leverCPos[1], PlayerLayout.leverCPos[2]);
		hintB.getTransform().reset();
		hintB.getTransform().scale(2f, 2f, 2f);
		hintB.getTransform().translate(PlayerLayout.wheelLeftPos[0], PlayerLayout.wheelLeftPos[1], PlayerLayout.wheelLeftPos[2]);
		hintC.getTransform().reset();
		hintC.getTransform().scale(2f, 2f, 2f);
		hintC.getTransform().translate(PlayerLayout.wheelRightPos[0], PlayerLayout.wheelRightPos[1], PlayerLayout.wheelRightPos[2]);
		hintD.getTransform().reset();
		hintD.getTransform().scale(2f, 2f, 2f);
		hintD.getTransform().translate(PlayerLayout.wheelRearPos[0], PlayerLayout.wheelRearPos[1], PlayerLayout.wheelRearPos[2]);
		
		rightGauge.getTransform().reset();
		rightGauge.getTransform().scale(2f, 2f, 2f);
		rightGauge.getTransform().translate(PlayerLayout.rightGaugePos[0], PlayerLayout.rightGaugePos[1], PlayerLayout.rightGaugePos[2]);
		rightGauge.draw(camera);
		
		leftGauge.getTransform().reset();
		leftGauge.getTransform().scale(2f, 2f, 2f);
		leftGauge.getTransform().translate(PlayerLayout.leftGaugePos[0], PlayerLayout.leftGaugePos[1], PlayerLayout.leftGaugePos[2]);
		leftGauge.draw(camera);
		
		tachoDial.getTransform().reset();
		tachoDial.getTransform().scale(2f, 2f, 2f);
		tachoDial.getTransform().translate(PlayerLayout.sliderPos[0], PlayerLayout.sliderPos[1], PlayerLayout.sliderPos[2]);
		tachoDial.draw(camera);
		
		// The track hit area is positioned on the drawn track but never drawn itself; update reads
		// its hit result as the knob position.
		tachoNeedle.getTransform().reset();
		tachoNeedle.getTransform().scale(2f, 2f, 2f);
		tachoNeedle.getTransform().translate(PlayerLayout.sliderPos[0], PlayerLayout.sliderPos[1], PlayerLayout.sliderPos[2]);
		
		// The glow, knob and label are shown only while the slider is unlocked, matching the guard
		// in update.
		if(!lockGear){
			progressBar.getTransform().reset();
			progressBar.getTransform().scale(2f, 2f, 2f);
			progressBar.getTransform().translate(PlayerLayout.sliderPos[0], PlayerLayout.sliderPos[1], PlayerLayout.sliderPos[2]);
			progressBar.draw(camera);
			
			speedometer.getTransform().reset();
			speedometer.getTransform().scale(2f, 2f, 2f);
			// Shifts the knob along the track before moving to the slider position: progress 0
			// sits half a track width left of centre, 0.5 at the centre, and the initial 1/3 sits
			// 1/6 of the track width left of centre.
			speedometer.getTransform().translate((progress - 0.5f) * PlayerLayout.sliderTrackSize[0], 0f, 0f);
			speedometer.getTransform().translate(PlayerLayout.sliderPos[0], PlayerLayout.sliderPos[1], PlayerLayout.sliderPos[2]);
			if(speedUp){
				// The 1.5 enlargement is applied last, so it grows the knob in place while it is
				// being dragged.
				speedometer.getTransform().scale(1.5f, 1.5f, 1f);
			}
			speedometer.draw(camera);
			
			distanceBar.getTransform().reset();
			distanceBar.getTransform().scale(2f, 2f, 2f);
			// Uses the same horizontal offset as the knob so the value label follows it, set 0.1
			// lower.
			distanceBar.getTransform().translate((progress - 0.5f) * PlayerLayout.sliderTrackSize[0], -0.1f, 0f);
			distanceBar.getTransform().translate(PlayerLayout.sliderPos[0], PlayerLayout.sliderPos[1], PlayerLayout.sliderPos[2]);
			distanceBar.draw(camera);
		}
		
		gaugeSprite.getTransform().reset();
		gaugeSprite.getTransform().scale(2f, 2f, 2f);
		gaugeSprite.getTransform().translate(PlayerLayout.gaugeSpritePos[0], PlayerLayout.gaugeSpritePos[1], PlayerLayout.gaugeSpritePos[2]);
		gaugeSprite.draw(camera);
		
		nitroGauge.getTransform().reset();
		nitroGauge.getTransform().scale(2f, 2f, 2f);
		nitroGauge.getTransform().translate(PlayerLayout.nitroGaugePos[0], PlayerLayout.nitroGaugePos[1], PlayerLayout.nitroGaugePos[2]);
		nitroGauge.draw(camera);
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
	
	/**
	 * Shows or hides the panel in draw only; update continues to handle input.
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
	}

	/**
	 * Sets the knob from a zoom value without writing AppSettings.zoom, e.g. 1.1 gives (1.1 - 0.2)
	 * / 1.8 = 0.5; values outside 0.2 to 2.0 give positions outside 0 to 1, which are not clamped.
	 */
	public void setProgress(float percent) {
		//maps 0.2..2.0 back to the 0..1 slider position
		progress = (percent - 0.2f) / 1.8f;
		progressBar.setGlow(progress);
		distanceBar.setTexture(model.getSpeedLabel(progress));
	}
	
	/**
	 * True only during a knob drag, from the frame the knob fires until the gaze leaves the knob
	 * or the track.
	 */
	public boolean isSpeedUp() {
		return speedUp;
	}

	/**
	 * Resets all four locks to true and then unlocks them again, so the result depends only on
	 * current settings and not on earlier calls.
	 */
	public void applyModes() {
		lockGear = true;
		lockSlots = true;
		lockLeft = true;
		lockRight = true;
		
		// Both source types unlock all four groups and then apply the same projection rule.
		if(PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.LOCAL){
			lockGear = false;
			lockSlots = false;
			lockLeft = false;
			lockRight = false;
			
			// Projection modes 1 and 2 (gearIndexB or gearIndexC) keep the slots and zoom slider
			// locked, e.g. picking the handbrake button locks them on the next frame.
			if(AppSettings.projectionMode == gearIndexB || AppSettings.projectionMode == gearIndexC){
				lockSlots = true;
				lockGear = true;
			}
			
		}else{
			lockGear = false;
			lockSlots = false;
			lockLeft = false;
			lockRight = false;
			
			if(AppSettings.projectionMode == gearIndexB || AppSettings.projectionMode == gearIndexC){
				lockSlots = true;
				lockGear = true;
			}
		}
		
		// controlsLocked overrides every rule above and locks all four groups.
		if(AppSettings.controlsLocked){
			lockGear = true;
			lockSlots = true;
			lockLeft = true;
			lockRight = true;
		}
		
		// Calls the show/hide helpers every frame, so the scales they set are reapplied even when
		// the locks did not change.
		if(lockGear){
			setGauges(true);
		}else{
			setGauges(false);
		}
		
		if(lockSlots){
			setSlotButtons(true);
		}else{
			setSlotButtons(false);
		}
		
		if(lockLeft){
			setGearButtons(true);
		}else{
			setGearButtons(false);
		}
		
		if(lockRight){
			setLightButtons(true);
		}else{
			setLightButtons(false);
		}
	}
	
	/**
	 * Hiding shrinks the three projection buttons and their labels to 0.3 and stops their
	 * animation; showing restores only the labels, and the buttons' icons and animation are set
	 * again by update's INACTIVE branches.
	 */
	public void setGearButtons(boolean hide){
		if(hide){
			gearButton.setAnimate(false);
			handbrakeButton.setAnimate(false);
			lightButton.setAnimate(false);
			
			gearButton.setScale(0.3f);
			handbrakeButton.setScale(0.3f);
			lightButton.setScale(0.3f);
			leverA.setScale(0.3f);
			leverB.setScale(0.3f);
			leverC.setScale(0.3f);
		}else{
			leverA.setScale(1);
			leverB.setScale(1);
			leverC.setScale(1);
		}
	}
	
	/**
	 * Hiding shrinks all five right-side buttons and their three labels to 0.3 and stops
	 * animation; showing restores the labels and indicator animation, while the layout buttons are
	 * handled by update's radio logic.
	 */
	public void setLightButtons(boolean hide){
		if(hide){
			brakeButton.setAnimate(false);
			boostButton.setAnimate(false);
			reverseButton.setAnimate(false);
			indicatorA.setAnimate(false);
			indicatorB.setAnimate(false);
			
			brakeButton.setScale(0.3f);
			boostButton.setScale(0.3f);
			reverseButton.setScale(0.3f);
			indicatorA.setScale(0.3f);
			indicatorB.setScale(0.3f);
			wheelLeft.setScale(0.3f);
			wheelRight.setScale(0.3f);
			wheelRear.setScale(0.3f);
		}else{
			// Indicator animation is turned back on here because, unlike the layout buttons,
			// update never changes their animation.
			indicatorA.setAnimate(true);
			indicatorB.setAnimate(true);
			wheelLeft.setScale(1);
			wheelRight.setScale(1);
			wheelRear.setScale(1);
		}
	}
	
	/**
	 * Only the hide case acts; in the unlocked state update's INACTIVE branch sets the slots'
	 * animation each frame.
	 */
	public void setSlotButtons(boolean hide){
		if(hide){
			for(int i=0;i<5;i++){slotButtons[i].setAnimate(false);}
			for(int i=0;i<5;i++){slotButtons[i].setScale(0.3f);}
		}
	}
	
	/**
	 * Scales the track, the two end icons and gaugeSprite to 0.3 while the slider is locked and
	 * back to 1 when unlocked; the knob, glow and label are instead left out of draw.
	 */
	public void setGauges(boolean hide){
		if(hide){
			gaugeSprite.setScale(0.3f);
			tachoDial.setScale(0.3f);
			rightGauge.setScale(0.3f);
			leftGauge.setScale(0.3f);
		}else{
			gaugeSprite.setScale(1);
			tachoDial.setScale(1);
			rightGauge.setScale(1);
			leftGauge.setScale(1);
		}
	}
}
