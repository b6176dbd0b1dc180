/*
 * Keeps every loaded subtitle file in a static list shared by all calls, each synchronized on the
 * class. A file is loaded in two calls: nativePrepareSubtitle reads and decodes it, then
 * nativeParserSubtitle splits it into languages and timed cues and adds it to the list.
 * nativeCreateSearchDataAtTime then gathers, for each enabled file, the cleaned text of the cue
 * that each enabled language shows at that time. The nativeGet…AtTime methods read that result by
 * file and language index until the next search.
 */
package net.braranix.subtitle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The subtitle parser SubtitleManager calls (no native library exists for it): loads several
 * SAMI (.smi, one language per style class) and SRT files, keeps which file and which language
 * are enabled (the first of each, as the menu switches one off and the next on) and finds the
 * texts shown at a time. Texts and language names are handed back in the file's own bytes, which
 * SubtitleManager decodes with the encoding the user picked; UTF-16 files come back as UTF-8.
 */
public class JniBraraNixSubtitle {

	/**
	 * One timed text, shown while start <= time < end, in milliseconds; text still holds its
	 * markup.
	 */
	private static class Cue {
		long start, end;
		String text;
	}

	/**
	 * className is the SAMI style class the paragraphs name, empty for paragraphs without one, and
	 * null for SRT, which is how plainText tells the two formats apart; enabled starts false.
	 */
	private static class Language {
		String name, className;
		boolean enabled;
		ArrayList<Cue> cues = new ArrayList<Cue>();
	}

	private static class SubtitleFile {
		String path;
		String content;
		boolean utf16;
		boolean enabled;
		ArrayList<Language> languages = new ArrayList<Language>();
	}

	private static final ArrayList<SubtitleFile> files = new ArrayList<SubtitleFile>();
	/**
	 * Set by nativePrepareSubtitle and consumed, then cleared, by the next nativeParserSubtitle; a
	 * second prepare before parsing replaces the first.
	 */
	private static SubtitleFile prepared;
	/**
	 * Parallel to found: entry i is the file whose texts are found.get(i), needed to encode them
	 * back to bytes.
	 */
	private static final ArrayList<SubtitleFile> foundFiles = new ArrayList<SubtitleFile>();
	private static final ArrayList<ArrayList<String>> found = new ArrayList<ArrayList<String>>();

