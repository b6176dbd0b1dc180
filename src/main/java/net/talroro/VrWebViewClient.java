/*
 * Handles navigation and loading state for a WebView. Store links are opened outside the WebView,
 * a LoadingDialog is shown while a page loads and hidden when it finishes or fails, and load
 * errors are forwarded to an optional VrPageErrorListener. setStoreLinkEnabled widens which links
 * are sent out, and release drops the activity, listener and dialog so later loading calls do
 * nothing.
 */
package net.talroro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VrWebViewClient extends WebViewClient {
    
    private final String logTag = "VRWebClient";

    public interface VrPageErrorListener {
        public void onPageError();
    }
    
    private Activity activity;
    private LoadingDialog loadingDialog;
    private boolean storeLinkEnabled = false;
    private VrPageErrorListener errorListener;

    public VrWebViewClient(Activity activity) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(this.activity, 0);
    }
    
    public void setErrorListener(VrPageErrorListener listener) {
        this.errorListener = listener;
    }
    
    public void setStoreLinkEnabled(boolean enabled) {
        this.storeLinkEnabled = enabled;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e(logTag, "[c] shouldOverrideUrlLoading:" + url);
        if( storeLinkEnabled) {
            if(url.startsWith("market://")
                    || url.contains("https://play.google.com/store/apps/details?id=net.noonplayer")
                    || url.contains("https://itunes.apple.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
        } else {
            if(url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e(logTag, "[c] onPageStarted:" + url);
        super.onPageStarted(view, url, favicon);
        // The isShowing check means repeated onPageStarted calls show the dialog only once. The
        // hide paths check the same way, so dismissing an already hidden dialog is skipped.
        if( loadingDialog != null && ! loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e(logTag, "[c] onPageFinished:" + url);
        super.onPageFinished(view, url);
        if( loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e(logTag, "[c] onReceivedError()+ errorCode: " + errorCode + ", failingUrl: " + failingUrl);
        // On error the dialog is closed first and then the listener is told. If onPageFinished
        // follows, its isShowing check skips the second dismiss.
        if( loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if( errorListener != null ) {
            errorListener.onPageError();
        }
    }
    
    public void showLoading() {
        if(loadingDialog != null && ! loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Does the same as hideLoading.
     */
    public void dismissLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    public void release() {
        // After release, every loading method sees a null dialog and does nothing, and no error
        // listener is called.
        activity = null;
        errorListener = null;
        if(loadingDialog != null) {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
