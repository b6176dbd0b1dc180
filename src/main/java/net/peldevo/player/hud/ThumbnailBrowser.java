/*
 * Drives a VR browsing screen made of a tab bar, category and shortcut grids, a ring of seven
 * thumbnail panels with a page slider, a channel-page title and a download status overlay. refresh
 * copies slot data from VideoThumbnailManager into per-slot arrays. refreshSlots and update push
 * that data into OverlayPanel objects, and update also eases panel positions, handles button input
 * and rotates the ring when a shift happens. draw then renders everything from that state. Tab and
 * page choice live in the shared PlayerActivity.settings and the GlobalDefine page-type list,
 * which applyAction and showPage change; nextSource turns the centre selection into a MediaSource.
 */
package net.peldevo.player.hud;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.util.Log;

import net.talradex.MediaSource;
import net.talradex.PathSource;
import net.talradex.StreamInfo;
import net.oblenex.thumbnail.VideoThumbnailManager;
import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.gl.geometry.Transform;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.overlay.OverlayPanel;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.videodata.VideoApi;

/**
 * Within a frame, update should run before draw. draw only reads the panel positions, draw order
 * and eased tab values that update computes. nextSource reads the hoverIndex that the latest
 * update left behind.
 */
public class ThumbnailBrowser {
    /**
     * Action codes for the playlist and channel pages. applyAction maps them to frameWidth 3 and
     * 4, and showPage keeps the playlist code directly under the channel code in the GlobalDefine
     * page-type list.
     */
    private static final int PAGE_TYPE_PLAYLIST_PAGE = 28;
    private static final int PAGE_TYPE_CHANNEL_PAGE = 29;

    /**
     * Target scale and z offset for the selected tab button and for the others. update eases
     * scaleA..D and offsetA..D toward these values by a quarter of the remaining gap per call, and
     * draw applies the results.
     */
    private static final float ACTIVE_ROTATION = 1.075f;
    private static final float IDLE_ROTATION = 1.0f;
    private static final float ACTIVE_OFFSET_Z = 0.025f;
    private static final float IDLE_OFFSET_Z = 0.0f;

    /**
     * Slider thumb position from 0 to 1 across the pages, plus the page count. setActiveState sets
     * both, and draw reads them to size and place the slider thumb.
     */
    private float mSliderPosition;
    private int mTotalPage;

    private final int CLOUD_GRID_SIZE = 6;
    /**
     * Index (0..5) of the chosen explore-grid category. getActionCode turns it into an action
     * code, and applyAction writes it back when a category code is applied, so the two stay in
     * step.
     */
    private int selectFramesIngredient = 0;
    private final int SUB_GRID_SIZE = 3;
    /**
     * Index (0..2) of the chosen subscription shortcut. It is paired with getSubActionCode and
     * applyAction codes 10 to 12 in the same way as the category index.
     */
    private int selectShortcutIngredient = 0;

    /**
     * Explore grid: six icon buttons that take input, plus six label buttons drawn under them. The
     * sub arrays hold the three-button subscription grid in the same layout.
     */
    private DwellButton[] mCloudImageButtons = new DwellButton[6];
    private DwellButton[] mCloudIconButtons = new DwellButton[6];
    private DwellButton[] mSubImageButtons = new DwellButton[3];
    private DwellButton[] mSubIconButtons = new DwellButton[3];

    /**
     * Tab animation state, where A is local, B playlist, C explore and D subscription. update
     * picks the targets from frameWidth and eases the current values toward them, and draw uses
     * the current values as a z offset and an xy scale.
     */
    private float targetScaleA = 0.0f, targetScaleB = 0.0f, targetScaleC = 0.0f, targetScaleD = 0.0f;
    private float scaleA = 1.0f, scaleB = 1.0f, scaleC = 1.0f, scaleD = 1.0f;
    private float targetOffsetA = 0.0f, targetOffsetB = 0.0f, targetOffsetC = 0.0f, targetOffsetD = 0.0f;
    private float offsetA = 0.0f, offsetB = 0.0f, offsetC = 0.0f, offsetD = 0.0f;

    /**
     * True whenever the channel page is not shown. When the channel page appears, update calls
     * setTitle once and then clears this flag, so the title texture is not redrawn every frame.
     */
    private boolean needsSync = true;

    private final int CLOUD_IMAGE_ROWS = 1;
    private final int CLOUD_IMAGE_CACHE_SIZE = 7;
    private final int CLOUD_IMAGE_SLOT_COUNT = 7;

    /**
     * Seven reusable panels. A panel index is not a slot index: mRepositionMapping picks the panel
     * for a slot, and mPanelOrder picks the layout position a panel moves toward.
     */
    private OverlayPanel[] mOverlayPanels = new OverlayPanel[7];

    private int hoverIndex = -1;

    /**
     * mPanelLayoutPositions holds the fixed x, y and z of the seven layout positions, with 3 as
     * the centre. mPanelPositions holds where each panel is now, and update eases it toward its
     * target every call.
     */
    private float[][] mPanelLayoutPositions = new float[7][3];
    private float[][] mPanelPositions = new float[7][3];
    /**
     * Panel indices in draw order, rebuilt by sortSlots on every update. mPanelOrder maps each
     * panel to the layout position it is heading for.
     */
    private int[] mPanelDrawOrder = new int[7];
    private int[] mPanelOrder = new int[7];
    /**
     * Scratch flags for sortSlots, so each pass picks a panel that has not been placed yet.
     */
    private boolean[] mPanelUsed = new boolean[7];
    /**
     * Set when a shift starts. update clears it once the panel showing slot 3 is within 0.001 of
     * its target x and the new edge slot has data again. While either flag is set, no further
     * shift is taken.
     */
    private boolean mIsShiftingBackward = false;
    private boolean mIsShiftingForward = false;
    /**
     * Slot-to-panel map: slot s is shown by panel mRepositionMapping[s]. Each shift rotates it by
     * one, and resetLayout returns it to identity.
     */
    private int[] mRepositionMapping = new int[] {0, 1, 2, 3, 4, 5, 6};
    /**
     * Set by a shift. update clears it once the slot entering at the front has data again and its
     * text has been copied into its panel; that slot is 6 after a forward shift and 0 after a
     * backward one.
     */
    private boolean mCloudImageMoveForward = false;
    private boolean mCloudImageMoveBackward = false;
    /**
     * True when the last refresh found all seven slots filled. isOpen resets its tick counter
     * while this holds.
     */
    private boolean mIsDefaultState = false;
    /**
     * Set by refresh when the current filter has no pages. update and draw then use the three
     * empty-page buttons in place of the slider and the ring.
     */
    private boolean mStatusNotification = false;

    /**
     * Per-slot data, indexed by slot 0..6 from three items back to three ahead, with the current
     * item at 3. refresh fills these arrays, and the panel for each slot is found through
     * mRepositionMapping.
     */
    private GlTexture[] mCloudImageTextures = new GlTexture[7];
    private String[] mCloudImageTitles = new String[7];
    private String[] mCloudImageUserNames = new String[7];
    private String[] mCloudImageDurations = new String[7];
    private String[] mCloudImagePastTimes = new String[7];
    private String[] mCloudImageRoutes = new String[7];
    private String[] mCloudImageVariables = new String[7];
    /**
     * Per-slot flag that is true when the item has a non-empty download URL. It is passed with the
     * route to setPendingText.
     */
    private boolean[] mCloudImageVideoInformationList = new boolean[7];
    /**
     * mCloudImageVisibleList decides whether the slot's panel is drawn. mCloudImageEmptyList is
     * the value passed to setHidden: an EMPTY slot is both invisible and hidden, while a FAILED
     * slot stays visible with the failed thumbnail and title but is also marked hidden.
     */
    private boolean[] mCloudImageVisibleList = new boolean[7];
    private boolean[] mCloudImageEmptyList = new boolean[7];
    /**
     * True once the slot's data has been filled in by refresh. The carousel does not show
     * until all seven are true.
     */
    private boolean[] mCloudImagestate = new boolean[7];
    /**
     * False from resetLayout until refreshSlots sees all seven slots filled. While it is false,
     * draw skips the panels, update takes no shift or centre selection, and refreshSlots keeps
     * pushing slot data into the panels.
     */
    private boolean mLayoutNeedsUpdate = false;

    /**
     * Slot objects from the last DOWNLOADED refresh, in slot order from three back to three ahead.
     */
    private VideoThumbnailManager.ThumbnailSlot[] mVideoThumbnailSlots = new VideoThumbnailManager.ThumbnailSlot[7];
    /**
     * Page index passed to setContent. It is reset to 0 for a new tab or category, read from the
     * manager's stored offset in setPageType, set from the DRM sequence in nextSource, and
     * refreshed by setActiveState.
     */
    private int mCurrentPageIndex = 0;
    /**
     * Changed through setVisible. While it is false, update and draw still handle the tab bar and
     * grids but then deal only with the status overlay.
     */
    private boolean mIsActivePlayerActivity = true;

    /**
     * Panel states passed to OverlayPanel.setSelected. TEXTURE_SET marks a panel whose real thumbnail
     * should be swapped in on the next update.
     */
    private final int EMPTY_STATE = 0;
    /**
     * refreshSlots and the edge-slot code in update put a panel in READY_STATE once its text is
     * set. refresh promotes only READY_STATE panels to TEXTURE_SET, and update drops them to
     * EMPTY_STATE after applying the texture.
     */
    private final int READY_STATE = 1;
    private final int TEXTURE_SET = 2;

    /**
     * The title text as split by setTitle into two lines. mTextWrap tells draw whether the second
     * line is shown.
     */
    private String[] mTitleLines = new String[2];
    private boolean mTextWrap = false;

    private Context mContext;
    private VrUiResources cloudImageResources;
    private DownloadManager2 mDownloadManager;
    private DrmContentsProvider mDrmService;
    private VideoThumbnailManager thumbnailManager;
    /**
     * mFilterOptions is replaced on every showPage, setPageType or channel jump in nextSource.
     * Each page query to thumbnailManager is given the current mFilterOptions.
     */
    private GlobalDefine.FilterOptions mFilterOptions;

    /**
     * Text textures that are redrawn at runtime. The page label is shown by mVolumeIndicator, the
     * two title textures by the title buttons, and mCategoryLabel is placed on both title buttons
     * while the channel page is not shown.
     */
    private GlTexture mPageNumberLabel;
    private GlTexture mCategoryLabel;
    private GlTexture mTitleBarTexture;
    private GlTexture mTitleBarSecondLineTexture;

    /**
     * See the constructor for the resource each button shows. For example, mBtnCC shows the slider
     * track, mVolumeBar the slider thumb, mVolumeIndicator the page label, and the HDR, hardware
     * and surface toggles the empty-page icon, message and hint.
     */
    private DwellButton mLocalTabButton;
    private DwellButton mPlaylistTabButton;
    private DwellButton mExploreTabButton;
    private DwellButton mSubscriptionTabButton;
    private DwellButton mLocalTabIndicator;
    private DwellButton mPlaylistTabIndicator;
    private DwellButton mExploreTabIndicator;
    private DwellButton mSubscriptionTabIndicator;
    private DwellButton mCleverOnButton;
    private DwellButton mHdrToggleButton;
    private DwellButton mHardwareToggleButton;
    private DwellButton mSurfaceToggleButton;
    private DwellButton mBtnCC;
    private DwellButton mVolumeBar;
    private DwellButton mVolumeIndicator;
    private DwellButton mCloudImageSavedCaptionButton;
    private DwellButton mTitleBar;
    private DwellButton mTitleBarSecondLine;
    private DwellButton mTextCursor;

    /**
     * Download progress overlay. updateStatus drives it, and draw renders it only while
     * settings.audioMuted is set.
     */
    private StatusOverlay mStatusOverlay;

