/*
 * Shows paged online search results for one keyword and keeps them in step with downloads.
 * onCreateView shows a loading dialog, requests offset 0 and inflates the list, and onScroll asks
 * for the next page near the end of the list. searchListener turns each returned page into
 * OnlineVideo objects in videos and refreshes the adapter: a page starting at 0 replaces the list,
 * any other page is appended. downloadListener updates the visible rows while a download runs, and
 * it is registered only between onResume and onPause. videos, currentOffset, totalCount,
 * searchTask and loadingDialog are shared by the request path and both callbacks.
 */
package net.talroro.fragment;

import android.animation.LayoutTransition;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.DownloadStateLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.OnlineVideo;
import net.talroro.OnlineVideoListAdapter;
import net.talroro.OnlineVideoListAdapter.OnVideoActionListener;
import net.talroro.VideoListView;
import net.talroro.cache.ImageCacheLoader;
import net.braranix.download.DownloadManager2;
import net.braranix.download.DownloadManager2.DownloadListener2;
import net.braranix.device.GlobalDefine;
import net.braranix.device.GlobalDefine.FilterOptions;
import net.braranix.device.GlobalDefine.MainDepth;
import net.braranix.device.GlobalDefine.SourceType;
import net.braranix.videodata.VideoApi;
import net.braranix.videodata.VideoApi.ErrorCode;
import net.braranix.videodata.VideoApi.VideoInfoLoadCallback;
import net.braranix.videodata.VideoApi.VideoInfoTask;
import net.braranix.videodata.VideoApi.VideoItem;
import net.braranix.videodata.VideoApi.VideoListData;

public class OnlineVideoSearchResultFragment extends BaseFragment implements OnScrollListener, OnItemClickListener
{
	private VideoListView searchResultView;
	private OnlineVideoListAdapter adapter;
	private ArrayList<OnlineVideo> videos;
	private LoadingDialog loadingDialog;
	private RelativeLayout emptyLayout;
	/**
	 * Set to the page's start, then incremented once per item copied, so after a page it equals
	 * start plus items added; e.g. start 20 with 20 items ends at 40.
	 */
	private int currentOffset;
	/**
	 * Total result count reported by the server; compared with videos.size() to decide whether
	 * more pages remain.
	 */
	private int totalCount;
	private String keyword;
	private ImageCacheLoader searchCallback;
	/**
	 * Non-null while a request is outstanding; both callbacks clear it, and requestVideoList
	 * refuses to start another while it is RUNNING.
	 */
	private VideoInfoTask searchTask;
	private DownloadStateLayout downloadStateLayout;
	private DownloadListener2 downloadListener = new DownloadListener2()
	{
		@Override
		public void onDownloadStateChanged(String documentId, int httpStatus, String errorMessage)
		{
			Log.e("OnlineVideoSearchResultFragment", "OnDownloadStateChanged");
		}

		@Override
		public void onDownloadStart(String documentId)
		{
			Log.e("OnlineVideoSearchResultFragment", "OnDownloadStart");

			// Download events can arrive before the view exists or after onDestroy cleared these
			// fields, so nothing is updated then.
			if (searchResultView == null || adapter == null)
			{
				return;
			}

			if (videos == null || videos.isEmpty())
			{
				return;
			}

			// Only rows currently on screen are touched; the visible position range lets the
			// adapter match a child view to documentId.
			int visibleItemCount = searchResultView.getChildCount();
			int firstVisibleItem = searchResultView.getFirstVisiblePosition();
			int lastVisibleItem = searchResultView.getLastVisiblePosition();

			for (int i = 0; i < visibleItemCount; ++i)
			{
				View view = searchResultView.getChildAt(i);
				// A row whose download has started is disabled until onDownloadFinish runs.
				adapter.updateItemEnabled(firstVisibleItem, lastVisibleItem, view, documentId, false);
			}
		}

		@Override
		public void onDownloadFinish(String documentId, int httpStatus)
		{
			Log.e("OnlineVideoSearchResultFragment", "OnDownloadFinish - result: " + httpStatus);

			if (searchResultView == null || adapter == null)
			{
				return;
			}

			if (videos == null || videos.isEmpty())
			{
				return;
			}

			int visibleItemCount = searchResultView.getChildCount();
			int firstVisibleItem = searchResultView.getFirstVisiblePosition();
			int lastVisibleItem = searchResultView.getLastVisiblePosition();

			// -1: the download was cancelled
			if (httpStatus == -1)
			{
				// A status of -1 hides the element for that document; any other status re-enables
				// the row.
				for (int i = 0; i < visibleItemCount; ++i)
				{
					View view = searchResultView.getChildAt(i);
					adapter.updateItemVisibility(firstVisibleItem, lastVisibleItem, view, documentId, View.GONE);
				}
			}
			else
			{
				for (int i = 0; i < visibleItemCount; ++i)
				{
					View view = searchResultView.getChildAt(i);
					adapter.updateItemEnabled(firstVisibleItem, lastVisibleItem, view, documentId, true);
				}
			}
		}
	};

