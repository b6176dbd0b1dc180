package net.peldevo.player.layout;

/**
 * 全局播放配置与状态管理器。
 * 聚合播放过程中需要共享的所有标志位、状态枚举与可调参数。
 */
public class PlaybackConfig {

    // ==================== 缩放与交互 ====================
    /** 最大缩放倍数 */
    public final float maxZoom = 6.0f;
    /** 当前缩放级别 */
    private float zoomLevel = 6.0f;
    /** 单次缩放步进 */
    public float scaleStep = 1.05f;

    // ==================== 线程与缓存 ====================
    /** 图片加载线程数 */
    public final int threadCount = 5;
    /** 缓存最大条目数 */
    public final int maxCacheSize = 60;

    // ==================== 绘制循环 ====================
    /** 回调轮询间隔（帧） */
    public final int pollIntervalFrames = 60;
    /** 列数 */
    public final int columnCount = 36;
    /** 行数 */
    public final int rowCount = 36;
    /** 缓冲超时（ms） */
    public int bufferTimeoutMs = 300;

    // ==================== 播放控制 ====================
    /** 是否启用字幕 */
    public boolean subtitlesEnabled = true;
    /** 待执行的全局 seek 请求 */
    public boolean seekPending = false;

    // ==================== 全局状态标志 ====================
    public static boolean sharedFlag;
    /**
     * These static flags are shared by every instance, unlike the instance fields in this class.
     */
    public static boolean sessionFlag;
    public static boolean globalFlag;
    public static boolean appFlag;
    public static boolean processFlag;

    /** 是否处于全屏模式 */
    public boolean fullScreen = false;
    /** 是否已静音 */
    public boolean muted = false;
    /** 是否开启循环播放 */
    public boolean looping = false;
    /** 控制条是否可见 */
    public boolean controlsVisible = false;
    /** 是否正在缓冲 */
    public boolean buffering = false;
    /** 播放器是否已就绪 */
    public boolean prepared = false;
    /** 是否已播放完毕 */
    public boolean ended = false;
    /** 是否发生错误 */
    public boolean error = false;
    /** 是否正在 seek */
    public boolean seeking = false;
    /** 是否卡顿 */
    public boolean stalled = false;
    /** 是否正在渲染 */
    public boolean rendering = false;
    /** Surface 是否就绪 */
    public boolean surfaceReady = false;
    /** 网络是否可用 */
    public boolean networkAvailable = false;
    /** 存储是否可用 */
    public boolean storageAvailable = false;
    /** 是否启用缓存 */
    public boolean cacheEnabled = false;
    /** 是否启用 HDR */
    public boolean hdrEnabled = false;
    /** 是否正在预加载 */
    public boolean prefetching = false;
    /** 是否处于画中画模式 */
    public boolean pictureInPicture = false;
    /** 屏幕方向是否锁定 */
    public boolean orientationLocked = false;
    /** 当前音量等级 */
    public int volumeLevel = 0;
    /** 重试次数 */
    public int retryCount = 0;
    /** 当前播放索引 */
    public int currentIndex = 0;
    /** 缩略图是否就绪 */
    public boolean thumbnailReady = false;
    /** 视频是否就绪 */
    public boolean videoReady = false;
    /** 是否正在加载缩略图 */
    public boolean loadingThumbnail = false;
    /** 远程资源是否已准备 */
    public boolean remotePrepared = false;
    /** 是否被选中 */
    public boolean selected = false;

