package net.braranix.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** The online list, a video's detail, its comments and a user's counts from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {
	private static final String VIDEO = "2d2a4cfc-9bf3-4c98-91a0-2c361e7d4550";
	private static final String MINA = "d2e11899-efc6-4847-94a4-2d1baed0f008";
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
					public void onError(VideoApi.ErrorCode errCode) { }
				}, false, true);
		return await(result);
	}

	private static Object videoInfo(String uuid) throws InterruptedException {
		AtomicReference<Object> result = new AtomicReference<>();
		VideoApi.requestVideoInfo(RuntimeEnvironment.getApplication(), uuid, new VideoApi.VideoInfoCallback() {
			public void onVideoInfo(VideoApi.VideoItem videoItem) { result.set(videoItem); }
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
	public void listDetailCommentsAndCountsLoad() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		VideoApi.VideoListData featured = list(0, 2);
		assertEquals(0, featured.start);
		assertEquals(6, featured.total);
		assertTrue(featured.items[1].streamUrl.startsWith(backend.url() + "/media/stream/"));

		VideoApi.VideoItem item = (VideoApi.VideoItem) videoInfo(VIDEO);
		assertEquals("Seoul Night Walk 360", item.title);
		assertEquals("spherical", item.projectionType);
		assertEquals(2, item.commentCount);
		assertEquals(backend.url() + "/media/sub/" + VIDEO + ".srt", item.subtitles.first);
		assertEquals(1, item.thumbnails.count);

		AtomicReference<CommentListData> comments = new AtomicReference<>();
		VideoApi.requestCommentList(context, VIDEO, 0, 20, true, new VideoApi.CommentInfoCallback() {
			public void onCommentInfo(CommentListData commentData) { comments.set(commentData); }
			public void onError(VideoApi.ErrorCode errCode) { }
		});
		assertEquals(2, await(comments).getTotal());
		assertEquals("Thanks, more coming soon", comments.get().items[0].comment);

		AtomicReference<VideoApi.UserVideoCount> counts = new AtomicReference<>();
		VideoApi.requestUserVideoCount(context, MINA, new VideoApi.UserVideoCountCallback() {
			public void onUserVideoCount(VideoApi.UserVideoCount videoCount) { counts.set(videoCount); }
			public void onError(VideoApi.ErrorCode errCode) { }
		}, true);
		assertEquals(3, await(counts).videoCount);
		assertEquals(1, counts.get().pickCount);
	}

	@Test
	public void pagesFollowOnAndServerErrorsReachOnError() throws Exception {
		VideoApi.VideoListData last = list(5, 2);
		assertEquals(5, last.start);
		assertNotNull(last.items[0]);
		assertNull(last.items[1]);

		assertEquals(0, videoInfo("no-such-video"));
		assertEquals(VideoApi.ErrorCode.NETWORK_DATA_ERROR, viewCount("no-such-video"));
		assertEquals("ok", viewCount(VIDEO));
	}
}
