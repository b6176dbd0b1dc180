/*
 * Shows a scrollable list of local videos for one page type (downloaded, OTG USB storage, or
 * device storage), with a sort menu, an empty view, a download-state strip and optional
 * proximity-triggered playback. onCreateView builds the adapter and wires the views. onResume
 * registers the download and proximity listeners, and onPause removes them and records the most
 * visible row. The sort choice lives in static fields seeded from GlobalDefine; applySort compares
 * the radio buttons with it and, on a change, saves it and re-sorts by one of three routes chosen
 * by page type. getMostVisibleItem both saves the list position and picks the index handed to the
 * player.
 */
package net.talroro.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.DownloadStateLayout;
import net.talroro.FXGlobal;
import net.talroro.LocalVideoListAdapter;
import net.talroro.VideoListView;
import net.talroro.proximity.ProximitySensorManager;
import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;

public class LocalVideoListFragment extends BaseFragment implements OnClickListener, OnScrollListener {
	/**
	 * Page type that picks the title, data source and sort route: 1 is downloaded, 35 is OTG USB,
	 * and any other value (including this default 0) takes the device storage branch.
	 */
	private int sourceType = 0;

	private VideoListView videoList;
	private RelativeLayout sortMenu;
	private RelativeLayout sortLatestLayout;
	private RelativeLayout sortNameLayout;
	private RelativeLayout sortSizeLayout;
	private RelativeLayout sortAscLayout;
	private RelativeLayout sortDescLayout;

	/**
	 * Static, so every instance shares one sort choice and it outlives view recreation;
	 * onCreateView reads it to preset the radios, and applySort writes it together with
	 * GlobalDefine.
	 */
	private static String sortKey = GlobalDefine.getLocalSortKey();
	private static boolean sortDescending = GlobalDefine.isLocalSortDescending();

	private RadioButton sortLatestRadio;
	private RadioButton sortNameRadio;
	private RadioButton sortSizeRadio;
	private RadioButton sortAscRadio;
	private RadioButton sortDescRadio;
	private RelativeLayout emptyLayout;

	private LocalVideoListAdapter adapter;
	private LocalVideoListAdapter.UsbStorageCallback adapterListener;

	private DownloadStateLayout downloadStateLayout;

	private ProximitySensorManager videoManager;

	/**
	 * Only onDownloadFinish does anything; the listener is added in onResume and removed in
	 * onPause, so finished downloads are noticed only while the fragment is resumed.
	 */
	private DownloadManager2.DownloadListener2 drmListener = new DownloadManager2.DownloadListener2() {

		@Override
		public void onDownloadStateChanged(String fileId, int process, String expired) {
		}

		@Override
		public void onDownloadStart(String fileId) {
		}

		@Override
		public void onDownloadFinish(String fileId, int process) {
			// Refresh the downloaded video page once a download finishes
			if (process == -1 && sourceType == 1 && adapter != null) {
				adapter.setPageType(sourceType);
			}
		}
	};


	public LocalVideoListFragment() {
		Log.i("LocalVideoListFragment", "LocalVideoListFragment()");
	}

	/**
	 * These fields are set only here, so an instance made through the no-argument constructor
	 * keeps sourceType 0 and a null adapterListener.
	 */
	public LocalVideoListFragment(int pageType, LocalVideoListAdapter.UsbStorageCallback listener) {
		super();
		sourceType = pageType;
		adapterListener = listener;
	}