    // ==================== 显示 ====================
    /** X 范围 */
    public float[] xRange = new float[]{-0.65f, 0.750f};
    /** Y 范围 */
    public float[] yRange = new float[]{-0.75f, 0.750f};
    /** 进度 */
    public float progress = 0f;
    /** 最大重试次数 */
    public int retryLimit = 5;
    /** 当前码率索引 */
    public int bitrateIndex = 0;
    /** 是否强制刷新 */
    public boolean forceRefresh = false;
    /** 是否已切换轨道 */
    public boolean trackSwitched = false;
    /** 音频是否获得焦点 */
    public boolean audioFocused = false;
    /** 是否已发送信标 */
    public boolean beaconSent = false;
    /** 是否包含视频轨道 */
    public boolean hasVideoTrack = false;
    /** 是否允许跳过 */
    public boolean allowSkip = true;
    /** 是否正在重连 */
    public boolean reconnecting = false;
    /** 响度 */
    public float loudness = 0f;
    /** 显示模式 */
    public int displayMode = 1;
    /** 布局模式 */
    public int layoutMode = 1;
    /** 省流量模式 */
    public boolean dataSaver = false;
    /** apply the screen-panel changes on this frame */
    public boolean applySettings = false;
    /** 当前 seek 百分比 */
    public float seekFraction = 0f;
    /** 视频帧宽度 */
    public int frameWidth = 0;
    /** 视频帧高度 */
    public int frameHeight = 0;
    /** 缓冲进度百分比 */
    public int bufferPercent = 100;
    /** 尺寸是否变化 */
    public boolean sizeChanged = false;
    /** 缩放阻尼系数 */
    public final float dampingFactor = 0.2f;
    /** 收敛阈值 */
    public final float epsilon = 0.02f;

    // ==================== 定时器与服务 ====================
    /** 定时器计数 */
    public int tickCount = 0;
    /** 心跳间隔（秒） */
    public int heartbeatSec = 30;

    // ==================== 内部参数 ====================
    /** 帧率 */
    public final int fps = 24;
    /**
     * Fixed values that this class itself never reads.
     */
    public final int rotationDegrees = 0;
    public final int targetFps = 24;
    public final int startOffset = 0;
    public final float fadeRatio = 0.3f;
    public final double piValue = 3.1415926535;

    /** 媒体源类型 */
    public SourceType sourceType = SourceType.LOCAL;
    /** 是否需要重新渲染 */
    public boolean dirty = false;

    /** 初始缓冲区质量 */
    public int initialQuality = 25;
    /** 最大延迟（ms） */
    public int maxDelayMs = 500;
    /** 是否使用 GPU 加速 */
    public boolean useGpu = false;

    // ==================== 用户数据 ====================
    /** 增益 */
    public float gain = 1.0f;

    /** 是否有待执行的切换 */
    public boolean pendingSwitch = false;

    /**
     * No initializer, so this starts at 0 until it is assigned.
     */
    public long startTimeMs;
    public boolean recording = false;

    // ==================== 缓冲与重试 ====================
    /** 最大缓冲秒数 */
    public int maxBufferSec = 20;
    /** 最小缓冲秒数 */
    public int minBufferSec = 10;

    // ==================== 播放列表控制 ====================
    /** 是否重复全部 */
    public boolean repeatAll = true;
    /** 是否自动播放 */
    public boolean autoPlay = false;
    /** 音量步进 */
    public int volumeStep = 5;
    // ==================== 播放源与功能开关 ====================
    /** 错误次数 */
    public int errorCount = 0;
    /** 是否随机 */
    public boolean shuffle = true;

    /** 播放速度 */
    public float playbackSpeed = 1.0f;
    /** 播放次数 */
    public int playCount = 0;

    /** 当前选中的轨道 */
    public int selectedTrack = -1;
    /** 上一个选中的轨道 */
    public int previousTrack = -1;

    /** 是否正在拖动进度 */
    public boolean scrubbing = false;
    /** 是否保持屏幕常亮 */
    public boolean keepScreenOn = true;
    /** 是否自动恢复播放 */
    public boolean autoResume = true;
    /** 进入后台时是否静音 */
    public boolean muteOnBackground = false;

    // ==================== 内部控制 ====================
    /** X 偏移 */
    public float offsetX = 0f;
    /** 最小分贝 */
    public float minDecibel = -3f;
    /** 是否低延迟 */
    public boolean lowLatency = false;
    /** 用户代理 */
    public String userAgent = null;
    /** 字符集 */
    public String charset = "UTF-8";
    /** 重试延迟 */
    public int retryDelay = 0;
    /** 并发数 */
    public int concurrency = 1;
    /** 详细模式 */
    public boolean verbose = false;
    /** 跟踪模式 */
    public boolean trace = false;

