/*
 * Downloads a URL into a local file, optionally resuming from bytes already on disk, and reports
 * whole-number progress percentages to a listener. downloadFile checks its arguments,
 * connectivity, that it is not on the main thread and that the thread is not interrupted. It then
 * requests the range from the current file length onward and streams 1024-byte chunks into a
 * RandomAccessFile until end of stream or interruption. Outcomes are integer codes rather than
 * exceptions, and getRemoteFileSize reuses the same request setup to read only Content-Length.
 */
package net.braranix.download;

import android.content.Context;
import android.util.Log;

import net.braranix.device.GlobalDefine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseDownloadManager {
    /**
     * When avoidCache is set, a millisecond timestamp is appended as a query string so each call
     * requests a distinct URL.
     */
    public static int downloadFileCacheBusted(Context context, String downloadUrl, String filePath, boolean activeResume, boolean avoidCache, ProgressListener2 progressListener) {
        if (avoidCache) {
            downloadUrl = downloadUrl + "?" + System.currentTimeMillis();
        }

        return downloadFile(context, downloadUrl, filePath, activeResume, progressListener);
    }

    /**
     * Result codes: -1 complete, -2 cancelled, 0 incomplete or failed, 1 bad parameters,
     * 2 illegal state, 3 no network, 4 insufficient space, 10 malformed URL, 11 I/O error.
     */
    public static int downloadFile(Context context, String downloadUrl, String filePath, boolean activeResume, ProgressListener2 progressListener) {
        File targetFile;
        int downloadPercent;
        int rc;
        HttpURLConnection urlConn = null;
        RandomAccessFile accessFile = null;
        byte[] buffer;

        Log.i("BaseDownloadManager", "DownloadFile()+");
        // Preset to the cancelled code, so every early return taken on thread interruption reports
        // -2 without setting rc again.
        rc = -2;

        if (downloadUrl == null || filePath == null) {
            Log.e("BaseDownloadManager", "ERROR :: param error, url : "
                    + downloadUrl + ", filePath : " + filePath);
            return 1;
        }

        if (!GlobalDefine.isNetworkConnected(context)) {
            Log.e("BaseDownloadManager", "ERROR :: network disconnected");
            return 3;
        }

        if (GlobalDefine.isMainThread()) {
            Log.e("BaseDownloadManager", "ERROR :: illegal state");
            return 2;
        }

        // Cancellation is cooperative: the interrupt flag is checked here, after opening the file,
        // before the space check and once per chunk.
        if (Thread.currentThread().isInterrupted()) {
            Log.e("BaseDownloadManager", "cancel download");
            return rc;
        }

        targetFile = new File(filePath);
        // A freshly created parent directory cannot hold the file yet, so only an existing
        // directory needs the delete that discards old data when not resuming.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        } else if (!activeResume && targetFile.exists()) {
            targetFile.delete();
        }

        BufferedInputStream bin = null;
        try {
            accessFile = new RandomAccessFile(targetFile, "rw");
            downloadPercent = 0;

            long existingFileSize = accessFile.length();
            if (activeResume && existingFileSize > 0) {
                Log.d("BaseDownloadManager", "exist file size : " + existingFileSize);
                accessFile.seek(existingFileSize);
            }

            if (Thread.currentThread().isInterrupted()) {
                Log.e("BaseDownloadManager", "cancel download");
                return rc;
            }

            URL url = new URL(downloadUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(10 * 1000);
            urlConn.setReadTimeout(10 * 1000);
            // Asks for bytes from the current length on, e.g. "bytes=400-" after a 400-byte
            // partial file, or "bytes=0-" for a fresh download.
            urlConn.setRequestProperty("Range", String.format("bytes=%s-", String.valueOf(existingFileSize)));
            // Reading the header opens the connection; a missing header makes parseLong throw,
            // which the generic catch maps to 0.
            long fileLength = Long.parseLong(urlConn.getHeaderField("Content-Length"));
            // A 200 reply instead of 206 means the range was ignored and the whole file is coming,
            // so the partial file is truncated; setLength also moves the seeked file pointer back
            // to 0.
            if (existingFileSize > 0 && urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                accessFile.setLength(0);
                existingFileSize = 0;
            }
            // For a ranged reply Content-Length counts only the remaining bytes, so 400 on disk
            // plus 600 sent gives a total of 1000 and a starting 40 percent.
            long totalFileSize = fileLength + existingFileSize;

            if (fileLength > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    Log.e("BaseDownloadManager", "cancel download");
                    return rc;
                }

                long availableSize = GlobalDefine.getFreeSpace(targetFile);
                // Only the bytes still to be fetched are compared with free space, since the
                // existing part is already on disk.
                if (fileLength > availableSize) {
                    Log.e("BaseDownloadManager", "ERROR :: insufficient space");
                    return 4;
                }

                if (existingFileSize > 0) {
                    downloadPercent = percent(existingFileSize, totalFileSize);
                }

                if (progressListener != null) {
                    progressListener.onProgress(downloadPercent);
                }

                int currentPercent = 0;
                // becomes -1 once the expected total size has been written
                int finishResult = 0;
                buffer = new byte[1024];
                bin = new BufferedInputStream(urlConn.getInputStream());
                while (true) {
                    // At end of stream rc becomes -1 once the byte count has reached totalFileSize
                    // exactly, otherwise 0 for an incomplete body.
                    int readBytes = bin.read(buffer);
                    if (readBytes == -1) {
                        rc = finishResult;
                        break;
                    }

                    if (!Thread.currentThread().isInterrupted()) {
                        if (readBytes > 0) {
                            accessFile.write(buffer, 0, readBytes);
                        }

                        existingFileSize += (long) readBytes;
                        currentPercent = percent(existingFileSize, totalFileSize);
                        // The listener fires only when the truncated percentage changes, so a
                        // 1,000,000-byte file gives about 100 calls, not one per chunk.
                        if (downloadPercent != currentPercent) {
                            downloadPercent = percent(existingFileSize, totalFileSize);
                            if (progressListener != null) {
                                progressListener.onProgress(downloadPercent);
                            }
                        }

                        if (existingFileSize == totalFileSize) {
                            finishResult = -1;
                        }
                    } else {
                        Log.e("BaseDownloadManager", "cancel download");
                        // Returning inside try still runs finally, so stream, connection and file
                        // are closed on cancellation too.
                        return rc;
                    }
                }
            } else {
                Log.e("BaseDownloadManager", "ERROR :: invalid download file length : " + fileLength);
                rc = 0;
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            rc = 10;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            rc = 11;
        } catch (Exception ex) {
            ex.printStackTrace();
            rc = 0;
        } finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        return rc;
    }

    /**
     * Returns the Content-Length of a "bytes=0-" request, or 0 when arguments are null, the
     * network is down, the call is on the main thread, or the URL, connection or header parse
     * fails.
     */
    public static long getRemoteFileSize(Context context, String fileUrl, boolean avoidCache) {
        long result = 0L;

        if (context == null || fileUrl == null) {
            Log.e("BaseDownloadManager", "ERROR :: param is null");
            return result;
        }

        if (GlobalDefine.isNetworkConnected(context)) {
            if (!GlobalDefine.isMainThread()) {
                try {
                    String urlString = fileUrl;
                    if (avoidCache) {
                        urlString += "?" + System.currentTimeMillis();
                    }
                    URL url = new URL(urlString);
                    HttpURLConnection urlConn1 = (HttpURLConnection) url.openConnection();
                    urlConn1.setConnectTimeout(10 * 1000);
                    urlConn1.setReadTimeout(10 * 1000);
                    urlConn1.setRequestProperty("Range", String.format("bytes=%s-", String.valueOf(0)));
                    result = Long.parseLong(urlConn1.getHeaderField("Content-Length"));
                    urlConn1.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("BaseDownloadManager", "ERROR :: illegal state");
            }
        } else {
            Log.e("BaseDownloadManager", "ERROR :: disconnected network.");
        }

        return result;
    }

    /**
     * Truncates toward zero, e.g. 999 of 1000 gives 99; totalFileSize here always includes a
     * positive fileLength, so the divisor is never zero.
     */
    private static int percent(long currentLength, long totalLength) {
        return (int) (currentLength * 100L / totalLength);
    }


    /**
     * Receives the starting percentage before any body bytes are read, then each new whole
     * percentage.
     */
    public interface ProgressListener2 {
        public void onProgress(int percent);
    }
}
