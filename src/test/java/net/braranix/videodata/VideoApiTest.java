/*
 * Runs VideoApi calls against a stub backend started per class, turning each callback into a value
 * through an AtomicReference that await() polls. It checks a list page past the start and the
 * error paths for an unknown video.
 */
package net.braranix.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;
import net.braranix.device.GlobalDefine;

/** List pages past the first and the stand-in backend's errors. */
@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {
	private static final String VIDEO = "2d2a4cfc-9bf3-4c98-91a0-2c361e7d4550";
	private static StubBackend backend;

	@BeforeClass
	public static void startBackend() {
		backend = StubBackend.start(0);
		System.setProperty("vrplayer.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Up to 1000 rounds of idling the main looper, which runs posted callbacks, and sleeping 10
	 * ms. That is about 10 s before it returns whatever is set, possibly null. SubtitleManagerTest
	 * uses it too.
	 */
	public static <T> T await(AtomicReference<T> result) throws InterruptedException {
		for (int i = 0; i < 1000 && result.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result.get();
	}

	private static VideoApi.VideoListData list(int start, int count) throws InterruptedException {
		AtomicReference<VideoApi.VideoListData> result = new AtomicReference<>();
		VideoApi.requestVideoListDefault(RuntimeEnvironment.getApplication(), new GlobalDefine.FilterOptions(), start, count,
				new VideoApi.VideoInfoLoadCallback() {
					public void onVideoInfoLoaded(VideoApi.VideoListData listData) { result.set(listData); }
					// An error leaves the result null, so await() gives up and returns null.
					public void onError(VideoApi.ErrorCode errCode) { }
				}, false, true);
		return await(result);
	}

	private static Object videoInfo(String uuid) throws InterruptedException {
		AtomicReference<Object> result = new AtomicReference<>();
		VideoApi.requestVideoInfo(RuntimeEnvironment.getApplication(), uuid, new VideoApi.VideoInfoCallback() {
			public void onVideoInfo(VideoApi.VideoItem videoItem) { result.set(videoItem); }
			// The result holds a VideoItem on success or the boxed error code.
			public void onError(int errCode) { result.set(errCode); }
		});
		return await(result);
	}

	private static Object viewCount(String uuid) throws InterruptedException {
		AtomicReference<Object> result = new AtomicReference<>();
		VideoApi.addViewCount("streaming", uuid, new VideoApi.VideoActionCallback() {
			public void onSuccess() { result.set("ok"); }
			public void onError(VideoApi.ErrorCode errCode) { result.set(errCode); }
		});
		return await(result);
	}

	@Test
	public void pagesFollowOnAndServerErrorsReachOnError() throws Exception {
		// A page of two from index 5: its first slot is filled and its second is empty.
		VideoApi.VideoListData last = list(5, 2);
		assertEquals(5, last.start);
		assertNotNull(last.items[0]);
		assertNull(last.items[1]);

		// An unknown video reaches onError with code 0, compared as a boxed Integer.
		assertEquals(0, videoInfo("no-such-video"));
		// View counts for an unknown video fail with NETWORK_DATA_ERROR, while the known one
		// succeeds.
		assertEquals(VideoApi.ErrorCode.NETWORK_DATA_ERROR, viewCount("no-such-video"));
		assertEquals("ok", viewCount(VIDEO));
	}
}
