/*
 * Holds the player's layout numbers as public static final arrays and scalars, with no methods and
 * no instances. Fields initialize once, in declaration order, when the class is first used. A few
 * values are derived from fields declared earlier: layoutScalar95, layoutScalar99, slotButtonRowX,
 * depthTrackLength, depthTrackPosition, trialListLabelSize and trialMessageLineSize. Each product
 * with DistortionParams.sizeScale is computed at that moment, so later changes to sizeScale do not
 * reach these values. final fixes only the array reference. Any caller that writes into an element
 * changes it for every other reader of that field.
 */
package net.peldevo.player.layout;

import net.vr.config.DistortionParams;

// Sizes ({width, height}) and positions ({x, y, z}) of the player's UI elements; many sizes scale with DistortionParams.sizeScale.
public class PlayerLayout {
   /**
    * Both components carry the factor. With a sizeScale of 1.5, {0.22, 0.033} would become {0.33,
    * 0.0495}.
    */
   public static final float[] loadingTextSize = new float[]{0.22F * DistortionParams.sizeScale, 0.033F * DistortionParams.sizeScale};
   /**
    * Sizes written without sizeScale keep the same value whatever the scale is.
    */
   public static final float[] volumeLabelSize = new float[]{0.21F, 0.03F};
   public static final float[] lockButtonSize = new float[]{0.11F, 0.175F};
   public static final float[] emptyHintSize = new float[]{1.5F, 0.2F};
   /**
    * In this file, sizes multiplied by sizeScale always scale both components together, unless one
    * component is written unscaled, as in trackSize.
    */
   public static final float[] volumeButtonSize = new float[]{1.2F * DistortionParams.sizeScale, 0.05F * DistortionParams.sizeScale};
   /**
    * Integer pairs, unlike the float sizes around them; errorPanelSize and introPanelSize hold the
    * same {21, 3}.
    */
   public static final int[] errorPanelSize = new int[]{21, 3};
   public static final int[] lockPanelSize = new int[]{50, 3};
   public static final int[] introPanelSize = new int[]{21, 3};
   public static final int[] headerPanelSize = new int[]{50, 8};
   public static final int[] popupPanelSize = new int[]{5, 3};
   public static final int[] controlPanelSize = new int[]{30, 30};
   public static final int[] browserPanelSize = new int[]{11, 11};
   public static final int[] settingPanelSize = new int[]{7, 7};
   public static final int[] captionPanelSize = new int[]{3, 3};
   /**
    * trialListLabelSize and trialMessageLineSize read this array, so it must stay declared above
    * them.
    */
   public static final float[] layoutFloats15 = new float[]{0.6F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] slotScrollSize = new float[]{1.8F, 3.2F};
   public static final float[] slotDividerSize = new float[]{92.0F * DistortionParams.sizeScale, 1.56F * DistortionParams.sizeScale};
   public static final float[] slotGlowSize = new float[]{40.0F, 8.0F};
   public static final float[] slotSubSize = new float[]{15.0F * DistortionParams.sizeScale, 2.0F * DistortionParams.sizeScale};
   public static final float[] slotLineSize = new float[]{84.0F * DistortionParams.sizeScale, 1.32F * DistortionParams.sizeScale};
   public static final float[] slotTitlePos = new float[]{0.0F, 14.0F, -50.0F};
   public static final float[] slotDividerPos = new float[]{0.0F, 7.0F, -50.0F};
   public static final float[] slotFooterPos = new float[]{0.0F, 3.3F, -50.0F};
   public static final float[] slotLinePos = new float[]{0.0F, 0.4F, -50.0F};
   public static final float[] slotGlowPos = new float[]{0.0F, -15.0F, -50.0F};
   public static final float[] slotSubPos = new float[]{0.0F, 21.4F, -50.0F};
   public static final float[] slotLogoPos = new float[]{0.0F, 24.0F, -50.0F};
   /**
    * The HUD sizes are unscaled except hudLeftSize, hudClockSize and hudPercentSize.
    */
   public static final float[] hudBottomBarSize = new float[]{0.915F, 0.345F};
   public static final float[] hudFlagSize = new float[]{0.06F, 0.27F};
   public static final float[] hudLeftSize = new float[]{4.875F * DistortionParams.sizeScale, 0.195F * DistortionParams.sizeScale};
   public static final float[] hudClockSize = new float[]{1.26F * DistortionParams.sizeScale, 0.18F * DistortionParams.sizeScale};
   public static final float[] hudBarSize = new float[]{0.27F, 0.192F};
   public static final float[] hudProgressSize = new float[]{0.18F, 0.15F};
   public static final float[] hudPercentSize = new float[]{0.6F * DistortionParams.sizeScale, 0.18F * DistortionParams.sizeScale};
   public static final float[] hudBonusSize = new float[]{0.18F, 0.18F};
   /**
    * The HUD positions that follow all share y 3.0 and z -6.0, so they differ only in x, from
    * -1.95 for the bottom bar to 2.115 for the percent text.
    */
   public static final float[] hudBottomBarPos = new float[]{-1.95F, 3.0F, -6.0F};
   public static final float[] hudFlagPos = new float[]{-1.485F, 3.0F, -6.0F};
   public static final float[] hudLeftPos = new float[]{-1.425F, 3.0F, -6.0F};
   public static final float[] hudClockPos = new float[]{1.05F, 3.0F, -6.0F};
   public static final float[] hudBarPos = new float[]{1.77F, 3.0F, -6.0F};
   public static final float[] hudProgressPos = new float[]{1.755F, 3.0F, -6.0F};
   public static final float[] hudPercentPos = new float[]{2.115F, 3.0F, -6.0F};
   public static final float[] hudBonusPos = new float[]{1.545F, 3.0F, -6.0F};
   /**
    * The four sizes here are equal, and so are their positions below.
    */
   public static final float[] hudLoopSize = new float[]{0.315F, 0.225F};
   public static final float[] hudRepeatSize = new float[]{0.315F, 0.225F};
   public static final float[] hudShuffleSize = new float[]{0.315F, 0.225F};
   public static final float[] hudPauseSize = new float[]{0.315F, 0.225F};
   public static final float[] hudStopSize = new float[]{0.18F, 0.18F};
   public static final float[] hudEndSize = new float[]{0.18F, 0.18F};
   public static final float[] hudMarkerSize = new float[]{0.18F, 0.18F};
   /**
    * Loop, repeat, shuffle and pause all sit at x 0.465, and stop, end and marker all at x 0.195,
    * so each group occupies one spot.
    */
   public static final float[] hudLoopPos = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] hudRepeatPos = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] hudShufflePos = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] hudPausePos = new float[]{0.465F, 3.0F, -6.0F};
   public static final float[] hudStopPos = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] hudEndPos = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] hudMarkerPos = new float[]{0.195F, 3.0F, -6.0F};
   public static final float[] threeWayTabSize = new float[]{1.33F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   /**
    * threeWayTabPos, accelButtonPos and steeringWheelPos share z -3.0, the depth used by most of
    * the control-panel positions that follow.
    */
   public static final float[] threeWayTabPos = new float[]{-0.75F, 1.2F, -3.0F};
   public static final float[] accelButtonPos = new float[]{-0.9F, 0.6F, -3.0F};
   public static final float[] steeringWheelPos = new float[]{-0.9F, 0.4F, -3.0F};
   public static final float[] recordButtonSize = new float[]{2.4F * DistortionParams.sizeScale, 0.12F * DistortionParams.sizeScale};
   public static final float[] gestureButtonSize = new float[]{2.0F * DistortionParams.sizeScale, 0.1F * DistortionParams.sizeScale};
   /**
    * With a sizeScale of 2 this gives {1.74, 0.06}.
    */
   public static final float[] trackSize = new float[]{1.74F, 0.03F * DistortionParams.sizeScale};
   public static final float[] brightnessIndicatorSize = new float[]{0.3F, 0.5F};
   public static final float[] seekHandleSize = new float[]{0.1F, 0.15F};
   public static final float[] volumeIndicatorSize = new float[]{0.2F, 0.32F};
   public static final float[] subtitleSize = new float[]{0.4F, 0.3F};
   public static final float[] transportButtonSize = new float[]{0.275F, 0.275F};
   public static final float[] labelSize = new float[]{0.546F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   /**
    * The pause and loop buttons mirror each other at x ±0.3 on the y 0.6 row.
    */
   public static final float[] pauseButtonPosition = new float[]{0.3F, 0.6F, -3.0F};
   public static final float[] loopButtonPosition = new float[]{-0.3F, 0.6F, -3.0F};
   public static final float[] volumeIndicatorPosition = new float[]{0.86F, 0.6F, -3.0F};
   /**
    * Up and down sit 0.17 right of the volume indicator and 0.08 above and below its y of 0.6;
    * 0.67999995 is the float result of 0.6 + 0.08.
    */
   public static final float[] volumeUpPosition = new float[]{1.03F, 0.67999995F, -3.0F};
   public static final float[] volumeDownPosition = new float[]{1.03F, 0.52F, -3.0F};
   public static final float[] brightnessIndicatorPosition = new float[]{0.3F, 0.6F, -3.0F};
   /**
    * As with volume, the up and down buttons flank the brightness indicator's y of 0.6 by ±0.08,
    * here 0.2 to its right.
    */
   public static final float[] brightnessUpPosition = new float[]{0.5F, 0.67999995F, -3.0F};
   public static final float[] brightnessDownPosition = new float[]{0.5F, 0.52F, -3.0F};
   /**
    * stopButtonPosition and skipButtonPosition share y -0.21600002. Rewind and forward share
    * skip's x of 0.18 and step down to -0.47 and -0.62.
    */
   public static final float[] stopButtonPosition = new float[]{-0.9F, -0.21600002F, -3.0F};
   public static final float[] rewindButtonPosition = new float[]{0.18F, -0.47000003F, -3.0F};
   public static final float[] forwardButtonPosition = new float[]{0.18F, -0.62F, -3.0F};
   public static final float[] skipButtonPosition = new float[]{0.18F, -0.21600002F, -3.0F};
   public static final float[] shuffleButtonPosition = new float[]{-0.54F, -0.35000002F, -3.0F};
   public static final float[] trackPosition = new float[]{0.89F, -0.35000002F, -3.0F};
   /**
    * rotateButtonPosition and statusIconPosition hold identical coordinates.
    */
   public static final float[] rotateButtonPosition = new float[]{0.305F, 0.4F, -3.0F};
   public static final float[] mirrorButtonPosition = new float[]{-0.3F, 0.4F, -3.0F};
   public static final float[] gestureButtonPosition = new float[]{0.92F, 0.4F, -3.0F};
   public static final float[] statusIconPosition = new float[]{0.305F, 0.4F, -3.0F};
   public static final float[] recordButtonPosition = new float[]{0.0F, -0.5F, -3.0F};
   public static final float[] trackFillSize = new float[]{0.07F * DistortionParams.sizeScale, 0.07F * DistortionParams.sizeScale};
   /**
    * Like trackSize, only the height scales; with a sizeScale of 2 this is {1.2, 0.06}.
    */
   public static final float[] sliderTrackSize = new float[]{1.2F, 0.03F * DistortionParams.sizeScale};
   public static final float[] sliderKnobSize = new float[]{0.12F, 0.12F};
   public static final float[] gaugeIconSize = new float[]{0.1F, 0.1F};
   public static final float[] nitroGaugeSize = new float[]{0.3F, 0.35F};
   /**
    * Static fields initialize in textual order, and Java rejects a forward reference to a field
    * declared later. accelButtonPos must therefore stay above this line. The value is -0.9 + 0.47
    * = -0.43.
    */
   public static final float layoutScalar95 = accelButtonPos[0] + 0.47F;
   /**
    * With layoutScalar95 = -0.43 the three x values are gear -0.43, handbrake -0.105 and light
    * 0.22, so columns are 0.325 apart.
    */
   public static final float[] gearButtonPos = new float[]{layoutScalar95 + 0.0F, 0.6F, -3.0F};
   public static final float[] lightButtonPos = new float[]{layoutScalar95 + 0.65F, 0.6F, -3.0F};
   public static final float[] handbrakeButtonPos = new float[]{layoutScalar95 + 0.325F, 0.6F, -3.0F};
   /**
    * This depends on lightButtonPos being declared above it. The value is 0.22 + 0.47 = 0.69, so
    * this second group starts 0.47 to the right of the first group's last column.
    */
   public static final float layoutScalar99 = lightButtonPos[0] + 0.47F;
   /**
    * With layoutScalar99 = 0.69 this row gives brake 0.69, boost 1.015 and reverse 1.34, again
    * 0.325 apart.
    */
   public static final float[] brakeButtonPos = new float[]{layoutScalar99 + 0.0F, 0.6F, -3.0F};
   public static final float[] boostButtonPos = new float[]{layoutScalar99 + 0.325F, 0.6F, -3.0F};
   public static final float[] reverseButtonPos = new float[]{layoutScalar99 + 0.65F, 0.6F, -3.0F};
   /**
    * Each indicator sits 0.12 right of and about 0.1 above a button: A at 0.69 + 0.325 + 0.12 =
    * 1.135 over boost, B at 0.69 + 0.65 + 0.12 = 1.46 over reverse.
    */
   public static final float[] indicatorAPos = new float[]{layoutScalar99 + 0.325F + 0.12F, 0.70000005F, -3.0F};
   public static final float[] indicatorBPos = new float[]{layoutScalar99 + 0.65F + 0.12F, 0.70000005F, -3.0F};
   /**
    * The levers reuse the gear, light and handbrake x values (-0.43, 0.22, -0.105) on a lower row
    * at y 0.40000004.
    */
   public static final float[] leverAPos = new float[]{layoutScalar95 + 0.0F, 0.40000004F, -3.0F};
   public static final float[] leverCPos = new float[]{layoutScalar95 + 0.65F, 0.40000004F, -3.0F};
   public static final float[] leverBPos = new float[]{layoutScalar95 + 0.325F, 0.40000004F, -3.0F};
   /**
    * The wheels reuse the brake, boost and reverse x values (0.69, 1.015, 1.34) on the same lower
    * row.
    */
   public static final float[] wheelLeftPos = new float[]{layoutScalar99 + 0.0F, 0.40000004F, -3.0F};
   public static final float[] wheelRightPos = new float[]{layoutScalar99 + 0.325F, 0.40000004F, -3.0F};
   public static final float[] wheelRearPos = new float[]{layoutScalar99 + 0.65F, 0.40000004F, -3.0F};
   public static final float[] nitroGaugePos = new float[]{0.0F, -0.8F, -3.0F};
   /**
    * This copies the x of accelButtonPos (-0.9), so the row below shares its left edge.
    */
   public static final float slotButtonRowX = accelButtonPos[0];
   /**
    * Five buttons spaced 0.4 apart from -0.9, giving x values -0.9, -0.5, -0.1, 0.3 and 0.7 at y
    * -0.5.
    */
   public static final float[] slotButton0Pos = new float[]{slotButtonRowX + 0.0F, -0.5F, -3.0F};
   public static final float[] slotButton1Pos = new float[]{slotButtonRowX + 0.4F, -0.5F, -3.0F};
   public static final float[] slotButton2Pos = new float[]{slotButtonRowX + 0.8F, -0.5F, -3.0F};
   public static final float[] slotButton3Pos = new float[]{slotButtonRowX + 1.2F, -0.5F, -3.0F};
   public static final float[] slotButton4Pos = new float[]{slotButtonRowX + 1.6F, -0.5F, -3.0F};
   /**
    * sliderPos and the three gauge positions share y 0.05 and z -3.0, ordered by x from -0.73 to
    * 1.0.
    */
   public static final float[] sliderPos = new float[]{0.35F, 0.05F, -3.0F};
   public static final float[] leftGaugePos = new float[]{-0.73F, 0.05F, -3.0F};
   public static final float[] gaugeSpritePos = new float[]{-0.3F, 0.05F, -3.0F};
   public static final float[] rightGaugePos = new float[]{1.0F, 0.05F, -3.0F};
   public static final float[] speedLabelSize = new float[]{0.12F, 0.1F};
   public static final float[] menuLabelSize = new float[]{0.2F, 0.1F};
   public static final float[] sliderHitSize = new float[]{9.6F, 0.2F};
   /**
    * Both arrays have three entries; the scales double at each step (0.3, 0.6, 1.2), while the
    * spacing grows by 0.06 and then by 0.04.
    */
   public static final float[] subtitleLineScales = new float[]{0.3F, 0.6F, 1.2F};
   public static final float[] subtitleLineSpacings = new float[]{0.18F, 0.24F, 0.28F};
   public static final float[] depthHandleSize = new float[]{0.27F, 0.205F};
   public static final float[] subtitleLineSize = new float[]{15.0F, 0.1F};
   public static final float[] layoutFloats129 = new float[]{1.0F, 1.0F};
   public static final float[] depthBarSize = new float[]{0.23F, 0.27F};
   public static final float[] offsetTrackSize = new float[]{0.55F, 0.1F};
   public static final float[] depthTrackSize = new float[]{0.4F, 10.0F};
   public static final float[] offsetTrackHitArea = new float[]{15.0F, 1.0F};
   public static final float[] offsetHandleSize = new float[]{0.4F, 0.4F};
   public static final float[] timeLabelSize = new float[]{2.64F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] trackTitleSize = new float[]{2.5F, 0.3F};
   /**
    * At z -4.5 the subtitles sit farther back than the z -3.0 controls.
    */
   public static final float[] subtitleOrigin = new float[]{0.0F, 0.23F, -4.5F};
   public static final float[] listButtonPosition = new float[]{-0.45F, 0.6F, -3.0F};
   public static final float[] showLabelPosition = new float[]{-0.45F, 0.4F, -3.0F};
   public static final float[] captionLabelPosition = new float[]{-0.9F, -0.1F, -3.0F};
   public static final float[] selectLabelPosition = new float[]{-0.9F, -0.31F, -3.0F};
   public static final float[] resetButtonPosition = new float[]{0.0F, -0.6F, -3.0F};
   public static final float[] moveButtonPosition = new float[]{0.0F, -0.8F, -3.0F};
   public static final float[] languageBannerPosition = new float[]{1.5F, 1.0F, -3.0F};
   public static final float[] trackTitlePosition = new float[]{1.5F, 0.8F, -3.0F};
   /**
    * Each holds three x values, as many as subtitleLineScales has entries: 0.45 apart here, 0.5
    * apart in adjustTextSizeButtonX.
    */
   public static final float[] textSizeButtonX = new float[]{-0.2F, 0.25F, 0.7F};
   public static final float[] adjustTextSizeButtonX = new float[]{0.5F, 1.0F, 1.5F};
   public static final float[] captionOnOffPosition = new float[]{0.0F, 0.6F, -3.0F};
   public static final float[] captionBoldPosition = new float[]{0.35F, 0.6F, -3.0F};
   public static final float[] boldLabelPosition = new float[]{0.36F, 0.4F, -3.0F};
   public static final float[] positionLabelPosition = new float[]{-0.53F, 0.0F, -3.0F};
   public static final float[] depthBarPosition = new float[]{-0.4F, 0.0F, -3.0F};
   public static final float[] backButtonPosition = new float[]{-1.1F, -0.95F, -3.0F};
   public static final float[] layoutFloats154 = new float[]{0.46F, 0.6F, -3.0F};
   /**
    * The offset handle starts at exactly the same coordinates as its track.
    */
   public static final float[] offsetTrackPosition = new float[]{-0.2F, -1.0F, -4.5F};
   public static final float[] offsetHandlePosition = new float[]{-0.2F, -1.0F, -4.5F};
   public static final float[] closeLabelPosition = new float[]{-0.255F, -0.52F, -3.0F};
   public static final float[] depthRange = new float[]{0.3F, 5.0F};
   /**
    * This is the span between the two values of depthRange: 5.0 - 0.3 = 4.7.
    */
   public static final float depthTrackLength = depthRange[1] - depthRange[0];
   /**
    * z works out to -4.7 / 2 - 0.3 = -2.65, midway between -0.3 and -5.0, the negated ends of
    * depthRange.
    */
   public static final float[] depthTrackPosition = new float[]{0.0F, -0.5F, -depthTrackLength / 2.0F - depthRange[0]};
   /**
    * The file, language and encoding titles share one size, as do the track, encoding and file
    * selectors below.
    */
   public static final float[] subtitleMenuFileTitleSize = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuLanguageTitleSize = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuEncodingTitleSize = new float[]{3.24F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuTrackSelectorSize = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuEncodingSelectorSize = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuFileSelectorSize = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] layoutFloats167 = new float[]{6.0F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuLineSize = new float[]{4.5F, 0.034F};
   /**
    * Each hit area pairs with the offset of the same name below it; the three differ in width
    * (0.18, 0.2, 1.2) and share the scaled height 0.084.
    */
   public static final float[] subtitleMenuTrackHitSize = new float[]{0.18F, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuEncodingHitSize = new float[]{0.2F, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuFileHitSize = new float[]{1.2F, 0.084F * DistortionParams.sizeScale};
   public static final float[] subtitleMenuTrackHitOffset = new float[]{0.15F, 0.0F};
   public static final float[] subtitleMenuEncodingHitOffset = new float[]{0.15F, 0.0F};
   public static final float[] subtitleMenuFileHitOffset = new float[]{0.4F, 0.0F};
   /**
    * Each title is followed by its selector 0.2 lower: file 1.3 then 1.1, encoding 0.6 then 0.4,
    * and language 0.0 with the track selector at -0.2.
    */
   public static final float[] subtitleMenuFileTitlePosition = new float[]{-0.8F, 1.3F, -3.0F};
   public static final float[] subtitleMenuLanguageTitlePosition = new float[]{-0.8F, 0.0F, -3.0F};
   public static final float[] subtitleMenuEncodingTitlePosition = new float[]{-0.7F, 0.6F, -3.0F};
   public static final float[] subtitleMenuBackButtonPosition = new float[]{-1.2F, 1.0F, -3.0F};
   public static final float[] subtitleMenuBackLabelPosition = new float[]{-1.2F, 0.8F, -3.0F};
   /**
    * The message and hint mirror each other at x ±0.25 on y -1.4; layoutFloats182 and
    * layoutFloats183 repeat that pattern at y -1.6.
    */
   public static final float[] emptyMessagePosition = new float[]{0.25F, -1.4F, -3.0F};
   public static final float[] emptyHintPosition = new float[]{-0.25F, -1.4F, -3.0F};
   public static final float[] layoutFloats182 = new float[]{0.25F, -1.6F, -3.0F};
   public static final float[] layoutFloats183 = new float[]{-0.25F, -1.6F, -3.0F};
   public static final float[] subtitleMenuTrackSelectorPosition = new float[]{-0.8F, -0.2F, -3.0F};
   public static final float[] subtitleMenuFileSelectorPosition = new float[]{-0.8F, 1.1F, -3.0F};
   public static final float[] subtitleMenuEncodingSelectorPosition = new float[]{-0.8F, 0.4F, -3.0F};
   /**
    * Each divider line sits 0.1 below one of the titles: 1.2 under the file title at 1.3, 0.5
    * under encoding at 0.6, and -0.1 under language at 0.0.
    */
   public static final float[] subtitleMenuTopLinePosition = new float[]{0.09F, 1.2F, -3.0F};
   public static final float[] subtitleMenuMiddleLinePosition = new float[]{0.09F, 0.5F, -3.0F};
   public static final float[] subtitleMenuBottomLinePosition = new float[]{0.09F, -0.1F, -3.0F};
   public static final float[] backgroundPosition = new float[]{0.0F, -1.3F, -4.5F};
   public static final float[] categoryLabelSize = new float[]{1.26F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
   public static final float[] emptyIconSize = new float[]{0.819F, 0.147F};
   public static final float[] channelIconPosition = new float[]{-0.9F, 1.2375F, -3.0F};
   public static final float[] tabIndicatorSize = new float[]{2.475F, 0.045F};
   public static final float[] emptyIconPosition = new float[]{0.0F, 1.18875F, -3.0F};
   /**
    * A tab's label (a 16:1 text texture). ThumbnailBrowser makes its hit area 1.0 narrower, so 1.6 gives
    * 0.6, the spacing of the tabs: gazing at a tab's label hits that tab alone.
    */
   public static final float[] tabButtonSize = new float[]{1.6F, 0.1F};
   /**
    * The test is strict, so a sizeScale of exactly 1.0 takes the smaller value, 0.9 spacing and
    * -2.2 for x.
    */
   public static final float categorySpacing = DistortionParams.sizeScale > 1.0F ? 1.0F : 0.9F;
   /**
    * When sizeScale is at most 1.0, the x of -2.2 matches tabButtonPosition's x.
    */
   public static final float[] categoryIconPosition = new float[]{DistortionParams.sizeScale > 1.0F ? -2.4F : -2.2F, 1.875F, -6.0F};
   public static final float[] categoryLabelPosition = new float[]{DistortionParams.sizeScale > 1.0F ? -2.4F : -2.2F, 1.45F, -6.0F};
   /**
    * Unlike categoryIconPosition and categoryLabelPosition, these x values do not depend on sizeScale.
    */
   public static final float[] subIconPosition = new float[]{-1.8F, 1.875F, -6.0F};
   public static final float[] subLabelPosition = new float[]{-1.8F, 1.45F, -6.0F};
   /**
    * The tab bar and the first tab button share y 1.7 and z -7.0; the button starts 2.2 left of
    * the bar's centre x of 0.
    */
   public static final float[] tabBarSize = new float[]{6.2F, 0.26F};
   public static final float[] tabBarPosition = new float[]{0.0F, 1.7F, -7.0F};
   public static final float[] tabButtonPosition = new float[]{-2.2F, 1.7F, -7.0F};
   /**
    * Unit scale on all three axes.
    */
   public static final float[] slotScale = new float[]{1.0F, 1.0F, 1.0F};
   /**
    * errorGroundSize shares its 2.1 height-to-width step with nothing else here; its position puts
    * it at z -7.0, the depth of slotPosition3.
    */
   public static final float[] errorGroundSize = new float[]{14.7F, 6.3F};
   public static final float[] errorGroundPosition = new float[]{0.0F, -2.31F, -7.0F};
   /**
    * The seven slots are symmetric about x 0: slot k and slot 6-k mirror x and share y and z.
    * slot3 is nearest at z -7 and highest at y -0.15, and the outer slots fall back to z -15 and y
    * -0.9.
    */
   public static final float[] slotPosition0 = new float[]{-8.0F, -0.9F, -15.0F};
   public static final float[] slotPosition1 = new float[]{-4.0F, -0.7F, -12.0F};
   public static final float[] slotPosition2 = new float[]{-2.0F, -0.4F, -9.0F};
   public static final float[] slotPosition3 = new float[]{0.0F, -0.15F, -7.0F};
   public static final float[] slotPosition4 = new float[]{2.0F, -0.4F, -9.0F};
   public static final float[] slotPosition5 = new float[]{4.0F, -0.7F, -12.0F};
   public static final float[] slotPosition6 = new float[]{8.0F, -0.9F, -15.0F};
   public static final float[] sliderSize = new float[]{2.64F, 0.072F};
   public static final float[] pageLabelSize = new float[]{2.328F * DistortionParams.sizeScale, 0.192F * DistortionParams.sizeScale};
   public static final float[] sliderPosition = new float[]{0.0F, -2.52F, -6.0F};
   public static final float[] pageLabelPosition = new float[]{0.0F, -2.76F, -6.0F};
   public static final float[] backgroundSize = new float[]{2.684F, 2.0F};
   public static final float[] emptyMessageSize = new float[]{5.865F * DistortionParams.sizeScale, 0.253F * DistortionParams.sizeScale};
   /**
    * settingsButtonSize and infoButtonSize hold the same scaled values.
    */
   public static final float[] settingsButtonSize = new float[]{2.2F * DistortionParams.sizeScale, 0.16F * DistortionParams.sizeScale};
   public static final float[] infoButtonSize = new float[]{2.2F * DistortionParams.sizeScale, 0.16F * DistortionParams.sizeScale};
   public static final float[] menuButtonSize = new float[]{0.8F, 0.25F};
   public static final float[] homeButtonSize = new float[]{4.83F * DistortionParams.sizeScale, 0.207F * DistortionParams.sizeScale};
   /**
    * playButtonSize, stopButtonSize and repeatButtonSize are the same 0.4 square.
    */
   public static final float[] playButtonSize = new float[]{0.4F, 0.4F};
   public static final float[] stopButtonSize = new float[]{0.4F, 0.4F};
   /**
    * This holds the same values as volumeButtonPosition, while settingsButtonPosition flips the sign of y.
    */
   public static final float[] repeatButtonSize = new float[]{0.4F, 0.4F};
   /**
    * Derived by ratio from backgroundSize {2.684, 2.0}: cursorButtonSize is 1.25 times it (3.355,
    * 2.5), backButtonSize 1.025 times (2.7511, 2.05), and nextButtonSize equals it.
    */
   public static final float[] cursorButtonSize = new float[]{3.355F, 2.5F};
   public static final float[] backButtonSize = new float[]{2.7511F, 2.05F};
   public static final float[] nextButtonSize = new float[]{2.684F, 2.0F};
   public static final float[] shuffleButtonSize = new float[]{7.0F, 1.2F};
   public static final float[] titleLineSize = new float[]{3.8F * DistortionParams.sizeScale, 0.15F * DistortionParams.sizeScale};
   /**
    * volumeButtonPosition and optionButtonPosition are identical, and the z of 0.02 is positive
    * where most positions in this class lie at negative z.
    */
   public static final float[] volumeButtonPosition = new float[]{1.1F, -0.8F, 0.02F};
   public static final float[] optionButtonPosition = new float[]{1.1F, -0.8F, 0.02F};
   public static final float[] settingsButtonPosition = new float[]{1.1F, 0.8F, 0.02F};
   public static final float[] layoutFloats236 = new float[]{0.0F, -2.2F, 0.0F};
   /**
    * As with trackSize, only the height of the progress bar scales.
    */
   public static final float[] progressBarSize = new float[]{2.64F, 0.19F * DistortionParams.sizeScale};
   public static final float[] downloadButtonSize = new float[]{0.56F, 0.56F};
   public static final float[] confirmButtonSize = new float[]{0.24F, 0.24F};
   public static final float[] titleSize = new float[]{5.04F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] percentSize = new float[]{0.672F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] cancelMessageSize = new float[]{5.04F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   public static final float[] confirmTextSize = new float[]{0.611F * DistortionParams.sizeScale, 0.168F * DistortionParams.sizeScale};
   /**
    * The download row shares y -2.32 and z -6.0, ordered by x: title -1.5, action -1.25, bar 0,
    * percent 1.1, close 1.5.
    */
   public static final float[] progressBarPosition = new float[]{0.0F, -2.32F, -6.0F};
   public static final float[] closeButtonPosition = new float[]{1.5F, -2.32F, -6.0F};
   public static final float[] titlePosition = new float[]{-1.5F, -2.32F, -6.0F};
   public static final float[] actionButtonPosition = new float[]{-1.25F, -2.32F, -6.0F};
   public static final float[] percentPosition = new float[]{1.1F, -2.32F, -6.0F};
   /**
    * Yes and no mirror each other at x ±0.48, with each text 0.4 below its button.
    */
   public static final float[] yesButtonPosition = new float[]{0.48F, -0.12F, -6.0F};
   public static final float[] noButtonPosition = new float[]{-0.48F, -0.12F, -6.0F};
   public static final float[] yesTextPosition = new float[]{0.48F, -0.52F, -6.0F};
   public static final float[] noTextPosition = new float[]{-0.48F, -0.52F, -6.0F};
   public static final float[] cancelMessagePosition = new float[]{0.0F, 0.48F, -6.0F};
   public static final float[] errorIconSize = new float[]{10.0F, 10.0F};
   public static final float[] errorTextSize = new float[]{32.0F * DistortionParams.sizeScale, 1.5F * DistortionParams.sizeScale};
   /**
    * The error screen sits at z -50, the depth of the slot column, with its elements stacked along
    * x 0.
    */
   public static final float[] errorIconPosition = new float[]{0.0F, 1.5F, -50.0F};
   public static final float[] errorMessagePosition = new float[]{0.0F, -5.0F, -50.0F};
   public static final float[] errorButtonSize = new float[]{4.0F, 4.0F};
   public static final float[] errorButtonLabelSize = new float[]{8.0F * DistortionParams.sizeScale, 1.2F * DistortionParams.sizeScale};
   public static final float[] errorLogoSize = new float[]{40.0F, 8.0F};
   public static final float[] errorListButtonPosition = new float[]{0.0F, -9.0F, -50.0F};
   public static final float[] errorListLabelPosition = new float[]{0.0F, -12.0F, -50.0F};
   /**
    * errorRefreshButtonPosition shares y -12 with errorListLabelPosition, so each label sits 3
    * below its button.
    */
   public static final float[] errorRefreshButtonPosition = new float[]{0.0F, -12.0F, -50.0F};
   public static final float[] errorRefreshLabelPosition = new float[]{0.0F, -15.0F, -50.0F};
   public static final float[] errorDisconnectTextPosition = new float[]{0.0F, -7.0F, -50.0F};
   public static final float[] errorLogoPosition = new float[]{0.0F, -16.5F, -50.0F};
   public static final float[] indicatorPos = new float[]{0.0F, 0.6F, -3.0F};
   public static final float[] indicatorIconPos = new float[]{0.0F, 0.4F, -3.0F};
   /**
    * Three buttons at x -0.6, 0 and 0.6 on y 0.56, each with its label 0.21 lower.
    */
   public static final float[] streamListButtonPos = new float[]{-0.6F, 0.56F, -3.0F};
   public static final float[] streamListLabelPos = new float[]{-0.6F, 0.35F, -3.0F};
   public static final float[] streamLikeButtonPos = new float[]{0.0F, 0.56F, -3.0F};
   public static final float[] streamLikesLabelPos = new float[]{0.0F, 0.35F, -3.0F};
   public static final float[] streamReplayButtonPos = new float[]{0.6F, 0.56F, -3.0F};
   public static final float[] streamReplayLabelPos = new float[]{0.6F, 0.35F, -3.0F};
   public static final float[] trialTimerSize = new float[]{0.528F, 0.216F};
   /**
    * The trial screen's positions all share x 0 and z -6.0, so they form one column at different
    * heights.
    */
   public static final float[] trialTimerPos = new float[]{0.0F, 0.144F, -6.0F};
   public static final float[] trialListButtonSize = new float[]{0.56F, 0.56F};
   /**
    * Doubles both parts of layoutFloats15, giving {1.2 * sizeScale, 0.168 * sizeScale}.
    * trialMessageLineSize reuses the same doubled height.
    */
   public static final float[] trialListLabelSize = new float[]{layoutFloats15[0] * 2.0F, layoutFloats15[1] * 2.0F};
   public static final float[] trialMessageLineSize = new float[]{11.76F * DistortionParams.sizeScale, layoutFloats15[1] * 2.0F};
   public static final float[] trialTitleSize = new float[]{14.4F * DistortionParams.sizeScale, 0.216F * DistortionParams.sizeScale};
   public static final float[] trialListButtonPos = new float[]{0.0F, -1.44F, -6.0F};
   public static final float[] trialListLabelPos = new float[]{0.0F, -1.86F, -6.0F};
   public static final float[] trialMessagePos = new float[]{0.0F, -0.48F, -6.0F};
   public static final float[] trialTitlePos = new float[]{0.0F, -0.18F, -6.0F};
   public static final float[] trialImageSize = new float[]{1.8F, 1.2F};
   public static final float[] trialImagePos = new float[]{0.0F, 0.84F, -6.0F};
   public static final float[] trialTimerBgSize = new float[]{0.276F, 0.24F};
   public static final float[] trialTimerBgPos = new float[]{0.0F, 0.168F, -6.0F};
   public static final int[] textMetrics = new int[]{42, 48, 672, 1200, 336, 63, 1050, 168, 1066, 1400, 1600, 3500, 36};
   /**
    * cautionTextMetrics and trialTextMetrics hold the same three ints; introTextMetrics differs
    * only in its middle entry.
    */
   public static final int[] cautionTextMetrics = new int[]{22, 1600, 18};
   public static final int[] introTextMetrics = new int[]{22, 1400, 18};
   public static final int[] trialTextMetrics = new int[]{22, 1600, 18};
   public static final int[] subtitleTextSizes = new int[]{25, 30, 1600};
   // Named entries that have no counterpart among the numbered ones above.
   public static final float[] slotLogoSize = new float[]{10.0F, 2.5F};
   /**
    * Shares y 14 and z -50 with slotTitlePos, 7 to its left.
    */
   public static final float[] slotScrollPos = new float[]{-7.0F, 14.0F, -50.0F};
   /**
    * Holds the same scaled values as labelSize.
    */
   public static final float[] indicatorIconSize = new float[]{0.546F * DistortionParams.sizeScale, 0.084F * DistortionParams.sizeScale};
}
