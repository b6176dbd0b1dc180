/*
 * Finds and loads subtitle files through the native JniBraraNixSubtitle layer, then reads timed
 * caption text and per-file language lists back from it. A video or subtitle path goes to
 * initSubtitle, which resolves a sibling .smi or .srt and has the native side prepare and parse
 * it. getSubtitleTextsAtTime and the language methods then query that parsed state. Byte records
 * are decoded with the charset held in encoding, which setEncoding can replace with one of the
 * public charset names.
 */
package net.braranix.subtitle;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SubtitleManager{

	private static final String TAG = "b";

	private final String NEWLINE_MARKER = "[NEWLINE]";
	private final String NEWLINE = "\n";
	private final String LINE_BREAK_TAG = "<br>";

	public final String UTF8 = "UTF-8";
	public final String UTF16 = "UTF-16";
	public final String CP949 = "CP949";
	public final String UTF16BE = "UTF-16BE";
	public final String UTF16LE = "UTF-16LE";
	public final String UTF32BE = "UTF-32BE";
	public final String UTF32LE = "UTF-32LE";
	public final String WINDOWS949 = "WINDOWS-949";
	public final String ISO2022KR = "ISO-2022-KR";
	public final String ISO2022CN = "ISO-2022-CN";
	public final String BIG5 = "BIG5";
	public final String GB18030 = "GB18030";
	public final String EUC_TW = "EUC-TW";
	public final String ISO88595 = "ISO-8859-5";
	public final String WINDOWS1251 = "WINDOWS-1251";
	public final String WINDOWS1252 = "WINDOWS-1252";
	public final String ISO88597 = "ISO-8859-7";
	public final String WINDOWS1253 = "WINDOWS-1253";

	/**
	 * Charset used for both caption text and language names; an unsupported name makes every
	 * decode throw, so those records are silently dropped.
	 */
	private String encoding = UTF8;

	/**
	 * Reused across calls: each getSubtitleTextsAtTime call clears and refills this same list and
	 * returns it, so a previously returned list changes on the next call.
	 */
	private ArrayList<SubtitleText> texts = new ArrayList<SubtitleText>();

	/**
	 * Only built here with a null label and extra; text holds the decoded caption.
	 */
	public class SubtitleText
	{
		public final String text;
		public final String label;
		public final String extra;
		public SubtitleText(String text, String label, String extra)
		{
			this.text = text;
			this.label = label;
			this.extra = extra;
		}
	}

	public SubtitleManager(){
		Log.i(TAG,"[c] SubtitleManager()+");
	}

	/**
	 * Returns sibling .smi or .srt paths whose base name exactly matches the given file's base
	 * name, e.g. "movie.mp4" matches "movie.SRT" but not "movie.en.srt".
	 */
	public static ArrayList<String> findSubtitleFiles(String filePath_)
	{
		File file = new File(filePath_);
		String orifileName = file.getName();
		if(orifileName.contains(".")) orifileName = orifileName.substring(0, orifileName.lastIndexOf('.'));

		Log.e(TAG, "[c] getSubtitleFileList oriFileName: "+orifileName);

		ArrayList<String> fileList = new ArrayList<String>();
		File parentFile = file.getParentFile();
		if(parentFile != null)
		{
			File[] fileArr = parentFile.listFiles();
			if(fileArr != null)
			{
				for(File child : fileArr){
					if(child.isFile()){
						try{
							String fileName = child.getName();
							// A name without a dot makes lastIndexOf return -1 and substring
							// throw, so that file is skipped by the catch below.
							String extension = fileName.substring(fileName.lastIndexOf('.'));
							if(extension.equalsIgnoreCase(".smi") || extension.equalsIgnoreCase(".srt"))
							{
								String compareName = fileName.substring(0, fileName.lastIndexOf('.'));
								if(compareName.equals(orifileName)){
									fileList.add(child.getPath());
								}
							}
						}catch(IndexOutOfBoundsException e) {e.printStackTrace();}
					}
				}
			}
		}
		return fileList;
	}

	public boolean initSubtitle(String filePath_){
		Log.i(TAG, "[c] InitSubtitle()+ " + filePath_);
		if(filePath_ == null)
		{
			Log.e(TAG, "ERROR :: filePaht is null.");
			return false;
		}

		File subFile = new File(filePath_);
		if(subFile.exists() && subFile.isFile())
		{
			String filename = subFile.getName();
			int dotPos = filename.lastIndexOf('.');
			String filenameWOExt = filename;
			// dotPos > 0 keeps a leading-dot name such as ".srt" whole as its base name.
			if(dotPos > 0) filenameWOExt = filename.substring(0, dotPos);
			// a file name without a dot has no extension
			String extension = dotPos >= 0 ? filename.substring(dotPos) : null;
			if(extension != null)
			{
				// Any other extension is treated as a video, and a same-named subtitle beside it
				// is looked for instead.
				if(!(extension.equalsIgnoreCase(".smi") || extension.equalsIgnoreCase(".srt")))
				{
					File parentFile = subFile.getParentFile();
					if(parentFile != null && parentFile.isDirectory())
					{
						String targetFilePath = null;
						File[] fileList = parentFile.listFiles();
						if(fileList != null) for(File child : fileList)
						{
							if(child.isFile())
							{
								try{
									String fileName = child.getName();
									String compareName = fileName.substring(0, fileName.lastIndexOf('.'));
									if(compareName.equals(filenameWOExt))
									{
										String fileEx = fileName.substring(fileName.lastIndexOf('.'));
										// A .smi match wins at once; a .srt match is only
										// remembered, so a later .smi can still replace it, and
										// among several .srt files the last one listed is kept.
										if(fileEx.equalsIgnoreCase(".smi")){
											targetFilePath = parentFile.getPath() + File.separator + child.getName();
											break;
										}
										else if(fileEx.equalsIgnoreCase(".srt")) targetFilePath = parentFile.getPath() + File.separator + child.getName();
									}
								}catch(IndexOutOfBoundsException e) {e.printStackTrace();}
							}
						}

						if(targetFilePath != null)
						{
							Log.d(TAG, "Target file is videoFile, found subtitle file : " + targetFilePath);
							// Parsing runs only after prepare succeeds, and both must succeed for
							// true; otherwise control falls through to return false.
							if(JniBraraNixSubtitle.nativePrepareSubtitle(targetFilePath) && JniBraraNixSubtitle.nativeParserSubtitle()) return true;
						}
					}
					Log.e(TAG, "ERROR :: Unknown file extension.");
				}
				else if(JniBraraNixSubtitle.nativePrepareSubtitle(filePath_) && JniBraraNixSubtitle.nativeParserSubtitle()) return true;
			}
			else Log.e(TAG, "ERROR :: Unknown file extension.");
		}
		return false;
	}

	/**
	 * initSubtitle() 로 자막들을 다 저장했다음에 사용해야함.<br>
	 * 저장되어 있는 자막들중에서 millisecond시간에 표시되어야할 자막들을 찾아주는 메소드.<br>
	 *
	 * @return set된 자막 정보를 토대로 해당 시간대의 SubtitleText들을 list형태로 얻어옴.
	 */
	public ArrayList<SubtitleText> getSubtitleTextsAtTime(final long millisecond_, boolean includeColor_) {
		Log.i(TAG, "GetSearchSubtitleTextList()+ " + millisecond_ + ", " +includeColor_);

		// Negative times are rejected with an exception rather than an empty result.
		if (millisecond_ < 0)
			throw new IllegalStateException("ERROR :: state error or millisecond < 0");

		boolean hasSubtitle = false;

		texts.clear();

		if(JniBraraNixSubtitle.nativeCreateSearchDataAtTime(millisecond_, includeColor_))
		{
			if(JniBraraNixSubtitle.nativeHasSubtitleTextAtTime())
			{
				final int fileCount = JniBraraNixSubtitle.nativeGetSubtitleTextFileCountAtTime();
				for(int i=0; i<fileCount; i++){
					final int langCount = JniBraraNixSubtitle.nativeGetSubtitleTextLanguageCountAtTime(i);
					for(int j=0; j<langCount; j++)
					{
						byte[] record = JniBraraNixSubtitle.nativeGetSubtitleTextAtTime(i, j);

						String textStr = null;
						if (record != null) {
							try {
								int start = 0;
								int end = record.length;
								// Strips at most one leading and one trailing newline byte, only
								// for records longer than one byte: "\nHi\n" (4 bytes) gives start
								// 1, end 3, decoding to "Hi", while a lone "\n" is kept.
								if (end > 1 && record[0] == '\n') {
									start = 1;
								}
								if (end > 1 && record[end-1] == '\n') {
									end = end -1;
								}
								textStr = new String(record, start, end-start, encoding);
								textStr = textStr.replace("\r", "");
								// The replace is a single pass, so "\n\n\n" becomes "\n\n", not
								// "\n".
								textStr = textStr.replace("\n\n", "\n");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						if(textStr != null)
						{
							texts.add(new SubtitleText(textStr, null, null));
							hasSubtitle = true;
						}
					}
				}
			}
		}

		// Returns null, not an empty list, when no record decoded at this time.
		if(!hasSubtitle) return null;
		return texts;
	}

	public void releaseSubtitle(){
		Log.i(TAG, "ReleaseSubtitle()+");
		JniBraraNixSubtitle.nativeReleaseSubtitle();
	}

	/**
	 * Locates the file by exact path among the native list, then enables or disables the first
	 * language whose decoded name equals language_; returns false when the file or language is not
	 * found. A null filePath_ throws at equals.
	 */
	public boolean setEnableLanguage(String filePath_, String language_, boolean enable_){
		Log.i(TAG, "SetEnableLanguage()+");
		final int totalFileCount = JniBraraNixSubtitle.nativeGetSubtitleItemCount();
		for (int i = 0; i < totalFileCount; i++) {
			if (filePath_.equals(JniBraraNixSubtitle.nativeGetSubtitleFileList(i))) {
				final int languagelen = JniBraraNixSubtitle.nativeGetLanguageItemCount_withIndex(i);
				for (int k = 0; k < languagelen; k++) {
					// Names are fetched by path and position k, while the count comes from file
					// index i.
					byte[] languagename = JniBraraNixSubtitle.nativeGetLanguageName(filePath_, k);
					if(languagename != null){
						try {
							String languagename_str = new String(languagename, encoding);
							if (languagename_str.equals(language_)) {
								return JniBraraNixSubtitle.nativeSetEnableLanguage(filePath_, k, enable_);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

	public boolean setEnableFile(String filePath_, boolean enable_){
		Log.i(TAG, "SetEnableFile()+");
		return JniBraraNixSubtitle.nativeSetEnableFile(filePath_, enable_);
	}

	/**
	 * Returns null when the path is not among the loaded files; a loaded file whose names all fail
	 * to decode yields an empty list.
	 */
	public ArrayList<String> getLanguages(String filePath_) {
		Log.i(TAG, "GetLanguageAll()+");
		final int totalFileCount = JniBraraNixSubtitle.nativeGetSubtitleItemCount();
		for (int i = 0; i < totalFileCount; i++) {
			if (filePath_.equals(JniBraraNixSubtitle.nativeGetSubtitleFileList(i))) {
				ArrayList<String> list = new ArrayList<String>();
				final int languagelen = JniBraraNixSubtitle.nativeGetLanguageItemCount_withIndex(i);
				for (int k = 0; k < languagelen; k++) {
					byte[] languagename = JniBraraNixSubtitle.nativeGetLanguageName(filePath_, k);
					if(languagename != null){
						try {
							String languagename_str = new String(languagename, encoding);
							list.add(languagename_str);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				return list;
			}
		}

		return null;
	}


	/**
	 * Affects only later decodes; nothing already decoded is redone.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
