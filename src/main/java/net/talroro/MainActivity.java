/*
 * Hosts the app's single screen: a slide-in side menu, a custom action bar and one fragment
 * container whose page stack is mirrored as a list of page-type codes in GlobalDefine. Menu
 * clicks, action bar clicks and fragments' own requests through BaseFragment.Callback all lead
 * into changeFragment, which builds the page in createFragment, records its page type, and either
 * replaces the root (clearing the back stack) or pushes onto the back stack. onPause snapshots the
 * page-type list and video indexes so that onResume can rebuild the stack if they changed while
 * the activity was away. The activity also turns Google and Facebook sign-in results into profile
 * JSON for the web page fragment, and mounts the first USB mass storage device, serving a chosen
 * folder through a bound HTTP server service.
 */
package net.talroro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.server.http.UsbFileHttpServerService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import net.noonplayer.R;
import net.talroro.cache.DiskCache;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.fragment.BaseFragment;
import net.talroro.fragment.CalibrationFragment;
import net.talroro.fragment.CautionFragment;
import net.talroro.fragment.ChannelFragment;
import net.talroro.fragment.DetailPageFragment;
import net.talroro.fragment.InfoFragment;
import net.talroro.fragment.LocalVideoListFragment;
import net.talroro.fragment.OnlineVideoSearchFragment;
import net.talroro.fragment.OnlineVideoSearchResultFragment;
import net.talroro.fragment.RemoteVRFragment;
import net.talroro.fragment.TapSensitivityFragment;
import net.talroro.fragment.UserPageFragment;
import net.talroro.fragment.ViewingAngleFragment;
import net.talroro.fragment.VrGameListFragment;
import net.talroro.fragment.WebUploadFragment;
import net.braranix.device.GlobalDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the close-menu overlay and its own listener for the
 * two slide animations, which initViews registers.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener {

	// interface __________________________________________________________________________________________________

	public interface SnsListener {
		/**
		 * Implemented by mSnsListener and handed only to WebUploadFragment for page types 6 and 7,
		 * so that page can start native sign-in and sign-out.
		 */
		public void signOut();
		public void signIn(String sns);
	}

	// consts _____________________________________________________________________________________________________

	private static final String TAG = "MainActivity";


	// vars _______________________________________________________________________________________________________

	private static Bitmap sUserImageBitmap = null;

	private RelativeLayout mActionBarLayout;
	/**
	 * Built in code in initViews, not inflated, and added into mActionBarLayout; onDestroy removes
	 * it again.
	 */
	private ActionBarLayout mActionBar;
	/**
	 * Overlay beside the open menu; clicking it closes the menu, and its visibility and fade
	 * follow the menu's slide.
	 */
	private View mCloseMenuView;
	/**
	 * Its visibility is what isMenuOpen reads, and a non-null running animation on it is what
	 * isMenuAnimating reads.
	 */
	private MainMenuLayout mMenuLayout;

	/**
	 * Both slides move the menu by exactly its own width, so the slide-in starts fully off screen
	 * to the left and the slide-out ends there.
	 */
	private TranslateAnimation mSlideInAnim;
	private TranslateAnimation mSlideOutAnim;
	private AlphaAnimation mFadeInAnim;
	private AlphaAnimation mFadeOutAnim;
	/**
	 * Shared by all four menu animations, so the fade of the overlay finishes together with the
	 * slide.
	 */
	private final long ANIM_DURATION = 500L;

	/**
	 * Bundle key under which onSaveInstanceState stores the current menu index and onCreate reads
	 * it back.
	 */
	private final String MENU_INDEX = "latest_menu_index";

	/**
	 * Set once either update dialog has been shown; onCreate checks it so the dialog is not shown
	 * a second time.
	 */
	private boolean mIsUpdateDialogCreated;

	/**
	 * Session check started from the menu for page types 8 and 10; while it is running further
	 * taps are ignored, it is reset to null in its onComplete, and onDestroy cancels it.
	 */
	private NetworkManager.UserStatusTask mUserSessionChecker;
	/**
	 * Page-type stack copied in onPause; onResume compares the live stack against it to decide
	 * whether the fragments must be rebuilt.
	 */
	private ArrayList<Integer> mPrevPageType;
	/**
	 * Copy of GlobalDefine's video list indexes taken in onPause; onResume compares its first
	 * entry for page type 29.
	 */
	private ArrayList<Integer> mSavedVideoIndex;

	// Exit event
	private final int EXIT_TIMER_MS = 2000;
	/**
	 * Time of the last back press at the root page; a second press within EXIT_TIMER_MS exits.
	 * Example: a press at 10000 ms stores 10000; a press at 11500 ms is below 12000 and exits, one
	 * at 12500 ms shows the toast again and stores 12500.
	 */
	private long mExitPressedTime = 0L;

	/**
	 * Created lazily when the menu's session check starts and dismissed and dropped when it
	 * completes.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Shared by the fragments built in createFragment and by the menu's profile view; paused and
	 * resumed with the activity and destroyed in onDestroy.
	 */
	private ImageCacheLoader mImageCache = null;

	// USB relative params
	final private String ACTION_USB_PERMISSION = "net.noonplayer.USB_PERMISSION";
	/**
	 * True only after mountUsbDevice has initialised the first device, and reset by a detach
	 * broadcast; the menu reads it through isUsbStorageAvailable.
	 */
	private boolean mUsbStorageReady = false;
	/**
	 * Result of the latest scan in checkUsbDevices; only the first element is ever mounted, served
	 * or closed.
	 */
	private UsbMassStorageDevice[] mUsbDevices;
	/**
	 * Set by mUsbFileServerConnection while bound and null otherwise; startHttpServer refuses to
	 * run while it is null.
	 */
	private UsbFileHttpServerService mUsbFileServerService;
	/**
	 * Built once in onCreate and reused by onStart, onStop and onDestroy to start, bind and stop
	 * the same service.
	 */
	private Intent mUsbFileServerIntent = null;

	/**
	 * Built in onCreate asking for the email scope; its sign-in intent is answered in
	 * onActivityResult under RC_SIGN_IN.
	 */
	private GoogleSignInClient mGoogleSingInClient;
	/**
	 * Receives every activity result other than RC_SIGN_IN, so the Facebook SDK can deliver the
	 * login to mFacebookCallback.
	 */
	private CallbackManager mCallbackManager;
	// life cycle events __________________________________________________________________________________________

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_main);
		// Cleared at creation so that onResume, which finishes the activity while this flag is
		// set, does not close the new instance at once.
		FXGlobal.finishRequested = false;

		// Must run before anything below, since the menu layout it looks up is used to choose the
		// start page.
		initViews();

		// Image cache holding up to 30 entries in memory and up to 10 * 1024 * 1024 = 10485760
		// bytes on disk.
		ImageCacheLoader.Config imgCacheCfg = new ImageCacheLoader.Config();
		imgCacheCfg.maxEntries = 30;
		imgCacheCfg.diskOptions = new DiskCache.CacheConfig();
		imgCacheCfg.diskOptions.directoryName = FXGlobal.config.diskCacheDirectory;
		imgCacheCfg.diskOptions.maxSize = 10 * 1024 * 1024;	// 10 MB
		mImageCache = new ImageCacheLoader(this, FXGlobal.config.imageCacheName, imgCacheCfg);

		// Load the saved profile image
		SharedPreferences pref = getSharedPreferences("ZEROPreference",
				Activity.MODE_PRIVATE);
		// An empty string means no profile picture URL was saved, and then no download is started.
		String imageUrl = pref.getString(GlobalDefine.thumbnailUrlPrefKey, "");
		if (!imageUrl.equals("")) {
			UserImageDownloadTask.startDownload(imageUrl);
		}
		// Prepares GlobalDefine's page-type and video-index lists before the start page type is
		// added below.
		GlobalDefine.initPageTypeList();
		GlobalDefine.initVideoListIndexList();

		// getInt gives 0 when nothing was saved, so index 0 falls back to the menu's own selected
		// item.
		int latestMenuIndex = 0;
		if (savedInstanceState != null) {
			latestMenuIndex = savedInstanceState.getInt(MENU_INDEX);
			Log.e(TAG, "savedInstanceState != null, latestMenuIndex : "
					+ latestMenuIndex);
		}

		SideMenuItem startItem = null;
		if (latestMenuIndex == 0) {
			startItem = mMenuLayout.getSelectedMenuItem();
		} else {
			startItem = mMenuLayout.getMenuItem(latestMenuIndex);
		}

		// Default page type used when the menu yields no item.
		int itemCode = FXGlobal.config.defaultPageType;
		if (startItem != null) {
			itemCode = startItem.getVersionCode();
		}
		// Only the page type is recorded here; onResume then sees a stack of size 1 and builds
		// that page as the root fragment.
		GlobalDefine.addPageType(itemCode);
		mMenuLayout.setCurrentMenuItem(itemCode);

		// Version Check
		InfoCheckTask.ActivationInfo info = InfoCheckTask.getActivationInfo();
		// Update information comes from InfoCheckTask; requiredUpdate selects the non-cancelable
		// variant of the dialog.
		if (!mIsUpdateDialogCreated && info.updateAvailable) {
			showVersionUpdateDialog(info.requiredUpdate);
		}
		// Confirms a stored login with the server; only a -2 result carrying false clears the
		// local session, any other result is ignored here.
		if (GlobalDefine.isLoggedIn(this)) {
			NetworkManager.startUserStatusCheck(this, new NetworkManager.TaskListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(int errorCode, Object extra) {
					if (extra != null && (extra instanceof Boolean)) {
						boolean isLoggedIn = (Boolean) extra;
						if (errorCode == -2 && !isLoggedIn) {
							refreshSession();
						}
					}
				}
			});
		}

		// Google client asking for the email address, which onActivityResult later forwards to the
		// web page.
		mGoogleSingInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build());
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
		// Forces the Facebook login into a web view rather than another app.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);

		// use a filter to get usb permission notifications
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(mUsbReceiver, filter);

		// Scans once at creation, so a device plugged in before launch is picked up without an
		// attach broadcast.
		checkUsbDevices();

		// Http Server For File Transfer
		mUsbFileServerIntent = new Intent(this, UsbFileHttpServerService.class);

		NetworkManager.startNotificationCheck(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "onResume()+");
		// Another screen can set finishRequested to close this activity when it comes back to the
		// front.
		if (FXGlobal.finishRequested)
			finish();

		// Fragment 콜백 설정
		BaseFragment.setCallback(mFragmentNavigator);
		// Resumed here and paused in onPause, just as the fragment callback above is set here and
		// cleared in onPause.
		if (mImageCache != null)
			mImageCache.resume();
		// Back on the list screen: a player this screen launched is no longer starting.
		FXGlobal.isPlayerLaunching = false;

		// A stack of size 1 means a fresh start or a single root page, so the root is simply
		// rebuilt from its page type.
		int stackSize = GlobalDefine.getPageTypeCount();
		if (stackSize == 1) {
			changeFragment(GlobalDefine.getPageType(stackSize - 1), 1, null);
		}
		else {
			// 여기에 들어오는 시점은 백그라운드에 있다 온 경우
			// 그래서 처음 mainActivity를 시작한 곳에서와 동일한 FramgentState가 되어있는지 확인한다.
			ArrayList<Integer> newList = new ArrayList<Integer>();
			// Copied first because the first changeFragment call below is a root call that clears
			// GlobalDefine's list, which the loop still needs.
			for (int i = 0; i < stackSize; i++) {
				newList.add(GlobalDefine.getPageType(i));
			}

			// FragmentState처리
			boolean bSame = false;
			// Stacks match only when the lengths and every type agree; for page type 29 in second
			// place the first saved video index must also agree. Example: saved [28, 29] with
			// index 3 against live [28, 29] with index 5 counts as changed.
			if (GlobalDefine.getPageTypeCount() == mPrevPageType.size()) {
				bSame = true;
				for (int i = 0; i < stackSize; i++) {
					int type1 = newList.get(i);
					int type2 = mPrevPageType.get(i);
					if (type1 != type2 || (i == 1 && newList.get(i) == 29 && GlobalDefine.getVideoListIndex(0) != mSavedVideoIndex.get(0))) {
						bSame = false;
						break;
					}
				}
			}

			// 상태가 달라진 경우 페이지 스택을 다시 만든다.
			if (!bSame) {
				// Rebuilds the whole stack: the first type becomes the root and the rest are
				// pushed in order, giving page type 29 its list index clamped to at least 0.
				for (int i = 0; i < stackSize; i++) {
					boolean isRoot = false;
					Bundle arg = null;
					int type = newList.get(i);

					if (i > 0) {
						if (type == 29) {
							int index = GlobalDefine.getVideoListIndex(0);
							if(index < 0)
								index = 0;
							arg = new Bundle();
							arg.putSerializable("video_data_index", index);
						}
					}
					else {
						isRoot = true;
					}

					// 앞단이 혹시 백그라운드로 갔다가 왔을 수도 있으므로 모두 박아준다.
					changeFragment(type, isRoot ? 1 : 0, arg);
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Mirrors window focus into a global flag that other code can read.
		if (hasFocus)
			FXGlobal.windowFocusLost = false;
		else
			FXGlobal.windowFocusLost = true;
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed()");

		// 메뉴오픈상태일때
		if (isMenuOpen() && !isMenuAnimating()) {
			closeMenu();
			return;
		}

		// With more than one page the top page is popped through the same path the fragments use.
		if (mFragmentNavigator != null && GlobalDefine.getPageTypeCount() > 1) {
			mFragmentNavigator.onFinished();
		}
		else {
			// 시간내에 back버튼 재입력시 앱 종료 처리
			if (mExitPressedTime + EXIT_TIMER_MS > System.currentTimeMillis()) {
				super.onBackPressed();
			}

			// 위의 조건이 아닌 경우는 전부 Toast 메시지
			/* Toast Msg */
			else {
				mExitPressedTime = System.currentTimeMillis();
				Toast.makeText(
						this,
						getResources().getText(R.string.back_close_toast_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		// Snapshot of the page-type stack that onResume compares against when the activity
		// returns.
		if (mPrevPageType == null) {
			mPrevPageType = new ArrayList<Integer>();
		}
		else {
			mPrevPageType.clear();
		}

		int stackSize = GlobalDefine.getPageTypeCount();
		for (int i = 0; i < stackSize; i++) {
			mPrevPageType.add(GlobalDefine.getPageType(i));
		}

		if (mSavedVideoIndex == null) {
			mSavedVideoIndex = new ArrayList<Integer>();
		}
		else {
			mSavedVideoIndex.clear();
		}
		// Each index is copied into the activity's own list, so the snapshot is held apart from
		// GlobalDefine's list.
		ArrayList<Integer> allVideoIndex = GlobalDefine.getAllVideoListIndex();
		for (int i = 0; i < allVideoIndex.size(); i++) {
			mSavedVideoIndex.add(allVideoIndex.get(i));
		}

		if(mImageCache != null)
			mImageCache.pause();

		// Clearing the animations leaves no animation attached, so isMenuAnimating does not report
		// one after returning.
		mMenuLayout.clearAnimation();
		mCloseMenuView.clearAnimation();
		// Fragments lose the navigator while paused, so their navigation requests do not reach
		// this activity until onResume sets it again.
		BaseFragment.setCallback(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Started as well as bound so the service keeps running across onStop's unbind; it is
		// stopped only in onDestroy.
		startService(mUsbFileServerIntent);
		bindService(mUsbFileServerIntent, mUsbFileServerConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		// Pairs with the bind in onStart; mUsbFileServerService is kept until the connection
		// reports a disconnect.
		unbindService(mUsbFileServerConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "onDestroy");

		// Cancels a running session check so its result is not delivered to this finished
		// activity.
		if (mUserSessionChecker != null) {
			mUserSessionChecker.cancelTask();
			mUserSessionChecker = null;
		}

		// The profile bitmap is static, so it is recycled and dropped here along with the
		// activity.
		if (sUserImageBitmap != null) {
			if (!sUserImageBitmap.isRecycled()) {
				sUserImageBitmap.recycle();
			}
			sUserImageBitmap = null;
		}

		if (mActionBarLayout != null) {
			mActionBarLayout.removeView(mActionBar);
			mActionBarLayout = null;
		}

		if (mMenuLayout != null) {
			mMenuLayout.release();
			mMenuLayout = null;
		}

		if (mImageCache != null) {
			mImageCache.destroy();
			mImageCache = null;
		}

		if (mFragmentNavigator != null) {
			mFragmentNavigator = null;
		}

		if (mPrevPageType != null) {
			mPrevPageType.clear();
			mPrevPageType = null;
		}

		if (mSavedVideoIndex != null) {
			mSavedVideoIndex.clear();
			mSavedVideoIndex = null;
		}

		LoginManager.getInstance().unregisterCallback(mCallbackManager);

		unregisterReceiver(mUsbReceiver);

		// The HTTP server is stopped before its service is stopped, and the mounted device is
		// closed last.
		stopHttpServer();
		stopService(mUsbFileServerIntent);

		if (mUsbDevices != null && mUsbDevices.length > 0) {
			Log.d(TAG, "Closing device");
			mUsbDevices[0].close();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the menu index that onCreate reads back under MENU_INDEX to choose the start page.
		int latestIndex = mMenuLayout.getCurrentMenuIndex();
		if (outState != null) {
			outState.putInt(MENU_INDEX, latestIndex);
		}
		Log.e(TAG, "onSaveInstanceState latestMenuIndex : " + latestIndex);
	}

	// ui events __________________________________________________________________________________________________

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Tapping the overlay closes the menu, but only once any slide has finished.
			case R.id.view_close_menu:
				if (isMenuOpen() && !isMenuAnimating()) {
					closeMenu();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation != null) {
			// Only the two slide animations have this listener, so fade ends never reach here; the
			// menu stays visible through the slide-out and is hidden only when it ends.
			if (animation.equals(mSlideInAnim)) {
				mMenuLayout.setClickable(true);
				FXGlobal.menuOpened = true;
			}
			else if (animation.equals(mSlideOutAnim)) {
				mMenuLayout.setClickable(false);
				mMenuLayout.setVisibility(View.GONE);
				mCloseMenuView.setVisibility(View.GONE);
				FXGlobal.menuOpened = false;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// implementation _____________________________________________________________________________________________

	/**
	 * Show Confirm dialog
	 *
	 */
	private void showAlertDialog(String msg) {
		// Single-button dialog whose OK simply dismisses it; used for network and unknown-error
		// messages.
		Resources res = getResources();
		final ConfirmDialog dialog = new ConfirmDialog(this, 1);
		dialog.setDialogTitle(res.getString(R.string.dialog_alert_title));
		dialog.setMessage(msg);
		dialog.setPositiveText(res.getString(R.string.ok));
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (dialog != null)
					dialog.dismiss();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * @brief
	 * 현재 TaskStack의 모든 Fragment를 pop 하는 함수이다.
	 */
	private void clearFragmentStack() {
		// Pops every back stack entry one at a time, each time finding the fragment of the bottom
		// entry by its tag name and queuing its removal, then commits the removals together.
		Log.d(TAG, "ClearFragmentStack");
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		int stackSize = manager.getBackStackEntryCount();
		if (stackSize > 0) {
			//remaining stackFragment remove
			Log.e(TAG, "Remaing stack size(before) : " + stackSize);
			for (int i = 0; i < stackSize; i++) {
				String name = manager.getBackStackEntryAt(0).getName();
				Fragment stackFragment = manager.findFragmentByTag(name);
				Log.e(TAG, "Remove remaing stackFragment : " + stackFragment.getTag());
				manager.popBackStackImmediate();
				ft.remove(stackFragment);
			}
			Log.e(TAG, "Remaing stack size(after) : " + manager.getBackStackEntryCount());
		}
		ft.commit();
	}

	private boolean isMenuAnimating() {
		// Any animation attached to the menu counts as running; callers use this to ignore taps
		// mid-slide.
		if (mMenuLayout.getAnimation() != null) {
			Log.d(TAG, "animation is running");
			return true;
		}
		return false;
	}

	private boolean isMenuOpen() {
		// Stays true during the slide-out, since the menu is hidden only when that animation ends.
		return (mMenuLayout.getVisibility() == View.VISIBLE);
	}

	private void openMenu() {
		// The menu is made visible before the slide starts, and its items, badge, online state and
		// profile are refreshed on every opening.
		mMenuLayout.setVisibility(View.VISIBLE);
		mMenuLayout.rebuildMenu();
		mMenuLayout.refreshInfoBadge();
		mCloseMenuView.setVisibility(View.VISIBLE);
		mMenuLayout.startAnimation(mSlideInAnim);
		mCloseMenuView.startAnimation(mFadeInAnim);
		if(GlobalDefine.isSupported())
			mMenuLayout.refreshOnlineState();
		mMenuLayout.refreshUserProfile(mImageCache);
	}

	private void closeMenu() {
		// Only starts the animations; onAnimationEnd hides the menu and the overlay when the
		// slide-out finishes.
		mMenuLayout.startAnimation(mSlideOutAnim);
		mCloseMenuView.startAnimation(mFadeOutAnim);
	}

	private void initViews() {
		Log.i(TAG, "InitializeActivity");
		mActionBarLayout = (RelativeLayout) findViewById(R.id.layout_actionbar);

		// The action bar is built with the application context and reports clicks to
		// mActionBarListener.
		mActionBar = new ActionBarLayout(ApplicationClass.context);
		mActionBar.setOnActionBarListener(mActionBarListener);
		mActionBarLayout.addView(mActionBar);

		mCloseMenuView = (View) findViewById(R.id.view_close_menu);
		mMenuLayout = (MainMenuLayout) findViewById(R.id.layout_menu);

		// Slide distance in pixels; for a width of 300 the menu starts at x = -300 and slides to
		// 0.
		float menuWidth = getResources().getDimension(
				R.dimen.main_menu_width);

		mSlideInAnim = new TranslateAnimation(-menuWidth, 0, 0, 0);
		mSlideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mSlideInAnim.setDuration(ANIM_DURATION);
		mSlideInAnim.setAnimationListener(this);

		mSlideOutAnim = new TranslateAnimation(0, -menuWidth, 0, 0);
		mSlideOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mSlideOutAnim.setDuration(ANIM_DURATION);
		mSlideOutAnim.setAnimationListener(this);

		mFadeInAnim = new AlphaAnimation(0, 1);
		mFadeInAnim.setDuration(ANIM_DURATION);

		mFadeOutAnim = new AlphaAnimation(1, 0);
		mFadeOutAnim.setDuration(ANIM_DURATION);

		mCloseMenuView.setOnClickListener(this);

		mMenuLayout.setMenuListener(mMenuListener);
	}

	/**
	 * @brief
	 * 실질적인 Fragment 생성을 진행하는 영역이다.
	 * pageType에 따른 Case 문으로, 미리 정의된 Type 영역들은 각각 다른 Fragment를 생성하게 된다.
	 * default의 경우 에러로 간주, local을 default 페이지로 보낸다.
	 *
	 * @param pageType
	 * 페이지 타입
	 * @param arg
	 * Fragment에 전달할 bundle
	 * @return
	 * Fragment 객체
	 */
	private Fragment createFragment(int pageType, Bundle arg) {
		// Starts from the fragment on screen so pages of the same kind update it in place; for
		// example switching among page types 2, 3, 4, 5 and 33 reuses one
		// OnlineVideoSearchFragment.
		Fragment fragment = currentFragment();
		switch (pageType) {
		case 0:
		case 1:
		case 35: {
			if (fragment instanceof LocalVideoListFragment) {
				((LocalVideoListFragment) fragment).setSourceType(pageType);
			} else {
				fragment = new LocalVideoListFragment(pageType, mUsbStorageCallback);
			}
			break;
		}

		case 2:
		case 3:
		case 4:
		case 5:
		case 33: {
			if (fragment instanceof OnlineVideoSearchFragment) {
				((OnlineVideoSearchFragment) fragment)
						.changeOnlineVideoSearchPage(pageType);
			} else {
				fragment = new OnlineVideoSearchFragment(pageType, mImageCache);
			}
			break;
		}

		case 6:
		case 7:
		case 8:
		case 31:
			fragment = new WebUploadFragment(pageType);
			// Arguments are cloned because the original bundle is cleared before this method
			// returns.
			if (arg != null) {
				fragment.setArguments((Bundle) arg.clone());
			}

			// Only page types 6 and 7 get the sign-in listener, so only those pages can start
			// Google or Facebook login.
			if (pageType == 6 || pageType == 7)
				((WebUploadFragment)fragment).setMainListener(mSnsListener);

			break;

		case 9: {
			// Page types 9, 24, 25 and 29 need a bundle; without one null is returned and
			// changeFragment falls back to another page.
			if (arg != null) {
				OnlineVideo onlineVideo = (OnlineVideo) arg
						.getSerializable("video_data_info");
				fragment = new UserPageFragment(pageType, mImageCache, onlineVideo);
			} else {
				fragment = null;
			}
			break;
		}

		case 10:
		case 11:
		case 12:
			if (fragment instanceof UserPageFragment) {
				((UserPageFragment) fragment).reloadPage(pageType);
			} else {
				fragment = new UserPageFragment(pageType, mImageCache);
			}
			break;

		case 13:
		case 16:
		case 20:
			fragment = new WebUploadFragment(pageType);
			if (arg != null) {
				fragment.setArguments((Bundle) arg.clone());
			}
			break;

		case 14:
			fragment = new CalibrationFragment(true);
			break;

		case 15:
			fragment = new TapSensitivityFragment();
			break;

		case 17:
			fragment = new InfoFragment();
			break;

		case 23: {
			// Opens the store directly and returns null so no page is added; when offline only a
			// toast is shown and the current fragment is returned.
			if (FXGlobal.isNetworkConnected(ApplicationClass.context)) {
				Uri uri = Uri.parse(FXGlobal.getMarketUri(ApplicationClass.context));

				Log.d(TAG, "market uri: " + uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				fragment = null;
			} else {
				Toast.makeText(ApplicationClass.context, R.string.disconnected_network_text,
						Toast.LENGTH_LONG).show();
			}
			break;
		}

		case 24: {
			if (arg != null) {
				OnlineVideo onlineVideo = (OnlineVideo) arg
						.getSerializable("video_data_info");
				fragment = new DetailPageFragment(onlineVideo, mImageCache);
			} else {
				fragment = null;
			}
			break;
		}

		case 25: {
			if (arg != null) {
				String searchData = arg.getString("search_keyword");
				fragment = new OnlineVideoSearchResultFragment(searchData, mImageCache);
			} else {
				fragment = null;
			}
			break;
		}

		case 26: {
			fragment = new CautionFragment();
			((CautionFragment) fragment).setLandscape(true);
			break;
		}

		case 28:{
			if (fragment instanceof ChannelFragment) {
				((ChannelFragment) fragment).reloadListView();
			} else {
				fragment = new ChannelFragment(mImageCache);
			}
			break;
		}

		case 29: {
			if (arg != null) {
				OnlineVideo onlineVideo = (OnlineVideo) arg.getSerializable("video_data_info");
				if (onlineVideo == null) {
					// Without an OnlineVideo the page is built from the stored list index, which
					// is how onResume rebuilds page type 29.
					int videoListIndex = (Integer) arg.getSerializable("video_data_index");
					fragment = new UserPageFragment(pageType, mImageCache, videoListIndex);
				}
				else {
					fragment = new UserPageFragment(pageType, mImageCache, onlineVideo);
				}
			} else {
				fragment = null;
			}
			break;
		}

		case 30: {
			if (fragment instanceof RemoteVRFragment) {
				((RemoteVRFragment) fragment).reloadHostList();
			} else {
				fragment = new RemoteVRFragment(mImageCache);
			}
			break;
		}

		case 32:
			fragment = new ViewingAngleFragment();
			break;

		case 34: {
			fragment = new VrGameListFragment(mImageCache);
			break;
		}

		default:
			// Any unknown page type falls back to the local video list with source type 0.
			Log.e(TAG, "ChangeFragment() couldn't find pageType!");
			// Error 처리
			fragment = new LocalVideoListFragment(0, mUsbStorageCallback);
			break;
		}

		// 사용한 데이터는 삭제
		if (arg != null) {
			// The bundle is emptied after use, so callers must not read it again; the page types
			// that need it have read it above.
			arg.clear();
		}
		return fragment;
	}

	/**
	 * @brief
	 * Fragment 변경작업을 해주는 함수이다.
	 *
	 * @param pageType
	 * 페이지 타입
	 * @param isRoot
	 * 루트 페이지 여부
	 * @param arg
	 * Fragment 전달 bundle
	 */
	private void changeFragment(int pageType, int isRoot, Bundle arg) {
		Log.e(TAG, "ChangeFragment()+ pageType: " + pageType + ", fragmentFlag: " + isRoot);

		String tag = null;
		// A null result triggers the fallback: the root page type is read, -1 becomes 0, and a
		// root request over a root of page type 29 is served by page type 28, otherwise by page
		// type 0.
		Fragment fragment = createFragment(pageType, arg);
		if (fragment == null) {
			pageType = 0;
			int pageTypeZeroValue = GlobalDefine.getPageType(pageType);
			if (pageTypeZeroValue == -1)
				pageTypeZeroValue = 0;

			if (fragment == null) {
				if (isRoot == 1 && pageTypeZeroValue == 29) {
					pageType = 28;
				}
				// Example: createFragment(24, null) returns null; with root 28 this builds page
				// type 0 instead, recorded under type 0 and named by its own tag.
				Fragment rollbackFragment = createFragment(pageType, arg);
				fragment = rollbackFragment;
				tag = ((BaseFragment) rollbackFragment).getName();
			} else {
				pageType = pageTypeZeroValue;
			}
		} else {
			tag = ((BaseFragment) fragment).getName();
		}

		// Root change: the fragment back stack and the page-type list are emptied, then the new
		// page is recorded and replaced into the container without a back stack entry.
		if (isRoot != 0) {
			clearFragmentStack();
			GlobalDefine.clearAllPageType();

			if (fragment != null) {
				GlobalDefine.addPageType(pageType);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.layout_fragment_container, fragment, tag);
				ft.commit();


				// Add exception case //
				int navPage = pageType;
				// Page types 11 and 12 highlight the menu item of page type 10.
				if (pageType == 12 ||
						pageType == 11) {
					navPage = 10;
				}
				mMenuLayout.setCurrentMenuItem(navPage);
			}
		} else {
			if (fragment != null) {
				// Push: the page type is appended and the replace is added to the back stack under
				// the fragment's name, which onFinished later uses to find it.
				GlobalDefine.addPageType(pageType);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.layout_fragment_container, fragment, tag);
				ft.addToBackStack(tag);
				ft.commit();
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {

		// A view intent whose data is exactly call_guide_page opens page type 16 as the root with
		// a manual page extra instead of launching an activity.
		if(intent.getAction() != null && intent.getData() != null &&
				intent.getAction().equals(Intent.ACTION_VIEW) &&
				intent.getData().toString().equals("call_guide_page")) {
			Bundle extra = new Bundle();
			extra.putString("extra_manual_page", "android_remote_contents0");
			changeFragment(16, 1, extra);
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * @brief
	 * 현재 활성화 Fragment 리턴 함수
	 *
	 * @return
	 * Activity의 현재 Fragment
	 */
	private Fragment currentFragment() {
		return getFragmentManager().findFragmentById(R.id.layout_fragment_container);
	}

	/**
	 * Request code that tells a Google sign-in result apart from Facebook results in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN=9001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google results become a JSON object with sns, email, name and picture, where picture is
		// empty when there is no photo, handed to the web page only when it is the current
		// fragment; failures are only logged.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			if (task != null) {
				try {
					GoogleSignInAccount account = task.getResult(ApiException.class);
					String name = account.getDisplayName();
					String email = account.getEmail();
					Uri imgUri = account.getPhotoUrl();
					Fragment f = currentFragment();
					if (f instanceof WebUploadFragment) {
						WebUploadFragment webFragment = ((WebUploadFragment)f);

						JSONObject snsObject = new JSONObject();
						try {
							snsObject.put("sns", "google");
							snsObject.put("email", email);
							snsObject.put("name", name);
							if (imgUri != null)
								snsObject.put("picture", imgUri.toString());
							else
								snsObject.put("picture", "");
							webFragment.signIn(snsObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (ApiException e) {
					Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
				}
			}
		} else {
			// Every other result goes to the Facebook callback manager, which calls
			// mFacebookCallback.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @brief
	 * Fragment가 Attach될때 호출되는 Callback 함수
	 *
	 * @param fragment
	 * Attach된 Fragment
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment != null) {
			fragment.getTag();
		}
	}

	/**
	 * @brief
	 * Log-in 세션을 갱신해주는 함수다.
	 * Menu 상태를 로그인 Menu로 전환 놀리기 위한 과정이다.
	 *
	 *
	 */
	public void refreshSession() {
		// Clears the stored login and redraws the menu's online state; called when the server
		// reports a logged-out session and after sign-out.
		FXGlobal.clearLoginSession(this);

		if (mMenuLayout != null) {
			mMenuLayout.refreshOnlineState();
		}
	}

	/**
	 * @brief
	 * 버젼 업데이트 Dialog를 띄우기위한 함수이다.
	 *
	 *
	 */
	private void showVersionUpdateDialog(boolean isForcefullyUpdate) {
		// The forced dialog has one button and cannot be cancelled; its confirm opens the store
		// but does not dismiss it, so the dialog stays on screen.
		if (isForcefullyUpdate) {
			// Force update. Hide cancel button
			final ConfirmDialog dialog = new ConfirmDialog(this, 1);
			dialog.setTitleVisible(false);
			dialog.setMessage(ApplicationClass.context.getString(R.string.app_version_update_msg));
			dialog.setPositiveText(ApplicationClass.context.getString(R.string.app_upadte_go_store));
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				public void onConfirm() {
					Log.i(TAG, "ShowVersionUpdateDialog() - OnPositiveClick()");
					if (FXGlobal.isNetworkConnected(ApplicationClass.context)) {
						Uri uri = Uri.parse(FXGlobal.getMarketUri(ApplicationClass.context));

						Log.d(TAG, "market uri: " + uri);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						Toast.makeText(ApplicationClass.context, R.string.disconnected_network_text,
								Toast.LENGTH_LONG).show();
					}
				}

				public void onCancel() {
					Log.i(TAG, "ShowVersionUpdateDialog() - OnNegativeClick()");
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
			mIsUpdateDialogCreated = true;
		} else {
			// In the optional dialog the positive button reads later and the negative reads go to
			// store, so onConfirm only dismisses and onCancel opens the store.
			final ConfirmDialog dialog = new ConfirmDialog(this, 2);
			dialog.setTitleVisible(false);
			dialog.setMessage(ApplicationClass.context.getString(R.string.app_version_update_msg));
			dialog.setPositiveText(ApplicationClass.context.getString(R.string.app_upadte_later));
			dialog.setNegativeText(ApplicationClass.context.getString(R.string.app_upadte_go_store));
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				public void onConfirm() {
					Log.i(TAG, "ShowVersionUpdateDialog() - OnNegativeClick()");
					dialog.dismiss();
				}

				public void onCancel() {
					Log.i(TAG, "ShowVersionUpdateDialog() - OnPositiveClick()");
					if (FXGlobal.isNetworkConnected(ApplicationClass.context)) {
						Uri uri = Uri.parse(FXGlobal.getMarketUri(ApplicationClass.context));

						Log.d(TAG, "market uri: " + uri);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						Toast.makeText(ApplicationClass.context, R.string.disconnected_network_text,
								Toast.LENGTH_LONG).show();
					}

					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
			mIsUpdateDialogCreated = true;
		}
	}

	// callbacks __________________________________________________________________________________________________
	/**
	 * @brief
	 * Menu Item Click 이벤트에 대한 Listener
	 *
	 */
	private MainMenuLayout.OnMenuSelectListener mMenuListener = new MainMenuLayout.OnMenuSelectListener() {

		// Every handler here first checks that the menu is open and settled, so taps during a
		// slide are ignored.
		@Override
		public void onUploadClick() {
			if (isMenuOpen() && !isMenuAnimating()) {
				// The upload page, type 8, is pushed above the current page.
				changeFragment(8, 0, null);
				closeMenu();
			}
		}

		@Override
		public void onUserInfoClick() {
			// Confirming the logout dialog pushes page type 7 and closes the menu.
			if (isMenuOpen() && !isMenuAnimating()) {
				Resources res = getResources();
				final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this, 2);
				dialog.setDialogTitle(res.getString(R.string.menu_logout));
				dialog.setMessage(res.getString(R.string.dialog_logout_message));
				dialog.setPositiveText(res.getString(R.string.ok));
				dialog.setNegativeText(res.getString(R.string.cancel));

				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						dialog.dismiss();
						changeFragment(7, 0, null);
						closeMenu();
					}

					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}

		@Override
		public void onOnlineStateClick() {
			if (isMenuOpen() && !isMenuAnimating()) {
				// Page type 6 when logged out, 7 when logged in.
				int page = 6;
				if (GlobalDefine.isLoggedIn(getApplicationContext())) {
					page = 7;
				}
				changeFragment(page, 0, null);
				closeMenu();
			}
		}

		@Override
		public void onMenuItemSelected(String menuName, final int index) {
			Log.d(TAG, "OnSelectMenuItem pageType: " + index);
			if (isMenuOpen() && !isMenuAnimating()) {
				Resources res = getResources();
				// The index is the menu item's page-type code and goes straight to changeFragment.
				switch (index) {
				case 8:
				case 10:
					// Page types 8 and 10 need a login confirmed by the server before they open;
					// when logged out a dialog offers the login page instead.
					if (GlobalDefine.isLoggedIn(ApplicationClass.context)) {
						if (!FXGlobal.isNetworkConnected(ApplicationClass.context)) {
							showAlertDialog(res
									.getString(R.string.disconnected_network_text));
							return;
						}

						// A tap while a check is still running is ignored rather than starting a
						// second one.
						if (mUserSessionChecker != null && mUserSessionChecker.getStatus() == AsyncTask.Status.RUNNING) {
							Log.d(TAG, "mUserSessionChecker is running");
							return;
						}

						mUserSessionChecker = NetworkManager.startUserStatusCheck(MainActivity.this, new NetworkManager.TaskListener() {
							@Override
							public void onStart() {
								// The loading dialog is created on first use and shown only if not
								// already showing.
								if (mLoadingDialog == null)
									mLoadingDialog = new LoadingDialog(MainActivity.this, 0);

								if (!mLoadingDialog.isShowing())
									mLoadingDialog.show();
							}

							@Override
							public void onComplete(int errorCode, Object extra) {
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
									mLoadingDialog = null;
								}

								Resources res = getResources();
                                String errorMsg = "";
								boolean bNetworkErr = false;
								// A -2 result with true opens the page, 8 pushed and 10 as root;
								// with false it clears the session and asks for login. Code 2
								// means no network; any other code, for example 5, shows the
								// unknown-error text followed by ", errorCode: 5".
								if (errorCode == -2) {
									if (extra != null && (extra instanceof Boolean)) {
										boolean isLoggedIn = (Boolean) extra;
										if (isLoggedIn) {
											boolean isRootFragment = true;
											if (index == 8)
												isRootFragment = false;

											changeFragment(index, isRootFragment ? 1 : 0, null);
											closeMenu();
										} else {
											refreshSession();
											Toast.makeText(ApplicationClass.context, R.string.toast_login_first,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Log.e(TAG, "[ERROR] :: extra is wrong");
										String unknownMsg = res.getString(R.string.dialog_unknown_error);
										errorMsg = String.format("%s, errorCode: %d", unknownMsg, errorCode);
									}
								}
								else if (errorCode == 2) {
									bNetworkErr = true;
									errorMsg = res.getString(R.string.disconnected_network_text);
								} else {
									String unknownMsg = res.getString(R.string.dialog_unknown_error);
									errorMsg = String.format("%s, errorCode: %d", unknownMsg, errorCode);
								}

								// A dialog appears whenever an error message was built; the
								// success and logged-out paths leave the message empty.
								if (bNetworkErr || errorMsg.length() > 0) {
									showAlertDialog(errorMsg);
								}
								// Cleared so the next tap starts a new check.
								mUserSessionChecker = null;
							}
						});
					} else {
						final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this, 2);
						dialog.setDialogTitle(res.getString(R.string.dialog_login_title));
						dialog.setMessage(res
								.getString(R.string.dialog_login_message));
						dialog.setPositiveText(res.getString(R.string.ok));
						dialog.setNegativeText(res.getString(R.string.cancel));

						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								dialog.dismiss();
								Bundle arg = new Bundle();
								// The login page is pushed carrying the page type the user asked
								// for under reqeust_page_type_after_login.
								arg.putInt("reqeust_page_type_after_login", index);
								changeFragment(6, 0, arg);
								closeMenu();
							}
							@Override
							public void onCancel() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					break;
				// The store is opened without touching the page stack, and the menu is not closed
				// in this case.
				case 23:
				{
					// Do not make page stack for the exception case of the market page.
					Uri uri = Uri.parse(FXGlobal.getMarketUri(ApplicationClass.context));
					Log.d(TAG, "market uri: " + uri);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				}
				default:
					// Every other menu page becomes the new root except page type 34, which is
					// pushed.
					boolean isRootFragment = true;
					if (index == 34)
						isRootFragment = false;

					changeFragment(index, isRootFragment ? 1 : 0, null);
					closeMenu();
					break;
				}
			}
		}

		@Override
		public void onLogoClick() {

			// Debug builds only: shows the build time and a server chooser.
			if(FXGlobal.config.debugMode) {
				String date = "";
				try {
					ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
					// The title is the timestamp of classes.dex inside the installed package; if
					// reading fails the title stays empty.
					ZipFile zFile = new ZipFile(applicationInfo.sourceDir);
					long dex_time_stamp = zFile.getEntry("classes.dex").getTime();
					date = FXGlobal.formatDate(dex_time_stamp);
					zFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				final CharSequence[] items = {"Production", "Staging", "Development"};
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(date);
				final int selected = FXGlobal.getServerType(ApplicationClass.context);
				builder.setSingleChoiceItems(items, selected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {

								// Choosing a different server saves and applies it, resets
								// activation, re-downloads the profile picture (null when none is
								// saved) and returns to the default page as root; the menu is
								// closed and the dialog dismissed in every case.
								if(selected != which) {
									FXGlobal.saveServerType(ApplicationClass.context, which);
									FXGlobal.config.setServerType(which);
									GlobalDefine.setUserAgent(FXGlobal.config.userAgent);
									String selectMsg = "Select " + items[which] + " server";
									Toast.makeText(ApplicationClass.context,selectMsg, Toast.LENGTH_SHORT).show();

									//Activation
									GlobalDefine.saveActivation(ApplicationClass.context, false);
									FXGlobal.setActivationRequired(ApplicationClass.context, true);

									//Change Image URL
									SharedPreferences pref = getSharedPreferences("ZEROPreference", Activity.MODE_PRIVATE);
									String pictureUrl = pref.getString(GlobalDefine.thumbnailUrlPrefKey, "");
									UserImageDownloadTask.startDownload(pictureUrl.equals("") ? null : pictureUrl);

									changeFragment(FXGlobal.config.defaultPageType, 1, null);
								}

								closeMenu();

								di.dismiss();
							}
						});
				builder.show();
			}
		}

		@Override
		public boolean isUsbStorageAvailable() {
			// Lets the menu show or hide USB items; the menu is rebuilt after a mount or a detach
			// so this is read again.
			return mUsbStorageReady;
		}

	};

	private ActionBarLayout.OnActionBarListener mActionBarListener = new ActionBarLayout.OnActionBarListener() {

		@Override
		public void onMenuClicked(int mode) {
			// Mode 1 toggles the menu; when opening it also hides the keyboard and drops focus
			// from the search field.
			if (mode == 1) {
				if (isMenuOpen() && !isMenuAnimating()) {
					closeMenu();
				} else {
					openMenu();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mMenuLayout.getWindowToken(), 0);

					Fragment fragment = currentFragment();
					if (fragment instanceof OnlineVideoSearchFragment) {
						((OnlineVideoSearchFragment)fragment).clearSearchFocus();
					}
				}
			} else if (mode == 2 || mode == 3) {
				// Modes 2 and 3 hide the keyboard and pop the top page like the back key.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mMenuLayout.getWindowToken(), 0);

				if (mFragmentNavigator != null)
					mFragmentNavigator.onFinished();
			}
		}

		@Override
		public void onItemClicked(int item) {
			Fragment fragment = currentFragment();
			// Item 1 toggles the local list's sort menu; item 2 reloads whichever reloadable page
			// is on screen.
			if (item == 1) {
				if (fragment instanceof LocalVideoListFragment) {
					((LocalVideoListFragment) fragment).toggleSortMenu();
				}
			} else if (item == 2) {
				if (fragment instanceof WebUploadFragment) {
					((WebUploadFragment) fragment).requestNavigation("refresh");
				} else if (fragment instanceof OnlineVideoSearchFragment) {
					((OnlineVideoSearchFragment)fragment).reloadPage();
				} else if (fragment instanceof OnlineVideoSearchResultFragment) {
					((OnlineVideoSearchResultFragment)fragment).reload();
				} else if (fragment instanceof DetailPageFragment) {
					((DetailPageFragment)fragment).reloadComments();
				} else if (fragment instanceof UserPageFragment) {
					int pageType = ((UserPageFragment)fragment).getPageType();
					((UserPageFragment)fragment).reloadPage(pageType);
				} else if (fragment instanceof ChannelFragment) {
					((ChannelFragment)fragment).reloadListView();
				} else if (fragment instanceof RemoteVRFragment) {
					((RemoteVRFragment)fragment).reloadHostList();
				} else if (fragment instanceof VrGameListFragment) {
					((VrGameListFragment)fragment).loadGames(0);
				}
			}
		}

		@Override
		public void onVrModeClicked() {
			// Collects the list position of the page on screen and starts the VR player there.
			Intent intent = new Intent();

			Fragment fragment = currentFragment();
			int sourceType = 0;
			int index = 0;
			boolean isVr360Video = false;
			if (fragment instanceof LocalVideoListFragment) {
				index = ((LocalVideoListFragment)fragment).getMostVisibleItem();
			} else if (fragment instanceof OnlineVideoSearchFragment) {
				index = ((OnlineVideoSearchFragment)fragment).getFocusItemIndex();
			} else if (fragment instanceof UserPageFragment) {
				index = ((UserPageFragment)fragment).getCurrentPosition();
				// From page type 29 the channel is remembered and the index is stored under source
				// type 1 instead of 0.
				if (((UserPageFragment)fragment).getPageType() == 29) {
					GlobalDefine.setChannelPageChannelIdAndTitle(
							((UserPageFragment)fragment).getChannelSeq(),
							((UserPageFragment)fragment).getChannelName());
					sourceType = 1;
				}
			}

			// Index of the top page type, clamped to 0 when the stack is empty.
			int mostLastPageIndex = GlobalDefine.getPageTypeCount() > 0 ? GlobalDefine.getPageTypeCount() - 1 : 0;
			int currentPage = GlobalDefine.getPageType(mostLastPageIndex);
			// These page types mark the started video as 360 video; all others start it as a plain
			// video.
			switch (currentPage) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 10:
				case 11:
				case 12:
				case 24:
				case 25:
				case 28:
				case 29:
				case 33:
					isVr360Video = true;
					break;
				default:
					break;
			}

			intent.putExtra("VRPLAY_EXTRA_CURRENT_INDEX", index);
			// The index goes both into the intent and into GlobalDefine's list for the chosen
			// source type.
			GlobalDefine.setVideoListIndex(sourceType, index);

			FXGlobal.startVrPlayer(MainActivity.this, intent, isVr360Video);
		}

	};

	/**
	 * @brief
	 * Navigation 이동 관련 일을 통제하는 Interface에 대한 listener
	 * 내부적으로 페이지 전환 등에 대한 명령들이 들어가는 영역
	 *
	 */
	private BaseFragment.Callback mFragmentNavigator = new BaseFragment.Callback() {

		@Override
		public void onRequest(int pageType, int isRoot, Bundle arg) {
			Log.e(TAG, "StartFragment()+ pageType: " + pageType + ", fragmentFlag: "
					+ isRoot);
			changeFragment(pageType, isRoot, arg);
		}

		@Override
		public void onFinished() {
			Log.e(TAG, "Finish()+");

			// Drops the top page type; the fragment side is popped only if the back stack has an
			// entry, so a root page leaves the container unchanged.
			int stackSize = GlobalDefine.getPageTypeCount();
			if (stackSize < 1)
				return;

			GlobalDefine.removePageType(stackSize - 1);

			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			int backStackCount = manager.getBackStackEntryCount();
			if (backStackCount > 0) {
				String name = manager.getBackStackEntryAt(backStackCount - 1)
						.getName();
				// The back stack entry name equals the fragment tag set in changeFragment, which
				// is how the fragment is found for removal.
				Fragment stackFragment = manager.findFragmentByTag(name);
				manager.popBackStackImmediate();
				ft.remove(stackFragment);
				ft.commit();
			}
		}

		@Override
		public void setHeader(int mode, String title, int menuId, boolean useVrButton, int currentIndex) {
			Log.e(TAG, "SetActionBar()+ " + "navigation : " + mode + ", title: "
					+ title + ", enableVR: " + useVrButton + ", actionItem: "
					+ currentIndex);

			if (mActionBar != null) {
				mActionBar.configure(mode, title, menuId, useVrButton, currentIndex);
			}
		}
	};

	public static void setUserImageBitmap(Bitmap bitmap) {
		Log.d(TAG, "SetUserImageBitmap bitmap : " + bitmap);
		// The previous bitmap is recycled before the new one is stored, so holders of the old
		// bitmap must stop drawing it.
		if (sUserImageBitmap != null) {
			if (!sUserImageBitmap.isRecycled()) {
				sUserImageBitmap.recycle();
				Log.d(TAG, "sUserImageBitmap recycle");
			}
			sUserImageBitmap = null;
		}
		sUserImageBitmap = bitmap;
	}

	public static Bitmap getUserImageBitmap() {
		Log.d(TAG, "GetUserImageBitmap bitmap : " + sUserImageBitmap);
		return sUserImageBitmap;
	}

	private LocalVideoListAdapter.UsbStorageCallback mUsbStorageCallback = new LocalVideoListAdapter.UsbStorageCallback() {
		@Override
		public UsbMassStorageDevice getUsbRoot() {
			if(mUsbDevices != null && mUsbDevices.length > 0)
				return mUsbDevices[0];
			return null;
		}

		@Override
		public void setCurrentFolder(UsbFile folder) {
			// Selecting a folder restarts the HTTP server rooted at that folder.
			startHttpServer(folder);
		}

		@Override
		public String getRootPath() {
			// Expects the service to be bound and a server started through setCurrentFolder.
			return mUsbFileServerService.getServer().getBaseUrl();
		}
	};

	private ServiceConnection mUsbFileServerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.d(TAG, "on service connected " + componentName);
			// The service's binder exposes the service itself, which is kept until disconnect.
			UsbFileHttpServerService.ServiceBinder binder = (UsbFileHttpServerService.ServiceBinder) service;
			mUsbFileServerService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d(TAG, "on service disconnected " + componentName);
			mUsbFileServerService = null;
		}
	};

	/* Receiver for usb permission, attach and detach events */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Permission granted for the requested device mounts the first scanned device.
			if (ACTION_USB_PERMISSION.equals(action)) {
				UsbDevice usbDevice = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				if (intent.getBooleanExtra(
						UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

					if (usbDevice != null) {
						mountUsbDevice();
					}
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				UsbDevice usbDevice = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				Log.d(TAG, "USB device attached");
				// An attach rescans, which mounts or asks for permission.
				if (usbDevice != null)
					checkUsbDevices();
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice usbDevice = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				Log.d(TAG, "USB device detached");

				// A detach marks storage unavailable, stops the server and closes the device, then
				// rebuilds the menu keeping the current selection.
				if (usbDevice != null) {
					mUsbStorageReady = false;
					stopHttpServer();
					if (mUsbDevices != null && mUsbDevices.length > 0) {
						mUsbDevices[0].close();
					}
					int menuType = mMenuLayout.getMenuItem(mMenuLayout.getCurrentMenuIndex()).getVersionCode();

					// If the USB page type 35 is selected, the default page becomes the new root
					// and its menu item is selected instead.
					if (menuType == 35) {
						menuType = FXGlobal.config.defaultPageType;
						changeFragment(menuType, 1, null);
					}

					mMenuLayout.rebuildMenu();
					mMenuLayout.setCurrentMenuItem(menuType);

					mMenuLayout.refreshInfoBadge();
					if(GlobalDefine.isSupported())
						mMenuLayout.refreshOnlineState();
					mMenuLayout.refreshUserProfile(mImageCache);
				}
			}
		}
	};

	private void checkUsbDevices() {
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		// With devices found, a device handed in by the launching intent with permission is
		// mounted at once; otherwise permission is requested for the first device and the answer
		// arrives in mUsbReceiver.
		mUsbDevices = UsbMassStorageDevice.getMassStorageDevices(MainActivity.this);

		if (mUsbDevices.length == 0) {
			Log.w(TAG, "no device found!");
		} else {
			UsbDevice usbDevice = (UsbDevice) getIntent()
					.getParcelableExtra(UsbManager.EXTRA_DEVICE);

			if (usbDevice != null && usbManager.hasPermission(usbDevice)) {
				// usb device passed via intent with permission already granted
				Log.d(TAG, "received usb device via intent");
				mountUsbDevice();
			} else {
				PendingIntent permissionIntent = PendingIntent.getBroadcast(
						MainActivity.this, 0, new Intent(ACTION_USB_PERMISSION),
						0);
				usbManager.requestPermission(mUsbDevices[0].getUsbDevice(),
						permissionIntent);
			}
		}
	}

	private void mountUsbDevice() {
		try {
			// Initialises the first device; only on success is storage marked ready and the menu
			// rebuilt with its previous selection, while an IOException is only logged.
			mUsbDevices[0].init();
			mUsbStorageReady = true;
			SideMenuItem selectedItem = mMenuLayout.getMenuItem(mMenuLayout.getCurrentMenuIndex());
			mMenuLayout.rebuildMenu();
			mMenuLayout.setCurrentMenuItem(selectedItem.getVersionCode());
			mMenuLayout.refreshInfoBadge();
			if(GlobalDefine.isSupported())
				mMenuLayout.refreshOnlineState();
			mMenuLayout.refreshUserProfile(mImageCache);
		} catch (IOException e) {
			Log.e(TAG, "error setting up device", e);
		}

	}

	private boolean startHttpServer(UsbFile fs) {
		Log.i(TAG, "starting HTTP server");
		// Returns false when no service is bound; a running server is stopped before a new one is
		// started on the given folder.
		if (mUsbFileServerService == null) {
			Log.e(TAG, "mUsbFileServerService == null!");
			return false;
		}

		if (mUsbFileServerService.isServerRunning()) {
			Log.i(TAG, "Stopping existing server service");
			mUsbFileServerService.stopServer();
		}

		try {
			mUsbFileServerService.startServer(fs, new com.github.quaveto.libaums.server.http.server.HttpServer(62445));
			Log.i(TAG, "HTTP server up and running");

			return true;
		} catch (IOException e) {
			Log.e(TAG, "Could not start HTTP server");
			Log.e(TAG, "Error starting HTTP server", e);
		}
		return false;
	}

	private void stopHttpServer() {
		// Does nothing when the service is not bound or no server is running.
		if(mUsbFileServerService != null) {
			if(mUsbFileServerService.isServerRunning()) {
				mUsbFileServerService.stopServer();
			}
		}
	}

	private SnsListener mSnsListener = new SnsListener() {
		@Override
		public void signIn(String sns) {
			// Sign-in starts only while the web page is on screen, since the result is delivered
			// back to that page.
			Fragment fragmentTop = currentFragment();
			if(fragmentTop instanceof WebUploadFragment) {
				if(sns.equalsIgnoreCase("google")) {
					Intent signInIntent = mGoogleSingInClient.getSignInIntent();
					startActivityForResult(signInIntent, RC_SIGN_IN);
				}
				else if(sns.equalsIgnoreCase("facebook")) {
					// Facebook asks for the public profile and email; the result comes back
					// through onActivityResult and mCallbackManager.
					LoginManager.getInstance().logInWithReadPermissions(
							MainActivity.this,
							Arrays.asList("public_profile", "email"));
				} else {
					Log.w(TAG, "Unknown sns : " + sns);
				}
			}
		}

		@Override
		public void signOut() {
			// Signs out of the provider stored in preferences; any other value is only logged, and
			// the local session is cleared in every case.
			String sns = GlobalDefine.getSnsPref(MainActivity.this);
			if(sns.equalsIgnoreCase("google")) {
				mGoogleSingInClient.signOut().addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						// nothing to do
					}
				});
			}
			else if(sns.equalsIgnoreCase("facebook")) {
				LoginManager.getInstance().logOut();
			}
			else {
				Log.i(TAG, "Noon server id logout");
			}
			refreshSession();
		}
	};

	private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			handleLoginResult(loginResult);
		}

		@Override
		public void onCancel() {
			Log.i(TAG, "Facebook Login cancel");
		}

		@Override
		public void onError(FacebookException error) {
			Log.w(TAG, "Facebook Login error : " + error.getLocalizedMessage());
		}

		// Asks the Graph API for name, email and picture and hands the web page the same JSON
		// shape that Google sign-in produces.
		private void handleLoginResult(LoginResult loginResult) {
			GraphRequest request = GraphRequest.newMeRequest(
					loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(
								JSONObject object,
								GraphResponse response) {
							if (response.getError() != null) {
								Log.w(TAG, "Facebook login request error : " + response.getError().getErrorMessage());
							}
							else {
								Fragment fragmentTop = currentFragment();
								if(fragmentTop instanceof WebUploadFragment) {
									WebUploadFragment webUploadFragment = (WebUploadFragment)fragmentTop;

									JSONObject snsObject = new JSONObject();
									try {
										// getString throws when a field is missing, such as an
										// account without email; the exception is caught and no
										// sign-in is passed on.
										String name = object.getString("name");
										String email = object.getString("email");
										String picUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");

										snsObject.put("sns", "facebook");
										snsObject.put("email", email);
										snsObject.put("name", name);
										if(picUrl != null)
											snsObject.put("picture", picUrl);
										else
											snsObject.put("picture", "");
										webUploadFragment.signIn(snsObject.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});

			// Limits the request to the three fields read in the callback.
			Bundle parameters = new Bundle();
			parameters.putString("fields", "name,email,picture");
			request.setParameters(parameters);
			request.executeAsync();
		}
	};
	

}