	private VideoInfoLoadCallback searchListener = new VideoInfoLoadCallback()
	{
		@Override
		public void onVideoInfoLoaded(VideoListData videoListData)
		{
			if (videoListData != null)
			{
				currentOffset = videoListData.start;
				totalCount = videoListData.total;

				// Start 0 marks a fresh result set: the old videos are released and replaced by an
				// empty list, while later pages are appended to it.
				if (videoListData.start == 0)
				{
					if (videos != null)
					{
						int size = videos.size();
						for (int j = 0; j < size; ++j)
						{
							videos.get(j).release();
						}
						videos.clear();
						videos = null;
					}

					videos = new ArrayList<OnlineVideo>();

				}

				searchResultView.setSearchResultCount(totalCount);

				VideoItem[] items = videoListData.items;
				// Copying stops at the first null entry, so no item after a null is read.
				for (int i = 0; i < items.length; ++i)
				{
					if (items[i] == null)
					{
						break;
					}

					// VideoItem fields are paired with OnlineVideo constructor arguments by
					// position, so the argument order below must match this pairing.
					String providerCode = items[i].uuid;
					String mediaDetailUrl = items[i].title;
					String videoTitle = items[i].thumbnailUrl;
					boolean isHit = items[i].liked == 1;
					boolean isPicked = items[i].isPick == 1;
					int readCount = items[i].viewCount;
					String regTime = items[i].description;
					String userId = items[i].translatedTitle;
					String userName = items[i].stereoType;
					String userProfileUrl = items[i].projectionType;
					String videoDesc = items[i].translatedDescription;
					int recommandCount = items[i].likeCount;
					int replyCount = items[i].commentCount;
					int keepCount = items[i].duration;
					int playCount = items[i].channelId;
					boolean isDrm = items[i].complained != 0;
					String videoUrl = items[i].downloadUrl;
					int fileSize = items[i].streamFileSize;
					String subTitleUrl = items[i].shareUrl;
					String previewUrl = items[i].previewUrl;
					String streamUrl = items[i].streamUrl;
					String drmUrl = null;
					String drmKey = null;
					String drmToken = null;

					if (items[i].streamInfo != null)
					{
						drmUrl = items[i].streamInfo.uuid;
						drmKey = items[i].streamInfo.nickname;
						drmToken = items[i].streamInfo.thumbnailUrl;
					}

					// The 21st constructor argument is currentOffset, which gives each video its
					// position in the whole result set.
					String userProfileAlternate = items[i].regDate;

					OnlineVideo video = new OnlineVideo(providerCode, mediaDetailUrl, videoTitle, isHit, isPicked, readCount, regTime, userId,
							userName, userProfileUrl, videoDesc, recommandCount, replyCount, keepCount, playCount, isDrm, videoUrl, fileSize,
							subTitleUrl, previewUrl, currentOffset, streamUrl, drmUrl, drmKey, drmToken, userProfileAlternate);

					videos.add(video);

					++currentOffset;
				}

				updateEmptyView();

				if (searchResultView != null && adapter != null)
				{
					// 25 is the same value passed to setPageType and to the adapter constructor.
					adapter.refreshData(25, videos);

					// Once every result is loaded, hasContent is turned off and onScroll stops
					// paging; e.g. total 45 with 40 loaded keeps it on, and the next 5 turn it
					// off.
					if (totalCount <= videos.size())
					{
						searchResultView.setHasContent(false);
					}
					else
					{
						searchResultView.setHasContent(true);
					}
				}
			}

			// The dialog is dismissed and searchTask cleared whether or not data arrived, so the
			// next request is not blocked.
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
			loadingDialog = null;

			searchTask = null;
		}

		@Override
		public void onError(ErrorCode errorCode)
		{
			updateNetworkView();

			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
			loadingDialog = null;

			// Only NETWORK_DATA_ERROR switches to the empty view; other errors keep the state set
			// by updateNetworkView.
			if (errorCode == ErrorCode.NETWORK_DATA_ERROR)
			{
				updateEmptyView();
			}

			searchTask = null;
		}
	};

	private DisconnectedNetworkLayout disconnectedNetworkLayout;

	/**
	 * The keyword drives every search request and searchCallback goes to the adapter. The no-arg
	 * constructor leaves both null.
	 */
	public OnlineVideoSearchResultFragment(String keyword, ImageCacheLoader searchCallback)
	{
		super();
		Log.i("OnlineVideoSearchResultFragment", "OnlineVideoSearchFragment()");

		this.keyword = keyword;
		this.searchCallback = searchCallback;
	}

