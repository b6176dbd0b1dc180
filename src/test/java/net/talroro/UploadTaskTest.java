/*
 * Checks that UploadTask stops a running upload when stopTask is called from its first progress
 * callback. The listener must hear exactly one progress report followed by a cancel, and the local
 * backend must hold nothing under the upload's name. The backend is started once for the class on
 * a free port, and its URL is published through the vrplayer.server system property before any
 * task is created.
 */
package net.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.braranix.device.GlobalDefine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    /**
     * Shared by all test methods and stopped after the last one.
     */
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the backend take any free port; url() then gives the address it actually
        // bound.
        server = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Cancel while the file is on its way: the listener hears "canceled" and the storage keeps nothing. */
    @Test
    public void cancelDuringTheTransferStopsTheUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the app preferences with a device id and a key under GlobalDefine's keys before
        // the task is created.
        app.getSharedPreferences("ZEROPreference", 0).edit().putString(GlobalDefine.uuidPrefKey, "d2e11899-efc6-4847-94a4-2d1baed0f008")
                .putString(GlobalDefine.secretKeyPrefKey, "sk-mina-5f1c9a").commit();
        File file = new File(app.getCacheDir(), "long.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One mebibyte of zeros is larger than the 65536 bytes of the first progress report,
            // so the cancel arrives while data is still left to send.
            out.write(new byte[1024 * 1024]);
        }
        final UploadTask task = new UploadTask(app);
        final List<String> heard = new ArrayList<String>();
        task.uploadVideo(file, "video_d2e11899-efc6-4847-94a4-2d1baed0f008_2.mp4", new UploadTask.UploadTaskListener() {
            public void onUploadProgress(File f, long sent) {
                heard.add("progress " + sent);
                // Cancelling inside the first callback is why the expected list holds a single
                // progress report.
                task.stopTask();
            }
            public void onUploadComplete(String name) {
                heard.add("complete");
            }
            public void onUploadError(int code) {
                heard.add("error " + code);
            }
            public void onUploadCanceled() {
                heard.add("canceled");
            }
        });
        // Polls up to 400 times at 25 ms, about ten seconds in all, and idles the main looper each
        // time so posted callbacks are delivered. It stops early once the cancel is heard.
        for (int i = 0; i < 400 && !heard.contains("canceled"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact list also rules out a complete, an error or a second progress report.
        assertEquals("[progress 65536, canceled]", heard.toString());
        try {
            // Asks the backend for the object under the upload's name. A 404 makes openStream
            // throw FileNotFoundException, which is the passing path.
            new URL(server.url() + "/s3/videos/video_d2e11899-efc6-4847-94a4-2d1baed0f008_2.mp4").openStream();
            // Reached only if the object could be opened.
            assertTrue("the storage holds the cancelled upload", false);
        } catch (FileNotFoundException expected) {
            // 404: nothing stored
        }
    }
}
