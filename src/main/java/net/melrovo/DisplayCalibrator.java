/*
 * Computes display-dependent lens-distortion settings and stores them in the static fields of
 * DistortionParams, where other code reads them. The constructor first calls measureDisplay, which
 * records the pixel and meter size of the display with the longer side as the width. It then picks
 * one of two coefficient sets and derives the viewport size, distortion scale and aspect from that
 * measurement. After that, it overrides the physical half width, thresholds and center offset for
 * devices it recognises by android.os.Build.DEVICE. The last two lines derive the screen height
 * and size scale from whatever half width is left after the overrides, so they must stay after
 * every device block.
 */
package net.melrovo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import net.vr.config.DistortionParams;
import net.braranix.device.GlobalDefine;

public class DisplayCalibrator {
	/**
	 * Display size in pixels, filled by measureDisplay. Once it returns, pixelWidth holds the
	 * longer side, so pixelWidth >= pixelHeight.
	 */
	private int pixelHeight;
	private int pixelWidth;
	/**
	 * Physical display size in meters, paired with the pixel fields and swapped together with
	 * them. Only widthMeters is read by the constructor.
	 */
	private float heightMeters;
	private float widthMeters;

	/**
	 * Runs the whole calibration once per instance. Every result goes into static fields, so a
	 * second instance overwrites the values the first one wrote.
	 */
	public DisplayCalibrator(Context context) {

		// Must run before anything below. The viewport and half-width lines read pixelWidth,
		// pixelHeight and widthMeters, which stay 0 until this call sets them.
		measureDisplay(context);

		// Pick the distortion coefficients that match the viewing angle type
		if (GlobalDefine.getViewingAngleType(context) >= 1) {
			// Copies four coefficients element by element into the existing distortionCoefficients
			// array, so the array object itself is kept and only its contents change. A
			// viewing-angle type of 1 or more takes the angle set; 0 or a negative value takes the
			// default set.
			for (int iK = 0; iK < 4; iK++) {
				DistortionParams.distortionCoefficients[iK] = DistortionParams.angleCoefficients[iK];
			}
		} else {
			for (int iK = 0; iK < 4; iK++) {
				DistortionParams.distortionCoefficients[iK] = DistortionParams.defaultCoefficients[iK];
			}
		}
		// Reset on every run. Several device blocks below replace this offset, and devices that
		// match no block keep 0.
		DistortionParams.centerOffset = 0.00f;

		// Only one device branch further down changes this, to 0.3f. Every other path keeps 0.03f.
		DistortionParams.tuningFactor = 0.03f;

		// Each eye gets half of the landscape width. Integer division drops an odd pixel: a 2560 x
		// 1440 display gives a 1280 x 1440 viewport, and a width of 1081 would give 540.
		DistortionParams.viewportWidth = pixelWidth / 2;
		DistortionParams.viewportHeight = pixelHeight;
		// Measured default for the half width. Most device blocks below replace it with a fixed
		// value, and the value left at the end feeds screenHeightMeters and screenSizeScale.
		DistortionParams.halfWidthMeters = widthMeters * 0.5f;
		// Reads lensSeparation as it already stands in DistortionParams; this class never assigns
		// it. Since 0.02825 is half of 0.0565, the ratio equals 0.5 minus lensSeparation / 0.113.
		// For example, a separation of 0.0565 gives 0, and a separation of 0 gives 0.5.
		DistortionParams.lensOffsetRatio = (((0.02825f - DistortionParams.lensSeparation * 0.5f) / 0.0565f));
		// Squared radius fed to the polynomial: the offset ratio squared plus the squared
		// height-to-width ratio of one viewport. An offset of 0 with a 1280 x 1440 viewport gives
		// 0 + 1.125^2 = 1.265625. The double casts keep the pixel ratio from truncating to an
		// integer.
		double dResult = Math.pow(DistortionParams.lensOffsetRatio, 2.0) + Math.pow(((double) DistortionParams.viewportHeight / (double) DistortionParams.viewportWidth), 2.0f);
		// Inverse of k0 + k1*r + k2*r^2 at that squared radius; only the first three of the four
		// copied coefficients take part. If the polynomial evaluates to 0, the float division
		// yields infinity rather than throwing.
		DistortionParams.distortionScale = 1.0f / (float) (DistortionParams.distortionCoefficients[0] + DistortionParams.distortionCoefficients[1] * dResult + DistortionParams.distortionCoefficients[2] * dResult * dResult);

		// Stores a second copy of the fresh scale in baseDistortionScale. Both fields hold the
		// same value when the constructor ends, because no later line here writes either one.
		float dPrevMagY = DistortionParams.distortionScale;
		DistortionParams.baseDistortionScale = dPrevMagY;

	    // The width is cast to float before dividing so the aspect keeps its fraction: 1280 / 1440
	    // gives about 0.889 rather than 0.
	    DistortionParams.viewportAspect = (float)DistortionParams.viewportWidth / DistortionParams.viewportHeight;

	    // Viewports narrower than 960 pixels, meaning landscape widths under 1920, get a size
	    // scale of 1.4. Exactly 960, as from a 1920 wide screen, gets 1.0, while a 1280 wide
	    // screen with a 640 viewport gets 1.4.
	    if (DistortionParams.viewportWidth < (float)1920 / 2)
	    	DistortionParams.sizeScale = 1.4f;
	    else DistortionParams.sizeScale = 1.0f;

		// Per-device tuning of the screen size and thresholds
		if (android.os.Build.DEVICE.equals("hero2lte") || android.os.Build.DEVICE.equals("hero2ltebmc") ||
				android.os.Build.DEVICE.equals("hero2ltektt") || android.os.Build.DEVICE.equals("hero2ltelgt") || android.os.Build.DEVICE.equals("hero2lteskt") ||
				android.os.Build.DEVICE.equals("hero2qlteatt") || android.os.Build.DEVICE.equals("hero2qltechn") || android.os.Build.DEVICE.equals("hero2qltespr") ||
				android.os.Build.DEVICE.equals("hero2qltetmo") || android.os.Build.DEVICE.equals("hero2qlteusc") ||
				android.os.Build.DEVICE.equals("hero2qltevzw") || android.os.Build.DEVICE.equals("SCV33")) {
			// First of the device blocks. Each is a separate if that tests Build.DEVICE by exact,
			// case-sensitive string match, so if a codename appeared in two blocks, the later
			// block's assignments would win. A block only touches the fields it names; everything
			// else keeps the value computed above.
			Log.v("", "##########  DEVICE = S7 Edge");
			DistortionParams.halfWidthMeters = 0.0615f;
			// The three thresholds are set only inside device blocks and are never reset in this
			// class. A device that matches no block, or a block that skips them, keeps whatever
			// values DistortionParams already held.
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.015f;
		}

		if (android.os.Build.DEVICE.equals("herolte") || android.os.Build.DEVICE.equals("heroltebmc") ||
				android.os.Build.DEVICE.equals("heroltektt") || android.os.Build.DEVICE.equals("heroltelgt") || android.os.Build.DEVICE.equals("herolteskt") ||
				android.os.Build.DEVICE.equals("heroqlteacg") || android.os.Build.DEVICE.equals("heroqlteaio") ||
				android.os.Build.DEVICE.equals("heroqlteatt") || android.os.Build.DEVICE.equals("heroqltechn") ||
				android.os.Build.DEVICE.equals("heroqltelra") || android.os.Build.DEVICE.equals("heroqltemtr") ||
				android.os.Build.DEVICE.equals("heroqltetmo") || android.os.Build.DEVICE.equals("heroqlteusc") ||
				android.os.Build.DEVICE.equals("heroqltevzw")) {
			Log.v("", "##########  DEVICE = S7");
			DistortionParams.halfWidthMeters = 0.0565f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.025f;
		}

        if(android.os.Build.DEVICE.equals("zenlte") || android.os.Build.DEVICE.equals("zenlteatt") ||
                android.os.Build.DEVICE.equals("zenltebmc") || android.os.Build.DEVICE.equals("zenltechn")  ||
                android.os.Build.DEVICE.equals("zenltektt") || android.os.Build.DEVICE.equals("zenltelgt") || android.os.Build.DEVICE.equals("zenlteskt") ||
                android.os.Build.DEVICE.equals("zenltespr") || android.os.Build.DEVICE.equals("zenltetmo") || android.os.Build.DEVICE.equals("zenltevzw") ) {
            Log.v("", "##########  DEVICE = S6 Edge+");
            DistortionParams.halfWidthMeters = 0.0630f;
            DistortionParams.thresholdLarge = -10000.f;
            DistortionParams.thresholdMedium = -1000.f;
            DistortionParams.thresholdSmall = -200.f;
            DistortionParams.centerOffset = -0.025f;
        }

		if(android.os.Build.DEVICE.equals("zeroflte") || android.os.Build.DEVICE.equals("zeroflteaio") ||
				android.os.Build.DEVICE.equals("zeroflteatt") || android.os.Build.DEVICE.equals("zerofltebmc") || android.os.Build.DEVICE.equals("zerofltechn")  ||
				android.os.Build.DEVICE.equals("zerofltectc") || android.os.Build.DEVICE.equals("zerofltektt") || android.os.Build.DEVICE.equals("zerofltelgt") ||
				android.os.Build.DEVICE.equals("zerofltemtr") || android.os.Build.DEVICE.equals("zeroflteskt") || android.os.Build.DEVICE.equals("zerofltespr") ||
				android.os.Build.DEVICE.equals("zerofltetmo") || android.os.Build.DEVICE.equals("zerofltespr") || android.os.Build.DEVICE.equals("zerofltetmo") ||
				android.os.Build.DEVICE.equals("zeroflteusc") || android.os.Build.DEVICE.equals("zerofltevzw") ) {
			// Unlike the blocks above, this block and the next leave centerOffset at the 0.00f
			// reset value.
			Log.v("", "##########  DEVICE = S6");
			DistortionParams.halfWidthMeters = 0.0565f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if(android.os.Build.DEVICE.equals("SCV31") || android.os.Build.DEVICE.equals("zerolte") || android.os.Build.DEVICE.equals("zerolteatt") ||
				android.os.Build.DEVICE.equals("zeroltebmc") || android.os.Build.DEVICE.equals("zeroltechn")  ||
				android.os.Build.DEVICE.equals("zeroltektt") || android.os.Build.DEVICE.equals("zeroltelgt") || android.os.Build.DEVICE.equals("zerolteskt") ||
				android.os.Build.DEVICE.equals("zeroltespr") || android.os.Build.DEVICE.equals("zeroltetmo") || android.os.Build.DEVICE.equals("zerolteusc") ||
				android.os.Build.DEVICE.equals("zeroltevzw")) {
			Log.v("", "##########  DEVICE = S6 Edge");
			DistortionParams.halfWidthMeters = 0.0565f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if (android.os.Build.DEVICE.equals("k3g") ||
				android.os.Build.DEVICE.equals("klte") || android.os.Build.DEVICE.equals("klteacg") || android.os.Build.DEVICE.equals("klteatt") || android.os.Build.DEVICE.equals("kltecan") ||
				android.os.Build.DEVICE.equals("kltektt") || android.os.Build.DEVICE.equals("kltelgt") || android.os.Build.DEVICE.equals("kltelra") || android.os.Build.DEVICE.equals("klteMetroPCS") ||
				android.os.Build.DEVICE.equals("klteskt") || android.os.Build.DEVICE.equals("kltespr") || android.os.Build.DEVICE.equals("kltetmo") || android.os.Build.DEVICE.equals("klteusc") ||
				android.os.Build.DEVICE.equals("kltevzw") || android.os.Build.DEVICE.equals("kwifi") || android.os.Build.DEVICE.equals("SCL23") || android.os.Build.DEVICE.equals("klteattactive") ||
				android.os.Build.DEVICE.equals("kltecanactive") || android.os.Build.DEVICE.equals("klte") || android.os.Build.DEVICE.equals("kgedlte") || android.os.Build.DEVICE.equals("kltesprsports") ||
				android.os.Build.DEVICE.equals("kccat6") || android.os.Build.DEVICE.equals("kmini3g")) {
			Log.v("", "##########  DEVICE = S5F");
			DistortionParams.halfWidthMeters = 0.0565f;
			// This group uses a wider threshold spread, -15000, -10000 and -1000, than the -10000,
			// -1000 and -200 set of several blocks above.
			DistortionParams.thresholdLarge = -15000.f;
			DistortionParams.thresholdMedium = -10000.f;
			DistortionParams.thresholdSmall = -1000.f;
		}

		if(android.os.Build.DEVICE.equals("lentisltektt") || android.os.Build.DEVICE.equals("lentisltelgt") ||
				android.os.Build.DEVICE.equals("lentislteskt")) {
			Log.v("", "##########  DEVICE = S5Q");
			DistortionParams.halfWidthMeters = 0.0565f;
			DistortionParams.thresholdLarge = -15000.f;
			DistortionParams.thresholdMedium = -10000.f;
			DistortionParams.thresholdSmall = -1000.f;
		}

		if(android.os.Build.DEVICE.equals("ja3g") || android.os.Build.DEVICE.equals("ja3gduosctc") ||
				android.os.Build.DEVICE.equals("jaltektt") || android.os.Build.DEVICE.equals("jaltelgt") ||
				android.os.Build.DEVICE.equals("jalteskt") ||
				android.os.Build.DEVICE.equals("jflte") || android.os.Build.DEVICE.equals("jflteaio") ||
				android.os.Build.DEVICE.equals("jflteatt") || android.os.Build.DEVICE.equals("jfltecan") ||
				android.os.Build.DEVICE.equals("jfltecri") || android.os.Build.DEVICE.equals("jfltecsp") ||
				android.os.Build.DEVICE.equals("jfltelra") || android.os.Build.DEVICE.equals("jflterefreshspr") ||
				android.os.Build.DEVICE.equals("jfltespr") || android.os.Build.DEVICE.equals("jfltetfnatt") ||
				android.os.Build.DEVICE.equals("jfltetfntmo") || android.os.Build.DEVICE.equals("jfltetmo") ||
				android.os.Build.DEVICE.equals("jflteusc") || android.os.Build.DEVICE.equals("jfltevzw") ||
				android.os.Build.DEVICE.equals("jftdd") || android.os.Build.DEVICE.equals("jfvelte") ||
				android.os.Build.DEVICE.equals("jfwifi") || android.os.Build.DEVICE.equals("ks01lte") ||
				android.os.Build.DEVICE.equals("ks01ltektt") || android.os.Build.DEVICE.equals("ks01ltelgt") ||
				android.os.Build.DEVICE.equals("SC-04E") || android.os.Build.DEVICE.equals("jactivelte") ||
				android.os.Build.DEVICE.equals("jactivelteatt") || android.os.Build.DEVICE.equals("jactivelteskt") ||
				android.os.Build.DEVICE.equals("ja3gchnduos") || android.os.Build.DEVICE.equals("jgedlte") ||
				android.os.Build.DEVICE.equals("ks01lteskt")) {
			Log.v("", "##########  DEVICE = S4");
			DistortionParams.halfWidthMeters = 0.0555f;
			DistortionParams.thresholdLarge = -1000.f;
			DistortionParams.thresholdMedium = -200.f;
			DistortionParams.thresholdSmall = -100.f;
		}

		if(android.os.Build.DEVICE.equals("m3dcm") || android.os.Build.DEVICE.equals("m3") ||
				android.os.Build.DEVICE.equals("m0skt") || android.os.Build.DEVICE.equals("m0ctcduos") ||
				android.os.Build.DEVICE.equals("m0ctc") || android.os.Build.DEVICE.equals("m0cmcc") ||
				android.os.Build.DEVICE.equals("m0chn") || android.os.Build.DEVICE.equals("m0apt") ||
				android.os.Build.DEVICE.equals("m0") || android.os.Build.DEVICE.equals("d2xar") ||
				android.os.Build.DEVICE.equals("d2vzw") || android.os.Build.DEVICE.equals("d2vmu") ||
				android.os.Build.DEVICE.equals("d2usc") || android.os.Build.DEVICE.equals("d2tmo") ||
				android.os.Build.DEVICE.equals("d2tfnvzw") || android.os.Build.DEVICE.equals("d2tfnspr") ||
				android.os.Build.DEVICE.equals("d2spr") || android.os.Build.DEVICE.equals("d2spi") ||
				android.os.Build.DEVICE.equals("d2mtr") || android.os.Build.DEVICE.equals("d2ltetmo") ||
				android.os.Build.DEVICE.equals("d2lterefreshspr") || android.os.Build.DEVICE.equals("d2lteMetroPCS") ||
				android.os.Build.DEVICE.equals("d2dcm") || android.os.Build.DEVICE.equals("d2cri") ||
				android.os.Build.DEVICE.equals("d2can") || android.os.Build.DEVICE.equals("d2att") ||
				android.os.Build.DEVICE.equals("c1skt") || android.os.Build.DEVICE.equals("c1lgt") ||
				android.os.Build.DEVICE.equals("c1ktt") || android.os.Build.DEVICE.equals("c1att") ||
				android.os.Build.DEVICE.equals("SC-03E")) {
			Log.v("", "##########  DEVICE = S3");
			// This block changes only the thresholds. halfWidthMeters therefore keeps the half
			// width measured from the display metrics, and screenSizeScale varies with the dpi the
			// system reports.
			DistortionParams.thresholdLarge = -15000.f;
			DistortionParams.thresholdMedium = -10000.f;
			DistortionParams.thresholdSmall = -1000.f;
		}

		if(android.os.Build.DEVICE.equals("noblelte") || android.os.Build.DEVICE.equals("noblelteatt") ||
				android.os.Build.DEVICE.equals("nobleltebmc") || android.os.Build.DEVICE.equals("nobleltechn")  ||
				android.os.Build.DEVICE.equals("nobleltecmcc") || android.os.Build.DEVICE.equals("nobleltehk") || android.os.Build.DEVICE.equals("nobleltektt") ||
				android.os.Build.DEVICE.equals("nobleltelgt") || android.os.Build.DEVICE.equals("noblelteskt") || android.os.Build.DEVICE.equals("nobleltespr") ||
				android.os.Build.DEVICE.equals("nobleltetmo") || android.os.Build.DEVICE.equals("noblelteusc") || android.os.Build.DEVICE.equals("nobleltevzw") ) {
			Log.v("", "##########  DEVICE = Note5");
			DistortionParams.halfWidthMeters = 0.063f;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if(android.os.Build.DEVICE.equals("SCL24") || android.os.Build.DEVICE.equals("tbeltektt") ||
				android.os.Build.DEVICE.equals("tbeltelgt") || android.os.Build.DEVICE.equals("tbelteskt") ||
				android.os.Build.DEVICE.equals("tblte") || android.os.Build.DEVICE.equals("tblteatt") ||
				android.os.Build.DEVICE.equals("tbltecan") || android.os.Build.DEVICE.equals("tbltechn") ||
				android.os.Build.DEVICE.equals("tbltespr") || android.os.Build.DEVICE.equals("tbltetmo") ||
				android.os.Build.DEVICE.equals("tblteusc") || android.os.Build.DEVICE.equals("tbltevzw")) {
			Log.v("", "##########  DEVICE = Note Edge");
			DistortionParams.halfWidthMeters = 0.0605f;
			// Forces the viewport height to 1440 whatever was measured, then recomputes the aspect
			// from it. distortionScale was already computed above from the measured height and is
			// not recomputed.
			DistortionParams.viewportHeight = 1440;
			DistortionParams.viewportAspect = (float)DistortionParams.viewportWidth / DistortionParams.viewportHeight;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if(android.os.Build.DEVICE.equals("tre3g") || android.os.Build.DEVICE.equals("trelte") ||
				android.os.Build.DEVICE.equals("treltektt") || android.os.Build.DEVICE.equals("treltelgt") ||
				android.os.Build.DEVICE.equals("trelteskt") || android.os.Build.DEVICE.equals("trhplte") ||
				android.os.Build.DEVICE.equals("trlte") || android.os.Build.DEVICE.equals("trlteatt") ||
				android.os.Build.DEVICE.equals("trltecan") || android.os.Build.DEVICE.equals("trltechn") ||
				android.os.Build.DEVICE.equals("trltechnzh") || android.os.Build.DEVICE.equals("trltespr") ||
				android.os.Build.DEVICE.equals("trltetmo") || android.os.Build.DEVICE.equals("trlteusc") ||
				android.os.Build.DEVICE.equals("trltevzw")) {
			Log.v("", "##########  DEVICE = Note4");
			DistortionParams.halfWidthMeters = 0.0628f;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if(android.os.Build.DEVICE.equals("ha3g") || android.os.Build.DEVICE.equals("ha3g") ||
				android.os.Build.DEVICE.equals("hlte") || android.os.Build.DEVICE.equals("hlteatt") ||
				android.os.Build.DEVICE.equals("hltecan") || android.os.Build.DEVICE.equals("hltektt") ||
				android.os.Build.DEVICE.equals("hltelgt") || android.os.Build.DEVICE.equals("hlteskt") ||
				android.os.Build.DEVICE.equals("hltespr") || android.os.Build.DEVICE.equals("hltetmo") ||
				android.os.Build.DEVICE.equals("hlteusc") || android.os.Build.DEVICE.equals("hltevzw") ||
				android.os.Build.DEVICE.equals("SC-02F") || android.os.Build.DEVICE.equals("SCL22") ||
				android.os.Build.DEVICE.equals("frescoltelgt") || android.os.Build.DEVICE.equals("hl3g") ||
				android.os.Build.DEVICE.equals("hllte")) {
			Log.v("", "##########  DEVICE = Note3");
			DistortionParams.halfWidthMeters = 0.0628f;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		if(android.os.Build.DEVICE.equals("SC-02E") ||
				android.os.Build.DEVICE.equals("t03g") || android.os.Build.DEVICE.equals("t03gchn") ||
				android.os.Build.DEVICE.equals("t03gchnduos") || android.os.Build.DEVICE.equals("t03gcmcc") ||
				android.os.Build.DEVICE.equals("t03gctc") || android.os.Build.DEVICE.equals("t0ltecmcc") ||
				android.os.Build.DEVICE.equals("t0ltedcm") || android.os.Build.DEVICE.equals("t0ltektt") ||
				android.os.Build.DEVICE.equals("t0ltelgt") || android.os.Build.DEVICE.equals("t0lteskt") ||
				android.os.Build.DEVICE.equals("t0ltespr") || android.os.Build.DEVICE.equals("t0ltetmo") ||
				android.os.Build.DEVICE.equals("t0lteusc") || android.os.Build.DEVICE.equals("t0ltevzw") ||
				android.os.Build.DEVICE.equals("t03gcuduos") || android.os.Build.DEVICE.equals("t0lte") ||
				android.os.Build.DEVICE.equals("t0lteatt") || android.os.Build.DEVICE.equals("t0ltecan")) {
			Log.v("", "##########  DEVICE = Note2");
			DistortionParams.halfWidthMeters = 0.0615f;
			DistortionParams.thresholdLarge = -1000.f;
			DistortionParams.thresholdMedium = -200.f;
			DistortionParams.thresholdSmall = -100.f;
			DistortionParams.centerOffset = -0.025f;
		}

		if(android.os.Build.DEVICE.equals("a73g") || android.os.Build.DEVICE.equals("a7alte") ||
				android.os.Build.DEVICE.equals("a7lte") || android.os.Build.DEVICE.equals("a7ltechn") ||
				android.os.Build.DEVICE.equals("a7ltectc") || android.os.Build.DEVICE.equals("a7ltektt") ||
				android.os.Build.DEVICE.equals("a7ltelgt") || android.os.Build.DEVICE.equals("a7lteskt")) {
			Log.v("", "##########  DEVICE = A7");
			// Only the half width is replaced here; thresholds and center offset keep their
			// earlier values.
			DistortionParams.halfWidthMeters = 0.061f;
		}

		// Matches a single codename and sets the half width and center offset, but no thresholds.
		if(android.os.Build.DEVICE.equals("h1")) {
			Log.v("", "##########  DEVICE = G5");
			DistortionParams.halfWidthMeters = 0.063f;
			DistortionParams.centerOffset = -0.025f;
		}

		if(android.os.Build.DEVICE.equals("p1")) {
			Log.v("", "##########  DEVICE = G4");
			DistortionParams.halfWidthMeters = 0.061f;
			DistortionParams.thresholdLarge = -30000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.05f;
		}

		if(android.os.Build.DEVICE.equals("tigers")) {
			Log.v("", "##########  DEVICE = G3A");
			DistortionParams.halfWidthMeters = 0.0575f;
			DistortionParams.thresholdLarge = -400.f;
			DistortionParams.thresholdMedium = -100.f;
			DistortionParams.thresholdSmall = -50.f;
		}

		if(android.os.Build.DEVICE.equals("g3")) {
			Log.v("", "##########  DEVICE = G3");
			DistortionParams.halfWidthMeters = 0.061f;
			DistortionParams.thresholdLarge = -400.f;
			DistortionParams.thresholdMedium = -100.f;
			DistortionParams.thresholdSmall = -50.f;
		}

		if(android.os.Build.DEVICE.equals("g2")) {
			Log.v("", "##########  DEVICE = G2");
			DistortionParams.halfWidthMeters = 0.0577f;
			DistortionParams.thresholdLarge = -400.f;
			DistortionParams.thresholdMedium = -100.f;
			DistortionParams.thresholdSmall = -50.f;
			DistortionParams.centerOffset = -0.045f;
		}

		if(android.os.Build.DEVICE.equals("shamu")) {
			Log.v("", "##########  DEVICE = Nexus6");
			DistortionParams.halfWidthMeters = 0.066f;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.025f;
		}

		if(android.os.Build.DEVICE.equals("hammerhead")) {
			Log.v("", "##########  DEVICE = Nexus5");
			DistortionParams.halfWidthMeters = 0.055f;
			DistortionParams.thresholdLarge = -7000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}

		// From here the blocks form one if / else-if chain, so at most one of the following
		// branches runs. The chain is tested after all the independent blocks above, so its values
		// would replace theirs for any codename listed in both.
		if(android.os.Build.DEVICE.equals("pisces") || android.os.Build.DEVICE.equals("cancro")) {
			Log.v("", "##########  DEVICE = MI3");
			DistortionParams.halfWidthMeters = 0.0551f;
			DistortionParams.thresholdLarge = -3000.f;
			DistortionParams.thresholdMedium = -500.f;
			DistortionParams.thresholdSmall = -200.f;
		}
		else if(android.os.Build.DEVICE.equals("virgo")) {
			Log.v("", "##########  DEVICE = MI Note");
			DistortionParams.halfWidthMeters = 0.0631f;
			DistortionParams.thresholdLarge = -3000.f;
			DistortionParams.thresholdMedium = -500.f;
			DistortionParams.thresholdSmall = -200.f;
		}
		else if(android.os.Build.DEVICE.equals("ido")) {
			Log.v("", "##########  DEVICE = RED MI 3");
			DistortionParams.halfWidthMeters = 0.0555f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.065f;
		}
		else if(android.os.Build.DEVICE.equals("HM2014813")) {
			Log.v("", "##########  DEVICE = RED MI 2");
			DistortionParams.halfWidthMeters = 0.0545f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.045f;
		}
		else if(android.os.Build.DEVICE.equals("dior")) {
			Log.v("", "##########  DEVICE = Red MI NOTE LTE");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.045f;
		}
		else if(android.os.Build.DEVICE.equals("A0001")) {
			Log.v("", "##########  DEVICE = One");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -500.f;
			DistortionParams.thresholdMedium = -200.f;
			DistortionParams.thresholdSmall = -100.f;
		}
		else if(android.os.Build.DEVICE.equals("hwPE")) {
			Log.v("", "##########  DEVICE = Honor6plus");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.025f;
		}
		else if(android.os.Build.DEVICE.equals("hwmt7")) {
			Log.e("", "##########  DEVICE = Acend Mate7");
			DistortionParams.halfWidthMeters = 0.068f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.025f;
		}
		else if(android.os.Build.DEVICE.equals("Z00A") || android.os.Build.DEVICE.equals("Z00A_1")) {
			Log.v("", "##########  DEVICE = Zenfone2");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -4000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
		}
		else if(android.os.Build.DEVICE.equals("D6502") || android.os.Build.DEVICE.equals("D6503")
				|| android.os.Build.DEVICE.equals("D6543") || android.os.Build.DEVICE.equals("SO-03F")) {
			Log.v("", "##########  DEVICE = Z2");
			DistortionParams.halfWidthMeters = 0.0572f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.035f;
		}
		else if(android.os.Build.DEVICE.equals("D6603") || android.os.Build.DEVICE.equals("D6653")
				|| android.os.Build.DEVICE.equals("401SO") || android.os.Build.DEVICE.equals("SOL26")
				|| android.os.Build.DEVICE.equals("D6616") || android.os.Build.DEVICE.equals("D6643")
				|| android.os.Build.DEVICE.equals("SO-01G")) {
			Log.v("", "##########  DEVICE = Z3");
			DistortionParams.halfWidthMeters = 0.0572f;
			DistortionParams.thresholdLarge = -12000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -200.f;
			DistortionParams.centerOffset = -0.035f;
		}
		else if(android.os.Build.DEVICE.equals("N3")) {
			Log.v("", "##########  DEVICE =  N3");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -100.f;
			DistortionParams.centerOffset = -0.055f;
		}
		else if(android.os.Build.DEVICE.equals("m1note")) {
			Log.v("", "##########  DEVICE = M1 Note");
			DistortionParams.halfWidthMeters = 0.0605f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -100.f;
			DistortionParams.centerOffset = -0.025f;
		}
		else if(android.os.Build.DEVICE.equals("falcon_umts") || android.os.Build.DEVICE.equals("peregrine") ||
				android.os.Build.DEVICE.equals("thea") || android.os.Build.DEVICE.equals("thea_umtsds") ||
				android.os.Build.DEVICE.equals("titan_umts") || android.os.Build.DEVICE.equals("titan_umtsds")) {
			Log.v("", "##########  DEVICE = Moto G");
			DistortionParams.halfWidthMeters = 0.0555f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -100.f;
			DistortionParams.centerOffset = -0.06f;
			// The only branch that changes tuningFactor, raising it tenfold from the 0.03f reset
			// value.
			DistortionParams.tuningFactor = 0.3f;
		}
		else if(android.os.Build.DEVICE.equals("Life_One_X2")) {
			Log.v("", "##########  DEVICE = BLU LIFE ONE X2");
			DistortionParams.halfWidthMeters = 0.0575f;
			DistortionParams.thresholdLarge = -10000.f;
			DistortionParams.thresholdMedium = -1000.f;
			DistortionParams.thresholdSmall = -100.f;
		}

		// Derived after all overrides: the half width divided by viewport width over height. For
		// example, 0.0565 / (1280 / 1440) is about 0.0636. A zero viewport height would make
		// viewportAspect infinite and this result 0.
		DistortionParams.screenHeightMeters = DistortionParams.halfWidthMeters / DistortionParams.viewportAspect;

		// Ratio of the final half width to 0.0565. A device left at 0.0565 gets exactly 1.0, and a
		// 0.0615 override gives about 1.088.
		DistortionParams.screenSizeScale = DistortionParams.halfWidthMeters / 0.0565f;
	}

	/**
	 * Suppresses the lint warning for getRealMetrics, which the platform added in API level 17.
	 * The try block below handles older systems at run time.
	 */
	@SuppressLint("NewApi")
	public void measureDisplay(Context context) {
		// Get display dimensions in pixels.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// One metrics object is filled by every call below, so the values from the last successful
		// call are the ones read.
		DisplayMetrics metrics = new DisplayMetrics();

		// Measure the pixel size.
		wm.getDefaultDisplay().getMetrics(metrics);

		// On systems without getRealMetrics, the call throws NoSuchMethodError, which is caught
		// and answered with getMetrics. getRealMetrics reports the full display size, while
		// getMetrics can report a smaller area that leaves out system decorations.
		try {
			// Use new API
			display.getRealMetrics(metrics);
		} catch (NoSuchMethodError e) {
			// Fall back to the older API
			display.getMetrics(metrics);
		}

		// Converts dots per inch to meters per pixel separately for each axis, since xdpi and ydpi
		// can differ. For example, 0.0254 / 508 dpi is 0.00005 m, so 2560 pixels span 0.128 m. A
		// reported dpi of 0 would give infinite sizes.
		float metersPerInch = 0.0254f;
		float x_metersPerPixel = metersPerInch / metrics.xdpi;
		float y_metersPerPixel = metersPerInch / metrics.ydpi;

		// Raw values in the current orientation; the swap below turns a portrait reading into
		// landscape order.
		this.pixelWidth = metrics.widthPixels;
		this.pixelHeight = metrics.heightPixels;
		this.widthMeters = x_metersPerPixel * this.pixelWidth;
		this.heightMeters = y_metersPerPixel * this.pixelHeight;

		// Keep the longer side as the width
		if (this.pixelHeight > this.pixelWidth) {
			// Swaps pixels and meters together so each width stays paired with its own height. A
			// portrait reading of 1440 x 2560 becomes 2560 x 1440, and a square display is left as
			// is.
			int pixelHeightTemp = this.pixelWidth;
			this.pixelWidth = this.pixelHeight;
			this.pixelHeight = pixelHeightTemp;

			float metersHeightTemp = this.widthMeters;
			this.widthMeters = this.heightMeters;
			this.heightMeters = metersHeightTemp;
		}
	}
}