	@Override
	public String getName() {
		return LocalVideoListFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("LocalVideoListFragment", "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("LocalVideoListFragment", "onCreateView()");
		View v = null;

		VrOptionStore.cleanOptionFiles(context);

				// Called before inflation; it does nothing unless the host callback is already
				// set.
				updateTitle(sourceType);

				// videoManager is obtained only when the proximity-play setting is on and the
				// device has the sensor; onResume and onPause test the same conditions plus null
				// before touching it.
				if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor)
					videoManager = ProximitySensorManager.getInstance(getActivity());

		if (inflater != null) {
			v = inflater.inflate(R.layout.fragment_local, container, false);
			if (v != null) {

				videoList = (VideoListView) v.findViewById(R.id.videolistview_local);
				videoList.setOnScrollListener(this);
				videoList.setPageType(sourceType);

				sortMenu = (RelativeLayout) v.findViewById(R.id.layout_sort_empty);

				sortLatestLayout = (RelativeLayout) v.findViewById(R.id.layout_sort_latest);
				sortNameLayout = (RelativeLayout) v.findViewById(R.id.layout_sort_name);
				sortSizeLayout = (RelativeLayout) v.findViewById(R.id.layout_sort_size);
				sortAscLayout = (RelativeLayout) v.findViewById(R.id.layout_sort_asc);
				sortDescLayout = (RelativeLayout) v.findViewById(R.id.layout_sort_desc);

				sortLatestRadio = (RadioButton) v.findViewById(R.id.radio_sort_latest);
				sortNameRadio = (RadioButton) v.findViewById(R.id.radio_sort_name);
				sortSizeRadio = (RadioButton) v.findViewById(R.id.radio_sort_size);

				sortAscRadio = (RadioButton) v.findViewById(R.id.radio_sort_asc);
				sortDescRadio = (RadioButton) v.findViewById(R.id.radio_sort_desc);

				emptyLayout = (RelativeLayout) v.findViewById(R.id.layout_video_empty);

				sortLatestLayout.setOnClickListener(this);
				sortNameLayout.setOnClickListener(this);
				sortSizeLayout.setOnClickListener(this);
				sortAscLayout.setOnClickListener(this);
				sortDescLayout.setOnClickListener(this);

				// Any stored key other than "name" or "size" falls back to checking the latest
				// radio.
				if (sortKey.equals("name"))
					sortNameRadio.setChecked(true);
				else if (sortKey.equals("size"))
					sortSizeRadio.setChecked(true);
				else
					sortLatestRadio.setChecked(true);
				if (sortDescending)
					sortDescRadio.setChecked(true);
				else
					sortAscRadio.setChecked(true);

				// Tapping the menu's background commits the checked choice, because applySort
				// hides the menu and then sorts.
				sortMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						applySort(sourceType);
					}
				});

				// A new view needs a fresh adapter, so one left from an earlier view is released
				// first and the fragment never holds two.
				if (adapter != null) {
					adapter.release();
					adapter = null;
				}
				adapter = new LocalVideoListAdapter(getActivity(), sourceType, R.layout.layout_localvideo_list_item, adapterListener);
				videoList.setAdapter(adapter);
				// Page requests raised inside the adapter go to the host callback and are dropped
				// when no callback is set.
				adapter.setUploadListener(new LocalVideoListAdapter.UploadRequestListener() {
					@Override
					public void onPageRequest(int pageId, int direction, Bundle args) {
						if (callback != null)
							callback.onRequest(pageId, direction, args);
					}
				});

				videoList.setEmptyView(emptyLayout);

				downloadStateLayout = (DownloadStateLayout) v.findViewById(R.id.download_state_layout);
				// CHANGING transitions are enabled on the layout and on its parent, so size
				// changes of the strip animate in both.
				downloadStateLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				((ViewGroup) downloadStateLayout.getParent()).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				downloadStateLayout.setListView(videoList);

