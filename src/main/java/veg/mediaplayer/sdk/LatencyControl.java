package veg.mediaplayer.sdk;

import android.util.Log;

/*
 * Functions to control the audio and video decoding and rendering latency to keep audio and video
 * in a good sync.
 * */
public class LatencyControl implements Runnable{
	private static final String TAG = "LatecnyControl";

    // 0 Index means none of the cases between 1 and 3 are correctly used and the user must provide the values
    // Config for video only
	private static int C_mUpperMaxFrames1[] = {100, 60, 40, 20};
	/**
	 * Each table is indexed by CASE, and index 0 is never read by ItitControlCase. For each case
	 * the thresholds must keep LowerMin < LowerNormal and UpperNormal < UpperMax <= UpperMax1, or
	 * speed changes can oscillate.
	 */
	private static int C_mUpperMaxFrames[] = {60, 30, 20, 5};
	private static int C_mUpperNormalFrames[] = {50,20,10, 1};
	private static int C_mLowerMinFrames[] = {30,10,4, 0};
	private static int C_mLowerNormalFrames[] = {40, 30, 10, 1};

	//For using external clock control
	public static int SYNC_MODE_LATENCY_CONTROL = 1; // Using mediaPlayer latency control
	public static int SYNC_MODE_EXTERNAL_CLOCK = 2; // Using external clock sync via render position.

	//Class variables
	private MediaPlayer mPlayer = null;
	private int mMeasurementInterval = 100;
	//Playback speed and its associated threshold
	private int mSpeed = 1000;	// 1000 is normal speed, can be changed for slow motion
	private int mSpeedNormal = 1000;	// 1000 is normal speed, can be changed for slow motion
	private int mSpeedLast = 0;	// keep track of the last setting by latency control.
	private int mSpeedOver = 1050;
	private int mSpeedOver1 = 1500;
	private int mSpeedDown = 950;
	private int mUpperMaxFrames1 = 100; // Max upper threshold: Number of frames at this point. The fastest playback speed must be set
	private int mUpperMaxFrames = 60; // Upper threshold: Number of frames at this point. If we have normal speed this one is reached the greater playback speed must be set
	private int mUpperNormalFrames = 50; // Upper normal frames: This is the value where the playback speed is set to normal. It must be less than mUpperMaxFrames
	private int mLowerMinFrames = 30; // Lower threshold: if this threshold is reached the slow playback speed must be set
	private int mLowerNormalFrames = 40; // Lower normal frames: this is the value where the playback speed is set to normal. It must be greater than mLowerMinFrames
    private int mVideoFrames = 0;
	/**
	 * The two-argument constructors pass CASE to ItitControlCase, so they start with the index-2
	 * values (40/20/10/4/10), not the field defaults above.
	 */
	private int CASE = 2;
	private int debug_log = 0;

	//External sync control variables
	private int sync_mode = SYNC_MODE_LATENCY_CONTROL;
	private long external_pts = 0;

	/***
	 * This class controls the value of decoding and rendering latency in case
	 * it reaches certain thresholds and sends commands to the player to slow down or speed up
	 * its playback
	 *
	 * CASES:
	 * 0 Means cases are not used and user sets the values.
	 * CASE==1 It uses the following values: mUpperMaxFrames1 = 60; mUpperMaxFrames = 30; mUpperNormalFrames = 20; mLowerMinFrames = 10; mLowerNormalFrames = 30;
	 * CASE==2 It uses the following values: mUpperMaxFrames1 = 40; mUpperMaxFrames = 20; mUpperNormalFrames = 10; mLowerMinFrames = 4; mLowerNormalFrames = 10;
	 * CASE==3 It uses the following values: mUpperMaxFrames1 = 20; mUpperMaxFrames = 5; mUpperNormalFrames = 1; mLowerMinFrames = 0; mLowerNormalFrames = 1;
	 *
	 *
	 * */
	LatencyControl(MediaPlayer player){
		mPlayer = player;
		ItitControlCase(CASE);
	}
	LatencyControl(MediaPlayer player, int mCase){
		mPlayer = player;
		ItitControlCase(mCase);
	}
	/**
	 * The caller's values are used as given, with no ordering check. Passing 0 for UpperMaxFrames
	 * or UpperNormalFrames turns frame-count control off.
	 */
	LatencyControl(MediaPlayer player, int speedOver, int speedOver1, int speedDown, int UpperMaxFrames1, int UpperMaxFrames , int UpperNormalFrames, int LowerMinFrames, int LowerNormalFrames){
		if(DebugGuard.LOG) Log.e(TAG, "LControl mSpeedOver:"+speedOver+" mSpeedOver1:"+speedOver1+" mSpeedDown:"+speedDown+" mUpperMaxFrames1:"+UpperMaxFrames1+" mUpperMaxFrames:"+UpperMaxFrames+" mUpperNormalFrames:"+UpperNormalFrames+" mLowerMinFrames:"+LowerMinFrames+" mLowerNormalFrames:"+LowerNormalFrames);
		mPlayer = player;
    	mSpeed = mSpeedNormal;
		mSpeedOver = speedOver;
		mSpeedOver1 = speedOver1;
		mSpeedDown = speedDown;
		mUpperMaxFrames1 = UpperMaxFrames1;
		mUpperMaxFrames = UpperMaxFrames;
		mUpperNormalFrames = UpperNormalFrames;
		mLowerMinFrames = LowerMinFrames;
		mLowerNormalFrames = LowerNormalFrames;
    }

