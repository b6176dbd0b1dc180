package net.talradex;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import net.vr.config.AppSettings;
import net.torlelix.noonstreamclient.GamePlayer;
import net.torlelix.noonstreamclient.media.AudioOutput;
import net.torlelix.noonstreamclient.media.DeviceCapabilities;

/**
 * Game Mode 실제 처리 구현
 */
public class GameModeImpl implements MediaPlayer2, GamePlayer.PlayerListener
{
    private GamePlayer player;

	/**
	 * Surface
	 */
	private Surface surface;

	/**
	 * 현재 비율
	 */
	private float aspectRatio = 1.0f;

	/**
	 * 플레이 상태
	 */
	private boolean playing = false;
	
	// 재시도 정책
	// audioTimeoutCount, videoTimeoutCount는 오디오/비디오 타임아웃 시 각각 증가
	// retryCount는 첫 패킷 타임아웃 시 재시작한 횟수이며 maxRetries까지만 재시도한다.
	private int audioTimeoutCount = 0;
	private int videoTimeoutCount = 0;
	
	private int retryCount = 0;
	private int maxRetries = 4;
	
	// 첫 비디오 패킷 타임아웃이 발생했는지 여부 (첫 오디오 패킷 타임아웃 시 중복 재시도 방지)
	private boolean videoFirstPacketTimedOut = false;

	private PlayerReadyListener listener;

	/**
	 * 화면 비율 전달용 Callback
	 */
	private AspectListener displayListener;

	private String streamId;

	/**
	 * context
	 */
	private Context context;

	private DeviceCapabilities deviceCapabilities;
	private AudioOutput audioOutput;

	public GameModeImpl( Context context, String filePath, int startPlayIndex, PlayerReadyListener listener, AspectListener displayListener )
	{
	    streamId = filePath.substring("game://".length(), filePath.length());
		this.listener 	  = listener;
		this.displayListener = displayListener;
		this.context = context;
		
		deviceCapabilities = new DeviceCapabilities();
		audioOutput = new AudioOutput();

		// When unsupported, the constructor returns here: player stays null, and neither the
		// aspect callback nor onPlayerReady fires.
		if (!deviceCapabilities.isSupported())
		{
			return;
		}

        // 비디오 플레이어 연결 및 리슨 등록
		player = new GamePlayer(streamId, startPlayIndex, this);

        // 이 비율을 16:9 로 가정한다.
		aspectRatio = 16.0f / 9.0f;

		// HMD 영역에 동영상 영역 비율을 전달
		displayListener.onAspectRatio( aspectRatio );

		listener.onPlayerReady( this );
	}

	public void attachSurface( Surface surface )
	{
		this.surface = surface;

        // 재생 중이 아니면 surface를 전달해서 플레이한다.
        if (!playing) {
            // The player is opened only while playing is false. start() sets the flag and
            // stopPlayer() clears it, so a stop followed by an attach reopens playback.
            player.open(this.surface, audioOutput, deviceCapabilities);
        }
    }

    /**
     * Does nothing before the player exists or after release().
     */
    public void stopPlayer()
    {
        if (player != null) {
            playing = false;

            deviceCapabilities.reset();
            player.stop();
        }
    }

