/*
 * Shows a search bar above a paged list of online stream videos for one page category, and for
 * categories 2 and 33 also loads promotion game items into the same adapter. onCreateView wires
 * the views and calls reloadPage, which checks the network and requests a first page sized to
 * cover a remembered focus position. videoInfoListener rebuilds videoItems when a page with start
 * 0 arrives, appends otherwise, and hands the list to the adapter; onScroll then asks for further
 * pages of 20 until the server total is reached. Searching does not query here: it logs the
 * keyword and passes it to the host callback. onResume and onPause register and remove the
 * download and proximity listeners, and the proximity listener launches the VR player at the index
 * from getFocusItemIndex.
 */
package net.talroro.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.noonplayer.R;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.DownloadStateLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.NetworkManager;
import net.talroro.NetworkManager.TaskListener;
import net.talroro.OnlineVideo;
import net.talroro.OnlineVideoListAdapter;
import net.talroro.VideoListView;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.proximity.ProximitySensorManager;
import net.braranix.device.GlobalDefine;
import net.braranix.device.GlobalDefine.FilterOptions;
import net.braranix.device.GlobalDefine.MainDepth;
import net.braranix.device.GlobalDefine.SourceType;
import net.braranix.download.DownloadManager2;
import net.braranix.download.DownloadManager2.DownloadListener2;
import net.braranix.videodata.VideoApi;
import net.braranix.videodata.VideoApi.ErrorCode;
import net.braranix.videodata.VideoApi.VideoInfoLoadCallback;
import net.braranix.videodata.VideoApi.VideoInfoTask;
import net.braranix.videodata.VideoApi.VideoListData;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that listens to its own clear and search buttons and to list scrolling, which drives
 * paging and stops previews; item clicks do nothing.
 */
public class OnlineVideoSearchFragment extends BaseFragment implements OnClickListener, OnScrollListener, OnItemClickListener
{
	private static final String TAG = "OnlineVideoSearchFragment";

	private VideoListView	videoListView;
	private EditText 		searchEditText;
	private DownloadStateLayout downloadStateLayout;

	// Button
	private Button 			searchButton;
	private Button 			clearButton;

	/**
	 * Focus position captured in onPause and used once by reloadVideoList to size the first
	 * request, then reset to -1.
	 */
	private int savedFocusIndex;

	// Layout
	private RelativeLayout searchBarLayout;
	private RelativeLayout emptyLayout;
	private DisconnectedNetworkLayout disconnectedNetworkLayout;

	/**
	 * Current video list request, cleared when its callback succeeds or fails; requestVideoList
	 * checks it so that page requests do not overlap.
	 */
	private VideoInfoTask videoListTask;
	/**
	 * Loaded videos in server order. Each item is released before the list is dropped, and a
	 * first-page result swaps in a new list object.
	 */
	private ArrayList<OnlineVideo> videoItems;
	private OnlineVideoListAdapter listAdapter;
	/**
	 * Server total from the last page; with videoItems.size() it decides whether more pages
	 * remain.
	 */
	private int totalCount;
	/**
	 * Runs from the page's start offset and goes up by one per item, so each OnlineVideo gets its
	 * absolute index, e.g. a page starting at 20 with 20 items gives indexes 20 to 39 and leaves
	 * 40 here.
	 */
	private int loadedCount;

	/**
	 * Promotion game request, started only for categories 2 and 33 and cleared in its own
	 * callback.
	 */
	private NetworkManager.GameListTask gameInfoLoader;
	private ArrayList<NetworkManager.GameListTask.GameItem> gameInfos;