				// Both saved list indices start at 0 each time the view is built.
				GlobalDefine.setVideoListIndex(0, 0);
				GlobalDefine.setVideoListIndex(1, 0);
			}
		}
		return v;
	}

	@Override
	public void onResume() {
		Log.i("LocalVideoListFragment", "onResume()");
		super.onResume();

		DownloadManager2.getInstance(context).addListener(drmListener);
		// downloadStateLayout is assigned only when onCreateView inflates a view, and this call
		// relies on that having happened.
		downloadStateLayout.startObserving();

		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor && videoManager != null) {
			videoManager.setListener(new ProximitySensorManager.ProximityListener() {
				@Override
				public void onStateChanged(boolean isNear) {
					boolean isMenuHide;
					if (sortMenu != null && sortMenu.getVisibility() == View.VISIBLE)
						isMenuHide = false;
					else
						isMenuHide = true;

					boolean isCallIdle = false;
					TelephonyManager tel = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					if (tel != null)
						isCallIdle = tel.getCallState() == TelephonyManager.CALL_STATE_IDLE;

					// Playback starts only when the sensor reports near, the sort menu is hidden,
					// the phone is idle, and no player or dialog is active. With no
					// TelephonyManager, isCallIdle stays false, so nothing launches. Example: near
					// during a ringing call gives CALL_STATE_RINGING, so isCallIdle is false and
					// the event is ignored.
					if (isNear && isMenuHide && isCallIdle
							&& !(FXGlobal.isPlayerRunning || FXGlobal.isDialogShowing || FXGlobal.isPlayerLaunching)) {
						// The page-type list is reduced to this page alone, and the chosen row
						// goes both into the intent extra and into saved index 0, with index 1
						// reset.
						GlobalDefine.clearAllPageType();
						GlobalDefine.addPageType(sourceType);
						Intent proxIntent = new Intent();
						int topIndex = getMostVisibleItem();
						proxIntent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", topIndex);
						GlobalDefine.setVideoListIndex(0, topIndex);
						GlobalDefine.setVideoListIndex(1, 0);

						FXGlobal.startVrPlayer(getActivity(), proxIntent);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		Log.i("LocalVideoListFragment", "onPause()");
		super.onPause();

		if (adapter != null) {
			adapter.hidePlayer();
		}

		// Saves the most visible row in index 0 before the listeners are removed.
		GlobalDefine.setVideoListIndex(0, getMostVisibleItem());

		DownloadManager2.getInstance(context).removeListener(drmListener);
		downloadStateLayout.stopObserving();

		if (FXGlobal.settings.proximityPlayEnabled && FXGlobal.hasProximitySensor && videoManager != null) {
			// Clearing the listener stops proximity events from launching the player while paused.
			videoManager.setListener(null);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("LocalVideoListFragment", "onDestroy()");
		super.onDestroy();

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (videoList != null)
			videoList = null;

		if (downloadStateLayout != null) {
			downloadStateLayout.release();
			downloadStateLayout = null;
		}

		if (drmListener != null)
			drmListener = null;

		if (videoManager != null)
			videoManager = null;

		adapterListener = null;
	}

	/**
	 * The title is redrawn only when the type changes, but the adapter is told the type every
	 * time, so passing the current type still updates the adapter.
	 */
	public void setSourceType(int pageType) {
		if (sourceType != pageType) {
			sourceType = pageType;
			updateTitle(sourceType);
		}
		if (adapter != null)
			adapter.setPageType(sourceType);
	}

	// Page type 1 is the downloaded video list, 35 the OTG USB storage
	private void updateTitle(int pageType) {
		if (callback != null) {
			String title;
			boolean useSearch;
			// Search is offered for the downloaded and storage pages but not for OTG USB.
			if (pageType == 1) {
				title = getResources().getString(R.string.menu_downloaded_video);
				useSearch = true;
			} else if (pageType == 35) {
				title = getResources().getString(R.string.menu_otg_usb);
				useSearch = false;
			} else {
				title = getResources().getString(R.string.menu_storage);
				useSearch = true;
			}
			callback.setHeader(1, title, 19, useSearch, 1);
		}
	}

	/**
	 * Queries MediaStore's external video table with no selection and GlobalDefine's sort option
	 * as the order, and collects _ID values in cursor order. loadInBackground runs synchronously
	 * on the calling thread, and a null cursor yields an empty list.
	 */
	private ArrayList<Long> getSortedVideoIds() {
		Log.i("LocalVideoListFragment", "GetSortedVideoId()");
		ArrayList<Long> newIds = new ArrayList<Long>();
		String where = null;
		String sortOption = GlobalDefine.getLocalSortOption();
		CursorLoader mCursorLoader = new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, sortOption );
		Cursor cur = mCursorLoader.loadInBackground();
		if (cur != null) {
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds nothing.
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				newIds.add(cur.getLong(cur.getColumnIndex(MediaStore.Video.Media._ID)));
				cur.moveToNext();
			}
			cur.close();
		} else {
			Log.d("GetSortedVideoId", "No Data");
		}
		mCursorLoader.cancelLoad();
		return newIds;
	}

	/**
	 * Closing the menu through here also commits the sort, just as a tap on the menu background
	 * does.
	 */
	public void toggleSortMenu() {

		Log.i("LocalVideoListFragment", "SwitchSortMenu()");
		if (sortMenu.getVisibility() == View.VISIBLE) {
			sortMenu.setVisibility(View.GONE);
			applySort(sourceType);
		} else {
			sortMenu.setVisibility(View.VISIBLE);
		}
	}

	private void applySort(int pageType) {

		Log.i("LocalVideoListFragment", "SortLocalVideo()");
		sortMenu.setVisibility(View.GONE);

		ArrayList<String> newUuids = null;
		ArrayList<Long> newIds = null;
		String newKey = null;
		boolean newDescending = false;

		// If no key radio is checked, newKey stays null and the unchanged check below cannot
		// match.
		if (sortLatestRadio.isChecked())
			newKey = "latest";
		else if (sortNameRadio.isChecked())
			newKey = "name";
		else if (sortSizeRadio.isChecked())
			newKey = "size";

		if (sortDescRadio.isChecked())
			newDescending = true;
		else if (sortAscRadio.isChecked())
			newDescending = false;

		// Nothing changes when the choice is the same. Example: stored "name" and descending,
		// radios still name and descending, so it returns without hiding the player or re-sorting.
		if (sortKey.equals(newKey) && sortDescending == newDescending)
			return;

		if (adapter != null)
			adapter.hidePlayer();

		sortKey = newKey;
		sortDescending = newDescending;

		// Persisted so the static fields start from this choice the next time the class loads.
		GlobalDefine.setLocalSortKey(newKey);
		GlobalDefine.setLocalSortDescending(newDescending);

		// Downloaded items are reordered by the UUID list from DrmContentsProvider, OTG items are
		// sorted inside the adapter, and storage items by MediaStore ids.
		if (pageType == 1) {
			DrmContentsProvider contentsProvider = DrmContentsProvider.getInstance(context);
			newUuids = contentsProvider.getSortedUuidList(sortKey, sortDescending);

			if (adapter != null)
				adapter.sortByUuids(newUuids);
		} else if (pageType == 35) {
			if (adapter != null) {
				adapter.sortList(newKey, newDescending);
			}
		} else {
			newIds = getSortedVideoIds();
			if (adapter != null) {
				adapter.sortByIds(newIds);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the visible window to the adapter on every scroll callback.
		if (adapter != null)
			adapter.hideIfOutOfRange(firstVisibleItem, visibleItemCount);
	}

	@Override
	public void onClick(View v) {
		// Clicks only move the check marks; nothing is sorted until applySort. Each case sets its
		// own radio and clears the others of the same kind, so one key and one direction stay
		// checked.
		if (v != null) {
			switch (v.getId()) {
			case R.id.layout_sort_latest:
				Log.i("LocalVideoListFragment", "onClick() - R.id.layout_sort_latest");
				sortLatestRadio.setChecked(true);
				sortNameRadio.setChecked(false);
				sortSizeRadio.setChecked(false);
				break;
			case R.id.layout_sort_name:
				Log.i("LocalVideoListFragment", "onClick() - R.id.layout_sort_name");
				sortLatestRadio.setChecked(false);
				sortNameRadio.setChecked(true);
				sortSizeRadio.setChecked(false);
				break;
			case R.id.layout_sort_size:
				Log.i("LocalVideoListFragment", "onClick() - R.id.layout_sort_size");
				sortLatestRadio.setChecked(false);
				sortNameRadio.setChecked(false);
				sortSizeRadio.setChecked(true);
				break;
			case R.id.layout_sort_asc:
				Log.i("LocalVideoListFragment", "onClick() - R.id.layout_sort_asc");
				sortAscRadio.setChecked(true);
				sortDescRadio.setChecked(false);
				break;
			case R.id.layout_sort_desc:
				Log.i("LocalVideoListFragment", "onClick() - R.id.layout_sort_desc");
				sortAscRadio.setChecked(false);
				sortDescRadio.setChecked(true);
				break;
			}
		}
	}

	// Returns the list position of the item with the largest visible height, or 0 if none
	public int getMostVisibleItem() {
		// Each child's top is clipped at 0 and its bottom at the list height, and the tallest
		// visible part wins. Example: with height 1000, child 0 spans -300..200 (200 visible) and
		// child 1 spans 200..900 (700 visible), so child 1 wins. Only a strictly larger height
		// replaces the winner, so ties keep the earlier child.
		int retIndex = -1;
		int maxItemHeight = 0;
		int playPos = 0;
		if (videoList != null) {
			int listHeight = videoList.getHeight();
			int first = videoList.getFirstVisiblePosition();
			int last = videoList.getLastVisiblePosition();

			for (int i = 0; i < last - first + 1; i++) {
				View child = videoList.getChildAt(i);
				if (child != null) {
					int top = (child.getTop() < 0) ? 0 : child.getTop();
					int bottom = (child.getBottom() > listHeight) ? listHeight : child.getBottom();
					int actualHeight = bottom - top;
					if (retIndex == -1) {
						retIndex = i;
						maxItemHeight = actualHeight;
					} else if (maxItemHeight < actualHeight) {
						retIndex = i;
						maxItemHeight = actualHeight;
					}
				}
			}
		}
		// retIndex stays -1 when there is no list or no child, giving 0; otherwise the child index
		// is made absolute by adding the first visible position.
		playPos = (retIndex > -1) ? (videoList.getFirstVisiblePosition() + retIndex) : 0;
		return playPos;
	}
}
