/*
 * Holds process-wide static state and helpers for a video app: server settings,
 * build-type-specific preference key names, an encrypted activation record tied to the device's
 * MAC address and serial, a play-time allowance, stacks of page types and list positions, and many
 * SharedPreferences-backed settings. init must run first so the preference getters read the right
 * key set. The activation record travels getDeviceKey → encryptAes → etc.dat in saveActivation,
 * and back through decryptAes in isActivated. isPlaybackAllowed combines that record with the
 * stored total playing time. The page type list and the video index list each have their own lock
 * object; the other static fields are read and written without locking.
 */
package net.braranix.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import net.braranix.common.Initializer;

/**
 * All state is static, so every caller in the process shares it, and it lasts until a setter
 * changes it or the process ends.
 */
public class GlobalDefine 
{
	/**
	 * baseUrl and clientId are set by init, and userAgent by setUserAgent.
	 */
	public static String baseUrl;
	public static String clientId;
	public static String userAgent;
	/**
	 * These defaults match the release set in init, so a getter called before init reads the
	 * release keys.
	 */
	public static String snsPrefKey = "ZERO_sns";
	public static String nicknamePrefKey = "ZERO_nickname";
	public static String uuidPrefKey = "ZERO_uuid";
	public static String emailPrefKey = "ZERO_email";
	public static String thumbnailUrlPrefKey = "ZERO_thumbnail_url";
	public static String statusPrefKey = "ZERO_status";
	public static String secretKeyPrefKey = "ZERO_secret_key";
	public static String channelIdPrefKey = "ZERO_channel_id";

	/**
	 * toDepthCode compares ordinals against MAX_MAIN_DEPTH: entries declared before it give depth
	 * code 0 and entries after it give 1.
	 */
	public enum MainDepth {
		NOONSTAR, 			/* 	do not reorder	*/

		GAMING,				/*	do not reorder	*/
		FEATURED,			/*	do not reorder	*/
		POPULAR,			/*	do not reorder	*/
		NEW,				/*	do not reorder	*/
		PANORAMA,			/*	do not reorder	*/
		UPLOADS,			/*	do not reorder	*/
		WATCHLATER,			/*	do not reorder	*/
		LIKE,				/*	do not reorder	*/
		SEARCH,				/*	do not reorder	*/

		/**
		 * A boundary marker, not a real depth; NOONSTAR_SUB follows it so it counts as a sub
		 * depth.
		 */
		MAX_MAIN_DEPTH,

		NOONSTAR_SUB,
	}

	public enum SourceType {
		LOCAL,
		STREAM,
	}

	public enum ContentScope {
		ALL,
		DOWNLOAD,
		FOLDER,
	}

	/**
	 * A new instance starts as sort index 0, streamed sources, all content, FEATURED depth.
	 */
	public static class FilterOptions {
		public int sortIndex = 0;
		public SourceType sourceType = SourceType.STREAM;
		public ContentScope contentScope = ContentScope.ALL;
		public MainDepth mainDepth = MainDepth.FEATURED;
	}

	// buildType: 0 = release keys, 1 = staging keys, otherwise development keys
	public static void init(String serverUrl, String id, int buildType)
	{
		// The URL and id are stored before Initializer.initialize runs; the key names are replaced
		// afterwards, so anything reading them during that call still sees the previous set.
		baseUrl = serverUrl;
		clientId = id;
		Initializer.initialize();

		// Each branch rewrites all eight key names and IS_BUILD_TYPE_DEV, so release, staging and
		// development accounts live under separate keys in the same preference file; for example
		// buildType 1 gives "ZERO_STG_uuid", and 2 or -1 gives "ZERO_DEV_uuid".
		if(buildType == 0) {
			snsPrefKey = "ZERO_sns";
			nicknamePrefKey = "ZERO_nickname";
			uuidPrefKey = "ZERO_uuid";
			emailPrefKey = "ZERO_email";
			thumbnailUrlPrefKey = "ZERO_thumbnail_url";
			statusPrefKey = "ZERO_status";
			secretKeyPrefKey = "ZERO_secret_key";
			channelIdPrefKey = "ZERO_channel_id";
			IS_BUILD_TYPE_DEV = false;
		}else if(buildType == 1) {
			snsPrefKey = "ZERO_STG_sns";
			nicknamePrefKey = "ZERO_STG_nickname";
			uuidPrefKey = "ZERO_STG_uuid";
			emailPrefKey = "ZERO_STG_email";
			thumbnailUrlPrefKey = "ZERO_STG_thumbnail_url";
			statusPrefKey = "ZERO_STG_status";
			secretKeyPrefKey = "ZERO_STG_secret_key";
			channelIdPrefKey = "ZERO_STG_channel_id";
			IS_BUILD_TYPE_DEV = false;
		}else {
			snsPrefKey = "ZERO_DEV_sns";
			nicknamePrefKey = "ZERO_DEV_nickname";
			uuidPrefKey = "ZERO_DEV_uuid";
			emailPrefKey = "ZERO_DEV_email";
			thumbnailUrlPrefKey = "ZERO_DEV_thumbnail_url";
			statusPrefKey = "ZERO_DEV_status";
			secretKeyPrefKey = "ZERO_DEV_secret_key";
			channelIdPrefKey = "ZERO_DEV_channel_id";
			IS_BUILD_TYPE_DEV = true;
		}
	}