	// Etc
	private int category;
	private LoadingDialog loadingDialog;
	private ProximitySensorManager proximitySensorHelper;
	private ImageCacheLoader parentHandler;
	/**
	 * Registered in onResume and removed in onPause, so download events only reach the list while
	 * the fragment is resumed.
	 */
	private DownloadListener2 downloadListener = new DownloadListener2() {
		@Override
		public void onDownloadStart(String videoId) {
			Log.e(TAG, "OnDownloadStart");

			// Nothing to update until a list with items is shown.
			if (videoListView == null || listAdapter == null || videoItems == null || videoItems.isEmpty()) {
				return;
			}

			// Only the child views on screen exist, so each one is passed with the first and last
			// visible positions and the video id; false is the disabled state while downloading.
			final int childCount = videoListView.getChildCount();
			final int baseIndex = videoListView.getFirstVisiblePosition();
			final int lastIndex = videoListView.getLastVisiblePosition();
			for (int i = 0; i < childCount; i++) {
				final View _item = videoListView.getChildAt(i);
				final String _videoId = videoId;
				listAdapter.updateItemEnabled(baseIndex, lastIndex, _item, _videoId, false);
			}
		}

		@Override
		public void onDownloadStateChanged(String videoId, int state, String msg) {
			Log.e(TAG, "OnDownloadStateChanged");
		}

		@Override
		public void onDownloadFinish(String videoId, int state) {
			Log.e(TAG, "OnDownloadFinish - result: " + state);

			if (videoListView == null || listAdapter == null || videoItems == null || videoItems.isEmpty()) {
				return;
			}

			final int childCount = videoListView.getChildCount();
			final int baseIndex = videoListView.getFirstVisiblePosition();
			final int lastIndex = videoListView.getLastVisiblePosition();
			// A finish state of -1 hides the matching row with GONE; any other state enables it
			// again.
			if (state == -1) {
				for (int i = 0; i < childCount; i++) {
					final View _item = videoListView.getChildAt(i);
					final String _videoId = videoId;
					listAdapter.updateItemVisibility(baseIndex, lastIndex, _item, _videoId, View.GONE);
				}
			} else {
				for (int i = 0; i < childCount; i++) {
					final View _item = videoListView.getChildAt(i);
					final String _videoId = videoId;
					listAdapter.updateItemEnabled(baseIndex, lastIndex, _item, _videoId, true);
				}
			}
		}
	};
	private VideoInfoLoadCallback videoInfoListener = new VideoInfoLoadCallback()
	{
		@Override
		public void onVideoInfoLoaded(VideoListData videoInfo)
		{
			Log.i(TAG, "OnVideoInfoListener()");
			if (videoInfo != null)
			{
				// Starting from the page offset keeps the indexes given to new items aligned with
				// their server positions.
				loadedCount = videoInfo.start;
				totalCount = videoInfo.total;

				// A page at offset 0 replaces everything: old items are released before the new
				// list is made, so a refresh never mixes two result sets.
				if (videoInfo.start == 0)
				{
					if (videoItems != null) {
						final int videoCount = videoItems.size();
						for (int i = 0; i < videoCount; i++) {
							videoItems.get(i).release();
						}
						videoItems.clear();
						videoItems = null;
					}

					videoItems = new ArrayList<OnlineVideo>();
				}

				for (int i = 0; i < videoInfo.items.length; i++)
				{
					// Stops at the first null entry; any entries after it in the array are
					// dropped.
					if (videoInfo.items[i] == null) {
						break;
					}


					// The locals are named after the OnlineVideo constructor parameters they fill,
					// not after the source fields; the constructor is positional, so keep each
					// pairing and the argument order in step.
					final String id = videoInfo.items[i].uuid;
					final String title = videoInfo.items[i].title;
					final String thumbUrl = videoInfo.items[i].thumbnailUrl;
					// Only a value of 1 counts as liked or picked; any other value is false.
					final boolean like = (videoInfo.items[i].liked == 1) ? true : false;
					final boolean save = (videoInfo.items[i].isPick == 1) ? true : false;
					final int viewCount = videoInfo.items[i].viewCount;
					final String desc = videoInfo.items[i].description;
					final String channelName = videoInfo.items[i].translatedTitle;
					final String channelUrl = videoInfo.items[i].stereoType;
					final String channelId = videoInfo.items[i].projectionType;
					final String duration = videoInfo.items[i].translatedDescription;
					final int likeCount = videoInfo.items[i].likeCount;
					final int commentCount = videoInfo.items[i].commentCount;
					final int playCount = videoInfo.items[i].duration;
					final String ratingCount = videoInfo.items[i].streamUrl;
					final int fsize = videoInfo.items[i].channelId;
					// A complained value of 0 gives false and any nonzero value gives true.
					final boolean isPlayable = (videoInfo.items[i].complained == 0) ? false : true;
					final String videoPath = videoInfo.items[i].downloadUrl;
					final int streamType = videoInfo.items[i].streamFileSize;
					final String authorName = videoInfo.items[i].shareUrl;
					final String vrShareUrl = videoInfo.items[i].previewUrl;

					// Owner fields stay null when the item has no streamInfo.
					String ownerId = null;
					String ownerName = null;
					String ownerUrl = null;
					if (videoInfo.items[i].streamInfo != null) {
						ownerId = videoInfo.items[i].streamInfo.uuid;
						ownerName = videoInfo.items[i].streamInfo.nickname;
						ownerUrl = videoInfo.items[i].streamInfo.thumbnailUrl;
					}

					final String expireTime = videoInfo.items[i].regDate;

					OnlineVideo videoInfoItem = new OnlineVideo(id,
							title,
							thumbUrl,
							like,
							save,
							viewCount,
							desc,
							channelName,
							channelUrl,
							channelId,
							duration,
							likeCount,
							commentCount,
							playCount,
							fsize,
							isPlayable,
							videoPath,
							streamType,
							authorName,
							vrShareUrl,
							loadedCount,
							ratingCount,
							ownerId,
							ownerName,
							ownerUrl,
							expireTime);

					videoItems.add(videoInfoItem);
					// Incremented after the index was passed to the constructor, so the next item
					// gets the next position.
					loadedCount++;
				}

				// Shows the empty layout instead of the list when this page left no items.
				switchLayoutVideoView();

				if (videoListView != null && listAdapter != null)
				{
					listAdapter.refreshData(category, videoItems);

					// videoItem의 count 를 체크해서 videoList의 scrolling 관련 처리
					if (totalCount <= videoItems.size()) {
						videoListView.setHasContent(false);
					} else {
						videoListView.setHasContent(true);
					}
				}

				// Both saved list indexes go back to 0 once data has arrived, so a remembered
				// focus only affects the next reload.
				GlobalDefine.setVideoListIndex(0, 0);
				GlobalDefine.setVideoListIndex(1, 0);
			}

			// The dialog is closed even when videoInfo is null, so a failed parse does not leave
			// it on screen.
			if (loadingDialog != null){
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}

			// Clearing the task lets the next page request start without waiting on the status
			// check.
			videoListTask = null;
		}

		@Override
		public void onError(ErrorCode errorType)
		{
			// Shows the disconnected layout when the network is gone; for a data error it instead
			// shows the list or the empty layout for whatever is already loaded.
			Log.e(TAG, "OnErrorListener - errorType: " + errorType);
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}
			checkNetworkStateView();
			if (errorType == ErrorCode.NETWORK_DATA_ERROR) {
				switchLayoutVideoView();
			}
			videoListTask = null;
		}
	};
	private TaskListener gameInfoListener = new TaskListener()
	{
		@Override
		public void onStart()
		{
		}

		@Override
		public void onComplete(int resultCode, Object result)
		{
			Log.d(TAG, "onFinishNetworkWorking()+, resultCode: " + resultCode);

			// Only result code -2 is read as usable game data; other codes just clear the task
			// below.
			if (resultCode == -2)
			{
				if (result != null && result instanceof NetworkManager.GameListTask.GameListResult) {
					final NetworkManager.GameListTask.GameListResult _result = (NetworkManager.GameListTask.GameListResult) result;

					if (_result.games != null) {
						// A result at start 0 replaces the promotion list; other starts append to
						// the existing list.
						if (_result.start == 0) {
							if (gameInfos != null) {
								gameInfos.clear();
								gameInfos = null;
							}

							gameInfos = new ArrayList<NetworkManager.GameListTask.GameItem>();
						}

						for (NetworkManager.GameListTask.GameItem item : _result.games) {
							gameInfos.add(item);
						}

						if (listAdapter != null) {
							// The adapter always receives the whole accumulated promotion list.
							listAdapter.setPromotionItems(gameInfos);
						}
					} else {
						Log.e(TAG, "onFinishNetworkWorking(), gameInfo is null");
					}
				}
			}

			// This clears the promotion task only, so a running video request keeps its guard.
			gameInfoLoader = null;
		}
	};

	/**
	 * No-arg constructor leaves category at 0 and the image loader null.
	 */
	public OnlineVideoSearchFragment()
	{
		Log.i(TAG, "OnlineVideoSearchFragment()");
	}
	/**
	 * Stores the page type and the image loader later handed to the list adapter.
	 */
	public OnlineVideoSearchFragment(int pageType, ImageCacheLoader handler)
	{
		Log.i(TAG, "OnlineVideoSearchFragment(String category, Handler parentHandler)");
		category = pageType;
		parentHandler = handler;
	}

	/**
	 * Returns the simple class name.
	 */
	@Override
	public String getName() {
		return OnlineVideoSearchFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate()");
	}

	/**
	 * Inflates the layout, wires the search bar, buttons and list, builds a new adapter and starts
	 * the first load through reloadPage.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView()");
		View onlineVideoLayout = null;
		// The proximity helper is only fetched when the setting is on and the device has the
		// sensor; otherwise it stays null and onResume skips it.
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			proximitySensorHelper = ProximitySensorManager.getInstance(getActivity());
		}
		if (inflater != null)
		{
			onlineVideoLayout = inflater.inflate(R.layout.fragment_onlinevideo_search, container, false);

			if (onlineVideoLayout != null)
			{
				disconnectedNetworkLayout = (DisconnectedNetworkLayout) onlineVideoLayout.findViewById(R.id.disconnectednetworklayout_search);
				emptyLayout = (RelativeLayout) onlineVideoLayout.findViewById(R.id.layout_search_video_empty);
				searchBarLayout = (RelativeLayout) onlineVideoLayout.findViewById(R.id.layout_online_search_bar);
				searchEditText = (EditText) onlineVideoLayout.findViewById(R.id.edit_text_online_search);
				// Keeps the buttons in step with the text: any text shows the clear button and
				// enables search, empty text hides it and disables search.
				searchEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						final String text = s.toString();
						if (text.length() > 0) {
							if (clearButton.getVisibility() != View.VISIBLE) {
								clearButton.setVisibility(View.VISIBLE);
							}

							if (!searchButton.isEnabled()) {
								searchButton.setEnabled(true);
							}
						} else {
							if (clearButton.getVisibility() != View.GONE) {
								clearButton.setVisibility(View.GONE);
							}

							if (searchButton.isEnabled()) {
								searchButton.setEnabled(false);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				});
				searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
						// The keyboard search action calls searchOnlineVideo directly, without the
						// network check that the search button makes first.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchOnlineVideo();
							return true;
						}
						return false;
					}
				});

				// The text watcher above dereferences both buttons, so no text change may happen
				// before they are assigned here.
				clearButton = (Button) onlineVideoLayout.findViewById(R.id.btn_remove_edit_text_online_search);
				clearButton.setOnClickListener(this);
				clearButton.setVisibility(View.GONE);
				searchButton = (Button) onlineVideoLayout.findViewById(R.id.btn_online_video_search);
				searchButton.setOnClickListener(this);
				searchButton.setEnabled(false);

				videoListView = (VideoListView) onlineVideoLayout.findViewById(R.id.videolistview_search);
				videoListView.setOnItemClickListener(this);
				videoListView.setOnScrollListener(this);
				videoListView.setPageType(category);

				// A new adapter is built every time the view is created; the previous one is
				// released first.
				if (listAdapter != null) {
					listAdapter.release();
					listAdapter = null;
				}

				// Receives the current videoItems, which is null on the first creation until a
				// page arrives.
				listAdapter = new OnlineVideoListAdapter(getActivity(), R.layout.layout_onlinevideo_list_item, videoItems, parentHandler, category, true);
				videoListView.setAdapter(listAdapter);
				listAdapter.setOnVideoActionListener(new OnlineVideoListAdapter.OnVideoActionListener() {
					@Override
					public void onItemActionWithData(int position, int actionId, Bundle extraData) {
						// Item actions that carry data go to the host callback unchanged; plain
						// item actions are ignored.
						if (callback != null) {
							callback.onRequest(position, actionId, extraData);
						}
					}

					@Override
					public void onItemAction(int position, int actionId) {

					}
				});
				downloadStateLayout = (DownloadStateLayout) onlineVideoLayout.findViewById(R.id.download_state_layout);
				// Enables animated size changes on the download layout and its parent; both must
				// already have a LayoutTransition, since the result is used without a null check.
				downloadStateLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				((ViewGroup)downloadStateLayout.getParent()).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				downloadStateLayout.setListView(videoListView);



				// Reset before the load, so reloadVideoList requests one page of 20 when no focus
				// was saved.
				savedFocusIndex = -1;
				reloadPage();
			}
		}

		return onlineVideoLayout;
	}

	/**
	 * Registers the download listener, starts download observing and, when enabled, installs the
	 * proximity listener; onPause undoes each step.
	 */
	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume()");
		super.onResume();

		DownloadManager2 downloadHelper = DownloadManager2.getInstance(context);
		downloadHelper.addListener(downloadListener);

		downloadStateLayout.startObserving();

		// Set for proximity sensor
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			if (proximitySensorHelper != null) {
				proximitySensorHelper.setListener(new ProximitySensorManager.ProximityListener() {
					@Override
					public void onStateChanged(boolean state) {
						Log.i(TAG, "onProximitySensorStateChanged()");

						// Do not proximity sensor check
						boolean ignore = false;
						// The sensor is ignored when the list is shorter than one item row;
						// without hardware keys and with a visible navigation bar, the bar height
						// is added first, e.g. a 100 px list plus a 48 px bar against a 160 px row
						// is still ignored.
						if (videoListView != null) {
							final int listHeight = videoListView.getHeight();
							final int minimumHeight;
							if (FXGlobal.hasHardwareKeys(getActivity()) || FXGlobal.isNavigationBarHidden(getActivity())) {
								minimumHeight = listHeight;
							} else {
								minimumHeight = listHeight + FXGlobal.getNavigationBarHeight(getActivity());
							}

							Resources r = getResources();
							int viewMinimumHeight = r.getDimensionPixelSize(R.dimen.online_video_list_item_layout_height);
							ignore = (minimumHeight < viewMinimumHeight);
						}

						// Without a TelephonyManager the phone is treated as busy, so the player
						// never launches.
						TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						boolean isPhoneIdle = false;
						if (tManager != null) {
							isPhoneIdle = tManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
						}

						// Launches only when the sensor reports true, no call is active, the list
						// is tall enough and no player or dialog is already running or launching.
						if (state && isPhoneIdle && !FXGlobal.isPlayerLaunching && !ignore && !FXGlobal.isPlayerRunning && !FXGlobal.isDialogShowing) {
							// The page type stack is reset to this category alone, and the focused
							// index goes both into the intent and into saved list index 0.
							GlobalDefine.clearAllPageType();
							GlobalDefine.addPageType(category);

							Intent intent = new Intent();
							int itemPosition = getFocusItemIndex();
							intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", itemPosition);
							GlobalDefine.setVideoListIndex(0, itemPosition);
							GlobalDefine.setVideoListIndex(1, 0);
							FXGlobal.startVrPlayer(getActivity(), intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Stops any preview, saves the focus position and removes the listeners added in onResume.
	 */
	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause()");
		super.onPause();

		if (listAdapter != null) {
			listAdapter.stopPreview();
		}

		// Saved so the next reload can ask for enough items to include this position.
		savedFocusIndex = getFocusItemIndex();

		DownloadManager2 downloadHelper = DownloadManager2.getInstance(context);
		downloadHelper.removeListener(downloadListener);

		downloadStateLayout.stopObserving();

		// Release for proximity sensor
		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			if (proximitySensorHelper != null) {
				proximitySensorHelper.setListener(null);
			}
		}
	}

	/**
	 * Releases the items, the adapter, the list header, both requests, the dialog and the download
	 * layout, then drops the remaining references.
	 */
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy()");
		super.onDestroy();

		if (videoItems != null) {
			final int size = videoItems.size();
			for (int i = 0; i < size; i++) {
				videoItems.get(i).release();
			}

			videoItems.clear();
			videoItems = null;
		}

		if (gameInfos != null) {
			gameInfos.clear();
			gameInfos = null;
		}

		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}

		if (videoListView != null) {
			videoListView.releaseHeader();
			videoListView = null;
		}

		if (videoListTask != null) {
			// Stops a request that has not yet cleared itself in its callback.
			videoListTask.stopTask();
			videoListTask = null;
		}

		if (gameInfoLoader != null) {
			gameInfoLoader.cancelTask();
			gameInfoLoader = null;
		}

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if (downloadStateLayout != null) {
			downloadStateLayout.release();
			downloadStateLayout = null;
		}

		if (downloadListener != null) {
			downloadListener = null;
		}

		if (proximitySensorHelper != null) {
			proximitySensorHelper = null;
		}

		if (parentHandler != null) {
			parentHandler = null;
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int viewId = view.getId();
			switch(viewId) {
				case R.id.btn_remove_edit_text_online_search: {
					Log.i(TAG, "delete search edit text value - onClick()");
					// Setting null text fires the watcher, which also disables the search button.
					searchEditText.setText(null);
					clearButton.setVisibility(View.GONE);
				}
				break;
				case R.id.btn_online_video_search: {
					Log.i(TAG, "search - onClick()");
					// The button path refuses to search while offline and shows a toast instead.
					if (!FXGlobal.isNetworkConnected(context)) {
						Toast.makeText(context, R.string.disconnected_network_text, Toast.LENGTH_LONG).show();
						return;
					}

					searchOnlineVideo();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Stops a preview that has scrolled out of view, and asks for the next page when the end of
	 * the list shows.
	 */
	@Override
	public void onScroll(AbsListView lView, int fVisibleItem, int vVisibleItemCount, int vTotalItemCount)
	{
		if (listAdapter != null)
		{
			int playingPosition = listAdapter.getPlayingPosition();
			if (playingPosition >= 0) {
				// Adapter positions do not count header views, so they are added before comparing,
				// e.g. playing row 3 with one header is list row 4, and a visible range of 5 to 9
				// stops it.
				playingPosition += videoListView.getHeaderViewsCount();
				if (playingPosition < fVisibleItem || playingPosition >= fVisibleItem + vVisibleItemCount) {
					listAdapter.stopPreview();
				}
			}

			// Request the next page when the end of the list is reached
			if (videoItems != null
					&& videoListView.getHasContent()
					&& fVisibleItem >= vTotalItemCount - vVisibleItemCount
					&& vTotalItemCount != 0) {
				requestVideoList(videoItems.size(), 20);
			}
		}
	}

	/**
	 * Logs the keyword as a search action and passes it to the host under request code 25, then
	 * hides the keyboard; the field is cleared afterwards even when it was empty.
	 */
	private void searchOnlineVideo()
	{
		Log.e(TAG, "SearchOnlineVideo()");

		// 사용자가 입력한 Text Value Search value에 넣기
		String searchText = searchEditText.getText().toString();
		if (searchText != null && searchText.length() > 0)
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("keyword", searchText));
			String pageNameText = GlobalDefine.getPageTypeName(category);
			VideoApi.sendActionLog(context, "search", pageNameText, null, nameValuePairs);

			Bundle data = new Bundle();
			data.putString("search_keyword", searchText);
			if (callback != null) {
				callback.onRequest(25, 0, data);
			}
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		else {
			Log.e(TAG, "search is null");
		}

		searchEditText.setText(null);
		clearButton.setVisibility(View.GONE);
	}

	/**
	 * Starts a stream list request at offset for itemCount items and, depending on category,
	 * either starts a promotion request or drops the stored promotions.
	 */
	private void requestVideoList(int offset, int itemCount)
	{
		Log.d(TAG, "RequestVideoList()+");
		// Only one video request runs at a time. Extra page calls are dropped, while a first-page
		// request stops the running one. A task that has finished but not yet cleared still
		// allows a new request.
		if (videoListTask != null && videoListTask.getStatus() == AsyncTask.Status.RUNNING) {
			if (offset > 0) {
				return;
			}
			videoListTask.stopTask();
		}

		// Categories 2, 3, 4, 5 and 33 map to a main depth; any other category leaves mainDepth as
		// FilterOptions sets it.
		FilterOptions filterOptions = new FilterOptions();
		filterOptions.sourceType = SourceType.STREAM;
		if (category == 2) {
			filterOptions.mainDepth = MainDepth.FEATURED;
		} else if (category == 3) {
			filterOptions.mainDepth = MainDepth.POPULAR;
		} else if (category == 4) {
			filterOptions.mainDepth = MainDepth.NEW;
		} else if (category == 5) {
			filterOptions.mainDepth = MainDepth.PANORAMA;
		} else if (category == 33) {
			filterOptions.mainDepth = MainDepth.GAMING;
		}

		// Assigned right away so the guard above sees this request while it runs.
		videoListTask = VideoApi.requestVideoListDefault(context, filterOptions, offset, itemCount, videoInfoListener, false, true);
		// Promotions fetch 6 games from start 0 on every request in these categories, page
		// requests included.
		if (category == 2 || category == 33) {
			gameInfoLoader = NetworkManager.createGameListTask(0, 6, gameInfoListener);
			gameInfoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (gameInfos != null) {
				gameInfos.clear();
				gameInfos = null;
			}
		}
	}

	/**
	 * Online shows the search bar and the list and hides the other layouts; offline shows only the
	 * disconnected layout. The header's enabled flag follows the same state.
	 */
	public void checkNetworkStateView()
	{
		Log.e(TAG, "CheckNetworkStateView()");

		if (FXGlobal.isNetworkConnected(context))
		{
			if (disconnectedNetworkLayout != null && disconnectedNetworkLayout.getVisibility() != View.GONE) {
				disconnectedNetworkLayout.setVisibility(View.GONE);
			}

			if (searchBarLayout != null && searchBarLayout.getVisibility() != View.VISIBLE) {
				searchBarLayout.setVisibility(View.VISIBLE);
			}

			if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
				emptyLayout.setVisibility(View.GONE);
			}

			if (videoListView != null && videoListView.getVisibility() != View.VISIBLE) {
				videoListView.setVisibility(View.VISIBLE);
			}

			setActionBar(category, true);
		}
		else
		{
			if (disconnectedNetworkLayout != null && disconnectedNetworkLayout.getVisibility() != View.VISIBLE ) {
				disconnectedNetworkLayout.setVisibility(View.VISIBLE);
			}

			if (searchBarLayout != null && searchBarLayout.getVisibility() != View.GONE) {
				searchBarLayout.setVisibility(View.GONE);
			}

			if (videoListView != null && videoListView.getVisibility() != View.GONE) {
				videoListView.setVisibility(View.GONE);
			}

			if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
				emptyLayout.setVisibility(View.GONE);
			}

			setActionBar(category, false);
		}
	}

	/**
	 * The search bar is always shown; the empty layout replaces the list while there are no items.
	 */
	public void switchLayoutVideoView()
	{
		Log.e(TAG, "SwitchLayoutVideoView()");
		if (searchBarLayout != null && searchBarLayout.getVisibility() != View.VISIBLE) {
			searchBarLayout.setVisibility(View.VISIBLE);
		}

		if (videoItems == null || videoItems.size() == 0) {
			if (emptyLayout != null && emptyLayout.getVisibility() != View.VISIBLE) {
				emptyLayout.setVisibility(View.VISIBLE);
			}

			if (videoListView != null && videoListView.getVisibility() != View.GONE) {
				videoListView.setVisibility(View.GONE);
			}
		} else {
			if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
				emptyLayout.setVisibility(View.GONE);
			}

			if (videoListView != null && videoListView.getVisibility() != View.VISIBLE) {
				videoListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches to another category: -1 is ignored, the current items are released and the list
	 * emptied in place, and the adapter is told before the new load starts so stale rows
	 * disappear.
	 */
	public void changeOnlineVideoSearchPage(int pageType)
	{
		Log.e(TAG, "ChangeOnlineVideoSearchPage(), pageType = " + pageType + "prevPageType = " + category);

		if (pageType == -1) {
			Log.e(TAG, "ChangeOnlineVideoSearchPage - requestTitle is null");
			return;
		}

		category = pageType;
		if (videoItems != null) {
			final int size = videoItems.size();
			for (int i = 0; i < size; i++) {
				videoItems.get(i).release();
			}

			videoItems.clear();
		}

		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

		reloadPage();
	}

	/**
	 * Updates the visible layouts first and only loads when the network is connected.
	 */
	public void reloadPage()
	{
		Log.e(TAG, "ReloadOnlineVideoSearchPage()");

		checkNetworkStateView();
		if (FXGlobal.isNetworkConnected(context)) {
			reloadVideoList();
		}
	}

	/**
	 * Shows the loading dialog, turns paging off, clears the search text and requests a first page
	 * large enough for a remembered focus.
	 */
	private void reloadVideoList() {
		Log.i(TAG, "ReloadOnlineVideoListItem()");

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), 0);
		}
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		// Paging stays off until the first page arrives, so onScroll cannot request a later page
		// first.
		videoListView.setHasContent(false);
		videoListView.requestFocus();

		loadedCount = 0;
		totalCount = 0;

		// Empty text fires the watcher, hiding the clear button and disabling search.
		searchEditText.setText("");

		final int previousFocus = GlobalDefine.getVideoListIndex(0);
		final int extraCount = 20;
		int itemCount = extraCount;
		// Rounds up to the next multiple of 20 that covers the focus, e.g. saved index 45 gives (2
		// + 1) * 20 = 60; an index from 0 to 19 falls through to savedFocusIndex, where -1 or 7
		// gives 20 and 25 gives 40.
		if (previousFocus >= -1 && previousFocus >= extraCount) {
			itemCount = (previousFocus / extraCount + 1) * extraCount;
		} else if (savedFocusIndex >= -1) {
			itemCount = (savedFocusIndex / extraCount + 1) * extraCount;
			// The onPause position becomes the saved list index until the first page resets it.
			GlobalDefine.setVideoListIndex(0, savedFocusIndex);
		}
		savedFocusIndex = -1;

		requestVideoList(0, itemCount);
	}

	/**
	 * Picks the header title from the page type, with every other type, 2 included, shown as
	 * featured, and passes the enable flag to the host header.
	 */
	private void setActionBar(int pageType, boolean enable)
	{
		Log.e(TAG, "SetActionBar()");
		if (callback != null)
		{
			Resources r = getResources();
			String title = "";
			if (pageType == 3) {
				title = r.getString(R.string.menu_popular);
			} else if (pageType == 4) {
				title = r.getString(R.string.menu_new);
			} else if (pageType == 5) {
				title = r.getString(R.string.menu_360);
			} else if (pageType == 33) {
				title = r.getString(R.string.menu_game);
			} else {
				title = r.getString(R.string.menu_featured);
			}

			callback.setHeader(1, title, 19, enable, 2);
		}
	}

	/**
	 * Removes focus from the search field.
	 */
	public void clearSearchFocus()
	{
		Log.e(TAG, "ClearFocusSearchEditText()");
		searchEditText.clearFocus();
	}

	/**
	 * Returns the visible row with the most on-screen height, clipped to the list bounds; ties
	 * keep the earlier row. The runner-up is tracked for the promotion shift below, e.g. visible
	 * heights 40, 300 and 120 give the second row as focus and the third as runner-up.
	 */
	public int getFocusItemIndex() {
		int curFocusIndex = -1;
		int curFocusHeight = 0;
		int nextFocusIndex = -1;
		int nextFocusHeight = 0;

		if (videoListView != null) {
			final int viewTop = 0;
			final int viewBottom = videoListView.getHeight();
			final int baseIndex = videoListView.getFirstVisiblePosition();
			final int lastIndex = videoListView.getLastVisiblePosition();
			final int viewCount = lastIndex - baseIndex + 1;
			for (int i = 0; i < viewCount; i++) {
				final View _item = videoListView.getChildAt(i);
				if (_item != null) {
					int itemTop = _item.getTop();
					if (itemTop < viewTop) {
						itemTop = viewTop;
					}

					int itemBottom = _item.getBottom();
					if (itemBottom > viewBottom) {
						itemBottom = viewBottom;
					}

					int itemHeight = itemBottom - itemTop;
					if (curFocusIndex == -1) {
						curFocusIndex = i + baseIndex;
					} else {
						// Track the most visible item as the focus and the runner-up as the next focus
						if (curFocusHeight >= itemHeight) {
							if (nextFocusHeight < itemHeight) {
								nextFocusIndex = i + baseIndex;
								nextFocusHeight = itemHeight;
							}
							continue;
						}

						if (nextFocusHeight < curFocusHeight) {
							nextFocusIndex = curFocusIndex;
							nextFocusHeight = curFocusHeight;
						}
						curFocusIndex = i + baseIndex;
					}
					curFocusHeight = itemHeight;
				}
			}
		}

		// 프로모션 아이템이 포함 되었을 때 현재 인덱스가 서버 데이터에서 변해야 함
		if (listAdapter != null && listAdapter.hasPromotion()) {
			// 프로모션 아이템에 포커스 설정됨
			if (curFocusIndex == 5) {
				curFocusIndex = nextFocusIndex;
			}

			if (curFocusIndex > 5) {
				curFocusIndex -= 1;
			}
		}

		// With no visible rows the index stays -1 and 0 is returned.
		int position = 0;
		if (curFocusIndex > -1) {
			position = curFocusIndex;
		}

		Log.d(TAG, "GetFocusItemIndex()-, position: " + position);
		return position;
	}

}
