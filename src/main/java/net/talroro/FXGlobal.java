/*
 * Holds the app's configuration and state in static fields read across the app, together with
 * formatting, device and preference helpers. init has to run first: it sets the debug flags from
 * the build's debuggable flag and derives every URL from the saved server type through
 * Config.setServerType, which also hands them to GlobalDefine. It then probes the device.
 * loadPreferences fills the user settings from the FXPreference store, which the other preference
 * helpers read and write directly.
 */
package net.talroro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.braranix.device.GlobalDefine;

/**
 * App-wide configuration, settings, state flags and helpers.
 * Every server URL comes from the one server setting, the system property "vrplayer.server".
 */
public class FXGlobal {

	/**
	 * Preference file for the app's own settings; the login data lives in ZEROPreference.
	 */
	private static final String PREF_NAME = "FXPreference";

	public static class Config {
		/** Page type of the login page (web page 6). */
		public static int loginPage = 6;

		public String serverUrl;
		public String noticeServerUrl;
		public String webUrl;
		public String hostUrl;
		public String brand = "noon";
		/** VideoApi builds thumbnail URLs on it (GlobalDefine.userAgent). */
		public String userAgent;
		public String diskCacheDirectory = "image_cache";
		public String imageCacheName = "images";
		public int defaultPageType = 3;
		public boolean debugLog;
		public boolean debugMode;
		public boolean showMediaInfo;
		public boolean uploadEnabled = true;
		public boolean useWebChromeClient = true;
		public boolean guidePageEnabled = true;

		/**
		 * 0 = production, 1 = staging, 2 = development. Each is a path under the server setting; the
		 * data layer (GlobalDefine, VideoApi URLs) is pointed at the new server.
		 */
		public void setServerType(int type) {
			// Example: type 1 gives base + /staging, webUrl base/staging/web and thumbnails under
			// base/staging/media/thumb/; any type other than 1 or 2 uses the base as it is.
			String base = System.getProperty("vrplayer.server", "http://127.0.0.1:18080");
			if (type == 1)
				base += "/staging";
			else if (type == 2)
				base += "/dev";
			serverUrl = base;
			noticeServerUrl = base;
			webUrl = base + "/web";
			hostUrl = base + "/web";
			userAgent = base;
			// Also writes the static settings and the image prefixes, which stay null until this
			// has run once.
			settings.webUrl = base + "/web";
			settings.infoUrl = base + "/web/info";
			thumbnailUrlPrefix = imageUrlPrefix = base + "/media/thumb/";
			GlobalDefine.setUserAgent(userAgent);
			GlobalDefine.init(serverUrl, base, type);
		}
	}

	public static class Settings {
		public boolean activated;
		public boolean showLogo = true;
		public int currentMenu = 3;
		public boolean useRemote = true;
		public boolean useChannel = true;
		public boolean useMyPage = true;
		public boolean useUpload = true;
		public boolean useAppGuide = true;
		public boolean useCautions = true;
		public String infoUrl;
		public String webUrl;
		/** Start the VR player when the phone is put into the headset (proximity sensor near). */
		public boolean proximityPlayEnabled = true;
	}

	public static class FEATURES {
		public static boolean DETECT_SCREEN_FALLING_ENABLED = true;
	}

	public static class ResourceHelper {
		private final Context context;

		ResourceHelper(Context context) {
			this.context = context;
		}

		/** R.id value of a view id name, 0 when there is none. */
		public int getId(String idName) {
			return context.getResources().getIdentifier(idName, "id", context.getPackageName());
		}
	}

	/**
	 * Kept only in memory: loadPreferences refills some fields, and the rest keep these defaults
	 * for the process.
	 */
	public static Settings settings = new Settings();
	public static Config config = new Config();
	public static ResourceHelper resourceHelper;

	public static boolean CURRENT_API_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static boolean VENDOR_MODEL = false;
	public static boolean LOW_END_MODEL;
	public static boolean TABLET_MODEL;

	/** VR split view in TDPlayerActivity; false = 2-D view with its settings panel. */
	public static boolean vrMode = true;
	public static boolean finishRequested;
	public static boolean windowFocusLost;
	public static boolean menuOpened;
	/** A dialog or popup is showing. */
	public static boolean isDialogShowing;
	/** Back in the viewing-angle dialog also finishes its activity. */
	public static boolean b;
	public static boolean hasProximitySensor;
	public static boolean isPlayerLaunching;
	public static boolean isPlayerRunning;

	public static String thumbnailUrlPrefix;
	public static String imageUrlPrefix;
	public static String imageBucketName = "images";
	public static String videoBucketName = "videos";
	/**
	 * Read once, when the class loads.
	 */
	public static String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static String appLink;

	public static void init(Context context) {
		resourceHelper = new ResourceHelper(context);
		// A debug build turns on debug mode, debug logging and the media info display together.
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		config.debugMode = debuggable;
		config.debugLog = debuggable;
		config.showMediaInfo = debuggable;
		// The type stored by saveServerType, 0 (production) when none is stored.
		config.setServerType(getServerType(context));

		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// A missing sensor service counts as no sensor.
		hasProximitySensor = sm != null && sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		LOW_END_MODEL = am != null && am.isLowRamDevice();
		TABLET_MODEL = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static void loadPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		// Activation comes from GlobalDefine, not from this preference file.
		settings.activated = GlobalDefine.isActivated(context);
		// A stored value wins; otherwise the current field value stays as the default.
		settings.proximityPlayEnabled = pref.getBoolean("proximity_play", settings.proximityPlayEnabled);
		vrMode = pref.getBoolean("vr_mode", vrMode);
		// The start page is reset to the default page on every load; the last menu is not
		// restored.
		settings.currentMenu = config.defaultPageType;
	}