	/**
	 * 비디오 플레이
	 */
	@Override
	public void start()
	{
		playing = true;

        try {
            player.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	@Override
    public boolean onError(int which, Exception e)
	{
		e.printStackTrace();
		
		if ( which == 5 ) // 오디오 타임아웃
		{
		    audioTimeoutCount++;
		    Log.w("GameModeImpl", "Audio timeout : " + audioTimeoutCount);

            // Plain audio and video timeouts are only counted and logged; the player keeps
            // running.
            return false;
        }
        else if (which == 4) // 비디오 타임아웃
        {
            videoTimeoutCount++;
            Log.w("GameModeImpl", "Video timeout : " + videoTimeoutCount);

            return false;
        }
        else if (which == 1) // 알 수 없는 에러
        {
            Log.w("GameModeImpl", "Unknown Error");

            return false;
        }
        else if (which == 6) // 첫 비디오 패킷 타임아웃
        {
            Log.w("GameModeImpl", "First Video Packet Timeout");
            // Set before the retry check and never cleared in this class, so after any
            // first-video-packet timeout the code-7 branch below no longer restarts.
            videoFirstPacketTimedOut = true;

            // retryCount is shared with the code-7 branch, so together they restart at most
            // maxRetries times: counts 0 to 3 restart, and 4 stops retrying. A restart works
            // because stopPlayer clears playing, so attachSurface reopens the player; the count
            // rises even when no surface is set.
            if (retryCount < maxRetries)
            {
                // 정지 후 다시 재생한다.
                stopPlayer();
                if (this.surface != null)
	            {
                	attachSurface(this.surface);
	            }
                retryCount++;
            }

            return false;
        }
        else if (which == 7) // 첫 오디오 패킷 타임아웃
        {
            Log.w("GameModeImpl", "First Audio Packet Timeout");

            // 비디오 쪽에서 이미 재시도하지 않은 경우에만 재시도
            if ((!videoFirstPacketTimedOut) && retryCount < maxRetries)
            {
                stopPlayer();
                if (surface != null)
                {
                    attachSurface(this.surface);
                }
                retryCount++;
            }

            return false;
        }
        else if (which == 8) // 비디오 타임아웃 에러 메시지
        {
            Log.w("GameModeImpl", "Video Timeout Error Message Call");

            // Both branches stop the player and return true; they differ only in whether the
            // global streamError flag is raised.
            if (AppSettings.ignoreTimeoutError == true)
            {
                stopPlayer();

                return true;
            }
            else
            {
                stopPlayer();

                AppSettings.streamError = true;

                return true;
            }
        }
        else if (which == 9) // 오디오 타임아웃 에러 메시지
        {
            Log.w("GameModeImpl", "Audio Timeout Error Message Call");

            if (AppSettings.ignoreTimeoutError == true)
            {
                stopPlayer();

                return true;
            }
            else
            {
                stopPlayer();

                AppSettings.streamError = true;

                return true;
            }
        }
        else
        {
            // Any other code stops the player and falls through to return true.
            stopPlayer();
        }

        return true;
	}

	@Override
	public void setSurface(Surface surface) {
		this.surface = surface;
    }

	@Override
	public void play() {
		// Needs a surface from setSurface or an earlier attachSurface; otherwise it only logs.
		if( surface != null )
		{
			attachSurface( this.surface );
		}
		else
		{
			Log.d("GameModeImpl", "#### Need to ready surface to play");
		}
	}

	@Override
	public void pause() {
		// Pausing stops the player outright, as stop() does; play() later reopens it through
		// attachSurface.
		if( surface != null)
		{
            stopPlayer();
        }
	}

	@Override
	public void stop() {
		if( surface != null )
        {
            stopPlayer();
		}
        else
        {
            Log.d("GameModeImpl", "#### Need to ready surface to reset");
        }
	}

	@Override
	public void release() {
		if( surface != null )
		{
			surface = null;
		}

		// After this, stopPlayer finds no player and does nothing.
		if( player != null )
		{
            player.stop();
            player = null;
		}
	}

	@Override
	public void seekTo(int position) {

	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {

	}

	@Override
	public long getCurrentPosition() {
		return 0;
	}

	@Override
	public long getDuration() {
		return 0;
	}

    @Override
	public boolean isPlaying()
	{
        // True from start() until stopPlayer(); release() alone does not clear it.
        return playing;
    }

	@Override
	public boolean isPrepared() {
		return false;
	}

	@Override
	public void prepare() {

	}

	@Override
	public long getBufferedPosition() {
		return 0;
	}
}
