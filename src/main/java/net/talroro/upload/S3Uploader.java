/*
 * Signs a PUT request for one file and streams the file as its body in 64 KiB chunks. It reports
 * the running byte count to the listener and stops between chunks once cancel() is called from
 * another thread. setBucketName must be called before upload(). Every outcome, whether HTTP status
 * or exception, becomes a result string. The error body is read only to tell an expired token
 * apart from other rejections.
 */
package net.talroro.upload;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.talroro.FXGlobal;
import net.talroro.UploadTask;
import net.talroro.fragment.WebUploadFragment.MediaType;

/**
 * Puts one file into a bucket of the service's object storage ({serverUrl}/s3/<bucket>/<key>) with
 * the temporary session credentials from /user/getCredentials: a plain HTTP PUT signed with the
 * secret key (S3 signature version 2) and carrying the session token. Blocking; run it off the UI
 * thread. upload() returns the key on success, else one of the result strings UploadTask checks.
 */
public class S3Uploader {
    private static final String TAG = "S3Uploader";
    private static final int CHUNK_SIZE = 64 * 1024;

    private final Context context;
    private final String accessKeyId;
    private final String secretAccessKey;
    private final String sessionToken;
    private String bucketName;
    /**
     * This is volatile because cancel() is called from another thread while the upload loop checks
     * the flag before each chunk.
     */
    private volatile boolean cancelled;

    public S3Uploader(Context context, String accessKeyId, String secretAccessKey, String sessionToken) {
        this.context = context;
        this.accessKeyId = accessKeyId;
        this.secretAccessKey = secretAccessKey;
        this.sessionToken = sessionToken;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /** Stops a running upload; upload() then returns "CancelByUser". */
    public void cancel() {
        cancelled = true;
    }

    public String upload(File file, String key, MediaType type, UploadTask.UploadTaskListener listener) {
        if (bucketName == null) {
            return "BucketName_null";
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            // IMAGE maps to image/jpeg and SUBTITLES to text/plain. Every other type, including
            // null, maps to video/mp4. The same value goes into both the signed string and the
            // Content-Type header, so the two always agree.
            String contentType = type == MediaType.IMAGE ? "image/jpeg" : type == MediaType.SUBTITLES ? "text/plain" : "video/mp4";
            String resource = "/" + bucketName + "/" + key;
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            // Keeps the signature-v2 order: method, empty Content-MD5, content type, date, the one
            // x-amz header, then the resource. Any change here must be mirrored in the headers set
            // below, or the server computes a different signature.
            String stringToSign = "PUT\n\n" + contentType + "\n" + date + "\nx-amz-security-token:" + sessionToken + "\n" + resource;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretAccessKey.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);

            // URLEncoder turns spaces into '+', which are then replaced, so "my clip.mp4" is sent
            // as "my%20clip.mp4".
            URL url = new URL(FXGlobal.config.serverUrl + "/s3/" + bucketName + "/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            // Fixed-length mode sends file.length() as Content-Length and does not buffer the
            // body, so exactly that many bytes must be written before the response is read.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("x-amz-security-token", sessionToken);
            conn.setRequestProperty("Authorization", "AWS " + accessKeyId + ":" + signature);

            in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[CHUNK_SIZE];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                // The flag is checked after each read, before that chunk is sent. The finally
                // block still closes the file and disconnects.
                if (cancelled) {
                    return "CancelByUser";
                }
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null) {
                    // The listener receives the total sent so far, not the chunk size. For
                    // example, after chunks of 65536 and 22528 bytes it is called with 65536 and
                    // then 88064.
                    listener.onUploadProgress(file, sent);
                }
            }
            out.close();

            int status = conn.getResponseCode();
            // Only status 200 counts as success, and then the caller's key is returned unchanged.
            if (status == HttpURLConnection.HTTP_OK) {
                return key;
            }
            String error = readError(conn);
            Log.e(TAG, "upload failed: " + status + " " + error);
            // An error body containing the ExpiredToken code gives "ExpiredToken". Every other
            // rejection, including one with no error stream, gives "AmazonS3Exception".
            return error.contains("<Code>ExpiredToken</Code>") ? "ExpiredToken" : "AmazonS3Exception";
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + e);
            // An IOException that arrives after cancel() was called is reported as a cancel rather
            // than a client failure.
            return cancelled ? "CancelByUser" : "AmazonClientException";
        } catch (IllegalStateException e) {
            return "IllegalStateException";
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + e);
            // Anything else that fails is caught here, such as a missing HMAC algorithm or a key
            // that cannot be used.
            return "Exception";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readError(HttpURLConnection conn) throws IOException {
        InputStream err = conn.getErrorStream();
        // With no error stream the body is empty, so the caller falls through to its generic
        // rejection result.
        if (err == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = err.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        err.close();
        return body.toString("UTF-8");
    }
}