	// formatting ___________________________________________________________________________________

	public static String formatDate(long millis) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date(millis));
	}

	/** A server date ("yyyy-MM-dd HH:mm:ss", ISO or epoch millis) in the device's date format. */
	public static String formatDate(Context context, String serverDate) {
		if (serverDate == null)
			return "";
		Date date = null;
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
		// The first pattern that parses wins; parse ignores text after a match, so any string that
		// starts with a date parses with at least the date-only pattern.
		for (String p : patterns) {
			try {
				date = new SimpleDateFormat(p, Locale.US).parse(serverDate);
				break;
			} catch (ParseException e) {
				// next pattern
			}
		}
		// A string of digits fits none of the patterns, so it is read as epoch milliseconds.
		if (date == null && serverDate.matches("\\d+"))
			date = new Date(Long.parseLong(serverDate));
		// Anything unreadable is shown as sent.
		if (date == null)
			return serverDate;
		// Only the date is shown, in the medium style of the current locale; the time part is
		// dropped.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale).format(date);
	}

	public static String formatCount(int count) {
		if (count < 1000)
			return String.valueOf(count);
		// Example: 1500 gives 1.5K and 2500000 gives 2.5M; up to 999 the number stays as it is.
		if (count < 1000000)
			return String.format(Locale.US, "%.1fK", count / 1000f);
		return String.format(Locale.US, "%.1fM", count / 1000000f);
	}

	public static String formatDuration(int seconds) {
		// Example: 3725 s gives 1:02:05 and 125 s gives 02:05, with minutes padded when there are
		// no hours.
		int h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
		if (h > 0)
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	// device / network ______________________________________________________________________________

	public static boolean isNetworkConnected(Context context) {
		return GlobalDefine.isNetworkConnected(context);
	}

	public static boolean hasHardwareKeys(Activity activity) {
		// A permanent menu key or a hardware back key counts.
		return ViewConfiguration.get(activity).hasPermanentMenuKey()
				|| KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	public static boolean isNavigationBarHidden(Activity activity) {
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
	}

	public static int getNavigationBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// The platform's navigation_bar_height dimension; 0 when that resource does not exist.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Calibration keeps running across onPause only in multi-window mode (the activity stays visible). */
	public static boolean keepsStateOnPause(Context context) {
		return context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) context).isInMultiWindowMode();
	}

	/** File path of a picked content or file Uri, null when it has none. */
	public static String getFilePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A file Uri carries its path; other Uris are looked up through the media DATA column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// A failed query is logged and ends in null; the finally block closes the cursor on
			// every path.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	// store / account ________________________________________________________________________________

	/** The app link the info check returned, else the store page of this app. */
	public static String getMarketUri(Context context) {
		// An empty link or the literal text null counts as no link.
		if (appLink != null && appLink.length() > 0 && !appLink.equals("null"))
			return appLink;
		return "market://details?id=" + context.getPackageName();
	}

	public static void setAppLink(String link) {
		appLink = link;
	}

	/** Removes the stored login (the ZEROPreference user keys). */
	public static void clearLoginSession(Context context) {
		// commit writes synchronously, so the login is gone before this returns.
		context.getSharedPreferences("ZEROPreference", 0).edit()
				.remove(GlobalDefine.snsPrefKey)
				.remove(GlobalDefine.nicknamePrefKey)
				.remove(GlobalDefine.uuidPrefKey)
				.remove(GlobalDefine.emailPrefKey)
				.remove(GlobalDefine.thumbnailUrlPrefKey)
				.remove(GlobalDefine.statusPrefKey)
				.remove(GlobalDefine.secretKeyPrefKey)
				.remove(GlobalDefine.channelIdPrefKey)
				.commit();
	}

	public static int getServerType(Context context) {
		return context.getSharedPreferences(PREF_NAME, 0).getInt("server_type", 0);
	}

	public static void saveServerType(Context context, int type) {
		context.getSharedPreferences(PREF_NAME, 0).edit().putInt("server_type", type).commit();
	}

	public static void setActivationRequired(Context context, boolean required) {
		context.getSharedPreferences(PREF_NAME, 0).edit().putBoolean("activation_required", required).commit();
	}

	/** The info check sends check_uuid until one check has gone through with it. */
	public static boolean needsUuidCheck(Context context) {
		// Defaults to true, so a fresh install sends it.
		return context.getSharedPreferences(PREF_NAME, 0).getBoolean("uuid_check", true);
	}

	public static void setUuidCheck(Context context, boolean check) {
		context.getSharedPreferences(PREF_NAME, 0).edit().putBoolean("uuid_check", check).commit();
	}

	public static boolean isUploadNoticeDisabled(Context context) {
		return context.getSharedPreferences(PREF_NAME, 0).getBoolean("upload_notice_disabled", false);
	}

	public static void setUploadNoticeDisabled(Context context, boolean disabled) {
		context.getSharedPreferences(PREF_NAME, 0).edit().putBoolean("upload_notice_disabled", disabled).commit();
	}

	// player ________________________________________________________________________________________

	/**
	 * Starts the VR player with the intent's data and VRPLAY_* extras: AuthenticationActivity
	 * checks the sensor calibration, then opens TDPlayerActivity.
	 */
	public static void startVrPlayer(Activity activity, Intent intent, boolean isVr360Video) {
		if (activity == null || intent == null)
			return;
		// Only the target class changes; the data and extras the caller put on the intent stay.
		intent.setClassName(activity, "net.talroro.AuthenticationActivity");
		// Marks the launch for the rest of the app before the intent is sent.
		isPlayerLaunching = true;
		activity.startActivity(intent);
	}

	public static void startVrPlayer(Activity activity, Intent intent) {
		startVrPlayer(activity, intent, false);
	}
}
