package net.braranix.videodata;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.braranix.device.GlobalDefine;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.drm.DrmVideoLoader;
import net.braranix.mesh.MeshData;
import net.braranix.mesh.MeshLoader;

public class VideoApi {
	static private final String LOG_TAG = "";

	/**
	 * Both timeouts are applied only by downloadUrlToFile; the other requests go through
	 * HttpRequester or, for BitmapDownloadTask, through a bare HttpURLConnection that keeps the
	 * platform default timeouts.
	 */
	private static int CONNECT_TIMEOUT = 5000; // milli-second
	private static int READ_TIMEOUT = 10000; // make > 0 (0 = infinite)

	// ===========================================================================
	// constants
	// ===========================================================================
	// url
	private static String VIDEO_INFO_URL = GlobalDefine.baseUrl + "/v2/video/%s"
			+ "?session_uuid=%s" + "&device_model=%s" + "&accept_language=%s";

	/**
	 * Placeholders in order: video uuid, session uuid, URL-encoded device model, locale. initUrls
	 * replaces this value with a template whose show list also includes down, so the fields
	 * requested depend on whether initUrls has run.
	 */
	private static String VIDEO_INFO_DETAIL_URL = GlobalDefine.baseUrl + "/v2/video/%s"
			+ "?show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	// video list by menu
	private static String VIDEO_LIST_MENU_URL = GlobalDefine.baseUrl
			+ "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&menu=%s"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	// search
	private static String VIDEO_SEARCH_URL = GlobalDefine.baseUrl
			+ "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&query=%s"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	// channel video list
	private static String CHANNEL_VIDEO_URL = GlobalDefine.baseUrl + "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&menu=channel"
			+ "&channel_id=%s"
			+ "&session_uuid=%s"
			+ "&user_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	// picked video list
	private static String WATCH_LATER_URL = GlobalDefine.baseUrl + "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&menu=picks"
			+ "&user_uuid=%s"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	// liked video list
	private static String LIKE_URL = GlobalDefine.baseUrl + "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&menu=like"
			+ "&user_uuid=%s"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	/**
	 * Filled by requestCommentList with start, count, video uuid and session uuid; that method may
	 * append &maxage=0 after the last parameter.
	 */
	private static String COMMENT_LIST_URL = GlobalDefine.baseUrl + "/comment/commentList"
			+ "?start=%d"
			+ "&count=%d"
			+ "&video_uuid=%s"
			+ "&session_uuid=%s";

	/**
	 * Filled by requestUserVideoCount with the user uuid in the path and the session uuid as the
	 * only query parameter.
	 */
	private static String USER_COUNTS_URL = GlobalDefine.baseUrl + "/user/%s/counts?session_uuid=%s";

	/**
	 * Uses %s instead of %d: ChannelListTask passes its numbers already converted to strings,
	 * while the NOONSTAR branch of requestVideoListWithQuery passes ints, which %s formats through
	 * their string form, e.g. start 0, count 20, group 1 gives start=0&count=20&group_id=1.
	 */
	private static String CHANNEL_LIST_URL = GlobalDefine.baseUrl + "/channel/list"
			+ "?start=%s"
			+ "&count=%s"
			+ "&group_id=%s";

	/**
	 * Same query as CHANNEL_VIDEO_URL without the user_uuid parameter, so it takes one fewer
	 * format argument; the NOONSTAR_SUB branch fills it with start, count, channel id, session
	 * uuid, model and locale.
	 */
	private static String NOONSTAR_URL = GlobalDefine.baseUrl + "/v2/video/list"
			+ "?start=%d"
			+ "&count=%d"
			+ "&status=complete"
			+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
			+ "&menu=channel"
			+ "&channel_id=%s"
			+ "&session_uuid=%s"
			+ "&device_model=%s"
			+ "&accept_language=%s";

	/**
	 * getVerifyCode posts uuid and ip_addr here and reads verify_code from the JSON reply; that
	 * code is then sent along with pick, status, thumbnail and comment requests.
	 */
	private static String VERIFY_CODE_UPDATE_URL = GlobalDefine.baseUrl + "/verifyCode/update";

	// parameters
	private static String PARAM_UUID = "uuid";
	/**
	 * Together with PARAM_UUID these form keys are used only by getVerifyCode: uuid and ip_addr
	 * for the request, verify_code for the field read from the reply.
	 */
	private static String PARAM_IP_ADDR = "ip_addr";
	private static String PARAM_VERIFY_CODE = "verify_code";

	private static String ACTION_LOG_URL = GlobalDefine.clientId + "/log/actions";
	private static String DEVICE_LOG_URL = GlobalDefine.clientId + "/log/device";

	/**
	 * Target of AddViewCountTask, which addViewCount starts with the act and uuid it is given;
	 * unlike the other write URLs it is used without a login or IP address check.
	 */
	private static String ADD_COUNT_URL = GlobalDefine.baseUrl + "/video/addCount";
	/**
	 * Passed into VideoLikeTask by setVideoLike; the pick, comment, thumbnail, status and
	 * complaint tasks read their URL fields directly instead.
	 */
	private static String LIKE_UPDATE_URL = GlobalDefine.baseUrl + "/video/likeUpdate";
	/**
	 * VideoPickTask chooses between SET_PICK_URL and REMOVE_PICK_URL in its constructor from the
	 * pick flag; both receive the same verify_code, user_uuid and video_uuid form fields.
	 */
	private static String SET_PICK_URL = GlobalDefine.baseUrl + "/user/setPick";
	private static String REMOVE_PICK_URL = GlobalDefine.baseUrl + "/user/removePick";
	private static String ADD_COMMENT_URL = GlobalDefine.baseUrl + "/comment/addComment";
	private static String UPDATE_COMMENT_URL = GlobalDefine.baseUrl + "/comment/updateComment";
	private static String CHANGE_THUMBNAIL_URL = GlobalDefine.baseUrl + "/user/changeThumbnail";
	private static String CHANGE_STATUS_URL = GlobalDefine.baseUrl + "/video/changeStatus";

	/**
	 * UpdateVideoComplaintTask and UpdateCommentComplaintTask post a plus or minus mode to these
	 * two; the video one also maps server error codes onto ErrorCode constants.
	 */
	private static String VIDEO_COMPLAINT_URL = GlobalDefine.baseUrl + "/video/complaintUpdate";
	private static String COMMENT_COMPLAINT_URL = GlobalDefine.baseUrl + "/comment/complaintUpdate";
	/**
	 * Receives the device, media and screen report assembled by VideoFailureTask.
	 */
	private static String ADD_FAIL_DATA_URL = GlobalDefine.baseUrl + "/video/addFailData";

	/**
	 * VideoItemThumbnailTask joins this base with File.separator and the formatted thumbnail file
	 * name when it has no explicit thumbnail url.
	 */
	private static String THUMB_COUNT_BASE_URL = GlobalDefine.userAgent;

	// constants
	private static String THUMBNAIL_FILENAME_FORMAT = "thumbnail_%d_%03d.jpg";
	/**
	 * Projection for the MediaStore query in VideoInfoTask. videoItemFromCursor finds columns by
	 * name, so any column it reads must stay in this list, otherwise getColumnIndex returns -1 and
	 * the cursor getter fails.
	 */
	private static String[] VIDEO_COLUMNS = new String[] {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.RESOLUTION,
			MediaStore.Video.VideoColumns.WIDTH,
			MediaStore.Video.VideoColumns.HEIGHT
	};

	//=============================================================================
	// application-global functions
	//=============================================================================
	public static void initUrls() {
		// Rebuilds the templates from the current GlobalDefine values. Static initializers read
		// those values once when the class loads, so after baseUrl, clientId or userAgent change
		// this must run before the next request or requests keep going to the old host. Every
		// rebuilt template keeps the placeholder count and order of its initializer, because call
		// sites format them positionally.
		VIDEO_INFO_DETAIL_URL = GlobalDefine.baseUrl
				+ "/v2/video/%s?show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&session_uuid=%s&device_model=%s&accept_language=%s";

		VIDEO_LIST_MENU_URL = GlobalDefine.baseUrl + "/v2/video/list"
				+ "?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&menu=%s&session_uuid=%s&device_model=%s&accept_language=%s";

		VIDEO_SEARCH_URL = GlobalDefine.baseUrl + "/v2/video/list"
				+ "?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&query=%s&session_uuid=%s&device_model=%s&accept_language=%s";

		CHANNEL_VIDEO_URL = GlobalDefine.baseUrl + "/v2/video/list"
				+ "?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&menu=channel&channel_id=%s&session_uuid=%s&user_uuid=%s&device_model=%s&accept_language=%s";

		WATCH_LATER_URL = GlobalDefine.baseUrl + "/v2/video/list"
				+ "?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&menu=picks&user_uuid=%s&session_uuid=%s&device_model=%s&accept_language=%s";

		LIKE_URL = GlobalDefine.baseUrl + "/v2/video/list"
				+ "?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&menu=like&user_uuid=%s&session_uuid=%s&device_model=%s&accept_language=%s";

		COMMENT_LIST_URL = GlobalDefine.baseUrl
				+ "/comment/commentList?start=%d&count=%d&video_uuid=%s&session_uuid=%s";

		USER_COUNTS_URL = GlobalDefine.baseUrl + "/user/%s/counts?session_uuid=%s";

		CHANNEL_LIST_URL = GlobalDefine.baseUrl + "/channel/list?start=%s&count=%s&group_id=%s";

		NOONSTAR_URL = GlobalDefine.baseUrl
				+ "/v2/video/list?start=%d&count=%d&status=complete"
				+ "&show=thumbnail,streaming,format,rect,stab,timeline,info,preview,status,translation,down"
				+ "&menu=channel&channel_id=%s&session_uuid=%s&device_model=%s&accept_language=%s";

		ACTION_LOG_URL = GlobalDefine.clientId + "/log/actions";
		DEVICE_LOG_URL = GlobalDefine.clientId + "/log/device";
	 	VERIFY_CODE_UPDATE_URL = GlobalDefine.baseUrl + "/verifyCode/update";
	 	ADD_COUNT_URL = GlobalDefine.baseUrl + "/video/addCount";
		LIKE_UPDATE_URL = GlobalDefine.baseUrl + "/video/likeUpdate";
		SET_PICK_URL = GlobalDefine.baseUrl + "/user/setPick";
		REMOVE_PICK_URL = GlobalDefine.baseUrl + "/user/removePick";
		ADD_COMMENT_URL = GlobalDefine.baseUrl + "/comment/addComment";
		UPDATE_COMMENT_URL = GlobalDefine.baseUrl + "/comment/updateComment";
		CHANGE_THUMBNAIL_URL = GlobalDefine.baseUrl + "/user/changeThumbnail";
		CHANGE_STATUS_URL = GlobalDefine.baseUrl + "/video/changeStatus";
		VIDEO_COMPLAINT_URL = GlobalDefine.baseUrl + "/video/complaintUpdate";
		COMMENT_COMPLAINT_URL = GlobalDefine.baseUrl + "/comment/complaintUpdate";
		ADD_FAIL_DATA_URL = GlobalDefine.baseUrl + "/video/addFailData";

		THUMB_COUNT_BASE_URL = GlobalDefine.userAgent;
	}

	/**
	 * stream video list data query
	 * 
	 * @param context
	 * @param filter
	 * @param start
	 * @param count
	 * @param channelId
	 *            0 uses the stored channel id
	 * @param callback
	 */
	public static VideoInfoTask requestVideoList(Context context, GlobalDefine.FilterOptions filter, int start,
			int count, int channelId, VideoInfoLoadCallback callback, boolean bIgnoreDB,
			boolean mbParallel) {

		// Fills userUuid with the stored session uuid and replaces channelId 0 with the stored
		// channel id before delegating. The query is null, so the SEARCH branch of
		// requestVideoListWithQuery would hand null to URLEncoder.encode; searches go through
		// requestVideoListWithQuery directly.
		return requestVideoListWithQuery(context, filter, start, count,
										GlobalDefine.getStoredUuid(context),
										(channelId == 0 ? GlobalDefine.getChannelId(context) : channelId),
										null,
										callback,
										bIgnoreDB,
										mbParallel);
	}

	/**
	 * stream video list data query
	 * 
	 * @param context
	 * @param filter
	 * @param start
	 * @param count
	 * @param callback
	 */
	public static VideoInfoTask requestVideoListDefault(Context context, GlobalDefine.FilterOptions filter,
														int start,
														int count,
														VideoInfoLoadCallback callback,
														boolean mbIgnoreDB,
														boolean mbParallel) {

		// Passes channel id 0 and a null query; for NOONSTAR_SUB and UPLOADS,
		// requestVideoListWithQuery then substitutes the stored channel id because only positive
		// ids are used as given.
		return requestVideoListWithQuery(context, filter, start, count,
										GlobalDefine.getStoredUuid(context), 0, null, callback, mbIgnoreDB,mbParallel);
	}

	/**
	 * stream video list data query with query string
	 *
	 * @param context
	 * @param filter
	 * @param start
	 * @param count
	 * @param userUuid
	 * @param channelId
	 * @param query
	 * @param callback
	 */
	public static VideoInfoTask requestVideoListWithQuery(Context context,
														  GlobalDefine.FilterOptions filter,
														  int start,
														  int count,
														  String userUuid,
														  int channelId,
														  String query,
														  VideoInfoLoadCallback callback,
														  boolean bIgnoreDB,
														  boolean mbParallel) {
		// The device model is URL-encoded because model names can contain spaces and other
		// characters not allowed in a query, e.g. a space becomes a plus sign. UTF-8 is a charset
		// every Java platform must support, so the raw-model fallback is not expected to run.
		String encodeModelName = null;
		try {
			encodeModelName = URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			encodeModelName = Build.MODEL;
		}

		String locale = "";
		try {
			// Locale in the form Locale.toString produces, such as en_US; any failure while
			// reading it leaves an empty accept_language value instead of aborting the request.
			locale = context.getResources().getConfiguration().locale.toString();
		} catch (Exception e) { }

		String targetUrl = null;

		// Chooses the template from the main menu depth. Channel-based depths fall back to the
		// stored channel id when channelId is not positive, picks and likes fall back to the
		// stored uuid when userUuid is null or empty, and every template except the channel list
		// carries the stored uuid as session_uuid.
		switch (filter.mainDepth) {
			case NOONSTAR_SUB:
				// NOONSTAR
				targetUrl = String.format(NOONSTAR_URL, start, count, (channelId>0? channelId : GlobalDefine.getChannelId(context)), GlobalDefine.getStoredUuid(context), encodeModelName, locale);
				break;

			// Uploads of a channel send both the session uuid and the userUuid argument, here
			// without the empty-check fallback used for picks and likes, so a null userUuid is
			// formatted as the text null.
			case UPLOADS:
				// CHANNEL
				targetUrl = String.format(CHANNEL_VIDEO_URL, start, count, (channelId>0? channelId : GlobalDefine.getChannelId(context)), GlobalDefine.getStoredUuid(context), userUuid, encodeModelName, locale);
				break;

			// A non-empty userUuid selects whose picks are read; null or empty reads the list of
			// the stored uuid, while session_uuid is the stored uuid in both cases. The LIKE
			// branch below follows the same rule.
			case WATCHLATER:
				// WATCHLATER
				targetUrl = String.format(WATCH_LATER_URL, start, count, ((userUuid!=null && userUuid.length()>0)? userUuid : GlobalDefine.getStoredUuid(context)), GlobalDefine.getStoredUuid(context), encodeModelName, locale);
				break;

			case LIKE:
				// LIKE
				targetUrl = String.format(LIKE_URL, start, count, ((userUuid!=null && userUuid.length()>0)? userUuid : GlobalDefine.getStoredUuid(context)), GlobalDefine.getStoredUuid(context), encodeModelName, locale);
				break;

			// The channel list is requested here instead of videos, always with group id 1;
			// VideoInfoTask recognises NOONSTAR and parses the reply as a VideoListResponse.
			// Example: start 0, count 20 gives /channel/list?start=0&count=20&group_id=1 after the
			// base url.
			case NOONSTAR:
				targetUrl = String.format(CHANNEL_LIST_URL, start,  count, 1);
				break;

			// The search text is URL-encoded before formatting, e.g. vr video becomes vr+video, so
			// spaces and ampersands in it cannot break the query string.
			case SEARCH:
				try {
					targetUrl = String.format(VIDEO_SEARCH_URL, start,  count, URLEncoder.encode(query, "utf-8"), GlobalDefine.getStoredUuid(context), encodeModelName, locale);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					targetUrl = String.format(VIDEO_SEARCH_URL, start,  count, query, GlobalDefine.getStoredUuid(context), locale);
				}
				break;

			default:
				// Any other depth sends its enum constant name lower-cased as the menu value, e.g.
				// a constant FOO_BAR becomes menu=foo_bar, so renaming such a constant changes the
				// request.
				targetUrl = String.format(VIDEO_LIST_MENU_URL, start, count, filter.mainDepth.toString().toLowerCase(), GlobalDefine.getStoredUuid(context), encodeModelName, locale);
				break;
		}

		// bIgnoreDB true sends the url as built; false appends &maxage=0 as a final parameter.
		// requestCommentList and requestUserVideoCount apply the same rule to their own flag.
		String url = (bIgnoreDB) ? targetUrl : targetUrl + "&maxage=0";

		VideoInfoTask asyncTask = new VideoInfoTask(context, filter, url, start, count, callback);
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this load run beside other tasks; plain
		// execute uses AsyncTask's serial executor, so a slow list load there delays every other
		// task started with execute in the process, including the write actions below.
		if (mbParallel == true) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}