	public static String getEtcDataPath(Context context)
	{
		// Resolves to <filesDir>/data/etc.dat; saveActivation creates the data directory if it is
		// missing.
		return new File(context.getFilesDir(), "data").toString() + File.separator + "etc.dat";
	}

	/**
	 * Builds "mac|serial" from the live hardware on every call, without the cache that
	 * getDeviceUuid uses; this string is both the AES passphrase and the device_uuid stored in
	 * etc.dat.
	 */
	private static String getDeviceKey(Context context)
	{
		String deviceMacAddress = getWlanMacAddress(context);
		String deviceSerial = Build.SERIAL;

		// The literal "unknown" serial is treated as absent, so that part of the key is left
		// empty.
		if(deviceSerial != null && deviceSerial.equals("unknown"))
		{
			deviceSerial = null;
			Log.e("GlobalDefine", "deviceSerial is unknown.");
		}
		StringBuilder deviceUuidStringBuilder = new StringBuilder();

		if(deviceMacAddress != null)
		{
			deviceUuidStringBuilder.append(deviceMacAddress);
		}

		// The separator is always present; MAC "0A:FF" with no serial gives "0A:FF|", and with
		// neither value present the key is just "|".
		deviceUuidStringBuilder.append("|");

		if(deviceSerial != null)
		{
			deviceUuidStringBuilder.append(deviceSerial);
		}

		return deviceUuidStringBuilder.toString();
	}

	private static String encryptAes(String strKey, String strData)
	{
		try {
			// "AES" with no mode or padding takes the provider defaults, so decryptAes must use
			// the same transformation string.
			Cipher	m_cipher = Cipher.getInstance("AES"); //ECB

			byte[] keyData = strKey.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] thedigest = md.digest(keyData);

			// The AES-128 key is the first 16 of the 20 SHA-1 digest bytes of the UTF-8
			// passphrase, so any passphrase length maps to a valid key size.
			SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(thedigest, 16), "AES");
			m_cipher.init(Cipher.ENCRYPT_MODE, skey);
			byte[] encryptedByteArray = m_cipher.doFinal(strData.getBytes());
			// Flag 0 is Base64.DEFAULT; decryptAes decodes with the same flag.
			String encrypted = Base64.encodeToString(encryptedByteArray, 0);

