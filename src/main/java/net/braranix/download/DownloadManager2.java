/*
 * Queues video downloads and fetches each video's files in a background thread, then hands the
 * result to listeners on the handler's thread. A worker is added to the list and a start message
 * is posted. startNextWorker launches the worker's thread, which reads the video's JSON metadata,
 * builds parallel lists of URLs and file names, and downloads each file into Temp. When every file
 * has arrived, the thread moves them into Download and registers the metadata with the content
 * provider. Each state change goes through setState as a handler message, so listener callbacks,
 * activeCount and the start of the next worker all run on one thread.
 */
package net.braranix.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.braranix.device.GlobalDefine;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.videodata.HttpRequester;

public class DownloadManager2 {

    private final String TAG = "DownloadManager";

	/**
	 * Only the values 0 to 3 are named here; the code reads 3 as "fetching the last file with
	 * progress", and uses the literals 4 for completed or cancelled and 5 for failed.
	 */
	private final int stateReady = 1;
	private final int stateQueued = 1;
	private final int stateIdle = 0;
	private final int statePreparing = 1;
	private final int stateDownloading = 2;
	private final int stateFinished = 3;
	private final String fileNameKey = "fileName";


	private static DownloadManager2 instance = null;

	private Context context = null;
	private ArrayList<DownloadWorker> workers = null;
	private ArrayList<DownloadListener2> listeners = null;
	/**
	 * Counts workers started but not yet reported finished; it is raised in startNextWorker and
	 * lowered in notifyFinished, both on the handler thread, and it caps concurrent workers at
	 * one.
	 */
	private int activeCount = 0;
	/**
	 * The handler is bound to the looper of the thread that creates the manager, so listener
	 * callbacks and startNextWorker run on that thread. Message codes: 0 start next, 1
	 * onDownloadStart, 2 onDownloadStateChanged, 3 onDownloadFinish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0: startNextWorker(); break;
			case 1: notifyStarted((String)msg.obj); break;
			case 2: notifyDownloading((String)msg.obj, msg.arg1, msg.getData().getString("fileName")); break;
			case 3: notifyFinished((String)msg.obj, msg.arg2); break;
			}
		}
	};

	public interface DownloadListener2 {
		public void onDownloadStateChanged(String videoId, int state, String videoTitle);
		public void onDownloadFinish(String videoId, int resultCode);
		public void onDownloadStart(String videoId);
	}

	private DownloadManager2(Context ctx) {
		context = ctx;
		workers = new ArrayList<DownloadWorker>();
		listeners = new ArrayList<DownloadListener2>();
		activeCount = 0;

		cleanTempFiles();
	}

	/**
	 * Lazy singleton: the context given on the first call is the one kept, and later contexts are
	 * ignored.
	 */
	public static DownloadManager2 getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager2(context);
		return instance;
	}

	public boolean isDownloading() {
		for (DownloadWorker worker : workers) {
			// States 2 (started) and 3 (fetching the last file) count as active.
			if (worker.state == 3 || worker.state == 2)
				return true;
		}

		return false;
	}

	public boolean hasFinishedWorkers() {
		for (DownloadWorker worker : workers) {
			// State 4 covers success and cancel, and state 5 covers failure.
			if (worker.state == 4 || worker.state == 5)
				return true;
		}

		return false;
	}

	public int getCount() {
		return workers.size();
	}

	public String getVideoId(int index) {
		if (index < workers.size())
			return workers.get(index).videoId;
		return null;
	}

	public int getState(int index) {
		if (index < workers.size())
			return workers.get(index).state;
		// An index past the end reads as state 0; getResultCode likewise falls back to -3, the "no
		// result yet" code.
		return 0;
	}

	public int getResultCode(int index) {
		if (index < workers.size())
			return workers.get(index).resultCode;
		return -3;
	}

	public int getResultCodeById(String videoId) {
		if (videoId == null)
			return -3;

		DownloadWorker worker = findWorker(videoId);
		if (worker == null)
			return -3;

		return worker.resultCode;
	}

	public boolean addDownload(String videoId, String videoTitle, Bitmap videoThumb) {
		Log.d(TAG, "[L] AddDownloadWorker() +");

		if (videoId == null)
			return false;
		
		// A download is accepted only while the list is empty, so the manager holds at most one
		// worker; a caller must removeDownload before adding another.
		if (workers.size() < 1) {
			for (DownloadWorker worker : workers) {
				if (worker.videoId.equals(videoId)) {
					Log.d(TAG, "[L] AddDownloadWorker() - : Already exist");
					return false;
				}
			}

			DownloadWorker worker = new DownloadWorker(videoId, videoTitle, GlobalDefine.baseUrl, videoThumb);
			workers.add(worker);
			if (handler != null) {
				// The worker is started through the handler rather than directly, so
				// startNextWorker and activeCount stay on the handler thread.
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			
		    Log.d(TAG, "[L] AddDownloadWorker() - : true");
			return true;
		}

		Log.d(TAG, "[L] AddDownloadWorker() - : false");

		return false;
	}

	public boolean hasDownload(String videoId) {
		for (DownloadWorker worker : workers) {
			if (worker.videoId.equals(videoId))
				return true;
		}

		return false;
	}

	public void removeDownload(String videoId) {
		Log.d(TAG, "[L] RemoveDownloadWorker() +");

		if (videoId == null) {
			Log.d(TAG, "[L] RemoveDownloadWorker() - : not exist");
			return;
		}

		int wcnt = workers.size();
		Log.d(TAG, "[L] RemoveDownloadWorker() :: size : " + wcnt);

		for (int i = 0; i < wcnt; i++) {
			DownloadWorker worker = workers.get(i);
			if (worker.videoId.equals(videoId)) {
				// Only a worker whose thread may be running is cancelled; cancel sets state 4 with
				// result -2, so listeners get onDownloadFinish before the worker is destroyed.
				if (worker.state == 2 || worker.state == 3)
					worker.cancel();
				removeWorker(worker);
				break;
			}
		}

		Log.d(TAG, "[L] RemoveDownloadWorker() -");
	}

	private void removeWorker(DownloadWorker worker) {
		Log.d(TAG, "[L] RemoveDownloadWorkerInList() +");

		if (worker != null && workers.contains(worker)) {
			// destroy runs before removal; it waits on the worker's lock, which run holds through
			// the whole file loop.
			worker.destroy();
			workers.remove(worker);
			Log.d(TAG, "[L] RemoveDownloadWorkerInList() : remove in list");
		}

		Log.d(TAG, "[L] RemoveDownloadWorkerInList() -");
	}

	public void addListener(DownloadListener2 listener) {
		if (listener == null || listeners.contains(listener))
			return;

		listeners.add(listener);
	}

	public void removeListener(DownloadListener2 listener) {
		if (listener == null || !listeners.contains(listener))
			return;

		listeners.remove(listener);
	}

	public int getProgress(String videoId) {
		for (DownloadWorker worker : workers) {
			if (worker.videoId.equals(videoId)) {
				return worker.getProgress();
			}
		}

		return 0;
	}

	public String getTitle(String videoId) {
		String value = null;
		for (DownloadWorker worker : workers) {
			if (worker.videoId.equals(videoId)) {
				// The loop does not stop at a match, so with repeated ids the last worker's title
				// wins.
				value = worker.title;
			}
		}
		return value;
	}

	public boolean retryDownload(String videoId) {
		if (videoId == null)
			return false;

		for (DownloadWorker worker : workers) {
			if (worker.videoId.equals(videoId)) {
				worker.retry();
				return true;
			}
		}

		return false;
	}


	private DownloadWorker findWorker(String videoId) {
		for (DownloadWorker worker : workers) {
			if (worker.videoId.equals(videoId)) {
				return worker;
			}
		}

		return null;
	}

	private void startNextWorker() {
		int cnt = workers.size();
		for (int i = 0; i < cnt && activeCount < 1; i++) {
			DownloadWorker worker = workers.get(i);
			// A worker is picked only in state 1 (ready); one that has finished or failed is left
			// alone, and a failed worker restarts only through retry.
			if (worker.state != stateFinished && worker.state != stateDownloading && worker.state == stateReady) {
				worker.start();
				activeCount += 1;
			}
		}
	}

	private void notifyStarted(String videoId) {
		for (DownloadListener2 listener : listeners) {
			if (listener != null) listener.onDownloadStart(videoId);
		}
	}

	private void notifyDownloading(String videoId, int state, String videoTitle) {
		for (DownloadListener2 listener : listeners) {
			if (listener != null) listener.onDownloadStateChanged(videoId, state, videoTitle);
		}
	}

	private void notifyFinished(String videoId, int resultCode) {
		// A finish message arrives once per completed, cancelled or failed run, which frees the
		// single slot before the next ready worker is started.
		activeCount -= 1;

		for (DownloadListener2 listener : listeners) {
			if (listener != null) listener.onDownloadFinish(videoId, resultCode);
		}

		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}


	@SuppressLint("NewApi")
	private long getAvailableSpace() {
		// Free bytes on the volume of the app's internal files directory; for example, 4096-byte
		// blocks with 1000 available give 4,096,000.
		StatFs statf = new StatFs(context.getFilesDir().getAbsolutePath());
		long ret = 0;
		// The long getters exist from API 18; older releases use the int getters, widened to long
		// before multiplying.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long blockSize = statf.getBlockSizeLong();
			long blockavailable = statf.getAvailableBlocksLong();
			ret = blockSize * blockavailable;
		}
		else {
			@SuppressWarnings("deprecation") long blockSize = statf.getBlockSize();
			@SuppressWarnings("deprecation") long blockavailable = statf.getAvailableBlocks();
			ret = blockSize * blockavailable;
		}
        
        return ret;
	}

	private void cleanTempFiles() {
	    Log.d(TAG, "[L] CheckDownloadFailFiles()");
	    
	    String tdir = context.getFilesDir() + "/Temp";
	    File dirFile = new File(tdir);
	    
	    // listFiles returns null when Temp does not exist, which skips the loop, so partial files
	    // left by an earlier process are removed only at construction.
	    File[] files = dirFile.listFiles();
	    
	    if (files != null) {
	        for (int i = files.length - 1; i >= 0; --i) {
	            files[i].delete();
	        }
	    }
	}
	
	public String getDownloadDir() {
		return context.getFilesDir() + "/Download";
	}


	/**
	 * Downloads one video's file set in its own thread and reports through setState; result codes
	 * are -3 none, -2 cancelled, -1 success, 1 request or URL failure, 2 I/O or data failure, 3
	 * not enough space.
	 */
	private class DownloadWorker implements Runnable {
		private final String videoId;
		private final String apiUrl;
		private final String downloadDir; 
		private final String tempDir;

		private String title;
		private Bitmap thumbnail;
		private boolean cancelled;
		/**
		 * Written by the download thread and read by the manager's thread; the values follow the
		 * numbering used by setState.
		 */
		private int state;
		private int resultCode;
		private Thread thread;
		/**
		 * Both byte counts track only the last file in the list, which is the one that reports
		 * progress.
		 */
		private long totalBytes;
		private long downloadedBytes;

		private final int connectTimeout = 10000; 
		private final int readTimeout = 10000;
		private final int bufferSize = 1024;
		private final String apiUrlFormat = "/v2/video/%s?show=streaming,down,rect,video_format,camera_type&device_model=%s";
		private final int extraFlags = 0;

		private JSONObject metadata;
		private HttpRequester httpClient = null;
		private HttpURLConnection connection = null;
		private ArrayList<String> urls = null;
		private ArrayList<String> fileNames = null;
		/**
		 * Index of the next file to fetch; it survives a failure, so retry can resume at the file
		 * that broke off.
		 */
		private int urlIndex;
		/**
		 * Guards metadata, the URL and name lists and the thumbnail between run and destroy.
		 */
		private Object lock = new Object();


		DownloadWorker(String videoId, String title, String baseUrl, Bitmap thumbnail) {
			this.videoId = videoId;
			this.title = title;
			String sModel;
			try {
                // Encoding makes the model safe in the query string; for example, a model "Pixel
                // 7" becomes "Pixel+7".
                sModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                sModel = Build.MODEL;
            }
			apiUrl = baseUrl + String.format(apiUrlFormat, videoId, sModel);
			downloadDir = context.getFilesDir() + "/Download";
		    tempDir = context.getFilesDir() + "/Temp";
			state = stateReady;
			resultCode = -3;
			urlIndex = 0;

			if (thumbnail != null)
				this.thumbnail = thumbnail.copy(thumbnail.getConfig(), false);
		}

		/**
		 * 진행율 조회
		 * @return 진행율(%)
		 */
		int getProgress() {
			// Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25; once completed with -1 the
			// value is 100, and every other state reads as 0.
			if (this.state == 3)
				return (int)(this.downloadedBytes * 100 / this.totalBytes);
			else if (this.state == 4 && this.resultCode == -1)
				return 100;

			return 0;
		}

		/**
		 * 다운로드 시작
		 */
		void start() {
			// A non-null thread means a run is in progress; run, cancel and destroy clear the
			// field so that retry can start again.
			if (thread != null)
				return;

			Log.d(TAG, "[L] DownloadWorker :: StartDownload()");
			thread = new Thread(this);
			thread.start();
		}


		/**
		 * 다운로드 재시작
		 *  - 실패 상태가 아니면 NOOP
		 *  - 메타데이터 얻기 전에 재시작하면 처음부터 새로 시작
		 */
		void retry() {
			if (state == 5) {
				if (metadata == null) {
					urlIndex = 0;
				} else {
					if (urls != null && urls.size() > 0) {
						// A partly fetched last file is kept and resumed with a Range request; in
						// any other case everything is deleted and fetched again. setFailed zeroes
						// downloadedBytes, so after a failure the second test holds only when
						// totalBytes is zero or less.
						if (urlIndex != urls.size() - 1 || downloadedBytes >= totalBytes) {
							deleteFiles();
							urlIndex = 0;
						}
					}
				}

				Log.i(TAG, "[L] Retry index : " + urlIndex);
				start();
			} else {
			    Log.w(TAG, "[L] RetryDownload() :: state is not fail");
			}
		}

		/**
		 * 다운로드 중지
		 *  - (대기/다운로드)상태가 아니면 NOOP
		 *  - 대기중은 대기 취소
		 *  - 다운로드중은 다운로드 중지
		 *  - 다운로드 중 먼저 setState 호출하고 이후 다운로드 중단 발생할 수 있음
		 */
		void cancel() {
			Log.d(TAG, "[L] DownloadWorker :: CancelDownload() +");

			synchronized(this) {
				if ((state == 2 || state == 3) && (thread != null & thread.isAlive())) {
				    Log.d(TAG, "[L] DownloadWorker :: CancelDownload() start...");
					// The flag is set before the interrupt; the run loop and downloadFile both
					// poll it between steps.
					cancelled = true;
					thread.interrupt();
					thread = null;
					deleteFiles();
					setState(4, -2);
					Log.d(TAG, "[L] DownloadWorker :: CancelDownload() end");
				}
			}
			
	        Log.d(TAG, "[L] DownloadWorker :: CancelDownload() -");
		}

		/**
		 * 목록에서 제거 시 호출
		 */
		void destroy() {
			Log.d(TAG, "[L] DownloadWorker :: DestroyDownloadWorker() +");
			if (state == 5) {
				deleteFiles();
			}

			synchronized(lock) {
				if (thumbnail != null) {
					thumbnail.recycle();
					thumbnail = null;
				}

				if (urls != null) {
					urls.clear();
					urls = null;
				}

				if (fileNames != null) {
					fileNames.clear();
					fileNames = null;
				}
			}
			thread = null;
			
			Log.d(TAG, "[L] DownloadWorker :: DestroyDownloadWorker() -");
		}

		@Override
		public void run() {
			// State 2 sends the start message, so listeners get onDownloadStart before any network
			// access.
			setState(stateDownloading, -3);

			if (apiUrl == null) {
				setFailed(1);
				thread = null;
				return;
			}

			try {
				synchronized(lock) {
					// Metadata is fetched only once; on retry the lists built earlier are reused
					// with the saved urlIndex.
					if (metadata == null || urls == null || fileNames == null) {
					    Log.d(TAG, "[L] DownloadThread : try connect");
						httpClient = new HttpRequester();
						String result = httpClient.request(apiUrl, "GET", null);

						if (result == null) {
							setFailed(1);
							thread = null;
							return;
						}

						metadata = new JSONObject(result);
						urls = new ArrayList<String>();
						fileNames = new ArrayList<String>();
						
						if (this.title == null) {
							this.title = metadata.getString("title");
						}

						// Index 0 is always the thumbnail and the last index is always the video,
						// which the checks after the loop rely on.
						urls.add(metadata.getString("thumbnail_url"));
						fileNames.add(videoId + ".jpg");

						if (metadata.has("special_flag") && metadata.getInt("special_flag") == 1) {
							JSONObject special = metadata.getJSONObject("special");
							urls.add(special.getString("mesh_obj01"));
							fileNames.add(String.format("%s_1.obj", videoId));
							urls.add(special.getString("mesh_obj02"));
							fileNames.add(String.format("%s_2.obj", videoId));

							JSONArray sets = special.getJSONArray("bg_sets");
							// Each background set adds a left and a right image; for example, set
							// 0 of video "v" gives v_0_1.jpg and v_0_2.jpg.
							for (int i = 0; i < sets.length(); ++i) {
								JSONObject setObj = sets.getJSONObject(i);

								urls.add(setObj.getString("bg_left"));
								fileNames.add(String.format("%s_%d_1.jpg", videoId, i));
								urls.add(setObj.getString("bg_right"));
								fileNames.add(String.format("%s_%d_2.jpg", videoId, i));
							}
						} else {
							urls.add(metadata.getString("mesh_obj01"));
							fileNames.add(String.format("%s_1.obj", videoId));
							urls.add(metadata.getString("mesh_obj02"));
							fileNames.add(String.format("%s_2.obj", videoId));
						}

						String subUrl = null;
						// A missing subtitle object throws JSONException, which fails the run with
						// code 2; a subtitle URL is kept only if it names an .smi or .srt file.
						if (metadata.getJSONObject("subtitle").has("url"))
							subUrl = metadata.getJSONObject("subtitle").getString("url");

						if (subUrl != null && subUrl.length() > 0) {
							if (subUrl.contains(".smi")) {
								urls.add(subUrl);
								fileNames.add(videoId + ".smi");
							} else if (subUrl.contains(".srt")) {
								urls.add(subUrl);
								fileNames.add(videoId + ".srt");
							}
						}

						urls.add(metadata.getJSONObject("down").getString("url"));
						fileNames.add(videoId + ".mp4");
					} else {
					    Log.d(TAG, "[L] DownloadThread : skip connect");
					}

					/* 썸네일은 다운로드 대신 전달받은 비트맵으로 저장 */
					if (urlIndex == 0 && thumbnail != null) {
						if (saveThumbnail(fileNames.get(0)))
							urlIndex += 1;
					}

					for (int i = urlIndex; i < urls.size(); ++i) {
						if (cancelled || Thread.currentThread().isInterrupted())
							return;

						// Only the last file is flagged, so progress is reported for the video
						// alone.
						int result = downloadFile(urls.get(i), fileNames.get(i), i == urls.size() - 1);

						switch (result) {
						case -2: // 취소
							// A cancelled run returns without setState, because cancel has already
							// reported state 4 with -2.
							return;

						case -1: // 성공
							urlIndex = i + 1;
							break;

						case 0:
				        case 1:
				        case 2:
				        case 3:
							setFailed(result);
							thread = null;
							return;

						default:
							Log.w(TAG, "Download Result NONE");
							
							setFailed(result);
							thread = null;
							return;
						}
					}
				}

				// This takes the same monitor as cancel, so a cancel cannot delete files while
				// they are being moved.
				synchronized(this) {
				    Log.d(TAG, "[L] Check files");
					if (cancelled)
						return;
					// Only the first and last files are checked here, and moveFiles then checks
					// each file again.
					if (fileExists(tempDir, fileNames.get(0)) && fileExists(tempDir, fileNames.get(fileNames.size() - 1))) {
						DrmContentsProvider provider = DrmContentsProvider.getInstance(context);

						if (moveFiles() && provider.addContents(metadata)) {
						    Log.d(TAG, "[L] Add DB Success");
							setState(4, -1);
							thread = null;
							return;
						}
					}
				}

				// Reached when the files are missing, a move fails or the provider rejects the
				// metadata; partial files are removed and the run fails with 2.
				deleteFiles();
				setFailed(2);
				thread = null;
			} catch (IOException e) {
				e.printStackTrace();
				setFailed(2);
				thread = null;
			} catch (JSONException e) {
				e.printStackTrace();
				setFailed(2);
				thread = null;
			} finally {
				// Runs on every exit path, including early returns, so the request client is
				// cancelled and dropped.
				releaseClient();
			}
		}

		private int downloadFile(String url, String fileName, boolean lastTask) {
			int ret = -3;
            String filePath = tempDir + File.separator + fileName;
	        File tmp = new File(filePath);	        
            File dir = tmp.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            
			BufferedInputStream in = null;
			RandomAccessFile out = null;
			long nread = 0;
			boolean aborted = false;

			try {
				// Mode "rw" opens an existing partial file without truncating it.
				out = new RandomAccessFile(filePath, "rw");
				// Any bytes already on disk are kept unless the server sends the whole file. Writing
				// continues at the end, and the Range header asks only for the rest.
				long curFileSize = out.length();
				Log.e(TAG, "[c] curFileSize: " + curFileSize);
				out.seek(curFileSize);

				if (cancelled || Thread.currentThread().isInterrupted())
					return -2;

				//Http Connection 시작
			    Log.d(TAG, "[L] Http Connection +");
				URL httpUrl = new URL(url);
				connection = (HttpURLConnection)httpUrl.openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.setRequestProperty("Range", "bytes=" + curFileSize + "-");

				// A 200 reply to a Range request means the server sent the whole file, so the
				// partial bytes are discarded and writing starts at 0.
				if (curFileSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					out.setLength(0);
					out.seek(0);
					curFileSize = 0;
				}

				// A missing or non-numeric header throws NumberFormatException, which maps to
				// result 2.
				long curLen = Long.parseLong(connection.getHeaderField("Content-Length"));

				if (curLen < 0) {
				    Log.e(TAG, "[L] Invalid length : " + curLen);
					disconnect();
					return 2;
				}
				
	            Log.d(TAG, "[L] Http Connection -");

				if (cancelled || Thread.currentThread().isInterrupted()) {
					disconnect();
					return -2;
				}

				if (curLen > getAvailableSpace()) {
					disconnect();
					return 3;
				}

				if (lastTask) {
					// Example: 300 bytes already on disk and a Content-Length of 700 give
					// totalBytes 1000, and progress starts at 30%.
					totalBytes = curFileSize + curLen;
					downloadedBytes = curFileSize;
					setState(3, -3);
				}

				in = new BufferedInputStream(connection.getInputStream());
				int bytesRead = 0;
				byte data[] = new byte[bufferSize];

				while ((bytesRead = in.read(data)) != -1) {
					if (cancelled || Thread.currentThread().isInterrupted()) {
						aborted = true;
						break;
					}

					if (bytesRead > 0) {
						synchronized(this) {
							out.write(data, 0, bytesRead);

							nread += bytesRead;

							if (lastTask) {
								downloadedBytes = curFileSize + nread;
								// Leaving as soon as the expected total arrives avoids waiting for
								// the end of the stream.
								if (totalBytes == downloadedBytes) { // 전체이면 종료
									break;
								}
							}
						}
					}
				}

				// A short body with fewer bytes than Content-Length counts as failure 2; a full
				// one is -1.
				ret = (aborted ? -2 : (nread < curLen ? 2 : -1));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				ret = 1;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ret = 1;
			} catch (IOException e) {
				e.printStackTrace();
				ret = 2;
			} catch (NumberFormatException e) {
                Log.e(TAG, "[L] Invalid length value");
                e.printStackTrace();
                ret = 2;
            } finally {
				try {
					disconnect();

					if (in != null)
						in.close();

					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = 2;
				}
			}

			return ret;
		}

		private boolean saveThumbnail(String fileName) {
			FileOutputStream fos = null;
			boolean closed = true;
			try {
				long length = 0;

				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
					// The bitmap's in-memory size serves as an upper estimate of the file size for
					// the space check.
					length = thumbnail.getAllocationByteCount();
				}
				else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ) {
					length = thumbnail.getByteCount();
				}
				else
					length = thumbnail.getRowBytes() * thumbnail.getHeight();

				if (length > getAvailableSpace()) {
					disconnect();
					return false;
				}

				String filePath = tempDir + File.separator + fileName;
				File tempFile = new File(filePath);
				File dir = tempFile.getParentFile();
				if (!dir.exists())
				    dir.mkdirs();
				
				fos = new FileOutputStream(filePath);
				// The file is PNG-compressed at full quality under the name taken from
				// fileNames[0].
				thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (IOException e) {
				Log.e(TAG, "ERROR to save video thumbnail");
				e.printStackTrace();
				return false;
			} finally {
				if (fos != null) {
					try{
						fos.close();
					} catch (IOException ioe){
						Log.e(TAG, "ERROR to close fileOutputSream");
						ioe.printStackTrace();
						closed = false;
					}
				}
			}
			// False if closing the stream fails, so the caller then falls back to downloading the
			// thumbnail.
			return closed;
		}


		private boolean fileExists(String path, String fileName) {
			if (path != null && fileName != null) {
				File file = new File(path, fileName);
				if (file != null)
					return file.exists();
			}
			return false;
		}

		private void setFailed(int errCode) {
			// Zeroing the byte count makes getProgress and retry see no partial progress for the
			// last file.
			downloadedBytes = 0;
			setState(5, errCode);
		}

		private void setState(int state, int resultCode) {
		    Log.d(TAG, "DownloadWorker :: SendListener : " + state + "/" + resultCode);
			this.state = state;
			this.resultCode = resultCode;
			Message msg = Message.obtain();
			msg.arg1 = state;
			msg.arg2 = resultCode;
			msg.obj = videoId;
			// States 4 and 5 become finish messages carrying the result in arg2, state 2 a start
			// message, and state 3 a progress message whose bundle key "fileName" carries the
			// title.
			switch (state) {
			case 4:
			case 5:
				msg.what = 3;
				break;
			case 2:
				msg.what = 1;
				break;
			case 3:
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("fileName", title);
				msg.setData(data);
				break;
			}
			if (handler != null)
				handler.sendMessage(msg);
		}

		private void deleteFiles() {
			Log.i(TAG, "Delete relevant files...");
			if (fileNames != null) {
				for (int i = 0; i < fileNames.size(); ++i) {
					// Both directories are cleared, so this works whether or not the files had
					// been moved.
					File tmp = new File(downloadDir, fileNames.get(i));
					if (tmp.exists()) tmp.delete();
					File tmp2 = new File(tempDir, fileNames.get(i));
					if (tmp2.exists()) tmp2.delete();
				}
			}
		}

		private boolean moveFiles() {
		    Log.i(TAG, "Move downloaded files...");
		    
		    File dir = new File(downloadDir);
            if (!dir.exists())
                dir.mkdirs();
            
			if (fileNames != null) {
			    for (int i = 0; i < fileNames.size(); ++i) {
			        File file = new File(tempDir, fileNames.get(i));
			        if (!file.exists()) {
			            Log.i(TAG, "[L] MoveDownloadedFile() :: File not exist");
			            return false;
			        }
			        
			        // Files are renamed one by one; the method stops at the first missing file or
			        // failed rename, and the caller then deletes the files from both directories.
			        if (!file.renameTo(new File(downloadDir, fileNames.get(i)))) {
			            Log.i(TAG, "[L] MoveDownloadedFile() :: Fail move file");
			            return false;
			        }
			    }
			}
			
            Log.i(TAG, "[L] MoveDownloadedFile() :: Success move files");            
			return true;
		}

		private void releaseClient() {
			if(httpClient != null) {
				httpClient.cancel();
				httpClient = null;
			}
		}

		private void disconnect() {
			if(connection != null) {
				// On the main thread the disconnect runs in a new thread, which keeps its network
				// work off the main thread.
				if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (connection != null) {
								connection.disconnect();
								connection = null;
							}
						}
					}).start();
				} else {
					connection.disconnect();
					connection = null;
				}
			}
		}
	}
}
