/*
 * Sends one HTTP or HTTPS request and returns the response body as text. request() opens the
 * connection, writes a form-encoded body for POST, then reads either the normal stream for status
 * 200 or the error stream otherwise, line by line. The connection and reader are held in instance
 * fields so that cancel() on another thread can close them while request() is blocked. Because of
 * this shared state, each instance can run only one request at a time. For https the process-wide
 * default TLS socket factory is reset before every connection.
 */
package net.braranix.videodata;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;

public class HttpRequester {
    /**
     * Both timeouts are in milliseconds (10 seconds each) and are shared by every instance.
     */
    private static int connectTimeout = 10*1000;
    private static int readTimeout = 10*1000;
    /**
     * Fields rather than locals so that cancel() can reach the live connection; request() sets
     * connection to null when it finishes.
     */
    private HttpURLConnection connection;
    private BufferedReader reader;

    private final String httpScheme = "http";
    private final String httpsScheme = "https";
    private final String contentTypeHeader = "Content-Type";

    public String request(String url, String method, List<? extends NameValuePair> params) throws IOException {
        return request(url, method, null, params);
    }

    /**
     * Returns the body text for any status code, so callers cannot tell success from failure by
     * the return value alone; it returns null only when there is no readable stream. Connection
     * and I/O failures propagate as IOException.
     */
    public String request(String url, String method, String contentType, List<? extends NameValuePair> params) throws IOException {

        InputStreamReader streamReader = null;

        URL connectUrl = new URL(url);
        // The scheme test ignores case, so HTTPS and https both take the TLS path with the
        // delegating hostname verifier.
        if (connectUrl.getProtocol().toLowerCase().equals(httpsScheme)) {
            initDefaultSslContext();
            HttpsURLConnection conn = (HttpsURLConnection) connectUrl.openConnection();
            conn.setHostnameVerifier(hostnameVerifier);
            connection = conn;
        } else {
            connection = (HttpURLConnection) connectUrl.openConnection();
        }
        connection.setRequestMethod(method);
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // With a null contentType no Content-Type header is set here, even for a POST body.
        if (contentType != null) {
            connection.setRequestProperty(contentTypeHeader,
                    contentType);
        }

        // Only the exact uppercase string POST sends a body. getOutputStream opens the connection,
        // so the body is written and closed before connect(), which then has no further effect.
        if (method != null && method.equals("POST")) {
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            if (params != null) {
                writer.write(encodeParams(params));
            }

            writer.flush();
            writer.close();
            outputStream.close();
        }

        connection.connect();
        StringBuilder inputBuilder = new StringBuilder();
        // Only 200 counts as success; 201, 204 and the rest all go through the error stream. When
        // that stream is null, streamReader stays null and the method returns null.
        if (connection.getResponseCode() == 200) {
            streamReader = new InputStreamReader(connection.getInputStream());
        } else {
            InputStream errorInputStream = connection.getErrorStream();
            if (errorInputStream != null) {
                streamReader = new InputStreamReader(errorInputStream);
            }
        }

        if (streamReader != null) {
            reader = new BufferedReader(streamReader);
            // readLine drops each line terminator and the loop appends a newline instead, so a
            // body of a, CRLF, b comes back as a, LF, b, LF. The null checks on reader let a
            // cancel() that clears the field end the loop early.
            while (reader != null) {
                String temp = reader.readLine();
                if (temp == null) break;
                inputBuilder.append(temp + "\n");
            }
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }

        // Clearing the field lets a later cancel() see that no request is in progress.
        connection.disconnect();
        connection = null;

        String inString;
        // The two results differ: a stream with an empty body gives an empty string, while no
        // stream at all gives null.
        if (streamReader == null) {
            inString = null;
        } else {
            inString = inputBuilder.toString();
        }

        return inString;
    }

    /**
     * Does nothing when no request is running. On the main thread the disconnect runs on a new
     * thread so the caller is not blocked by closing the socket; on any other thread it runs
     * directly.
     */
    public void cancel() {
        if (connection != null) {
            if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        HttpRequester.this.disconnect();
                    }}).start();
            } else {
                disconnect();
            }
        }
    }

    /**
     * Closing the reader first makes a blocked readLine in request() fail or end, and disconnect()
     * then drops the socket; an IOException on close is only printed.
     */
    private void disconnect() {
        if (reader != null) {
            try {
                reader.close();
                reader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    private HostnameVerifier hostnameVerifier = new HostnameVerifier(){

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates every check to the platform default verifier, so hostname rules are the
            // same as for a plain HttpsURLConnection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    // Installs a TLS socket factory backed by the platform's default trust store.
    private void initDefaultSslContext() {
        // Passing null key and trust managers makes init use the platform defaults. Setting the
        // result as the default changes the factory for every later HttpsURLConnection in the
        // process, not just this one, and a failure is only printed, leaving the old default in
        // place.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a form-encoded body in list order, joining pairs with an ampersand. URLEncoder turns
     * spaces into plus signs and reserved characters into percent escapes, so name q with value
     * x&y becomes q=x%26y. An empty list gives an empty string.
     */
    private String encodeParams(List<? extends NameValuePair> requestParam) {
        StringBuilder ret = new StringBuilder();
        boolean isFirst = true;

        for (NameValuePair pair: requestParam) {
            if (isFirst) {
                isFirst = false;
            } else {
                ret.append("&");
            }

            try {
                String name = URLEncoder.encode(pair.getName(), "UTF-8");
                String value = URLEncoder.encode(pair.getValue(), "UTF-8");
                ret.append(name).append("=").append(value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret.toString();
    }

}