		// Returned so the caller can call stopTask on it; the callback fires later on the UI
		// thread.
		return (asyncTask);
	}

	/**
	 * stream video item data query with video_uuid
	 * 
	 * @param context
	 * @param uuid
	 * @param callback
	 */
	public static VideoInfoFetchTask requestVideoInfo(Context context, String uuid, VideoInfoCallback callback) {
		String encodeModelName = null;
		try {
			encodeModelName = URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			encodeModelName = Build.MODEL;
		}

		String locale = "";
		try {
			locale = context.getResources().getConfiguration().locale.toString();
		} catch (Exception e) { }

		// Uses the detail template with no maxage parameter; the task runs on the serial executor
		// and reports either one VideoItem or error 0.
		String targetUrl = String.format(VIDEO_INFO_DETAIL_URL, uuid, GlobalDefine.getStoredUuid(context), encodeModelName, locale);
		VideoInfoFetchTask asyncTask = new VideoInfoFetchTask(targetUrl, callback);
		asyncTask.execute();

		return (asyncTask);
	}

	/**
	 * request thumbnail count data
	 *
	 * @param context
	 * @param videoUuid
	 * @param skipTrial
	 */
	public static void requestThumbnailCount(Context context, String videoUuid, int skipTrial) {
		// ThumbnailCountTask fetches the video detail again and writes a changed skipTrial into
		// the DRM contents store; its outcome is only logged and the task is not returned, so it
		// cannot be stopped by the caller.
		ThumbnailCountTask taskThumbnailCount = new ThumbnailCountTask(context, videoUuid, skipTrial);
		taskThumbnailCount.execute();
	}

	/**
	 * load bitmap by url string (thumbnail bitmap or grid bitmap,...)
	 *
	 * @param url
	 * @param callback
	 * @return
	 */
	public static BitmapDownloadTask loadBitmap(String url, BitmapCallback callback) {
		// The url comes from the constructor; execute is called without parameters, so the task's
		// doInBackground ignores its varargs.
		BitmapDownloadTask taskBitmapDown = new BitmapDownloadTask(url, callback);
		taskBitmapDown.execute();

		return taskBitmapDown;
	}

	/**
	 * add count for target video
	 *
	 * @param act
	 * @param uuid
	 * @param callback
	 * @return
	 */
	public static AddViewCountTask addViewCount(String act, String uuid, VideoActionCallback callback) {
		// Only the act string and video uuid are posted; no stored user uuid, IP address or verify
		// code is needed for this call.
		AddViewCountTask addViewCountTask = new AddViewCountTask(ADD_COUNT_URL, act, uuid, callback);
		addViewCountTask.execute();
		return addViewCountTask;
	}

	// find the first non-loopback IPv4 address of the device
	private static String getLocalIpAddress() throws SocketException {
		// Walks the interfaces and their addresses in the order NetworkInterface returns them and
		// stops at the first IPv4 address that is not loopback, so with both Wi-Fi and mobile data
		// up the result depends on that order. With no such address, e.g. offline or IPv6 only, it
		// returns null and the write actions below give up before creating a task.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = (NetworkInterface) en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = (InetAddress) enumIpAddr
						.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& inetAddress instanceof Inet4Address) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		return null;
	}

	/**
	 * set video like or not
	 * 
	 * @param context
	 * @param videoUuid
	 * @param like
	 *            true if like, false if not like
	 * @param callback
	 * @return
	 */
	public static VideoLikeTask setVideoLike(Context context, final String videoUuid, final boolean like, VideoActionCallback callback) {
		// The logged-in user's uuid is read from private shared preferences with an empty default;
		// empty means logged out and the method returns null without calling the callback.
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		// Every failure path (logged out, no IPv4 address, SocketException) only logs and falls
		// through to return null, so callers must null-check the result and cannot rely on onError
		// for these cases. The same shape repeats in setVideoPick, addComment, updateComment,
		// changeVideoStatus, both complaint methods and updateUserThumbnail.
		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// The like flag becomes mode plus or minus inside VideoLikeTask; this call
					// needs no verify code, unlike setVideoPick.
					VideoLikeTask asyncTask = new VideoLikeTask(LIKE_UPDATE_URL, userUuid, videoUuid, ip_addr, like, callback);
					asyncTask.execute();
					return (asyncTask);

				} else {
					Log.e(LOG_TAG, "SetVideoLike - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: SetVideoLike - SocketException");
				e.printStackTrace();
			}

		} else {
			Log.e(LOG_TAG, "SetVideoLike, current state is logout");
		}
		
		return (null);
	}

	/**
	 * set video pick or not
	 * 
	 * @param context
	 * @param videoUuid
	 * @param pick
	 *            true if pick, false if not pick
	 * @param callback
	 */
	public static VideoPickTask setVideoPick(Context context, String videoUuid, boolean pick, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// VideoPickTask fetches a verify code from the server on its worker thread
					// before posting the pick, so one call makes two requests in sequence.
					VideoPickTask asyncTask = new VideoPickTask(userUuid, videoUuid, ip_addr, pick, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "SetVideoPick - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: SetVideoLike - SocketException");
				e.printStackTrace();
			}

		} else {
			Log.e(LOG_TAG, "SetVideoPick, current state is logout");
		}
		
		return (null);
	}

	/**
	 * query comment list
	 * 
	 * @param context
	 * @param videoUuid
	 * @param start
	 * @param count
	 * @param ignoreDB
	 * @param callback
	 */
	public static CommentInfoTask requestCommentList(Context context, String videoUuid, int start, int count, boolean ignoreDB, CommentInfoCallback callback) {
		// Example: start 0 and count 10 for video uuid V and session uuid S format
		// commentList?start=0&count=10&video_uuid=V&session_uuid=S.
		String targetUrl = String.format(COMMENT_LIST_URL, start, count, videoUuid, GlobalDefine.getStoredUuid(context));
		final String url = (ignoreDB) ? targetUrl : targetUrl + "&maxage=0";
		
		// stripQuery removes everything from the question mark on, so the session uuid in the
		// query is not written to the log.
		Log.i(LOG_TAG, "targetUrl : " + stripQuery(url));

		CommentInfoTask asyncTask = new CommentInfoTask(url, callback);
		asyncTask.execute();

		return (asyncTask);
	}

	/**
	 * add comment for target video
	 * 
	 * @param context
	 * @param videoUuid
	 * @param comment
	 * @param callback
	 */
	public static AddCommentTask addComment(Context context, final String videoUuid, final String comment, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// AddCommentTask obtains a verify code first and then posts the comment text
					// as given, together with the user and video uuids and the IP address.
					AddCommentTask asyncTask = new AddCommentTask(userUuid, videoUuid, ip_addr, comment, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "AddComment - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: AddComment - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "AddComment, current state is logout");
		}

		return (null);
	}

	/**
	 * update target comment or delete
	 * 
	 * @param context
	 * @param commentId
	 * @param actionMode
	 *            1 is delete comment, otherwise update comment
	 * @param comment
	 * @param callback
	 */
	public static UpdateCommentTask updateComment(Context context, final String commentId, final int actionMode,
			final String comment, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// The stored user uuid is passed as the task's sessionUuid; it is both the key
					// for getVerifyCode and the session_uuid form field. actionMode 1 deletes, any
					// other value updates.
					UpdateCommentTask asyncTask = new UpdateCommentTask(userUuid, commentId, ip_addr, actionMode, comment, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "UpdateComment - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateComment - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "UpdateComment, current state is logout");
		}
		
		return (null);
	}

	/**
	 * request count information for target user
	 * 
	 * @param context
	 * @param userUuid
	 * @param callback
	 * @param ignoreDB
	 * @return
	 */
	public static UserVideoCountTask requestUserVideoCount(Context context, String userUuid, UserVideoCountCallback callback, boolean ignoreDB) {
		String baseUrl = String.format(USER_COUNTS_URL, userUuid, GlobalDefine.getStoredUuid(context));
		String url = (ignoreDB) ? baseUrl : baseUrl + "&maxage=0";
		UserVideoCountTask asyncTask = new UserVideoCountTask(url, callback);
		asyncTask.execute();

		return asyncTask;
	}

	/**
	 * change status for target video
	 * 
	 * @param context
	 * @param videoUuid
	 * @param status
	 * @param callback
	 */
	public static ChangeVideoStatusTask changeVideoStatus(Context context, final String videoUuid, final String status,
			VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// The stored user uuid only gates the call; the task receives the video uuid,
					// requests its verify code with that uuid and the IP address, then posts uuid
					// and status.
					ChangeVideoStatusTask asyncTask = new ChangeVideoStatusTask(videoUuid, ip_addr, status, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "ChangeVideoStatus - Can't find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: ChangeVideoStatus - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "ChangeVideoStatus, current state is logout");
		}
		
		return (null);
	}

	/**
	 * request update video complaint
	 * 
	 * @param context
	 * @param videoUuid
	 * @param branch
	 * @param extraBranch
	 * @param mode
	 * @param callback
	 */
	public static UpdateVideoComplaintTask updateVideoComplaint(Context context, String videoUuid, String branch, String extraBranch,
			int mode, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// branch and extraBranch may be null; the task then leaves those form fields
					// out. mode 2 sends minus, anything else plus.
					UpdateVideoComplaintTask asyncTask = new UpdateVideoComplaintTask(userUuid, ip_addr, videoUuid, branch, extraBranch, mode, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "UpdateVideoComplaint - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateVideoComplaint - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "UpdateVideoComplaint, current state is logout");
		}

		return (null);
	}

	/**
	 * request update comment complaint
	 * 
	 * @param context
	 * @param commentId
	 * @param mode
	 * @param callback
	 */
	public static UpdateCommentComplaintTask updateCommentComplaint(Context context, String commentId, int mode, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// mode 2 sends minus and every other value plus, e.g. 0 and 1 both set the
					// complaint.
					UpdateCommentComplaintTask asyncTask = new UpdateCommentComplaintTask(userUuid, ip_addr, commentId, mode, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "UpdateCommentComplaint - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateCommentComplaint - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "UpdateCommentComplaint, current state is logout");
		}
		
		return (null);
	}

	/**
	 * change user profile photo
	 * 
	 * @param context
	 * @param mode
	 *            1 - delete / otherwise update
	 * @param filename
	 * @param width
	 * @param height
	 * @param callback
	 */
	public static UpdateUserThumbnailTask updateUserThumbnail(Context context, int mode, String filename, int width, int height, VideoActionCallback callback) {
		String userUuid = context.getSharedPreferences("ZEROPreference", 0).getString(GlobalDefine.uuidPrefKey, "");

		if (userUuid != null && !userUuid.equals("")) {
			try {
				String ip_addr = getLocalIpAddress();

				if (ip_addr != null) {
					// mode 1 deletes the profile photo and any other value updates it; a null
					// filename is sent as an empty string and width and height as decimal text.
					UpdateUserThumbnailTask asyncTask = new UpdateUserThumbnailTask(userUuid, ip_addr, mode, filename, width, height, callback);
					asyncTask.execute();

					return (asyncTask);
				} else {
					Log.e(LOG_TAG, "UpdateUserThumbnail - Can not find ip address.");
				}
			} catch (SocketException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateUserThumbnail - SocketException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "UpdateUserThumbnail, current state is logout");
		}

		return (null);
	}

	/**
	 * request channel list
	 *
	 * @param groupId
	 * @param start
	 * @param count
	 * @param callback
	 */
	public static ChannelListTask requestChannelList(int groupId, int start, int count, ChannelListCallback callback) {
		// Runs on the thread pool so a channel list can load while serial tasks are busy;
		// CHANNEL_LIST_URL is formatted inside the task, not here.
		ChannelListTask asyncTask = new ChannelListTask(groupId, start, count, callback);
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return (asyncTask);
	}

	//=============================================================================
	// video item converters
	//=============================================================================
	// build a video item from a MediaStore cursor row
	public static VideoItem videoItemFromCursor(Cursor cursor) {
		// Columns are looked up by name on each call, so the cursor must come from a query whose
		// projection includes them, as VIDEO_COLUMNS does.
		int idIndex = cursor.getColumnIndex("_id");
		cursor.getColumnIndex("_display_name");
		cursor.getColumnIndex("_size");
		int titleIndex = cursor.getColumnIndex("title");
		int dataIndex = cursor.getColumnIndex("_data");
		int durationIndex = cursor.getColumnIndex("duration");
		int dateAddedIndex = cursor.getColumnIndex("date_added");
		int resolutionIndex = cursor.getColumnIndex("resolution");
		int widthIndex = cursor.getColumnIndex("width");
		int heightIndex = cursor.getColumnIndex("height");

		String fileName = cursor.getString(dataIndex);
		Log.e(LOG_TAG, "FILENAME: " + fileName);

		// MediaStore date_added is in seconds and Date expects milliseconds, e.g. 1500000000
		// becomes 1500000000000; regDate is then Date.toString in the device's default time zone.
		long dateAdded = cursor.getLong(dateAddedIndex) * 1000L;
		Date date = new Date(dateAdded);
		Log.e(LOG_TAG, "DATE_ADDED: " + date);

		VideoItem videoItem = new VideoItem();
		videoItem.source = VideoSource.LOCAL;
		videoItem.uuid = null;
		// The MediaStore row id plus 1073741823 is used as videoId, e.g. _id 5 gives 1073741828.
		// Ids above 1073741824 overflow int and come out negative.
		videoItem.videoId = cursor.getInt(idIndex) + 1073741823;
		videoItem.channelId = 0;
		// Title is the last path segment of _data, e.g. /sdcard/Movies/trip.mp4 gives trip.mp4;
		// only a null _data falls back to the title column.
		videoItem.title = (cursor.getString(dataIndex) != null)
				? cursor.getString(dataIndex).substring(cursor.getString(dataIndex).lastIndexOf("/") + 1)
				: cursor.getString(titleIndex);
		videoItem.description = null;
		videoItem.regDate = date.toString();
		videoItem.meshObj01 = null;
		videoItem.meshObj02 = null;
		// MediaStore duration is in milliseconds; integer division truncates to whole seconds,
		// e.g. 90500 gives 90.
		videoItem.duration = cursor.getInt(durationIndex) / 1000;
		videoItem.dar = null;
		videoItem.darWidth = 0.0F;
		videoItem.darHeight = 0.0F;
		videoItem.thumbnailUrl = null;
		videoItem.streamUrl = null;
		videoItem.videoUrl = cursor.getString(dataIndex);
		videoItem.originType = null;
		videoItem.dashUrl = null;
		videoItem.downloadUrl = null;

		// Width and height columns are used only when both are non-zero; otherwise the resolution
		// text such as 1920x1080 is split on x. A part that does not parse throws
		// NumberFormatException, which VideoInfoTask turns into LOCAL_FILE_ERROR; a string without
		// x leaves both at 0.
		if (cursor.getInt(widthIndex) != 0 && cursor.getInt(heightIndex) != 0) {
			videoItem.resolutionWidth = cursor.getInt(widthIndex);
			videoItem.resolutionHeight = cursor.getInt(heightIndex);
		} else {
			String resolution = cursor.getString(resolutionIndex);
			if (resolution != null) {
				String[] resolutionList = resolution.split("x");
				if (resolutionList != null && resolutionList.length > 1) {
					videoItem.resolutionWidth = Integer.valueOf(resolutionList[0]);
					videoItem.resolutionHeight = Integer.valueOf(resolutionList[1]);
				}
			}
		}

		// Local items carry zero track counts and no mesh or subtitle data.
		videoItem.trackInfo.videoCount = 0;
		videoItem.trackInfo.audioCount = 0;
		videoItem.trackInfo.subtitleCount = 0;
		videoItem.trackInfo.dataCount = 0;
		videoItem.trackInfo.languages = null;

		videoItem.skipTrial = 0;
		videoItem.specialType = 0;
		videoItem.meshInfo = null;
		videoItem.subtitles = null;

		return videoItem;
	}

	// build a video item from downloaded DRM contents
	public static VideoItem videoItemFromDrm(DrmContentsProvider.DrmContentsItem drmContents) {
		// Copies the stored DRM record field by field; source is LOCAL even though uuid and
		// channel id came from the server, and streamUrl is null.
		VideoItem videoItem = new VideoItem();
		videoItem.source = VideoSource.LOCAL;
		videoItem.uuid = drmContents.uuid;
		videoItem.videoId = drmContents.videoId;
		videoItem.channelId = drmContents.channelId;
		videoItem.title = drmContents.title;
		videoItem.description = drmContents.description;
		videoItem.regDate = drmContents.regDate;
		videoItem.meshObj01 = drmContents.meshObj01;
		videoItem.meshObj02 = drmContents.meshObj02;
		videoItem.duration = drmContents.duration;
		videoItem.dar = drmContents.dar;
		// dar is two numbers joined by a colon, e.g. 16:9 gives darWidth 16.0 and darHeight 9.0. A
		// null dar or one with fewer than two parts leaves both at 0; non-numeric parts throw
		// NumberFormatException.
		if (drmContents.dar != null) {
			String[] darList = drmContents.dar.split("[:]");
			if (darList.length >= 2) {
				videoItem.darWidth = Float.valueOf(darList[0]);
				videoItem.darHeight = Float.valueOf(darList[1]);
			}
		}
		videoItem.thumbnailUrl = drmContents.thumbnailUrl;
		videoItem.streamUrl = null;
		videoItem.videoUrl = drmContents.videoUrl;
		videoItem.originType = drmContents.originType;
		videoItem.resolutionWidth = drmContents.resolutionWidth;
		videoItem.resolutionHeight = drmContents.resolutionHeight;
		videoItem.headerSize = drmContents.headerSize;

		videoItem.trackInfo.videoCount = 0;
		videoItem.trackInfo.audioCount = 0;
		videoItem.trackInfo.subtitleCount = 0;
		videoItem.trackInfo.dataCount = 0;
		videoItem.trackInfo.languages = null;

		videoItem.skipTrial = drmContents.skipTrial;
		videoItem.specialType = drmContents.specialType;
		// The stored special data is reused as meshInfo as it is; no parsing happens here, unlike
		// videoItemFromVideoList.
		videoItem.meshInfo = drmContents.special;

		return videoItem;
	}

	// build a video item from server video data
	public static VideoItem videoItemFromVideoList(VideoData data) {
		// Maps a server VideoData onto a STREAM item; streamInfo holds the video user's uuid,
		// nickname and thumbnail, and thumbnails is rebuilt from the timeline count, interval and
		// url list.
		VideoItem videoItem = new VideoItem();
		videoItem.source = VideoSource.STREAM;
		videoItem.uuid = data.getUuid();
		videoItem.videoId = data.getVideoId();
		videoItem.channelId = data.getChannelId();
		videoItem.title = data.getTitle();
		videoItem.description = data.getDescription();
		videoItem.categoryId = data.getCategoryId();
		videoItem.regDate = data.getRegDate();
		videoItem.downloadedDate = data.getUserNickname();
		// Empty mesh strings become null so later code can test for a mesh with a single null
		// check.
		videoItem.meshObj01 = (data.getMeshObj01() != null && data.getMeshObj01().length() != 0) ? data.getMeshObj01() : null;
		videoItem.meshObj02 = (data.getMeshObj02() != null && data.getMeshObj02().length() != 0) ? data.getMeshObj02() : null;
		videoItem.duration = data.getDuration();
		videoItem.dar = data.getDar();

		// Unlike videoItemFromDrm there is no null check, so a null dar throws here; e.g. 4:3
		// gives 4.0 and 3.0, and a value without a colon leaves both at 0.
		String[] darList = data.getDar().split("[:]");
		if (darList.length >= 2) {
			videoItem.darWidth = Float.valueOf(darList[0]);
			videoItem.darHeight = Float.valueOf(darList[1]);
		}

		videoItem.viewCount = data.getCntView();
		videoItem.likeCount = data.getCntLike();
		videoItem.commentCount = data.getCntComment();
		videoItem.liked = data.getMyLike();
		videoItem.isPick = data.getMyPick();
		videoItem.complained = data.getMyComplaint();
		videoItem.translatedTitle = data.getTranslationTitle();
		videoItem.translatedDescription = data.getTranslationDescription();

		videoItem.streamInfo.uuid = data.getUserUuid();
		videoItem.streamInfo.nickname = data.getUserNickname();
		videoItem.streamInfo.thumbnailUrl = data.getUserThumbnailUrl();

		videoItem.thumbnailUrl = data.getThumbnailUrl();
		videoItem.streamUrl = data.getVideoStreamingUrl();
		videoItem.previewUrl = data.getPreviewStreamingUrl();
		videoItem.originType = data.getOriginType();
		videoItem.projectionType = data.getCameraType();
		videoItem.stereoType = data.getVideoFormat();
		videoItem.dashUrl = data.getVideoDash();
		videoItem.downloadUrl = data.getDownloadUrl();

		videoItem.resolutionWidth = data.getResolutionWidth();
		videoItem.resolutionHeight = data.getResolutionHeight();

		videoItem.thumbnails = new VideoTimeline();
		videoItem.thumbnails.count = data.getThumbnailSetCount();
		videoItem.thumbnails.interval = data.getThumbnailInterval();
		videoItem.thumbnails.urls = data.getThumbnailSetUrls();

		videoItem.skipTrial = data.getSkipTrial();
		videoItem.specialType = data.getSpecialFlag();

		// mesh data is only read for special type 1
		if (data.getSpecialFlag() == 1 && data.hasSpecial()) {
			// When the special object is absent or the flag is not 1, meshInfo stays null from the
			// constructor.
			videoItem.meshInfo = new MeshInfo();
			videoItem.meshInfo.meshObj01 = data.getSpecialMeshObj01();
			videoItem.meshInfo.meshObj02 = data.getSpecialMeshObj02();

			// Background sets get one entry per index with left and right images and a grid. Each
			// grid value is two numbers separated by one space, e.g. scale 1.5 0.75 gives {1.5,
			// 0.75}; a value with fewer than two tokens throws ArrayIndexOutOfBoundsException.
			int entryCount = data.getBgSetCount();
			videoItem.meshInfo.bgSets = new MeshInfo.MeshEntry[entryCount];
			for (int i = 0; i < entryCount; i++) {
				videoItem.meshInfo.bgSets[i] = new MeshInfo.MeshEntry();
				videoItem.meshInfo.bgSets[i].bgLeft = data.getBgLeft(i);
				videoItem.meshInfo.bgSets[i].bgRight = data.getBgRight(i);
				videoItem.meshInfo.bgSets[i].params = new MeshInfo.MeshGrid();

				String[] scale = data.getBgScale(i).split("[ ]");
				videoItem.meshInfo.bgSets[i].params.scale = new double[2];
				videoItem.meshInfo.bgSets[i].params.scale[0] = Double.valueOf(scale[0]);
				videoItem.meshInfo.bgSets[i].params.scale[1] = Double.valueOf(scale[1]);

				String[] pivot = data.getBgPivot(i).split("[ ]");
				videoItem.meshInfo.bgSets[i].params.pivot = new double[2];
				videoItem.meshInfo.bgSets[i].params.pivot[0] = Double.valueOf(pivot[0]);
				videoItem.meshInfo.bgSets[i].params.pivot[1] = Double.valueOf(pivot[1]);

				String[] translation = data.getBgTranslation(i).split("[ ]");
				videoItem.meshInfo.bgSets[i].params.translation = new double[2];
				videoItem.meshInfo.bgSets[i].params.translation[0] = Double.valueOf(translation[0]);
				videoItem.meshInfo.bgSets[i].params.translation[1] = Double.valueOf(translation[1]);
			}

			// Foreground sets use the same two-number format as the background grids but carry no
			// images.
			int faceCount = data.getFgSetCount();
			videoItem.meshInfo.fgSets = new MeshInfo.MeshFace[faceCount];
			for (int i = 0; i < faceCount; i++) {
				videoItem.meshInfo.fgSets[i] = new MeshInfo.MeshFace();
				videoItem.meshInfo.fgSets[i].params = new MeshInfo.MeshGrid();

				String[] scale = data.getFgScale(i).split("[ ]");
				videoItem.meshInfo.fgSets[i].params.scale = new double[2];
				videoItem.meshInfo.fgSets[i].params.scale[0] = Double.valueOf(scale[0]);
				videoItem.meshInfo.fgSets[i].params.scale[1] = Double.valueOf(scale[1]);

				String[] pivot = data.getFgPivot(i).split("[ ]");
				videoItem.meshInfo.fgSets[i].params.pivot = new double[2];
				videoItem.meshInfo.fgSets[i].params.pivot[0] = Double.valueOf(pivot[0]);
				videoItem.meshInfo.fgSets[i].params.pivot[1] = Double.valueOf(pivot[1]);

				String[] translation = data.getFgTranslation(i).split("[ ]");
				videoItem.meshInfo.fgSets[i].params.translation = new double[2];
				videoItem.meshInfo.fgSets[i].params.translation[0] = Double.valueOf(translation[0]);
				videoItem.meshInfo.fgSets[i].params.translation[1] = Double.valueOf(translation[1]);
			}

			// Read only inside this branch; other videos have no meshInfo at all.
			videoItem.meshInfo.frontOrientation = data.getFrontOrientation();
		}

		// Subtitles are always created for server items, so callers can read first, depth and
		// height without a null check, unlike local items where subtitles is null.
		videoItem.subtitles = new VideoSubtitles();
		videoItem.subtitles.first = data.getSubtitleUrl();
		videoItem.subtitles.depth = Float.valueOf(data.getSubtitleDepth());
		videoItem.subtitles.height = Float.valueOf(data.getSubtitleHeight());

		// language holds the translation locale that belongs with translatedTitle and
		// translatedDescription.
		videoItem.language = data.getTranslationLocale();

		return videoItem;
	}

	// build a video item from channel data
	public static VideoItem videoItemFromChannel(ChannelData chData) {
		// Channels travel in the same VideoItem arrays as videos (see the NOONSTAR branch of
		// VideoInfoTask), so the channel id fills both videoId and channelId; uuid stays the empty
		// default and source is STREAM.
		VideoItem videoItem = new VideoItem();
		videoItem.source = VideoSource.STREAM;
		videoItem.videoId = chData.channelId;
		videoItem.channelId = chData.channelId;
		videoItem.title = chData.title;
		videoItem.description = chData.description;
		videoItem.cntVideo = chData.cntVideo;
		videoItem.thumbnailUrl = chData.thumbnailUrl;
		videoItem.thumbnailWidth = chData.thumbnailWidth;
		videoItem.thumbnailHeight = chData.thumbnailHeight;

		// The owner block is optional in the JSON, so user may be null and streamInfo then keeps
		// its empty defaults.
		if (chData.user != null) {
			videoItem.streamInfo.uuid = chData.user.uuid;
			videoItem.streamInfo.nickname = chData.user.nickname;
			videoItem.streamInfo.thumbnailUrl = chData.user.thumbnailUrl;
			videoItem.streamInfo.thumbnailWidth = chData.user.thumbnailWidth;
			videoItem.streamInfo.thumbnailHeight = chData.user.thumbnailHeight;
		}

		return videoItem;
	}

	// ===========================================================================
	// custom callbacks
	// ===========================================================================
	public interface VideoInfoLoadCallback {
		/**
		 * Called on the UI thread from VideoInfoTask.onPostExecute; items may hold null entries
		 * past the loaded page or be null, see VideoListData.
		 */
		void onVideoInfoLoaded(VideoListData listData);

		void onError(ErrorCode errCode);
	}

	public interface VideoInfoCallback {
		void onVideoInfo(VideoItem videoItem);

		/**
		 * VideoInfoFetchTask always passes 0 here, whatever went wrong.
		 */
		void onError(int errCode);
	}

	public interface ThumbnailCallback {
		void onThumbnailError(int errCode);

		/**
		 * trial is the skipTrial given to VideoItemThumbnailTask and thumbNailUrl its explicit
		 * url, which is null when the base url was used.
		 */
		void onThumbnailLoaded(int videoId, int trial, String thumbNailUrl, Bitmap bitmapThumb);
	}

	public interface BitmapCallback {
		void onBitmapError(int errCode);

		/**
		 * url is the one the bitmap was requested with, so callers can match results to requests;
		 * errors always carry 0.
		 */
		void onBitmapLoaded(String url, Bitmap bitmap);
	}

	public interface MeshCallback {
		/**
		 * meshUrl is MeshDataTask's path array; meshData entries stay null for paths skipped or
		 * not reached.
		 */
		void onMeshesLoaded(String[] meshUrl, MeshData[] meshData);

		void onError(int errCode);
	}

	public interface CommentInfoCallback {
		void onCommentInfo(CommentListData commentData);

		void onError(ErrorCode errCode);
	}

	public interface VideoActionCallback {
		void onSuccess();

		/**
		 * Shared by the write actions; ErrorCode carries the mapped failure, UNKNOWN when no
		 * specific one was set.
		 */
		void onError(ErrorCode errCode);
	}

	public interface UserVideoCountCallback {
		void onUserVideoCount(UserVideoCount videoCount);

		void onError(ErrorCode errCode);
	}

	public interface ChannelListCallback {
		/**
		 * Receives the parsed channel page, or on failure the ErrorCode set in ChannelListTask.
		 */
		void onChannelList(VideoListResponse response);

		void onError(ErrorCode errCode);
	}

	// ===========================================================================
	// custom enums & primitive classes
	// ===========================================================================
	// video source (local storage, streaming)
	public enum VideoSource {
		/**
		 * The converters here set only LOCAL and STREAM; the VideoItem constructor default is
		 * STREAM.
		 */
		LOCAL, STREAM, REMOTE_VR, WEB_LINK
	}
	
	// error codes for API calls
	public enum ErrorCode {
		UNKNOWN,
		LOCAL_FILE_ERROR,
		NETWORK_CONNECT_ERROR,
		NETWORK_DATA_ERROR,
		
		/**
		 * These three names are compared with the server's code strings by
		 * UpdateVideoComplaintTask through name(), so renaming them changes which replies map to
		 * them.
		 */
		ER_BAD_BLANK_ERROR,
		ER_BAD_MODE_VALUE_ERROR,
		ER_DUP_ENTRY,
	}

	// class only for video list data
	public static class VideoListData {
		public int start = 0;
		public int count = 0;
		public int total = 0;

		/**
		 * The network branch of VideoInfoTask sizes this to total, not to the page: with total 57
		 * and a page of 20, items has 57 slots and only indexes 0 to 19 are filled, the rest null.
		 * Cancellation also leaves trailing nulls, and some success paths leave items null.
		 */
		public VideoItem[] items;
	}

	// stream info
	public static class VideoStreamInfo {
		public String uuid;
		public String nickname;
		public String thumbnailUrl;
		public int thumbnailWidth;
		public int thumbnailHeight;
	}

	// track info
	public static class VideoTrackInfo {
		public int videoCount;
		public int audioCount;
		public int subtitleCount;
		public int dataCount;

		public String[] languages;
	}

	// sub title info
	public static class VideoSubtitles {
		/**
		 * Only first, depth and height are assigned by videoItemFromVideoList; second and third
		 * stay null there.
		 */
		public String first;
		public String second;
		public String third;

		public float depth;
		public float height;
	}

	// view offset of a video
	public static class VideoOffsetInfo {
		public double value;
	}

	// seek preview sheets (server "timeline" object)
	public static class VideoTimeline {
		/**
		 * Copied from the server timeline: the number of sheets, the interval and one url per
		 * sheet.
		 */
		public int count;
		public int interval;
		public String[] urls;
	}

	// mesh info of a special video (server "special" object, SpecialVideoInfo rows)
	public static class MeshInfo {
		public String meshObj01;
		public String meshObj02;

		public MeshEntry[] bgSets;
		public MeshFace[] fgSets;

		public double frontOrientation;

		public static class MeshGrid {
			/**
			 * Each array holds exactly two values, filled from a space-separated pair by
			 * videoItemFromVideoList.
			 */
			public double[] scale;
			public double[] pivot;
			public double[] translation;
		}

		public static class MeshEntry {
			public String bgLeft;
			public String bgRight;
			public MeshGrid params;
		}

		public static class MeshFace {
			public MeshGrid params;
		}
	}

	// channel data of the channel list response
	public static class ChannelData {
		private final String channelIdKey = "channel_id";
		private final String titleKey = "title";
		private final String descriptionKey = "description";
		private final String cntVideoKey = "cnt_video";

		public int channelId;
		public String title;
		public String description;
		public int cntVideo;
		public String thumbnailUrl;
		public int thumbnailWidth;
		public int thumbnailHeight;
		public ChannelUser user;

		/**
		 * getInt and getString throw JSONException for any missing key, so every field except user
		 * is required; user is parsed only when present.
		 */
		public ChannelData(JSONObject jsonObject) throws JSONException {
			this.channelId = jsonObject.getInt(channelIdKey);
			this.title = jsonObject.getString(titleKey);
			this.description = jsonObject.getString(descriptionKey);
			this.cntVideo = jsonObject.getInt(cntVideoKey);
			this.thumbnailUrl = jsonObject.getString("thumbnail_url");
			this.thumbnailWidth = jsonObject.getInt("thumbnail_width");
			this.thumbnailHeight = jsonObject.getInt("thumbnail_height");
			if (jsonObject.has("user")) {
				this.user = new ChannelUser(jsonObject.getJSONObject("user"));
			}
		}

		// owner of the channel
		public static class ChannelUser {
			private final String uuidKey = "uuid";
			private final String nicknameKey = "nickname";

			public String uuid;
			public String nickname;
			public String thumbnailUrl;
			public int thumbnailWidth;
			public int thumbnailHeight;

			/**
			 * All five keys are required; a missing one throws JSONException and fails the whole
			 * channel list.
			 */
			public ChannelUser(JSONObject jsonObject) throws JSONException {
				this.uuid = jsonObject.getString(uuidKey);
				this.nickname = jsonObject.getString(nicknameKey);
				this.thumbnailUrl = jsonObject.getString("thumbnail_url");
				this.thumbnailWidth = jsonObject.getInt("thumbnail_width");
				this.thumbnailHeight = jsonObject.getInt("thumbnail_height");
			}
		}
	}

	// channel list response
	public static class VideoListResponse {
		private final String infoKey = "info";
		private final String startKey = "start";
		private final String countKey = "count";
		private final String blankKey = "";
		private final String resultsKey = "results";

		public int start;
		public int count;
		public int total;
		public ChannelData[] results;

		/**
		 * Parses a full channel list reply. Both info and results must be present and non-null or
		 * a JSONException is thrown, which ChannelListTask reports as NETWORK_CONNECT_ERROR.
		 */
		public VideoListResponse(String response) throws JSONException {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.has(infoKey) || jsonObject.isNull(infoKey)) {
				throw new JSONException("ERROR :: response data is wrong.");
			}

			JSONObject info = jsonObject.getJSONObject(infoKey);
			this.start = info.getInt(startKey);
			this.count = info.getInt(countKey);
			this.total = info.getInt("total");

			if (!jsonObject.has(resultsKey) || jsonObject.isNull(resultsKey)) {
				throw new JSONException("ERROR :: response data is wrong.");
			}

			JSONArray jsonArray = jsonObject.getJSONArray(resultsKey);
			int length = jsonArray.length();
			// An empty results array leaves results null rather than a zero-length array, so
			// readers must check it before using length.
			if (jsonArray != null && length > 0) {
				this.results = new ChannelData[length];
				for (int i = 0; i < this.results.length; i++) {
					this.results[i] = new ChannelData(jsonArray.getJSONObject(i));
				}
			}
		}
	}

	// class only for video info list
	public static class VideoItem {
		/**
		 * streamInfo and trackInfo are allocated by the constructor so converters can assign their
		 * fields directly.
		 */
		public VideoStreamInfo streamInfo;
		public VideoTrackInfo trackInfo;

		public VideoSource source;

		public String uuid;
		public int videoId;
		public int channelId;

		public int thumbnailWidth;
		public int thumbnailHeight;

		public String title;
		public String description;
		public String categoryId;
		public String regDate;
		public String downloadedDate;

		public int userId;
		public int cntVideo;

		public String meshObj01;
		public String meshObj02;

		public int duration;

		public String dar;
		public float darWidth;
		public float darHeight;

		public String streamUrl;
		public String previewUrl;
		public int streamWidth;
		public int streamHeight;
		public int streamBitrate;
		public int streamFileSize;
		public int streamDuration;
		public String thumbnailUrl;
		public String shareUrl;

		public String videoUrl;
		public String originType;
		public String projectionType;
		public String stereoType;
		public String dashUrl;
		public String downloadUrl;

		public int viewCount;
		public int likeCount;
		public int commentCount;
		public int liked;
		public int isPick;
		public int complained;
		public String translatedTitle;
		public String translatedDescription;
		public VideoTimeline thumbnails;

		public int resolutionWidth;
		public int resolutionHeight;

		public String language;
		public String headerSize;

		public int skipTrial;
		public int specialType;
		public MeshInfo meshInfo;

		public VideoSubtitles subtitles;
		
		public String mimeType;
		
		public float sensorX;
		public float sensorY;

		public int rotation;
		public int offsetFlag;
		public VideoOffsetInfo offsetInfo;

		/**
		 * Gives text fields empty strings and numbers zero so list code can read most fields
		 * without null checks; meshInfo, subtitles, thumbnails, previewUrl, projectionType,
		 * stereoType, the translated texts and offsetInfo still start null.
		 */
		public VideoItem() {
			streamInfo = new VideoStreamInfo();
			trackInfo = new VideoTrackInfo();

			source = VideoSource.STREAM;

			uuid = "";
			videoId = 0;
			channelId = 0;

			title = "";
			description = "";
			categoryId = "";
			regDate = "";
			downloadedDate = "";

			userId = 0;
			cntVideo = 0;

			meshObj01 = "";
			meshObj02 = "";

			duration = 0;

			dar = "";
			darWidth = 0;
			darHeight = 0;

			streamWidth = 0;
			streamHeight = 0;
			streamBitrate = 0;
			streamFileSize = 0;
			streamDuration = 0;

			streamInfo.uuid = "";
			streamInfo.nickname = "";
			streamInfo.thumbnailUrl = "";

			thumbnailUrl = "";
			shareUrl = "";
			streamUrl = "";

			videoUrl = "";
			originType = "";
			dashUrl = "";
			downloadUrl = "";

			resolutionWidth = 0;
			resolutionHeight = 0;

			language = "";
			headerSize = "";

			trackInfo.videoCount = 0;
			trackInfo.audioCount = 0;
			trackInfo.subtitleCount = 0;
			trackInfo.dataCount = 0;
			trackInfo.languages = null;

			skipTrial = 0;
			specialType = 0;

			meshInfo = null;
			subtitles = null;
			
			mimeType = "";
			
			sensorX = 0;
			sensorY = 0;
		}
	}

	// class for user video item count
	public static class UserVideoCount {
		public int videoCount;
		public int pickCount;
		public int likeCount;
	}

	//=============================================================================
	// custom tasks
	//=============================================================================
	// AsyncTask for querying stream video list data
	public static class VideoInfoTask extends AsyncTask<Void, Void, Boolean> {
		Context context = null;
		String url = "";

		int start = 0;
		int count = 0;

		/**
		 * Kept in a field so stopTask, running on another thread, can cancel the blocking request.
		 */
		HttpRequester client = null;

		GlobalDefine.FilterOptions filter;

		/**
		 * Nulled by stopTask; onPostExecute checks it, so a stopped task delivers nothing.
		 */
		private VideoInfoLoadCallback callback = null;
		/**
		 * Written on the worker thread in doInBackground and handed to the callback on the UI
		 * thread afterwards; AsyncTask orders these steps, so no locking is used.
		 */
		VideoListData listData = new VideoListData();

		/**
		 * Stays UNKNOWN unless a failure branch sets a more specific code.
		 */
		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		// constructor
		public VideoInfoTask(Context context, GlobalDefine.FilterOptions filter, String url, int start, int count,
							 VideoInfoLoadCallback callback) {
			this.context = context;
			this.filter = filter;

			this.url = url;

			this.start = start;
			this.count = count;

			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.e(LOG_TAG, "[c] VideoInfoTask - doInBackground()+");

			boolean success = false;

			// local sources are read without network calls
			if (filter.sourceType == GlobalDefine.SourceType.LOCAL) {
				// Downloaded DRM contents come from DrmContentsProvider, every other local scope
				// from MediaStore. Neither branch pages, so the requested count is ignored and
				// start only lands in listData.start.
				if (filter.contentScope == GlobalDefine.ContentScope.DOWNLOAD) {

					// get entire uuid list
					DrmContentsProvider provider = DrmContentsProvider.getInstance(this.context);
					// The uuid list is already sorted by the stored local sort key and direction,
					// so items keep that order.
					ArrayList<String> uuidList = provider.getSortedUuidList(GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());
					Log.e(LOG_TAG, "[c] Video Count :" + uuidList.size());

					this.listData.start = this.start;
					this.listData.count = uuidList.size();
					this.listData.total = uuidList.size();

					this.listData.items = new VideoItem[this.listData.total];

					// Each uuid is looked up again for its full record. This loop does not check
					// isCancelled, so a stop takes effect only after all records are converted.
					for (int i = 0; i < uuidList.size(); i++) {
						// get contents info by uuid
						VideoItem videoItem = videoItemFromDrm(provider.getContents(uuidList.get(i)));

						this.listData.items[i] = videoItem;
					}

					success = true;
				} else {
					// MediaStore
					Cursor cursor = null;
					try {
						// Queries external-storage videos with VIDEO_COLUMNS and the stored sort
						// order; there is no selection, so every indexed video is listed.
						cursor = this.context.getContentResolver().query(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								VIDEO_COLUMNS,
								null,
								null,
								GlobalDefine.getLocalSortOption());

						// A null cursor skips setup, leaving counts 0 and items null, yet the task
						// still reports success below.
						if (cursor != null) {
							Log.e(LOG_TAG, "[c] Video Count :" + cursor.getCount());

							this.listData.start = this.start;
							this.listData.count = cursor.getCount();
							this.listData.total = cursor.getCount();

							this.listData.items = new VideoItem[this.listData.total];
						}

						int dbIndex = 0;
						if (cursor != null && cursor.moveToFirst()) {
							do {
								// Stopping early still returns success, but AsyncTask calls
								// onCancelled instead of onPostExecute for a cancelled task, so
								// the partial list is not delivered.
								if (this.isCancelled() == true) {
									Log.e(LOG_TAG, "[c] isCancelled() return!");
									break;
								}

								// add to video items
								VideoItem videoItem = videoItemFromCursor(cursor);

								this.listData.items[dbIndex++] = videoItem;

							} while (cursor.moveToNext());
						}

						success = true;
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
						// Any failure, including a bad resolution string from videoItemFromCursor,
						// becomes LOCAL_FILE_ERROR; the finally block closes the cursor either
						// way.
						this.errorCode = ErrorCode.LOCAL_FILE_ERROR;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			} else {
				// stripQuery keeps the uuids in the query out of the log.
				Log.i(LOG_TAG, "[c] url:" + stripQuery(url));

				try {
					this.client = new HttpRequester();

					String result = client.request(this.url, "GET", null);
					// A null body skips parsing and, per the else branch, still counts as success
					// with counts 0 and items null.
					if (result != null) {
						try {
							// NOONSTAR replies are channel lists, converted with
							// videoItemFromChannel; every other depth is a video list parsed by
							// ThumbnailInfoData.
							if (filter.mainDepth == GlobalDefine.MainDepth.NOONSTAR) {
								VideoListResponse videoData = new VideoListResponse(result);

								this.listData.start = videoData.start;
								this.listData.count = videoData.count;
								this.listData.total = videoData.total;

								// results is null when the reply has an empty array (see
								// VideoListResponse); reading length then throws, and the outer
								// catch reports NETWORK_CONNECT_ERROR.
								int length = videoData.results.length;

								// Sized by total, so with start 20, total 57 and 20 results the
								// array has 57 slots and only 0 to 19 are set; see VideoListData.
								this.listData.items = new VideoItem[this.listData.total];

								for (int i = 0; i < length; i++) {
									if (this.isCancelled() == true) {
										Log.e(LOG_TAG, "[c] isCancelled break;");
										break;
									}

									ChannelData chData = videoData.results[i];
									this.listData.items[i] = videoItemFromChannel(chData);
								}
							}
							else {
								JSONObject jsonObj = new JSONObject(result);
								ThumbnailInfoData videoData = new ThumbnailInfoData(jsonObj);

								this.listData.start = videoData.getStart();
								this.listData.count = videoData.getCount();
								this.listData.total = videoData.getTotal();
								Log.e(LOG_TAG, "[c] thumbnailInfoData.getResults().length:" + videoData.getItems().length);

								int length = videoData.getItems().length;

								this.listData.items = new VideoItem[this.listData.total];

								for (int i = 0; i < length; i++) {
									if (this.isCancelled() == true) {
										Log.e(LOG_TAG, "[c] isCancelled break;");
										break;
									}

									// Converter exceptions such as NumberFormatException are not
									// JSONException and fall to the outer catch as
									// NETWORK_CONNECT_ERROR.
									VideoItem videoItem = videoItemFromVideoList(videoData.getItems()[i]);

									this.listData.items[i] = videoItem;
								}
							}

							success = true;
						} catch (JSONException e) {
							e.printStackTrace();
							success = false;
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						}
					} else {
						// an empty response is reported as success
						success = true;
					}
				} catch (ClientProtocolException e) {
					// Transport and unexpected errors all collapse to NETWORK_CONNECT_ERROR; only
					// JSON parse failures above give NETWORK_DATA_ERROR.
					e.printStackTrace();
					success = false;
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				} catch (ParseException e) {
					e.printStackTrace();
					success = false;
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}
			}

			Log.e(LOG_TAG, "[c] VideoInfoTask - doInBackground()-");

			return (success);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.e(LOG_TAG, "[c] onPostExecute()+ " + result);

			if (result == true) {
				if (this.callback != null) {
					this.callback.onVideoInfoLoaded(this.listData);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		/**
		 * Order matters: clearing the callback first means a result finishing meanwhile is
		 * dropped, cancelling the requester aborts a blocking read, and cancel(true) interrupts
		 * the worker and suppresses onPostExecute. On a finished task it only clears the callback
		 * and cancels the client.
		 */
		public void stopTask() {
			Log.e(LOG_TAG, "[c] VideoInfoTask.stopTask()+");

			this.callback = null;
			if (client != null) {
				Log.e(LOG_TAG, "[c] stopTask - client.cancel()");
				client.cancel();
			}

			if (this.getStatus() != Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for fetching stream video data from remote server
	public static class VideoInfoFetchTask extends AsyncTask<Void, Void, Boolean> {
		String url = "";
		HttpRequester client = null;
		/**
		 * Unlike VideoInfoTask this class has no stopTask; callers can only cancel it, and the
		 * callback stays set.
		 */
		VideoInfoCallback callback = null;
		VideoItem item = null;

		// constructor
		public VideoInfoFetchTask(String url, VideoInfoCallback callback) {
			this.url = url;

			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			Log.i(LOG_TAG, "[c] url:" + stripQuery(url));

			try {
				this.client = new HttpRequester();

				String result = client.request(this.url, "GET", null);
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						VideoData data = new VideoData(jsonObj);

						// A reply that parses but yields no uuid counts as a failure.
						if (data.getUuid() != null) {
							this.item = videoItemFromVideoList(data);
							success = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						success = false;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (ParseException e) {
				e.printStackTrace();
				success = false;
			}

			return (success);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.e(LOG_TAG, "[c] onPostExecute()+");

			if (result == true) {
				if (this.callback != null) {
					this.callback.onVideoInfo(this.item);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(0);
				}
			}
		}
	}

	// AsyncTask for refreshing the skip trial value of a video
	public static class ThumbnailCountTask extends AsyncTask<Void, Void, Boolean> {
		HttpRequester client = null;
		Context context;
		String videoUuid;
		int skipTrial;

		public ThumbnailCountTask(Context context, String uuid, int trial) {
			this.context = context;
			this.videoUuid = uuid;
			this.skipTrial = trial;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			String encodeModelName = null;
			try {
				encodeModelName = URLEncoder.encode(Build.MODEL, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				encodeModelName = Build.MODEL;
			}

			String locale = "";
			try {
				locale = context.getResources().getConfiguration().locale.toString();
			} catch (Exception e) { }

			// Same detail URL as requestVideoInfo, built here on the worker thread from the
			// context.
			String targetUrl = String.format(VIDEO_INFO_DETAIL_URL, this.videoUuid, GlobalDefine.getStoredUuid(this.context), encodeModelName, locale);
			try {
				this.client = new HttpRequester();
				String result = this.client.request(targetUrl, "GET", null);
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						VideoItem item = videoItemFromVideoList(new VideoData(jsonObj));

						// Writes to the DRM store only when the server's skipTrial differs from
						// the value passed in; unchanged counts as success. Example: passed 2 and
						// server 3 stores 3; passed 3 and server 3 writes nothing.
						if (item != null && this.skipTrial != item.skipTrial) {
							success = DrmContentsProvider.getInstance(this.context).setSkipTrial(this.videoUuid, item.skipTrial);
						} else {
							// skip trial is unchanged
							success = true;
						}
					} catch (JSONException e) {
						// A parse failure leaves success false; the result is only logged in
						// onPostExecute.
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return (success);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.e(LOG_TAG, "[c] onPostExecute()+, " + result);
		}
	}

	// AsyncTask for downloading thumbnail bitmap
	public static class VideoItemThumbnailTask extends AsyncTask<String, Void, Boolean> {
		Bitmap thumbnail = null;
		int skipTrial = 0;
		String thumbUrl = null;
		ThumbnailCallback callback = null;
		Context context;
		int videoId;

		/**
		 * trial is formatted into the cache file name, so different trial values of the same video
		 * use different files.
		 */
		public VideoItemThumbnailTask(Context context, int videoId, int trial, String thumbUrl, ThumbnailCallback callback) {
			this.context = context;
			this.videoId = videoId;
			this.skipTrial = trial;
			this.thumbUrl = thumbUrl;
			this.callback = callback;
		}

		/**
		 * The system calls this to perform work in a worker thread and delivers
		 * it the parameters given to AsyncTask.execute()
		 */
		protected Boolean doInBackground(String... urls) {
			Log.e(LOG_TAG, "[c] doInBackground()+ " + this.skipTrial + ", " + this.skipTrial);

			// success flag
			boolean success = false;

			// thumbnail count file name
			String thumbSetCountFilename = String.format(THUMBNAIL_FILENAME_FORMAT, this.videoId, this.skipTrial);

			// File name example: videoId 12 and skipTrial 3 give thumbnail_12_003.jpg.
			Log.e(LOG_TAG, "[c] VideoItemThumbnailSecondTask thumbSetCountFilename:" + thumbSetCountFilename);

			// delete old file
			File file = new File(GlobalDefine.getFxDataPath(context) + File.separator + thumbSetCountFilename);
			// Deleting first means a failed download cannot leave an older copy under the same
			// name.
			if (file.exists()) {
				file.delete();
			}

			// An explicit thumbUrl wins; otherwise the url is THUMB_COUNT_BASE_URL, a separator
			// and the file name.
			String thumb_count_url = THUMB_COUNT_BASE_URL + File.separator + thumbSetCountFilename;
			if (this.thumbUrl != null) {
				thumb_count_url = this.thumbUrl;
			}

			Log.e(LOG_TAG, "[c] VideoItemThumbnailSecondTask thumb_count_url:" + thumb_count_url);

			// download thumbnail count file from server
			// save file to application support path
			success = VideoApi.downloadUrlToFile(this, thumb_count_url, GlobalDefine.getFxDataPath(context), thumbSetCountFilename);
			if (success == true) {
				// load thumbnail to bitmap
				this.thumbnail = BitmapFactory.decodeFile(GlobalDefine.getFxDataPath(context) + File.separator + thumbSetCountFilename);
				// BitmapFactory returns null for a truncated or non-image file, which turns a
				// reported download success into failure.
				if (this.thumbnail == null) {
					success = false;
				}
			}

			return success;
		}

		/**
		 * The system calls this to perform work in the UI thread
		 */
		protected void onPostExecute(Boolean result) {
			if (result == true) {
				if (this.callback != null) {
					this.callback.onThumbnailLoaded(this.videoId, this.skipTrial, this.thumbUrl, this.thumbnail);
				}
			} else {
				if (this.callback != null) {
					this.callback.onThumbnailError(0);
				}
			}
		}
	}

	// AsyncTask for downloading mesh information and its mesh image
	public static class MeshDataTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * No constructor sets these; code in this package must assign context, paths, callback and
		 * a meshes array at least as long as paths before execute.
		 */
		Context context;
		String[] paths;
		MeshCallback callback;
		MeshData[] meshes;

		/**
		 * The system calls this to perform work in a worker thread and delivers
		 * it the parameters given to AsyncTask.execute()
		 */
		protected Boolean doInBackground(String... urls) {
			// success flag
			boolean success = false;

			for (int i = 0; i < this.paths.length; i++) {
				// A null or empty path ends the whole task with success at that index; later paths
				// are not processed and their meshes stay null. Example: paths a, empty, c loads
				// only a.
				if (this.paths[i] == null || this.paths[i].length() == 0) {
					Log.e(LOG_TAG, "[c] MeshDataTask null skipped!");
					success = true;
					return (success);
				}

				String mesh_file_path = "";
				File file = new File(this.paths[i]);
				// An existing local path is loaded directly; anything else is treated as a url and
				// downloaded.
				if (file.exists()) {
					success = true;
					mesh_file_path = this.paths[i];
				} else {
					// retrieving mesh binary to application support path
					success = VideoApi.downloadUrlToFile(this, this.paths[i], GlobalDefine.getFxDataPath(context), "data.grid");
					// Every download uses the same file name data.grid, so each one overwrites the
					// last; that works because each mesh is loaded before the next iteration.
					mesh_file_path = GlobalDefine.getFxDataPath(context) + File.separator + "data.grid";
				}

				if (success == true) {
					// load mesh file into mesh data
					this.meshes[i] = MeshLoader.loadMeshData(this.context, mesh_file_path);
				} else {
					// if file downloading is failed, we don't need to try more downloads
					break;
				}
			}

			return success;
		}

		/**
		 * The system calls this to perform work in the UI thread
		 */
		protected void onPostExecute(Boolean result) {
			if (result == true) {
				if (this.callback != null) {
					this.callback.onMeshesLoaded(this.paths, this.meshes);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(0);
				}
			}
		}
	}

	// AsyncTask for downloading bitmap from URL
	public static class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
		BitmapCallback callback = null;
		HttpURLConnection conn = null;
		String url;

		/**
		 * Constructor of BitmapDownloadTask.
		 */
		public BitmapDownloadTask(String url, BitmapCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		/**
		 * The system calls this to perform work in a worker thread
		 */
		protected Bitmap doInBackground(String... urls) {
			try {
				// No connect or read timeout is set here, so the platform defaults apply, unlike
				// downloadUrlToFile.
				conn = (HttpURLConnection) new URL(this.url).openConnection();
				conn.setDoInput(true);
				conn.connect();
				// decodeStream returns null for data it cannot decode; that null reaches
				// onPostExecute as an error, the same as a caught exception.
				return (BitmapFactory.decodeStream(conn.getInputStream()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return (null);
		}

		/**
		 * The system calls this to perform work in the UI thread
		 */
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				if (this.callback != null) {
					this.callback.onBitmapLoaded(this.url, bitmap);
				}
			} else {
				if (this.callback != null) {
					this.callback.onBitmapError(0);
				}
			}
		}
	}

	// AsyncTask for adding view count for target video
	public static class AddViewCountTask extends AsyncTask<Void, Void, Boolean> {
		private final String uuidKey = "uuid";
		private final String actKey = "act";
		private final String codeKey = "code";

		/**
		 * Stays UNKNOWN when the request succeeds; onPostExecute reads it only on failure.
		 */
		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String url;
		private String act;
		private String uuid;
		private HttpRequester client;
		private VideoActionCallback callback;

		public AddViewCountTask(String url, String act, String uuid, VideoActionCallback callback) {
			this.url = url;
			this.act = act;
			this.uuid = uuid;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			// Form fields sent: uuid and act.
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair(uuidKey, this.uuid));
			pairs.add(new BasicNameValuePair(actKey, this.act));

			try {
				this.client = new HttpRequester();

				String result = client.request(this.url, "POST", pairs);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					// The server signals failure by including a code field; any JSON object
					// without it counts as success. A body that is not JSON throws JSONException,
					// reported here as NETWORK_CONNECT_ERROR rather than a data error.
					if (jsonObject.has(codeKey)) {
						String code = jsonObject.getString(codeKey);
						Log.e(LOG_TAG, "response error code : " + code);
						this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
					} else {
						success = true;
					}

				} else {
					// Handle error
					Log.e(LOG_TAG, "Response is null");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: AddViewCountTask - UnsupportedEncodingException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: AddViewCountTask - ClientProtocolException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: AddViewCountTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: AddViewCountTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(LOG_TAG, "ERROR :: AddViewCountTask - Exception");
				// Any other exception maps to UNKNOWN here.
				this.errorCode = ErrorCode.UNKNOWN;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result == true) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		/**
		 * Same stop sequence as VideoInfoTask.stopTask: callback cleared, request cancelled, task
		 * cancelled.
		 */
		public void stopTask() {
			Log.e(LOG_TAG, "AddViewCountTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for set/remove video like
	public static class VideoLikeTask extends AsyncTask<Void, Void, Boolean> {
		private final String videoUuidKey = "video_uuid";
		private final String userUuidKey = "user_uuid";
		private final String ipAddrKey = "ip_addr";
		private final String modeKey = "mode";
		private final String codeKey = "code";

		private final String plusValue = "plus"; // set like
		private final String minusValue = "minus"; // remove like

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String url;
		private String userUuid;
		private String videoUuid;
		private String ipAddr;
		private String mode; // plus is like, minus is unlike
		private HttpRequester client;
		private VideoActionCallback callback;

		public VideoLikeTask(String url, String userUuid, String videoUuid, String ipAddr, boolean isLiked,
				VideoActionCallback callback) {
			this.url = url;
			this.userUuid = userUuid;
			this.videoUuid = videoUuid;
			this.ipAddr = ipAddr;
			// true sends mode plus and false minus.
			this.mode = isLiked ? plusValue : minusValue;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// Form fields: video_uuid, user_uuid, ip_addr and mode; no verify code is sent for
			// likes.
			pairs.add(new BasicNameValuePair(this.videoUuidKey, this.videoUuid));
			pairs.add(new BasicNameValuePair(this.userUuidKey, this.userUuid));
			pairs.add(new BasicNameValuePair(this.ipAddrKey, this.ipAddr));
			pairs.add(new BasicNameValuePair(this.modeKey, this.mode));
			try {
				this.client = new HttpRequester();

				String result = this.client.request(this.url, "POST", pairs);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has(codeKey)) {
						String code = jsonObject.getString(codeKey);
						Log.e(LOG_TAG, "response error code : " + code);
						this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
					} else {
						success = true;
					}

				} else {
					// Handle error
					Log.e(LOG_TAG, "Response is null");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: VideoLikeTask - UnsupportedEncodingException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: VideoLikeTask - ClientProtocolException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: VideoLikeTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: VideoLikeTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result == true) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "VideoLikeTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for set/remove video pick
	public static class VideoPickTask extends AsyncTask<Void, Void, Boolean> {
		private final String verifyCodeKey = "verify_code";
		private final String userUuidKey = "user_uuid";
		private final String videoUuidKey = "video_uuid";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String url;
		private String userUuid;
		private String videoParamName;
		private String videoUuid;
		private String ipAddr;
		private HttpRequester client;
		private VideoActionCallback callback;

		public VideoPickTask(String userUuid, String videoUuid, String ipAddr, boolean isPicked,
				VideoActionCallback callback) {
			this.userUuid = userUuid;
			this.videoUuid = videoUuid;
			this.ipAddr = ipAddr;
			this.callback = callback;

			// The url depends on the flag; both branches send the video under video_uuid.
			if (isPicked) {
				url = SET_PICK_URL;
				videoParamName = videoUuidKey;
				Log.i(LOG_TAG, "API_POST_VIDEO_PICK_ON");
			} else {
				url = REMOVE_PICK_URL;
				videoParamName = videoUuidKey;
				Log.i(LOG_TAG, "API_POST_VIDEO_PICK_OFF");
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			// A separate blocking request for a verify code comes first. If it yields null, no
			// pick request is made, success stays false and the callback gets UNKNOWN. stopTask
			// cannot cancel this first request because its requester is local to getVerifyCode.
			String verifyCode = VideoApi.getVerifyCode(this.userUuid, this.ipAddr);

			if (verifyCode != null) {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair(this.verifyCodeKey, verifyCode));
				pairs.add(new BasicNameValuePair(this.userUuidKey, this.userUuid));
				pairs.add(new BasicNameValuePair(this.videoParamName, this.videoUuid));

				try {
					this.client = new HttpRequester();

					String result = this.client.request(this.url, "POST", pairs);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has(codeKey)) {
							String code = jsonObject.getString(codeKey);
							Log.e(LOG_TAG, "response error code : " + code);
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						} else {
							Log.i(LOG_TAG, "Success");
							success = true;
						}

					} else {
						// Handle error
						Log.e(LOG_TAG, "Response is null");
						this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					}

				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, "ERROR :: VideoPickTask - UnsupportedEncodingException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(LOG_TAG, "ERROR :: VideoPickTask - ClientProtocolException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, "ERROR :: VideoPickTask - IOException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(LOG_TAG, "ERROR :: VideoPickTask - JSONException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result == true) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "VideoPickTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for querying comment list
	public static class CommentInfoTask extends AsyncTask<Void, Void, Boolean> {
		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String url;
		private HttpRequester client;
		private CommentInfoCallback callback;
		private CommentListData commentList;

		public CommentInfoTask(String url, CommentInfoCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			try {
				this.client = new HttpRequester();

				// A null body leaves success false with errorCode UNKNOWN; there is no code field
				// check, so CommentListData receives whatever JSON object came back.
				String result = this.client.request(this.url, "GET", null);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					this.commentList = new CommentListData(jsonObject);
					success = true;
				}

			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: CommentInfoTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: CommentInfoTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				// Parse errors map to NETWORK_DATA_ERROR here, unlike the write tasks that report
				// them as connection errors.
				Log.e(LOG_TAG, "ERROR :: CommentInfoTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onCommentInfo(this.commentList);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "CommentInfoTask, stopTask");
			
			this.callback = null;

			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for set complaint for selected comment
	public static class UpdateCommentComplaintTask extends AsyncTask<Void, Void, Boolean> {
		private final String commentIdKey = "comment_id";
		private final String userUuidKey = "user_uuid";
		private final String ipAddrKey = "ip_addr";
		private final String modeKey = "mode";
		private final String plusValue = "plus";
		private final String minusValue = "minus";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String commentId;
		private String userUuid;
		private String ipAddr;
		private String mode;
		private HttpRequester client;
		private VideoActionCallback callback;

		public UpdateCommentComplaintTask(String userUuid, String ipAddr, String commentId, int mode, VideoActionCallback callback) {
			this.commentId = commentId;
			this.userUuid = userUuid;
			this.ipAddr = ipAddr;
			// mode 2 selects minus; every other value, including 0 and 1, selects plus.
			this.mode = (mode == 2) ? minusValue : plusValue;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean success = false;

			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair(this.commentIdKey, this.commentId));
			pairs.add(new BasicNameValuePair(this.userUuidKey, this.userUuid));
			pairs.add(new BasicNameValuePair(this.ipAddrKey, this.ipAddr));
			pairs.add(new BasicNameValuePair(this.modeKey, this.mode));

			try {
				this.client = new HttpRequester();

				String result = this.client.request(COMMENT_COMPLAINT_URL, "POST", pairs);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has(codeKey)) {
						String code = jsonObject.getString(codeKey);
						Log.e(LOG_TAG, "response error code : " + code);
						this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
					} else {
						Log.i(LOG_TAG, "Success");
						success = true;
					}
				} else {
					// Handle error
					Log.e(LOG_TAG, "Response is null");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateCommentComplaintTask - UnsupportedEncodingException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateCommentComplaintTask - ClientProtocolException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateCommentComplaintTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateCommentComplaintTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "UpdateVideoComplaintTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for set complaint for selected video
	public static class UpdateVideoComplaintTask extends AsyncTask<Void, Void, Boolean> {
		private final String videoUuidKey = "video_uuid";
		private final String userUuidKey = "user_uuid";
		private final String branchKey = "branch";
		private final String extraBranchKey = "extra_branch";
		private final String ipAddrKey = "ip_addr";
		private final String modeKey = "mode";
		private final String plusValue = "plus";
		private final String blankValue = "";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String userUuid;
		private String ipAddr;
		private String videoUuid;
		private String branch;
		private String extraBranch;
		private String mode;
		private HttpRequester client;
		private VideoActionCallback callback;

		public UpdateVideoComplaintTask(String userUuid, String ipAddr, String videoUuid, String branch, String extraBranch, int mode,
				VideoActionCallback callback) {
			this.userUuid = userUuid;
			this.ipAddr = ipAddr;
			this.videoUuid = videoUuid;
			this.branch = branch;
			this.extraBranch = extraBranch;
			this.mode = (mode == 2) ? "minus" : plusValue;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair(this.videoUuidKey, this.videoUuid));
			pairs.add(new BasicNameValuePair(this.userUuidKey, this.userUuid));
			// Null branch values are left out of the form entirely instead of being sent blank.
			if (this.branch != null)
				pairs.add(new BasicNameValuePair(this.branchKey, this.branch));
			if (this.extraBranch != null)
				pairs.add(new BasicNameValuePair(this.extraBranchKey, this.extraBranch));
			pairs.add(new BasicNameValuePair(this.ipAddrKey, this.ipAddr));
			pairs.add(new BasicNameValuePair(this.modeKey, this.mode));

			try {
				this.client = new HttpRequester();

				String result = this.client.request(VIDEO_COMPLAINT_URL, "POST", pairs);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has(codeKey)) {
						String code = jsonObject.getString(codeKey);
						Log.e(LOG_TAG, "response error code : " + code);
						// Known server codes are matched by the enum constant names, e.g. a code
						// ER_DUP_ENTRY becomes ErrorCode.ER_DUP_ENTRY; any other code becomes
						// NETWORK_DATA_ERROR.
						if (code.equals(ErrorCode.ER_BAD_BLANK_ERROR.name())) {
							this.errorCode = ErrorCode.ER_BAD_BLANK_ERROR;
						} else if (code.equals(ErrorCode.ER_BAD_MODE_VALUE_ERROR.name())) {
							this.errorCode = ErrorCode.ER_BAD_MODE_VALUE_ERROR;
						} else if (code.equals(ErrorCode.ER_DUP_ENTRY.name())) {
							this.errorCode = ErrorCode.ER_DUP_ENTRY;
						} else {
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						}
					} else {
						Log.i(LOG_TAG, "Success");
						success = true;
					}
				} else {
					// Handle error
					Log.e(LOG_TAG, "Response is null");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateVideoComplaintTask - UnsupportedEncodingException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateVideoComplaintTask - ClientProtocolException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateVideoComplaintTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: UpdateVideoComplaintTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "UpdateVideoComplaintTask, stopTask");
			
			this.callback = null;

			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for change video status
	public static class ChangeVideoStatusTask extends AsyncTask<Void, Void, Boolean> {
		private final String verifyCodeKey = "verify_code";
		private final String uuidKey = "uuid";
		private final String statusKey = "status";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String uuid;
		private String ipAddr;
		private String status;
		private HttpRequester client;
		private VideoActionCallback callback;

		public ChangeVideoStatusTask(String uuid, String ipAddr, String status, VideoActionCallback callback) {
			this.uuid = uuid;
			this.ipAddr = ipAddr;
			this.status = status;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean success = false;
			// uuid here is the video uuid passed by changeVideoStatus, so the verify code is
			// requested for that uuid and the IP address; a null code skips the status post and
			// reports UNKNOWN.
			String verifyCode = VideoApi.getVerifyCode(this.uuid, this.ipAddr);
			if (verifyCode != null) {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair(this.verifyCodeKey, verifyCode));
				pairs.add(new BasicNameValuePair(this.uuidKey, this.uuid));
				pairs.add(new BasicNameValuePair(this.statusKey, this.status));

				try {
					this.client = new HttpRequester();

					String result = this.client.request(CHANGE_STATUS_URL, "POST", pairs);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has(codeKey)) {
							String code = jsonObject.getString(codeKey);
							Log.e(LOG_TAG, "ChangeVideoStatusTask(), response error code : " + code);
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;

						} else {
							Log.i(LOG_TAG, "ChangeVideoStatusTask(), Success");
							success = true;
						}

					} else {
						// Handle error
						Log.e(LOG_TAG, "ChangeVideoStatusTask(), Response is null");
						this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					}

				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, "ERROR :: ChangeVideoStatusTask - UnsupportedEncodingException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(LOG_TAG, "ERROR :: ChangeVideoStatusTask - ClientProtocolException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, "ERROR :: ChangeVideoStatusTask - IOException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(LOG_TAG, "ERROR :: ChangeVideoStatusTask - JSONException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				}
			} else {
				Log.e(LOG_TAG, "ChangeVideoStatusTask(), verifyCode is null");
			}
			
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "ChangeVideoStatusTask(), stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for getting user video count
	public static class UserVideoCountTask extends AsyncTask<Void, Void, Boolean> {
		private final String videoCountKey = "cnt_videos";
		private final String picksKey = "cnt_picks";
		private final String likesKey = "cnt_likes";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String url;
		private UserVideoCount userVideoCount;
		private HttpRequester client;
		private UserVideoCountCallback callback;

		public UserVideoCountTask(String url, UserVideoCountCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;

			try {
				this.client = new HttpRequester();

				String result = this.client.request(this.url, "GET", null);
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					this.userVideoCount = new UserVideoCount();
					// All three counts are required; a missing key throws JSONException and
					// reports NETWORK_DATA_ERROR. A null body leaves success false with UNKNOWN.
					this.userVideoCount.videoCount = jsonObject.getInt(videoCountKey);
					this.userVideoCount.pickCount = jsonObject.getInt(picksKey);
					this.userVideoCount.likeCount = jsonObject.getInt(likesKey);
					success = true;
				}

			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: UserVideoCountTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: UserVideoCountTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: UserVideoCountTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onUserVideoCount(this.userVideoCount);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "UserVideoCountTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for changing user thumbnail
	public static class UpdateUserThumbnailTask extends AsyncTask<Void, Void, Boolean> {
		private final String verifyCodeKey = "verify_code";
		private final String uuidKey = "uuid";
		private final String modeKey = "mode";
		private final String thumbnailFilenameKey = "thumbnail_filename";
		private final String thumbnailWidthKey = "thumbnail_width";
		private final String thumbnailHeightKey = "thumbnail_height";
		private final String updateValue = "update";
		private final String blankKey = "";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String uuid;
		private String ipAddr;
		private String mode;
		private String thumbnailFilename;
		private String thumbnailWidth;
		private String thumbnailHeight;
		private HttpRequester client;
		private VideoActionCallback callback;

		public UpdateUserThumbnailTask(String uuid, String ipAddr, int mode, String thumbnailFilename, int width, int height,
				VideoActionCallback callback) {
			this.uuid = uuid;
			this.ipAddr = ipAddr;
			// A null filename is sent as an empty string; mode 1 becomes delete, anything else
			// update, and the size is sent as decimal text, e.g. 320 becomes the string 320.
			this.thumbnailFilename = (thumbnailFilename == null) ? blankKey : thumbnailFilename;
			this.mode = (mode == 1) ? "delete" : updateValue;
			this.thumbnailWidth = String.valueOf(width);
			this.thumbnailHeight = String.valueOf(height);
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean success = false;

			// Verify code first, as in VideoPickTask; without it nothing is posted and the
			// callback gets UNKNOWN.
			String verifyCode = VideoApi.getVerifyCode(this.uuid, this.ipAddr);

			if (verifyCode != null) {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair(this.verifyCodeKey, verifyCode));
				pairs.add(new BasicNameValuePair(this.uuidKey, this.uuid));
				pairs.add(new BasicNameValuePair(this.modeKey, this.mode));
				pairs.add(new BasicNameValuePair(this.thumbnailFilenameKey, this.thumbnailFilename));
				pairs.add(new BasicNameValuePair(this.thumbnailWidthKey, this.thumbnailWidth));
				pairs.add(new BasicNameValuePair(this.thumbnailHeightKey, this.thumbnailHeight));

				try {
					this.client = new HttpRequester();

					String result = this.client.request(CHANGE_THUMBNAIL_URL, "POST", pairs);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has(codeKey)) {
							String code = jsonObject.getString(codeKey);
							Log.e(LOG_TAG, "response error code : " + code);
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						} else {
							Log.i(LOG_TAG, "Success");
							success = true;
						}

					} else {
						// Handle error
						Log.e(LOG_TAG, "Response is null");
						this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					}

				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateUserThumbnailTask - UnsupportedEncodingException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateUserThumbnailTask - ClientProtocolException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateUserThumbnailTask - IOException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateUserThumbnailTask - JSONException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "UpdateUserThumbnailTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for updating selected comment
	public static class UpdateCommentTask extends AsyncTask<Void, Void, Boolean> {
		private final String verifyCodeKey = "verify_code";
		private final String sessionUuidKey = "session_uuid";
		private final String ipAddrKey = "ip_addr";
		private final String actKey = "act";
		private final String commentIdKey = "comment_id";
		private final String commentKey = "comment";
		private final String updateValue = "update";
		private final String blankKey = "";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String sessionUuid;
		private String commentId;
		private String ipAddr;
		private String comment;
		private String act;
		private HttpRequester client;
		private VideoActionCallback callback;

		public UpdateCommentTask(String sessionUuid, String commentId, String ipAddr, int mode, String comment, VideoActionCallback callback) {
			this.sessionUuid = sessionUuid;
			this.commentId = commentId;
			this.ipAddr = ipAddr;
			this.comment = (comment == null) ? blankKey : comment;
			// mode 1 becomes act delete and any other value update; a null comment is sent as
			// empty text.
			this.act = (mode == 1) ? "delete" : updateValue;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean success = false;

			// sessionUuid is the stored user uuid from updateComment; it keys the verify code and
			// is sent as session_uuid, together with ip_addr, act, comment_id and comment.
			String verifyCode = VideoApi.getVerifyCode(this.sessionUuid, this.ipAddr);

			if (verifyCode != null) {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair(this.verifyCodeKey, verifyCode));
				pairs.add(new BasicNameValuePair(this.sessionUuidKey, this.sessionUuid));
				pairs.add(new BasicNameValuePair(this.ipAddrKey, this.ipAddr));
				pairs.add(new BasicNameValuePair(this.actKey, this.act));
				pairs.add(new BasicNameValuePair(this.commentIdKey, this.commentId));
				pairs.add(new BasicNameValuePair(this.commentKey, this.comment));
				
				try {
					this.client = new HttpRequester();

					String result = this.client.request(UPDATE_COMMENT_URL, "POST", pairs);

					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has(codeKey)) {
							String code = jsonObject.getString(codeKey);
							Log.e(LOG_TAG, "response error code : " + code);
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						} else {
							Log.i(LOG_TAG, "Success");
							success = true;
						}

					} else {
						// Handle error
						Log.e(LOG_TAG, "Response is null");
						this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					}

				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateCommentTask - UnsupportedEncodingException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateCommentTask - ClientProtocolException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateCommentTask - IOException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(LOG_TAG, "ERROR :: UpdateCommentTask - JSONException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "UpdateCommentTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}

	// AsyncTask for adding comment
	public static class AddCommentTask extends AsyncTask<Void, Void, Boolean> {
		private final String verifyCodeKey = "verify_code";
		private final String userUuidKey = "user_uuid";
		private final String videoUuidKey = "video_uuid";
		private final String commentKey = "comment";
		private final String ipAddrKey = "ip_addr";
		private final String codeKey = "code";

		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		private String userUuid;
		private String videoUuid;
		private String ipAddr;
		private String comment;
		private HttpRequester client;
		private VideoActionCallback callback;

		public AddCommentTask(String userUuid, String videoUuid, String ipAddr, String comment, VideoActionCallback callback) {
			this.userUuid = userUuid;
			this.videoUuid = videoUuid;
			this.ipAddr = ipAddr;
			this.comment = comment;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean success = false;

			// As in the other verify-code tasks, a null code means no comment is posted and the
			// callback receives UNKNOWN.
			String verifyCode = VideoApi.getVerifyCode(this.userUuid, this.ipAddr);

			if (verifyCode != null) {

				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair(this.verifyCodeKey, verifyCode));
				pairs.add(new BasicNameValuePair(this.userUuidKey, this.userUuid));
				pairs.add(new BasicNameValuePair(this.videoUuidKey, this.videoUuid));
				pairs.add(new BasicNameValuePair(this.commentKey, this.comment));
				pairs.add(new BasicNameValuePair(this.ipAddrKey, this.ipAddr));

				try {
					this.client = new HttpRequester();

					String result = this.client.request(ADD_COMMENT_URL, "POST", pairs);

					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has(codeKey)) {
							String code = jsonObject.getString(codeKey);
							Log.e(LOG_TAG, "response error code : " + code);
							this.errorCode = ErrorCode.NETWORK_DATA_ERROR;
						} else {
							Log.i(LOG_TAG, "Success");
							success = true;
						}

					} else {
						// Handle error
						Log.e(LOG_TAG, "Response is null");
						this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					}

				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, "ERROR :: AddCommentTask - UnsupportedEncodingException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(LOG_TAG, "ERROR :: AddCommentTask - ClientProtocolException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, "ERROR :: AddCommentTask - IOException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(LOG_TAG, "ERROR :: AddCommentTask - JSONException");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
					e.printStackTrace();
				}

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				if (this.callback != null) {
					this.callback.onSuccess();
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}

		public void stopTask() {
			Log.e(LOG_TAG, "AddCommentTask, stopTask");
			
			this.callback = null;
			if (this.client != null) {
				this.client.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}
	
	// AsyncTask for get channel list(video list)
	public static class ChannelListTask extends AsyncTask<Void, Void, VideoListResponse> {
		private ErrorCode errorCode = ErrorCode.UNKNOWN;

		/**
		 * Created per run and kept in a field so stopTask can cancel the request.
		 */
		private HttpRequester requester;
		private ChannelListCallback callback; 
		
		private String groupId;
		private String start;
		private String count;
		
		
		// constructor
		public ChannelListTask(int groupId, int start, int count, ChannelListCallback callback) {
			// Numbers are stored as strings to fill the %s placeholders of CHANNEL_LIST_URL, e.g.
			// groupId 3 gives group_id=3.
			this.groupId = String.valueOf(groupId);
			this.start = String.valueOf(start);
			this.count = String.valueOf(count);
			this.callback = callback;
		}
		
		@Override
		protected VideoListResponse doInBackground(Void... arg0) {
			VideoListResponse response = null;
			
			try {
				requester = new HttpRequester();

				String targetUrl = String.format(CHANNEL_LIST_URL, start, count, groupId);
				String result = requester.request(targetUrl, "GET", null);

				if (result != null) {
					// VideoListResponse throws JSONException when info or results is missing,
					// reported as NETWORK_CONNECT_ERROR; a null body sets the same code.
					response = new VideoListResponse(result);

				} else {
					Log.e(LOG_TAG, "Response is null");
					this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: ChannelListTask - UnsupportedEncodingException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: ChannelListTask - ClientProtocolException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: ChannelListTask - IOException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: ChannelListTask - JSONException");
				this.errorCode = ErrorCode.NETWORK_CONNECT_ERROR;
				e.printStackTrace();
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(VideoListResponse result) {
			super.onPostExecute(result);
			
			// The parsed response doubles as the success flag: null means failure and carries the
			// stored errorCode.
			if (result != null) {
				if (this.callback != null) {
					this.callback.onChannelList(result);
				}
			} else {
				if (this.callback != null) {
					this.callback.onError(this.errorCode);
				}
			}
		}
		
		public void stopTask() {
			Log.e(LOG_TAG, "ChannelListTask, stopTask");
			
			this.callback = null;
			if (this.requester != null) {
				this.requester.cancel();
			}

			if (this.getStatus() != AsyncTask.Status.FINISHED) {
				this.cancel(true);
			}
		}
	}
		
	//=============================================================================
	// custom utility functions
	//=============================================================================
	// drop the query part of a url before logging it
	private static String stripQuery(String url) {
		// Example: /comment/commentList?start=0&count=10 becomes /comment/commentList; a url
		// without a question mark is returned whole. A null url throws.
		int index = url.indexOf('?');
		return (index < 0) ? url : url.substring(0, index);
	}

	// get api verifyCode
	public static String getVerifyCode(String uuid, String ipAddress) {
		// Blocking network call; Android rejects network access on the main thread, and here it is
		// called only from doInBackground methods. Returns null when either argument is null, the
		// body is null, the reply lacks verify_code, or any listed exception occurs.
		String result = null;

		if (uuid != null && ipAddress != null) {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair(PARAM_UUID, uuid));
			pairs.add(new BasicNameValuePair(PARAM_IP_ADDR, ipAddress));

			try {
				HttpRequester requester = new HttpRequester();
				String response = requester.request(VERIFY_CODE_UPDATE_URL, "POST", pairs);

				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has(PARAM_VERIFY_CODE)) {
						result = jsonObject.getString(PARAM_VERIFY_CODE);
					}
				} else {
					Log.e(LOG_TAG, "Response is null");
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "ERROR :: GetVerifyCode - UnsupportedEncodingException");
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e(LOG_TAG, "ERROR :: GetVerifyCode - ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(LOG_TAG, "ERROR :: GetVerifyCode - IOException");
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, "ERROR :: VideoLikeTask - JSONException");
				e.printStackTrace();
			}
		} else {
			Log.e(LOG_TAG, "GetVerifyCode ERROR : secretKey or ipAddress is null.");
		}

		return (result);
	}

	// download file from url
	public static boolean downloadUrlToFile(AsyncTask parentObject, String url, String filePath, String fileName) {
		// Copies the response body of url into filePath/fileName, creating the directory if needed
		// and overwriting an existing file. Returns false on a bad url or any IOException,
		// including HTTP error statuses, for which HttpURLConnection.getInputStream throws.
		InputStream in = null;
		FileOutputStream out = null;
		int BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		int read = -1;

		try {
			URL urlCon = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlCon.openConnection();

			// These apply to connecting and to each read; a server that sends nothing for 10
			// seconds fails the download.
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();

			File dirResource = new File(filePath);
			// mkdirs failure is only logged; opening the file then throws FileNotFoundException,
			// which the IOException catch turns into false.
			if (dirResource.isDirectory() == false) {
				boolean dirResult = dirResource.mkdirs();
				Log.e(LOG_TAG, "[c] downloadUrlToFile - dir.mkdirs:" + dirResult);
			}

			File filePng = new File(filePath + "/" + fileName);
			out = new FileOutputStream(filePng);

			while ((read = in.read(buf)) != -1) {
				// Checked once per 1024-byte chunk; breaking here still returns true and leaves a
				// partial file, so callers must check cancellation or validate the file.
				if (parentObject.isCancelled() == true) {
					break;
				}

				out.write(buf, 0, read);
				out.flush();
			}

			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed whether the copy succeeded, failed or was cancelled; a close
			// failure is only printed and does not change the result.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * add failure video data
	 * 
	 * @param context
	 * @param videoPath
	 *            path or url of the video that failed
	 * @param videoUuid
	 *            The identification string for the video stream playing. May be null
	 * @param contentUrl
	 *            The streaming URL for the video stream playing. May be null
	 * @param errorCode
	 *            error code string. e.g. "error_unsupported"
	 * @return
	 */
	public static VideoFailureTask sendVideoFailureData(Context context, String videoPath, String videoUuid, String contentUrl, String errorCode) {
		Log.d(LOG_TAG, "SendVideoFailureData()+");

		// Only context and videoPath are checked; videoUuid and contentUrl may be null.
		if (context == null || videoPath == null) {
			Log.e(LOG_TAG, "param is null.");
			return null;
		}

		VideoFailureTask videoFailureTask = new VideoFailureTask(context, videoPath, videoUuid, contentUrl, errorCode);
		// Runs on the thread pool and has no callback; the outcome is only the Boolean seen by
		// onPostExecute.
		videoFailureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return (videoFailureTask);
	}

	// AsyncTask for adding Video failure data
	public static class VideoFailureTask extends AsyncTask<Void, Void, Boolean> {

		private final String packageNameKey = "pkg_name";
		private final String videoWidthKey = "video_width";
		private final String videoHeightKey = "video_height";
		private final String bitrateKey = "bitrate";
		private final String audioSampleRateKey = "audio_sample_rate";
		private final String videoCodecKey = "video_codec";
		private final String audioCodecKey = "audio_codec";
		private final String blankKey = "";
		private final String osVersionKey = "os_version";
		private final String manufactureKey = "manufacture";
		private final String videoUuidKey = "video_uuid";
		private final String deviceUuidKey = "device_uuid";
		private final String deviceModelKey = "device_model";
		private final String screenWidthKey = "screen_width";

		private final String screenHeightKey = "screen_height";
		private final String deviceLocaleKey = "device_locale";
		private final String netProviderKey = "net_provider";
		private final String errorKey = "error";

		private final String codeKey = "code";
		/**
		 * For local files, products of video width and height below this are not reported; 3840
		 * times 2160 is exactly 8294400.
		 */
		private final int minPixelCount = 8294400;

		private String serialNumber;
		private String videoPath;
		private String videoUuid;
		private String contentUrl;
		private String errorCode;

		private HttpRequester client;
		private WifiManager wifiManager;
		private Context context;
		private String macAddress;
		/**
		 * The worker waits on this lock while Wi-Fi is being switched on; the broadcast receiver,
		 * running on the main thread, notifies it.
		 */
		private Object mSyncLock = new Object();
		/**
		 * Upper bound on that wait, 2000 milliseconds.
		 */
		private final long mSyncTimeOut = 2 * 1000L;

		// constructor
		public VideoFailureTask(Context context, String videoPath, String videoUuid, String contentUrl, String errorCode) {
			this.context = context;
			this.videoPath = videoPath;

			this.videoUuid = videoUuid;
			this.contentUrl = contentUrl;
			this.errorCode = errorCode;

			// Obtained on the thread that creates the task, so the context must be valid at
			// construction.
			wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				this.client = new HttpRequester();

				// The literal unknown reported by the platform counts as no serial, so it cannot
				// end up in the device uuid.
				this.serialNumber = Build.SERIAL;
				if (this.serialNumber != null && this.serialNumber.equals("unknown")) {
					this.serialNumber = null;
					Log.e(LOG_TAG, "deviceSerial is unknown.");
				}
				// If no MAC address can be read and Wi-Fi is off, Wi-Fi is switched on and the
				// worker waits up to mSyncTimeOut for the enabled broadcast. The receiver reads
				// the address, unregisters itself, turns Wi-Fi off again and wakes the worker. If
				// Wi-Fi is already on, no second attempt is made.
				this.macAddress = GlobalDefine.getWlanMacAddress(this.context);
				if (this.macAddress == null) {
					Log.e(LOG_TAG, "try connection wifi");
					if (wifiManager.isWifiEnabled() == false) {
						BroadcastReceiver mReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
								if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
									Log.d(LOG_TAG, "WIFI_STATE_ENABLED");

									macAddress = GlobalDefine.getWlanMacAddress(VideoFailureTask.this.context);

									VideoFailureTask.this.context.unregisterReceiver(this);
									wifiManager.setWifiEnabled(false);

									synchronized (mSyncLock) {
										Log.d(LOG_TAG, "mSyncLock notify");
										mSyncLock.notifyAll();
									}
								}
							}
						};

						IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
						context.registerReceiver(mReceiver, filter);
						wifiManager.setWifiEnabled(true);

						synchronized (mSyncLock) {
							try {
								Log.d(LOG_TAG, "mSyncLock start");
								// Checking macAddress inside the lock avoids waiting when the
								// broadcast already arrived. After a timeout the worker goes on
								// with whatever macAddress holds, and the receiver stays
								// registered until it sees the enabled state.
								if (macAddress == null) {
									Log.d(LOG_TAG, "mSyncLock wait");
									mSyncLock.wait(mSyncTimeOut);
								}
							} catch (InterruptedException e) {
								Log.e(LOG_TAG, "mSyncLock interrupted.");
								e.printStackTrace();
							}
							Log.d(LOG_TAG, "mSyncLock end");
						}
					}
				}

				// can not query to server, so error return
				if (this.macAddress == null && this.serialNumber == null) {
					// With neither identifier there is nothing to build the device uuid from, so
					// the report is dropped.
					return (false);
				}

				// 1. add mac address, serial number for device uuid
				StringBuilder uuid = new StringBuilder();
				// The device uuid is MAC, a pipe, then serial, e.g. M|S; a missing part leaves its
				// side empty, as in |S or M|.
				if (this.macAddress != null) {
					uuid.append(this.macAddress);
				}

				uuid.append("|");

				if (this.serialNumber != null) {
					uuid.append(this.serialNumber);
				}

				String deviceUuid = uuid.toString();

				// 2. set video source
				String videoWidth;
				String videoHeight;
				String bitrate;
				int videoWidthInt = 0;
				int videoHeightInt = 0;

				String audioSampleRate = "";
				String videoMimeType = "";
				String audioMimeType = "";

             	DrmVideoLoader videoLoader = null;
				// Server DRM content is decrypted before its metadata is read and must be
				// re-encrypted afterwards; encryptVideo runs on the metadata-failure return and
				// after track extraction, so any new exit between those points needs the same
				// call.
				if (this.videoUuid != null && this.contentUrl != null && !this.videoUuid.equals("local")) {
					videoLoader = new DrmVideoLoader(context, this.videoUuid, this.contentUrl);
					videoLoader.prepareMeshes();
					videoLoader.decryptVideo();
                }

				// metadata is only read for non-network paths
				if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
					// Remote urls skip MediaMetadataRetriever; their size and bitrate come only
					// from MediaExtractor below.
					videoWidth = null;
					videoHeight = null;
					bitrate = null;
				} else {
					MediaMetadataRetriever retriever = null;
					try {
						retriever = new MediaMetadataRetriever();
						retriever.setDataSource(videoPath);
						videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
					} catch (Exception r) {
						Log.e(LOG_TAG, "Do not read video information");
						if (videoLoader != null)
							videoLoader.encryptVideo();
						// Any retriever failure ends the report, after re-encrypting DRM content;
						// finally still releases the retriever.
						return (false);
					} finally {
						if (retriever != null) {
							retriever.release();
						}
					}
				}

				// read track formats
				MediaExtractor mediaExtractor = new MediaExtractor();
				// Reads every track's format; the last video track and the last audio track seen
				// win. Video size fills only values the retriever did not supply.
				try {
					mediaExtractor.setDataSource(videoPath);
					int trackCount = mediaExtractor.getTrackCount();

					for (int i = 0; i < trackCount; i++) {
						MediaFormat format = mediaExtractor.getTrackFormat(i);
						String mime = format.getString(MediaFormat.KEY_MIME);
						boolean deviceFormat = mime.contains("video");
						if (deviceFormat) {
							videoMimeType = mime;
							int size1 = format.getInteger(MediaFormat.KEY_WIDTH);
							int size2 = format.getInteger(MediaFormat.KEY_HEIGHT);

							videoWidth = (videoWidth == null) ? (size1 + "") : videoWidth;
							videoHeight = (videoHeight == null) ? (size2 + "") : videoHeight;
							// Without a real bitrate one is estimated as width times height times
							// 30 times 0.05, e.g. 1920 by 1080 gives 3110400.0, sent as that float
							// text.
							bitrate = (bitrate == null) ? (size1*size2*30*0.05F + "") : bitrate;
						} else {
							deviceFormat = mime.contains("audio");
							if (deviceFormat) {
								audioMimeType = mime;
								audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE) + "";
							}
						}
					}
				} catch (IOException e) {
					// An extractor IOException is only printed; the report continues with whatever
					// values were gathered.
					e.printStackTrace();
				}

				mediaExtractor.release();

				// Missing size or bitrate becomes 0 so every form field has a value.
				videoWidth = (videoWidth == null) ? "0" : videoWidth;
				videoHeight = (videoHeight == null) ? "0" : videoHeight;

				audioMimeType = (audioMimeType == null) ? blankKey : audioMimeType;
				bitrate = (bitrate == null) ? "0" : bitrate;
				audioSampleRate = (audioSampleRate == null) ? "0" : audioSampleRate;
				videoMimeType = (videoMimeType == null) ? blankKey : videoMimeType;

				if (this.videoUuid != null && this.contentUrl != null && !this.videoUuid.equals("local"))
					videoLoader.encryptVideo();

				// only unsupported errors are reported
				if (errorCode.equals("error_unsupported") == false) {
					// Any other error code returns here, after the media inspection and the DRM
					// decrypt and encrypt have already run.
					return (false);
				}

				// 3. pre-check for local files
				if (this.videoUuid != null && this.videoUuid.equals("local")) {
					// both track types must be in the encoder list
					ArrayList<String> codecTypes = getSupportedCodecTypes();
					// For local files both track mime types must appear in the encoder list and
					// the frame must have at least minPixelCount pixels, e.g. 1920 by 1080
					// (2073600) is skipped while 3840 by 2160 is sent.
					if (!codecTypes.contains(videoMimeType) || !codecTypes.contains(audioMimeType)) {
						return (false);
					}

					try {
						videoWidthInt = Integer.parseInt(videoWidth);
						videoHeightInt = Integer.parseInt(videoHeight);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// An unparsable size zeroes the height, so the product is 0 and the pixel
						// check below rejects the video.
						videoHeightInt = 0;
					}

					// skip videos with fewer pixels than 3840x2160
					if (videoWidthInt * videoHeightInt < minPixelCount) {
						return (false);
					}
				}

				// 4. add network provider
				String netProvider = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
				
				// 4-1. screen size
				String screenWidth = "";
				String screenHeight = "";
				
				// API 17 and later use getRealMetrics, which includes system bars; API 14 to 16
				// call getRawWidth and getRawHeight by reflection; older or failing cases use
				// getWidth and getHeight, which exclude those bars.
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				final Display defaultDisplay = windowManager.getDefaultDisplay();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					DisplayMetrics metrics = new DisplayMetrics();
					defaultDisplay.getRealMetrics(metrics);
					screenWidth = metrics.widthPixels + "";
					screenHeight = metrics.heightPixels + "";
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					try {
						Method mGetRawH = Display.class.getMethod("getRawHeight");
						Method mGetRawW = Display.class.getMethod("getRawWidth");
						screenWidth = mGetRawW.invoke(defaultDisplay) + "";
						screenHeight = mGetRawH.invoke(defaultDisplay) + "";
					} catch (Exception e) {
						screenWidth = defaultDisplay.getWidth() + "";
						screenHeight = defaultDisplay.getHeight() + "";
					}
				} else {
					screenWidth = defaultDisplay.getWidth() + "";
					screenHeight = defaultDisplay.getHeight() + "";
				}

				// 4-2. device locale
				String deviceLcoale = context.getResources().getConfiguration().locale.getLanguage();

				// 5. build failure data parameters
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				// Form fields for ADD_FAIL_DATA_URL; videoUuid may be null here because
				// sendVideoFailureData allows it.
				pairs.add(new BasicNameValuePair(this.packageNameKey, this.context.getPackageName()));
				pairs.add(new BasicNameValuePair(this.videoWidthKey, videoWidth));
				pairs.add(new BasicNameValuePair(this.videoHeightKey, videoHeight));
				pairs.add(new BasicNameValuePair(this.bitrateKey, bitrate));
				pairs.add(new BasicNameValuePair(this.audioSampleRateKey, audioSampleRate));
				pairs.add(new BasicNameValuePair(this.videoCodecKey, videoMimeType));
				pairs.add(new BasicNameValuePair(this.audioCodecKey, audioMimeType));
				pairs.add(new BasicNameValuePair(this.blankKey, "android"));
				pairs.add(new BasicNameValuePair(this.osVersionKey, Build.VERSION.RELEASE));
				pairs.add(new BasicNameValuePair(this.manufactureKey, Build.MANUFACTURER));
				pairs.add(new BasicNameValuePair(this.videoUuidKey, this.videoUuid));
				pairs.add(new BasicNameValuePair(this.deviceUuidKey, deviceUuid));
				pairs.add(new BasicNameValuePair(this.deviceModelKey, Build.MODEL));
				pairs.add(new BasicNameValuePair(this.screenWidthKey, screenWidth));
				pairs.add(new BasicNameValuePair(this.screenHeightKey, screenHeight));
				pairs.add(new BasicNameValuePair(this.deviceLocaleKey, deviceLcoale));
				pairs.add(new BasicNameValuePair(this.netProviderKey, netProvider));
				pairs.add(new BasicNameValuePair(this.errorKey, errorCode));

				// 6. call api
				String result = this.client.request(ADD_FAIL_DATA_URL, "POST", pairs);
				// A null body or a reply with a code field both count as failure; only other JSON
				// replies count as success.
				if (result == null) {
					return (false);
				}
				JSONObject jsonObject = new JSONObject(result);

				// 7. check response value
				if (jsonObject.has(codeKey) == true) {
					Log.e(LOG_TAG, "error = " + jsonObject.toString());
					return (false);
				}

				// 8. return true
				Log.d(LOG_TAG, "success");

				return (true);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return (false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return (false);
			} catch (JSONException e) {
				e.printStackTrace();
				return (false);
			} catch (IOException e) {
				e.printStackTrace();
				return (false);
			}
		}

		// mime types supported by the device's encoders
		public static ArrayList<String> getSupportedCodecTypes() {
			// Collects the mime types of encoders only, not decoders, without duplicates and in
			// MediaCodecList order; the local-file check above compares track mime types against
			// this list.
			ArrayList<String> types = new ArrayList<String>();
			int numCodecs = MediaCodecList.getCodecCount();

			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				if (codecInfo.isEncoder()) {
					String[] types_of_codec = codecInfo.getSupportedTypes();
					for (int j = 0; j < types_of_codec.length; j++) {
						if (!types.contains(types_of_codec[j])) {
							types.add(types_of_codec[j]);
						}
					}
				}
			}
			return types;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	// hands the action, the page it came from, the video and the caller's values on to newActionLogTask
	public static ActionLogTask sendActionLog(Context context, String action, String page, String videoUuid, List values) {
		// Arguments are passed on reordered: page becomes the tag and action keeps its role. The
		// result is whatever newActionLogTask returns, which here is null, so callers must check
		// before executing it.
		return newActionLogTask(context, page, videoUuid, action, values);
	}

	// action logging is disabled
	public static ActionLogTask newActionLogTask(Context context, String tag, String videoUuid, String action, List<BasicNameValuePair> values) {
		return null;
	}

	// device logging is disabled
	public static DeviceLogTask getSharedClient(Context context) {
		return null;
	}

	// AsyncTask for adding Device log data
	public static class DeviceLogTask extends AsyncTask<Void, Void, Boolean> {
		private String logTag;
		private Context context;
		private WifiManager wifiManager;
		private Object syncLock;
		private String macAddress;
		private String serialNumber;
		private HttpRequester client;
		private String url;

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// 1. get android serial number
			serialNumber = Build.SERIAL;
			// Same serial and MAC acquisition as VideoFailureTask, including the temporary Wi-Fi
			// switch and a 2000 millisecond wait, but using this task's own logTag, context,
			// wifiManager and syncLock fields.
			if (serialNumber != null && serialNumber.equals("unknown")) {
				serialNumber = null;
				Log.e(logTag, "deviceSerial is unknown.");
			}
			// 2. get wifi mac address, enabling wifi for a while if needed
			macAddress = GlobalDefine.getWlanMacAddress(context);
			if (macAddress == null) {
				Log.e(logTag, "try connection wifi");
				if (wifiManager.isWifiEnabled() == false) {
					BroadcastReceiver mReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
							if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
								Log.d(logTag, "WIFI_STATE_ENABLED");

								macAddress = GlobalDefine.getWlanMacAddress(DeviceLogTask.this.context);

								DeviceLogTask.this.context.unregisterReceiver(this);
								wifiManager.setWifiEnabled(false);

								synchronized (syncLock) {
									Log.d(logTag, "mSyncLock notify");
									syncLock.notifyAll();
								}
							}
						}
					};

					IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
					context.registerReceiver(mReceiver, filter);
					wifiManager.setWifiEnabled(true);

					synchronized (syncLock) {
						try {
							Log.d(logTag, "mSyncLock start");
							if (macAddress == null) {
								Log.d(logTag, "mSyncLock wait");
								syncLock.wait(2000L);
							}
						} catch (InterruptedException e) {
							Log.e(logTag, "mSyncLock interrupted.");
							e.printStackTrace();
						}

						Log.d(logTag, "mSyncLock end");
					}
				}
			}

			// can not query to server, so error return
			if (macAddress == null && serialNumber == null) {
				return false;
			}

			// 3. add mac address, serial number for device uuid
			StringBuilder uuid = new StringBuilder();
			if (macAddress != null) {
				uuid.append(macAddress);
			}

			uuid.append("|");

			if (serialNumber != null) {
				uuid.append(serialNumber);
			}

			// The combined identifier is stored before the log request is made, so it is kept even
			// when the post fails.
			GlobalDefine.setDeviceUuid(uuid.toString());

			// 4. add network provider
			String networkProvider = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("mac_address", macAddress));
			pairs.add(new BasicNameValuePair("net_provider", networkProvider));

			String result;
			try {
				client = new HttpRequester();
				// Posts mac_address and net_provider as a form-urlencoded body through the
				// four-argument request overload.
				result = client.request(url, "POST", "application/x-www-form-urlencoded", pairs);
				if (result != null) {
					JSONObject jsonObject;
					jsonObject = new JSONObject(result);
					Object response = jsonObject.get("result");

					if (response != null) {
						// Success is only the exact result string compared here; a JSON object
						// result with a code field is logged, and anything else falls through.
						if (response instanceof String && response.equals("Dynamo Success")) {
							return (true);
						} else if (response instanceof JSONObject) {
							JSONObject responseObj = (JSONObject) response;
							if (responseObj.has("code")) {
								String code = responseObj.getString("code");
								Log.e(logTag, "[ERROR] :: response error code : " + code);
							}
						}
					}
				} else {
					Log.e(logTag, "[ERROR] :: response is null");
				}
			} catch (IOException e) {
				Log.e(logTag, "[ERROR] :: IOException");
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(logTag, "[ERROR] :: JSONException");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(logTag, "[ERROR] :: Exception");
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			Log.d(logTag, "DeviceLogTask - onPostExecute, result: " + result);
		}
	}

	// AsyncTask for adding Action log data
	public static class ActionLogTask extends AsyncTask<Void, Void, Boolean> {
		private String logTag;
		private Context context;
		private HttpRequester client;
		private String url;
		private List<BasicNameValuePair> values;

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// device_uuid and locale are appended to the caller's list itself, so the same list
			// gains two more pairs each time it is sent.
			String deviceUuid = GlobalDefine.getDeviceUuid(this.context);
			String deviceLocale = context.getResources().getConfiguration().locale.getLanguage();

			if (this.values != null) {
				this.values.add(new BasicNameValuePair("device_uuid", deviceUuid));
				this.values.add(new BasicNameValuePair("locale", deviceLocale));

				String result;

				try {
					this.client = new HttpRequester();
					result = this.client.request(url, "POST", "application/x-www-form-urlencoded", this.values);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						Object response = jsonObject.get("result");

						if (response != null) {
							// Same success test as DeviceLogTask, the exact result string; every
							// other outcome ends in false.
							if (response instanceof String && response.equals("Dynamo Success")) {
								return (true);

							} else if (response instanceof JSONObject) {
								JSONObject responseObj = (JSONObject) response;
								if (responseObj.has("code")) {
									String code = responseObj.getString("code");
									Log.e(this.logTag, "[ERROR] :: response error code : " + code);
								}
							}
						}
					} else {
						Log.e(this.logTag, "[ERROR] :: response is null");
					}
				} catch (IOException e) {
					Log.e(this.logTag, "[ERROR] :: IOException");
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e(this.logTag, "[ERROR] :: JSONException");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(this.logTag, "[ERROR] :: Exception");
					e.printStackTrace();
				}

				return (false);
			}

			// Without values nothing is posted.
			Log.e(this.logTag, "[ERROR] :: mValuePairs is null");
			return (false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			Log.d(this.logTag, "ActionLogTask - onPostExecute, result: " + result);
		}
	}

}
