/*
 * Runs one download end to end against a local stub backend, whose url reaches the code under test
 * through the "vrplayer.server" system property. The test clears the manager singleton, queues one
 * video and pumps the main looper until the listener reports the finish. It then checks the DRM
 * store record and the stored files. Decrypting the stored video must give exactly the bytes the
 * backend streams, and encrypting must restore the stored bytes. A failure report whose metadata
 * read throws must leave the file unchanged.
 */
package net.braranix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.StubBackend;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.drm.DrmVideoLoader;
import net.braranix.videodata.VideoApi;

/** A download runs to its end, lands in the DRM store and its header decrypts and encrypts again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
	/**
	 * Video id known to the stub backend; the title and stream checked below belong to it.
	 */
	private static final String VIDEO = "2c77bd6e-15aa-42a1-9a6b-ad519064d43e";
	private static StubBackend backend;

	@BeforeClass
	public static void startBackend() {
		// Started once for the class; both hooks and the stream request use this instance.
		backend = StubBackend.start(0);
		System.setProperty("vrplayer.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void downloadLandsInTheDrmStoreAndPlaysBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Gives "/" free blocks in the simulated file system, so a storage check before the
		// download sees room.
		ShadowStatFs.registerStats("/", 1000, 1000, 1000);
		// static singletons outlive earlier tests in this JVM: one manager for this test's files dir
		Field instance = DownloadManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Callbacks are recorded in arrival order, and the exact list is asserted below, so an
		// extra or repeated callback fails the test.
		List<String> events = new ArrayList<String>();
		DownloadManager2 manager = DownloadManager2.getInstance(context);
		manager.addListener(new DownloadManager2.DownloadListener2() {
			public void onDownloadStateChanged(String videoId, int state, String videoTitle) { events.add("state " + state); }
			public void onDownloadFinish(String videoId, int resultCode) { events.add("finish " + resultCode); }
			public void onDownloadStart(String videoId) { events.add("start"); }
		});

		assertTrue(manager.addDownload(VIDEO, null, null));
		// Bounded wait of up to 1000 rounds, each running queued main-looper tasks and sleeping 10
		// ms (about 10 s in all). Listener events posted to the main looper only land in the list
		// when it is idled.
		for (int i = 0; i < 1000 && !events.contains("finish -1"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("start", "state 3", "finish -1"), events);
		assertEquals(100, manager.getProgress(VIDEO));

		DrmContentsProvider.DrmContentsItem item = DrmContentsProvider.getInstance(context).getContents(VIDEO);
		assertEquals("Han River Sunrise", item.title);
		// The store must point at the .mp4 in the manager's download dir, named by the video id.
		File video = new File(manager.getDownloadDir(), VIDEO + ".mp4");
		assertEquals(video.getPath(), item.videoUrl);
		assertTrue(new File(manager.getDownloadDir(), VIDEO + ".smi").exists());

		// Saved before decryption so the round trip can be compared byte for byte.
		byte[] encrypted = Files.readAllBytes(video.toPath());
		// The loader is given the header size recorded in the store, which sets how much of the
		// file it treats as encrypted header.
		DrmVideoLoader loader = new DrmVideoLoader(context, VIDEO, item.headerSize);
		assertTrue(loader.decryptVideo());
		byte[] plain = Files.readAllBytes(video.toPath());
		// Bytes 4 to 7 of a plain MP4 hold the "ftyp" box type, so a still encrypted header fails
		// here.
		assertEquals("ftyp", new String(plain, 4, 4, "US-ASCII"));
		try (InputStream stream = new URL(backend.url() + "/media/stream/" + VIDEO + ".mp4").openStream()) {
			assertArrayEquals(stream.readAllBytes(), plain);
		}
		assertTrue(loader.encryptVideo());
		assertArrayEquals(encrypted, Files.readAllBytes(video.toPath()));

		// the player's failure report, whose metadata read fails, leaves the stored file encrypted
		String path = DrmVideoLoader.getDownloadPath(context, VIDEO);
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "serial"); // the task reads Build.SERIAL, not ShadowBuild's getSerial()
		// Any metadata read of the stored path now throws, sending the report down its failure
		// branch.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("unreadable"));
		// get() blocks until the report task ends, so the comparison below sees the file's final
		// state.
		VideoApi.sendVideoFailureData(context, path, VIDEO, item.headerSize, "error_unsupported").get();
		assertArrayEquals(encrypted, Files.readAllBytes(video.toPath()));
	}
}
