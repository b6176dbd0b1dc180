/*
 * Downloads a JPEG from a URL on a background thread and hands the decoded bitmap to
 * MainActivity.setUserImageBitmap on the UI thread. startDownload creates and runs a fresh task
 * for each address. A rejected URL, a network error or undecodable data all end with a null bitmap
 * being delivered.
 */
package net.talroro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UserImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

    private String urlString;
    
    public UserImageDownloadTask(String urlString) {
        this.urlString = urlString;
    }
    
    @Override
    protected Bitmap doInBackground(Void... params) {
        InputStream in = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        
        Log.d("UpdateUserImageTask", "UpdateUserImageTask url : " + urlString);
        if (urlString == null || urlString.contains(".jpg") == false) { // only .jpg image URLs are accepted
            Log.e("UpdateUserImageTask", "URL is null OR  URL is not contain EXTENSION_IMAGE_FILE");
            return null;
        }
        
        String ext = urlString.substring(urlString.lastIndexOf('.'));
        if (ext == null || ext.equals(".jpg") == false) { // the URL must end with the .jpg extension
            Log.e("UpdateUserImageTask", "File extention is null OR wrong extention");
            return null;
        }
        
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // getContentLength returns -1 when the length is unknown. Only a positive length is
            // used as the buffer size; otherwise the default buffer applies.
            int contentLength = conn.getContentLength();
            in = contentLength > 0 ? new BufferedInputStream(conn.getInputStream(), contentLength)
                    : new BufferedInputStream(conn.getInputStream());
            // decodeStream returns null if the data cannot be decoded as an image.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (MalformedURLException e) {
            Log.e("UpdateUserImageTask", "ERROR :: MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("UpdateUserImageTask", "ERROR :: IOException");
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, and both happen on
            // success and on failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }
    
    protected void deliverBitmap(Bitmap result) {
        super.onPostExecute(result);
        Log.d("UpdateUserImageTask", "onPostExecute bitmap : " + result);
        // A null result still reaches MainActivity, so any failure above hands it null.
        MainActivity.setUserImageBitmap(result);
    }
    
    public static void startDownload(String addr) {
        // Each call builds a new task because an AsyncTask can be executed only once.
        new UserImageDownloadTask(addr).execute();
    }

}