    /** 当前缩放级别 */
    public float getZoomLevel() {
        // zoomLevel starts equal to maxZoom. setZoomLevel does not clamp, so callers have to keep
        // the value within range themselves.
        return zoomLevel;
    }

    /**
     * No range check: any float, including values above maxZoom, is stored as given.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    // ==================== 枚举定义 ====================
    /** 下载/加载状态 */
    public enum LoadState { IDLE, CONNECTING, NOSTORAGE, DOWNLOADING, COMPLETE, FAILED }

    /**
     * Declaration order sets ordinal(): UNKNOWN_ERROR is 0, SUCCESS is 1. Code that relies on the
     * ordinal breaks if constants are reordered.
     */
    public enum ErrorCode { UNKNOWN_ERROR, SUCCESS, NETWORK_ERROR, IO_ERROR, MEMORY_ERROR }

    /** 内容显示阶段 */
    public enum ResourceType { THUMBNAIL, LOADING, VIDEO, REMOTEPREPARE }

    /** 媒体源类型 */
    public enum SourceType { STREAMING, LOCAL }

    /**
     * Ordinals run 0, 1, 2 in the listed order.
     */
    public enum ActiveState { INACTIVE, INTERMEDIATE, ACTIVE }

    /** 加载状态 */
    public LoadState loadState = LoadState.IDLE;

    /** 错误码 */
    public ErrorCode errorCode = ErrorCode.SUCCESS;

    /** 当前媒体源地址 */
    public String sourceUrl = null;

    /** 是否有字幕 */
    public boolean hasSubtitle = false;

    /** 音频是否静音 */
    public boolean audioMuted = false;
    /** 是否有待处理请求 */
    public boolean requestPending = false;
    /** 是否向前 seek */
    public boolean forwardSeek = false;
    /** 是否硬件加速 */
    public boolean hwAccelerated = false;
    /** 是否来自缓存 */
    public boolean fromCache = false;

    /** 是否已完成 */
    public boolean completed = false;

    /** 出错时是否重新开始 */
    public boolean restartOnError = false;
    /** 时间轴是否可见 */
    public boolean timelineVisible = false;

    /** 灵敏度 */
    public final float sensitivity = 0.3f;

    // licence and trial (set by PlaybackController from the intent)
    public boolean activated = false;
    public boolean trialMode = false;
    public boolean supported = false;
    public boolean countdownPaused = false;
    public int elapsedSeconds = 0;
    /** must not exceed retryLimit */
    public int maxTrialLines = 5;
    /** lines of the trial message, set by VrUiResources */
    public int trialLineCount = 0;
    // network monitor and remote stream
    public boolean debugMode = false;
    public boolean noNetwork = false;
    public boolean networkWarned = false;
    public boolean networkTimeout = false;
    public boolean hostReachable = false;
    public boolean hostTimeout = false;
    public boolean streamingOffline = false;
    public boolean liveStream = false;
    // watchdog of PlayerActivity
    public boolean externalLaunch = false;
    public boolean keepAlive = false;
    // per-video grading, stored as VrOptionStore options 8 and 7
    public float brightness = -3.0f;
    public float tint = 0.0f;
    /** brightness step 0..10 */
    public int queueIndex = 10;
    public int nameDisplayMode = 0;
    // HUD flags
    public boolean repeatEnabled = false;
    public boolean reloadPending = false;
    public boolean routesRefreshed = false;
    public boolean pageReloaded = false;
    public boolean extraError = false;
    public boolean autoGear = false;
    // set from VRPLAY_EXTRA_FEATURE_NAME; useHardwareDecoder is the blue theme
    public static boolean useHardwareDecoder;
    public static boolean allowMobileData;
    public static boolean loopPlayback;
    public static boolean muteOnStart;
    public static boolean showControls;
}