	public OnlineVideoSearchResultFragment()
	{
		super();
		Log.i("OnlineVideoSearchResultFragment", "OnlineVideoSearchFragment()");
	}

	@Override
	public String getName()
	{
		return OnlineVideoSearchResultFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.e("OnlineVideoSearchResultFragment", "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i("OnlineVideoSearchResultFragment", "onCreateView()");

		// The dialog is shown and the first request started before the layout is inflated;
		// searchListener dismisses the dialog when the result or error arrives.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity(), 0);
		}
		if (loadingDialog != null)
		{
			if (!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
		}

		requestVideoList(0);

		if (callback != null)
		{
			callback.setHeader(2, keyword, 17, false, 2);
		}

		View view = null;

		if (inflater != null)
		{
			view = inflater.inflate(R.layout.fragment_onlinevideo_search_result, container, false);

			if (view != null)
			{
				disconnectedNetworkLayout = (DisconnectedNetworkLayout) view.findViewById(R.id.disconnectednetworklayout_search_result);
				emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_search_result_video_empty);

				searchResultView = (VideoListView) view.findViewById(R.id.videolistview_searchresult);
				searchResultView.setOnItemClickListener(this);
				searchResultView.setOnScrollListener(this);
				searchResultView.setPageType(25);

				// The adapter is rebuilt on every view creation from the current videos, so
				// results already loaded reappear when the view is recreated.
				if (adapter != null)
				{
					adapter.release();
					adapter = null;
				}

				adapter = new OnlineVideoListAdapter(getActivity(), R.layout.layout_onlinevideo_list_item, videos, searchCallback,
						25, true);
				searchResultView.setAdapter(adapter);
				// Only onItemActionWithData is forwarded to the host callback; plain onItemAction
				// calls are ignored.
				adapter.setOnVideoActionListener(new OnVideoActionListener()
				{
					@Override
					public void onItemAction(int position, int action)
					{

					}

					@Override
					public void onItemActionWithData(int position, int action, Bundle extraData)
					{
						if (callback != null)
						{
							callback.onRequest(position, action, extraData);
						}
					}
				});

				downloadStateLayout = (DownloadStateLayout) view.findViewById(R.id.download_state_layout);
				// CHANGING transitions are enabled on the download state layout and its parent so
				// that size changes in the layout are animated.
				downloadStateLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				((ViewGroup) downloadStateLayout.getParent()).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				downloadStateLayout.setListView(searchResultView);
			}

			updateNetworkView();
		}

		return view;
	}

	@Override
	public void onResume()
	{
		Log.i("OnlineVideoSearchResultFragment", "onResume()");

		super.onResume();

		// Registration here pairs with removal in onPause, so download events reach the list only
		// while the fragment is resumed.
		DownloadManager2.getInstance(context).addListener(downloadListener);
		downloadStateLayout.startObserving();
	}

	@Override
	public void onPause()
	{
		Log.i("OnlineVideoSearchResultFragment", "onPause()");

		super.onPause();

		if (adapter != null)
		{
			// A running preview is stopped when the fragment leaves the foreground.
			adapter.stopPreview();
		}

		DownloadManager2.getInstance(context).removeListener(downloadListener);
		downloadStateLayout.stopObserving();
	}

