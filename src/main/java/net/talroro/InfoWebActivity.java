/*
 * Shows one informational web page, chosen by the "info_page_type" intent extra, in a
 * JavaScript-enabled WebView with a custom action bar above it. InitializeActivity wires the
 * VrWebViewClient and ScriptInterface into the WebView, picks the URL and title, configures the
 * bar, and loads the page. When the page reports its info through the script listener, the JSON
 * passes through messageHandler, which reconfigures the bar. Action bar taps either finish the
 * activity or go through requestNavigation. refreshWebVisibility hides or shows the WebView based
 * on connectivity, on resume and whenever the client reports a page error.
 */
package net.talroro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.noonplayer.R;
import net.talroro.fragment.WebUploadFragment;
import net.braranix.device.GlobalDefine;


import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class InfoWebActivity extends Activity implements VrWebViewClient.VrPageErrorListener {
	private final String TAG = "InfoWebActivity";
	private WebView webView;
	private VrWebViewClient webViewController;
	private ScriptInterface scriptInterface;
	private Handler messageHandler;
	private ActionBarLayout actionBar;
	private RelativeLayout actionBarLayout;
	/**
	 * Set once from the intent in InitializeActivity and read again by refreshWebVisibility, where
	 * the value 20 keeps the WebView shown even when offline.
	 */
	private int pageType; 

	
	public InfoWebActivity() {
		// Created with no Looper argument, so it is bound to the looper of the thread that
		// constructs the activity, and messages posted from the script listener are handled there.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null)
					return;
				switch (msg.what) {
					// 웹 페이지에서 전달된 페이지 정보 (title, action, refresh)
					case 91:
						String data = (String) msg.obj;
						if (data != null) {
							try {
								// For {"title":"T","action":"close","refresh":"y"} the bar is
								// configured with actionMode 3, title "T" and refreshMode 2. For
								// action "back" actionMode is 2, any other action gives 1, and any
								// refresh value other than "y" gives 0.
								JSONObject jsonObject = new JSONObject(data);
								// getString throws JSONException when a key is absent, so a
								// payload missing title, action or refresh leaves the bar
								// unchanged and only logs.
								String title = jsonObject.getString("title");
								String actionType = jsonObject.getString("action");
								String refresh = jsonObject.getString("refresh");
								int actionMode = 1;
								int refreshMode = 0;
								if (actionType != null) {
									if (actionType.equals("back"))
										actionMode = 2;
									else if (actionType.equals("close"))
										actionMode = 3;
									else
										actionMode = 1;
								}
								
								if (refresh != null && refresh.equals("y"))
									refreshMode = 2;
								
								actionBar.configure(actionMode, title, 17, false, refreshMode);
							} catch (JSONException e) {
								Log.e(TAG, "MSG_LOADED_PAGE_INFO - ERROR :: JSONException");
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
				}
			}
		};
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");

		
		setContentView(R.layout.activity_info_web);
		InitializeActivity();
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		
		Log.i(TAG, "onResume");
		
		refreshWebVisibility();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i(TAG, "onDestroy()");

		// Releases the client and drops queued page-info messages before the handler reference is
		// cleared, so no message reaches the action bar after it is removed.
		if (webViewController != null) {
			webViewController.release();
			webViewController = null;
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		
		if (actionBarLayout != null) {
			actionBarLayout.removeView(actionBar);
			actionBarLayout = null;
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();

		Log.i(TAG, "onPause()");

		if (webViewController != null) {
			webViewController.dismissLoading();
		}
		// Pending page-info messages queued before the pause are discarded, not delivered later.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		
	}
	
	
	private void InitializeActivity() {
		Log.i(TAG, "InitializeActivity");
		
		// The client and script interface must be attached to the WebView before loadUrl at the
		// end of this method, or the first page loads without error callbacks or the "AndroidVR"
		// bridge.
		webViewController = new VrWebViewClient(this);
		webViewController.setErrorListener(this);
		scriptInterface = new ScriptInterface(this);
		
		scriptInterface.SetOnWebFragmentListener(scriptListener);
		

		webView = (WebView) findViewById(R.id.info_webview);
		webView.setWebViewClient(webViewController);
		// The page reaches scriptInterface through the JavaScript name "AndroidVR". This only
		// works because JavaScript is enabled just below.
		webView.addJavascriptInterface(scriptInterface, "AndroidVR");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		
		// Fixing the zoom at 100 keeps page text from scaling with the system font size setting.
		webSettings.setTextZoom(100);
		
		String title = null;
		// Page types not matched below keep this default URL and a null title.
		String url = FXGlobal.settings.infoUrl;
		Resources res = getResources();
		
		Bundle b = getIntent().getExtras();
		pageType = b.getInt("info_page_type");
		
		String lang = getResources().getConfiguration().locale.toString();

		// actionBarMode is passed as the last configure argument. Only page 20 changes it, to 0.
		// Page 18 changes the default menu type to 3 instead.
		int actionBarMode = 2; 
		int defaultMenuType = 2;
		
		if (pageType != -1) { 
			if (pageType == 18) {
				url = NetworkManager.NotificationTask.getResult().url;
				defaultMenuType = 3;
			}
			else if (pageType == 19) {
				title = res.getString(R.string.info_voc);
				// With a locale such as "en_US", this appends
				// "?title=Voc&device=android&locale=en_US&status=" followed by the login status to
				// the info URL.
				url += String.format("?title=%s&device=android&locale=%s&status=%s", "Voc", lang, GlobalDefine.getLoginStatus(this));
			}
			else if (pageType == 20) {
				title = res.getString(R.string.info_license);				
				// The page is a bundled asset, so it loads without a network. refreshWebVisibility
				// relies on this when it keeps page 20 visible offline.
				url = "file:///android_asset/info/license.html";
				actionBarMode = 0;
			}
			else if (pageType == 21) {
				title = res.getString(R.string.info_terms);
				// The locale string forms a path segment. With "ko_KR" the URL becomes webUrl +
				// "/ko_KR/view/agree". Pages 22 and 27 follow the same pattern with "privacy" and
				// "guideline".
				url = FXGlobal.settings.webUrl + String.format("/%s/view/agree", lang);
			}
			else if (pageType == 22) {
				title = res.getString(R.string.info_policy);
				url = FXGlobal.settings.webUrl + String.format("/%s/view/privacy", lang);
			}
			else if (pageType == 27) {
				title = res.getString(R.string.info_community_guidline);
				url = FXGlobal.settings.webUrl + String.format("/%s/view/guideline", lang);
			}
		}
		

		actionBarLayout = (RelativeLayout) findViewById(R.id.layout_actionbar);
		actionBar = new ActionBarLayout(this);
		actionBarLayout.addView(actionBar);
		actionBar.setOnActionBarListener(actionBarListener);
		

		Intent i = getIntent();
		int actionBarMenuType = defaultMenuType;
		// An explicit "actionbar_menu_type" extra overrides the per-page default of 2, or 3 for
		// page 18.
		if (i != null) actionBarMenuType = i.getIntExtra("actionbar_menu_type", defaultMenuType);
		
		actionBar.configure(actionBarMenuType, title, 17, false, actionBarMode);

		
		Log.d(TAG, "loadUrl : " + url);
		webView.loadUrl(url);
	}

	
	private void requestNavigation(String type) {
		Log.d(TAG, "RequestOnClickNavigation : " + type);
		if (webView != null) {
			if (FXGlobal.isNetworkConnected(this)) {
				// When the WebView was hidden while offline, a reload is done in place of the
				// requested navigation, and the type is dropped for that tap.
				if (webView.getVisibility() != View.VISIBLE) {
					webView.setVisibility(View.VISIBLE);
					webView.reload();
					
					Log.d(TAG, "Reload webview because connected network again.");
				} else
					ScriptInterface.RequestOnClickNavigation(webView, type);
			} else {
				if (webView.getVisibility() != View.GONE)
					webView.setVisibility(View.GONE);
			}
		}
	}

	
	private void refreshWebVisibility() {
		// Reloads only on the hidden-to-visible transition, so repeated resumes while online do
		// not reload a page that is already shown.
		if (FXGlobal.isNetworkConnected(this) || pageType == 20) {
			if (webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
		} else
			if (webView.getVisibility() != View.GONE)
				webView.setVisibility(View.GONE);
	}
	

	private WebUploadFragment.ScriptListener scriptListener = new WebUploadFragment.ScriptListener() {
		@Override
		public void onLogoutFinish() {
			Log.d(TAG, "OnLogoutFinish");
		}
		
		@Override
		public void onLoginFinish() {
			Log.d(TAG, "OnLoginFinish");
		}
		
		@Override
		public void onLoadPage(String data) {
			Log.d(TAG, "[c] OnVrLoadPage data : " + data);

			// Only this callback does work. The rest only log or are empty. The raw JSON string
			// rides in msg.obj under code 91 to the handler.
			messageHandler.obtainMessage(91, data).sendToTarget();
		}

		@Override
		public void onCloseFragment() {
			
		}

		@Override
		public void requestDeviceInfo() {
		}

		@Override
		public void onNetworkConnected() {
			

		}

		@Override
		public void onNetworkDisconnected() {

		}

		@Override
		public void onAlert(String message) {

		}

		@Override
		public void onVideoUploadStart(String regId, String uploadKey, String serverUrl, String appId) {

		}
		
		@Override
		public void onVideoWithSubtitleUploadStart(String regId, String videoTitle, String videoPath, String serverUrl, String subtitleFileUrl,
				String subtitleLanguage) {
			
		}
		
		@Override
		public void onMyVideoUploadStart(String regId, String uploadKey, String serverUrl, String appId) {

		}
		
		@Override
		public void onVrVideoFileListStart() {

		}
		
		@Override
		public void onVrSubtitlesListStart() {
			
		}
		
		
		@Override
		public void onMyVideoSubtitlesListStart() {

		}

		@Override
		public void onOpenInfoPage() {

		}

		@Override
		public void onNavigation(String action) {

		}
	};
	
	
	private ActionBarLayout.OnActionBarListener actionBarListener = new ActionBarLayout.OnActionBarListener() {
		@Override
		public void onMenuClicked(int menuMode) {
			// Modes 2 and 3 are the same values the handler sets for the page actions "back" and
			// "close", so either one closes the activity.
			if (menuMode == 2 || menuMode == 3) {
				finish();
			}
		}
		
		@Override
		public void onItemClicked(int btnMode) {
			switch (btnMode) {
				case 2:
					// Routes through requestNavigation, so the tap reloads a hidden page or is
					// forwarded to the page script, depending on connectivity.
					requestNavigation("refresh");
					break;
			}
		}
		
		@Override
		public void onVrModeClicked() {}
	};

	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onPageError() {
		// A load error re-runs the connectivity check, which hides the WebView when offline,
		// except for page type 20.
		refreshWebVisibility();
	}
}
