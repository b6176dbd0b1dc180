/*
 * Shows a full-screen advertisement page inside a WebView, loading the URL passed in the launching
 * intent under "ad_url" with JavaScript enabled and a VrWebViewClient attached. The exit button
 * sets the InfoCheckTask ad-disabled flag and then closes the activity.
 */
package net.talroro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import net.noonplayer.R;

public class AdvertisementActivity extends Activity {

    private String tag = AdvertisementActivity.class.getSimpleName();

    private WebView webView;

    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate()");
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        this.setContentView(R.layout.layout_ad_full_screen);

        // getExtras returns null when the intent carries no extras, so the launching intent must
        // include "ad_url" or the next line throws.
        Bundle bundle = getIntent().getExtras();

        String url = bundle.getString("ad_url");

        webView = (WebView)findViewById(R.id.web_advertisement);
        webView.setWebViewClient(new VrWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        // Pins text zoom at 100 percent so the ad's text does not scale with the system font size.
        webView.getSettings().setTextZoom(100);


        exitButton = (Button)findViewById(R.id.btn_advertisement_exit);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(tag, "Exit Button onClick()");
                InfoCheckTask.setAdDisabled(true);
                finish();
            }
        });

    }
}
