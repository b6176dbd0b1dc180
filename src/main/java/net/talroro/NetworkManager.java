/*
 * Static helpers and AsyncTask subclasses that talk to servers whose base addresses come from
 * FXGlobal.config. Each task builds a URL or form, sends it through HttpRequester on a background
 * thread and parses the JSON reply. It reports an integer code: 2 for I/O failures, 3 for JSON
 * failures, -2 for a successful fetch in the list, banner, status and notification tasks, and -1
 * for a successful activation. BannerTask and NotificationTask write their payloads into static
 * holders shared by every instance, and ActivationTask does the same with the available device
 * count. Activation first calls getLocalIpAddress and updateVerifyCode to obtain a verify code,
 * and only then posts the activation form.
 */
package net.talroro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.braranix.device.GlobalDefine;
import net.braranix.videodata.HttpRequester;

public class NetworkManager {

    /**
     * Form field names sent by updateVerifyCode; keyVerifyCode is also the field it reads back
     * from the reply.
     */
    private static String keyUuid = "uuid";
    private static String keyIpAddr = "ip_addr";
    private static String keyVerifyCode = "verify_code";

///////////////////////////////////////////////////////////////////////////////////////////////////
//public
    public static String getLocalIpAddress() throws SocketException {
        // Walks every interface and each of its addresses in enumeration order and returns the
        // first non-loopback IPv4 address. IPv6 addresses are skipped, and null is returned when
        // no such address exists, for example when only loopback is up.
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                    if (inetAddress instanceof Inet4Address) {
                        // getHostAddress yields the dotted-quad text form of the IPv4 address.
                        return ((Inet4Address) inetAddress).getHostAddress().toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Posts the activation key as uuid and the IP as ip_addr to serverAddr + "/verifyCode/update"
     * and returns the verify_code string from the JSON reply. Every failure path returns null,
     * including null inputs, a null requester, a null response, a missing field and each caught
     * exception, so callers only need a null check.
     */
    public static String updateVerifyCode(HttpRequester httpRequester, String serverAddr, String activationKey, String ipAddress) {

        // Both values are required form fields, so the request is not attempted without them.
        if ((activationKey == null) || (ipAddress == null)) {
            Log.e("NetworkManager", "GetVerifyCode ERROR : secretKey or ipAddress is null.");
            return null;
        }

        try {
            //Request
            List<NameValuePair> values = new ArrayList<NameValuePair>();

            values.add(new BasicNameValuePair(keyUuid, activationKey));
            values.add(new BasicNameValuePair(keyIpAddr, ipAddress));

            String jsonResponse;

            if (httpRequester == null) {
                Log.e("NetworkManager", "GetVerifyCode() - requestMessenger is null!");
                return null;
            }

            // The request goes out as a POST carrying the two name/value pairs built above.
            jsonResponse = httpRequester.request(serverAddr + "/verifyCode/update", "POST", values);
            if (jsonResponse != null) {
                JSONObject json = new JSONObject(jsonResponse);

                // A reply without verify_code skips this return and falls through to the final
                // null.
                if (json.has(keyVerifyCode) == true) {
                    return json.getString(keyVerifyCode);
                }
            } else {
                Log.e("NetworkManager", "Response is null");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("NetworkManager", "ERROR :: GetVerifyCode - UnsupportedEncodingException");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.e("NetworkManager", "ERROR :: GetVerifyCode - ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("NetworkManager", "ERROR :: GetVerifyCode - IOException");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("NetworkManager", "ERROR :: VideoLikeTask - JSONException");
            e.printStackTrace();
        }

        return null;
    }
///////////////////////////////////////////////////////////////////////////////////////////////////

    public interface TaskListener {
        /**
         * onComplete receives the task's result code and payload; GameListTask and UserStatusTask
         * pass -1 with a null payload when cancelled.
         */
        void onStart();
        void onComplete(int result, Object obj);
    }

    public interface ActivationListener {
        void onStart();
        /**
         * The varargs carry extra detail only for code 7, where ActivationTask passes the server's
         * country code.
         */
        void onError(int errorCode, String... error);
        void onSuccess();
    }

    /**
     * Filled by ActivationTask.activate: code is the outcome, and countryCodes is set only when
     * code is 7.
     */
    private static class ActivationResult {
        public int code;
        public String[] countryCodes;
    }

    public static GameListTask createGameListTask(int offset, int count, TaskListener listener) {
        GameListTask task = new GameListTask(offset, count, listener);
        return task;
    }

    /**
     * Fetches one page of the game list. The listener gets onStart before the request and then
     * exactly one onComplete: either the code with the GameListResult, or -1 and null after
     * cancellation.
     */
    public static class GameListTask extends AsyncTask<Void, Void, GameListTask.GameListResult> {
        private final String tag = GameListTask.class.getSimpleName();
        /**
         * For example, offset 20 and count 10 produce
         * "<serverUrl>/game/list?os=android&start=20&count=10".
         */
        private final String urlFormat = "%s/game/list?os=android&start=%d&count=%d";
        private int start;
        private int count;
        private TaskListener listener;

        public class GameListResult {
            public int code = 0;       // -2(success), 2(I/O error), 3(JSON error)
            public int start;
            public int count;
            public int total;
            public ArrayList<GameItem> games;
        }

        public class GameItem {
            private final String keyTitle = "title";
            private final String keyInfo = "info";
            private final String keyImg = "img";
            private final String keyDown = "down";
            private final String keyPkg = "pkg";

            public String title;
            public String info;
            public String img;
            public String down;
            public String pkg;

            /**
             * Every key is read with getString, so a missing field throws JSONException, and
             * fetchGameList then reports code 3 for the whole list.
             */
            public GameItem(JSONObject itemJson) throws JSONException {
                title = itemJson.getString(keyTitle);
                info = itemJson.getString(keyInfo);
                img = itemJson.getString(keyImg);
                down = itemJson.getString(keyDown);
                pkg = itemJson.getString(keyPkg);
            }
        }

        public GameListTask(int offset, int count, TaskListener listener) {
            start = offset;
            this.count = count;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected GameListResult doInBackground(Void... params) {
            return fetchGameList(params);
        }

        protected GameListResult fetchGameList(Void... params) {
            GameListResult result = new GameListResult();
            try {
                String url = String.format(urlFormat, FXGlobal.config.serverUrl, start, count);
                HttpRequester httpRequester = new HttpRequester();
                String responseString = httpRequester.request(url, "GET", null);
                JSONObject json;
                // A null response leaves code at 0, which onGameListResult treats as a failure.
                if (responseString != null) {
                    if (FXGlobal.config.debugLog) {
                        Log.e(tag, "response:" + responseString);
                    }

                    json = new JSONObject(responseString);

                    // start, count and total are taken from the server's info block rather than
                    // copied from the request, so they can differ from what was asked.
                    JSONObject info = json.getJSONObject("info");
                    result.start = info.getInt("start");
                    result.count = info.getInt("count");
                    result.total = info.getInt("total");

                    JSONArray games = json.getJSONArray("results");
                    // An empty results array yields null games rather than an empty list, even on
                    // success, so consumers must check for null.
                    if (games != null && games.length() > 0) {
                        result.games = new ArrayList<GameItem>();
                        for (int i = 0; i < games.length(); i++) {
                            result.games.add(new GameItem(games.getJSONObject(i)));
                        }
                    } else {
                        result.games = null;
                    }

                    // Set only after every item has parsed; a JSONException inside the loop skips
                    // this line and leaves code 3.
                    result.code = -2;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.code = 2;
            } catch (JSONException e) {
                e.printStackTrace();
                result.code = 3;
            }
            return result;
        }

        protected void onGameListResult(GameListResult result) {
            // Any non-success code clears games, so a list left half-filled by a parse error never
            // reaches the listener.
            if (result.code != -2) {
                result.games = null;
            }
            if (listener != null) {
                listener.onComplete(result.code, result);
            }
        }

        @Override
        protected void onPostExecute(GameListResult result) {
            onGameListResult(result);
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so this is the only
         * completion callback in that case.
         */
        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onComplete(-1, null);
            }
        }

        /**
         * cancel(true) also interrupts the worker thread if the request is still running; a
         * finished task is left alone.
         */
        public void cancelTask() {
            if (getStatus() != AsyncTask.Status.FINISHED) {
                cancel(true);
            }
        }
    }

    /**
     * Fetches the banner image URL into a static holder. No listener is notified; the result code
     * is only logged, and callers read the URL through getResult.
     */
    public static class BannerTask extends AsyncTask<Void, Void, Integer> {

        private final String tag = BannerTask.class.getSimpleName();
        private final String urlFormat = "%s/game/banner";

        private final String keyImg = "img";

        public static class BannerResult {
            public String imageUrl = null;
        }

        /**
         * Shared by all BannerTask instances. imageUrl stays null until a fetch succeeds, and a
         * failed fetch leaves the previous URL in place.
         */
        private static BannerResult result = new BannerResult();

        public static BannerResult getResult() {
            return result;
        }

        public BannerTask() {}

        @Override
        protected void onPreExecute() {}

        @Override
        protected Integer doInBackground(Void... params) {
            return fetchBanner(params);
        }

        protected Integer fetchBanner(Void... params) {
            int resultCode = 0;
            try {
                String url = String.format(urlFormat, FXGlobal.config.serverUrl);
                HttpRequester httpRequester = new HttpRequester();
                String responseString = httpRequester.request(url, "GET", null);
                JSONObject json;
                if (responseString != null) {
                    if (FXGlobal.config.debugLog) {
                        Log.e(tag, "response:" + responseString);
                    }

                    json = new JSONObject(responseString);
                    result.imageUrl = json.getString(keyImg);
                    // Reached only after img has been read, so -2 always comes with a fresh
                    // imageUrl.
                    resultCode = - 2;
                }
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 2;
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 3;
            }
            return resultCode;
        }

        protected void onBannerResult(Integer result) {
            // The only use of the result code is this debug log line.
            Log.d(tag, "result: " + ((result != null) ? result : null));
        }

        @Override
        protected void onPostExecute(Integer result) {
            onBannerResult(result);
        }

        @Override
        protected void onCancelled() {}
    }

    /**
     * Uses THREAD_POOL_EXECUTOR so the check can run alongside other AsyncTasks instead of queuing
     * behind them on the default serial executor.
     */
    public static UserStatusTask startUserStatusCheck(Context context, NetworkManager.TaskListener listener) {
        NetworkManager.UserStatusTask userStatusTask = new NetworkManager.UserStatusTask(context, listener);
        userStatusTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        return userStatusTask;
    }

    /**
     * Asks the server for the stored user's status and records whether the device is activated.
     * onComplete then receives the result code and the Boolean activated flag.
     */
    public static class UserStatusTask extends AsyncTask<Void, Void, Void> {

        private final String keyUuid = "uuid";
        private final String keyStatus = "status";
        private final String keyRegistered = "registered";

        private final String valueActivated = "activated";
        private final String valueDeleted = "deleted";

        /**
         * The final %d receives System.currentTimeMillis() as a bare query item, so each request
         * URL is distinct.
         */
        private final String urlFormat = "%s/user/%s?pkg_name=%s&os=%s&os_version=%s&manufacture=%s&device_model=%s&net_provider=%s&device_uuid=%s&show=uuid,status&%d";

        private Context context;

        private NetworkManager.TaskListener listener = null;

        private int resultCode = 0;

        /**
         * Written on the worker thread and read in onPostExecute; it stays false unless the server
         * confirms activation.
         */
        private boolean activated = false;

        public UserStatusTask(Context context, NetworkManager.TaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.onStart();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchStatus(params);
        }

        protected Void fetchStatus(Void... params) {
            try {
                String uuid = GlobalDefine.getStoredUuid(context);

                String packageName = context.getPackageName();
                String os = "android";
                // Build strings and the operator name can contain spaces or other reserved
                // characters, so they are percent-encoded as UTF-8 before going into the query.
                String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
                String manufacture = URLEncoder.encode(Build.MANUFACTURER, "utf-8");
                String deviceModel = URLEncoder.encode(Build.MODEL, "utf-8");
                String netProvider = URLEncoder.encode(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName(), "utf-8");
                String deviceUuid = GlobalDefine.getDeviceUuid(context);

                String url = String.format(urlFormat, FXGlobal.config.serverUrl, uuid, packageName, os, osVersion, manufacture, deviceModel, netProvider, deviceUuid, System.currentTimeMillis());
                HttpRequester requester = new HttpRequester();
                String userStatus = requester.request(url, "GET", null);
                JSONObject json = new JSONObject(userStatus);
                String resultUuid = json.has(keyUuid) ? json.getString(keyUuid) : "";

                String status = "";
                // A reply without uuid is read as an empty string. Status is consulted only when
                // the returned uuid equals the stored one; a mismatch counts as not activated.
                Boolean isEqualUuid = resultUuid.equals(uuid);
                if (isEqualUuid) {
                    status = json.has(keyStatus) ? json.getString(keyStatus) : "";
                    activated = status.equals(valueActivated);
                } else {
                    activated = false;
                }

                if (activated) {
                    // A missing registered field is treated as false before being saved with the
                    // activation.
                    Boolean isRegistered = json.has(keyRegistered) ? json.getBoolean(keyRegistered) : false;

                    GlobalDefine.saveActivation(context, isRegistered);

                    // hw_ver 4 or higher stores viewing angle type 1, while for example hw_ver 3
                    // stores 0. Without the field, the stored type is not touched.
                    if (json.has("hw_ver")) {
                        boolean isHardwareV4Upward = json.getInt("hw_ver") >= 4;
                        GlobalDefine.setViewingAngleType(context, isHardwareV4Upward ? 1 : 0);
                    }

                } else {
                    GlobalDefine.saveActivation(context, false);
                }

                // -2 means only that the exchange succeeded; whether the device is activated
                // travels separately in the activated flag.
                resultCode = -2;
            } catch (IOException e) {
                // Network or parse failures always report activated as false along with their
                // error code.
                e.printStackTrace();
                resultCode = 2;
                activated = false;
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 3;
                activated = false;
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onComplete(-1, null);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The payload is the activated flag, boxed as a Boolean.
                listener.onComplete(resultCode, activated);
            }
        }

        /**
         * Same guard as GameListTask.cancelTask: only unfinished tasks are cancelled, with
         * interruption.
         */
        public void cancelTask() {
            if(getStatus() != Status.FINISHED) {
                cancel(true);
            }
        }
    }

    /**
     * Runs on the thread pool executor, like startUserStatusCheck, and returns the task so callers
     * can hold on to it.
     */
    public static NotificationTask startNotificationCheck(Context context) {
        NotificationTask notificationTask = new NotificationTask(context);
        notificationTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        return notificationTask;
    }

    /**
     * Asks the notice server whether a notification exists for the device language. On success it
     * opens InfoWebActivity with info_page_type 18, and the URL stays available through the static
     * result.
     */
    public static class NotificationTask extends AsyncTask<Void, Void, Integer> {
        private final String tag = NotificationTask.class.getSimpleName();

        /**
         * Filled with the notice server URL, the language code and the current time in
         * milliseconds.
         */
        private final String urlFormat = "%s/%s/proc/ask_noti?%d";

        private final String keyUrl = "url";

        public static class NotificationResult {
            public String url = null;
        }

        /**
         * Shared by all instances; url keeps the last value parsed, including an empty one.
         */
        private static NotificationResult result = new NotificationResult();

        public static NotificationResult getResult() {
            return result;
        }

        private static Boolean shownFlag = false;

        private Context context = null;

        int resultCode = 0;

        public NotificationTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return fetchNotification(params);
        }

        protected Integer fetchNotification(Void... params) {
            try {
                String lang = context.getResources().getConfiguration().locale.toString();
                // strip the country part, if the locale has one
                int separator = lang.lastIndexOf("_");
                // "ko_KR" becomes "ko", while a locale string without an underscore, such as "en",
                // is used unchanged.
                if (separator >= 0) {
                    lang = lang.substring(0, separator);
                }
                String url = String.format(urlFormat, FXGlobal.config.noticeServerUrl, lang, System.currentTimeMillis());
                HttpRequester httpRequester = new HttpRequester();
                String jsonResponse = httpRequester.request(url, "GET", null);
                if (jsonResponse != null) {
                    if (FXGlobal.config.debugLog) {
                        Log.e(tag, "response:" + jsonResponse);
                    }
                    JSONObject json = new JSONObject(jsonResponse);
                    // getString requires the url field, so a reply without it ends in code 3.
                    result.url = json.getString(keyUrl);
                    // An empty url leaves resultCode at 0, so onNotificationResult opens no page.
                    if (result.url.length() > 0) {
                        resultCode = -2;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = 2;
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 3;
            }
            return resultCode;
        }

        protected void onNotificationResult(Integer result) {
            // Only -2 opens the info page; codes 0, 2 and 3 do nothing.
            if (result == -2) {
                Intent infoPageIntent = new Intent(context, InfoWebActivity.class);
                infoPageIntent.putExtra("info_page_type", 18);
                context.startActivity(infoPageIntent);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onNotificationResult(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Activates the device. It collects a Wi-Fi MAC and the build serial, obtains a verify code,
     * posts the activation form, and maps the server's reply onto a result code for the
     * ActivationListener.
     */
    public static class ActivationTask extends AsyncTask<Void, Void, NetworkManager.ActivationResult> {
        private ActivationListener listener = null;

        private Context context;
        private String activationKey;

        private HttpRequester httpClient;

        private String serial;
        private String wifiMac;

        /**
         * Monitor shared between the worker thread waiting for Wi-Fi and the broadcast receiver
         * that wakes it.
         */
        private Object lock;
        private WifiManager wifiManager;

        public static class ActivationInfo {
            public int availableDeviceCount = -1;
        }

        /**
         * Static, so every ActivationTask shares it. It is created on the first successful
         * activation and updated on later ones, and it is null until then.
         */
        public static ActivationInfo activationInfo;

        public static ActivationInfo getActivationInfo() {
            return activationInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected NetworkManager.ActivationResult doInBackground(Void... params) {
            return activate(params);
        }

        protected NetworkManager.ActivationResult activate(Void... params) {

            httpClient = new HttpRequester();

            NetworkManager.ActivationResult result = new NetworkManager.ActivationResult();
            result.code = 0;

            // A serial reported as "unknown" is treated the same as a missing one.
            serial = Build.SERIAL;
            if (serial != null) {
                if (serial.equals("unknown")) {
                    serial = null;
                    Log.e("NetworkManager", "deviceSerial is unknown.");
                }
            }

            wifiMac = GlobalDefine.getWlanMacAddress(context);

            // The Wi-Fi workaround runs only when no MAC was found and Wi-Fi is off. Wi-Fi is
            // switched on temporarily, and this thread waits up to two seconds for the receiver
            // below to read the MAC.
            if (wifiMac == null) {
                Log.e("NetworkManager", "try connection wifi");
                if (wifiManager.isWifiEnabled() == false) {

                    // On WIFI_STATE_ENABLED the receiver reads the MAC, unregisters itself, turns
                    // Wi-Fi back off and wakes the waiting thread; other states are ignored.
                    final BroadcastReceiver bc = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            int wifiState = intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                            switch (wifiState) {
                                case WifiManager.WIFI_STATE_ENABLED:
                                    Log.d("NetworkManager", "WIFI_STATE_ENABLED");

                                    wifiMac = GlobalDefine.getWlanMacAddress(ActivationTask.this.context);

                                    ActivationTask.this.context.unregisterReceiver(this);
                                    wifiManager.setWifiEnabled(false);

                                    synchronized (lock) {
                                        Log.d("NetworkManager", "mSyncLock notify");
                                        lock.notifyAll();
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    };

                    IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                    context.registerReceiver(bc, filter);
                    wifiManager.setWifiEnabled(true);

                    synchronized (lock) {
                        try {
                            Log.d("NetworkManager", "mSyncLock start");
                            // Checking wifiMac while holding the lock skips the wait when the
                            // receiver has already stored a MAC. Otherwise the wait ends on
                            // notifyAll or after the timeout, whichever comes first.
                            if (wifiMac == null) {
                                Log.d("NetworkManager", "mSyncLock wait");
                                // 2 * 1000 is 2000 ms; after a timeout the task goes on with
                                // whatever wifiMac holds, possibly still null.
                                lock.wait(2 * 1000);
                            }
                        } catch (InterruptedException e) {
                            Log.e("NetworkManager", "mSyncLock interrupted.");
                            e.printStackTrace();
                        }
                        Log.d("NetworkManager", "mSyncLock end");
                    }
                }
            }

            // Without either identifier there is nothing to build the device UUID from, so the
            // task stops with code 1 before any network call.
            if ((wifiMac == null) && (serial == null)) {
                result.code = 1;
                return result;
            }

            // The device UUID is "MAC|serial", with either side possibly empty: with only a MAC it
            // ends in "|", and with only a serial it starts with "|".
            StringBuilder sb = new StringBuilder();
            if (wifiMac != null) {
                sb.append(wifiMac);
            }
            sb.append("|");
            if (serial != null) {
                sb.append(serial);
            }

            String deviceUUID = sb.toString();

            if (FXGlobal.config.debugLog) {
                Log.d("NetworkManager", "deviceUUID : " + deviceUUID);
            }

            try {
                String localIPAddress = getLocalIpAddress();

                // getLocalIpAddress may return null, in which case updateVerifyCode returns null
                // and the else branch reports code 3.
                String verifyCode = updateVerifyCode(httpClient, FXGlobal.config.serverUrl, activationKey, localIPAddress);

                if (verifyCode != null) {
                    String serverAddr = FXGlobal.config.serverUrl + "/3dp/setActivation";

                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("activation_key", activationKey));
                    values.add(new BasicNameValuePair("verify_code", verifyCode));
                    values.add(new BasicNameValuePair("pkg_name", context.getPackageName()));
                    values.add(new BasicNameValuePair("os", "android"));
                    values.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
                    values.add(new BasicNameValuePair("manufacture", Build.MANUFACTURER));
                    values.add(new BasicNameValuePair("device_model", Build.MODEL));

                    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    values.add(new BasicNameValuePair("net_provider", telManager.getNetworkOperatorName()));

                    values.add(new BasicNameValuePair("uuid", deviceUUID));

                    String jsonResponse = httpClient.request(serverAddr, "POST", values);
                    if (FXGlobal.config.debugLog) {
                        Log.e("NetworkManager", "[c] json response:" + jsonResponse);
                    }

                    // A reply with a "code" field is an error, and one without it is a success.
                    JSONObject json = new JSONObject(jsonResponse);

                    if (json.has("code")) { // code가 있다 : 무언가 실패!
                        String errorCode = json.getString("code");
                        if (FXGlobal.config.debugLog) {
                            Log.e("NetworkManager", "response error code : " + errorCode);
                        }

                        // ER_BAD_COUNTRY_CODE maps to 7 and keeps the server's country_code. Bad
                        // key, expired and bad package map to 5, MAX_COUNT_ERROR maps to 6, and
                        // any other code maps to 3.
                        if (errorCode.equals("ER_BAD_COUNTRY_CODE")) {
                            result.countryCodes = new String[1];
                            result.countryCodes[0] = json.getString("country_code");
                            result.code = 7;
                        } else if (errorCode.equals("ER_BAD_ACTIVATION_KEY") || errorCode.equals("ER_EXPIRED") || errorCode.equals("ER_BAD_PKG_NAME")) {
                            result.code = 5;
                        } else if (errorCode.equals("MAX_COUNT_ERROR")) {
                            result.code = 6;
                        } else {
                            result.code = 3;
                        }
                    } else { // code가 없으면 일단 성공!
                        Log.d("NetworkManager", "check activationKey Success.");

                        if (json.has("hw_ver")) {
                            boolean isHardwareV4Upward = json.getInt("hw_ver") >= 4;
                            GlobalDefine.setViewingAngleType(context, isHardwareV4Upward ? 1 : 0);
                        }

                        // Created lazily on the first success; later successes reuse the same
                        // static instance.
                        if (activationInfo == null) {
                            activationInfo = new ActivationInfo();
                        }

                        // availableDeviceCount is required. If it is missing, a JSONException
                        // gives code 3, even though hw_ver may already have been applied above.
                        activationInfo.availableDeviceCount = json.getInt("availableDeviceCount");

                        // -1 is this task's success value, and onActivationResult checks for
                        // exactly this value.
                        result.code = -1;
                    }
                } else {
                    result.code = 3;
                }
            } catch (SocketException e) {
                // Socket errors from getLocalIpAddress and protocol or I/O errors all map to 2, an
                // encoding error maps to 4, and a parse error maps to 3.
                result.code = 2;
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                result.code = 4;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                result.code = 2;
                e.printStackTrace();
            } catch (IOException e) {
                result.code = 2;
                e.printStackTrace();
            } catch (JSONException e) {
                result.code = 3;
                e.printStackTrace();
            }

            return result;
        }

        /**
         * -1 calls onSuccess and 7 calls onError with the country code. Every other code, from 1
         * to 6, calls onError with the code alone. Nothing is reported when result or listener is
         * null.
         */
        protected void onActivationResult(NetworkManager.ActivationResult result) {
            super.onPostExecute(result);

            if ((result != null) && (listener != null)) {
                if (result.code == -1) {
                    listener.onSuccess();
                }
                else if (result.code == 7) {
                    // countryCodes is filled only on the code 7 path, so indexing it is limited to
                    // this branch.
                    listener.onError(result.code, result.countryCodes[0]);
                }
                else {
                    listener.onError(result.code);
                }
            }
        }

        @Override
        protected void onPostExecute(NetworkManager.ActivationResult result) {
            onActivationResult(result);
        }
    }
}
