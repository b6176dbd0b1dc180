/*
 * Exercises the side menu's web pages against the backend, with the test playing the part of each
 * page's script. It reads the URLs the WebView was told to load and calls the AndroidVR bridge
 * methods the page would call. Login goes through loginJson, which posts the real form and pulls
 * the user JSON out of the answer. The Google and Facebook test feeds sign-in results back through
 * receiveResult and checks the signinCallback URL. The upload test writes a file, posts the form,
 * starts the bridge upload, and compares the bytes the backend stores. The public static helpers
 * are also called from other test classes.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.ConfirmDialog;
import net.talroro.CustomProgressDialog;
import net.talroro.ApplicationClass;
import net.talroro.MainActivity;
import net.talroro.Pages;
import net.talroro.ScriptInterface;
import net.talroro.dev.LaunchApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web pages of the side menu against the stand-in backend. A WebView runs no script here, so
 * the test makes the page's calls on the AndroidVR bridge and reads what the app loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUploadFragmentTest {
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        server = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Each test is a new process: BaseFragment's context, taken when the class loads, is this test's Application. */
    @Before
    public void newProcess() {
        BaseFragment.context = ApplicationClass.context;
    }

    @Test
    public void loginThroughThePageShowsTheUserInTheMenuAndLogoutClearsIt() throws Exception {
        MainActivity.setUserImageBitmap(null);   // a new process has no profile picture yet
        MainActivity a = start();
        openPage(a, R.string.menu_info);
        ScriptInterface page = openLoginPage(a);
        // The login page URL must match exactly, including the locale path and the maxage=0 query.
        String loginPage = server.url() + "/web/en_US/view/login?maxage=0";
        assertEquals(loginPage, shadowOf(web(a)).getLastLoadedUrl());

        // The JSON is the backend's own answer for this account, so the bridge receives the user
        // data the page script would pass.
        page.OnLoginFinish(loginJson(loginPage, "mina@example.com", "mina1234"));
        // The picture arrives later, so waitFor idles the looper until MainActivity holds a
        // bitmap.
        waitFor(() -> MainActivity.getUserImageBitmap() != null);
        assertFalse(GlobalDefine.isActivated(a));   // the licence answer stays "not registered"
        a.findViewById(R.id.btn_action_menu).performClick();   // closes the login page
        openMenu(a);
        // When logged in, the menu shows the user block and hides the online-state login entry;
        // after logout, further down, the two swap back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_user_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_online_state).getVisibility());
        ImageView picture = a.findViewById(R.id.img_user);
        // assertSame requires that the menu's ImageView shows the exact bitmap object MainActivity
        // stores.
        assertSame(MainActivity.getUserImageBitmap(), ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Tapping the user block asks for confirmation before logging out. The positive button
        // confirms, and the page then loads /web/logout.
        a.findViewById(R.id.layout_user_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle(a);
        assertEquals(server.url() + "/web/logout", shadowOf(web(a)).getLastLoadedUrl());
        // The page would call OnLogoutFinish after that load, so the test calls it and idles the
        // looper so the menu state updates.
        bridge(a).OnLogoutFinish();
        idle();
        assertFalse(GlobalDefine.isLoggedIn(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_online_state).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_user_info).getVisibility());
    }

    @Test
    public void googleAndFacebookSignInAnswerThePageCallback() {
        MainActivity a = start();
        ScriptInterface page = openLoginPage(a);
        ShadowActivity shadow = shadowOf(a);

        // trySnsLogin is called the way the page's script would call it, and the provider's
        // sign-in activity is expected to start for a result.
        page.trySnsLogin("google");
        idle();
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());
        // This result carries only name and email, so the callback JSON carries an empty picture
        // string.
        shadow.receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Mina").putExtra("email", "mina@example.com"));
        idle();
        // The answer reaches the page as a javascript: URL that calls signinCallback with a JSON
        // object of sns, email, name and picture, in that order.
        assertEquals("javascript:signinCallback('{\"sns\":\"google\",\"email\":\"mina@example.com\",\"name\":\"Mina\",\"picture\":\"\"}')",
                shadowOf(web(a)).getLastLoadedUrl());

        page.trySnsLogin("facebook");
        idle();
        ShadowActivity.IntentForResult facebook = shadow.getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, facebook.intent.getAction());
        shadow.receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Joon")
                .putExtra("email", "joon@example.com").putExtra("picture", "http://127.0.0.1/joon.jpg"));
        idle();
        // Each / of the picture URL must appear in the loaded URL as two backslashes followed by a
        // slash, which the Java literal writes with four backslashes.
        assertEquals("javascript:signinCallback('{\"sns\":\"facebook\",\"email\":\"joon@example.com\",\"name\":\"Joon\","
                + "\"picture\":\"http:\\\\/\\\\/127.0.0.1\\\\/joon.jpg\"}')", shadowOf(web(a)).getLastLoadedUrl());
    }

    /** Upload while logged out: login page, then the upload page; the stored video is listed in the user's channel on My page. */
    @Test
    public void uploadAfterLoginSendsTheVideoToStorageAndListsIt() throws Exception {
        MainActivity a = start();
        openPage(a, R.string.menu_upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();   // "log in first"
        settle(a);
        // Both pages share the locale path and the maxage=0 query. Only the view name differs.
        String loginPage = server.url() + "/web/en_US/view/login?maxage=0", uploadPage = server.url() + "/web/en_US/view/upload?maxage=0";
        assertEquals(loginPage, shadowOf(web(a)).getLastLoadedUrl());
        // After login and OnCloseCurrentPage, the app moves on to the upload page the menu asked
        // for, not back to the menu.
        bridge(a).OnLoginFinish(loginJson(loginPage, "mina@example.com", "mina1234"));
        bridge(a).OnCloseCurrentPage();
        idle();
        assertEquals(uploadPage, shadowOf(web(a)).getLastLoadedUrl());

        // 300 KB of bytes come from a Random seeded with 7, so the content is the same on every
        // run and can be compared byte for byte with what the backend stores.
        byte[] video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        File file = new File(a.getCacheDir(), "trip.mp4");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        // The storage key is built from the video_ prefix, the user constant in Pages, and _1.mp4.
        // The same key goes into the form post, the bridge call, and the download URL.
        String key = "video_" + Pages.MINA + "_1.mp4";
        post(uploadPage, "title=Trip&mesh=sphere&stereo=mono&upload_video=" + key);   // the page's form, as its script posts it
        // The bridge JSON gives the local path and key for the first video only; the second video
        // and both subtitle fields are null.
        bridge(a).OnVrVideoUploadStart("{\"local_video01\":\"" + file.getPath() + "\",\"local_video02\":null,\"upload_video01\":\"" + key
                + "\",\"upload_video02\":null,\"local_subtitle\":null,\"upload_subtitle\":null}");
        // The upload finishes later, so waitFor idles the main looper until a ConfirmDialog is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_upload_success), ((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
        // Among the dialogs shown so far, the last CustomProgressDialog is the one kept, and its
        // bar must have reached 100.
        CustomProgressDialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CustomProgressDialog)
                progress = (CustomProgressDialog) d;
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.dialog_progressbar)).getProgress());
        // Closing the success dialog makes the app load javascript:OnVrVideoUploadFinish() into
        // the page.
        done.findViewById(R.id.dialog_one_button).performClick();
        idle();
        assertEquals("javascript:OnVrVideoUploadFinish()", shadowOf(web(a)).getLastLoadedUrl());
        // The bytes stored under /s3/videos/ plus the key must equal the file that was written.
        assertArrayEquals(video, get(server.url() + "/s3/videos/" + key));

        a.onBackPressed();   // leaves the upload page
        assertTrue(Pages.menu(a, R.string.my_page) instanceof UserPageFragment);
        // The Uploads tab must read 4, and the new Trip video must be first in the channel list.
        assertEquals("Uploads 4", ((TextView) a.findViewById(R.id.radio_btn_my_upload)).getText().toString());
        assertTrue(Pages.titles(Pages.list(a, R.id.videolistview_userpage), R.id.text_online_video_title).startsWith("Trip|"));
    }

    // _________________________________________________________________________________________

    public static MainActivity start() {
        // The latest dialog after launch, if there is one, is dismissed so that later dialog
        // checks see only the dialogs the test itself causes.
        MainActivity a = (MainActivity) LaunchApp.startToMain().get();
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null)
            update.dismiss();
        return a;
    }

    /** Side menu, "Login": the login page, and the bridge object its script talks to. */
    public static ScriptInterface openLoginPage(MainActivity a) {
        openMenu(a);
        // While logged out, tv_online_state is the menu entry that opens the login page.
        a.findViewById(R.id.tv_online_state).performClick();
        settle(a);
        return bridge(a);
    }

    public static void openMenu(MainActivity a) {
        a.findViewById(R.id.btn_action_menu).performClick();
        settle(a);
    }

    /** Opens the side menu and picks the item with this label. */
    public static void openPage(MainActivity a, int label) {
        openMenu(a);
        clickText((ViewGroup) a.findViewById(R.id.layout_menu), a.getString(label));
        settle(a);
    }

    /**
     * Walks the view tree depth first, clicking every RadioButton whose text equals the label and
     * searching nested groups too, so a label found twice is clicked twice.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof RadioButton && text.equals(((RadioButton) v).getText().toString()))
                v.performClick();
            else if (v instanceof ViewGroup)
                clickText((ViewGroup) v, text);
        }
    }

    /** Lets the menu's slide animation run out as drawing would. */
    private static void settle(MainActivity a) {
        // One second of looper time lets the slide run, and clearAnimation removes what remains,
        // so the menu's views are in their final place for clicks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        a.findViewById(R.id.layout_menu).clearAnimation();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the app started has delivered. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 rounds of 25 ms, about 10 s, idling the main looper each round so posted
        // results are delivered. The final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview_main);
    }

    private static ScriptInterface bridge(Activity a) {
        // Returns the object the app registered under the name AndroidVR, which is the object the
        // page's script calls.
        return (ScriptInterface) shadowOf(web(a)).getJavascriptInterface("AndroidVR");
    }

    /** What the login page does with the form: posts it, hands the user's JSON to OnLoginFinish, then closes itself. */
    public static String loginJson(String loginPage, String email, String password) throws Exception {
        // The backend's login answer embeds the user JSON in a script tag, followed by calls to
        // OnLoginFinish and OnCloseCurrentPage. Group 1 is that JSON. Only the @ of the email is
        // percent-encoded in the form body.
        Matcher m = Pattern.compile("<script id=\"user\" type=\"application/json\">(.*?)</script><script>AndroidVR.OnLoginFinish\\(.*?\\);"
                + "AndroidVR.OnCloseCurrentPage\\(\\);").matcher(post(loginPage, "email=" + email.replace("@", "%40") + "&password=" + password));
        // If the answer does not contain the expected script sequence, find() fails and the
        // assertion stops the test.
        assertTrue(m.find());
        return m.group(1);
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the connection send the form as a POST body. Reading the input stream
        // then completes the request, and the body is returned as UTF-8 text.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(read(c.getInputStream()), "UTF-8");
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks and stops when read returns no bytes or -1 at end of
        // stream; the stream is then closed.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
