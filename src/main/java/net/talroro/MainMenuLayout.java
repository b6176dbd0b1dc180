/*
 * Builds and manages a side menu as a vertical list of SideMenuItem rows under a login header. The
 * rows appear in a fixed order, and settings flags, GlobalDefine support and the listener's USB
 * check decide which ones are included. rebuildMenu owns the list. It clears and recycles the old
 * rows, creates new ones, and restores the highlighted row by its version code. Row, login and
 * logo clicks all go to a single OnMenuSelectListener, which must be set before a rebuild for the
 * USB rows to appear, since the constructor's first build runs before any listener exists. release
 * tears everything down, and the instance is not meant to be used afterwards.
 */
package net.talroro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.cache.ImageCacheLoader;
import net.braranix.device.GlobalDefine;


public class MainMenuLayout extends RelativeLayout implements View.OnClickListener {
	private final String TAG = "MainMenuLayout";
	private Context context;
	private LinearLayout menuListLayout;
	private Button uploadButton;
	private ImageView logoImage;
	private SideMenuLogin loginLayout;
	private ArrayList<SideMenuItem> menuItems;
	/**
	 * Index into menuItems of the highlighted row. rebuildMenu uses it to carry the selection
	 * across rebuilds.
	 */
	private int currentMenuIndex;
	private OnMenuSelectListener menuListener;
	
	
	public MainMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		initLayout();
	}
	
	
	/**
	 * 버튼에 대한 리스너를 설정하고 메뉴 목록 및 정보를 설정한다.
	 */
	private void initLayout() {
		Log.i(TAG, "InitializeLayout");
		
		inflate(getContext(), R.layout.layout_menu, this);

		
		// The logo is wired for clicks only when the setting is on. Otherwise logoImage stays
		// null, and release skips it.
		if (FXGlobal.settings.showLogo) {
			logoImage = (ImageView) findViewById(R.id.logo_imageview);
			logoImage.setOnClickListener(this);
		}

		
		uploadButton = (Button) findViewById(R.id.btn_menu_upload);
		uploadButton.setVisibility(View.GONE);

		
		menuListLayout = (LinearLayout) findViewById(R.id.main_menu_list_anchor);
		// During construction menuListener is still null, so this first build never includes the
		// USB storage rows.
		rebuildMenu();

		
		refreshInfoBadge();
		
		
		// A null loader is passed here because no image cache exists yet. Later calls supply one
		// to load the banner.
		refreshUserProfile(null);
	}
	
	
	public void refreshInfoBadge() {
		Log.d(TAG, "RefreshInfoBadge()");
		
		if (menuItems != null) {
			SideMenuItem item;
			for (int i = 0; i < menuItems.size(); ++i) {
				item = menuItems.get(i);
				// The row with code 23 is the version row built at the end of rebuildMenu. Only
				// the first such row is updated, after which the loop stops.
				if (item != null && item.getVersionCode() == 23) {
					InfoCheckTask.ActivationInfo info = InfoCheckTask.getActivationInfo();
					if (info != null && info.updateAvailable) {
						item.setButtonEnabled(true);
						item.setVersionNewVisibility(View.VISIBLE);
					}
					else {
						item.setButtonEnabled(false);
						item.setVersionNewVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}
	
	
	public void refreshUserProfile(ImageCacheLoader imageCacheLoader) {
		if (menuItems != null) {
			SideMenuItem item;
			for (int i = 0; i < menuItems.size(); ++i) {
				item = menuItems.get(i);
				if (item != null && item.getVersionCode() == 34) {
					NetworkManager.BannerTask.BannerResult banner = NetworkManager.BannerTask.getResult();
					// When there is no banner result, a null URL is passed, and loadBanner
					// receives the loader together with null.
					item.loadBanner(imageCacheLoader, banner != null ? banner.imageUrl : null);
					break;
				}
			}
		}		
	}
	
	
	/**
	 * Menu Item을 생성한다. 메뉴 목록을 다시 그려야하는 상황에는 반드시 clearMenuItems를 실행한다.
	 */
	public void rebuildMenu() {
		// On the first build the selection comes from settings. On later builds it is the code of
		// the row at currentMenuIndex, so the highlight survives a rebuild as long as a row with
		// that code is rebuilt.
		int selectedMenu = FXGlobal.settings.currentMenu;

		if (menuItems != null) {
			selectedMenu = menuItems.get(getCurrentMenuIndex()).getVersionCode();
		}
		
		// The old selection code must be read before this call, because clearing recycles the rows
		// it was read from.
		clearMenuItems();
		
		RelativeLayout menuTopLayout = (RelativeLayout) findViewById(R.id.layout_top_menu);
		RelativeLayout menuBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom_menu);
		
		SideMenuItem item;
		menuItems = new ArrayList<SideMenuItem>();

		Resources res = getResources();

		
		// The banner row has type 4 and code 34, which refreshUserProfile looks up to load the
		// banner image.
		item = new SideMenuItem(context, res.getString(R.string.menu_vr_game_app), 4,
				0, 34);
		menuItems.add(item);
		
		item = new SideMenuItem(context, res.getString(R.string.menu_separate_phone_video), 1, 0);
		menuItems.add(item);
		
		item = new SideMenuItem(context, res.getString(R.string.menu_storage), 2,
				R.drawable.side_menu_storage_icon, 0);
		menuItems.add(item);
		
		
		// The USB rows appear only if a listener was set before this rebuild and it reports
		// storage available.
		if (menuListener != null && menuListener.isUsbStorageAvailable()) {
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			item = new SideMenuItem(context, res.getString(R.string.menu_otg_usb), 2,
					R.drawable.side_menu_storage_icon, 35);
			menuItems.add(item);
		}

		
		if (FXGlobal.settings.useRemote) {
			item = new SideMenuItem(context, res.getString(R.string.menu_separate_remote), 1, 0);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_remote), 2,
					R.drawable.side_menu_remote_vr_icon, 30);
			menuItems.add(item);
		}
		
		if (GlobalDefine.isSupported()) {
			item = new SideMenuItem(context, res.getString(R.string.menu_separate_online), 1, 0);
			menuItems.add(item);			
			
			if (FXGlobal.settings.useChannel) {
				item = new SideMenuItem(context, res.getString(R.string.menu_channel), 2,
						R.drawable.side_menu_channel, 28);
				menuItems.add(item);
				
				item = new SideMenuItem(context, 3);
				menuItems.add(item);
			}

			item = new SideMenuItem(context, res.getString(R.string.menu_game), 2,
					R.drawable.side_menu_game, 33);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_featured), 2,
					R.drawable.side_menu_featured, 2);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_popular), 2,
					R.drawable.side_menu_popular, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_new), 2,
					R.drawable.side_menu_new, 4);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_360), 2,
					R.drawable.side_menu_360, 5);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			item = new SideMenuItem(context, res.getString(R.string.menu_downloaded_video), 2,
					R.drawable.side_menu_downloaded_video, 1);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
			
			if (FXGlobal.settings.useMyPage) {
				item = new SideMenuItem(context, res.getString(R.string.my_page), 2,
						R.drawable.side_menu_my, 10);
				menuItems.add(item);
				
				item = new SideMenuItem(context, 3);
				menuItems.add(item);
			}
			
			if (FXGlobal.settings.useUpload) {
				item = new SideMenuItem(context, res.getString(R.string.menu_upload), 2,
						R.drawable.side_menu_upload, 8);
				menuItems.add(item);
				
				item = new SideMenuItem(context, 3);
				menuItems.add(item);
			}
			
			item = new SideMenuItem(context, res.getString(R.string.menu_info), 2,
					R.drawable.side_menu_info, 17);
			menuItems.add(item);
		}
		

		item = new SideMenuItem(context, res.getString(R.string.menu_separate_settings), 1, 0);
		menuItems.add(item);
		
		item = new SideMenuItem(context, res.getString(R.string.menu_sensor_calibration), 2,
				R.drawable.side_menu_sensor_icon, 14);
		menuItems.add(item);
		
		item = new SideMenuItem(context, 3);
		menuItems.add(item);
		
		item = new SideMenuItem(context, res.getString(R.string.menu_tap_sensitivity), 2,
				R.drawable.side_menu_tap_sensitivity_icon, 15);
		menuItems.add(item);
		
		item = new SideMenuItem(context, 3);
		menuItems.add(item);
		
		item = new SideMenuItem(context, res.getString(R.string.menu_set_viewing_angle), 2,
				R.drawable.side_menu_set_viewing_angle_icon, 32);
		menuItems.add(item);
		
		item = new SideMenuItem(context, 3);
		menuItems.add(item);


		if (FXGlobal.settings.useAppGuide) {
			item = new SideMenuItem(context, res.getString(R.string.info_app_guide), 2,
					R.drawable.side_menu_manual_icon, 16);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
		}
		
		if (FXGlobal.settings.useCautions) {
			item = new SideMenuItem(context, res.getString(R.string.guide_cautions_title), 2,
					R.drawable.side_menu_caution_icon, 26);
			menuItems.add(item);
			
			item = new SideMenuItem(context, 3);
			menuItems.add(item);
		}
		
		item = new SideMenuItem(context, res.getString(R.string.info_license), 2,
				R.drawable.side_menu_license_icon, 20);
		menuItems.add(item);
		
		item = new SideMenuItem(context, 3);
		menuItems.add(item);
		
		
		// 버전정보
		String versionText = res.getString(R.string.info_version);
		// If the package lookup fails, the row shows the bare version label, without a version
		// name or date.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionText = res.getString(R.string.info_version) + " " 
								+ packageInfo.versionName
								+ " (" + FXGlobal.formatDate(1591237578023L) + ")";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException");
			e.printStackTrace();
		}
		item = new SideMenuItem(context, versionText, 2,
				R.drawable.side_menu_version_icon, 23);
		menuItems.add(item);

		
		int size = menuItems.size();
		// Rows are added to the layout in list order. Only types 2 and 4 get the click listener.
		// Every row whose code equals selectedMenu is checked, and the last such row sets
		// currentMenuIndex.
		for (int i = 0; i < size; ++i) {
			item = menuItems.get(i);
			menuListLayout.addView(item.getView());
			
			int type = item.getType();
			if (type == 2 || type == 4)
				item.setListener(menuItemClickListener);
			
			if (item.getVersionCode() == selectedMenu) {
				currentMenuIndex = i;
				item.setChecked(true);
			}
		}
		
		if (GlobalDefine.isSupported()) {
			// The login header is created only once. Later rebuilds reuse it and only refresh its
			// state.
			if (loginLayout == null) {
				loginLayout = new SideMenuLogin(this.context, R.layout.layout_sidemenu_login_without_nickname, menuTopLayout);
				loginLayout.setListener(loginListener);
				menuTopLayout.addView(loginLayout.getView());
			}
			refreshOnlineState();
		} 

		menuBottomLayout.setVisibility(View.GONE); 

		// The stored current menu is overwritten after every build, so the next first-build
		// selection always starts from 3 or 0.
		if (GlobalDefine.isSupported())
			FXGlobal.settings.currentMenu = 3;
		else
			FXGlobal.settings.currentMenu = 0;
	}
	
	
	private void clearMenuItems() {
		// The list object is kept and only emptied. rebuildMenu then replaces it with a new list.
		if (menuListLayout != null)
			menuListLayout.removeAllViews();
		
		if (menuItems != null) {
			int size = menuItems.size();
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					menuItems.get(i).recycle();
				}
				menuItems.clear();
			}
		}
	}

	
	/** 
	 * 계정 정보의 상태에 따라 로그인/로그아웃 상태를 갱신한다.  
	 */
	public void refreshOnlineState() {
		Log.d(TAG, "RefreshOnlineState");
		if (!GlobalDefine.isLoggedIn(context)) {
			if (loginLayout != null)
				loginLayout.setLoginState(false);
		} else {
			Bitmap profileImage = MainActivity.getUserImageBitmap();
			if (loginLayout != null) {
				// Reads the value stored under nicknamePrefKey, defaulting to an empty string, and
				// passes it with the cached profile bitmap to the login header.
				String lang = getContext().getSharedPreferences("ZEROPreference",
						Context.MODE_PRIVATE).getString(GlobalDefine.nicknamePrefKey, "");
				loginLayout.setLoginState(true, lang, profileImage);
			}
		}
	}

	
	/**
	 * 메뉴 리스트의 리스너를 설정한다.
	 * 
	 * @param listener
	 *            OnMenuSelectListener
	 */
	public void setMenuListener(OnMenuSelectListener listener) {
		Log.i(TAG, "SetOnSelectMenuItemListener : " + listener);
		menuListener = listener;
	}
	
	
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (GlobalDefine.isSupported()) { 
			// View ids are resolved by resource name at click time. The user info, online state
			// and upload targets react only when GlobalDefine is supported, while the logo reacts
			// always.
			if (id == FXGlobal.resourceHelper.getId("layout_user_info")) {
				if (menuListener != null)
					menuListener.onUserInfoClick();
			} else if (id == FXGlobal.resourceHelper.getId("tv_online_state")) {
				if (menuListener != null)
					menuListener.onOnlineStateClick();
			} else if (id == FXGlobal.resourceHelper.getId("btn_menu_upload")) {
				if (menuListener != null)
					menuListener.onUploadClick();
			}
		}
		
		if (id == FXGlobal.resourceHelper.getId("logo_imageview")) {
			if (menuListener != null)
				menuListener.onLogoClick();
		}
	}

	
	private SideMenuItem.SideMenuItemListener menuItemClickListener = new SideMenuItem.SideMenuItemListener() {
		@Override
		public void onSideMenuItemClick(SideMenuItem object) {
			SideMenuItem item;
			int size = menuItems.size();
			for (int i = 0; i < size; ++i) {
				item = menuItems.get(i);
				if (object.equals(item)) {
					// The row's extra value picks the callback: 0 reports the row's text and code
					// as a menu selection, 1 is online state, 2 is upload, and 3 is user info. Any
					// other value does nothing.
					switch (item.getExtra()) {
						case 0:
							if (menuListener != null)
								menuListener.onMenuItemSelected(item.getText(), item.getVersionCode());
							break;
						case 1:
							if (menuListener != null)
								menuListener.onOnlineStateClick();
							break;
						case 2:
							if (menuListener != null)
								menuListener.onUploadClick();
							break;
						case 3:
							if (menuListener != null)
								menuListener.onUserInfoClick();
							break;
						default:
							break;
					}
				}
			}
		}
	};
	
	
	/**
	 * Menu Item을 선택시 하이라이트를 시키기 위한 함수
	 * 
	 * @param pageType
	 *            선택된 menu item
	 */
	public void setCurrentMenuItem(int pageType) {
		Log.d(TAG, "SetCurrentMenuItem pageType : " + pageType);
		
		int size = menuItems.size();
		SideMenuItem item;
		// Every row is unchecked except those matching pageType. If none match, all rows end
		// unchecked and currentMenuIndex keeps its old value.
		for (int index = 0; index < size; ++index) {
			item = menuItems.get(index);
			if (item.getVersionCode() == pageType) {
				currentMenuIndex = index;
				item.setChecked(true);
			} else 
				item.setChecked(false);
		}
	}

	
	public int getCurrentMenuIndex() {
		return currentMenuIndex;
	}
	
	
	public SideMenuItem getMenuItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside the list. After release it fails
		// on the null list.
		return menuItems.get(index);
	}
	
	
	/**
	 * 현재 선택된 메뉴 아이템을 가져온다.
	 * 
	 * @return 현재 선택된 메뉴.
	 */
	public SideMenuItem getSelectedMenuItem() {
		SideMenuItem currentItem = null;
		
		int listSize = menuItems.size();
		for (int index = 0; index < listSize; ++index) {
			currentItem = menuItems.get(index);
			// Matches against the stored settings value, not currentMenuIndex. If no row matches,
			// the last row is returned, and an empty list yields null.
			if (currentItem.getVersionCode() == FXGlobal.settings.currentMenu)
				break;
		}
		
		return currentItem;
	}
	
	
	/** 
	 * 리스너 및 UI 관련 객체를 해제한다.  
	 */
	public void release() {
		// Leaves menuItems and menuListLayout null, so rebuildMenu, setCurrentMenuItem and the
		// getters must not be called after this.
		Log.i(TAG, "OnDestroy");
	
		/**
		 * 버튼 해제
		 */
		if (uploadButton != null) {
			uploadButton.setOnClickListener(null);
			uploadButton = null;
		}
		
		/**
		 * 리스너 해제
		 */
		menuListener = null;
		
		/**
		 * UI 해제
		 */
		if (logoImage != null) {
			logoImage.setOnClickListener(null);
			logoImage = null;
		}
		
		/**
		 * 메뉴 리스트 해제
		 */
		if (menuListLayout != null) {
			menuListLayout.removeAllViews();
			menuListLayout = null;
		}
		if (menuItems != null) {
			int size = menuItems.size();
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					menuItems.get(i).recycle();
				}
				menuItems.clear();
			}
			menuItems = null;
		}
		
		/**
		 * 로그인 함수 해제
		 */
		if (loginLayout != null) {
			loginLayout.destroy();
			loginLayout = null;
		}
		menuItemClickListener = null;
		loginListener = null;
		
		context = null;
	}
	
	/** 온라인 계정의 로그인/로그아웃 상태에 대한 콜백 리스너. */
	private SideMenuLogin.SideMenuLoginListener loginListener = new SideMenuLogin.SideMenuLoginListener() {
		@Override
		public void onUserInfoClick() {
			if (menuListener != null)
				menuListener.onUserInfoClick();
		}
		
		@Override
		public void onStateClick() {
			if (menuListener != null)
				menuListener.onOnlineStateClick();
		}
	};

	public interface OnMenuSelectListener {
		public void onUserInfoClick();
		
		public void onMenuItemSelected(String menuName, int type);
		
		/**
		 * Queried during each rebuildMenu to decide whether the USB storage rows are built.
		 */
		boolean isUsbStorageAvailable();

		public void onOnlineStateClick();
		
		public void onUploadClick();

		public void onLogoClick();
	}
}