    /**
     * Builds every panel, button and text texture up front; no panel or button is created later.
     * All slots start unfilled with the default thumbnail, so refreshSlots does not lay out the
     * ring until refresh has filled each slot.
     */
    public ThumbnailBrowser(Context context, VrUiResources cloudImageResources) {
        this.mContext = context;
        this.cloudImageResources = cloudImageResources;
        mDownloadManager = DownloadManager2.getInstance(context);
        mDrmService = DrmContentsProvider.getInstance(context);
        thumbnailManager = new VideoThumbnailManager(context, 1, 5);
        mFilterOptions = new GlobalDefine.FilterOptions();

        // One OverlayPanel per slot position, all sharing the same resources and DRM provider.
        for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
            mOverlayPanels[index] = new OverlayPanel(cloudImageResources, mDrmService);
        }
        // Slot defaults are empty text, no route and mCloudImagestate false. This keeps
        // refreshSlots from showing the ring before the first refresh.
        for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
            mCloudImageTextures[index] = cloudImageResources.getDefaultThumbnail();
            mCloudImageTitles[index] = "";
            mCloudImageUserNames[index] = "";
            mCloudImageDurations[index] = "";
            mCloudImagePastTimes[index] = "";
            mCloudImageRoutes[index] = null;
            mCloudImageVariables[index] = null;
            mCloudImagestate[index] = false;
            mCloudImageVisibleList[index] = false;
            mCloudImageEmptyList[index] = false;
            mCloudImageVideoInformationList[index] = false;
        }
        // The text textures start empty and take their size from PlayerLayout.textMetrics.
        // renderText and setTitle later draw text into them through TextRenderer.updateTexture,
        // reusing each texture's own width and height.
        mPageNumberLabel = TextRenderer.createText(
                                          "",
                                          cloudImageResources.getTextPaint(),
                                          PlayerLayout.textMetrics[2],
                                          PlayerLayout.textMetrics[0],
                                          0);
        mCategoryLabel = TextRenderer.createText(
                                        "",
                                        cloudImageResources.getTextPaint(),
                                        PlayerLayout.textMetrics[3],
                                        PlayerLayout.textMetrics[1],
                                        0);
        mTitleBarTexture = TextRenderer.createText(
                                                "",
                                                cloudImageResources.getTextPaint(),
                                                PlayerLayout.textMetrics[3],
                                                PlayerLayout.textMetrics[1],
                                                0);
        mTitleBarSecondLineTexture = TextRenderer.createText(
                                           "",
                                           cloudImageResources.getTextPaint(),
                                           PlayerLayout.textMetrics[3],
                                           PlayerLayout.textMetrics[1],
                                           0);

        // For each explore-grid index i, the icon button takes input and switches to the selected
        // icon for i, and the label button drawn under it shows the label resource for the same i.
        for (int index = 0; index < CLOUD_GRID_SIZE; index++) {
            mCloudImageButtons[index] = new DwellButton(
                                                        0.54f,
                                                        0.54f,
                                                        0.0f,
                                                        0.0f,
                                                        cloudImageResources.getThumbSize(),
                                                        cloudImageResources.getCategoryIcon(index),
                                                        cloudImageResources.getShortcutPanel());
            mCloudIconButtons[index] = new DwellButton(
                                                       PlayerLayout.categoryLabelSize[0],
                                                       PlayerLayout.categoryLabelSize[1],
                                                       0.0f,
                                                       0.0f,
                                                       cloudImageResources.getLoadingSize(),
                                                       cloudImageResources.getCategoryLabel(index),
                                                       cloudImageResources.getShortcutPanel());
        }
        for (int index = 0; index < SUB_GRID_SIZE; index++) {
            mSubImageButtons[index] = new DwellButton(
                                                      0.54f,
                                                      0.54f,
                                                      0.0f,
                                                      0.0f,
                                                      cloudImageResources.getThumbSize(),
                                                      cloudImageResources.getSubIcon(index),
                                                      cloudImageResources.getShortcutPanel());
            mSubIconButtons[index] = new DwellButton(
                                                     PlayerLayout.categoryLabelSize[0],
                                                     PlayerLayout.categoryLabelSize[1],
                                                     0.0f,
                                                     0.0f,
                                                     cloudImageResources.getLoadingSize(),
                                                     cloudImageResources.getSubLabel(index),
                                                     cloudImageResources.getShortcutPanel());
        }
        // Tab buttons start with their unselected icon. update swaps in the selected icon for the
        // current tab on every call.
        mLocalTabButton = new DwellButton(
                                             PlayerLayout.tabButtonSize[0],
                                             PlayerLayout.tabButtonSize[1],
                                             -1.0f,
                                             0.2f,
                                             cloudImageResources.getLoadingSize(),
                                             cloudImageResources.getLocalTabIcon(false),
                                             cloudImageResources.getShortcutPanel());
        mPlaylistTabButton = new DwellButton(
                                             PlayerLayout.tabButtonSize[0],
                                             PlayerLayout.tabButtonSize[1],
                                             -1.0f,
                                             0.2f,
                                             cloudImageResources.getLoadingSize(),
                                             cloudImageResources.getPlaylistTabIcon(false),
                                             cloudImageResources.getShortcutPanel());
        mExploreTabButton = new DwellButton(
                                             PlayerLayout.tabButtonSize[0],
                                             PlayerLayout.tabButtonSize[1],
                                             -1.0f,
                                             0.2f,
                                             cloudImageResources.getLoadingSize(),
                                             cloudImageResources.getExploreTabIcon(false),
                                             cloudImageResources.getShortcutPanel());
        mSubscriptionTabButton = new DwellButton(
                                             PlayerLayout.tabButtonSize[0],
                                             PlayerLayout.tabButtonSize[1],
                                             -1.0f,
                                             0.2f,
                                             cloudImageResources.getLoadingSize(),
                                             cloudImageResources.getSubscriptionTabIcon(false),
                                             cloudImageResources.getShortcutPanel());

        // All four indicators use the selected indicator texture. update shows only the current
        // tab's indicator by scaling the other three to 0.
        mLocalTabIndicator = new DwellButton(
                                   PlayerLayout.tabIndicatorSize[0],
                                   PlayerLayout.tabIndicatorSize[1],
                                   0.0f,
                                   0.0f,
                                   cloudImageResources.getThumbSize(),
                                   cloudImageResources.getTabIndicator(true),
                                   cloudImageResources.getShortcutPanel());
        mPlaylistTabIndicator = new DwellButton(
                                   PlayerLayout.tabIndicatorSize[0],
                                   PlayerLayout.tabIndicatorSize[1],
                                   0.0f,
                                   0.0f,
                                   cloudImageResources.getThumbSize(),
                                   cloudImageResources.getTabIndicator(true),
                                   cloudImageResources.getShortcutPanel());
        mExploreTabIndicator = new DwellButton(
                                   PlayerLayout.tabIndicatorSize[0],
                                   PlayerLayout.tabIndicatorSize[1],
                                   0.0f,
                                   0.0f,
                                   cloudImageResources.getThumbSize(),
                                   cloudImageResources.getTabIndicator(true),
                                   cloudImageResources.getShortcutPanel());
        mSubscriptionTabIndicator = new DwellButton(
                                   PlayerLayout.tabIndicatorSize[0],
                                   PlayerLayout.tabIndicatorSize[1],
                                   0.0f,
                                   0.0f,
                                   cloudImageResources.getThumbSize(),
                                   cloudImageResources.getTabIndicator(true),
                                   cloudImageResources.getShortcutPanel());
        mCleverOnButton = new DwellButton(
                                          PlayerLayout.tabBarSize[0],
                                          PlayerLayout.tabBarSize[1],
                                          0.0f,
                                          0.0f,
                                          cloudImageResources.getVolumeSize(),
                                          cloudImageResources.getTabBar(),
                                          cloudImageResources.getShortcutPanel());
        mHdrToggleButton = new DwellButton(
                                           PlayerLayout.emptyIconSize[0],
                                           PlayerLayout.emptyIconSize[1],
                                           0.0f,
                                           0.0f,
                                           cloudImageResources.getThumbSize(),
                                           cloudImageResources.getEmptyIcon(),
                                           cloudImageResources.getShortcutPanel());
        mHardwareToggleButton = new DwellButton(
                                                PlayerLayout.emptyMessageSize[0],
                                                PlayerLayout.emptyMessageSize[1],
                                                0.0f,
                                                0.0f,
                                                cloudImageResources.getVolumeSize(),
                                                cloudImageResources.getEmptyMessage(),
                                                cloudImageResources.getShortcutPanel());
        mSurfaceToggleButton = new DwellButton(
                                               PlayerLayout.emptyHintSize[0],
                                               PlayerLayout.emptyHintSize[1],
                                               0.0f,
                                               0.0f,
                                               cloudImageResources.getThumbSize(),
                                               cloudImageResources.getNoVideoShadow(),
                                               cloudImageResources.getShortcutPanel());
        mBtnCC = new DwellButton(
                                 PlayerLayout.sliderSize[0],
                                 PlayerLayout.sliderSize[1],
                                 0.0f,
                                 0.0f,
                                 cloudImageResources.getArrowSize(),
                                 cloudImageResources.getSliderTrack(),
                                 cloudImageResources.getShortcutPanel());
        mVolumeBar = new DwellButton(
                                     1.0f,
                                     0.072f,
                                     0.0f,
                                     0.0f,
                                     cloudImageResources.getThumbSize(),
                                     cloudImageResources.getSliderThumb(),
                                     cloudImageResources.getShortcutPanel());
        // mVolumeIndicator draws mPageNumberLabel, so when setActiveState renders text into that
        // texture, the shown page number changes.
        mVolumeIndicator = new DwellButton(
                                           PlayerLayout.pageLabelSize[0],
                                           PlayerLayout.pageLabelSize[1],
                                           0.0f,
                                           0.0f,
                                           cloudImageResources.getVolumeSize(),
                                           mPageNumberLabel,
                                           cloudImageResources.getShortcutPanel());
        mCloudImageSavedCaptionButton = new DwellButton(
                                                        PlayerLayout.backgroundSize[0],
                                                        PlayerLayout.backgroundSize[1],
                                                        0.0f,
                                                        0.0f,
                                                        cloudImageResources.getThumbSize(),
                                                        cloudImageResources.getBackground(),
                                                        cloudImageResources.getShortcutPanel());
        // The two title buttons start on their own text textures. update swaps both to
        // mCategoryLabel off the channel page, and setTitle puts the title textures back.
        mTitleBar = new DwellButton(
                                    PlayerLayout.titleSize[0],
                                    PlayerLayout.titleSize[1],
                                    0.0f,
                                    0.0f,
                                    cloudImageResources.getVolumeSize(),
                                    mTitleBarTexture,
                                    cloudImageResources.getShortcutPanel());
        mTitleBarSecondLine = new DwellButton(
                                              PlayerLayout.titleSize[0],
                                              PlayerLayout.titleSize[1],
                                              0.0f,
                                              0.0f,
                                              cloudImageResources.getVolumeSize(),
                                              mTitleBarSecondLineTexture,
                                              cloudImageResources.getShortcutPanel());
        mTextCursor = new DwellButton(
                                      0.5f,
                                      0.5f,
                                      0.0f,
                                      0.0f,
                                      cloudImageResources.getThumbSize(),
                                      cloudImageResources.getChannelIcon(false),
                                      cloudImageResources.getShortcutPanel());

        // Copy the seven layout positions from PlayerLayout. Index 3 is the centre, which update
        // uses as the reference depth for panel alpha and scale.
        mPanelLayoutPositions[0][0] = PlayerLayout.slotPosition0[0];
        mPanelLayoutPositions[0][1] = PlayerLayout.slotPosition0[1];
        mPanelLayoutPositions[0][2] = PlayerLayout.slotPosition0[2];
        mPanelLayoutPositions[1][0] = PlayerLayout.slotPosition1[0];
        mPanelLayoutPositions[1][1] = PlayerLayout.slotPosition1[1];
        mPanelLayoutPositions[1][2] = PlayerLayout.slotPosition1[2];
        mPanelLayoutPositions[2][0] = PlayerLayout.slotPosition2[0];
        mPanelLayoutPositions[2][1] = PlayerLayout.slotPosition2[1];
        mPanelLayoutPositions[2][2] = PlayerLayout.slotPosition2[2];
        mPanelLayoutPositions[3][0] = PlayerLayout.slotPosition3[0];
        mPanelLayoutPositions[3][1] = PlayerLayout.slotPosition3[1];
        mPanelLayoutPositions[3][2] = PlayerLayout.slotPosition3[2];
        mPanelLayoutPositions[4][0] = PlayerLayout.slotPosition4[0];
        mPanelLayoutPositions[4][1] = PlayerLayout.slotPosition4[1];
        mPanelLayoutPositions[4][2] = PlayerLayout.slotPosition4[2];
        mPanelLayoutPositions[5][0] = PlayerLayout.slotPosition5[0];
        mPanelLayoutPositions[5][1] = PlayerLayout.slotPosition5[1];
        mPanelLayoutPositions[5][2] = PlayerLayout.slotPosition5[2];
        mPanelLayoutPositions[6][0] = PlayerLayout.slotPosition6[0];
        mPanelLayoutPositions[6][1] = PlayerLayout.slotPosition6[1];
        mPanelLayoutPositions[6][2] = PlayerLayout.slotPosition6[2];

        // Panels start at their layout positions with identity order, matching the identity
        // mRepositionMapping, so panel i shows slot i at position i.
        for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
            for (int i = 0; i < 3; i++) {
                mPanelPositions[index][i] = mPanelLayoutPositions[index][i];
            }
        }
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            mPanelOrder[i] = i;
        }

        // Draw order used before the first sortSlots: the outer pairs first and the centre panel
        // last, so the centre panel draws over its neighbours.
        mPanelDrawOrder[0] = 0;
        mPanelDrawOrder[1] = 6;
        mPanelDrawOrder[2] = 1;
        mPanelDrawOrder[3] = 5;
        mPanelDrawOrder[4] = 2;
        mPanelDrawOrder[5] = 4;
        mPanelDrawOrder[6] = 3;

        // Tab, channel-icon and grid buttons animate. update turns animation off for the selected
        // item and back on for the others.
        mLocalTabButton.setAnimate(true);
        mPlaylistTabButton.setAnimate(true);
        mExploreTabButton.setAnimate(true);
        mSubscriptionTabButton.setAnimate(true);
        mTextCursor.setAnimate(true);
        mLocalTabButton.setHoldFrames(30);
        mPlaylistTabButton.setHoldFrames(30);
        mExploreTabButton.setHoldFrames(30);
        mSubscriptionTabButton.setHoldFrames(30);

        for (int i = 0; i < CLOUD_GRID_SIZE; i++) {
            mCloudImageButtons[i].setAnimate(true);
        }
        for (int i = 0; i < SUB_GRID_SIZE; i++) {
            mSubImageButtons[i].setAnimate(true);
        }
        // The status overlay shares the download manager and DRM provider instances fetched above.
        mStatusOverlay = new StatusOverlay(cloudImageResources, mDownloadManager, mDrmService);
    }

    // Orders the panels back to front by their current depth.
    public void sortSlots() {
        // Clear the used flags so every call builds the order from scratch.
        for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
            mPanelUsed[index] = false;
        }
        int order = 0;
        // Seven selection passes. Each pass scans for the unused panel with the lowest z below
        // zero and appends it, so panels further back come earlier in mPanelDrawOrder and are
        // drawn first.
        for (int pass = 0; pass < CLOUD_IMAGE_CACHE_SIZE; pass++) {
            float minZ = 0.0f;
            int minIndex = 0;
            for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
                if (mPanelPositions[index][2] < minZ && !mPanelUsed[index]) {
                    minZ = mPanelPositions[index][2];
                    minIndex = index;
                }
            }
            mPanelDrawOrder[order] = minIndex;
            mPanelUsed[minIndex] = true;
            order++;
        }
    }

    /**
     * Returns the ring to its starting state. Panels snap to their layout positions, both maps go
     * back to identity, panels are reset and every slot is marked unfilled. Because
     * mLayoutNeedsUpdate becomes false, draw hides the ring until refreshSlots sees all seven
     * slots again. showPage, setPageType and the channel jump in nextSource all end with this
     * call.
     */
    public void resetLayout() {
        mLayoutNeedsUpdate = false;
        for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
            for (int i = 0; i < 3; i++) {
                mPanelPositions[index][i] = mPanelLayoutPositions[index][i];
            }
            mCloudImagestate[index] = false;
            mCloudImageVisibleList[index] = false;
            mCloudImageEmptyList[index] = false;
            mCloudImageVideoInformationList[index] = false;
            mOverlayPanels[index].reset();
            mPanelOrder[index] = index;
            mRepositionMapping[index] = index;
        }
    }

    /**
     * Lays out the ring once per page. Until then, each filled slot's text is pushed into the
     * panel with the same index, which matches because resetLayout leaves mRepositionMapping as
     * identity and only resetLayout clears mLayoutNeedsUpdate. When every slot is filled it marks
     * the layout done and updates the page label. After that it does nothing, and later changes
     * reach the panels through update.
     */
    public void refreshSlots() {
        if (!mLayoutNeedsUpdate) {
            boolean allVisible = true;
            for (int index = 0; index < CLOUD_IMAGE_CACHE_SIZE; index++) {
                if (!mCloudImagestate[index]) {
                    allVisible = false;
                } else {
                    mOverlayPanels[index].setTitleLine(mCloudImageTitles[index]);
                    mOverlayPanels[index].setSubtitle(mCloudImageDurations[index]);
                    mOverlayPanels[index].setValue(mCloudImagePastTimes[index]);
                    mOverlayPanels[index].setHidden(mCloudImageEmptyList[index]);
                    mOverlayPanels[index].setVisible(mCloudImageVisibleList[index]);
                    // Channel name, route and stream URL are applied only off the local tab, where
                    // frameWidth is not 0.
                    if (PlayerActivity.settings.frameWidth != 0) {
                        mOverlayPanels[index].setButtonText(mCloudImageUserNames[index]);
                        mOverlayPanels[index].setPendingText(mCloudImageRoutes[index], mCloudImageVideoInformationList[index]);
                        mOverlayPanels[index].setTextPresent(mCloudImageVariables[index]);
                    }
                    // READY_STATE lets a later refresh that brings a TEXTURE slot mark this panel
                    // for its real thumbnail.
                    mOverlayPanels[index].setSelected(READY_STATE);
                }
            }
            if (allVisible) {
                mLayoutNeedsUpdate = true;
                setActiveState();
            }
        }
    }

    /**
     * Reads the manager's page state for the current filter and updates the page label, the slider
     * and the current page index. The label is 1-based: position 2 of 5 pages shows "3/5" with
     * slider 2/4 = 0.5, and a filter with no pages shows "0/0". It is called once layout completes
     * and after each shift.
     */
    public void setActiveState() {
        VideoThumbnailManager.PageState mode = thumbnailManager.getPageState(mFilterOptions);
        int pageNumber = mode.position + 1;
        renderText((mode.pageCount == 0 ? 0 : pageNumber) + "/" + mode.pageCount, mPageNumberLabel);
        mTotalPage = mode.pageCount;
        mSliderPosition = (float) mode.position / (mode.pageCount - 1);
        mCurrentPageIndex = mode.position;
    }

    /**
     * Per-frame input and animation step. The order is: tab indicators and eased tab values, the
     * channel-page button, any pending reload, then (unless hardware accelerated) the tab buttons
     * and grids, and finally the ring. The ring step covers panel hit test, easing, sorting, shift
     * or centre selection, edge-slot fill, texture swaps, and alpha and scale by depth. Every
     * return path ends in updateStatus.
     */
    public void update(float[] cursorMatrix) {
        // Hide all indicators first; only the current tab's indicator is shown again below.
        mLocalTabIndicator.setScale(0.0f);
        mPlaylistTabIndicator.setScale(0.0f);
        mExploreTabIndicator.setScale(0.0f);
        mSubscriptionTabIndicator.setScale(0.0f);
        // Tab buttons take input only when the tab bar is drawn, which also depends on
        // settings.supported.
        if (PlayerActivity.settings.supported) {
            mLocalTabButton.update(cursorMatrix);
            mPlaylistTabButton.update(cursorMatrix);
            mExploreTabButton.update(cursorMatrix);
            mSubscriptionTabButton.update(cursorMatrix);
        }
        // frameWidth picks the tab: 0 is local, 1 explore, 2 subscription, and 3 or more playlist
        // (4 is the channel page under it).
        if (PlayerActivity.settings.frameWidth == 0) {
            mLocalTabIndicator.setScale(1.0f);
        }
        if (PlayerActivity.settings.frameWidth >= 3) {
            mPlaylistTabIndicator.setScale(1.0f);
        }
        if (PlayerActivity.settings.frameWidth == 1) {
            mExploreTabIndicator.setScale(1.0f);
        }
        if (PlayerActivity.settings.frameWidth == 2) {
            mSubscriptionTabIndicator.setScale(1.0f);
        }
        if (PlayerActivity.settings.frameWidth == 0) {
            targetOffsetA = ACTIVE_OFFSET_Z;
            targetScaleA = ACTIVE_ROTATION;
        } else {
            targetOffsetA = IDLE_OFFSET_Z;
            targetScaleA = IDLE_ROTATION;
        }
        if (PlayerActivity.settings.frameWidth == 1) {
            targetOffsetC = ACTIVE_OFFSET_Z;
            targetScaleC = ACTIVE_ROTATION;
        } else {
            targetOffsetC = IDLE_OFFSET_Z;
            targetScaleC = IDLE_ROTATION;
        }
        if (PlayerActivity.settings.frameWidth == 2) {
            targetOffsetD = ACTIVE_OFFSET_Z;
            targetScaleD = ACTIVE_ROTATION;
        } else {
            targetOffsetD = IDLE_OFFSET_Z;
            targetScaleD = IDLE_ROTATION;
        }
        if (PlayerActivity.settings.frameWidth >= 3) {
            targetOffsetB = ACTIVE_OFFSET_Z;
            targetScaleB = ACTIVE_ROTATION;
        } else {
            targetOffsetB = IDLE_OFFSET_Z;
            targetScaleB = IDLE_ROTATION;
        }
        // Each value moves a quarter of the way to its target per call. A tab going from 1.0 to
        // 1.075 reaches 1.01875 after one frame and about 1.0675 after eight.
        offsetA = offsetA + 0.25f * (targetOffsetA - offsetA);
        offsetB = offsetB + 0.25f * (targetOffsetB - offsetB);
        offsetC = offsetC + 0.25f * (targetOffsetC - offsetC);
        offsetD = offsetD + 0.25f * (targetOffsetD - offsetD);
        scaleA = scaleA + 0.25f * (targetScaleA - scaleA);
        scaleB = scaleB + 0.25f * (targetScaleB - scaleB);
        scaleC = scaleC + 0.25f * (targetScaleC - scaleC);
        scaleD = scaleD + 0.25f * (targetScaleD - scaleD);
        // Channel page (frameWidth 4). mTextCursor returns to the playlist page from page 0 when
        // it fires. Its icon is the selected one in the ACTIVE and INTERMEDIATE states and the
        // plain one otherwise.
        if (PlayerActivity.settings.frameWidth == 4) {
            mTextCursor.update(cursorMatrix);
            if (mTextCursor.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                PlayerActivity.settings.frameWidth = 3;
                mCurrentPageIndex = 0;
                showPage(PAGE_TYPE_PLAYLIST_PAGE, true);
                mTextCursor.setTexture(cloudImageResources.getChannelIcon(true));
                cloudImageResources.playClickSound();
            } else if (mTextCursor.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                mTextCursor.setTexture(cloudImageResources.getChannelIcon(true));
            } else {
                mTextCursor.setTexture(cloudImageResources.getChannelIcon(false));
            }
            if (needsSync) {
                setTitle(GlobalDefine.getChannelPageChannelTitle());
            }
            needsSync = false;
        } else {
            // Off the channel page both title buttons show mCategoryLabel, and needsSync is raised
            // so the title is redrawn the next time the channel page opens.
            mTextCursor.setTexture(cloudImageResources.getChannelIcon(false));
            mTitleBar.setTexture(mCategoryLabel);
            mTitleBarSecondLine.setTexture(mCategoryLabel);
            needsSync = true;
        }
        // A pending reload waits until settings.rendering is false. On a streaming source it
        // reopens the page type at the end of the GlobalDefine list, which is the last one
        // showPage added.
        if (PlayerActivity.settings.reloadPending && !PlayerActivity.settings.rendering) {
            PlayerActivity.settings.reloadPending = false;
            if (PlayerActivity.settings.sourceType == PlaybackConfig.SourceType.STREAMING) {
                showPage(GlobalDefine.getPageType(GlobalDefine.getPageTypeCount() - 1), false);
            }
        }
        // With hwAccelerated set, none of the tab, grid or ring input below runs; only the status
        // is updated.
        if (PlayerActivity.settings.hwAccelerated) {
            updateStatus(cursorMatrix);
            return;
        }
        mCloudImageSavedCaptionButton.update(cursorMatrix);
        // The same pattern repeats for all four tabs. ACTIVE switches tab only if it is not
        // already current: it resets the page index to 0, opens the tab's first page and plays a
        // click. INTERMEDIATE shows the selected icon only for the current tab. INACTIVE does the
        // same and also stops animating the current tab while the others animate.
        if (mLocalTabButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
            if (PlayerActivity.settings.frameWidth != 0) {
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                PlayerActivity.settings.frameWidth = 0;
                mLocalTabButton.setTexture(cloudImageResources.getLocalTabIcon(true));
                mCurrentPageIndex = 0;
                showPage(0, true);
                cloudImageResources.playClickSound();
            }
        } else if (mLocalTabButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
            if (PlayerActivity.settings.frameWidth == 0) {
                mLocalTabButton.setTexture(cloudImageResources.getLocalTabIcon(true));
            } else {
                mLocalTabButton.setTexture(cloudImageResources.getLocalTabIcon(false));
            }
        } else if (mLocalTabButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
            if (PlayerActivity.settings.frameWidth == 0) {
                mLocalTabButton.setTexture(cloudImageResources.getLocalTabIcon(true));
                mLocalTabButton.setAnimate(false);
            } else {
                mLocalTabButton.setTexture(cloudImageResources.getLocalTabIcon(false));
                mLocalTabButton.setAnimate(true);
            }
        }
        if (mPlaylistTabButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
            // The playlist tab counts as current for frameWidth 3 and 4, so firing it from the
            // channel page does nothing.
            if (PlayerActivity.settings.frameWidth < 3) {
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                PlayerActivity.settings.frameWidth = 3;
                mPlaylistTabButton.setTexture(cloudImageResources.getPlaylistTabIcon(true));
                mCurrentPageIndex = 0;
                showPage(PAGE_TYPE_PLAYLIST_PAGE, true);
                cloudImageResources.playClickSound();
            }
        } else if (mPlaylistTabButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
            if (PlayerActivity.settings.frameWidth >= 3) {
                mPlaylistTabButton.setTexture(cloudImageResources.getPlaylistTabIcon(true));
            } else {
                mPlaylistTabButton.setTexture(cloudImageResources.getPlaylistTabIcon(false));
            }
        } else if (mPlaylistTabButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
            if (PlayerActivity.settings.frameWidth >= 3) {
                mPlaylistTabButton.setTexture(cloudImageResources.getPlaylistTabIcon(true));
                mPlaylistTabButton.setAnimate(false);
            } else {
                mPlaylistTabButton.setTexture(cloudImageResources.getPlaylistTabIcon(false));
                mPlaylistTabButton.setAnimate(true);
            }
        }
        if (mExploreTabButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
            if (PlayerActivity.settings.frameWidth != 1) {
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                PlayerActivity.settings.frameWidth = 1;
                // Entering explore always starts on category 0, which getActionCode maps to action
                // 33.
                selectFramesIngredient = 0;
                mCurrentPageIndex = 0;
                showPage(getActionCode(selectFramesIngredient), true);
                mExploreTabButton.setTexture(cloudImageResources.getExploreTabIcon(true));
                cloudImageResources.playClickSound();
            }
        } else if (mExploreTabButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
            if (PlayerActivity.settings.frameWidth == 1) {
                mExploreTabButton.setTexture(cloudImageResources.getExploreTabIcon(true));
            } else {
                mExploreTabButton.setTexture(cloudImageResources.getExploreTabIcon(false));
            }
        } else if (mExploreTabButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
            if (PlayerActivity.settings.frameWidth == 1) {
                mExploreTabButton.setTexture(cloudImageResources.getExploreTabIcon(true));
                mExploreTabButton.setAnimate(false);
            } else {
                mExploreTabButton.setTexture(cloudImageResources.getExploreTabIcon(false));
                mExploreTabButton.setAnimate(true);
            }
        }
        // The subscription tab takes input only while settings.seekPending is set; otherwise its
        // scale is set to 0.3.
        if (PlayerActivity.settings.seekPending) {
            if (mSubscriptionTabButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                if (PlayerActivity.settings.frameWidth != 2) {
                    PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                    PlayerActivity.settings.frameWidth = 2;
                    selectShortcutIngredient = 0;
                    mCurrentPageIndex = 0;
                    showPage(getSubActionCode(selectShortcutIngredient), true);
                    mSubscriptionTabButton.setTexture(cloudImageResources.getSubscriptionTabIcon(true));
                    cloudImageResources.playClickSound();
                }
            } else if (mSubscriptionTabButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                if (PlayerActivity.settings.frameWidth == 2) {
                    mSubscriptionTabButton.setTexture(cloudImageResources.getSubscriptionTabIcon(true));
                } else {
                    mSubscriptionTabButton.setTexture(cloudImageResources.getSubscriptionTabIcon(false));
                }
            } else if (mSubscriptionTabButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                if (PlayerActivity.settings.frameWidth == 2) {
                    mSubscriptionTabButton.setTexture(cloudImageResources.getSubscriptionTabIcon(true));
                    mSubscriptionTabButton.setAnimate(false);
                } else {
                    mSubscriptionTabButton.setTexture(cloudImageResources.getSubscriptionTabIcon(false));
                    mSubscriptionTabButton.setAnimate(true);
                }
            }
        } else {
            mSubscriptionTabButton.setScale(0.3f);
        }
        // Only the current tab's grid takes input. Firing a category reloads its page from page 0,
        // even when that category is already selected.
        if (PlayerActivity.settings.frameWidth == 1) {
            for (int i = 0; i < CLOUD_GRID_SIZE; i++) {
                mCloudImageButtons[i].update(cursorMatrix);
                if (mCloudImageButtons[i].getState() == PlaybackConfig.ActiveState.ACTIVE) {
                    if (i == 4) {
                        PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                    } else {
                        PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                    }
                    selectFramesIngredient = i;
                    mCurrentPageIndex = 0;
                    showPage(getActionCode(selectFramesIngredient), true);
                    mCloudImageButtons[i].setTexture(cloudImageResources.getCategoryIconSelected(i));
                    cloudImageResources.playClickSound();
                } else if (mCloudImageButtons[i].getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                    mCloudImageButtons[i].setTexture(cloudImageResources.getCategoryIconSelected(i));
                } else if (mCloudImageButtons[i].getState() == PlaybackConfig.ActiveState.INACTIVE) {
                    if (selectFramesIngredient == i) {
                        mCloudImageButtons[i].setTexture(cloudImageResources.getCategoryIconSelected(i));
                        mCloudImageButtons[i].setAnimate(false);
                    } else {
                        mCloudImageButtons[i].setTexture(cloudImageResources.getCategoryIcon(i));
                        mCloudImageButtons[i].setAnimate(true);
                    }
                }
            }
        } else if (PlayerActivity.settings.frameWidth == 2) {
            for (int i = 0; i < SUB_GRID_SIZE; i++) {
                mSubImageButtons[i].update(cursorMatrix);
                if (mSubImageButtons[i].getState() == PlaybackConfig.ActiveState.ACTIVE) {
                    selectShortcutIngredient = i;
                    mCurrentPageIndex = 0;
                    showPage(getSubActionCode(selectShortcutIngredient), true);
                    mSubImageButtons[i].setTexture(cloudImageResources.getSubIconSelected(i));
                    cloudImageResources.playClickSound();
                } else if (mSubImageButtons[i].getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                    mSubImageButtons[i].setTexture(cloudImageResources.getSubIconSelected(i));
                } else if (mSubImageButtons[i].getState() == PlaybackConfig.ActiveState.INACTIVE) {
                    if (selectShortcutIngredient == i) {
                        mSubImageButtons[i].setTexture(cloudImageResources.getSubIconSelected(i));
                        mSubImageButtons[i].setAnimate(false);
                    } else {
                        mSubImageButtons[i].setTexture(cloudImageResources.getSubIcon(i));
                        mSubImageButtons[i].setAnimate(true);
                    }
                }
            }
        }
        // Reset every frame. It is set to 3 below only if the centre panel is selected this frame,
        // and nextSource reads it.
        hoverIndex = -1;
        // Hidden: skip the slider and the ring and update only the status.
        if (!mIsActivePlayerActivity) {
            updateStatus(cursorMatrix);
            return;
        }
        // Empty page: the three empty-page buttons take input in place of the slider and the ring.
        if (mStatusNotification) {
            mHdrToggleButton.update(cursorMatrix);
            mHardwareToggleButton.update(cursorMatrix);
            mSurfaceToggleButton.update(cursorMatrix);
            updateStatus(cursorMatrix);
            return;
        }
        mBtnCC.update(cursorMatrix);
        mVolumeBar.update(cursorMatrix);
        mVolumeIndicator.update(cursorMatrix);
        float overlayPickerClosestDistance = 10000.0f;
        // Nearest hit among the visible panels, by the distance each panel reports.
        // overlayPickerClosest stays -1 when no visible panel is hit.
        int overlayPickerClosest = -1;
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            mOverlayPanels[i].update(cursorMatrix);
            if (mOverlayPanels[i].isHit() && mOverlayPanels[i].isVisible()
                    && mOverlayPanels[i].getDistance() < overlayPickerClosestDistance) {
                overlayPickerClosestDistance = mOverlayPanels[i].getDistance();
                overlayPickerClosest = i;
            }
        }
        // Ease each panel toward its layout slot, faster when it is close.
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            // Worked step: the factor uses the x distance only. At distance 0 the factor is exp(0)
            // = 1 and a panel covers 35% of its gap per call. At distance 1, exp(-1) ≈ 0.37 is
            // raised to the 0.5 floor, giving 17.5%. All three axes use the same factor.
            float distance = Math.abs(mPanelLayoutPositions[mPanelOrder[i]][0] - mPanelPositions[i][0]);
            double exponent = -distance * distance;
            float expDistance = (float) Math.exp(exponent / 1.0);
            if (expDistance < 0.5f) {
                expDistance = 0.5f;
            }
            for (int k = 0; k < 3; k++) {
                mPanelPositions[i][k] += 0.35f * expDistance * (mPanelLayoutPositions[mPanelOrder[i]][k] - mPanelPositions[i][k]);
            }
        }
        // Re-sort after moving, since the draw order follows each panel's current z.
        sortSlots();
        // Shifts and centre selection need a finished layout and no shift in progress, so at most
        // one shift is taken until the ring settles.
        if (!mIsShiftingBackward && !mIsShiftingForward && mLayoutNeedsUpdate) {
            // hoverIndex holds a slot index, not a panel index. The panel showing slot 3 must be
            // hit and must report isActiveA.
            if (mOverlayPanels[mRepositionMapping[3]].isHit() && mOverlayPanels[mRepositionMapping[3]].isActiveA()) {
                hoverIndex = 3;
            }
            // The closest panel decides the shift: the panel of slot 4 or 5 moves one page
            // forward, and the panel of slot 1 or 2 moves one page back. The page label is
            // refreshed right after the shift and a shift sound plays.
            if (overlayPickerClosest == mRepositionMapping[4] || overlayPickerClosest == mRepositionMapping[5]) {
                mIsShiftingForward = true;
                mCloudImageMoveForward = true;
                shiftForward();
                setActiveState();
                cloudImageResources.playShiftSound();
            }
            if (overlayPickerClosest == mRepositionMapping[1] || overlayPickerClosest == mRepositionMapping[2]) {
                mIsShiftingBackward = true;
                mCloudImageMoveBackward = true;
                shiftBackward();
                setActiveState();
                cloudImageResources.playShiftSound();
            }
        }
        // Once the new front slot (6 after a forward shift) has data, its text goes into the panel
        // that wrapped round to show it. Until then that panel is reset each frame and only its
        // visibility is applied, so the text of the item that left does not show.
        if (mCloudImagestate[6] && mCloudImageMoveForward) {
            mCloudImageMoveForward = false;
            mOverlayPanels[mRepositionMapping[6]].setSelected(READY_STATE);
            mOverlayPanels[mRepositionMapping[6]].setTitleLine(mCloudImageTitles[6]);
            mOverlayPanels[mRepositionMapping[6]].setSubtitle(mCloudImageDurations[6]);
            mOverlayPanels[mRepositionMapping[6]].setValue(mCloudImagePastTimes[6]);
            if (PlayerActivity.settings.frameWidth != 0) {
                mOverlayPanels[mRepositionMapping[6]].setButtonText(mCloudImageUserNames[6]);
                mOverlayPanels[mRepositionMapping[6]].setPendingText(mCloudImageRoutes[6], mCloudImageVideoInformationList[6]);
                mOverlayPanels[mRepositionMapping[6]].setTextPresent(mCloudImageVariables[6]);
            }
        } else if (mCloudImageMoveForward) {
            mOverlayPanels[mRepositionMapping[6]].reset();
            mOverlayPanels[mRepositionMapping[6]].setVisible(mCloudImageVisibleList[6]);
        }
        // The same handling for slot 0 after a backward shift.
        if (mCloudImagestate[0] && mCloudImageMoveBackward) {
            mCloudImageMoveBackward = false;
            mOverlayPanels[mRepositionMapping[0]].setSelected(READY_STATE);
            mOverlayPanels[mRepositionMapping[0]].setTitleLine(mCloudImageTitles[0]);
            mOverlayPanels[mRepositionMapping[0]].setSubtitle(mCloudImageDurations[0]);
            mOverlayPanels[mRepositionMapping[0]].setValue(mCloudImagePastTimes[0]);
            if (PlayerActivity.settings.frameWidth != 0) {
                mOverlayPanels[mRepositionMapping[0]].setButtonText(mCloudImageUserNames[0]);
                mOverlayPanels[mRepositionMapping[0]].setPendingText(mCloudImageRoutes[0], mCloudImageVideoInformationList[0]);
                mOverlayPanels[mRepositionMapping[0]].setTextPresent(mCloudImageVariables[0]);
            }
        } else if (mCloudImageMoveBackward) {
            mOverlayPanels[mRepositionMapping[0]].reset();
            mOverlayPanels[mRepositionMapping[0]].setVisible(mCloudImageVisibleList[0]);
        }
        // Applies visibility and empty flags every frame. A panel marked TEXTURE_SET by
        // refresh gets its downloaded texture here, and is then set to EMPTY_STATE so the swap
        // happens only once.
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            mOverlayPanels[mRepositionMapping[i]].setVisible(mCloudImageVisibleList[i]);
            mOverlayPanels[mRepositionMapping[i]].setHidden(mCloudImageEmptyList[i]);
            if (mOverlayPanels[mRepositionMapping[i]].getSelected() == TEXTURE_SET) {
                mOverlayPanels[mRepositionMapping[i]].setSelected(EMPTY_STATE);
                mOverlayPanels[mRepositionMapping[i]].setCursor(mCloudImageTextures[i]);
            }
        }
        // A shift ends when the panel now showing slot 3 is within 0.001 of its target x and the
        // new edge slot has been filled. Only then can the next shift start.
        if (Math.abs(mPanelLayoutPositions[mPanelOrder[mRepositionMapping[3]]][0] - mPanelPositions[mRepositionMapping[3]][0]) < 0.001f) {
            if (mIsShiftingForward && !mCloudImageMoveForward) {
                mIsShiftingForward = false;
            }
            if (mIsShiftingBackward && !mCloudImageMoveBackward) {
                mIsShiftingBackward = false;
            }
        }
        // Fade and shrink panels by depth relative to the centre position. For example, with
        // centre z 0, slot 2 at z -1 and slot 0 at z -3, a panel at z -0.5 gets opacity sqrt(0.5)
        // ≈ 0.71 and scale (2.5/3)^1.1 ≈ 0.82. A panel at least as far in z from the centre as
        // slot 2 gets opacity 0.
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            float bAwayFloat = Math.abs(mPanelLayoutPositions[3][2] - mPanelLayoutPositions[2][2]);
            float bCurrentFloat = Math.abs(mPanelLayoutPositions[3][2] - mPanelPositions[i][2]);
            float invScaleSize = (bAwayFloat - bCurrentFloat) / bAwayFloat;
            if (invScaleSize < 0.0f) {
                invScaleSize = 0.0f;
            }
            float opacity = (float) Math.pow(invScaleSize, 0.5);
            mOverlayPanels[i].setAlpha(opacity);
            float farAwayFloat = Math.abs(mPanelLayoutPositions[3][2] - mPanelLayoutPositions[0][2]);
            float farScaleSize = (farAwayFloat - bCurrentFloat) / farAwayFloat;
            if (farScaleSize < 0.0f) {
                farScaleSize = 0.0f;
            }
            float shade = (float) Math.pow(farScaleSize, 1.1);
            mOverlayPanels[i].setScale(shade);
        }
        updateStatus(cursorMatrix);
    }

    /**
     * Advances the status overlay and two reload hooks tied to the load state, and starts a
     * download when the centre panel fires its second action. update calls it at the end of each
     * of its paths.
     */
    public void updateStatus(float[] headTransform) {
        mStatusOverlay.updateState();
        // Once loading completes on any page other than actions 0 and 1, the pending texts are
        // re-applied to every panel. routesRefreshed stops this from repeating until a download
        // start clears it.
        if (PlayerActivity.settings.frameHeight != 0 && PlayerActivity.settings.frameHeight != 1
                && PlayerActivity.settings.loadState == PlaybackConfig.LoadState.COMPLETE && !PlayerActivity.settings.routesRefreshed) {
            PlayerActivity.settings.routesRefreshed = true;
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                mOverlayPanels[mRepositionMapping[i]].setPendingText(mCloudImageRoutes[i], mCloudImageVideoInformationList[i]);
            }
        }
        // On the downloads page (action 1), a completed load reloads that page once. applyAction
        // set selectFramesIngredient to 5 for that page, and getActionCode(5) gives 1 again.
        if (PlayerActivity.settings.frameHeight == 1 && PlayerActivity.settings.loadState == PlaybackConfig.LoadState.COMPLETE
                && !PlayerActivity.settings.pageReloaded) {
            showPage(getActionCode(selectFramesIngredient), false);
            PlayerActivity.settings.pageReloaded = true;
        }
        // Download of the centre slot's video, started when the centre panel's action fires while
        // online features are supported.
        if (PlayerActivity.settings.supported && mOverlayPanels[mRepositionMapping[3]].isActiveB()) {
            PlayerActivity.settings.routesRefreshed = false;
            PlayerActivity.settings.audioMuted = true;
            // The download uses the current slot, which is slot 3, the item shown by the centre
            // panel. Setting audioMuted just before makes the overlay animate here and draw in
            // draw.
            VideoThumbnailManager.PageSlots slots = thumbnailManager.getSlots();
            mStatusOverlay.startDownload(
                slots.slotsCurrent[0].videoInfo.uuid,
                slots.slotsCurrent[0].videoInfo.title);
        }
        // settings.audioMuted gates the overlay animation here and its drawing in draw.
        if (PlayerActivity.settings.audioMuted) {
            mStatusOverlay.updateAnimations(headTransform);
        }
    }

    /**
     * Renders from the state update left behind: the background, the tab bar when supported, the
     * current tab's grid or channel title, and then either the status-only view, the empty-page
     * view, or the ring with its slider and page label. Depth testing stays off for the flat UI
     * and is turned back on just before the status overlay.
     */
    public void draw(float[] viewTransform) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // settings.playbackSpeed is applied as the alpha of every button, grid item and label
        // below.
        mCloudImageSavedCaptionButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mLocalTabButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mPlaylistTabButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mExploreTabButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mSubscriptionTabButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mCleverOnButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mLocalTabIndicator.setAlpha(PlayerActivity.settings.playbackSpeed);
        mPlaylistTabIndicator.setAlpha(PlayerActivity.settings.playbackSpeed);
        mExploreTabIndicator.setAlpha(PlayerActivity.settings.playbackSpeed);
        mSubscriptionTabIndicator.setAlpha(PlayerActivity.settings.playbackSpeed);
        for (int i = 0; i < CLOUD_GRID_SIZE; i++) {
            mCloudImageButtons[i].setAlpha(PlayerActivity.settings.playbackSpeed);
        }
        for (int i = 0; i < SUB_GRID_SIZE; i++) {
            mSubImageButtons[i].setAlpha(PlayerActivity.settings.playbackSpeed);
        }
        for (int i = 0; i < CLOUD_GRID_SIZE; i++) {
            mCloudIconButtons[i].setAlpha(PlayerActivity.settings.playbackSpeed);
        }
        for (int i = 0; i < SUB_GRID_SIZE; i++) {
            mSubIconButtons[i].setAlpha(PlayerActivity.settings.playbackSpeed);
        }
        mHdrToggleButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mHardwareToggleButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mSurfaceToggleButton.setAlpha(PlayerActivity.settings.playbackSpeed);
        mBtnCC.setAlpha(PlayerActivity.settings.playbackSpeed);
        mVolumeBar.setAlpha(PlayerActivity.settings.playbackSpeed);
        mVolumeIndicator.setAlpha(PlayerActivity.settings.playbackSpeed);
        mTitleBar.setAlpha(PlayerActivity.settings.playbackSpeed);
        mTitleBarSecondLine.setAlpha(PlayerActivity.settings.playbackSpeed);
        mTextCursor.setAlpha(PlayerActivity.settings.playbackSpeed);
        mCloudImageSavedCaptionButton.getTransform().reset();
        mCloudImageSavedCaptionButton.getTransform().translate(
                                            PlayerLayout.backgroundPosition[0],
                                            PlayerLayout.backgroundPosition[1],
                                            PlayerLayout.backgroundPosition[2]);
        mCloudImageSavedCaptionButton.getTransform().rotate(1.0f, 0.0f, 0.0f, 90.0f);
        mCloudImageSavedCaptionButton.draw(viewTransform);
        if (PlayerActivity.settings.supported) {
            // Tab bar parts are scaled by 2 before being translated. The tab x offsets are 0, 0.6,
            // 1.2 and 1.8 from tabButtonPosition, and each indicator sits 0.014 higher than its
            // button.
            mCleverOnButton.getTransform().reset();
            mCleverOnButton.getTransform().scale(2.0f, 2.0f, 2.0f);
            mCleverOnButton.getTransform().translate(0.0f, PlayerLayout.tabBarPosition[1], PlayerLayout.tabBarPosition[2]);
            mCleverOnButton.draw(viewTransform);
            // Indicators are drawn before the buttons, so each button lies over its indicator.
            mLocalTabIndicator.getTransform().reset();
            mLocalTabIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
            mLocalTabIndicator.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 0.0f, PlayerLayout.tabButtonPosition[1] + 0.014f,
                           PlayerLayout.tabButtonPosition[2]);
            mLocalTabIndicator.draw(viewTransform);
            mPlaylistTabIndicator.getTransform().reset();
            mPlaylistTabIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
            mPlaylistTabIndicator.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 0.6f, PlayerLayout.tabButtonPosition[1] + 0.014f,
                           PlayerLayout.tabButtonPosition[2]);
            mPlaylistTabIndicator.draw(viewTransform);
            mExploreTabIndicator.getTransform().reset();
            mExploreTabIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
            mExploreTabIndicator.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 1.2f, PlayerLayout.tabButtonPosition[1] + 0.014f,
                           PlayerLayout.tabButtonPosition[2]);
            mExploreTabIndicator.draw(viewTransform);
            mSubscriptionTabIndicator.getTransform().reset();
            mSubscriptionTabIndicator.getTransform().scale(2.0f, 2.0f, 2.0f);
            mSubscriptionTabIndicator.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 1.8000001f, PlayerLayout.tabButtonPosition[1] + 0.014f,
                           PlayerLayout.tabButtonPosition[2]);
            mSubscriptionTabIndicator.draw(viewTransform);
            mLocalTabButton.getTransform().reset();
            mLocalTabButton.getTransform().scale(2.0f, 2.0f, 2.0f);
            mLocalTabButton.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 0.0f, PlayerLayout.tabButtonPosition[1],
                               PlayerLayout.tabButtonPosition[2] + offsetA);
            // The eased scale and z offset from update enlarge and move the current tab.
            mLocalTabButton.getTransform().scale(scaleA, scaleA, 1.0f);
            mLocalTabButton.draw(viewTransform);
            mPlaylistTabButton.getTransform().reset();
            mPlaylistTabButton.getTransform().scale(2.0f, 2.0f, 2.0f);
            mPlaylistTabButton.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 0.6f, PlayerLayout.tabButtonPosition[1],
                                      PlayerLayout.tabButtonPosition[2] + offsetB);
            mPlaylistTabButton.getTransform().scale(scaleB, scaleB, 1.0f);
            mPlaylistTabButton.draw(viewTransform);
            mExploreTabButton.getTransform().reset();
            mExploreTabButton.getTransform().scale(2.0f, 2.0f, 2.0f);
            mExploreTabButton.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 1.2f, PlayerLayout.tabButtonPosition[1],
                                      PlayerLayout.tabButtonPosition[2] + offsetC);
            mExploreTabButton.getTransform().scale(scaleC, scaleC, 1.0f);
            mExploreTabButton.draw(viewTransform);
            mSubscriptionTabButton.getTransform().reset();
            mSubscriptionTabButton.getTransform().scale(2.0f, 2.0f, 2.0f);
            mSubscriptionTabButton.getTransform().translate(PlayerLayout.tabButtonPosition[0] + 1.8000001f, PlayerLayout.tabButtonPosition[1],
                                      PlayerLayout.tabButtonPosition[2] + offsetD);
            mSubscriptionTabButton.getTransform().scale(scaleD, scaleD, 1.0f);
            mSubscriptionTabButton.draw(viewTransform);
        }

        // Explore grid: icon i sits at categoryIconPosition plus i times categorySpacing in x, and
        // its label uses the same x offset from categoryLabelPosition.
        if (PlayerActivity.settings.frameWidth == 1) {
            for (int i = 0; i < CLOUD_GRID_SIZE; i++) {
                mCloudImageButtons[i].getTransform().reset();
                Transform transform = mCloudImageButtons[i].getTransform();
                float startX = PlayerLayout.categoryIconPosition[0];
                float offset = i;
                transform.translate(startX + PlayerLayout.categorySpacing * offset, PlayerLayout.categoryIconPosition[1],
                        PlayerLayout.categoryIconPosition[2]);
                mCloudImageButtons[i].draw(viewTransform);
                mCloudIconButtons[i].getTransform().reset();
                mCloudIconButtons[i].getTransform().translate(PlayerLayout.categoryLabelPosition[0] + offset * PlayerLayout.categorySpacing,
                        PlayerLayout.categoryLabelPosition[1], PlayerLayout.categoryLabelPosition[2]);
                mCloudIconButtons[i].draw(viewTransform);
            }
        } else if (PlayerActivity.settings.frameWidth == 2) {
            // The subscription grid uses a fixed step of 1.8 in x for both icons and labels.
            for (int i = 0; i < SUB_GRID_SIZE; i++) {
                mSubImageButtons[i].getTransform().reset();
                Transform transform = mSubImageButtons[i].getTransform();
                float startX = PlayerLayout.subIconPosition[0];
                float offset = i * 1.8f;
                transform.translate(startX + offset, PlayerLayout.subIconPosition[1], PlayerLayout.subIconPosition[2]);
                mSubImageButtons[i].draw(viewTransform);
                mSubIconButtons[i].getTransform().reset();
                mSubIconButtons[i].getTransform().translate(PlayerLayout.subLabelPosition[0] + offset, PlayerLayout.subLabelPosition[1],
                        PlayerLayout.subLabelPosition[2]);
                mSubIconButtons[i].draw(viewTransform);
            }
        } else if (PlayerActivity.settings.frameWidth == 4) {
            mTextCursor.getTransform().reset();
            mTextCursor.getTransform().translate(PlayerLayout.channelIconPosition[0],
                              PlayerLayout.channelIconPosition[1],
                              PlayerLayout.channelIconPosition[2]);
            mTextCursor.draw(viewTransform);
            mTitleBar.getTransform().reset();
            mTitleBar.getTransform().translate(PlayerLayout.titlePosition[0],
                            PlayerLayout.titlePosition[1],
                            PlayerLayout.titlePosition[2]);
            mTitleBar.draw(viewTransform);
            // The second title line is drawn 0.3 below the first, and only when setTitle wrapped
            // the text.
            if (mTextWrap) {
                mTitleBarSecondLine.getTransform().reset();
                mTitleBarSecondLine.getTransform().translate(PlayerLayout.titlePosition[0],
                                        PlayerLayout.titlePosition[1] - 0.3f,
                                        PlayerLayout.titlePosition[2]);
                mTitleBarSecondLine.draw(viewTransform);
            }
        }

        // Hidden: after the tab bar and grids, only the status overlay draws, and only while
        // audioMuted is set.
        if (!mIsActivePlayerActivity) {
            if (PlayerActivity.settings.audioMuted) {
                mStatusOverlay.drawScene(viewTransform);
            }
            return;
        }
        if (mStatusNotification) {
            mHdrToggleButton.getTransform().reset();
            mHdrToggleButton.getTransform().translate(PlayerLayout.emptyIconPosition[0], PlayerLayout.emptyIconPosition[1], PlayerLayout.emptyIconPosition[2]);
            mHdrToggleButton.draw(viewTransform);

            mHardwareToggleButton.getTransform().reset();
            mHardwareToggleButton.getTransform().translate(PlayerLayout.emptyMessagePosition[0], PlayerLayout.emptyMessagePosition[1], PlayerLayout.emptyMessagePosition[2]);
            mHardwareToggleButton.draw(viewTransform);

            mSurfaceToggleButton.getTransform().reset();
            mSurfaceToggleButton.getTransform().translate(PlayerLayout.emptyHintPosition[0], PlayerLayout.emptyHintPosition[1], PlayerLayout.emptyHintPosition[2]);
            mSurfaceToggleButton.draw(viewTransform);
            if (PlayerActivity.settings.audioMuted) {
                mStatusOverlay.drawScene(viewTransform);
            }
            return;
        }
        // Panels draw only after layout completes, in the far-to-near order from sortSlots, each
        // scaled by slotScale and placed at its eased position.
        if (mLayoutNeedsUpdate) {
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                mOverlayPanels[mPanelDrawOrder[i]].getTransform().reset();
                mOverlayPanels[mPanelDrawOrder[i]].getTransform().scale(PlayerLayout.slotScale[0], PlayerLayout.slotScale[1], PlayerLayout.slotScale[2]);
                mOverlayPanels[mPanelDrawOrder[i]].getTransform().translate(mPanelPositions[mPanelDrawOrder[i]][0], mPanelPositions[mPanelDrawOrder[i]][1], mPanelPositions[mPanelDrawOrder[i]][2]);
                mOverlayPanels[mPanelDrawOrder[i]].draw(viewTransform);
            }
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mBtnCC.getTransform().reset();
        mBtnCC.getTransform().translate(PlayerLayout.sliderPosition[0], PlayerLayout.sliderPosition[1], PlayerLayout.sliderPosition[2]);
        mBtnCC.draw(viewTransform);
        // The slider thumb width is one page's share of the track, and its centre travels over the
        // rest of the track around x 0. For example, track width 2 with 4 pages gives width 0.5
        // and travel 1.5, so slider 0 places it at x -0.75 and slider 1 at x 0.75.
        float thumbWidth = PlayerLayout.sliderSize[0] / mTotalPage;
        float travel = PlayerLayout.sliderSize[0] - thumbWidth;
        mVolumeBar.getTransform().reset();
        mVolumeBar.getTransform().translate((mSliderPosition - 0.5f) * travel, PlayerLayout.sliderPosition[1], PlayerLayout.sliderPosition[2]);
        mVolumeBar.getTransform().scale(thumbWidth, 1.0f, 1.0f);
        mVolumeBar.draw(viewTransform);
        mVolumeIndicator.getTransform().reset();
        mVolumeIndicator.getTransform().translate(PlayerLayout.pageLabelPosition[0], PlayerLayout.pageLabelPosition[1], PlayerLayout.pageLabelPosition[2]);
        mVolumeIndicator.draw(viewTransform);
        // Depth test goes back on before the status overlay draws.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        if (PlayerActivity.settings.audioMuted) {
            mStatusOverlay.drawScene(viewTransform);
        }
    }

    /**
     * Moves the content one page forward and rotates the ring so that panels keep their images.
     * For example, after one shift slot 0 is shown by panel 1 and slot 6 by panel 0, so the panel
     * leaving the back is reused at the front. Slot data is marked stale until refresh refills
     * it. Nothing happens on the last page.
     */
    public void shiftForward() {
        if (thumbnailManager.hasRight(mFilterOptions)) {
            thumbnailManager.slideNext(mFilterOptions);
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                // Every slot is marked unfilled, so refresh must refill all seven for the new page
                // before the new front panel gets its text.
                mCloudImagestate[i] = false;
            }
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                mRepositionMapping[i]++;
                if (mRepositionMapping[i] == 7) {
                    mRepositionMapping[i] = 0;
                }
                // Panel order moves the other way: each panel steps one layout position back, and
                // the panel at position 0 wraps to 6, the front edge.
                mPanelOrder[i]--;
                if (mPanelOrder[i] < 0) {
                    mPanelOrder[i] = 6;
                }
            }
        }
    }

    /**
     * Mirror of shiftForward. Only when the manager has an earlier page does it slide back, mark
     * all slots unfilled and rotate the other way. After one shift from identity, slot s is shown
     * by panel s-1 (mod 7), and the panel at position 6 wraps to position 0.
     */
    public void shiftBackward() {
        if (thumbnailManager.hasLeft(mFilterOptions)) {
            thumbnailManager.slidePrevious(mFilterOptions);
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                mCloudImagestate[i] = false;
            }
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                mRepositionMapping[i]--;
                if (mRepositionMapping[i] < 0) {
                    mRepositionMapping[i] = 6;
                }
                mPanelOrder[i]++;
                if (mPanelOrder[i] == 7) {
                    mPanelOrder[i] = 0;
                }
            }
        }
    }

    /**
     * Counts calls that come without a full load. tickCount returns to 0 whenever the last refresh
     * filled all seven slots and rises by one otherwise. With heartbeatSec 5, the sixth call in a
     * row without a full load is the first to return false.
     */
    public boolean isOpen() {
        if (mIsDefaultState) {
            PlayerActivity.settings.tickCount = 0;
        } else {
            PlayerActivity.settings.tickCount++;
        }
        return PlayerActivity.settings.tickCount <= PlayerActivity.settings.heartbeatSec;
    }

    /**
     * Copies slot data from the manager into the per-slot arrays and then lets refreshSlots lay
     * out the ring. Only a DOWNLOADED page status updates the slots. Otherwise the arrays keep
     * their values, and any slot that a shift or reset marked unfilled stays unfilled.
     */
    public void refresh() {
        mStatusNotification = false;
        mIsDefaultState = false;
        thumbnailManager.loadVideoInfo(false);
        VideoThumbnailManager.PageSlots slots = thumbnailManager.getSlots();

        VideoThumbnailManager.LoadStatus pageLoadState = slots.status;
        boolean allLoaded = true;
        if (pageLoadState == VideoThumbnailManager.LoadStatus.DOWNLOADED) {
            // A page count of 0 switches update and draw to the empty-page view.
            if (thumbnailManager.getPageState(mFilterOptions).pageCount == 0) {
                mStatusNotification = true;
                mIsDefaultState = true;
            }
            // Slot order is three back, current, then three ahead, and entry [0] of each manager
            // array is used.
            mVideoThumbnailSlots[0] = slots.slotsBack3[0];
            mVideoThumbnailSlots[1] = slots.slotsBack2[0];
            mVideoThumbnailSlots[2] = slots.slotsBack1[0];
            mVideoThumbnailSlots[3] = slots.slotsCurrent[0];
            mVideoThumbnailSlots[4] = slots.slotsAhead1[0];
            mVideoThumbnailSlots[5] = slots.slotsAhead2[0];
            mVideoThumbnailSlots[6] = slots.slotsAhead3[0];
            for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
                // INITIALIZED and DOWNLOADING are handled alike: both show the item's text with
                // the default thumbnail until a texture arrives.
                if (mVideoThumbnailSlots[i].state == VideoThumbnailManager.SlotState.INITIALIZED) {
                    mCloudImageVisibleList[i] = true;
                    mCloudImageEmptyList[i] = false;
                    mCloudImagestate[i] = true;
                    mCloudImageTextures[i] = cloudImageResources.getDefaultThumbnail();
                    mCloudImageTitles[i] = mVideoThumbnailSlots[i].videoInfo.title;
                    mCloudImageUserNames[i] = mVideoThumbnailSlots[i].videoInfo.streamInfo.nickname;
                    mCloudImageDurations[i] = formatTime(mVideoThumbnailSlots[i].videoInfo.duration);
                    mCloudImagePastTimes[i] = formatCount(mVideoThumbnailSlots[i].videoInfo.cntVideo);
                    mCloudImageRoutes[i] = mVideoThumbnailSlots[i].videoInfo.uuid;
                    mCloudImageVariables[i] = mVideoThumbnailSlots[i].videoInfo.streamUrl;
                    // Video info is flagged only for a non-null, non-empty download URL.
                    if (mVideoThumbnailSlots[i].videoInfo.downloadUrl != null && mVideoThumbnailSlots[i].videoInfo.downloadUrl.length() > 0) {
                        mCloudImageVideoInformationList[i] = true;
                    } else {
                        mCloudImageVideoInformationList[i] = false;
                    }
                } else if (mVideoThumbnailSlots[i].state == VideoThumbnailManager.SlotState.DOWNLOADING) {
                    mCloudImageVisibleList[i] = true;
                    mCloudImageEmptyList[i] = false;
                    mCloudImagestate[i] = true;
                    mCloudImageTextures[i] = cloudImageResources.getDefaultThumbnail();
                    mCloudImageTitles[i] = mVideoThumbnailSlots[i].videoInfo.title;
                    mCloudImageUserNames[i] = mVideoThumbnailSlots[i].videoInfo.streamInfo.nickname;
                    mCloudImageDurations[i] = formatTime(mVideoThumbnailSlots[i].videoInfo.duration);
                    mCloudImagePastTimes[i] = formatCount(mVideoThumbnailSlots[i].videoInfo.cntVideo);
                    mCloudImageRoutes[i] = mVideoThumbnailSlots[i].videoInfo.uuid;
                    mCloudImageVariables[i] = mVideoThumbnailSlots[i].videoInfo.streamUrl;
                    if (mVideoThumbnailSlots[i].videoInfo.downloadUrl != null && mVideoThumbnailSlots[i].videoInfo.downloadUrl.length() > 0) {
                        mCloudImageVideoInformationList[i] = true;
                    } else {
                        mCloudImageVideoInformationList[i] = false;
                    }
                } else if (mVideoThumbnailSlots[i].state == VideoThumbnailManager.SlotState.TEXTURE) {
                    mCloudImageVisibleList[i] = true;
                    mCloudImageEmptyList[i] = false;
                    mCloudImagestate[i] = true;
                    // Only a panel already showing its text (READY_STATE) is marked for the swap;
                    // update applies the texture itself.
                    if (mOverlayPanels[mRepositionMapping[i]].getSelected() == READY_STATE) {
                        mOverlayPanels[mRepositionMapping[i]].setSelected(TEXTURE_SET);
                    }
                    mCloudImageTextures[i] = mVideoThumbnailSlots[i].texture;
                    mCloudImageTitles[i] = mVideoThumbnailSlots[i].videoInfo.title;
                    mCloudImageUserNames[i] = mVideoThumbnailSlots[i].videoInfo.streamInfo.nickname;
                    mCloudImageDurations[i] = formatTime(mVideoThumbnailSlots[i].videoInfo.duration);
                    mCloudImagePastTimes[i] = formatCount(mVideoThumbnailSlots[i].videoInfo.cntVideo);
                    mCloudImageRoutes[i] = mVideoThumbnailSlots[i].videoInfo.uuid;
                    mCloudImageVariables[i] = mVideoThumbnailSlots[i].videoInfo.streamUrl;
                    if (mVideoThumbnailSlots[i].videoInfo.downloadUrl != null && mVideoThumbnailSlots[i].videoInfo.downloadUrl.length() > 0) {
                        mCloudImageVideoInformationList[i] = true;
                    } else {
                        mCloudImageVideoInformationList[i] = false;
                    }
                } else if (mVideoThumbnailSlots[i].state == VideoThumbnailManager.SlotState.EMPTY) {
                    mCloudImageVisibleList[i] = false;
                    mCloudImageEmptyList[i] = true;
                    mCloudImagestate[i] = true;
                    mCloudImageTextures[i] = cloudImageResources.getDefaultThumbnail();
                    mCloudImageTitles[i] = "";
                    mCloudImageUserNames[i] = "";
                    mCloudImageDurations[i] = "";
                    mCloudImagePastTimes[i] = "";
                    mCloudImageRoutes[i] = null;
                    mCloudImageVariables[i] = null;
                } else if (mVideoThumbnailSlots[i].state == VideoThumbnailManager.SlotState.FAILED) {
                    mCloudImageVisibleList[i] = true;
                    mCloudImageEmptyList[i] = true;
                    mCloudImagestate[i] = true;
                    mCloudImageTextures[i] = cloudImageResources.getFailedThumbnail();
                    mCloudImageTitles[i] = cloudImageResources.getFailedTitle();
                    mCloudImageUserNames[i] = "";
                    mCloudImageDurations[i] = "";
                    mCloudImagePastTimes[i] = "";
                    mCloudImageRoutes[i] = null;
                    mCloudImageVariables[i] = null;
                }
            }
        }

        // A slot left unfilled, for example after a shift when the status is not DOWNLOADED or
        // when a slot's state matches none of the cases above, keeps the ring hidden and isOpen
        // counting.
        for (int i = 0; i < CLOUD_IMAGE_CACHE_SIZE; i++) {
            if (!mCloudImagestate[i]) {
                allLoaded = false;
            }
        }
        // True only when all seven slots have data. isOpen reads it.
        mIsDefaultState = allLoaded;
        refreshSlots();
    }

    /**
     * Fills options with the sortIndex, source and content choice for an action code, and sets the
     * matching shared state. frameHeight records the code, frameWidth the tab where the case sets
     * it, and settings.sourceType local or streaming; the selected grid button also gets its
     * highlighted icon. Codes 33, 2, 3, 4, 5 and 1 map back to category indices 0 to 5, the
     * reverse of getActionCode, and codes 10 to 12 map to shortcuts 0 to 2. Unknown codes change
     * nothing.
     */
    public void applyAction(int actionCode, GlobalDefine.FilterOptions options) {
        switch (actionCode) {
            // Code 0 is the local tab: local source with all content.
            case 0:
                options.sortIndex = 1;
                options.sourceType = GlobalDefine.SourceType.LOCAL;
                options.contentScope = GlobalDefine.ContentScope.ALL;
                PlayerActivity.settings.frameWidth = 0;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                break;
            // Code 1 is the download list under explore, and it selects category button 5.
            case 1:
                options.sortIndex = 2;
                options.sourceType = GlobalDefine.SourceType.LOCAL;
                options.contentScope = GlobalDefine.ContentScope.DOWNLOAD;
                selectFramesIngredient = 5;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameWidth = 1;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                break;
            case 2:
                options.sortIndex = 3;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.FEATURED;
                selectFramesIngredient = 1;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameWidth = 1;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 3:
                options.sortIndex = 4;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.POPULAR;
                selectFramesIngredient = 2;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 4:
                options.sortIndex = 5;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.NEW;
                selectFramesIngredient = 3;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 5:
                options.sortIndex = 6;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.PANORAMA;
                selectFramesIngredient = 4;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 10:
                options.sortIndex = 7;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.UPLOADS;
                selectShortcutIngredient = 0;
                mSubImageButtons[selectShortcutIngredient].setTexture(cloudImageResources.getSubIconSelected(selectShortcutIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 11:
                options.sortIndex = 8;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.WATCHLATER;
                selectShortcutIngredient = 1;
                mSubImageButtons[selectShortcutIngredient].setTexture(cloudImageResources.getSubIconSelected(selectShortcutIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 12:
                options.sortIndex = 9;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.LIKE;
                selectShortcutIngredient = 2;
                mSubImageButtons[selectShortcutIngredient].setTexture(cloudImageResources.getSubIconSelected(selectShortcutIngredient));
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            // The playlist page sets frameWidth 3, which is the playlist tab.
            case PAGE_TYPE_PLAYLIST_PAGE:
                options.sortIndex = 10;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.NOONSTAR;
                PlayerActivity.settings.frameWidth = 3;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            // The channel page sets frameWidth 4, shown under the playlist tab.
            case PAGE_TYPE_CHANNEL_PAGE:
                options.sortIndex = 11;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.NOONSTAR_SUB;
                PlayerActivity.settings.frameWidth = 4;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            case 33:
                options.sortIndex = 12;
                options.sourceType = GlobalDefine.SourceType.STREAM;
                options.mainDepth = GlobalDefine.MainDepth.GAMING;
                selectFramesIngredient = 0;
                mCloudImageButtons[selectFramesIngredient].setTexture(cloudImageResources.getCategoryIconSelected(selectFramesIngredient));
                PlayerActivity.settings.frameWidth = 1;
                PlayerActivity.settings.frameHeight = actionCode;
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                break;
            default:
                break;
        }
    }

    /**
     * Opens a page for an action code, starting from mCurrentPageIndex, which callers set first (0
     * for a fresh tab or category). applyAction fills new options and shared state, and the
     * GlobalDefine page-type list is rebuilt. The manager then gets the new content with the
     * stored channel id and title, and resetLayout hides the ring until refresh fills it.
     */
    public void showPage(int actionCode, boolean newNavigation) {
        GlobalDefine.FilterOptions options = new GlobalDefine.FilterOptions();
        applyAction(actionCode, options);
        // The list ends up as just this code, or as playlist then channel when the channel page
        // opens.
        if (GlobalDefine.lastIndexOfPageType(PAGE_TYPE_CHANNEL_PAGE) == -1) {
            GlobalDefine.clearAllPageType();
            if (actionCode == PAGE_TYPE_CHANNEL_PAGE) {
                GlobalDefine.addPageType(PAGE_TYPE_PLAYLIST_PAGE);
            }
            GlobalDefine.addPageType(actionCode);
        } else if (actionCode == PAGE_TYPE_CHANNEL_PAGE) {
            GlobalDefine.clearAllPageType();
            GlobalDefine.addPageType(PAGE_TYPE_PLAYLIST_PAGE);
            GlobalDefine.addPageType(actionCode);
        } else if (actionCode == PAGE_TYPE_PLAYLIST_PAGE) {
            GlobalDefine.clearAllPageType();
            GlobalDefine.addPageType(actionCode);
        } else {
            GlobalDefine.clearAllPageType();
            GlobalDefine.addPageType(actionCode);
        }
        thumbnailManager.setContent(options, mCurrentPageIndex, GlobalDefine.getChannelPageChannelId(), GlobalDefine.getChannelPageChannelTitle(), true);
        mFilterOptions = options;
        resetLayout();
    }

    /**
     * Like showPage, but resumes at the page offset the manager remembers for this filter, and
     * leaves the page-type stack untouched.
     */
    public void setPageType(int actionCode) {
        GlobalDefine.FilterOptions options = new GlobalDefine.FilterOptions();
        applyAction(actionCode, options);
        mFilterOptions = options;
        // The offset is read after mFilterOptions is set to the new options, since the manager
        // looks it up per filter.
        mCurrentPageIndex = thumbnailManager.getPageOffset(mFilterOptions);
        thumbnailManager.setContent(options, mCurrentPageIndex, GlobalDefine.getChannelPageChannelId(), GlobalDefine.getChannelPageChannelTitle(), true);
        resetLayout();
    }

    /**
     * Turns the latest selection into a MediaSource. A centre selection on the playlist tab opens
     * that item's channel page and returns null. On other tabs it plays the centre item from the
     * DRM store when held there, and otherwise as a local StreamInfo or a streaming PathSource, by
     * the filter's source type. With no centre selection, an item the status overlay highlights
     * plays from the DRM store; otherwise the result is null.
     */
    public MediaSource nextSource() {
        if (hoverIndex == 3) {
            if (PlayerActivity.settings.frameWidth == 3) {
                GlobalDefine.FilterOptions options = new GlobalDefine.FilterOptions();
                applyAction(PAGE_TYPE_CHANNEL_PAGE, options);
                Log.i("ThumbnailBrowser", "[c] getVideoIngredient PAGE_TYPE_CHANNEL_PAGE");
                GlobalDefine.clearAllPageType();
                GlobalDefine.addPageType(PAGE_TYPE_PLAYLIST_PAGE);
                GlobalDefine.addPageType(PAGE_TYPE_CHANNEL_PAGE);
                mCurrentPageIndex = 0;
                // The channel id and title come from the current slot, which is the centre item,
                // not from the stored values that showPage uses.
                thumbnailManager.setContent(
                        options,
                        mCurrentPageIndex,
                        thumbnailManager.getSlots().slotsCurrent[0].videoInfo.channelId,
                        thumbnailManager.getSlots().slotsCurrent[0].videoInfo.title,
                        true);
                mFilterOptions = options;
                resetLayout();
                return null;
            }
            VideoApi.VideoItem localItem = getVideoItem(hoverIndex);
            // Content already in the DRM store plays locally, even on a streaming page.
            if (mDrmService.hasContents(localItem.uuid)) {
                PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                DrmContentsProvider.DrmContentsItem localDrm = mDrmService.getContents(localItem.uuid);
                // The DRM and streaming paths record a view; the plain local file path does not.
                VideoApi.addViewCount("streaming", localItem.uuid, null);
                return new StreamInfo(localDrm.title, localDrm.videoUrl, null, localDrm.uuid, localDrm.headerSize);
            }
            if (localItem != null) {
                if (this.mFilterOptions.sourceType == GlobalDefine.SourceType.LOCAL) {
                    PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
                    return new StreamInfo(localItem.title, localItem.videoUrl, null,
                                        localItem.uuid, localItem.headerSize);
                }
                if (this.mFilterOptions.sourceType == GlobalDefine.SourceType.STREAM) {
                    PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.STREAMING;
                    VideoApi.addViewCount("streaming", localItem.uuid, null);
                    return new PathSource(localItem.uuid);
                }
            }
        }

        // Plays the item the status overlay highlights, found in the DRM store by
        // settings.sourceUrl.
        if (PlayerActivity.settings.audioMuted && mStatusOverlay.hasSeekHighlight()) {
            PlayerActivity.settings.sourceType = PlaybackConfig.SourceType.LOCAL;
            DrmContentsProvider.DrmContentsItem localDrm = mDrmService.getContents(PlayerActivity.settings.sourceUrl);
            // getSequence is the 1-based rank in the DRM list, so one less is the item's page index.
            mCurrentPageIndex = mDrmService.getSequence(PlayerActivity.settings.sourceUrl) - 1;
            VideoApi.addViewCount("streaming", localDrm.uuid, null);
            return new StreamInfo(localDrm.title, localDrm.videoUrl, null, localDrm.uuid, localDrm.headerSize);
        }
        return null;
    }

    /**
     * Returns the item for a slot index 0..6 from the manager's current slots, from three back to
     * three ahead; any other index gives null.
     */
    public VideoApi.VideoItem getVideoItem(int pageIndex) {
        VideoThumbnailManager.PageSlots slots = thumbnailManager.getSlots();
        switch (pageIndex) {
        case 0:
            return slots.slotsBack3[0].videoInfo;
        case 1:
            return slots.slotsBack2[0].videoInfo;
        case 2:
            return slots.slotsBack1[0].videoInfo;
        case 3:
            return slots.slotsCurrent[0].videoInfo;
        case 4:
            return slots.slotsAhead1[0].videoInfo;
        case 5:
            return slots.slotsAhead2[0].videoInfo;
        case 6:
            return slots.slotsAhead3[0].videoInfo;
        default:
            return null;
        }
    }

    /**
     * Redraws text into an existing texture at that texture's own size. The colour is blue with
     * the hardware decoder on and lime otherwise, the same rule setTitle uses.
     */
    public void renderText(String text, GlTexture texture) {
        Paint font = cloudImageResources.getTextPaint();
        if (PlaybackConfig.useHardwareDecoder) {
            font.setColor(cloudImageResources.getColorBlue());
        } else {
            font.setColor(cloudImageResources.getColorLime());
        }
        TextRenderer.updateTexture(texture, text, font, texture.getWidth(), texture.getHeight(), 0);
    }

    /**
     * Formats seconds as hours, minutes and seconds with a leading space; m holds hours, hr
     * minutes and min seconds. For example, 3725 gives m 1, s 125, hr 2 and min 5, so the result
     * is " 01:02:05".
     */
    public String formatTime(int seconds) {
        int m = seconds / 3600;
        int s = seconds % 3600;
        int hr = (s) / 60;
        int min = s % 60;
        return String.format(" %02d:%02d:%02d", m, hr, min);
    }

    /**
     * Formats the video count with the format string taken from the resources.
     */
    public String formatCount(int count) {
        return String.format(cloudImageResources.getChannelVideoCountFormat(), count);
    }

    /**
     * Splits a title into two lines for the channel page. The first line holds up to 30
     * characters, and the rest goes on the second line, cut to 29 characters plus " ... " when
     * longer. For example, a 75-character title gives characters 0 to 29 on the first line, then
     * 29 of the remaining 45 plus the ellipsis. A null title leaves the current text.
     */
    public void setTitle(String text) {
        if (text == null) {
            return;
        }
        mTitleLines[0] = text;
        mTitleLines[1] = "";
        mTextWrap = false;

        if (text.length() > 30) {
            mTextWrap = true;
            mTitleLines[0] = text.substring(0, 30);
            mTitleLines[1] = text.substring(30);
            if (mTitleLines[1].length() > 29) {
                mTitleLines[1] = mTitleLines[1].substring(0, 29) + " ... ";
            }
        }

        Paint scaledFont;

        scaledFont = cloudImageResources.getTextPaint();

        if (PlaybackConfig.useHardwareDecoder) {
            scaledFont.setColor(cloudImageResources.getColorBlue());
        } else {
            scaledFont.setColor(cloudImageResources.getColorLime());
        }
        TextRenderer.updateTexture(
                          mTitleBarTexture,
                          mTitleLines[0],
                          scaledFont,
                          mTitleBarTexture.getWidth(),
                          mTitleBarTexture.getHeight(),
                          0);

        mTitleBar.setTexture(mTitleBarTexture);
        // A short title leaves the second texture untouched; draw skips it because mTextWrap is
        // false.
        if (mTextWrap) {
            TextRenderer.updateTexture(
                              mTitleBarSecondLineTexture,
                              mTitleLines[1],
                              scaledFont,
                              mTitleBarSecondLineTexture.getWidth(),
                              mTitleBarSecondLineTexture.getHeight(),
                              0);
            mTitleBarSecondLine.setTexture(mTitleBarSecondLineTexture);
        }
    }

    /**
     * Sets the hidden mode that update and draw check through mIsActivePlayerActivity.
     */
    public void setVisible(boolean active) {
        mIsActivePlayerActivity = active;
    }

    public void resetStatus() {
        mStatusOverlay.resetProgress();
    }

    /**
     * Stops the thumbnail manager's list and thumbnail tasks when the player goes away.
     */
    public void release() {
        thumbnailManager.release();
    }

    /**
     * Maps a category button index to an action code: 0 to 33, 1 to 2, 2 to 3, 3 to 4, 4 to 5 and
     * 5 to 1. Any other index gives 2.
     */
    public int getActionCode(int index) {
        int actionCode = 2;
        switch (index) {
            case 0:
                actionCode = 33;
                break;
            case 1:
                actionCode = 2;
                break;
            case 2:
                actionCode = 3;
                break;
            case 3:
                actionCode = 4;
                break;
            case 4:
                actionCode = 5;
                break;
            case 5:
                actionCode = 1;
                break;
        }
        return actionCode;
    }

    /**
     * Maps shortcut index 0, 1 and 2 to action codes 10, 11 and 12; any other index gives 10.
     */
    public int getSubActionCode(int index) {
        int actionCode = 10;
        switch (index) {
            case 0:
                actionCode = 10;
                break;
            case 1:
                actionCode = 11;
                break;
            case 2:
                actionCode = 12;
                break;
        }
        return actionCode;
    }
}
