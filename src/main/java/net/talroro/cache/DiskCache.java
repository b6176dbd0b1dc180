/*
 * Keeps a disk cache of files fetched by URL and trims it in the background. getFile maps a URL to
 * a path built from the URL's MD5 hex name inside a two-character subdirectory, and downloads the
 * file there if it is missing. After a download, a size check is queued to a HandlerThread; if the
 * cached files total maxSize or more, the oldest are deleted. One lock object serializes listing,
 * downloading, trimming and clearing between caller threads and that thread. The constructor
 * starts the thread and queues a first check, and destroy stops it.
 */
package net.talroro.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.braranix.device.GlobalDefine;
import net.talroro.FXGlobal;

public class DiskCache {

	/**
	 * Combined with the instance name to form the per-instance tag, which names the thread and
	 * tags most log lines; downloadFile logs with this bare value instead.
	 */
	private static final String TAG = "a";

	private Context context = null;
	private final String tag;
	private final String name;
	private File cacheDir = null;
	private long maxSize = 0;

	private HandlerThread thread = null;
	private Handler handler = null;
	private static final int MSG_CALCULATE_CACHE_SIZE = 99;
	private static final int MSG_CLEAR = 98;
	/**
	 * Guards every file-system operation on cacheDir, so a trim or clear cannot run while a
	 * download is writing.
	 */
	private Object lock = new Object();

	/**
	 * Runs on the HandlerThread, never the caller's thread; the size sum is taken under the lock,
	 * and the trim takes the lock again on its own.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case MSG_CALCULATE_CACHE_SIZE:
				long totalSize = 0;
				synchronized (lock) {
					ArrayList<File> files = listCacheFiles(cacheDir);
					if (files != null) {
						for (File file : files) {
							totalSize += file.length();
						}
					}
				}
				// The check is inclusive: with the default 10,485,760 bytes, a total of exactly
				// that many bytes triggers a trim.
				if (totalSize >= maxSize) {
					// Free up the space
					removeOldCacheFiles();
				}
				break;

			case MSG_CLEAR:
				clear();
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Same values the constructor uses when no config is passed: the "FXDiskCache" directory and
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public static class CacheConfig {
		public String directoryName = "FXDiskCache";
		public long maxSize = 10 * 1024 * 1024;
	}

	public DiskCache(Context context, String name) {
		this(context, name, null);
	}

	public DiskCache(Context context, String name, CacheConfig config) {
		// Only the application context is stored and later used for the network check;
		// getDiskCacheDir below still receives the caller's context.
		this.context = context.getApplicationContext();
		this.name = name;
		tag = TAG + "_" + this.name;

		if (config == null) {
			this.maxSize = 10 * 1024 * 1024;
			this.cacheDir = getDiskCacheDir(context, "FXDiskCache");
		} else {
			this.maxSize = config.maxSize;
			this.cacheDir = getDiskCacheDir(context, config.directoryName);
		}

		// The thread must be started before getLooper, and the handler must exist before
		// calculateCurrentSize, which does nothing while the handler is null.
		this.thread = new HandlerThread(tag);
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper(), this.callback);

		calculateCurrentSize();
	}

	/**
	 * Pending messages are removed before quitSafely, so no queued check runs afterwards; getFile
	 * still works after this, but its size checks are dropped because the handler is null.
	 */
	public void destroy() {
		Log.d(this.tag, "Destroy()+");

		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}

