/*
 * Checks that a login whose info check names an ad opens the ad screen, and that exiting it stops
 * later ads. A stub backend on a free port serves the app, whose address reaches it through a
 * system property. The test logs in once, captures the ad screen's start intent, builds that
 * screen and taps exit; a second login with the same user must start no ad screen.
 */
package net.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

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
public class AdvertisementActivityTest {
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the stub pick a free port; url() supplies the address used everywhere below.
        server = backend.StubBackend.start(0);
        // Set before any activity starts so the app reads this backend's address.
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** The info check after a login names an ad: the ad screen shows it, and its exit turns ads off. */
    @Test
    public void infoCheckNamingAnAdOpensTheAdScreenAndExitDisablesAds() throws Exception {
        InfoCheckTask.setAdDisabled(false);   // a new process shows ads
        MainActivity a = WebUploadFragmentTest.start();
        ScriptInterface page = WebUploadFragmentTest.openLoginPage(a);
        String user = WebUploadFragmentTest.loginJson(server.url() + "/web/en_US/view/login", "mina@example.com", "mina1234");

        page.OnLoginFinish(user);
        // Lets the info check's request answer before the started activities are read.
        LaunchApp.settle();
        Intent ad = null;
        // Drains every started activity and keeps the last one aimed at the ad screen; if none is
        // found, ad stays null and the next line throws.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (AdvertisementActivity.class.getName().equals(i.getComponent().getClassName()))
                ad = i;
        assertEquals(server.url() + "/web/ad", ad.getStringExtra("ad_url"));
        // Builds the ad screen from the captured intent, so it gets the same ad_url extra the app
        // put there.
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        assertEquals(server.url() + "/web/ad", shadowOf((WebView) screen.findViewById(R.id.web_advertisement)).getLastLoadedUrl());
        screen.findViewById(R.id.btn_advertisement_exit).performClick();
        assertTrue(screen.isFinishing());

        page.OnLoginFinish(user);
        LaunchApp.settle();
        // Holds for every activity started after the second login, and also passes when none
        // starts.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            assertTrue(!AdvertisementActivity.class.getName().equals(i.getComponent().getClassName()));
    }
}
