/*
 * Lets pages in a WebView open new windows by creating a child WebView inside the calling one, and
 * removes that child again when the page closes it. Each new window reuses the given WebViewClient
 * and this same chrome client, so nested popups are handled the same way.
 */
package net.talroro;

import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class UriWebChromeClient extends WebChromeClient {
    
    private final String logTag = "UriWebChromeClient";

    private WebViewClient webViewClient;
    
    public UriWebChromeClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }
    
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Log.d(logTag, "UriWebChromeClient onCreateWindow");
        WebView newWebView = new WebView(view.getContext());
        newWebView.setVerticalScrollBarEnabled(false);
        newWebView.setHorizontalScrollBarEnabled(false);
        newWebView.setWebViewClient(webViewClient);
        newWebView.setWebChromeClient(this);
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setSavePassword(false);
        newWebView.getSettings().setTextZoom(100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newWebView.setLayoutParams(params);
        // The child is added on top of the calling WebView, which is a ViewGroup, and fills it
        // under the match-parent layout params.
        view.addView(newWebView);
        // Handing the new view back through the transport and sending the message is what lets
        // WebView load the new window's content into it. Returning true reports that a window was
        // created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
    
        return true;
    }
    
    @Override
    public void onCloseWindow(WebView window) {
        Log.d(logTag, "onCloseWindow called");
    
        super.onCloseWindow(window);
        // Only a child that is still attached to a parent is removed. A window that is already
        // detached is left alone.
        ViewGroup parent = (ViewGroup) window.getParent();
        if (parent != null) {
            parent.removeView(window);
        }
    }
}
