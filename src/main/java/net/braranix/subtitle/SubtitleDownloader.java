/*
 * Chains two asynchronous steps: startDownload asks VideoApi for the video's details with the task
 * as callback, and onVideoInfo then runs the task with the first subtitle URL. The download runs
 * in the background, and progress and the result reach the SubtitleCallback on the main thread.
 * stop() clears the callback, so no later report is made.
 */
package net.braranix.subtitle;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import net.braranix.download.BaseDownloadManager;
import net.braranix.videodata.VideoApi;

/**
 * Downloads the subtitle (.smi or .srt) of a streamed video: looks the video up for its subtitle
 * URL, saves the file under the cache folder and reports on the main thread. Result codes are
 * BaseDownloadManager's (-1 complete).
 */
public class SubtitleDownloader {

	public interface SubtitleCallback {
		void onStart(String videoId);

		void onProgress(String videoId, int progress, int total);

		void onFinish(String videoId, int errCode, String localPath);
	}

	public static SubtitleDownloadTask startDownload(Context context, String videoUuid, SubtitleCallback callback) {
		SubtitleDownloadTask task = new SubtitleDownloadTask(context, videoUuid, callback);
		if (callback != null) {
			// onStart comes before the lookup, on the caller's thread.
			callback.onStart(videoUuid);
		}
		VideoApi.requestVideoInfo(context, videoUuid, task);
		return task;
	}

	public static class SubtitleDownloadTask extends AsyncTask<String, Integer, Integer> implements VideoApi.VideoInfoCallback {
		private final Context context;
		private final String videoId;
		private SubtitleCallback callback;
		private String localPath;

		SubtitleDownloadTask(Context context, String videoId, SubtitleCallback callback) {
			this.context = context;
			this.videoId = videoId;
			this.callback = callback;
		}

		/**
		 * Clearing the callback also keeps onVideoInfo from starting the download if the lookup
		 * answers later.
		 */
		public void stop() {
			callback = null;
			cancel(true);
		}

		@Override
		public void onVideoInfo(VideoApi.VideoItem item) {
			String url = (item.subtitles != null) ? item.subtitles.first : null;
			if (callback != null) {
				execute(url);
			}
		}

		@Override
		public void onError(int errCode) {
			if (callback != null) {
				// A failed lookup is reported as code 0 with no path; the lookup's own code is not
				// passed on.
				callback.onFinish(videoId, 0, null);
			}
		}

		@Override
		protected Integer doInBackground(String... urls) {
			String url = urls[0];
			// .srt is kept when the URL mentions it, so the subtitle parser picks the SRT reader;
			// any other or missing URL is saved as .smi.
			String extension = (url != null && url.toLowerCase().contains(".srt")) ? ".srt" : ".smi";
			localPath = context.getCacheDir() + File.separator + "subtitle" + File.separator + videoId + extension;
			return BaseDownloadManager.downloadFile(context, url, localPath, false, new BaseDownloadManager.ProgressListener2() {
				@Override
				public void onProgress(int percent) {
					publishProgress(percent);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (callback != null) {
				// Progress is a percentage, so total is always 100.
				callback.onProgress(videoId, values[0], 100);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (callback != null) {
				// Only a complete download (-1) hands over the path.
				callback.onFinish(videoId, result, (result == -1) ? localPath : null);
			}
		}
	}
}
