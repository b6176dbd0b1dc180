/*
 * Uploads one image, video or subtitle file to an S3 bucket on a background thread and reports the
 * outcome to an UploadTaskListener. uploadImage or uploadVideo records the file, remote name,
 * media type and bucket, then starts the task. doInBackground fetches temporary credentials from
 * the app server when none are held, builds an S3Uploader, and maps its result string or any
 * exception to a result constant plus a numeric errorCode. onPostExecute turns that into one
 * listener callback and clears the per-upload state, while stopTask aborts the HTTP request and
 * the uploader.
 */
package net.talroro;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import net.talroro.fragment.WebUploadFragment.MediaType;
import net.talroro.upload.S3Uploader;
import net.braranix.videodata.HttpRequester;
import net.braranix.device.GlobalDefine;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<Void, Long, Integer> {
    
    public interface UploadTaskListener {
        public void onUploadProgress(File file, long bytesTransferred);
        public void onUploadComplete(String filename);
        public void onUploadError(int errorCode);
        public void onUploadCanceled();
    }
    
    private final String logTag = "UploadTask";

    private final String credentialsPath = "/user/getCredentials";

    private final Context context;
    /**
     * These three values are what doInBackground returns. onPostExecute compares against them, and
     * anything other than success or error is treated as a cancel.
     */
    private final int resultSuccess = 10;
    private final int resultCancel = 11;
    private final int resultError = 12;

    private final String userUuidKey = "user_uuid";
    private final String verifyCodeKey = "verify_code";
    private final String secretKey = "secret";
    private final String credentialsKey = "Credentials";
    private final String accessKeyIdKey = "AccessKeyId";
    private final String secretAccessKeyKey = "SecretAccessKey";
    private final String sessionTokenKey = "SessionToken";
    private final String errorCodeKey = "code";
    
    /**
     * Temporary S3 credentials filled in by fetchCredentials. doInBackground requests new ones
     * only while any of the three is still null.
     */
    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;
    private String bucketName;

    private S3Uploader uploader;

    // error code reported to the listener when the task fails
    private int errorCode = -1;
    /**
     * Created per credential request so that stopTask can cancel it. It stays null if credentials
     * were already held when the task ran.
     */
    private HttpRequester httpClient;

    private final String errorSecretValue = "ER_SECRET_ERROR";
    private final String errorVerifyValue = "ER_VERIFY_ERROR";
    private final String secretExceptionName = "exception_name_secret";
    private final String verifyExceptionName = "exception_name_verify";
    private final String networkExceptionName = "exception_name_network";
    
    private File uploadFile;
    private String remoteFileName;
    private MediaType fileType;
    
    private UploadTaskListener listener;
    
    /**
     * True between onPreExecute and onPostExecute, and exposed through isUploading.
     */
    private boolean uploading = false;

    
    public UploadTask(Context context) {
        this.context = context;
    }
    
    public void uploadImage(File file, String filename, UploadTaskListener listener) {
        if( file == null || filename == null ) {
            Log.e(logTag, "ERROR[UploadImage] :: param is null.");
            return;
        } else {
            String localName = file.getName();
            // A local name with no dot makes lastIndexOf return -1, and ext is then empty.
            int start = localName.lastIndexOf(".");
            String ext = start >= 0 ? localName.substring(start) : "";
            // For example, a local file "photo.png" with filename "abc" gives "user_abc_", then
            // the current time in milliseconds, then ".png". The timestamp gives repeated uploads
            // from one user different names unless two start in the same millisecond.
            remoteFileName = "user_" + filename + "_" + System.currentTimeMillis() + ext;
            uploadFile = file;
            this.listener = listener;
            fileType = MediaType.IMAGE;
            bucketName = FXGlobal.imageBucketName;
            // An AsyncTask can be executed only once, so each UploadTask instance serves a single
            // upload. The thread pool executor lets it run alongside other AsyncTasks instead of
            // queuing behind them on the serial default.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
    }
    
    public void uploadVideo(File file, String filename, UploadTaskListener listener) {
        if( file == null || filename == null ) {
            Log.e(logTag, "ERROR[UploadVideo] :: param is null.");
            return;
        } else {
            remoteFileName = filename;
            uploadFile = file;
            this.listener = listener;
            final String localPath = file.getAbsolutePath();
            // The check is case-sensitive: "movie.srt" becomes SUBTITLES but "MOVIE.SRT" is
            // uploaded as VIDEO. Both kinds go to the video bucket.
            if( localPath.endsWith(".smi") || localPath.endsWith(".srt")) {
                fileType = MediaType.SUBTITLES;
            } else {
                fileType = MediaType.VIDEO;	
            }
            bucketName = FXGlobal.videoBucketName;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        uploading = true;
    }
    
    @Override
    protected Integer doInBackground(Void... params) {
        // Reset at the start so that a null result from the uploader reaches the listener as
        // resultError with errorCode 0.
        errorCode = 0;
        
        if (accessKeyId == null || secretAccessKey == null || sessionToken == null) {
            // The SocketException and ClientProtocolException catches must come before the
            // IOException catch. Both are IOException subclasses and would otherwise fall into the
            // generic code 9.
            try {
                fetchCredentials();
            } catch (SocketException e) {
                String message = e.getMessage();
                // fetchCredentials encodes the failure kind in the exception message. The secret
                // name gives 2, the verify name gives 3, and any other message, including the
                // network name or null, gives 6.
                if( message != null && message.equals(secretExceptionName)) {
                    errorCode = 2;
                } else if ( message != null && message.equals(verifyExceptionName)) {
                    errorCode = 3;
                } else {
                    errorCode = 6;
                }
                e.printStackTrace();
                return resultError;
            } catch (ClientProtocolException e) {
                errorCode = 7;
                e.printStackTrace();
                return resultError;
            } catch (JSONException e) {
                errorCode = 8;
                e.printStackTrace();
                return resultError;
            } catch (IOException e) {
                errorCode = 9;
                e.printStackTrace();
                return resultError;
            }
        }
        // Built only once credentials are in hand. stopTask reaches it through this field to
        // cancel a transfer in progress.
        uploader = new S3Uploader(context, accessKeyId, secretAccessKey, sessionToken);
        uploader.setBucketName(bucketName);

        // The uploader reports its outcome as a string. The chain below maps each known failure
        // text to an errorCode; for example, "ExpiredToken" gives 4, "BucketName_null" gives 5 and
        // "CancelByUser" becomes resultCancel.
        String result = uploader.upload(uploadFile, remoteFileName, fileType, listener); 
        if (result != null) {
            if( result.equals("ExpiredToken")) {
                errorCode = 4;
                return resultError;
            } else if( result.equals("CancelByUser")) {
                return resultCancel;
            } else if( result.equals("AmazonClientException")){
                errorCode = 10;
                return resultError;
            } else if( result.equals("AmazonS3Exception")){
                errorCode = 11;
                return resultError;
            } else if( result.equals("IllegalStateException")){
                errorCode = 12;
                return resultError;
            } else if( result.equals("BucketName_null")){
                errorCode = 5;
                return resultError;
            } else if( result.equals("Exception")){
                errorCode = 13;
                return resultError;
            } else {
                // Any other non-null string, whatever its content, counts as success.
                return resultSuccess;
            }
        } else {
            // A null result is an error that keeps the errorCode of 0 set at the start.
            return resultError;
        }
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if( listener != null ) {
            // The Integer is unboxed and compared with the result constants. The only other value
            // doInBackground returns, resultCancel, ends in onUploadCanceled.
            if( (int)result == resultSuccess ) {
                listener.onUploadComplete(remoteFileName);
            } else if( (int)result == resultError ) {
                listener.onUploadError(errorCode);
            } else {
                listener.onUploadCanceled();
            }
            // Dropping the listener limits it to one outcome callback per task and stops the task
            // from holding it after the run.
            listener = null;
        }
        // Per-upload state is cleared so the finished task keeps no file, name or uploader
        // references.
        uploader = null;
        remoteFileName = null;
        uploadFile = null;
        fileType = null;
        uploading = false;
    }
    
    private void fetchCredentials() throws IOException, JSONException {
        // S3에 접근할 수 있는 자격정보를 얻어오는 메소드
        httpClient = new HttpRequester();
        // Before asking for credentials, the stored device UUID is used to obtain a fresh verify
        // code. A null code is reported as a network failure, which doInBackground turns into
        // errorCode 6.
        String userUuid = GlobalDefine.getStoredUuid(context);
        String verifyCode = NetworkManager.updateVerifyCode(httpClient, FXGlobal.config.serverUrl, userUuid
                , NetworkManager.getLocalIpAddress());
        if (verifyCode == null) {
            throw new SocketException(networkExceptionName);
        }
        //get cedential
        String serverUrl = FXGlobal.config.serverUrl;
        // /user/getCredentials 호출 파라메터 생성
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(userUuidKey, userUuid));
        params.add(new BasicNameValuePair(verifyCodeKey, verifyCode));
        // The request sends the user UUID, the verify code and the secret key as POST form
        // parameters to the credentials path.
        params.add(new BasicNameValuePair(secretKey, GlobalDefine.getSecretKey(context)));
        String str = httpClient.request(serverUrl + credentialsPath, "POST", params);
        if (FXGlobal.config.debugLog) {
            Log.e(logTag, "[c] json response length:" + (str != null ? str.length() : 0));
        }
        // A null response body is reported as a JSONException with error code 8.
        if (str == null) {
            throw new JSONException("null response");
        }
        JSONObject credentialsJson  = new JSONObject(str);
        // An error body has a "code" field. ER_SECRET_ERROR and ER_VERIFY_ERROR map to the secret
        // and verify exception names, and any other code maps to the network name, ending as
        // errorCode 2, 3 or 6 in doInBackground.
        if( credentialsJson.has(errorCodeKey)) {
            String errorCodeMessage = credentialsJson.getString(errorCodeKey);
            Log.e(logTag, "S3CredentialsTask - errorCodeMessage: " + errorCodeMessage);
            String exception = networkExceptionName;
            if( errorCodeMessage.equals(errorSecretValue)) {
                exception = secretExceptionName;
            } else if(errorCodeMessage.equals(errorVerifyValue)){
                exception = verifyExceptionName;
            }
            throw new SocketException(exception);
        } else if( credentialsJson.has(credentialsKey)) {
            JSONObject creds = credentialsJson.getJSONObject(credentialsKey);
            // Each credential field is read only if present, so a missing one leaves its field
            // null.
            accessKeyId = creds.has(accessKeyIdKey) ? creds.getString(accessKeyIdKey) : null;
            secretAccessKey = creds.has(secretAccessKeyKey) ? creds.getString(secretAccessKeyKey) : null;
            sessionToken = creds.has(sessionTokenKey) ? creds.getString(sessionTokenKey) : null;
        } else {
            // A body with neither a "code" nor a "Credentials" field is treated as a network
            // failure.
            throw new SocketException(networkExceptionName);
        }
    }

    public boolean isUploading() {
        return uploading;
    }
    
    public void stopTask() {
        Log.e(logTag, "UploadTask :: StopTask()+");
        // cancel(true) may interrupt the background thread. Once cancelled, AsyncTask calls
        // onCancelled instead of onPostExecute.
        if( getStatus() != AsyncTask.Status.FINISHED) {
            cancel(true);
        }
        // httpClient is set only by fetchCredentials, so this step matters only for runs that
        // requested credentials. The field is dropped afterwards.
        if( httpClient != null ) {
            Log.d(logTag, "Connection shutdown.");
            httpClient.cancel();
            httpClient = null;
        }
        // The uploader is kept until onPostExecute, so a transfer that is still running is reached
        // here.
        if( uploader != null ) {
            uploader.cancel();
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e(logTag, "onCancelled()+");
        // After a cancel, this replaces onPostExecute as the place where the listener hears the
        // outcome. The listener is dropped so that no second callback follows.
        if( listener != null ) {
            listener.onUploadCanceled();
            listener = null;
        }
    }
    
}
