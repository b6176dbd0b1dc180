/*
 * Checks this app's registration with a server in the background and records what the server
 * returns. doInBackground collects the package name, a device key built from the WLAN MAC address
 * and the build serial, and an optional check_uuid flag. It posts them to
 * FXGlobal.config.serverUrl plus checkInfoPath and parses the JSON reply into the static
 * ActivationInfo, the saved activation flag, the country code, the app link and the remaining
 * device count. onPreExecute and handleResult show and dismiss an optional loading dialog around
 * the call. handleResult then reports to the listener and may open AdvertisementActivity. stopTask
 * can abort the request and the task at any point.
 */
package net.talroro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import net.braranix.device.GlobalDefine;
import net.braranix.videodata.HttpRequester;

public class InfoCheckTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Runs on the UI thread before doInBackground; the loading dialog is created only when
	 * showProgress is true.
	 */
	protected void onPreExecute() {
		Log.i(tag, "onPreExecute()");
		
		if(showProgress) {
			progressDialog = new LoadingDialog(activity, 0);
			
			if(progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}
	    super.onPreExecute();
	}
 
	@Override
	protected Boolean doInBackground(Void... params) {
		Log.i(tag, "doInBackground() - start");
		
		// The installed versionCode is compared with the server's version fields later; if the
		// package lookup fails, the task returns false before any network call.
		int vCode = 0;
		try {
			vCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
			Log.e(tag, "ERROR :: NameNotFoundException");
			e.printStackTrace();
			return false;
		}
		
		String url = FXGlobal.config.serverUrl + checkInfoPath;
		List<BasicNameValuePair> nvPairs = new ArrayList<BasicNameValuePair>();
		
		// 1. package name
		nvPairs.add(new BasicNameValuePair(keyPkgName, activity.getPackageName()));
		
		// 2. os
		nvPairs.add(new BasicNameValuePair(keyOs, "android"));	// android fixed value.
		
		// 3. uuid
		deviceSerial = Build.SERIAL;
		// A serial reported as "unknown" is treated like a missing one, so it is left out of the
		// device key.
		if (deviceSerial != null && deviceSerial.equals("unknown")) {
			deviceSerial = null;
			Log.e(tag, "deviceSerial is unknown.");
		}
		
		deviceUuid = GlobalDefine.getWlanMacAddress(activity);
		// The Wi-Fi wake-up path runs only when no MAC address was found and Wi-Fi is currently
		// off; if Wi-Fi is already on, there is no retry.
		if(deviceUuid == null)
		{
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			Log.e(tag, "try connection wifi");
			if (!wifiManager.isWifiEnabled()) {
				// On WIFI_STATE_ENABLED the receiver reads the MAC again, unregisters itself,
				// switches Wi-Fi back off and wakes the background thread waiting on syncLock.
				BroadcastReceiver wifiEnableReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
						if (status == WifiManager.WIFI_STATE_ENABLED) {
							Log.d(tag, "WIFI_STATE_ENABLED");
							deviceUuid = GlobalDefine.getWlanMacAddress(activity);
							
							activity.unregisterReceiver(this);
							wifiManager.setWifiEnabled(false);
							synchronized (syncLock) {
								Log.d(tag, "mSyncLock notify");
								syncLock.notifyAll();
							}
						}
					}
				};
				// The receiver is registered before Wi-Fi is enabled so that the enable broadcast
				// cannot be missed.
				activity.registerReceiver(wifiEnableReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
				wifiManager.setWifiEnabled(true);
				
				synchronized (syncLock) {
					try {
						Log.d(tag, "mSyncLock start");
						// If the receiver already set deviceUuid, the wait is skipped; otherwise
						// the wait ends after at most 2000 ms, or on interrupt, and deviceUuid may
						// still be null.
						if (deviceUuid == null) {
							Log.d(tag, "mSyncLock wait");
							syncLock.wait(timeoutMillis);
						}
					} catch (InterruptedException e) {
						Log.e(tag, "mSyncLock interrupted.");
						e.printStackTrace();
					}
					Log.d(tag, "mSyncLock end");
				}
			}
		}
		
		// The key needs at least one of its two parts.
		if(deviceUuid == null && deviceSerial == null) {
			Log.e(tag, "device key failed");
			return false;
		}
		// The key has the form MAC, "|", serial, with an empty side for a missing part: a device
		// with only a serial sends "|" followed by the serial.
		StringBuilder sb = new StringBuilder();
		if(deviceUuid != null) sb.append(deviceUuid);
		sb.append("|");
		if(deviceSerial != null) sb.append(deviceSerial);
		
		String devKeyStr = sb.toString();
		
		if(FXGlobal.config.debugLog)
			Log.d(tag, "deviceUUID : " + devKeyStr);
		nvPairs.add(new BasicNameValuePair(keyUuid, devKeyStr));
		
		// 4. check uuid flag
		boolean checkUuid = false;
		// The check_uuid flag is sent only while needsUuidCheck holds, and it is cleared only
		// after a reply has been fully parsed.
		if(FXGlobal.needsUuidCheck(activity)) {
			nvPairs.add(new BasicNameValuePair(keyCheckUuid, "true"));
			checkUuid = true;
		}
		
		try {
			
			httpConnection = new HttpRequester();
			String response = httpConnection.request(url, "POST", nvPairs);
			
			// Timeouts, protocol errors and I/O errors from request are caught below and make the
			// task return false.
			if(response != null) {
				
				// response data parsing
				JSONObject jResponse = null;
				
				try {
					
					jResponse = new JSONObject(response);
					//Country Code
					String countryCode = jResponse.has(keyCountryCode) ? jResponse.getString(keyCountryCode) : null;
					GlobalDefine.setCountryCode(countryCode);
					//App Link
					String appLink = jResponse.has(keyAppLink) ? jResponse.getString(keyAppLink) : null;
					FXGlobal.setAppLink(appLink);
					//Ad page
					activationInfo.adUrl = jResponse.has(keyAdUrl) ? jResponse.getString(keyAdUrl) : null;
					
					//Version
					if(!jResponse.isNull(keyVersion))
					{
						if(vCode < jResponse.getInt(keyVersion))
						{
							activationInfo.updateAvailable = true;
							if(jResponse.has(keyRequiredVersion)) {
								if(vCode < jResponse.getInt(keyRequiredVersion)) {
									activationInfo.requiredUpdate = true;
								}
								else activationInfo.requiredUpdate = false;
							}
							else
								activationInfo.requiredUpdate = false;
						}
						else
						{
							activationInfo.updateAvailable = false;
							activationInfo.requiredUpdate = false;
						}
					}
					else
					{
						activationInfo.updateAvailable = false;
						activationInfo.requiredUpdate = false;
					}
					
					//Activated & Expired
					boolean activated = jResponse.getInt(keyActivated) == 0 ? false : true;
					boolean expired = jResponse.getInt(keyRemainEvaluationPeriod) == 0 ? true : false;
					
					Log.d(tag, "Activated device : " + activated + ", expired : " + expired);
					if(activated && !expired)
					{
						GlobalDefine.saveActivation(activity, true);
						// Set Viewing angle hardware Setting Value
						if( GlobalDefine.getViewingAngleType(activity) == -1 && jResponse.has("hw_ver")){
							int hwVer = jResponse.getInt("hw_ver");
							int need_hw_patch = hwVer >= 4 ? 1 : 0;
							GlobalDefine.setViewingAngleType(activity, need_hw_patch);
						}
					}
					else
						GlobalDefine.saveActivation(activity, false);
					
					//Device Remain
					if( jResponse.has(keyRemainDeviceCount) ) {
						NetworkManager.ActivationTask.ActivationInfo sd = NetworkManager.ActivationTask.getActivationInfo();
						// The activation info is created on demand so the remaining device count
						// is never written to a null holder.
						if( sd == null )  {
							NetworkManager.ActivationTask.activationInfo = new NetworkManager.ActivationTask.ActivationInfo();
							sd = NetworkManager.ActivationTask.getActivationInfo();
						}
						sd.availableDeviceCount = jResponse.getInt(keyRemainDeviceCount);
					}
					
					// 4. check uuid flag의 처리
					if(checkUuid && FXGlobal.needsUuidCheck(activity))
						FXGlobal.setUuidCheck(activity, false);
					// True is returned only when the whole reply has been parsed without a JSON
					// error.
					return true;
					
				} catch (JSONException e) {
					Log.e(tag, "JSONException()");
				}
			}
			else
				Log.e(tag, "response is null");
		} catch(org.apache.http.conn.ConnectTimeoutException e) {
			Log.e(tag, "ConnectTimeoutException");
		} catch (java.net.SocketTimeoutException e) {
			Log.e(tag, "SocketTimeoutException");
		} catch (ClientProtocolException e) {
			Log.e(tag, "ClientProtocolException()");
		} catch (IOException e) {
			Log.e(tag, "IOException()");
		}
		
		Log.i(tag, "doInBackground() - end");
		return false;
	}
	
	/**
	 * Called from onPostExecute on the UI thread; the listener receives the result before any ad
	 * activity is started.
	 */
	protected void handleResult(Boolean result) {
	    super.onPostExecute(result);
	    Log.i(tag, "onPostExecute : " + result);
	    
	    if(showProgress) {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	    
	    if(listener != null)
	    	listener.onResult(result);
	    
	    if(result)
	    {
	    	String adUrl = activationInfo.adUrl;
	    	// The ad is skipped when the URL is null, empty or the literal text "null", or when
	    	// setAdDisabled(true) was called.
	    	if( adUrl != null && !(adUrl.equals("null")) && adUrl.length() != 0 && !adDisabled ) {
	    		Intent intent = new Intent(activity, AdvertisementActivity.class);
	    		// These flags bring an existing AdvertisementActivity to the front instead of
	    		// stacking a second instance.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		intent.putExtra("ad_url", adUrl);
	    		activity.startActivity(intent);
	    	}
	    }
	}
	
	/**
	 * Clears the listener so that a late result is not reported; cancel(true) can interrupt a
	 * doInBackground that is waiting on syncLock.
	 */
	public void stopTask() {
		Log.e(tag, "StopTask()+");
		if(showProgress) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		if(listener != null)
			listener = null;
		
		if(httpConnection != null) {
			httpConnection.cancel();
			httpConnection = null;
		}
		
		if(this.getStatus() != Status.FINISHED)
			this.cancel(true);
	}
	
	/**
	 * Result holder; a single static instance is shared by every task and is overwritten by each
	 * parsed reply.
	 */
	public static class ActivationInfo {
		public boolean updateAvailable;
		public boolean requiredUpdate;
		public String adUrl;
	}
	
	public InfoCheckTask(Activity activity, int mode) {
		
		this.activity = activity;
		this.mode = mode;
	}
	
	public void setListener(InfoCheckListener listener) {
		this.listener = listener;
	}
	
	public static ActivationInfo getActivationInfo() {
		return activationInfo;
	}
	
	/**
	 * Static, so it affects the ad launch of every later task.
	 */
	public static void setAdDisabled(boolean disabled) {
		adDisabled = disabled;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	private Activity activity;
	private int mode;
	private LoadingDialog progressDialog;
	private HttpRequester httpConnection;
	private String tag = "InfoHttpConnection";
	private String deviceSerial;
	private String deviceUuid;
	private InfoCheckListener listener;
	private static ActivationInfo activationInfo = new ActivationInfo();
	private static boolean adDisabled;
	private final String checkInfoPath = "/3dp/chkInfo";
	private final String infoCheckPath = "/info/infoCheck";
	// key names
	private final String keyOs = "os";
	private final String keySessionUuid = "session_uuid";
	private final String keyVersion = "version";
	private final String keyPkgName = "pkg_name";
	private final String keyActivationKey = "activation_key";
	private final String keyUuid = "uuid";
	private final String keyCheckUuid = "check_uuid";
	private final String keyNoticeCnt = "notice_cnt";
	private final String keyVoiceCnt = "voice_cnt";
	private final String keyVersionCheck = "version";
	private final String keyRequiredVersion = "required_version";
	private final String keyRemainEvaluationPeriod = "remain_evaluation_period";
	private final String keyRemainDeviceCount = "remain_device_count";
	private final String keyAppLink = "app_link";
	private final String keyAdUrl = "ad_url";
	private final String keyCountryCode = "country_code";
	private final String keyNull = "null";
	private final String keyActivated = "activated";
	
	/**
	 * Per-task monitor that pairs the wait in doInBackground with notifyAll in the Wi-Fi receiver.
	 */
	private Object syncLock = new Object();
	/**
	 * Upper bound, in milliseconds, on the wait for Wi-Fi to come up.
	 */
	private final long timeoutMillis = 2000L;
	
	private boolean showProgress = false;
	
	/**
	 * onResult receives doInBackground's return value on the UI thread.
	 */
	public interface InfoCheckListener {
		public void onResult(boolean result);
	}
}