	/**
	 * Captures the digits of a SYNC tag's start attribute, quoted or not.
	 */
	private static final Pattern SYNC = Pattern.compile("<sync[^>]*?start\\s*=\\s*[\"']?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern PARA = Pattern.compile("<p(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern CLASS = Pattern.compile("class\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * A style-sheet rule such as .ENUSCC { ... }: group 1 is the class and group 2 the
	 * declarations, where STYLE_NAME looks for the language name.
	 */
	private static final Pattern STYLE_CLASS = Pattern.compile("\\.([\\w-]+)\\s*\\{([^}]*)\\}");
	private static final Pattern STYLE_NAME = Pattern.compile("name\\s*:\\s*([^;]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * Start and end of an SRT cue as hours, minutes, seconds and milliseconds, in groups 1-4 and
	 * 5-8; a dot is accepted in place of the comma.
	 */
	private static final Pattern SRT_TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	public static synchronized boolean nativePrepareSubtitle(String path) {
		try {
			byte[] bytes = Files.readAllBytes(new File(path).toPath());
			SubtitleFile file = new SubtitleFile();
			file.path = path;
			// A UTF-16 byte-order mark in either byte order; the UTF_16 decoder reads the byte
			// order from it and drops the mark.
			if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) || (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF))) {
				file.utf16 = true;
				file.content = new String(bytes, StandardCharsets.UTF_16);
			} else {
				// A UTF-8 byte-order mark is skipped, so it is not read as three characters ahead
				// of the markup.
				int skip = (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) ? 3 : 0;
				// one char per byte: the markup is ASCII, the texts keep their bytes
				file.content = new String(bytes, skip, bytes.length - skip, StandardCharsets.ISO_8859_1);
			}
			prepared = file;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			prepared = null;
			return false;
		}
	}

	public static synchronized boolean nativeParserSubtitle() {
		SubtitleFile file = prepared;
		prepared = null;
		if (file == null) return false;
		// The extension alone picks the parser: anything not ending in .srt, in any case, is read
		// as SAMI.
		if (file.path.toLowerCase().endsWith(".srt")) parseSrt(file);
		else parseSami(file);
		if (file.languages.isEmpty()) return false;

		// Loading a path again replaces its old entry, keeps that entry's on/off state and moves
		// it to the end of the list.
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).path.equals(file.path)) {
				file.enabled = files.get(i).enabled;
				files.remove(i);
				break;
			}
		}
		// The first file in the list is switched on; later ones stay off unless they replace an
		// enabled entry.
		if (files.isEmpty()) file.enabled = true;
		file.languages.get(0).enabled = true;
		files.add(file);
		return true;
	}

	private static void parseSrt(SubtitleFile file) {
		Language lang = new Language();
		lang.name = "Default";
		// Blocks are split at blank lines after carriage returns are removed; a block without a
		// time line is skipped. The index line comes before the times, so the cue text is
		// everything after them.
		for (String block : file.content.replace("\r", "").split("\n\\s*\n")) {
			Matcher m = SRT_TIME.matcher(block);
			if (!m.find()) continue;
			Cue cue = new Cue();
			cue.start = srtTime(m, 1);
			cue.end = srtTime(m, 5);
			cue.text = block.substring(m.end()).trim();
			lang.cues.add(cue);
		}
		if (!lang.cues.isEmpty()) file.languages.add(lang);
	}

	/**
	 * g is the first of four groups. Example: 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 =
	 * 3723456 ms.
	 */
	private static long srtTime(Matcher m, int g) {
		return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60 + Long.parseLong(m.group(g + 2))) * 1000
				+ Long.parseLong(m.group(g + 3));
	}

	private static void parseSami(SubtitleFile file) {
		String text = file.content;
		// Style classes are read only from the text before <body; with no <body the range is empty
		// and no language is named in advance.
		Matcher style = STYLE_CLASS.matcher(text.substring(0, Math.max(0, indexOfIgnoreCase(text, "<body"))));
		while (style.find()) {
			Matcher name = STYLE_NAME.matcher(style.group(2));
			language(file, style.group(1), name.find() ? name.group(1).trim() : style.group(1));
		}

		Matcher sync = SYNC.matcher(text);
		ArrayList<Integer> starts = new ArrayList<Integer>();
		ArrayList<Long> times = new ArrayList<Long>();
		while (sync.find()) {
			starts.add(sync.end());
			times.add(Long.parseLong(sync.group(1)));
		}
		for (int i = 0; i < starts.size(); i++) {
			// A sync's body runs up to the '<' that opens the next sync tag, or to the end of the
			// text for the last one.
			int end = (i + 1 < starts.size()) ? text.lastIndexOf('<', starts.get(i + 1) - 1) : text.length();
			String body = text.substring(starts.get(i), end);
			int bodyEnd = indexOfIgnoreCase(body, "</body");
			if (bodyEnd >= 0) body = body.substring(0, bodyEnd);

			Matcher para = PARA.matcher(body);
			ArrayList<int[]> paras = new ArrayList<int[]>();
			while (para.find()) paras.add(new int[] { para.start(), para.end() });
			// A sync without <p> counts as one paragraph with no class, so its whole body becomes
			// a cue of the class-less language.
			if (paras.isEmpty()) paras.add(new int[] { 0, 0 });
			for (int k = 0; k < paras.size(); k++) {
				String attrs = body.substring(paras.get(k)[0], paras.get(k)[1]);
				Matcher cls = CLASS.matcher(attrs);
				Language lang = language(file, cls.find() ? cls.group(1) : "", null);
				Cue cue = new Cue();
				cue.start = times.get(i);
				// A cue stays open until its language's next sync. Example: syncs at 1000 and 3000
				// give [1000, 3000) and [3000, end of time), so a blank sync ends the cue before
				// it.
				cue.end = Long.MAX_VALUE;
				cue.text = body.substring(paras.get(k)[1], (k + 1 < paras.size()) ? paras.get(k + 1)[0] : body.length());
				if (!lang.cues.isEmpty()) lang.cues.get(lang.cues.size() - 1).end = cue.start;
				lang.cues.add(cue);
			}
		}
		// Styles that no paragraph used are dropped; going backwards keeps removal from shifting
		// the indexes still to visit.
		for (int i = file.languages.size() - 1; i >= 0; i--) {
			if (file.languages.get(i).cues.isEmpty()) file.languages.remove(i);
		}
	}

	/**
	 * Finds a language by class, ignoring case, or adds one; name is used only for a new language.
	 */
	private static Language language(SubtitleFile file, String className, String name) {
		for (Language lang : file.languages) {
			if (lang.className.equalsIgnoreCase(className)) return lang;
		}
		Language lang = new Language();
		lang.className = className;
		lang.name = (name != null) ? name : (className.length() > 0 ? className : "Default");
		file.languages.add(lang);
		return lang;
	}

	private static int indexOfIgnoreCase(String text, String what) {
		return text.toLowerCase().indexOf(what);
	}

	// SAMI/SRT markup to plain text: <br> and line ends of SRT to "\n", font tags kept on request
	private static String plainText(String raw, boolean sami, boolean includeColor) {
		String text = raw;
		// In SAMI, line ends in the markup are only spaces and only <br> breaks a line; SRT keeps
		// its line ends.
		if (sami) text = text.replaceAll("\\s+", " ");
		text = text.replaceAll("(?i)<br\\s*/?>", "\n");
		// With includeColor every tag except <font ...> and </font> is removed; otherwise all tags
		// go.
		text = text.replaceAll(includeColor ? "(?i)<(?!/?font\\b)[^>]*>" : "<[^>]*>", "");
		// &amp; is replaced last, so a written &amp;lt; becomes &lt; and not <.
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
		return text.replaceAll(" *\n *", "\n").trim();
	}

	private static byte[] bytes(SubtitleFile file, String text) {
		// ISO-8859-1 maps each char back to the byte it was read from.
		return text.getBytes(file.utf16 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
	}

	/**
	 * Only the first cue covering ms counts in each enabled language, and a cue that cleans to
	 * empty adds nothing. Returns whether any file is loaded, not whether text was found.
	 */
	public static synchronized boolean nativeCreateSearchDataAtTime(long ms, boolean includeColor) {
		found.clear();
		foundFiles.clear();
		SubtitleFile ended = null;
		for (SubtitleFile file : files) {
			if (!file.enabled) continue;
			ArrayList<String> texts = new ArrayList<String>();
			for (Language lang : file.languages) {
				if (!lang.enabled) continue;
				for (Cue cue : lang.cues) {
					if (cue.start <= ms && ms < cue.end) {
						String text = plainText(cue.text, lang.className != null, includeColor);
						if (text.length() > 0) texts.add(text);
						break;
					}
					// ended is the first enabled file with a cue already over, among cues scanned
					// before any match.
					if (cue.end <= ms && ended == null) ended = file;
				}
			}
			if (!texts.isEmpty()) {
				found.add(texts);
				foundFiles.add(file);
			}
		}
		// past a cue's end (between cues, at a blank sync) one empty text, so the shown lines are cleared
		if (found.isEmpty() && ended != null) {
			// Example: SAMI syncs at 1000 (Hello) and 3000 (&nbsp;); at 3500 the second cue cleans
			// to empty and the first has ended, so one file with one empty text is reported.
			ArrayList<String> texts = new ArrayList<String>();
			texts.add("");
			found.add(texts);
			foundFiles.add(ended);
		}
		return !files.isEmpty();
	}

	public static synchronized boolean nativeHasSubtitleTextAtTime() {
		return !found.isEmpty();
	}

	public static synchronized int nativeGetSubtitleTextFileCountAtTime() {
		return found.size();
	}

	public static synchronized int nativeGetSubtitleTextLanguageCountAtTime(int fileIndex) {
		return (fileIndex < found.size()) ? found.get(fileIndex).size() : 0;
	}

	public static synchronized byte[] nativeGetSubtitleTextAtTime(int fileIndex, int languageIndex) {
		// Indexes refer to the last search; past the end gives null.
		if (fileIndex >= found.size() || languageIndex >= found.get(fileIndex).size()) return null;
		return bytes(foundFiles.get(fileIndex), found.get(fileIndex).get(languageIndex));
	}

	public static synchronized void nativeReleaseSubtitle() {
		files.clear();
		found.clear();
		foundFiles.clear();
		prepared = null;
	}

	public static synchronized int nativeGetSubtitleItemCount() {
		return files.size();
	}

	public static synchronized String nativeGetSubtitleFileList(int index) {
		return (index < files.size()) ? files.get(index).path : null;
	}

	public static synchronized int nativeGetLanguageItemCount_withIndex(int index) {
		return (index < files.size()) ? files.get(index).languages.size() : 0;
	}

	private static SubtitleFile find(String path) {
		for (SubtitleFile file : files) {
			if (file.path.equals(path)) return file;
		}
		return null;
	}

	public static synchronized byte[] nativeGetLanguageName(String path, int index) {
		SubtitleFile file = find(path);
		if (file == null || index >= file.languages.size()) return null;
		return bytes(file, file.languages.get(index).name);
	}

	/**
	 * Only this file's language changes; several languages of one file can be on at once.
	 */
	public static synchronized boolean nativeSetEnableLanguage(String path, int index, boolean enable) {
		SubtitleFile file = find(path);
		if (file == null || index >= file.languages.size()) return false;
		file.languages.get(index).enabled = enable;
		return true;
	}

	public static synchronized boolean nativeSetEnableFile(String path, boolean enable) {
		SubtitleFile file = find(path);
		if (file == null) return false;
		file.enabled = enable;
		return true;
	}
}
