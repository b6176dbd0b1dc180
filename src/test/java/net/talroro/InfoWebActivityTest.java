/*
 * Checks that every info page the app offers loads its expected address. A stub backend serves the
 * app; the notice shown at launch, each row of the Info list, the License item and the app guide
 * are opened in turn. assertOpens builds the info web screen from a started intent and checks both
 * the loaded URL and that the backend answers that URL with HTTP 200.
 */
package net.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import net.noonplayer.R;
import net.talroro.dev.LaunchApp;
import net.talroro.fragment.WebUploadFragmentTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoWebActivityTest {
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        // Port 0 picks a free port; the system property points the app at it before launch.
        server = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** The notice at start, the Info page's rows and the License item each open their page. */
    @Test
    public void eachInfoPageOpensItsUrl() throws Exception {
        MainActivity a = WebUploadFragmentTest.start();
        LaunchApp.settle();
        // The first activity started after launch is taken as the notice; a missing page-type
        // extra reads as -1 and fails the check.
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(18, notice.getIntExtra("info_page_type", -1));
        // The notice path uses the "en" segment while the Info rows below use "en_US".
        assertOpens(notice, server.url() + "/web/en/view/notice");

        WebUploadFragmentTest.openPage(a, R.string.menu_info);
        ListView rows = a.findViewById(R.id.listView_info);
        String[] views = {"agree", "privacy", "guideline"};
        // Row position i must open views[i]; each click's started activity is read right away,
        // before the next click.
        for (int i = 0; i < views.length; i++) {
            shadowOf(rows).performItemClick(i);
            assertOpens(shadowOf(a).getNextStartedActivity(), server.url() + "/web/en_US/view/" + views[i]);
        }

        WebUploadFragmentTest.openPage(a, R.string.info_license);
        // The license is a bundled asset shown in the main web view, not through the info screen.
        assertEquals("file:///android_asset/info/license.html",
                shadowOf((WebView) a.findViewById(R.id.webview_main)).getLastLoadedUrl());
        // read() returns -1 for an empty stream, so a positive first byte shows the asset exists
        // and has content.
        assertTrue(a.getAssets().open("info/license.html").read() > 0);

        WebUploadFragmentTest.openPage(a, R.string.info_app_guide);
        String guide = shadowOf((WebView) a.findViewById(R.id.webview_main)).getLastLoadedUrl();
        // Only prefix and suffix are checked, so any locale segment passes; the URL is the failure
        // message.
        assertTrue(guide, guide.startsWith(server.url() + "/web/") && guide.endsWith("/view/guide"));
    }

    private static void assertOpens(Intent intent, String url) throws Exception {
        InfoWebActivity page = Robolectric.buildActivity(InfoWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.info_webview)).getLastLoadedUrl());
        // Opens a real HTTP connection, so each page must also exist on the stub backend, not just
        // be loaded.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
