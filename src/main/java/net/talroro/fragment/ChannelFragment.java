/*
 * Shows a paged list of channels fetched through VideoApi, and opens a tapped channel by handing
 * its data to the host callback. onCreateView builds the list and calls reloadListView, which
 * loads enough rows to cover the saved list index. onScroll asks for the next 20 rows once the
 * list is scrolled flush to its bottom and the server total is larger than what is held. Every
 * request goes through requestChannelList, which allows one running task at a time and shows a
 * loading dialog that loadListener hides when results or an error arrive. onResume and onPause
 * attach and detach the download listener, the download-state observer and a proximity listener
 * that can launch the VR player.
 */
package net.talroro.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.DownloadStateLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.OnlineVideo;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.proximity.ProximitySensorManager;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.download.DownloadManager2.DownloadListener2;
import net.braranix.videodata.VideoApi;
import net.braranix.videodata.VideoApi.ChannelData;
import net.braranix.videodata.VideoApi.ChannelListCallback;
import net.braranix.videodata.VideoApi.ChannelListTask;
import net.braranix.videodata.VideoApi.ErrorCode;
import net.braranix.videodata.VideoApi.VideoListResponse;

/**
 * The fragment is its own item-click and scroll listener, and channelList is the single backing
 * store read by the adapter, the click handler and the paging check.
 */