	private void ItitControlCase(int mCase){
		// A case outside 1..3 (including 0) leaves the field defaults in place: 100/60/50/30/40.
		if(mCase > 0 && mCase <= 3)
		{
			mUpperMaxFrames1 = C_mUpperMaxFrames1[mCase];
			mUpperMaxFrames = C_mUpperMaxFrames[mCase];
			mUpperNormalFrames = C_mUpperNormalFrames[mCase] ;
			mLowerMinFrames = C_mLowerMinFrames[mCase] ;
			mLowerNormalFrames = C_mLowerNormalFrames[mCase];
		}
	}

	/// Sync Mode functions
	/*
	* For manual selection of external sync mode
	* sync_mode_ defines which mode will be used:
	* SYNC_MODE_LATENCY_CONTROL = Using mediaPlayer latency control
	* SYNC_MODE_EXTERNAL_CLOCK = Using external clock
	* */
	public void SetSyncMode(int sync_mode_){
		sync_mode = sync_mode_;
		return;
	}

	public void SetExternalClock(long external_pts_){
		external_pts = external_pts_;
		return;
	}


	/** ControlByNumberVideoFrames
	 * method for control of the video stream delay. It choose a playback speed value (using the mSpeedOver,
	 * mSpeedOver1 and mSpeedDown values) depending of the frames in the queue between sourde and video decoder
	 * and the queue between video decoder and video renderer.
	 * */
	 private void ControlByNumberVideoFrames(MediaPlayer.BuffersState buf){
         //If state is null or the parameters are zero, leave immediately
         if (buf==null) return;
        // With either threshold at 0, no speed change is ever made in latency-control mode.
        if (mUpperMaxFrames > 0 && mUpperNormalFrames >0) {

            int v_frames =  buf.getBufferFramesSourceAndVideoDecoder() + buf.getBufferFramesBetweenVideoDecoderAndVideoRenderer();
            // Use an average of the frames coming from source and going to render
            if (mVideoFrames == 0) mVideoFrames = v_frames;
            else mVideoFrames = (mVideoFrames + v_frames) / 2;

            if (debug_log != 0) Log.d(TAG, "LControl Current v_frames: " + v_frames + " m:" + mVideoFrames);

            if (mVideoFrames != 0)
                if (mVideoFrames >= mUpperMaxFrames1 && mSpeedOver1 != mSpeed) {
                    // Greater than mUpperMaxFrames1. fastest speed must be applied
                    mSpeed = mSpeedOver1;
                    if (DebugGuard.LOG) Log.d(TAG ,"LControl Threshold reached, setting playback c_speed to " + mSpeed + " v:"+v_frames +":"+mVideoFrames);
                    mPlayer.setFFRate(mSpeed);
                } else if (mVideoFrames >= mUpperMaxFrames && mSpeedNormal == mSpeed) {
                    // Greater than upper threshold. Set fast playback speed
                    mSpeed = mSpeedOver;
                    if (DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached, setting playback c_speed to " + mSpeed+" v:"+v_frames +":"+mVideoFrames);
                    mPlayer.setFFRate(mSpeed);
                } else if (mVideoFrames <= mUpperNormalFrames && (mSpeedOver == mSpeed || mSpeedOver1 == mSpeed)) {
                    // Back down to upper normal frames. Set normal playback speed
                    mSpeed = mSpeedNormal;
                    if (DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached setting playback c_speed " + mSpeed+" v:"+v_frames +":"+mVideoFrames);
                    mPlayer.setFFRate(mSpeed);
                } else if (mVideoFrames <= mLowerMinFrames && mSpeedNormal == mSpeed) {
                    // Less than lower threshold. Set slow playback speed
                    mSpeed = mSpeedDown;
                    if (DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached setting playback c_speed " + mSpeed+" v:"+v_frames+":"+mVideoFrames);
                    mPlayer.setFFRate(mSpeed);
                } else if (mVideoFrames >= mLowerNormalFrames && mSpeedDown == mSpeed) {
                    // Back up to lower normal frames. Set normal playback speed
                    mSpeed = mSpeedNormal;
                    if (DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached setting playback c_speed " + mSpeed+" v:"+v_frames+":"+mVideoFrames);
                    mPlayer.setFFRate(mSpeed);
                }
        }
    }

	/** ControlByExternalClock
	 * method for control of the video stream delay. This method read an external clock value and compare with
	 * the local pts to sync the video. The external clock must be supply by argument by other application thread.
	 *
	 * */
	private void ControlByExternalClock(long local_pts, long external_pts_){
		long diff = local_pts - external_pts_;
		long adiff = Math.abs(diff);
		//if the difference exceeds the threshold then change the playback speed
        if(adiff > 500)
        {
            if(local_pts > external_pts_){
               //we are more fast (so go slow then video clock).
		    	mSpeed = mSpeedDown;
            }else{
		    	mSpeed = mSpeedOver;
            }

            if(DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached, setting playback c_speed to " + mSpeed+" "+local_pts+"-"+external_pts_ +"="+ diff);

	        // mSpeedLast tracks only this mode's changes, so setFFRate is called just when the
	        // speed actually changes.
	        if(mSpeedLast != mSpeed){
		        mPlayer.setFFRate(mSpeed);
		        mSpeedLast = mSpeed;
	        }
        }
        else if(adiff < 100)
        {
            mSpeed = mSpeedNormal;

            if(DebugGuard.LOG) Log.d(TAG, "LControl Threshold reached, normal speed "+ mSpeed+" "+ local_pts+"-"+external_pts_ +"="+ diff );

	        if(mSpeedLast != mSpeed){
		        mPlayer.setFFRate(mSpeed);
		        mSpeedLast = mSpeed;
	        }
        }
	}

    /**
     * Loop running on a thread, adjusting the playback speed while the player is active
     */
    @Override
    public void run() {
        if (debug_log!=0)
            Log.d(TAG, "LControl Start State:"+mPlayer.getState());
        // The loop polls every mMeasurementInterval ms (100) and exits once the player leaves
        // Opened, Opening, Started or Paused. An interrupt only logs and keeps looping, so it does
        // not stop the thread.
        while(mPlayer.getState() == MediaPlayer.PlayerState.Opened || mPlayer.getState() == MediaPlayer.PlayerState.Opening || mPlayer.getState() == MediaPlayer.PlayerState.Started || mPlayer.getState() == MediaPlayer.PlayerState.Paused)
        {
	       if(sync_mode == SYNC_MODE_LATENCY_CONTROL) {
		       // Get the buffers state. It is important to call this method if some parameter will change during the
		       // playback.
		       MediaPlayer.BuffersState buffer;
		       buffer = mPlayer.getInternalBuffersState();

		       if(debug_log!=0)Log.d(TAG, "LControl Frames:"+buffer.getBufferFramesSourceAndVideoDecoder()+"/"+buffer.getBufferFramesBetweenVideoDecoderAndVideoRenderer()+"  V_L:"+buffer.getBufferVideoLatency()+"  A_L:"+buffer.getBufferAudioLatency());
		       ControlByNumberVideoFrames(buffer);
	       }
	       else if(sync_mode == SYNC_MODE_EXTERNAL_CLOCK){
			   long local_pts = mPlayer.getRenderPosition();
			   if(debug_log != 0) Log.d(TAG, "LControl FPTS:local_pts:"+local_pts+"  external_pts:"+external_pts);
			   // A value of 0 on either side means "not available yet", so no speed change is made
			   // until both clocks are non-zero.
			   if(local_pts != 0 && external_pts != 0) ControlByExternalClock(local_pts, external_pts);
	       }
	        try {
	            Thread.sleep(mMeasurementInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	    if (DebugGuard.LOG) Log.d(TAG, "LControl finished. Player state: " + mPlayer.getState());
    }
}