			return encrypted;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Any failure in hashing, key setup or encryption gives null instead of an exception.
		return null;
	}

	/**
	 * Reverses encryptAes: it derives the same key, Base64-decodes the text and decrypts it to a
	 * UTF-8 string, or returns null if any step throws, such as a wrong key causing a padding
	 * error.
	 */
	private static String decryptAes(String strKey, String strCypher)
	{
		try {
			Cipher	m_cipher = Cipher.getInstance("AES"); //ECB

			m_cipher = Cipher.getInstance("AES");
			byte[] keyData = strKey.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] thedigest = md.digest(keyData);

			SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(thedigest, 16), "AES");
			m_cipher.init(Cipher.DECRYPT_MODE, skey);

			byte[] dataArray = Base64.decode(strCypher.getBytes(), 0);
			byte[] decryptedByteArray = m_cipher.doFinal(dataArray);
			String decrypted = new String(decryptedByteArray, "UTF8");

			return decrypted;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes {"activation": "activated" or "not_activated", "device_uuid": <device key>} to
	 * etc.dat, encrypted with the device key itself, so only the same hardware identity can read
	 * it back.
	 */
	public static boolean saveActivation(Context context, boolean activation)
	{
		if(context == null)
			return false;

		String origFilPath = getEtcDataPath(context);
		// The new contents go to a sibling "_temp" file first and replace etc.dat only after the
		// stream is closed.
		String tmpFilPath = origFilPath + "_temp";

		File origFile = new File(origFilPath);
		File tmpFile = new File(tmpFilPath);

		File dir = origFile.getParentFile();

		if(!dir.exists()) {
			dir.mkdirs();
		}

		String deviceKey = getDeviceKey(context);
		JSONObject jo = new JSONObject();
		FileOutputStream outputStream = null;

		try	{
			if(activation)
				jo.put("activation", "activated");
			else
				jo.put("activation", "not_activated");

			// The key is also stored in plain form inside the payload so that isActivated can
			// check that the decrypted record belongs to this device.
			jo.put("device_uuid", deviceKey);

			String cipher = encryptAes(deviceKey, jo.toString());

			outputStream = new FileOutputStream(tmpFile);
			outputStream.write(cipher.getBytes());

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// If the close fails, the partial temp file is removed and the old etc.dat is
					// left in place.
					if (tmpFile.exists())
						tmpFile.delete();
					e.printStackTrace();
					return false;
				}
			}
		}

		// Deletes and then renames, because File.renameTo does not always overwrite an existing
		// target.
		if (origFile.exists())
			origFile.delete();
		tmpFile.renameTo(origFile);

		return true;
	}

	/**
	 * Returns true only when etc.dat exists, decrypts with this device's current key, parses as
	 * JSON, and holds a matching device_uuid together with "activated".
	 */
	public static boolean isActivated(Context context)
	{
		if(context == null)
			return false;

		String deviceKey = getDeviceKey(context);
		String filePath = getEtcDataPath(context);
		File file = new File(filePath);
		int fileSize = 0;
		boolean isActivated = false;

		if (!file.exists())
			return false;

		// The whole file is read into one buffer sized from its length; the content is Base64
		// text, so it is small.
		fileSize = (int) file.length();
		byte[] buffer = new byte[fileSize];
		FileInputStream inputStream = null;

		try
		{
			inputStream = new FileInputStream(file);
			inputStream.read(buffer);

			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			String cipherText = new String(byteBuffer.array());

			// With a different MAC or serial the key changes, so decryption fails or returns null;
			// the JSONObject constructor then throws, the catch block absorbs it, and the result
			// stays false.
			String plainText = decryptAes(deviceKey, cipherText);

			JSONObject jo = new JSONObject(plainText);
			String nDeviceUuid = jo.getString("device_uuid");
			String nActivation = jo.getString("activation");

			if(nDeviceUuid.equals(deviceKey) && nActivation.equals("activated"))
				isActivated = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isActivated;
	}

	// The activated flag FXGlobal keeps in its settings (ApplicationClass). It grants nothing:
	// activation is what isActivated() reads from etc.dat.
	private static boolean activated = false;

	public static void setActivated(boolean isActivated)
	{
		activated = isActivated;
	}

	public static void	setViewingAngleType(Context context, int viewingAngleType)
	{
		Log.i("GlobalDefine", "SetViewingAngleType()+, viewingAngleType: " + viewingAngleType);

		if(context == null)
			return ;

		// Mode 0 is MODE_PRIVATE; commit writes synchronously, and its boolean result is ignored.
		SharedPreferences pref = context.getSharedPreferences("VIEWING_ANGLE_PREFERENCE", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("VIEWING_ANGLE", viewingAngleType);
		editor.commit();
	}

	public static int getViewingAngleType(Context context)
	{
		// -1 means no angle has been stored yet or context was null.
		int viewingAngleType = -1;

		if(context != null)
		{

			SharedPreferences pref = context.getSharedPreferences("VIEWING_ANGLE_PREFERENCE", 0);
			viewingAngleType = pref.getInt("VIEWING_ANGLE", -1);
		}

		Log.i("GlobalDefine", "GetViewingAngleType()-, viewingAngleType: " + viewingAngleType);

		return viewingAngleType;
	}

	/**
	 * A cached "mac|serial" identifier; setDeviceUuid can replace it, and setting it to null makes
	 * the next getDeviceUuid rebuild it.
	 */
	private static String deviceUuid = null;

	public static void setDeviceUuid(String _deviceUuid)
	{
		deviceUuid = _deviceUuid;
	}

	/**
	 * Returns the cached value when present. Otherwise it builds the value from the wlan0 MAC
	 * address and the serial. When no MAC is readable and Wi-Fi is off, it turns Wi-Fi on for a
	 * moment so that the interface reports an address.
	 */
	public static String getDeviceUuid(Context context)
	{
		if (deviceUuid == null) {
			final Object syncLock = new Object();
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// try to get MAC address
			String mac = getWlanMacAddress(context);

			if(mac == null) {
				Log.e("GlobalDefine", "try connection wifi");

				// When Wi-Fi is already on but no MAC was found, nothing is built and the result
				// stays null.
				if(wifiManager.isWifiEnabled() == false) {

					//To enable wifi.
					BroadcastReceiver broadcastRecever = null;
					// On WIFI_STATE_ENABLED the receiver reads the now-available MAC, builds the
					// identifier, unregisters itself, switches Wi-Fi back off and wakes the
					// waiting caller; other states are ignored.
					broadcastRecever = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
							switch (state) {
								case WifiManager.WIFI_STATE_ENABLED: {
									Log.d("GlobalDefine", "WIFI_STATE_ENABLED");
									buildDeviceUuid(getWlanMacAddress(context));
									context.unregisterReceiver(this);
									wifiManager.setWifiEnabled(false);

									synchronized (syncLock) {
										Log.d("GlobalDefine", "syncLock notify");
										syncLock.notifyAll();
									}
								}
								break;
							}
						}
					};

					IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
					// The receiver is registered before Wi-Fi is enabled so that the enabled-state
					// broadcast cannot arrive before anything is listening.
					context.registerReceiver(broadcastRecever, intentFilter);
					wifiManager.setWifiEnabled(true);

					synchronized (syncLock) {
						try {
							Log.d("GlobalDefine", "syncLock start");
							if (mac == null) {
								Log.d("GlobalDefine", "syncLock wait");
								// Waits for at most 2000 ms; on timeout the method returns
								// whatever deviceUuid holds by then, which may still be null. A
								// receiver registered without a Handler runs on the main thread,
								// so an early wake-up needs this method to be called from another
								// thread.
								syncLock.wait(2000);
							}
						} catch (InterruptedException e) {
							Log.e("GlobalDefine", "mSyncLock interrupted.");
							e.printStackTrace();
						}
						Log.d("GlobalDefine", "mSyncLock end");
					}
				}
			}else {
				buildDeviceUuid(mac);
			}
		}
		return deviceUuid;
	}

	/**
	 * Uses the same "mac|serial" format as getDeviceKey, but stores null instead of "|" when both
	 * parts are missing. An empty MAC string from getWlanMacAddress counts as present and gives
	 * "|serial".
	 */
	private static void buildDeviceUuid(String mac)
{
	String serial = Build.SERIAL;

	if(serial != null && serial.equals("unknown")) {
		serial = null;
		Log.e("GlobalDefine", "deviceSerial is unknown.");
	}

	if(mac != null || serial != null) {
		StringBuilder deviceUuidStringBuilder = new StringBuilder();

		if(mac != null) {
			deviceUuidStringBuilder.append(mac);
		}

		deviceUuidStringBuilder.append("|");

		if(serial != null) {
			deviceUuidStringBuilder.append(serial);
		}

		deviceUuid = deviceUuidStringBuilder.toString();
	}else {
		Log.e("GlobalDefine", "BuildDeviceUUID() failed");
		deviceUuid = null;
	}
}


	public static void setUserAgent(String _userAgent)
	{
		userAgent = _userAgent;
	}

	/**
	 * The page type list and the video index list are each guarded by their own lock object and
	 * stay null until their init method runs.
	 */
	private static ArrayList<Integer> sPageTypeArrayList;
	private static Object sPageTypeListSynchorObject = new Object();
	private static Object sVideoIndexListSynchorObject = new Object();
	private static ArrayList<Integer> sVideoListIndexArrayList;

	private static int sChannelId;

	/**
	 * Returns -1 when the list is null or empty; otherwise index must be within 0..size-1.
	 */
	public static int getPageType(int index)
	{
		int pageType = -1;

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null && sPageTypeArrayList.size() > 0)
				pageType = sPageTypeArrayList.get(index);
		}

		return pageType;
	}

	public static int getPageTypeCount()
	{
		int ret = 0;

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null)
			{
				ret = sPageTypeArrayList.size();
				Log.e("GlobalDefine", "GetPageTypeCount(), count : " + ret);
			}
			else
				Log.e("GlobalDefine", "GetPageTypeCount, arrayList is null!");
		}

		return ret;
	}

	/**
	 * Must run before addPageType, which silently ignores calls while the list is null; repeated
	 * calls empty the list in place.
	 */
	public static void initPageTypeList()
	{
		synchronized(sPageTypeListSynchorObject)
		{
			Log.e("GlobalDefine", "InitPageTypeArrayList()+");

			if(sPageTypeArrayList != null)
				sPageTypeArrayList.clear();
			else
				sPageTypeArrayList = new ArrayList<Integer>();
		}
	}

	/**
	 * Always leaves exactly two slots set to -1, one per toDepthCode value, so setVideoListIndex
	 * and getVideoListIndex accept depth 0 or 1 only.
	 */
	public static void initVideoListIndexList()
	{
		synchronized(sVideoIndexListSynchorObject)
		{
			Log.e("GlobalDefine", "InitVideoListIndexArrayList()+");

			if(sVideoListIndexArrayList != null)
				sVideoListIndexArrayList.clear();
			else
				sVideoListIndexArrayList = new ArrayList<Integer>();

			for(int i = 0; i < 2; i++)
				sVideoListIndexArrayList.add(-1);
		}
	}

	public static void setVideoListIndex(final int depth, final int index)
	{
		synchronized(sVideoIndexListSynchorObject)
		{
			Log.e("GlobalDefine", "SetVideoListIndex(), depth = " + depth + ", index = " + index);

			if(sVideoListIndexArrayList != null)
				sVideoListIndexArrayList.set(depth, index);
			else
				Log.e("GlobalDefine", "SetVideoListIndex, arrayList is null!");
		}
	}

	public static int getVideoListIndex(final int depth)
	{
		int ret = -1;

		synchronized(sVideoIndexListSynchorObject)
		{
			Log.e("GlobalDefine", "GetVideoListIndex(), depth = " + depth);

			if(sVideoListIndexArrayList != null)
				ret = sVideoListIndexArrayList.get(depth);
			else
				Log.e("GlobalDefine", "GetVideoListIndex(), arrayList is null!");
		}

		return ret;
	}

	/**
	 * Returns the shared list itself, so callers that iterate or change it do so outside the lock.
	 */
	public static ArrayList<Integer> getAllVideoListIndex()
	{
		ArrayList<Integer>  ret = null;

		synchronized(sVideoIndexListSynchorObject)
		{
			Log.e("GlobalDefine", "GetAllVideoListIndex()");

			if(sVideoListIndexArrayList != null)
				ret = sVideoListIndexArrayList;
			else
				Log.e("GlobalDefine", "GetAllVideoListIndex(), arrayList is null!");
		}

		return ret;
	}

	public static void addPageType(int pageType)
	{
		Log.e("GlobalDefine", "AddPageType()+ pageType: " + pageType);

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null)
			{
				// After each add, the whole stack is logged entry by entry.
				sPageTypeArrayList.add(pageType);

				int count = sPageTypeArrayList.size();
				for(int i=0; i<count; i++)
					Log.e("GlobalDefine", "sPageTypeArrayList(" + i +  "): " + sPageTypeArrayList.get(i));
			}
		}
	}

	public static void clearAllPageType()
	{
		Log.e("GlobalDefine", "ClearAllPageType()+");

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null)
			{
				sPageTypeArrayList.clear();
			}
		}
	}

	/**
	 * The int argument selects ArrayList.remove(int index), so this removes by position, not by
	 * page type value.
	 */
	public static void removePageType(int idx)
	{
		Log.e("GlobalDefine", "RemovePageType()+, idx : " + idx);

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null)
			{
				sPageTypeArrayList.remove(idx);
			}
		}
	}

	public static int lastIndexOfPageType(int pageType)
	{
		Log.e("GlobalDefine", "LastIndexOf()+ pageType: " + pageType);
		int ret = -1;

		synchronized(sPageTypeListSynchorObject)
		{
			if(sPageTypeArrayList != null)
			{
				// Here the int is boxed and matched by value, giving the last position that holds
				// pageType, or -1.
				ret = sPageTypeArrayList.lastIndexOf(pageType);
			}
		}

		return ret;
	}

	/**
	 * Chooses the page type for VR mode from the stack. For sizes 2 and 3, a 29 at position 1 (the
	 * value getPageTypeName calls "n-star") wins; in every other case the first entry is used. For
	 * example [2, 29] gives 29, [2, 3, 4] gives 2, and an empty or null list gives -1.
	 */
	public static int getAvailableVrModePageType()
	{
		Log.e("GlobalDefine", "GetAvailableVRModePageType()");
		int ret = -1;
		synchronized(sPageTypeListSynchorObject) {
			if(sPageTypeArrayList != null) {
				int size = sPageTypeArrayList.size();
				if(size <= 0) {
					ret = -1;
				}
				else if(size == 1) {
					ret = sPageTypeArrayList.get(0);
				}
				else if(size == 2) {
					if(sPageTypeArrayList.get(1) == 29) {
						ret = 29;
					}
					else {
						ret = sPageTypeArrayList.get(0);
					}
				}
				else if(size == 3) {
					if(sPageTypeArrayList.get(1) == 29) {
						ret = 29;
					}
					else {
						ret = sPageTypeArrayList.get(0);
					}
				}
				else {
					ret = sPageTypeArrayList.get(0);
				}
			}
		}
		return ret;
	}

	/**
	 * The channel id and title are plain static fields with no lock, written together by
	 * setChannelPageChannelIdAndTitle.
	 */
	public static int getChannelPageChannelId()
	{
		Log.i("GlobalDefine", "GetChannelPageChannelId(), id = " + sChannelId);
		return sChannelId;
	}

	private static String sChannelTitle;
	public static String getChannelPageChannelTitle()
	{
		Log.i("GlobalDefine", "GetChannelPageChannelTitle(), id = " + sChannelTitle);
		return sChannelTitle;
	}

	public static void setChannelPageChannelIdAndTitle(int id, String title)
	{
		Log.i("GlobalDefine", "SetChannelPageChannelIdAndChannelTitle(), id = " + id + ", title = " + title);
		sChannelId = id;
		sChannelTitle = title;
	}

	/**
	 * MAX_MAIN_DEPTH has ordinal 10, so NOONSTAR_SUB (11) maps to 1 and every other entry,
	 * including MAX_MAIN_DEPTH itself, maps to 0.
	 */
	public static int	 toDepthCode(MainDepth mainDepth)
	{
		return mainDepth.ordinal() > MainDepth.MAX_MAIN_DEPTH.ordinal() ? 1 : 0;
	}

	public static class SensorSettings
	{
		public boolean sensorInitial;
		public float sensorX;
		public float sensorY;
		public float sensorZ;

		public int homeDisplayMode;
	};

	/**
	 * Unset preferences give homeDisplayMode 255, sensorInitial false and zero coordinates. With a
	 * null context, though, the fields keep their Java defaults, so homeDisplayMode is 0.
	 */
	public static SensorSettings getSensorSettings(Context context)
	{
		SensorSettings sensorSettings = new SensorSettings();

		if(context != null)
		{
			SharedPreferences homePreferences = context.getSharedPreferences("ZEROPreference", 0);

			if(homePreferences != null)
			{
				sensorSettings.homeDisplayMode = homePreferences.getInt("ZERO_HMD", 255);
				sensorSettings.sensorInitial = homePreferences.getBoolean("ZERO_SENSOR_INITIAL", false);
				sensorSettings.sensorX = homePreferences.getFloat("ZERO_SENSOR_X", 0.0f);
				sensorSettings.sensorY = homePreferences.getFloat("ZERO_SENSOR_Y", 0.0f);
				sensorSettings.sensorZ = homePreferences.getFloat("ZERO_SENSOR_Z", 0.0f);
			}
		}

		return sensorSettings;
	}

	/**
	 * Also marks the position as initialised, which lets getSensorSettings tell a stored origin
	 * apart from the zero defaults.
	 */
	public static void setSensorPosition(Context context, float sensorX, float sensorY, float sensorZ)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("ZEROPreference", 0).edit();
		editor.putBoolean("ZERO_SENSOR_INITIAL", true);
		editor.putFloat("ZERO_SENSOR_X", sensorX);
		editor.putFloat("ZERO_SENSOR_Y", sensorY);
		editor.putFloat("ZERO_SENSOR_Z", sensorZ);
		editor.commit();
	}

	/**
	 * Logged in means a non-empty secret key under the current build type's key name, so switching
	 * build type changes the answer without any stored data changing.
	 */
	public static boolean isLoggedIn(Context context)
	{
		String secretKey = getSecretKey(context);

		if(secretKey.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * These getters read the key names chosen by init and return an empty string when nothing is
	 * stored.
	 */
	public static String getSnsPref(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("ZEROPreference", 0);;
		String sns = sharedPref.getString(snsPrefKey, "");

		return sns;
	}

	public static String getStoredUuid(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("ZEROPreference", 0);;
		String uuid = sharedPref.getString(uuidPrefKey, "");

		return uuid;
	}

	public static String getSecretKey(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("ZEROPreference", 0);
		String secretKey = sharedPref.getString(secretKeyPrefKey, "");

		return secretKey;
	}

	public static String getLoginStatus(Context context)
	{
		if(isLoggedIn(context))
			return "login";
		else
			return "logout";
	}

	public static int getChannelId(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("ZEROPreference", 0);
		// A default of 0 stands for no stored channel id.
		int channelId = sharedPref.getInt(channelIdPrefKey, 0);

		return channelId;
	}

	public static String getFxDataPath(Context context)
	{
		return context.getFilesDir() + "/FXData";
	}

	/**
	 * A uri takes precedence over videoPath; with neither, the result is 0. The rotation tag is
	 * read only on API 17 and above, and a missing tag also gives 0.
	 */
	public static int getVideoRotation(Context context, String videoPath, Uri uri)
	{
		MediaMetadataRetriever mediaMetadataRetriever = null;
		String rotation = "0";
		try {
			mediaMetadataRetriever = new MediaMetadataRetriever();

			if(uri != null) {
				mediaMetadataRetriever.setDataSource(context, uri);
			}else if(videoPath != null) {
				mediaMetadataRetriever.setDataSource(videoPath);
			}else {
				mediaMetadataRetriever.release();
				return 0;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String retrievedString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

				if (retrievedString == null)
					return 0;
				else
					rotation = retrievedString;
			}

			mediaMetadataRetriever.release();
		} catch (IllegalArgumentException | IOException e) {
			e.printStackTrace();
		}
		// The tag is a decimal string such as "90", which is parsed to 90; if setDataSource
		// throws, rotation stays "0".
		return Integer.valueOf(rotation);
	}

	/**
	 * An in-memory sort choice that is not persisted; it resets to "latest" descending when the
	 * process restarts.
	 */
	private static String localSortKey = "latest";
	private static boolean localSortDescending = true;

	public static void setLocalSortKey(String sortKey)
	{
		localSortKey = sortKey;
	}

	public static String  getLocalSortKey()
	{
		return localSortKey;
	}

	public static void	setLocalSortDescending(boolean descending)
	{
		localSortDescending = descending;
	}

	public static boolean isLocalSortDescending()
	{
		return localSortDescending;
	}

	/**
	 * Turns the sort key into an ORDER BY clause. For example, "name" with ascending order gives
	 * "title ASC", and the defaults give "date_modified DESC".
	 */
	public static String getLocalSortOption()
	{
		Log.i("GlobalDefine", "GetLocalSortOption()+ " + localSortKey + ", " + localSortDescending);

		String sortOption = null;
		if(localSortKey.equals("latest"))
		{
			sortOption = "date_modified";
		}
		else if(localSortKey.equals("name"))
		{
			sortOption = "title";
		}
		else if(localSortKey.equals("size"))
		{
			sortOption = "_size";
		}

		if(localSortDescending)
			sortOption = sortOption + " DESC";
		else
			sortOption = sortOption + " ASC";

		return sortOption;
	}

	public static void setSensorLevel(Context context, int level)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("ZEROPreference", 0).edit();
		editor.putInt("ZERO_SENSOR_LEVEL", level);
		editor.commit();
	}

	public static int getSensorLevel(Context context)
	{
		SharedPreferences homePreferences = context.getSharedPreferences("ZEROPreference", 0);

		// -1 means no level has been stored; get3dBrightnessLevel uses -1f in the same way.
		return homePreferences.getInt("ZERO_SENSOR_LEVEL", -1);
	}

	public static void set3dBrightnessLevel(Context context, float level)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("ZEROPreference", 0).edit();
		editor.putFloat("ZERO_3D_BRIGHTNESS_LEVEL", level);
		editor.commit();
	}

	public static float get3dBrightnessLevel(Context context)
	{
		SharedPreferences homePreferences = context.getSharedPreferences("ZEROPreference", 0);

		return homePreferences.getFloat("ZERO_3D_BRIGHTNESS_LEVEL", -1f);
	}

	public static void setRemoteIpAddress(Context context, String ipAddress)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("REMOTE_IP_PREFERENCE", 0).edit();
		editor.putString("REMOTE_IP_ADDRESS", ipAddress);
		editor.commit();
	}

	public static String getRemoteIpAddress(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("REMOTE_IP_PREFERENCE", 0);
		// Returns null until setRemoteIpAddress has stored an address.
		String ipAddress = pref.getString("REMOTE_IP_ADDRESS", null);

		return ipAddress;
	}

	/**
	 * Adds to the running total with a read-modify-write; the sum is kept as an int in its own
	 * preference file.
	 */
	public static void addTotalPlayingTime(Context context, int playingTime)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("TOTAL_PLAYING_TIME_PREFERENCE", 0);
		int totalPlayingTime = sharedPref.getInt("TOTAL_PLAYING_TIME", 0);

		totalPlayingTime += playingTime;
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("TOTAL_PLAYING_TIME", totalPlayingTime);
		editor.commit();
	}

	public static int getTotalPlayingTime(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("TOTAL_PLAYING_TIME_PREFERENCE", 0);
		int totalPlayingTime = sharedPref.getInt("TOTAL_PLAYING_TIME", 0);

		return totalPlayingTime;
	}

	/**
	 * Activated devices always pass. Otherwise playback is allowed while the stored total is below
	 * 3600, in whatever unit addTotalPlayingTime's callers use. For example, totals of 3599 and
	 * 3600 give true and false.
	 */
	public static boolean isPlaybackAllowed(Context context)
	{
		final int maximumPlayingTime = 3600;

		if(isActivated(context))
		{
			return true;
		}
		else
		{
			int totalPlayingTime = getTotalPlayingTime(context);
			if(totalPlayingTime < maximumPlayingTime)
				return true;
			else
				return false;
		}
	}

	public static boolean	isSupported()
	{
		return true;
	}

	/**
	 * Set to true by init only for development builds, and also settable directly through
	 * setDevMode.
	 */
	private static boolean	IS_BUILD_TYPE_DEV = false;

	public static void 	setDevMode(boolean isDevMode)
	{
		IS_BUILD_TYPE_DEV = isDevMode;
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// A network that is still connecting counts as connected.
		boolean result = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		return result;
	}

	public static boolean isMainThread()
	{
		return Looper.getMainLooper().getThread().equals(Thread.currentThread());
	}

	/**
	 * When the file does not exist yet, this walks up its parents to the nearest existing ancestor
	 * and measures that volume; if no ancestor exists, the result is 0.
	 */
	public static long getFreeSpace(File file)
	{
		long freeSpace = 0;
		if(file != null)
		{
			if(file.exists())
			{
				freeSpace = getFreeSpaceOfPath(file.getAbsolutePath());
			}
			else
			{
				if(file.getParentFile() != null)
				{
					freeSpace = getFreeSpace(file.getParentFile());
				}
			}
		}
		return freeSpace;
	}

	private static long getFreeSpaceOfPath(String path)
	{
		long bytesAvailable = 0;

		if(path != null)
		{
			File path2 = new File(path);
			if(path2.exists())
			{
				StatFs stat = new StatFs(path);
				// API 18 and above offers long getters; older releases return ints, which are
				// widened before multiplying so that, for example, 4096 × 1,000,000 blocks does
				// not overflow int.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					long blockSize = stat.getBlockSizeLong();
					long availableBlocks = stat.getAvailableBlocksLong();
					bytesAvailable = blockSize * availableBlocks;
				}
				else
				{
					int blockSize = stat.getBlockSize();
					int availableBlocks = stat.getAvailableBlocks();
					bytesAvailable = (long)blockSize * (long)availableBlocks;
				}
			}
		}

		return bytesAvailable;
	}

	/**
	 * Children are deleted before the directory itself because File.delete removes only empty
	 * directories. The result is true whenever sPath is an existing directory; results from nested
	 * calls and from individual deletes are not checked.
	 */
	public static boolean deleteDirectoryRecursive( String sPath )
	{
		Log.i("GlobalDefine", "[c] DeleteDirectoryRecursive, path : " + sPath);

		File file = new File( sPath );
		if( file.exists() ) {
			if (file.isDirectory()) {
				String[] list = file.list();
				for (int i = 0; i < list.length; i++) {
					String tmpPath = sPath + "/" + list[i];
					File tmpFile = new File(tmpPath);

					if (tmpFile.isDirectory() )
						deleteDirectoryRecursive(tmpPath);
					else {
						tmpFile.delete();
						Log.i("GlobalDefine", tmpFile.getName() + " file is delete.");
					}
				}

				file.delete();
				Log.i("GlobalDefine", file.getName() + " directory is delete.");
				return true;
			}else {
				Log.e("GlobalDefine", "path isn't directory, path :" + sPath);
			}
		}else {
			Log.e("GlobalDefine", "Not found directiry.");
		}

		return  false;
	}

	/**
	 * Returns the wlan0 hardware address as upper-case hex pairs joined by colons. It returns an
	 * empty string when the interface exists but reports no address, and null when there is no
	 * wlan0 or the enumeration throws.
	 */
	public static String getWlanMacAddress(Context context)
	{
		try {
			ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] addr = intf.getHardwareAddress();
				if (addr == null)
					return "";

				StringBuilder buf = new StringBuilder();
				for (byte aMacRaw : addr) {
					// Formatter prints a Byte through its unsigned value, so -1 becomes "FF"; the
					// bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is removed below.
					buf.append(String.format("%02X:", aMacRaw));
				}

				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);

				return buf.toString();
			}
		} catch (Exception ex) {
		}

		return null;
   }

	public static String getNetworkCountryCode(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String rawCode = telephonyManager.getNetworkCountryIso();
		String processedCode = null;
		// Only two-letter ISO codes are accepted, and they are upper-cased with Locale.US so that
		// locale-specific case rules cannot change the letters.
		if(rawCode != null && rawCode.length() == 2) {
			processedCode = rawCode.toUpperCase(Locale.US);
		}

		// The cached countryCode is overwritten even when the result is null.
		countryCode = processedCode;
		return countryCode;
	}

	private static String countryCode;

	public static void setCountryCode(String code) {
		// Null or empty codes are ignored and leave the previous value in place.
		if(code == null || code.length() == 0) return;

		countryCode = code;
	}

	/**
	 * Maps page type numbers to the names used elsewhere; 10, 11 and 12 all give "mypage", and any
	 * unlisted value gives "etc".
	 */
	public static String getPageTypeName(int pageType) {
		if(pageType == 29) {
			return "n-star";
		}else if(pageType == 2) {
			return "recommended";
		}else if(pageType == 33) {
			return "gaming";
		}else if(pageType == 4) {
			return "new";
		}else if(pageType == 3) {
			return "popular";
		}else if(pageType == 5) {
			return "360";
		}else if(pageType == 10 || pageType == 12 || pageType == 11) {
			return "mypage";
		}

		return "etc";
	}

}