		if (this.thread != null) {
			this.thread.quitSafely();
			this.thread = null;
		}
	}

	private File getDiskCacheDir(Context context, String name) {
		final String cachePath;

		// External storage is used when it is mounted or cannot be removed; otherwise the app's
		// internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = getCachePath(context);
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath, name);
	}

	private String getCachePath(Context context) {
		File f = context.getExternalCacheDir();
		// getExternalCacheDir can return null, so the path is then built by hand under the
		// external storage root.
		if (f != null)
			return f.getAbsolutePath();
		else {
			String path = "/Android/data/" + context.getPackageName() + "/cache/";
			return Environment.getExternalStorageDirectory().getPath() + path;
		}
	}

	/**
	 * Only queues work and returns at once; the sum and any trim happen later on the handler
	 * thread.
	 */
	private void calculateCurrentSize() {
		Log.d(this.tag, "calculateCurrentSize()+");
		// Drop a pending calculation so it runs only once.
		if (this.handler != null) {
			this.handler.removeMessages(MSG_CALCULATE_CACHE_SIZE);
			this.handler.sendEmptyMessage(MSG_CALCULATE_CACHE_SIZE);
		}
	}

	/**
	 * Sorts files newest first, then walks them, dropping from the list (so keeping on disk) each
	 * file whose running total stays below maxSize / 2. The file that reaches half, and every
	 * older one, is deleted. Example: with maxSize 10 MiB and files of 3, 1.5, 1 and 4 MiB newest
	 * first, totals 3 and 4.5 are kept, and 5.5 breaks, so the 1 MiB and 4 MiB files are deleted.
	 */
	private void removeOldCacheFiles() {
		Log.d(this.tag, "removeOldCacheFiles()+");
		synchronized (this.lock) {
			ArrayList<File> files = listCacheFiles(this.cacheDir);
			if (files == null || files.isEmpty()) {
				return;
			}

			// Sort the files by last modified, newest items first
			Collections.sort(files, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {
					return compareLastModified((File) lhs, (File) rhs);
				}

				public int compareLastModified(File file1, File file2) {
					// Reverse compare, recent modified item first
					if (file1.lastModified() > file2.lastModified()) {
						return -1;
					} else if (file1.lastModified() < file2.lastModified()) {
						return 1;
					} else {
						return 0;
					}
				}

			});

			// Iterate the files and get the older items to make room.
			long totalSize = 0;
			int i = 0;
			for (; i < files.size(); i++) {
				File file = files.get(i);
				totalSize += file.length();
				// With maxSize 0 the loop stops at the first file, so every file is deleted.
				if (this.maxSize == 0) {
					break;
				}

				// Keep the newest files until they fill half of the maximum size
				if (totalSize >= maxSize / 2) {
					break;
				}
				files.remove(i);
				// Stepping back after remove keeps the index on the next unchecked file, so in
				// practice i stays at 0.
				i--;
			}

			// Empty when every file fitted under half the limit, so nothing is deleted.
			if (files.isEmpty()) {
				return;
			}

			// Delete the extra files
			for (File file : files) {
				if (file.exists()) {
					if (file.isFile()) {
						if (file.delete()) {
							// Removes the file's two-character subdirectory once its last file is
							// gone.
							deleteEmptyDir(file.getParentFile());
						}
					} else if (file.isDirectory()) {
						deleteEmptyDir(file);
					}
				}
			}
		}
	}

	private void deleteEmptyDir(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			// A null listing is treated like an empty one.
			if (files == null || files.length == 0) {
				file.delete();
			}
		}
	}

	/**
	 * Returns null when dir is null or not a directory; otherwise returns a list, possibly empty,
	 * of regular files from all nested levels.
	 */
	private ArrayList<File> listCacheFiles(File dir) {
		ArrayList<File> files = null;
		if (dir != null && dir.isDirectory()) {
			files = new ArrayList<File>();

			File[] fList = dir.listFiles();
			if (fList != null) {
				for (File file : fList) {
					if (file.isFile()) {
						files.add(file);
					} else if (file.isDirectory()) {
						files.addAll(listCacheFiles(file));
					}
				}
			}
		}
		return files;
	}

	private boolean isCached(String url) {
		synchronized (this.lock) {
			String path = getFilePath(url);
			return path != null && new File(path).exists();
		}
	}

	/**
	 * The URL's bytes, in the platform default charset, are hashed and the 16 digest bytes are
	 * written as 32 uppercase hex characters. The first two characters name the subdirectory, so a
	 * name beginning "3F" is stored at cacheDir/3F/3F…; a null url yields null.
	 */
	private String getFilePath(String url) {
		String path = null;
		if (url != null) {
			try {
				StringBuilder sb = new StringBuilder(32);
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(url.getBytes());
				byte[] messageDigest = digest.digest();

				for (int i = 0; i < 16; i++) {
					sb.append(String.format("%02X", messageDigest[i]));
				}
				String name = sb.toString();
				String dirName = name.substring(0, 2);
				path = cacheDir.getAbsolutePath() + File.separator + dirName + File.separator + name;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public String getFile(String url) {
		String path = getFilePath(url);
		// isCached takes the lock and releases it before this block, so two threads can both miss;
		// the file is checked again under the lock so only the first one downloads it.
		if (!isCached(url)) {
			synchronized (this.lock) {
				File file = new File(path);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}

				// This is the second check, made under the lock. A failed download's partial file
				// is deleted, so a later call retries instead of treating it as cached. The whole
				// download holds the lock, so other getFile calls, trims and clears wait until it
				// ends.
				if (!file.exists() && !downloadFile(url, path)) {
					Log.e(this.tag, "ERROR :: download file fail.");
					File deleteFile = new File(path);
					if (deleteFile.exists()) {
						deleteFile.delete();
					}
					path = null;
				} else {
					calculateCurrentSize();
				}
			}
		}
		return path;
	}

	/**
	 * Returns true only when the stream is read to its end and the received byte count reached the
	 * Content-Length. It refuses to run on the main thread or with no network. A missing length
	 * header makes parseLong throw, which is caught and leaves the result false.
	 */
	private boolean downloadFile(String urlPath, String filePath) {
		Log.i(TAG, "DownloadFile()+");
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		BufferedInputStream in = null;
		boolean success = false;
		if (urlPath != null && filePath != null) {
			if (FXGlobal.isNetworkConnected(this.context)) {
				Thread curThread = Thread.currentThread();
				if (curThread.equals(Looper.getMainLooper().getThread())) {
					Log.e(TAG, "ERROR :: illegal state");
				} else if (curThread.isInterrupted()) {
					Log.e(TAG, "cancel download");
				} else {
					File file = new File(filePath);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					} else {
						// RandomAccessFile in "rw" mode does not truncate, so a leftover file is
						// deleted first to avoid stale trailing bytes.
						if (file.exists()) {
							file.delete();
						}
					}

					try {
						raf = new RandomAccessFile(file, "rw");

						// Interruption is checked before connecting, before reading and after each
						// chunk, so a caller can cancel with Thread.interrupt.
						if (curThread.isInterrupted()) {
							Log.e(TAG, "cancel download");
						} else {
							conn = (HttpURLConnection) new URL(urlPath).openConnection();
							// Timeouts are in milliseconds: 5 s to connect and 10 s for each read.
							conn.setConnectTimeout(5 * 1000);
							conn.setReadTimeout(10 * 1000);
							conn.connect();

							long total = 0;
							long recv = 0;

							String lengthStr = conn.getHeaderField("Content-Length");
							total = Long.parseLong(lengthStr);
							if (total > 0) {
								if (curThread.isInterrupted()) {
									Log.e(TAG, "cancel download");
								} else {
									if (total <= GlobalDefine.getFreeSpace(file)) {
										int bytesRead;
										byte[] buffer = new byte[1024];
										boolean complete = false;

										in = new BufferedInputStream(conn.getInputStream());
										while ((bytesRead = in.read(buffer)) != -1) {
											if (curThread.isInterrupted()) {
												Log.e(TAG, "cancel download");
												break;
											}

											if (bytesRead > 0) {
												raf.write(buffer, 0, bytesRead);
												recv += bytesRead;
											}

											// Example: for a length of 2048, two 1024-byte reads
											// bring recv to 2048; the next read returns -1 and
											// success becomes true.
											if (recv == total) {
												complete = true;
											}
										}
										// Only a download read to the end counts
										if (bytesRead == -1) {
											success = complete;
										}
									} else {
										Log.e(TAG, "ERROR :: insufficient space");
									}
								}
							} else {
								Log.e(TAG, "ERROR :: invalid download file length : " + total);
							}
						}
					} catch (NumberFormatException e) {
						Log.e(TAG, "ERROR :: invalid download file length.");
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closed in reverse order of opening; a failure while closing is only
						// printed and does not change the result.
						try {
							if (in != null) {
								in.close();
							}
							if (conn != null) {
								conn.disconnect();
							}
							if (raf != null) {
								raf.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Log.e(TAG, "ERROR :: network disconnected");
			}
		} else {
			Log.e(TAG, "ERROR :: param error, url : " + urlPath + ", filePath : " + filePath);
		}
		return success;
	}

	/**
	 * Uses the same deletion loop as the trim, but keeps nothing, and waits for any download
	 * holding the lock.
	 */
	public void clear() {
        synchronized (this.lock) {
            ArrayList<File> files = listCacheFiles(this.cacheDir);
            if (files == null || files.isEmpty()) {
                return;
            }

            for (File file : files) {
                if (file.exists()) {
                    if (file.isFile()) {
                        if (file.delete()) {
                            deleteEmptyDir(file.getParentFile());
                        }
                    } else if (file.isDirectory()) {
                        deleteEmptyDir(file);
                    }
                }
            }
        }
    }

}