public class ChannelFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private final String TAG = "ChannelFragment";
	private final int firstPage = 1;
	
	private ChannelAdapter adapter;
	private ListView listView;
	/**
	 * Set only by the one-argument constructor; when it is null, getView leaves thumbnails on
	 * their black background.
	 */
	private ImageCacheLoader imageLoader;

	private DisconnectedNetworkLayout networkErrorLayout;
	private RelativeLayout emptyLayout;

	private DownloadStateLayout downloadStateLayout;

	private LoadingDialog loadingDialog = null;

	/**
	 * Most recent request task; both loadListener callbacks clear it so requestChannelList can
	 * start another.
	 */
	private ChannelListTask loadTask;
	private ProximitySensorManager proximitySensorHelper;

	/**
	 * Total number of channels reported by the server; while it exceeds channelList.size(),
	 * onScroll may request more rows.
	 */
	private int totalCount = 0;
	/**
	 * Rows loaded so far, in server order; a response with start 0 replaces the contents, other
	 * responses append to them.
	 */
	private ArrayList<ChannelData> channelList = new ArrayList<ChannelData>();

	/**
	 * Instantiates a new channel fragment.
	 */
	public ChannelFragment() {
		super();
		Log.d(TAG, "ChannelFragment default constructor");
	}

	/**
	 * Instantiates a new channel fragment.
	 *
	 * @param loader
	 *            the loader
	 */
	public ChannelFragment(ImageCacheLoader loader) {
		super();
		imageLoader = loader;
	}

	@Override
	public String getName() {
        return ChannelFragment.class.getSimpleName();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()+");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()+");

		// refreshNetworkState, reached through reloadListView below, repeats this call with the
		// real connectivity result in place of true.
		if(callback != null) callback.setHeader(1, getString(R.string.menu_channel), 19, true, 2);

		// The sensor manager is fetched only when proximity play is enabled and the device has the
		// sensor; onResume and onPause check the same two flags.
		if(FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			proximitySensorHelper = ProximitySensorManager.getInstance(getActivity());
		}

		View rootView = inflater.inflate(R.layout.fragment_channel, container, false);
		networkErrorLayout = (DisconnectedNetworkLayout) rootView.findViewById(R.id.network_error_layout);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty);

		adapter = new ChannelAdapter(context);

		listView = (ListView) rootView.findViewById(R.id.list_star_channel);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);

		downloadStateLayout = (DownloadStateLayout) rootView.findViewById(R.id.download_state_layout);
		// Size changes of the download-state bar and of its parent are animated, so the layouts
		// around it also shift smoothly.
		downloadStateLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		ViewGroup parent = (ViewGroup) downloadStateLayout.getParent();
		parent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		downloadStateLayout.setListView(listView);

		// Loads the first rows right away; nothing is requested if the network check fails.
		reloadListView();

		return rootView;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against taps on positions past the loaded rows.
		if(channelList != null && position < channelList.size()) {
			if(callback != null) {
				// Saves the tapped row in slot 0 and resets slot 1 to 0; reloadListView later
				// reads slot 0 to decide how many rows to load.
				GlobalDefine.setVideoListIndex(0, position);
				GlobalDefine.setVideoListIndex(1, 0);

				ChannelData channelData = channelList.get(position);
				Bundle bundle = new Bundle();
				// A channel with no user gets an empty owner id instead of a null dereference.
				OnlineVideo fxVideoInfo = new OnlineVideo(channelData.user != null ? channelData.user.uuid : "", channelData.title, channelData.thumbnailUrl, channelData.channelId);
				bundle.putSerializable("video_data_info", fxVideoInfo);
				callback.onRequest(29, 0, bundle);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Needs at least one row, more rows left on the server, and the last row fully visible at
		// the list's bottom edge; e.g. with 40 of 95 loaded and rows 32 to 39 on screen, 32 + 8 ==
		// 40, so requestChannelList(40, 20) runs.
		if(totalItemCount > 0) {
			if(channelList != null && totalCount > channelList.size()) {
				if(firstVisibleItem + visibleItemCount == totalItemCount
						&& listView.getChildAt(visibleItemCount-1).getBottom() == listView.getHeight()) {
					// A failed network check shows the error layout instead of requesting, and a
					// running task turns the request into a no-op, so repeated scroll callbacks
					// don't stack requests.
					if(refreshNetworkState()) {
						requestChannelList(channelList.size(), 20);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()+");

		// Paired with the removal in onPause, so the download listener is only attached while the
		// fragment is resumed.
		DownloadManager2.getInstance(context).addListener(downloadListener);
        downloadStateLayout.startObserving();

		// 근접 센서 등록 및 리스너설정
		if(FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			if(proximitySensorHelper != null) {
				// A new listener object is installed on each resume; onPause replaces it with
				// null.
				proximitySensorHelper.setListener(new ProximitySensorManager.ProximityListener() {

					@Override
					public void onStateChanged(boolean isClose) {
						Log.i(TAG, "onProximitySensorStateChanged()");
						boolean isCallIdle = false;
						TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						// If no TelephonyManager is returned, isCallIdle stays false and the
						// player is not launched.
						if(manager != null) {
							// 전화상태 확인
							isCallIdle = (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
						}

						// Launches only when the sensor is covered, no call is active, and no
						// player start or dialog is already in progress.
						if(isClose && isCallIdle && !FXGlobal.isPlayerRunning && !FXGlobal.isPlayerLaunching && !FXGlobal.isDialogShowing) {
							// Resets the page-type stack to the single value 28 before starting
							// the player.
							GlobalDefine.clearAllPageType();
							GlobalDefine.addPageType(28);
							Intent newIntent = new Intent();

							// The player starts at the first fully visible row, which is also
							// saved as list index 0, with index 1 reset to 0.
							int currentIndex = getFirstVisibleIndex();
							newIntent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", currentIndex);
							GlobalDefine.setVideoListIndex(0, currentIndex);
							GlobalDefine.setVideoListIndex(1, 0);
							FXGlobal.startVrPlayer(getActivity(), newIntent);
						}
					}
				});
			}
		}
	}

	/**
	 * Gets the first visible index.
	 *
	 * @return the first visible index
	 */
	public int getFirstVisibleIndex() {
		// Returns 0 when there is no list. Otherwise, if the first child is partly scrolled above
		// the top, the next position counts as first; e.g. position 3 with top -12 gives 4.
		int firstVisible = 0;
		if(listView != null) {
			firstVisible = listView.getFirstVisiblePosition();
			View firstChild = listView.getChildAt(0);
			if(firstChild != null && firstChild.getTop() < 0) {
				firstVisible++;
			}
		}

		return firstVisible;
	}

	/**
	 * Reload list view.
	 */
	public void reloadListView() {
		Log.d(TAG, "ReloadListView()+");
		if(refreshNetworkState()) {
			// Reloads from row 0, with enough rows to include the saved index, rounded up to the
			// next multiple of 20 past it; e.g. index 45 gives (45/20+1)*20 = 60 rows, and index
			// 19 keeps the default 20.
			int fromIndex = GlobalDefine.getVideoListIndex(0);
			int loadCount = 20;
			if(fromIndex >= 20) {
				loadCount = (fromIndex/20+1) * 20;
			}

			requestChannelList(0, loadCount);
		}
	}

	/**
	 * Refresh network state.
	 *
	 * @return true, if successful
	 */
	private boolean refreshNetworkState() {
		// Shows the list when connected or the network error layout when not, always hides the
		// empty layout, and pushes the result into the header.
		boolean state = false;
		if(FXGlobal.isNetworkConnected(context)) {
			if(networkErrorLayout != null && networkErrorLayout.getVisibility() != View.GONE) {
				networkErrorLayout.setVisibility(View.GONE);
			}

			if(listView != null && listView.getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}

			state = true;
		} else {
			if(networkErrorLayout != null && networkErrorLayout.getVisibility() != View.VISIBLE) {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}

			if(listView != null && listView.getVisibility() != View.GONE) {
				listView.setVisibility(View.GONE);
			}
		}

		if(emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
			emptyLayout.setVisibility(View.GONE);
		}

		if(callback != null) callback.setHeader(1, getString(R.string.menu_channel), 19, state, 2);

		return state;
	}

	/**
	 * Show progress.
	 */
	private void showProgress() {
		// Any dialog still showing is dismissed first, so loadingDialog only ever holds one
		// loading dialog.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		loadingDialog = new LoadingDialog(getActivity(), 0);
		loadingDialog.show();
	}

	/**
	 * Hide progress.
	 */
	private void hideProgress() {
		// The reference is dropped even if the dialog was already hidden, so the next showProgress
		// starts fresh.
		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = null;
		}
	}

	/**
	 * Request star channel list.
	 *
	 * @param fromIndex
	 *            the from index
	 * @param loadCount
	 *            the load count
	 */
	private void requestChannelList(int fromIndex, int loadCount) {
		Log.d(TAG, "RequestChannelList()+, startIndex : " + fromIndex + ", itemCount : " + loadCount);
		// Skipped entirely after onDestroy, which sets channelList to null.
		if(channelList != null) {
			// Only one load may run at a time; a second request made while one runs is dropped,
			// not queued.
			if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				Log.d(TAG, "Task working..");
				return;
			}

			showProgress();
			// The task reference is kept so the callbacks and onDestroy can clear or stop it.
			loadTask = VideoApi.requestChannelList(1, fromIndex, loadCount, loadListener);
		}
	}

	/** The download listener. */
	private DownloadListener2 downloadListener = new DownloadListener2() {

		@Override
		public void onDownloadStateChanged(String id, int state, String message) {
			Log.d(TAG, "OnDownloadStateChanged()+");
		}

		@Override
		public void onDownloadStart(String requestId) {
			Log.d(TAG,"OnDownloadStart()+");
		}

		@Override
		public void onDownloadFinish(String requestId, int resultType) {
			Log.d(TAG, "OnDownloadFinish()+, result: " + resultType);
		}
	};

	/** The ChannelListCallback listener. */
	private ChannelListCallback loadListener = new ChannelListCallback() {

		@Override
		public void onChannelList(VideoListResponse response) {
			if(response != null) {
				// The server total is stored even when results are missing, which keeps onScroll's
				// paging limit current.
				totalCount = response.total;
				if(channelList != null && response.results != null) {
					// A start of 0 marks a fresh load from reloadListView, so earlier rows are
					// dropped before appending; e.g. reloading 60 rows while 40 were held leaves
					// exactly the 60 new ones.
					if(response.start == 0) {
						channelList.clear();
					}

					ChannelData[] channelDatas = response.results;
					int length = channelDatas.length;
					for(int i = 0; i < length; ++i) {
						channelList.add(channelDatas[i]);
					}

					adapter.notifyDataSetChanged();
				}
			}

			// The empty layout replaces the list whenever nothing is held, including after a
			// response with no results.
			if(channelList == null || channelList.isEmpty()) {
				if(listView != null && listView.getVisibility() != View.GONE) {
					listView.setVisibility(View.GONE);
				}

				if(emptyLayout != null && emptyLayout.getVisibility() != View.VISIBLE) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if(listView != null && listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}

				if(emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
					emptyLayout.setVisibility(View.GONE);
				}
			}

			// Cleared before the dialog is hidden so requestChannelList accepts the next request.
			loadTask = null;
			hideProgress();
		}

		@Override
		public void onError(ErrorCode errorCode) {
			Log.e(TAG, "OnError()+, errorType: " + errorCode);
			// Every error code gets the same handling: network error layout shown, list and empty
			// layout hidden, and the header marked false.
			if(networkErrorLayout != null && networkErrorLayout.getVisibility() != View.VISIBLE) {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}

			if(listView != null && listView.getVisibility() != View.GONE) {
				listView.setVisibility(View.GONE);
			}

			if(emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
				emptyLayout.setVisibility(View.GONE);
			}

			if(callback != null) callback.setHeader(1, getString(R.string.menu_channel), 19, false, 2);

			loadTask = null;
			hideProgress();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()+");

		DownloadManager2.getInstance(context).removeListener(downloadListener);
        downloadStateLayout.stopObserving();

		// 근접 센서 해제 및 리스너설정
		if(FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor) {
			if(proximitySensorHelper != null) {
				proximitySensorHelper.setListener(null);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()+");

		// Stops any request still held before the views and the list are released below.
		if(loadTask != null) {
			loadTask.stopTask();
			loadTask = null;
		}

		if(downloadStateLayout != null) {
			downloadStateLayout.release();
			downloadStateLayout = null;
		}

		if(downloadListener != null) {
			downloadListener = null;
		}

		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = null;
		}

		// Listeners are detached before the list reference is dropped.
		if(listView != null) {
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			listView = null;
		}

		if(channelList != null) {
			channelList.clear();
			channelList = null;
		}

		if(adapter != null) {
			adapter.release();
			adapter = null;
		}

		if(proximitySensorHelper != null) {
			proximitySensorHelper = null;
		}

		if (imageLoader != null) {
			imageLoader = null;
		}

		networkErrorLayout = null;
		emptyLayout = null;
		totalCount = 0;
		super.onDestroy();
	}

	/**
	 * The Class ChannelViewHolder.
	 */
	private class ChannelViewHolder {

		/** The thumbnail. */
		ImageView thumbnail;

		/** The title. */
		TextView title;

		/** The count. */
		TextView count;
	}

	/**
	 * The Class ChannelAdapter.
	 */
	private class ChannelAdapter extends BaseAdapter {

		/** The inflater. */
		private LayoutInflater inflater;

		/**
		 * Instantiates a new channel adapter.
		 *
		 * @param context
		 *            the context
		 */
		public ChannelAdapter(Context context) {
			if(context != null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}

		/**
		 * Release.
		 */
		public void release() {
			inflater = null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Reads channelList directly, so after notifyDataSetChanged the adapter reflects the
			// fragment's current rows.
			return channelList.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return channelList.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelViewHolder holder;
			if(convertView == null) {
				// Each row is inflated once and reused; the holder stored in the view's tag saves
				// repeating the child lookups.
				convertView = inflater.inflate(R.layout.layout_channel_item, parent, false);
				holder = new ChannelViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_thumbnail);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.count = (TextView) convertView.findViewById(R.id.item_count);

				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}

			// Bounds check, so a recycled row is left unchanged if the position is past the loaded
			// rows.
			if(channelList != null && position < channelList.size()) {
				ChannelData video = channelList.get(position);
				holder.title.setText(video.title);
				holder.count.setText(String.valueOf(video.cntVideo));
				// The black background shows until the image loader fills the thumbnail; with no
				// loader it stays black.
				holder.thumbnail.setBackgroundColor(context.getResources().getColor(R.color.color_black));
		        if(imageLoader != null) imageLoader.display(holder.thumbnail, video.thumbnailUrl, null);
			}

			return convertView;
		}
	}
}