	@Override
	public void onDestroy()
	{
		Log.i("OnlineVideoSearchResultFragment", "onDestroy()");

		super.onDestroy();

		// Each OnlineVideo is released before the list is dropped, matching the release done when
		// a fresh page replaces the list.
		if (videos != null)
		{
			int size = videos.size();
			for (int i = 0; i < size; ++i)
			{
				videos.get(i).release();
			}
			videos.clear();
			videos = null;
		}

		if (adapter != null)
		{
			adapter.release();
			adapter = null;
		}

		if (searchResultView != null)
		{
			searchResultView.releaseHeader();
			searchResultView = null;
		}

		// A pending search is stopped so that its callback has no task left to report to.
		if (searchTask != null)
		{
			searchTask.stopTask();
			searchTask = null;
		}

		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if (downloadStateLayout != null)
		{
			downloadStateLayout.release();
			downloadStateLayout = null;
		}

		if (downloadListener != null)
		{
			downloadListener = null;
		}

		if (searchCallback != null)
		{
			searchCallback = null;
		}

		keyword = null;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (adapter != null)
		{
			// The adapter's playing position excludes list headers, so the header count is added
			// before comparing it with list positions; e.g. position 3 with one header is 4, which
			// is off screen when firstVisibleItem is 5, and the preview stops.
			int pos = adapter.getPlayingPosition();
			if (pos >= 0)
			{
				pos += searchResultView.getHeaderViewsCount();
				if (pos < firstVisibleItem || pos >= firstVisibleItem + visibleItemCount)
				{
					adapter.stopPreview();
				}
			}

			if (videos != null)
			{
				if (searchResultView.getHasContent())
				{
					// Paging starts once the first visible row lies within the last screenful;
					// e.g. 40 rows with 8 visible triggers at row 32 and requests from offset
					// videos.size().
					if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0)
					{
						requestVideoList(videos.size());
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1)
	{

	}

	private void requestVideoList(int offset)
	{
		Log.d("OnlineVideoSearchResultFragment", "RequestVideoList");

		// A null list means nothing has been loaded yet, so the paging counters restart from zero.
		if (videos == null)
		{
			currentOffset = 0;
			totalCount = 0;
		}

		// onScroll fires repeatedly near the end, so a request is dropped while one is still
		// running to avoid fetching the same page twice.
		if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return;
		}

		FilterOptions filter = new FilterOptions();
		filter.sourceType = SourceType.STREAM;
		filter.mainDepth = MainDepth.SEARCH;

		// The page size is 20 unless more than 20 videos are loaded, in which case it equals the
		// loaded count; e.g. 40 loaded gives limit 40.
		int limit = 20;
		if (videos != null)
		{
			if (videos.size() > 20)
			{
				limit = videos.size();
			}
		}
		String uuid = GlobalDefine.getStoredUuid(context);
		int screenId = GlobalDefine.getChannelId(context);
		// The returned task is kept so that later requests can check its status and onDestroy can
		// stop it.
		searchTask = VideoApi.requestVideoListWithQuery(context, filter, offset, limit, uuid, screenId, keyword, searchListener, false, false);

	}

	public void updateNetworkView()
	{
		// When connected, the list and its header are shown and both the disconnected and empty
		// layouts hidden; when offline, only the disconnected layout stays visible.
		if (FXGlobal.isNetworkConnected(context))
		{
			if (disconnectedNetworkLayout != null)
			{
				if (disconnectedNetworkLayout.getVisibility() == View.VISIBLE)
				{
					disconnectedNetworkLayout.setVisibility(View.GONE);
				}
			}

			if (emptyLayout != null)
			{
				if (emptyLayout.getVisibility() != View.GONE)
				{
					emptyLayout.setVisibility(View.GONE);
				}
			}

			if (searchResultView != null)
			{
				if (searchResultView.getVisibility() != View.VISIBLE)
				{
					searchResultView.setVisibility(View.VISIBLE);
				}
			}

			searchResultView.setHeaderVisible(true);
		}
		else
		{
			if (disconnectedNetworkLayout != null)
			{
				if (disconnectedNetworkLayout.getVisibility() != View.VISIBLE)
				{
					disconnectedNetworkLayout.setVisibility(View.VISIBLE);
				}
			}

			if (searchResultView != null)
			{
				if (searchResultView.getVisibility() != View.GONE)
				{
					searchResultView.setVisibility(View.GONE);
				}
			}

			if (emptyLayout != null)
			{
				if (emptyLayout.getVisibility() != View.GONE)
				{
					emptyLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void updateEmptyView()
	{
		Log.d("OnlineVideoSearchResultFragment", "CheckNetworkStateView()");

		// No loaded results show the empty layout and hide the list with its header; otherwise the
		// list is shown and the empty layout hidden.
		if (videos == null || videos.size() == 0)
		{
			if (emptyLayout != null)
			{
				if (emptyLayout.getVisibility() != View.VISIBLE)
				{
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			if (searchResultView != null)
			{
				if (searchResultView.getVisibility() != View.GONE)
				{
					searchResultView.setVisibility(View.GONE);
				}
			}

			searchResultView.setHeaderVisible(false);
		}
		else
		{
			if (emptyLayout != null)
			{
				if (emptyLayout.getVisibility() != View.GONE)
				{
					emptyLayout.setVisibility(View.GONE);
				}
			}

			if (searchResultView != null)
			{
				if (searchResultView.getVisibility() != View.VISIBLE)
				{
					searchResultView.setVisibility(View.VISIBLE);
				}
			}

			searchResultView.setHeaderVisible(true);
		}
	}

	public void reload()
	{
		updateNetworkView();

		// The views are refreshed first so an offline state is shown even when no request is made.
		if (FXGlobal.isNetworkConnected(context))
		{
			loadPage();
		}
	}

	public void loadPage()
	{
		Log.i("OnlineVideoSearchResultFragment", "RequestLoadPage()");

		if (loadingDialog != null)
		{
			if (!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
		}

		// Counters restart and offset 0 is requested, which searchListener treats as a fresh
		// result set that replaces the current list.
		currentOffset = 0;
		totalCount = 0;

		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity(), 0);
		}
		if (loadingDialog != null)
		{
			if (!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
		}

		requestVideoList(0);
	}
}
