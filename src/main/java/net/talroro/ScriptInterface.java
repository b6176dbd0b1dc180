package net.talroro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.talroro.fragment.WebUploadFragment;
import net.braranix.device.GlobalDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptInterface {
	private static final String TAG = "ScriptInterface";
	
	public static final String ANDROID_INTERFACE = "AndroidVR";
	
	/**
	 * Context used for saving activation and viewing angle, opening the preference file, and
	 * building InfoCheckTask.
	 */
	private Activity mActivity;
	/**
	 * Stays null until SetOnWebFragmentListener is called, so every bridge method checks it before
	 * forwarding.
	 */
	private WebUploadFragment.ScriptListener mWebFragmentListener = null;
	
	
	// WEB <--> APP Protocol keys
	private final String JSON_USER_SNS = "sns";
	private final String JSON_USER_STATUS = "status";
	private final String JSON_USER_NICKNAME = "nickname";
	private final String JSON_USER_UUID = "uuid";
	private final String JSON_USER_EMAIL = "email";
	private final String JSON_USER_THUMBNAIL_URL = "thumbnail";
	private final String JSON_USER_SECRET_KEY = "secret";
	private final String JSON_USER_CHANNEL_ID = "channelid";
	private final String JSON_USER_REGISTERED = "registered";
	
	/**
	 * Keys of the six-field upload payload read by the JSON form of OnVrVideoUploadStart; the two
	 * subtitle keys are also read by OnMyVideoUploadStart.
	 */
	private final String JSON_LOCAL_VIDEO_01 = "local_video01";
	private final String JSON_LOCAL_VIDEO_02 = "local_video02";
	private final String JSON_UPLOAD_VIDEO_01 = "upload_video01";
	private final String JSON_UPLOAD_VIDEO_02 = "upload_video02";
	private final String JSON_LOCAL_SUBTITLE = "local_subtitle";
	private final String JSON_UPLOAD_SUBTITLE = "upload_subtitle";
	
	/**
	 * Keys of the single-video payload read by OnMyVideoUploadStart.
	 */
	private final String JSON_LOCAL_VIDEO = "local_video";
	private final String JSON_UPLOAD_VIDEO = "upload_video";
	
	public static final String RESULT_LOGIN_SUCCESS = "activated";
	
	
	public ScriptInterface(Activity activity) {
		Log.i(TAG, "ScriptInterface");
		
		mActivity = activity;
	}
	
	
	@JavascriptInterface
	public void requestDeviceInfo(){
		// With no listener this call is dropped without any log.
		if(mWebFragmentListener!=null)
			mWebFragmentListener.requestDeviceInfo();		
		
	}
	
	
	
	
	
	/*
	 * WEB2APP
	 */
	@JavascriptInterface
	public void OnLoginFinish(final String jsonData) {
		Log.d(TAG, "OnLoginFinish()+");

		// A null payload is ignored silently: nothing is saved and the listener is not told.
		if (jsonData != null) {
			try {
				JSONObject object = new JSONObject(jsonData);
				
				// sns falls back to an empty string, so it is always written. The other fields
				// stay null when absent, and the editor then skips them, which keeps whatever
				// value was stored before.
				String sns = object.has(JSON_USER_SNS) ? object.getString(JSON_USER_SNS) : "";
				String status = null;
				if(object.has(JSON_USER_STATUS))
					status = object.getString(JSON_USER_STATUS);
				
				String nickname = null;
				if(object.has(JSON_USER_NICKNAME))
					nickname = object.getString(JSON_USER_NICKNAME);
				
				String uuid = null;
				if(object.has(JSON_USER_UUID))
					uuid = object.getString(JSON_USER_UUID);
				
				String email = null;
				if(object.has(JSON_USER_EMAIL))
					email = object.getString(JSON_USER_EMAIL);
				
				String thumbnailUrl = null;
				if(object.has(JSON_USER_THUMBNAIL_URL))
					thumbnailUrl = object.getString(JSON_USER_THUMBNAIL_URL);
				
				String secretKey = null;
				if(object.has(JSON_USER_SECRET_KEY))
					secretKey = object.getString(JSON_USER_SECRET_KEY);
				
				// -1 marks "absent". Because the check further down is channelId >= 0, a channel
				// id of 0 is stored but a negative one is not.
				int channelId = -1;
				if(object.has(JSON_USER_CHANNEL_ID))
					channelId = object.getInt(JSON_USER_CHANNEL_ID);
				
				// Save activation state (active or inactive)
				Boolean isActivation = object.has(JSON_USER_REGISTERED) ? object.getBoolean(JSON_USER_REGISTERED) : false;
				GlobalDefine.saveActivation(mActivity, isActivation.booleanValue());


				// Save Viewing Angle Type ( 0 - normal, 1 - wideAngle )
				if(object.has("hw_ver")){
					// getInt throws if hw_ver is not numeric. At that point activation is already
					// saved, but the profile, download, info task and listener call are all
					// skipped. Example: hw_ver 4 or 5 maps to 1, while 3 maps to 0.
					int vaType = object.getInt("hw_ver");
					GlobalDefine.setViewingAngleType(mActivity, vaType >= 4 ? 1 : 0);
				}
				
				// Save User Profile
				SharedPreferences pref = mActivity.getSharedPreferences("ZEROPreference", Activity.MODE_PRIVATE);
				// commit writes synchronously, so the profile is on disk before the download and
				// the info task start below.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(GlobalDefine.snsPrefKey, sns);
				if(nickname != null && nickname.length() > 0)
					editor.putString(GlobalDefine.nicknamePrefKey, nickname);
				if(uuid != null && uuid.length() > 0)
					editor.putString(GlobalDefine.uuidPrefKey, uuid);
				if(email != null && email.length() > 0)
					editor.putString(GlobalDefine.emailPrefKey, email);
				if(thumbnailUrl != null && thumbnailUrl.length() > 0)
					editor.putString(GlobalDefine.thumbnailUrlPrefKey, thumbnailUrl);
				if(status != null && status.length() > 0)
					editor.putString(GlobalDefine.statusPrefKey, status);
				if(secretKey != null && secretKey.length() > 0)
					editor.putString(GlobalDefine.secretKeyPrefKey, secretKey);
				if(channelId >= 0)
					editor.putInt(GlobalDefine.channelIdPrefKey, channelId);					
				editor.commit();


				// Download user thumbnail image
				UserImageDownloadTask.startDownload(thumbnailUrl);

				ExecuteInfoHttpConnection();
				
				// The listener is notified last, after preferences are saved and both background
				// tasks have been started.
				if(mWebFragmentListener != null)
					mWebFragmentListener.onLoginFinish();
				else
					Log.e(TAG, "mWebFragmentListener is null");
			}
			catch (JSONException e) {
				Log.e(TAG, "ERROR :: JSONException");
				e.printStackTrace();
			}
		}
	}
	
	
	
	@JavascriptInterface
	public void OnLogoutFinish() {
		Log.d(TAG, "OnLogoutFinish()+");
		
		// Logout only clears the activation flag; the profile values saved at login remain in
		// preferences.
		GlobalDefine.saveActivation(mActivity, false);
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onLogoutFinish();
		else 
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void trySnsLogin(String url) {
		Log.d(TAG, "trySnsLogin()+");
		
		// The SNS login URL is handed to the listener's navigation handler; with no listener it is
		// dropped without a log.
		if(mWebFragmentListener != null)
			mWebFragmentListener.onNavigation(url);
	}
	
	
	
	@JavascriptInterface
	public void OnStartLoadingDialog() {
		Log.d(TAG, "OnStartLoadingDialog()+");
		
		// Page requests to start and stop the loading dialog arrive here and below, and are
		// forwarded as onNetworkConnected and onNetworkDisconnected respectively.
		if(mWebFragmentListener != null)
			mWebFragmentListener.onNetworkConnected();
	}
	
	
	
	@JavascriptInterface
	public void OnStopLoadingDialog() {
		Log.d(TAG, "OnStopLoadingDialog()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onNetworkDisconnected();
	}
	
	
	
	@JavascriptInterface
	public void OnCloseCurrentPage() {
		Log.d(TAG, "OnCloseCurrentPage()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onCloseFragment();
	}
	
	
	
	@JavascriptInterface
	public void OnVrVideoFileListStart() {
		Log.d(TAG, "OnVrVideoFileListStart()+");

		if(mWebFragmentListener != null)
			mWebFragmentListener.onVrVideoFileListStart();
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnVrSubtitlesListStart() {
		Log.d(TAG, "OnVrSubtitlesListStart()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onVrSubtitlesListStart();
		else 
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnVrVideoUploadStart(final String jsonData) {
		Log.d(TAG, "OnVrVideoUploadStart()+");
		
		if(jsonData != null) {
			try {
				JSONObject object = new JSONObject(jsonData);
				
				// getString throws if any of the six keys is missing, so a partial payload reaches
				// the catch below and the listener is never called.
				String local1 = object.getString(JSON_LOCAL_VIDEO_01);
				String local2 = object.getString(JSON_LOCAL_VIDEO_02);
				String upload1 = object.getString(JSON_UPLOAD_VIDEO_01);
				String upload2 = object.getString(JSON_UPLOAD_VIDEO_02);
				String localSub = object.getString(JSON_LOCAL_SUBTITLE);
				String uploadSub = object.getString(JSON_UPLOAD_SUBTITLE);
				
				if(mWebFragmentListener != null){
					mWebFragmentListener.onVideoWithSubtitleUploadStart(local1, local2, upload1, upload2, localSub, uploadSub);
				} else
					Log.e(TAG, "mWebFragmentListener is null");
			}
			catch (JSONException e) {
				Log.e(TAG, "ERROR :: JSONException");
				e.printStackTrace();
			}
		}
	}

    /**
     * The four-argument form always starts an upload without subtitles.
     */
    @JavascriptInterface
    public void OnVrVideoUploadStart(String local1, String local2, String upload1, String upload2) {
		Log.d(TAG, "OnVrVideoUploadStart()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onVideoUploadStart(local1, local2, upload1, upload2);
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}	
	
    @JavascriptInterface
    public void OnVrVideoUploadStart(String local1, String local2, String upload1, String upload2, String localSub, String uploadSub) {
		Log.d(TAG, "OnVrVideoUploadStart()+");
		
		if(mWebFragmentListener != null){
			// The subtitle-free path is taken only when both subtitle values are null. If just one
			// is null, the subtitle path runs with a null argument.
			if(localSub == null && uploadSub == null) // no subtitle uploading
				mWebFragmentListener.onVideoUploadStart(local1, local2, upload1, upload2);
			else					
				mWebFragmentListener.onVideoWithSubtitleUploadStart(local1, local2, upload1, upload2, localSub, uploadSub);	

					
		}
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	
	@JavascriptInterface
	public void OnVrLoadPage(String pageUrl) {
		Log.d(TAG, "OnVrLoadPage()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onLoadPage(pageUrl);
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnAlert(String alertText) {
		Log.d(TAG, "OnAlert()+");
		
		if(mWebFragmentListener != null)
			mWebFragmentListener.onAlert(alertText);
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnMyVideoSubtitlesListStart() {
		Log.d(TAG, "OnMyVideoSubtitlesListStart()+");

		if(mWebFragmentListener != null)
			mWebFragmentListener.onMyVideoSubtitlesListStart();
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnClickCommunityGuideline() {
		Log.d(TAG, "OnClickCommunityGuideline()+");

		if(mWebFragmentListener != null)
			mWebFragmentListener.onOpenInfoPage();
		else
			Log.e(TAG, "mWebFragmentListener is null");
	}
	
	
	
	@JavascriptInterface
	public void OnMyVideoUploadStart(final String jsonData) {
		Log.d(TAG, "OnMyVideoUploadStart()+");
		
		if(jsonData != null) {
			try {
				JSONObject object = new JSONObject(jsonData);
				
				// All four keys are required; one missing key aborts before the listener is
				// called.
				String local = object.getString(JSON_LOCAL_VIDEO);
				String upload = object.getString(JSON_UPLOAD_VIDEO);
				String localSubtitle = object.getString(JSON_LOCAL_SUBTITLE);
				String uploadSubtitle = object.getString(JSON_UPLOAD_SUBTITLE);
				
				if(mWebFragmentListener != null)
					mWebFragmentListener.onMyVideoUploadStart(local, upload, localSubtitle, uploadSubtitle);
				else
					Log.e(TAG, "mWebFragmentListener is null");
			}
			catch (JSONException e) {
				Log.e(TAG, "[ERROR] :: JSONException");
				e.printStackTrace();
			}
		}
		else {
			// Unlike the other JSON entry points, a null payload here is logged.
			Log.e(TAG, "[ERROR] :: jsonData is null");
		}
	}




	private void ExecuteInfoHttpConnection() {
		// One new task is created and executed for each successfully parsed login. Passing null
		// instead of a listener turns all forwarding off.
		InfoCheckTask infoCheckTask = new InfoCheckTask(mActivity, 0);
		infoCheckTask.execute();
	}





	
	/*
	 * API
	 */
	public void SetOnWebFragmentListener(WebUploadFragment.ScriptListener l) {
		mWebFragmentListener = l;
	}
	

	// escape a value for use inside a single-quoted javascript string literal
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		// Backslashes must be doubled first; otherwise the backslashes inserted for quotes and
		// newlines would be doubled again. Example: a\b's becomes a\\b\'s. A null result, once
		// concatenated, puts the literal text null inside the quotes.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}


    static public void RequestOnVrVideoListFinish(final WebView view, final String data) {
	// post queues the Runnable on the view's thread, so callers on other threads can use these
	// methods. loadUrl with a javascript: URL evaluates the call in the loaded page.
	view.post(new Runnable(){
	    @Override
	    public void run() {
    		view.loadUrl("javascript:OnVrVideoListFinish('" + escapeJs(data) + "')");
	    }
	});
    }
	
	
    static public void RequestOnVrSubtitlesListFinish(final WebView view, final String data) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		view.loadUrl("javascript:OnVrSubtitlesListFinish('" + escapeJs(data) + "')");
	    }
	});
    }
	
	
    static public void RequestOnClickNavigation(final WebView view, final String data) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		// data is escaped before it is placed inside the single-quoted argument, so quotes or line
		// breaks in it cannot end the literal early.
		final String dataFinal = "javascript:OnClickNavigation('" + escapeJs(data) + "')";
		view.loadUrl(dataFinal);
	    }
	});
    }
	

    static public void RequestOnVrVideoUploadFinish(final WebView view) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		// No arguments are passed here, so no escaping is needed; the upload-cancel,
		// my-video-finish and my-video-cancel methods below follow the same pattern.
		view.loadUrl("javascript:OnVrVideoUploadFinish()");
	    }
	});
    }
	
	
    static public void RequestOnVrVideoUploadCancel(final WebView view) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		view.loadUrl("javascript:OnVrVideoUploadCancel()");
	    }
	});
    }
	
	
    // profile image upload finish callback
    static public void RequestOnUserImageUploadFinish(final WebView view, final String data, final String userId, final String imagePath) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		// The page function receives three single-quoted arguments, each escaped separately.
		final String dataFinal = "javascript:javascript:OnUserImageUploadFinish('" + escapeJs(data) + "','" + escapeJs(userId) + "','" + escapeJs(imagePath) + "'" +")";
		view.loadUrl(dataFinal);
	    }
	});
    }



    static public void RequestOnMyVideoSubtitlesListFinish(final WebView view, final String data) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		// The subtitle list string is passed to the page as one escaped, single-quoted argument.
		view.loadUrl("javascript:OnMyVideoSubtitlesListFinish('" + escapeJs(data) + "')");
	    }
	});
    }
	
    static public void RequestOnMyVideoUploadFinish(final WebView view) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		view.loadUrl("javascript:OnMyVideoUploadFinish()");
	    }
	});
    }
	
	
    static public void RequestOnMyVideoUploadCancel(final WebView view) {
	view.post(new Runnable(){
	    @Override
	    public void run() {
		view.loadUrl("javascript:OnMyVideoUploadCancel()");
	    }
	});
    }

	// send device info to javascript
	static public void sendDeviceInfo(final WebView view, final String data) {
		view.post( new Runnable()
		{
			@Override
			public void run()
			{
				// The device info string is passed the same way, as one escaped, single-quoted
				// argument.
				view.loadUrl("javascript:sendDeviceInfo('" + escapeJs(data) + "')");
			}
		});
	}

	/**
	 * Calls from the page are accepted, but userInfo is never read and nothing happens.
	 */
	@JavascriptInterface
	public void OnReceiveUserInfo(String userInfo) {
	}
}
