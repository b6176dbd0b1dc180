/*
 * Hosts a WebView that shows server pages and a bundled license page, and runs the native side of
 * the page's file pickers and file uploads. The page calls into the app through the
 * ScriptInterface registered as "AndroidVR", which forwards to the ScriptListener here. Picked
 * files are reported back to the page, and upload requests fill uploadQueue. Each upload moves
 * through the handler: sendUploadNext, then startUpload and uploadFile, then an UploadTask
 * callback, then a handler message that either starts the next queued file or shows the final
 * result. The WebView and the offline layout are kept mutually exclusive, based on the network
 * state checked at each lifecycle or navigation step.
 */
package net.talroro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.noonplayer.R;
import net.talroro.ConfirmDialog;
import net.talroro.CustomProgressDialog;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.FXGlobal;
import net.talroro.InfoCheckTask;
import net.talroro.InfoWebActivity;
import net.talroro.MainActivity;
import net.talroro.ScriptInterface;
import net.talroro.UploadTask;
import net.talroro.UriWebChromeClient;
import net.talroro.VrWebViewClient;
import net.braranix.device.GlobalDefine;
import net.braranix.videodata.VideoApi;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that loads a page chosen by an integer page type and reacts to load errors reported by
 * VrWebViewClient. The lint suppression covers enabling JavaScript, which the page bridge needs.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebUploadFragment extends BaseFragment implements VrWebViewClient.VrPageErrorListener {
    private static final String TAG = "WebFragment";

    /**
     * Query suffix appended to the generic web URL for page types 7 and 8. It starts with '&'
     * because that URL already carries a '?title=' query.
     */
    private final String cacheParam = "&maxage=0";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the video picker apart from the two subtitle pickers.
     */
    private final int requestVideo = 99;
    private final int requestSubtitle = 100;
    private final int requestMyVideoSubtitle = 101;

    /**
     * JSON keys for the device description that requestDeviceInfo sends to the page.
     */
    private final String keyPkgName = "pkg_name";
    private final String keyOs = "os";
    private final String keyOsVersion = "os_version";
    private final String keyManufacture = "manufacture";
    private final String keyDeviceModel = "device_model";
    private final String keyNetProvider = "net_provider";
    private final String keyUuid = "uuid";

    /**
     * Kind of file in an upload. VIDEO and SUBTITLES are queued. The handler compares only against
     * VIDEO when deciding which page callback to fire.
     */
    public static enum MediaType {
        IMAGE,
        VIDEO,
        SUBTITLES
    }

    /**
     * One pending upload: the local file and the name it gets on the remote side. The head of
     * uploadQueue is always the item being uploaded.
     */
    public class UploadItem {
        public MediaType  type;
        public File       file;
        public String     remoteName;
    }

    /**
     * Payload of a msgUploadDone message. key is the short key cut out of the uploaded object name
     * in onUploadComplete.
     */
    public class UploadResult {
        public MediaType type;
        public String key;
    }

    private VrWebViewClient   webClient;
    private UriWebChromeClient chromeClient;
    private ScriptInterface  scriptInterface;
    private WebView          webView;
    private DisconnectedNetworkLayout networkLayout;

    /**
     * Page type that selects the URL and the action bar header. It is saved across recreation
     * under "extra_request_title". The value -1 means no page is loaded on creation.
     */
    private int               requestTitle;
    private String            locale;

    /**
     * Only one upload runs at a time. uploadFile refuses to start while this task reports
     * isUploading, and each terminal callback sets it back to null.
     */
    private UploadTask        uploadTask;
    /**
     * Shared by every file in one queue. Only the first startUpload creates it, and the
     * upload-next, error, cancel and final-done paths dismiss it and set it to null.
     */
    private CustomProgressDialog progressPopup;
    /**
     * Files still to upload, in order. The head is removed only when its upload completes, so a
     * failed or cancelled file stays at the head.
     */
    LinkedList<UploadItem>    uploadQueue = new LinkedList<UploadItem>();
    /**
     * Sum of the byte lengths of every file queued by the last start request. It is the
     * denominator of the overall progress percentage.
     */
    private long              totalSize;
    /**
     * Number of files already finished in the current queue. It indexes fileSizes when earlier
     * files are summed into the progress total.
     */
    private int               uploadedCount;
    /**
     * Byte length of each queued file, in queue order. It runs parallel to uploadQueue as it was
     * filled, and is not shrunk as items are polled.
     */
    private ArrayList<Long>   fileSizes;

    /**
     * Message codes for the handler. The same numeric space is shared by UI, upload and
     * page-bridge events, so a new code must not reuse an existing value.
     */
    private final int msgProgress = 1;
    private final int msgConnect = 2;
    private final int msgUploadDone = 3;
    private final int msgUploadNext = 4;
    private final int msgUploadError = 5;
    private final int msgUploadCancel = 6;
    private final int msgPageInfo = 7;
    private final int msgCloseFragment = 8;
    private final int msgLogin = 9;
    private final int msgLogout = 10;
    private final int msgUnsupportedFile = 11;

    /**
     * Chooses which set of page callbacks reports upload success or cancellation. Page type 31
     * sets it, and nothing shown here clears it afterwards.
     */
    private boolean isMyVideoUpload = false;

    /**
     * No-argument form, used when the framework recreates the fragment. requestTitle then starts
     * at 0 until onCreateView restores it from the saved state.
     */
    public WebUploadFragment(){

    }

    /**
     * Creates the fragment for a given page type. Pass -1 to skip the initial page load in
     * onCreateView.
     */
    public WebUploadFragment(int requestTitle) {
        this.requestTitle = requestTitle;
    }

    @Override
    public String getName() {
        return WebUploadFragment.class.getSimpleName();
    }

    /**
     * Stores the page type under the same key that onCreateView reads back, so a recreated
     * fragment reloads the same page.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("extra_request_title", requestTitle);
        }

        Log.e(TAG, "onSaveInstanceState - mRequestTitle: " + requestTitle);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate()");
    }

    /**
     * Builds the view and wires the WebView to VrWebViewClient, the "AndroidVR" script bridge and,
     * optionally, the chrome client. It then picks the start URL from requestTitle and loads it
     * with a GET, or with a POST for page type 31. The saved state is read here instead of in
     * onCreate, so the restored page type is in place before the header is updated and the URL is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        if (savedInstanceState != null) {
            requestTitle = savedInstanceState.getInt("extra_request_title");
        }

        if (BaseFragment.callback != null) {
            updateActionBar(requestTitle);
        }

        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        // The locale string, for example "en_US", is embedded in every server URL built later,
        // including those built in requestLoadPage.
        locale = getResources().getConfiguration().locale.toString();

        webClient = new VrWebViewClient(getActivity());
        webClient.setErrorListener(this);

        scriptInterface = new ScriptInterface(getActivity());
        scriptInterface.SetOnWebFragmentListener(scriptListener);

        networkLayout = (DisconnectedNetworkLayout) rootView.findViewById(R.id.disconnected_network_layout);

        webView = (WebView) rootView.findViewById(R.id.webview_main);
        webView.setWebViewClient(webClient);
        webView.addJavascriptInterface(scriptInterface, "AndroidVR");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        // The chrome client wraps webClient, and multiple windows are enabled only together with
        // it, so pages that open new windows depend on this config flag.
        if (FXGlobal.config.useWebChromeClient) {
            chromeClient = new UriWebChromeClient(webClient);
            webView.setWebChromeClient(chromeClient);
            webView.getSettings().setSupportMultipleWindows(true);
        }

        // Shows either the WebView or the offline layout, never both, based on the connection at
        // creation time. The URL below is loaded even when the WebView starts hidden.
        if (FXGlobal.isNetworkConnected(context)) {
            if (networkLayout != null && networkLayout.getVisibility() != View.GONE) {
                networkLayout.setVisibility(View.GONE);
            }
            if (webView != null && webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            if (webView != null && webView.getVisibility() != View.GONE) {
                webView.setVisibility(View.GONE);
            }
            if (networkLayout != null && networkLayout.getVisibility() != View.VISIBLE) {
                networkLayout.setVisibility(View.VISIBLE);
            }
        }

        webView.setDownloadListener(new DownloadListener(){
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try{
                    String path = url.substring(0, url.lastIndexOf("?"));

                    if( path.endsWith(".apk") || path.endsWith(".mp4") ){
                        String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadManager.enqueue(request);
                    }
                } catch( Exception e ){
                    e.printStackTrace();
                }
            }
        });

        // URL selection runs in two stages. The first chooses among the license asset, the guide
        // page and the generic web URL. The second overrides that choice for page types 6, 7, 8
        // and 31.
        if(this.requestTitle != -1){
            String url;
            if (this.requestTitle == 20) {
                // The license page is a bundled asset, which is why onResume keeps it visible even
                // while offline.
                url = "file:///android_asset/info/license.html";
            } else if (FXGlobal.config.guidePageEnabled && this.requestTitle == 16) {
                url = FXGlobal.config.webUrl + String.format("/%s/view/guide", locale);
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String focusTarget = bundle.getString("extra_manual_page");
                    if (focusTarget != null) {
                        // Only this one focus target is forwarded as a query parameter. Any other
                        // extra_manual_page value loads the guide unfocused.
                        if (focusTarget.equals("android_remote_contents0")) {
                            url += "?focus=" + focusTarget;
                        }
                    }
                }
                webClient.setStoreLinkEnabled(true);
            } else {
                // Generic page URL. For example, title 5 with locale en_US gives webUrl +
                // "?title=5&device=android&locale=en_US&status=" followed by the login status.
                url = FXGlobal.config.webUrl + String.format("?title=%s&device=android&locale=%s&status=%s",
                        this.requestTitle, locale, GlobalDefine.getLoginStatus(context));

                if (this.requestTitle == 8 || this.requestTitle == 7){
                    url += cacheParam;
                }
            }

            // Stays null for every page except 31. A non-null value switches the load below from
            // loadUrl to postUrl.
            String postUrl = null;
            if (this.requestTitle == 6){
                url = FXGlobal.config.hostUrl + String.format("/%s/view/login?maxage=0", locale);
            }
            else if (this.requestTitle == 8){
                url = FXGlobal.config.hostUrl + String.format("/%s/view/upload?maxage=0", locale);
            }
            else if (this.requestTitle == 7){
                url = FXGlobal.config.hostUrl + "/logout";
            }
            else if (this.requestTitle == 31) {
                isMyVideoUpload = true;

                String filePath = null;
                // These defaults survive only when there are no arguments. With arguments, a
                // missing key replaces the default with null, which String.format writes as the
                // text null.
                String mesh = "plane";
                String stereo = "mono";
                Bundle bundle = getArguments();
                if (bundle != null) {
                    filePath = bundle.getString("upload_filepath");
                    mesh = bundle.getString("upload_mesh");
                    stereo = bundle.getString("upload_stereo");
                }
                else {
                    Log.e(TAG, "[ERROR] :: bundle is null for uploading local video");
                }
                url = FXGlobal.config.hostUrl + String.format("/%s/view/storeUpload?maxage=0", locale);
                // Form body sent to the store upload page. For example, with file /sdcard/v.mp4
                // and the defaults it is video_file_path=/sdcard/v.mp4&mesh=plane&stereo=mono.
                postUrl = String.format("video_file_path=%s&mesh=%s&stereo=%s", filePath, mesh, stereo);
            }

            Log.d(TAG, "load url : " + url);

            if( postUrl != null ){
                webView.postUrl(url, EncodingUtils.getBytes(postUrl, "BASE64"));
            }else {
                webView.loadUrl(url);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i(TAG, "onActivityCreated()");
    }

    /**
     * Reloads the WebView for a new page type, or for the current one when -1 is passed, and
     * updates the header to match. Unlike onCreateView, it does not handle the license or guide
     * pages. The server-page overrides for 6, 7, 8 and 31 apply only for the listed brands, so
     * other brands load the generic web URL for those types. When offline, it only swaps in the
     * offline layout and keeps the old page type.
     */
    public void requestLoadPage(int requestTitle) {
        Log.d(TAG, "RequestLoadPage(), pageType : "+ requestTitle);

        if (FXGlobal.isNetworkConnected(context)) {
            if (networkLayout != null && networkLayout.getVisibility() != View.GONE) {
                networkLayout.setVisibility(View.GONE);
            }
            if (webView != null) {
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }

                // With -1 the base web URL is loaded without a query. The brand overrides still
                // test the previously stored requestTitle.
                String url = FXGlobal.config.webUrl;
                String postUrl = null;

                if (requestTitle != -1) {
                    this.requestTitle = requestTitle;
                    url = FXGlobal.config.webUrl + String.format("?title=%s&device=android&locale=%s&status=%s",
                            this.requestTitle, locale, GlobalDefine.getLoginStatus(context));

                    if (this.requestTitle == 8 || this.requestTitle == 7){
                        url += cacheParam;
                    }
                }

                if(FXGlobal.config.brand.equals("noon") || FXGlobal.config.brand.equals("noonpro") || FXGlobal.config.brand.equals("ugra")) {
                    if (this.requestTitle == 6){
                        url = FXGlobal.config.hostUrl + String.format("/%s/view/login?maxage=0", locale);
                    }
                    else if (this.requestTitle == 8){
                        url = FXGlobal.config.hostUrl + String.format("/%s/view/upload?maxage=0", locale);
                    }
                    else if (this.requestTitle == 7){
                        url = FXGlobal.config.hostUrl + "/logout";
                    }
                    else if (this.requestTitle == 31) {
                        isMyVideoUpload = true;

                        String filePath = null;
                        String mesh = "plane";
                        String stereo = "mono";

                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            filePath = bundle.getString("upload_filepath");
                            mesh = bundle.getString("upload_mesh");
                            stereo = bundle.getString("upload_stereo");
                        }
                        else {
                            Log.e(TAG, "[ERROR] :: bundle is null for uploading local video");
                        }

                        url = FXGlobal.config.hostUrl + String.format("/%s/view/storeUpload?maxage=0", locale);
                        postUrl = String.format("video_file_path=%s&mesh=%s&stereo=%s", filePath, mesh, stereo);
                    }
                }

                Log.d(TAG, "load url : " + url);

                if( postUrl != null ){
                    webView.postUrl(url, EncodingUtils.getBytes(postUrl, "BASE64"));
                }else {
                    webView.loadUrl(url);
                }

                // The header is updated only after a load was issued. The offline branch leaves
                // the header unchanged.
                updateActionBar(this.requestTitle);
            }
        } else {
            if (webView != null && webView.getVisibility() != View.GONE) {
                webView.setVisibility(View.GONE);
            }
            if (networkLayout != null && networkLayout.getVisibility() != View.VISIBLE) {
                networkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards a navigation request to the page. If the WebView was hidden because the network had
     * dropped, it reloads the current page instead, and the navigation request itself is not
     * delivered.
     */
    public void requestNavigation(String navigation) {
        Log.d(TAG, "RequestOnClickNavigation(), navigation : " + navigation);

        if (webView != null) {
            if (FXGlobal.isNetworkConnected(context)) {
                if(networkLayout != null && networkLayout.getVisibility() != View.GONE) {
                    networkLayout.setVisibility(View.GONE);
                }
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    webView.reload();
                    Log.d(TAG, "Reload webview because connected network again.");
                } else {
                    ScriptInterface.RequestOnClickNavigation(webView, navigation);
                }
            } else {
                if (webView.getVisibility() != View.GONE) {
                    webView.setVisibility(View.GONE);
                }
                if (networkLayout != null && networkLayout.getVisibility() != View.VISIBLE) {
                    networkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-checks the network each time the fragment returns to the foreground. The license page
     * (type 20) is exempt because it is a local asset. When the WebView becomes visible again
     * after being hidden, it is reloaded, because its last load may have failed while offline.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume()");

        if (!FXGlobal.isNetworkConnected(context) && requestTitle != 20) {
            if (webView.getVisibility() != View.GONE) {
                webView.setVisibility(View.GONE);
            }

            if (networkLayout != null && networkLayout.getVisibility() != View.VISIBLE) {
                networkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (networkLayout != null && networkLayout.getVisibility() != View.GONE) {
                networkLayout.setVisibility(View.GONE);
            }

            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                Log.d(TAG, "Reload webview because connected network again.");
            }
        }
    }

    /**
     * Sets the action bar header for a page type, starting from defaults of type 3, menu style 17
     * and flag 2. The guide check reads the requestTitle field rather than pageType, so a fragment
     * opened on the guide keeps the guide header whatever pageType is passed. Unknown types only
     * log, and setHeader still runs with a null title and the defaults.
     */
    private void updateActionBar(int pageType) {
        Log.d(TAG, "SetActionBarFromRequest() - pageType: " + pageType);

        if(callback != null) {
            String title = null;
            int actionBarType = 3;
            int menuStyle = 17;
            int flag = 2;

            Resources res = getResources();

            if(FXGlobal.config.guidePageEnabled && requestTitle == 16) {
                title = res.getString(R.string.info_app_guide);
                actionBarType = 1;
                menuStyle = 19;
                flag = 2;
            } else {
                switch (pageType) {
                    case 20 : // 오픈소스 라이센스 정보
                        title = res.getString(R.string.info_license);
                        actionBarType = 1;
                        menuStyle = 19;
                        flag = 0;
                        break;
                    case 6 : // 로그인
                        title = res.getString(R.string.menu_login);
                        break;
                    case 7 : // 로그아웃
                        title = res.getString(R.string.menu_logout);
                        break;
                    case 8 :
                    case 31: // 업로드 페이지
                        title = res.getString(R.string.menu_upload);
                        flag = 0;
                        break;
                    default:
                        Log.e(TAG, "pageType is wrong");
                        break;
                }
            }

            BaseFragment.callback.setHeader(actionBarType, title, menuStyle, false, flag);
        }

    }

    /**
     * Called by VrWebViewClient when a page load fails. It uses the network state to decide
     * whether to keep the WebView, which shows its own error, or to show the offline layout.
     */
    @Override
    public void onPageError() {
        Log.e(TAG, "OnLoadPageFail()");

        if (FXGlobal.isNetworkConnected(context)) {
            if (networkLayout != null && networkLayout.getVisibility() != View.GONE) {
                networkLayout.setVisibility(View.GONE);
            }
            if (webView != null && webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            if (webView != null && webView.getVisibility() != View.GONE) {
                webView.setVisibility(View.GONE);
            }

            if (networkLayout != null && networkLayout.getVisibility() != View.VISIBLE) {
                networkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the result of the pickers started from the script listener. Non-OK results return
     * before super is called. The video branch also returns early, skipping super, when the chosen
     * file is too large.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        Log.i(TAG, "onActivityResult(), requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult, !RESULT_OK");
            return;
        }

        switch (requestCode) {
            case requestVideo :
                if(resultData != null) {
                    Uri uri = resultData.getData();

                    try {
                        try {
                            // Resolves the picked content URI to a filesystem path through the
                            // MediaStore DATA column. If the provider has no such column,
                            // getColumnIndexOrThrow throws IllegalArgumentException, which sends
                            // control to the fallback below.
                            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                if(filepath != null) {
                                    File videoFile = new File(filepath);
                                    long videoFileSize = videoFile.length(); // byte
                                    // Upload size limit in bytes: 5 × 1024 × 1024 × 1024 =
                                    // 5368709120, shown to the user as "5GB". A file of exactly
                                    // that size is still accepted because the test is strictly
                                    // greater than.
                                    long MAX_FILE_SIZE = 5368709120L;
                                    if (videoFileSize > MAX_FILE_SIZE) {
                                        String errorMsg = String.format(getResources().getString(R.string.dialog_upload_size_error_message), "5GB");
                                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
                                        dialog.setDialogTitle(getResources().getString(R.string.dialog_alert_title));
                                        dialog.setMessage(errorMsg);
                                        dialog.setPositiveText(getResources().getString(R.string.ok));
                                        dialog.setCancelable(false);
                                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                        dialog.show();

                                        return;
                                    }
                                }
                                // Reached even when the DATA column held null, in which case the
                                // page receives a null path. No size check runs for it.
                                ScriptInterface.RequestOnVrVideoListFinish(webView, filepath);
                            }
                        }
                        catch (IllegalArgumentException e) {
                            e.printStackTrace();

                            String filepath = uri.getPath();
                            if (filepath.contains("content") && filepath.contains("/ACTUAL")) {
                                // the path carries an embedded content uri ending with "/ACTUAL"
                                Log.i(TAG, "[c] uriPath: " + filepath);
                                String uriPath = filepath.substring(filepath.indexOf("content"));
                                String mediaURI = uriPath.substring(0, uriPath.lastIndexOf("/ACTUAL"));
                                Uri mediaUri = Uri.parse(mediaURI);
                                Cursor mediaCursor = context.getContentResolver().query(mediaUri, null, null, null, null);
                                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                                    filepath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                    ScriptInterface.RequestOnVrVideoListFinish(webView, filepath);
                                }
                            } else {
                                // A path with no embedded content URI is reported as a video
                                // upload error, with arg1 left at 0.
                                Log.e(TAG, "file is wrong!");
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = msgUploadError;
                                    msg.obj = MediaType.VIDEO;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                    catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.e(TAG, "file is wrong!");
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = msgUploadError;
                            msg.obj = MediaType.VIDEO;
                            handler.sendMessage(msg);
                        }
                    }
                }
                break;
            case requestSubtitle:
                if (resultData != null) {
                    Uri filePathUri = resultData.getData();
                    // FXGlobal resolves the URI to a path. Only names ending in lowercase ".smi"
                    // or ".srt" are passed to the page. Any other extension, or an unresolved
                    // path, shows the unsupported-file dialog.
                    String filepath = FXGlobal.getFilePath(context, filePathUri);

                    if (filepath != null) {
                        if(filepath.endsWith(".smi") || filepath.endsWith(".srt")) {
                            ScriptInterface.RequestOnVrSubtitlesListFinish(webView, filepath);
                        } else {
                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = msgUnsupportedFile;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = msgUnsupportedFile;
                            handler.sendMessage(msg);
                        }
                    }
                }
                break;
            case requestMyVideoSubtitle:
                if (resultData != null) {
                    Uri filePathUri = resultData.getData();
                    String filepath = FXGlobal.getFilePath(context, filePathUri);

                    // Same filter as the subtitle picker above, but the result goes to the
                    // my-video page callback instead.
                    if (filepath != null && (filepath.endsWith(".smi") || filepath.endsWith(".srt"))) {
                            ScriptInterface.RequestOnMyVideoSubtitlesListFinish(webView, filepath);
                    }
                    else {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = msgUnsupportedFile;
                            handler.sendMessage(msg);
                        }
                    }
                }
                break;
        }


        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Routes the first upload through the handler, so startUpload runs on the handler's thread
     * rather than on the caller's, which here is the script bridge.
     */
    private void sendUploadNext() {
        Log.d(TAG, "UploadVrVideo(), " + uploadQueue.size());
        if(handler != null) {
            handler.sendEmptyMessage(msgUploadNext);
        }
    }

    /**
     * Uploads the file at the head of the queue without removing it, since onUploadComplete polls
     * it. The progress dialog is created only when none exists, so one dialog stays open across
     * all files of a queue. An empty queue or a null file only logs and shows nothing.
     */
    private void startUpload() {
        Log.d(TAG, "UploadVrVideoStart(), " + uploadQueue.size());
        UploadItem item = uploadQueue.peek();
        if(item != null && item.file != null) {
            File video = item.file;
            String uploadKey = item.remoteName;

            if(progressPopup == null) {
                progressPopup = new CustomProgressDialog(getActivity());
                progressPopup.setDialogTitle(getResources().getString(R.string.dialog_connect_title));
                progressPopup.setCancelText(getResources().getString(R.string.cancel));
                progressPopup.setCancelable(false);
                progressPopup.setCancelListener(new CustomProgressDialog.ProgressCancelListener() {
                    @Override
                    public void onCancel() {
                        // While a task is running, cancellation is left to stopTask. Otherwise a
                        // cancel message is posted directly so the dialog closes and the page is
                        // told.
                        if(uploadTask != null && uploadTask.isUploading()) {
                            uploadTask.stopTask();

                        } else {
                            if(handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = msgUploadCancel;
                                msg.obj = MediaType.VIDEO;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
                progressPopup.show();
            }

            uploadFile(video, uploadKey);
        }
        else {
            Log.e(TAG, "UploadVrVideoStart(), ERROR :: file null!");
        }
    }

    /**
     * Starts an UploadTask for one file and turns its callbacks into handler messages. If a task
     * is already uploading, or the file or name is null, nothing starts and no message is sent.
     */
    private void uploadFile(File file, String fileName) {
        if (uploadTask != null && uploadTask.isUploading()) {
            Log.d(TAG, "mUploadTask is working.");
            return;
        }

        if (file != null && fileName != null) {
            uploadTask = new UploadTask(context);
            uploadTask.uploadVideo(file, fileName, new UploadTask.UploadTaskListener() {
                @Override
                public void onUploadComplete(String videoKey) {
                    Log.e(TAG, "S3UploadVideoFile - OnUploadFinish(), key: " + videoKey);

                    // The finished item is removed before msgUploadDone is handled, so the handler
                    // sees the queue already shortened. An empty queue there means the whole batch
                    // is done.
                    uploadQueue.poll();
                    if (handler != null) {
                        UploadResult result = new UploadResult();
                        result.type = MediaType.VIDEO;
                        // Cuts the short key out of the object name. For names starting with
                        // "video" it takes the text between the first and last underscore, for
                        // example video_abc123_1.mp4 gives abc123. For other names it takes the
                        // text between the first underscore and the last dot, for example
                        // sub_abc123.srt gives abc123.
                        if(videoKey.startsWith("video")){
                            result.key = videoKey.substring(videoKey.indexOf("_") + 1, videoKey.lastIndexOf("_"));
                        }else{
                            result.key = videoKey.substring(videoKey.indexOf("_") + 1, videoKey.lastIndexOf("."));
                        }
                        handler.obtainMessage(msgUploadDone, result).sendToTarget();
                    }
                    uploadTask = null;
                }

                @Override
                public void onUploadCanceled() {
                    Log.e(TAG, "S3UploadVideoFile - OnProgressCancel()");
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgUploadCancel;
                        msg.obj = MediaType.VIDEO;
                        handler.sendMessage(msg);
                    }
                    uploadTask = null;
                }

                @Override
                public void onUploadProgress(File file, long size) {
                    if (progressPopup != null && handler != null) {
                        // Overall progress across the queue: the bytes of the files already
                        // finished plus the bytes sent of the current one, as a percentage of
                        // totalSize. For example, with fileSizes [100, 300], uploadedCount 1 and
                        // 100 bytes sent, (100 + 100) × 100 / 400 gives 50.
                        long total = 0;
                        for(int i = 0; i < uploadedCount; i++) {
                            total += fileSizes.get(i);
                        }
                        total += size;

                        Message msg = handler.obtainMessage();
                        msg.what = msgProgress;
                        msg.arg1 = Math.round((total * 100) / totalSize);
                        msg.obj = file.getName();
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onUploadError(int errorCode) {
                    Log.d(TAG, "S3UploadVideoFile - OnError(), error : " + errorCode);
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = msgUploadError;
                        msg.arg1 = errorCode;
                        msg.obj = MediaType.VIDEO;
                        handler.sendMessage(msg);
                    }
                    uploadTask = null;
                }
            });
        }
    }

    /**
     * Runs every UI step of uploads, page header updates and bridge events on the looper this
     * handler was created on. onDestroy clears its queue and sets it to null, which the senders
     * check before posting.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null)
                return;

            switch (msg.what) {
                case msgProgress:
                    if (progressPopup != null) {
                        // The title switches from the connect text set in startUpload to the
                        // upload text once the first progress report arrives.
                        progressPopup.setDialogTitle(getResources().getString(R.string.menu_upload));
                        progressPopup.setProgress(msg.arg1);
                    }
                    break;
                case msgUploadDone:
                    UploadItem item = uploadQueue.peek();
                    // Final completion happens only when the queue is empty. If items remain, the
                    // counter advances and the next file starts while the same progress dialog
                    // stays open.
                    if (item == null && msg.obj != null) {
                        if (progressPopup != null) {
                            if (progressPopup.isShowing()) {
                                progressPopup.dismiss();
                            }
                            progressPopup = null;
                        }

                        final MediaType type;
                        final String uploadKey;
                        if (msg.obj instanceof UploadResult) {
                            UploadResult result = (UploadResult) msg.obj;
                            type = result.type;
                            uploadKey = result.key;
                        } else {
                            type = null;
                            uploadKey = null;
                        }

                        // For my-video uploads the action log is sent and the page is notified
                        // immediately. Otherwise this happens only after the user confirms the
                        // success dialog, and only when the result type is VIDEO.
                        if (isMyVideoUpload) {
                            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                            String userUuid = GlobalDefine.getStoredUuid(context);
                            if(userUuid != null) {
                                nameValuePairs.add(new BasicNameValuePair("user_uuid", userUuid));
                            }

                            VideoApi.sendActionLog(context, "upload", "etc", uploadKey, nameValuePairs);

                            ScriptInterface.RequestOnMyVideoUploadFinish(webView);
                        }
                        else {
                            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
                            dialog.setDialogTitle(getResources().getString(R.string.menu_upload));
                            dialog.setMessage(getResources().getString(R.string.dialog_upload_success));
                            dialog.setPositiveText(getResources().getString(R.string.ok));
                            dialog.setCancelable(false);
                            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                    if (type == MediaType.VIDEO) {
                                        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                                        String userUuid = GlobalDefine.getStoredUuid(context);
                                        if(userUuid != null) {
                                            nameValuePairs.add(new BasicNameValuePair("user_uuid", userUuid));
                                        }

                                        VideoApi.sendActionLog(context, "upload", "etc", uploadKey, nameValuePairs);

                                        ScriptInterface.RequestOnVrVideoUploadFinish(webView);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.show();
                        }
                    }
                    else if (item != null && (item.type == MediaType.VIDEO || item.type == MediaType.SUBTITLES)){
                        uploadedCount++;
                        startUpload();
                    }
                    break;
                case msgUploadNext:
                    // Closes any dialog left from an earlier batch before startUpload creates a
                    // fresh one for the new queue.
                    if (progressPopup != null) {
                        if (progressPopup.isShowing()) {
                            progressPopup.dismiss();
                        }
                        progressPopup = null;
                    }
                    startUpload();
                    break;
                case msgUploadError: {
                    if (progressPopup != null) {
                        if (progressPopup.isShowing()) {
                            progressPopup.dismiss();
                        }
                        progressPopup = null;
                    }

                    Log.e(TAG, "handleMessage - MSG_UPLOAD_ERROR");
                    // error code 4 restarts the upload instead of reporting a failure
                    if(msg.arg1 == 4) {
                        startUpload();
                        break;
                    }

                    // The error type is captured for the dialog listener, because msg is recycled
                    // once handleMessage returns.
                    final Object errorType = msg.obj;
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
                    dialog.setDialogTitle(getResources().getString(R.string.menu_upload));
                    dialog.setMessage(getResources().getString(R.string.dialog_upload_fail) + "\nErrorCode : " + msg.arg1);
                    dialog.setPositiveText(getResources().getString(R.string.ok));
                    dialog.setCancelable(false);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            // Only video failures tell the page. The failed item stays at the head
                            // of the queue until the next start request clears it.
                            if (errorType == MediaType.VIDEO) {
                                if (isMyVideoUpload) {
                                    ScriptInterface.RequestOnMyVideoUploadCancel(webView);
                                }
                                else {
                                    ScriptInterface.RequestOnVrVideoUploadCancel(webView);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                }
                break;
                case msgUploadCancel: {
                    if (progressPopup != null) {
                        if (progressPopup.isShowing()) {
                            progressPopup.dismiss();
                        }
                        progressPopup = null;
                    }

                    Log.e(TAG, "handleMessage - MSG_UPLOAD_CANCEL");
                    // Cancel messages carry a MediaType in obj. The page is notified only for
                    // VIDEO, and the queue is left as it is.
                    if ((MediaType)msg.obj == MediaType.VIDEO) {
                        if (isMyVideoUpload) {
                            ScriptInterface.RequestOnMyVideoUploadCancel(webView);
                        }
                        else {
                            ScriptInterface.RequestOnVrVideoUploadCancel(webView);
                        }
                    }
                }
                break;
                case msgPageInfo:
                    // Expects the page JSON to contain the keys title, action, vr and refresh.
                    // getString throws JSONException when any of them is missing, so the header
                    // stays unchanged. action "back" maps to button 2, "close" to button 3 and
                    // anything else to button 1. vr "y" shows the VR button, and refresh "y" sets
                    // flag 2.
                    String pageInfoJSON = (String) msg.obj;
                    if(pageInfoJSON != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(pageInfoJSON);
                            if(BaseFragment.callback != null) {
                                String menuTitle = jsonObject.getString("title");
                                String action = jsonObject.getString("action");
                                String isVr = jsonObject.getString("vr");
                                String needRefresh = jsonObject.getString("refresh");

                                int buttonType;
                                int menuStyle;

                                if(action != null) {
                                    if(action.equals("back")) {
                                        buttonType = 2;
                                        menuStyle = 17;
                                    }
                                    else if(action.equals("close")) {
                                        buttonType = 3;
                                        menuStyle = 17;
                                    }
                                    else {
                                        buttonType = 1;
                                        menuStyle = 19;
                                    }
                                }
                                else {
                                    Log.e(TAG, "MSG_UPDATE_VIEW - jsonObject actionMenu is null");
                                    buttonType = 1;
                                    menuStyle = 19;
                                }

                                boolean displayVrButton = isVr != null && isVr.equals("y");
                                int flag = (needRefresh != null && needRefresh.equals("y")) ? 2 : 0;

                                BaseFragment.callback.setHeader(buttonType, menuTitle, menuStyle, displayVrButton, flag);

                                // An InfoCheckTask starts only when the page reports the same
                                // title as the local upload string.
                                if (menuTitle != null && menuTitle.equals(getResources().getString(R.string.menu_upload))) {
                                    new InfoCheckTask(getActivity(), 0).execute();
                                }
                            }
                        }
                        catch (JSONException e) {
                            Log.e(TAG, "MSG_LOADED_PAGE_INFO - ERROR :: JSONException");
                            e.printStackTrace();
                        }
                    }
                    break;
                case msgCloseFragment:
                    // Decides what follows a login close from the page type stored in the
                    // arguments. A missing key reads as 0, which falls through to clearing the
                    // bundle. Types 8 and 31 load the page in place and break early, so the bundle
                    // is kept.
                    Bundle bundle = getArguments();
                    if(bundle == null) {
                        Log.e(TAG, "MSG_CLOSE_FRAGMENT with null-bundle");

                        if(BaseFragment.callback != null) {
                            BaseFragment.callback.onFinished();
                        }
                        break;
                    }
                    int reqPage = bundle.getInt("reqeust_page_type_after_login");

                    if(reqPage == 10) {
                        if(BaseFragment.callback != null) {
                            BaseFragment.callback.onFinished();
                            BaseFragment.callback.onRequest(reqPage, 1, null);
                        }
                    }
                    else if(reqPage == 8) {
                        requestLoadPage(reqPage);
                        break;
                    }
                    else if (reqPage == 31) {
                        isMyVideoUpload = true;
                        requestLoadPage(reqPage);
                        break;
                    }

                    bundle.clear();
                    break;
                case msgLogin:
                    // These two bridge events drive only the web client's loading indicator: shown
                    // on the connected event and hidden on the disconnected one.
                    if (webClient != null) {
                        webClient.showLoading();
                    }
                    break;
                case msgLogout:
                    if (webClient != null) {
                        webClient.hideLoading();
                    }
                    break;
                case msgUnsupportedFile:
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
                    dialog.setDialogTitle(getResources().getString(R.string.upload_file_error));
                    dialog.setMessage(getResources().getString(R.string.upload_not_supported_file_message));
                    dialog.setPositiveText(getResources().getString(R.string.ok));
                    dialog.setCancelable(false);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                    break;
                default:
                    Log.e(TAG, "mHandler, receive wrong message.");
                    break;
            }
        }
    };

    /**
     * Callbacks that ScriptInterface invokes when the page calls the "AndroidVR" bridge.
     * Implementations here move UI work onto the handler or post it to it. In the upload-start
     * methods, the text "null" for a path means the slot is unused.
     */
    public interface ScriptListener {
        public void requestDeviceInfo();
        public void onNavigation(String page);
        public void onVideoUploadStart(String local_video01, String local_video02, String upload_video01, String upload_video02);
        public void onVideoWithSubtitleUploadStart(String local_video01, String local_video02, String upload_video01, String upload_video02, String local_subtitle, String upload_subtitle);
        public void onLoginFinish();
        public void onLoadPage(String pageInfoJSON);
        public void onLogoutFinish();
        public void onAlert(String message);
        public void onVrVideoFileListStart();
        public void onVrSubtitlesListStart();
        public void onNetworkConnected();
        public void onNetworkDisconnected();
        public void onCloseFragment();

        public void onMyVideoSubtitlesListStart();
        public void onOpenInfoPage();
        public void onMyVideoUploadStart(String local_video, String upload_video, String local_subtitle, String upload_subtitle);
    }

    /**
     * Bridge implementation used for this fragment's ScriptInterface. The upload starts rebuild
     * the queue state and the list starts open system pickers whose results arrive in
     * onActivityResult.
     */
    private ScriptListener scriptListener = new ScriptListener() {

        @Override
        public void requestDeviceInfo() {
            Log.d(TAG, "ScriptInterfaceListener - requestDeviceInfo()");

            try {
                JSONObject info = new JSONObject();

                info.put(keyPkgName, context.getPackageName());
                info.put(keyOs, "android");
                info.put(keyOsVersion, Build.VERSION.RELEASE);
                info.put(keyManufacture, Build.MANUFACTURER);
                info.put(keyDeviceModel, Build.MODEL);
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                info.put(keyNetProvider, telephonyManager.getNetworkOperatorName());
                info.put(keyUuid, GlobalDefine.getDeviceUuid(context));

                String deviceInfo = info.toString();

                ScriptInterface.sendDeviceInfo(webView, deviceInfo);
            }
            catch (JSONException ignored) {
            }
        }

        @Override
        public void onVideoUploadStart(String local_video01, String local_video02, String upload_video01, String upload_video02) {
            Log.d(TAG, "ScriptInterfaceListener - OnVrVideoUploadStart(video01, video02)");
            Log.d(TAG, "local_video01 : " + local_video01 + ", upload_video01 : " + upload_video01);
            Log.d(TAG, "local_video02 : " + local_video02 + ", upload_video02 : " + upload_video02);

            // Each start request discards any previous queue and size list, then rebuilds both in
            // the same order, so fileSizes[i] matches the i-th file uploaded. That ordering is
            // what the progress sum relies on.
            uploadQueue.clear();
            if(fileSizes != null) {
                fileSizes.clear();
            }
            else {
                fileSizes = new ArrayList<Long>();
            }

            uploadedCount = 0;
            totalSize = 0;
            // The page sends the literal text "null" for an unused slot, so both a Java null and
            // that text skip the item.
            if(local_video01 != null && !local_video01.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.VIDEO;
                item.file = new File(local_video01);
                item.remoteName = upload_video01;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }
            if(local_video02 != null && !local_video02.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.VIDEO;
                item.file = new File(local_video02);
                item.remoteName = upload_video02;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }

            sendUploadNext();
        }

        @Override
        public void onVideoWithSubtitleUploadStart(String local_video01, String local_video02, String upload_video01, String upload_video02, String local_subtitle, String upload_subtitle) {
            Log.d(TAG, "ScriptInterfaceListener - OnVrVideoUploadStart(video01, video02, subtitle)");
            Log.d(TAG, "local_video01 : " + local_video01 + ", upload_video01 : " + upload_video01);
            Log.d(TAG, "local_video02 : " + local_video02 + ", upload_video02 : " + upload_video02);
            Log.d(TAG, "local_subtitle : " + local_subtitle + ", upload_subtitle : " + upload_subtitle);

            // Same reset as the two-video start. The subtitle is queued last, so it uploads after
            // both videos and its size is counted in totalSize.
            uploadQueue.clear();
            if(fileSizes != null) {
                fileSizes.clear();
            }
            else {
                fileSizes = new ArrayList<Long>();
            }

            uploadedCount = 0;
            totalSize = 0;
            if(local_video01 != null && !local_video01.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.VIDEO;
                item.file = new File(local_video01);
                item.remoteName = upload_video01;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }
            if(local_video02 != null && !local_video02.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.VIDEO;
                item.file = new File(local_video02);
                item.remoteName = upload_video02;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }
            if(local_subtitle != null && !local_subtitle.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.SUBTITLES;
                item.file = new File(local_subtitle);
                item.remoteName = upload_subtitle;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }

            sendUploadNext();
        }

        @Override
        public void onLoginFinish() {
            Log.d(TAG, "ScriptInterfaceListener - OnLoginFinish()");
        }

        // Page header information arrives as a JSON string and is handled in msgPageInfo on the
        // handler thread.
        @Override
        public void onLoadPage(String pageInfoJSON) {
            Log.d(TAG, "ScriptInterfaceListener - OnVrLoadPage(), jsonData: " + pageInfoJSON);

            if(handler != null) {
                handler.obtainMessage(msgPageInfo, pageInfoJSON).sendToTarget();
            }
        }

        @Override
        public void onLogoutFinish() {
            Log.d(TAG, "ScriptInterfaceListener - OnLogoutFinish()");

            // Sign-out is posted to the handler so that the main listener runs on the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mainListener != null) {
                        mainListener.signOut();
                    }
                }
            });
        }

        @Override
        public void onAlert(String message) {
            Log.d(TAG, "ScriptInterfaceListener - OnAlert(), message : " + message);
            // The toast is shown directly from the calling thread without going through the
            // handler.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNavigation(final String page){
            // The page name is forwarded to the main listener's sign-in flow. Its result returns
            // to the page through signIn.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainListener != null) {
                        mainListener.signIn(page);
                    }
                }
            });
        }

        @Override
        public void onVrVideoFileListStart() {
            Log.d(TAG, "ScriptInterfaceListener - OnVrVideoFileListStart()");

            // Opens the system picker limited to local videos. The result is handled under
            // requestVideo.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, requestVideo);
        }

        @Override
        public void onVrSubtitlesListStart() {
            Log.d(TAG, "ScriptInterfaceListener - OnVrSubtitlesListStart()");

            // Subtitle pickers accept any MIME type, because the extension filter in
            // onActivityResult decides which files are accepted.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, requestSubtitle);
        }

        @Override
        public void onNetworkConnected() {
            if(handler != null) {
                handler.obtainMessage(msgLogin).sendToTarget();
            }
        }

        @Override
        public void onNetworkDisconnected() {
            if(handler != null) {
                handler.obtainMessage(msgLogout).sendToTarget();
            }
        }

        @Override
        public void onCloseFragment() {
            if(handler != null) {
                handler.obtainMessage(msgCloseFragment).sendToTarget();
            }
        }

        @Override
        public void onMyVideoUploadStart(String local_video, String upload_video, String local_subtitle, String upload_subtitle) {
            Log.d(TAG, "ScriptInterfaceListener - OnMyVideoUploadStart(video, subtitle)");
            Log.d(TAG, "local_video : " + local_video + ", upload_video : " + upload_video);
            Log.d(TAG, "local_subtitle : " + local_subtitle + ", upload_subtitle : " + upload_subtitle);

            // Like the other start requests, but an empty string also counts as no file. At most
            // one video and one subtitle are queued, in that order.
            uploadQueue.clear();
            if(fileSizes != null) {
                fileSizes.clear();
            }
            else {
                fileSizes = new ArrayList<Long>();
            }

            uploadedCount = 0;
            totalSize = 0;
            if(local_video != null && local_video.length() > 0 && !local_video.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.VIDEO;
                item.file = new File(local_video);
                item.remoteName = upload_video;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }
            if(local_subtitle != null && local_subtitle.length() > 0 && !local_subtitle.equals("null")) {
                UploadItem item = new UploadItem();
                item.type = MediaType.SUBTITLES;
                item.file = new File(local_subtitle);
                item.remoteName = upload_subtitle;
                uploadQueue.add(item);
                totalSize += item.file.length();

                fileSizes.add(item.file.length());
            }

            sendUploadNext();
        }

        @Override
        public void onMyVideoSubtitlesListStart() {
            Log.d(TAG, "ScriptInterfaceListener - OnMyVideoSubtitlesListStart()");

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, requestMyVideoSubtitle);
        }

        @Override
        public void onOpenInfoPage() {
            // Opens the info screen with menu type 3 and info page type 27 as extras for
            // InfoWebActivity.
            Intent intent = new Intent(context, InfoWebActivity.class);
            intent.putExtra("actionbar_menu_type", 3);
            intent.putExtra("info_page_type", 27);
            startActivity(intent);
        }
    };

    /**
     * Receives sign-in and sign-out requests from the page bridge. It stays null until
     * setMainListener is called, in which case those requests are ignored.
     */
    private MainActivity.SnsListener mainListener;
    public void setMainListener(MainActivity.SnsListener listener) {
        this.mainListener = listener;
    }

    /**
     * Returns the sign-in result to the page by calling its signinCallback function with the page
     * string as a single-quoted argument. A null page is written as the text null inside the
     * quotes.
     */
    public void signIn(String page) {
        if (webView != null) {
            // escape the value so it stays inside the JavaScript string literal
            String escaped = page != null ? page.replace("\\", "\\\\").replace("'", "\\'") : null;
            webView.loadUrl("javascript:signinCallback('"+escaped+"')");
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        Log.i(TAG, "onPause()");

        // Hides the web client's loading indicator so it is not left showing while the fragment is
        // in the background.
        if(webClient != null) {
            webClient.dismissLoading();
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        Log.i(TAG, "onStop()");
    }

    /**
     * Tears down in an order that stops late events from reaching a dead fragment. Pending handler
     * messages are dropped and the handler is set to null first, so upload callbacks fired by
     * stopTask find no handler to post to. The running upload is then stopped and the progress
     * dialog closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy()");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(webClient != null) {
            webClient.release();
            webClient = null;
        }

        if(chromeClient != null) {
            chromeClient = null;
        }

        if(uploadTask != null) {
            if(uploadTask.isUploading()) {
                uploadTask.stopTask();
            }

            uploadTask = null;
        }

        if(progressPopup != null) {
            if(progressPopup.isShowing()) {
                progressPopup.dismiss();
            }

            progressPopup = null;
        }

        if(fileSizes != null) {
            fileSizes.clear();
            fileSizes = null;
        }

        locale = null;
        webView = null;
        scriptInterface = null;
    }
}
