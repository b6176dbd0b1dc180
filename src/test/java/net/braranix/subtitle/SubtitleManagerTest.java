/*
 * Both tests run against one stub backend started per class, whose URL goes into the
 * vrplayer.server system property. The first writes SAMI and SRT files, checks file discovery,
 * then reads the text at chosen times while switching languages and files. The second downloads a
 * subtitle, loads the path it reports and reads one line.
 */
package net.braranix.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import backend.StubBackend;
import net.braranix.videodata.VideoApiTest;

/**
 * SAMI (two languages) and SRT files loaded together: the text shown at a time, and switching; a
 * streamed video's subtitle downloaded from the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {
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

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * A new manager per test, released in tearDown so subtitles loaded by one test don't carry
	 * into the next.
	 */
	private final SubtitleManager subtitles = new SubtitleManager();

	@After
	public void tearDown() {
		subtitles.releaseSubtitle();
	}

	private String write(String name, String text) throws Exception {
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private String textAt(long ms) {
		// Null when nothing is showing; otherwise only the first text of the list is checked.
		ArrayList<SubtitleManager.SubtitleText> texts = subtitles.getSubtitleTextsAtTime(ms, false);
		return texts == null ? null : texts.get(0).text;
	}

	@Test
	public void smiAndSrtGiveTheTextAtATime() throws Exception {
		// Two languages share each sync time: KRCC named Korean and ENCC named English, both from
		// 1000 ms and blanked with &nbsp; at 3000 ms.
		String smi = write("movie.smi", "<SAMI><HEAD><STYLE TYPE=\"text/css\"><!--\nP { margin-left:8pt; }\n"
				+ ".KRCC { Name:Korean; lang:ko-KR; }\n.ENCC { Name:English; lang:en-US; }\n--></STYLE></HEAD><BODY>\n"
				+ "<SYNC Start=1000><P Class=KRCC>안녕<br>하세요\n<SYNC Start=1000><P Class=ENCC>Hello &amp; <font color=red>hi</font>\n"
				+ "<SYNC Start=3000><P Class=KRCC>&nbsp;\n<SYNC Start=3000><P Class=ENCC>&nbsp;\n</BODY></SAMI>");
		String srt = write("movie.srt", "1\r\n00:00:02,500 --> 00:00:04,000\r\nFirst <i>line</i>\r\nsecond row\r\n\r\n"
				+ "2\r\n00:01:00,000 --> 00:01:01,000\r\nLater\r\n");
		// Files beside movie.mp4 with the same base name are found; the sets make the order not
		// matter.
		assertEquals(new TreeSet<>(Arrays.asList(smi, srt)), new TreeSet<>(SubtitleManager.findSubtitleFiles(write("movie.mp4", ""))));
		assertTrue(subtitles.initSubtitle(smi));
		assertTrue(subtitles.initSubtitle(srt));

		assertNull(textAt(999));
		// The Korean line comes first, with <br> turned into a newline.
		assertEquals("안녕\n하세요", textAt(1000));
		assertEquals(Arrays.asList("Korean", "English"), subtitles.getLanguages(smi));
		assertTrue(subtitles.setEnableLanguage(smi, "Korean", false));
		assertTrue(subtitles.setEnableLanguage(smi, "English", true));
		// With only English on, &amp; is decoded and the font tag is dropped.
		assertEquals("Hello & hi", textAt(2999));
		assertEquals("", textAt(3000)); // a blank sync: an empty text clears the lines

		subtitles.setEnableFile(smi, false);
		subtitles.setEnableFile(srt, true);
		// Only the SRT is on now, and its first cue starts at 2500 ms.
		assertNull(textAt(2499));
		assertEquals("First line\nsecond row", textAt(2500));
		assertEquals("", textAt(4000)); // past the cue's end
		// 60500 ms lies inside the cue from 00:01:00,000 to 00:01:01,000.
		assertEquals("Later", textAt(60500));
	}

	@Test
	public void streamSubtitleDownloadsForTheVideo() throws Exception {
		// Gives Robolectric's StatFs 1000 blocks for the root, all free and available.
		ShadowStatFs.registerStats("/", 1000, 1000, 1000);
		AtomicReference<String> path = new AtomicReference<>();
		SubtitleDownloader.startDownload(RuntimeEnvironment.getApplication(), "2c77bd6e-15aa-42a1-9a6b-ad519064d43e",
				new SubtitleDownloader.SubtitleCallback() {
					public void onStart(String videoId) { }
					public void onProgress(String videoId, int progress, int total) { }
					public void onFinish(String videoId, int errCode, String localPath) { path.set(errCode + " " + localPath); }
				});
		// onFinish packs the error code and local path into one string, which is split back apart
		// here.
		String[] result = VideoApiTest.await(path).split(" ");
		assertEquals("-1", result[0]);
		assertTrue(subtitles.initSubtitle(result[1]));
		assertEquals("1번째 자막", textAt(3999));
	}
}
