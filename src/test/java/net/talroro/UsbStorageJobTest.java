/*
 * Follows a USB stick through the main screen. The attach broadcast alone adds no menu entry. A
 * granted permission broadcast makes the menu show it, and opening it lists the stick's videos
 * with sizes and dates. A row's VR play button starts the player on a local HTTP URL that serves
 * the file's bytes. The detach broadcast then removes the entry, returns to the default page and
 * stops the server. The stick is a temporary folder whose path reaches the app through the
 * vrplayer.usb.dir system property. The UsbManager shadow holds the fake device and its permission
 * state.
 */
package net.talroro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.dev.LaunchApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Job 16: a USB stick attached to the running app is browsed on page 35, played over port 62445 and detached. */
@RunWith(RobolectricTestRunner.class)
public class UsbStorageJobTest {
    private static backend.StubBackend server;
    /**
     * A fresh folder for each test, deleted by JUnit afterwards; it serves as the stick's root.
     */
    @Rule public TemporaryFolder stick = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() {
        server = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // The property is set inside the test, so it is cleared here too; otherwise it would stay
        // set for later classes in the same JVM.
        System.clearProperty("vrplayer.usb.dir");
    }

    @Test
    public void attachedStickIsListedPlayedOverHttpAndDetached() throws Exception {
        // The folder holds two videos, one of them in a subfolder and with a space in its name,
        // plus a text file. This lets the listing show recursion, the extension filter and URL
        // encoding.
        Files.write(stick.newFile("a.mp4").toPath(), new byte[2048]);
        stick.newFolder("sub");
        File clip = stick.newFile("sub/b c.mkv");
        Files.write(clip.toPath(), "second clip".getBytes("UTF-8"));
        // A fixed modification time lets the date column be compared below with a value formatted
        // from the same milliseconds.
        clip.setLastModified(1600000000000L);
        stick.newFile("notes.txt");
        // Set after the files exist and before the app starts.
        System.setProperty("vrplayer.usb.dir", stick.getRoot().getPath());

        MainActivity a = (MainActivity) LaunchApp.startToMain().get();
        // Closes any dialog left showing after start-up so it does not cover the menu.
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().dismiss();
        UsbManager usb = a.getSystemService(UsbManager.class);
        UsbDevice device = stickDevice();
        // Registered first without access; the boolean is whether permission is granted.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        a.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertNull(menuItem(a, R.string.menu_otg_usb));   // nothing mounted before the user allows access

        // the user allows access: the system grants it and answers the app's permission request
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        // The app's own permission action, sent with the granted extra the way the system answers
        // a request.
        a.sendBroadcast(new Intent("net.noonplayer.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle();
        a.findViewById(R.id.btn_action_menu).performClick();
        idle();
        // Cancels the menu's open animation so its items can be clicked at once.
        a.findViewById(R.id.layout_menu).clearAnimation();
        menuItem(a, R.string.menu_otg_usb).performClick();
        idle();

        ListView list = a.findViewById(R.id.videolistview_local);
        assertEquals(2, list.getAdapter().getCount());   // the two videos, the subfolder's included; not notes.txt
        // The list is measured and laid out by hand so its rows exist as child views for
        // findViewsWithText to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        ArrayList<View> rows = new ArrayList<>();
        list.findViewsWithText(rows, "b c.mkv", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText finds the title view; rowOf climbs from it to the row that is a direct
        // child of the list.
        View row = rowOf(list, rows.get(0));
        // The clip holds the 11 UTF-8 bytes of its text, shown as 11byte.
        assertEquals("11byte", ((TextView) row.findViewById(R.id.text_localvideo_size)).getText().toString());
        // The expected date comes from the same millisecond value set on the file, using the JVM's
        // default zone.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(1600000000000L)),
                ((TextView) row.findViewById(R.id.text_localvideo_data_added)).getText().toString());

        // opening the stick's root started the app's file server; the row's VR play opens the player on its URL
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the start's own pages (the notice page) are not the row's
        }
        // The loop above has drained every activity start queued during start-up, so the next
        // started activity is the one this click causes.
        row.findViewById(R.id.btn_localvideo_3d).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("INTENT_ACTION_USB_STORAGE_VR_PLAY", play.getAction());
        // The path relative to the stick root is URL-encoded, with the slash as %2F and the space
        // as +.
        assertEquals("http://127.0.0.1:62445/sub%2Fb+c.mkv", play.getDataString());
        // through the headset check the player opens its media player on that URL, host and port kept
        GlobalDefine.setSensorPosition(a, 0f, 0f, 0f);
        ArrayList<DataSource> opened = new ArrayList<>();
        // Records every data source the player's media player opens and gives each a fixed
        // duration, so the first one can be compared with the URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // AuthenticationActivity is built from the play intent, and the intent it starts is handed
        // on to the player.
        Intent toPlayer = shadowOf(Robolectric.buildActivity(AuthenticationActivity.class, play).setup().get()).getNextStartedActivity();
        // No GL surface exists under Robolectric, so onSurfaceCreated is called directly; the
        // assertion below shows the media player is opened by then.
        Robolectric.buildActivity(TDPlayerActivity.class, toPlayer).setup().get().onSurfaceCreated(null, null);
        assertEquals(DataSource.toDataSource(play.getDataString()), opened.get(0));
        // Fetches the URL over real HTTP; the bytes must equal the file on disk.
        try (InputStream in = new URL(play.getDataString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }

        // detach: server stopped, page 35 left, menu item gone
        shadowOf(usb).removeUsbDevice(device);
        // The device is removed from the shadow before the broadcast, the same order as on attach.
        a.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertNull(menuItem(a, R.string.menu_otg_usb));
        // Leaving the stick's page puts the configured default page type back at index 0.
        assertEquals(FXGlobal.config.defaultPageType, GlobalDefine.getPageType(0));
        // A connection failure is the passing path. If the stream opens, the AssertionError is
        // thrown and, not being an IOException, escapes the catch.
        try (InputStream in = new URL(play.getDataString()).openStream()) {
            throw new AssertionError("server still answers");
        } catch (IOException expected) {
        }
    }

    /**
     * Precondition: inRow lies under the list. Otherwise the climb leaves the view tree before
     * reaching it.
     */
    private static View rowOf(ListView list, View inRow) {
        View v = inRow;
        while (v.getParent() != list)
            v = (View) v.getParent();
        return v;
    }

    /**
     * Runs the main-looper tasks due within the next second, so broadcasts and posted work get
     * delivered.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The side menu's entry with the given text, or null. */
    private static View menuItem(MainActivity a, int text) {
        // Searches only the side menu's layout, so the same text elsewhere on screen is not
        // matched.
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.layout_menu).findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Builds a device with one configuration holding a single interface of the mass-storage class.
     */
    private static UsbDevice stickDevice() {
        UsbInterface storage = new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 100);
        config.setInterfaces(new UsbInterface[] {storage});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, "maker", "stick", "1.0",
                new UsbConfiguration[] {config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
