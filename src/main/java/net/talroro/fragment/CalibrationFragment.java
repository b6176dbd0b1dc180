/*
 * Runs a gyroscope calibration screen. The start button registers a gyroscope listener and starts
 * a 500 ms handler loop that animates the loading image and enforces a 12-second timeout. After a
 * 400 ms warm-up, the listener sums x/y/z readings and keeps the x readings until 400 are
 * collected. It then turns the sums into averages, compares the x standard deviation with
 * threshold, and posts message 1. Message 1 stores either the averages or zeros through
 * GlobalDefine.setSensorPosition and shows the result. After that, the button opens
 * TDPlayerActivity unless the fragment is standalone.
 */
package net.talroro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.noonplayer.R;
import net.talroro.FXGlobal;
import net.talroro.TDPlayerActivity;
import net.braranix.device.GlobalDefine;

@SuppressLint("RtlHardcoded")
public class CalibrationFragment extends BaseFragment {
	private final String logTag = CalibrationFragment.class.getSimpleName();
	
	private boolean standalone = false;

	private ImageView checkImage;
	private TextView contentText;
	private Button sensorButton;
	private Button skipButton;

	/**
	 * Values for state: idle before or during a run, success after full sampling, failed after a
	 * timeout.
	 */
	private int stateIdle = 0;
	private int stateSuccess = 1;
	private int stateFailed = 2;
	private int state = stateIdle;
	private boolean calibrated = false;
	private int[] loadingFrames = new int[]{R.drawable.bubble_loading01, R.drawable.bubble_loading02, R.drawable.bubble_loading03};
	private int frameIndex = 0;
	
	/**
	 * Upper bound on the standard deviation of the x samples for the offsets to be accepted.
	 */
	private float threshold = 0.01F;
	private int sampleIntervalMs = 400; // 시작 직후 무시하는 시간
	private int timeoutMs = 12 * 1000; // 보정 최대 시간
	private int sampleCount = 0;
	/**
	 * Holds only x-axis readings; sampleCount is the next free index.
	 */
	private float[] samples = new float[400];
	private SensorManager sensorManager;
	/**
	 * Holds running sums while sampling and per-axis means afterwards; each start click resets it
	 * to zero.
	 */
	private float[] offsets = new float[3]; // 자이로 x/y/z 평균 오프셋
	private long startTime = 0L;
	
	private final int stateBusy = 1;
	private final int stateCancelled = 2;
	
	/**
	 * Message 1 finishes a run, and message 2 is the periodic loading tick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			
			switch (msg.what) {
			case 1:			
				// calibrated is cleared at each start and set only when dev < threshold. A timeout
				// therefore stores zeros.
				if (calibrated) {
					GlobalDefine.setSensorPosition(context, offsets[0], offsets[1], offsets[2]);
				} else {
					GlobalDefine.setSensorPosition(context, 0.0f, 0.0f, 0.0f);
				}
				
				checkImage.setImageResource(R.drawable.bubble_end);
				// Sampling that ends always sets stateSuccess, even when dev fails the threshold,
				// so only a timeout shows the gyroscope-problem text.
				contentText.setText((state == stateSuccess) ? R.string.success_sensor_calibration : R.string.gyroscope_has_problem);
				sensorButton.setEnabled(true);
				sensorButton.setText(R.string.go_vr);
				
				break;
				
			case 2:
				Log.e("SensorsActivity", "[c] EVENT_SENSOR_LOADING");
				
				// Cycles through the frames 0, 1, 2, 0, and so on, one step per 500 ms tick.
				frameIndex++;
				if (frameIndex >= loadingFrames.length) {
					frameIndex = 0;
				}
				
				checkImage.setImageResource(loadingFrames[frameIndex]);
				sensorButton.setEnabled(false);
				
				// startTime is set on the start click, so with 500 ms ticks the failure fires on
				// the first tick after 12000 ms.
				long passing = System.currentTimeMillis() - startTime;
				if (passing > timeoutMs) {
					state = stateFailed;
					handler.removeMessages(2);
					handler.sendEmptyMessage(1);
					sensorManager.unregisterListener(sensorListener);

					if (standalone) {
						sensorButton.setVisibility(View.GONE);
					}
				} else {
					// Re-posts itself to keep the loop going until a finish or a timeout removes
					// it.
					sendEmptyMessageDelayed(2, 500);
				}
				
				break;
			}
		}
	};
	
	private SensorEventListener sensorListener = new SensorEventListener() {		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event == null) {
				return;
			}

			long currentTime = System.currentTimeMillis(); // 시작하고 초기 몇밀리십초 간은 노이즈 일 수 있음
			// Events within 400 ms of startTime are dropped.
			if ((currentTime - startTime) > sampleIntervalMs) {
				// Samples 0..399 are stored. The first event after that runs the evaluation
				// instead of storing.
				if (sampleCount < 400) {
					samples[sampleCount] = event.values[0];
					++sampleCount;

					offsets[0] += event.values[0];
					offsets[1] += event.values[1];
					offsets[2] += event.values[2];
				} else {
					// X 축에 대한 편차 수치와 Gyroscope 의 오차를 보정하기 위한 Offset 값을 설정한다.
					// 편차 수치가 기준 임계치 내에 들어 오는지 체크한다.
					float totalNum = 0.0f;
					float totalSquareNum = 0.0f;
					for (int i = 0; i < 400; ++i) {
						totalNum += samples[i];
						totalSquareNum += (samples[i] * samples[i]);
					}

					float average = totalNum / 400.0f;

					// 표준편차
					float dev = (float)Math.sqrt((totalSquareNum / 400.0f) - (average * average));
					
					for (int i = 0; i < 3; ++i) {
						// Turns each axis sum into its mean over the 400 samples.
						offsets[i] = offsets[i] / 400.0f;
					}

					if (dev < threshold) {
						calibrated = true;
					} else {
						calibrated = false;
					}

					state = stateSuccess;
					
					// Stops the ticks first so no loading frame replaces the end image.
					// Unregistering matters because sampleCount stays at 400, so each further
					// event would rerun this branch and divide offsets by 400 again.
					handler.removeMessages(2);
					handler.sendEmptyMessage(1);
					sensorManager.unregisterListener(sensorListener);
					
					if (standalone) {
						sensorButton.setVisibility(View.GONE);
					}

					Log.v("", "###########  dev( " + threshold + " )" + dev + " = " + offsets[0] + " " + offsets[1] + " " + offsets[2]);
				}
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public CalibrationFragment() {
	};
	
	/**
	 * When isVisible is true, the button restarts calibration on every click and is hidden when a
	 * run ends, and the skip button does nothing.
	 */
	public CalibrationFragment(boolean isVisible) {
		super();
		standalone = isVisible;
	}
	
	@Override
	public String getName() {
		return CalibrationFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(logTag, "onCreateView()+");
		
		if (callback != null) {			
			// 헤더 타입과 오른쪽 메뉴 코드
			int rightMenu;
			int headerType;
			if (standalone) {
				headerType = 1;
				rightMenu = 19;
			} else {
				headerType = 3;
				rightMenu = 17;
			}
			
			// The header type and right-menu codes depend only on standalone and are passed to the
			// host as they are.
			callback.setHeader(headerType, getResources().getString(R.string.menu_sensor_calibration), rightMenu, false, 0);
		}
		
		View rootView = null;
		if (inflater != null) {
			rootView = inflater.inflate(R.layout.fragment_calibration, container, false);
			sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			
			if (rootView != null) {
				checkImage = (ImageView) rootView.findViewById(R.id.sensor_check_img);
				// Hidden until a run starts.
				checkImage.setVisibility(View.GONE);
				contentText = (TextView) rootView.findViewById(R.id.sensor_content_txt);
				sensorButton = (Button) rootView.findViewById(R.id.sensor_btn);
				sensorButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(logTag, "Click Sensor Button");
						
						// In standalone mode every click restarts. Otherwise a click starts a run
						// only while idle, and after a result it opens the player.
						if (state == stateIdle || standalone) {
							checkImage.setVisibility(View.VISIBLE);
							// Clears any earlier registration before registering again for a fresh
							// run.
							sensorManager.unregisterListener(sensorListener);
							sensorManager.registerListener(sensorListener , sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) , SensorManager.SENSOR_DELAY_FASTEST);
							skipButton.setVisibility(View.GONE);
							
							// Removing pending ticks first keeps a single loading loop running.
							handler.removeMessages(2);
							handler.sendEmptyMessageDelayed(2, 500);
							
							state = stateIdle;
							calibrated = false;
							sampleCount = 0;
							
							for (int i = 0; i < 3; ++i) {
								offsets[i] = 0.0F;
							}
							
							// Set last so both the warm-up and the timeout are measured from this
							// click.
							startTime = System.currentTimeMillis();
						} else {
							// Copies the current activity's intent so its extras reach
							// TDPlayerActivity.
							Intent intent = new Intent(getActivity().getIntent());
							if (GlobalDefine.isActivated(getActivity())) {
								intent.putExtra("VRPLAY_EXTRA_IS_ACTIVATED", true);
							}
							intent.setClass(context, TDPlayerActivity.class);
							
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							if (callback != null) {
								callback.onFinished();
							}
						}
					}
				});

				skipButton = (Button) rootView.findViewById(R.id.skip_btn);
				skipButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(logTag, "Click Sensor Button");
						
						// Skipping stores zero offsets and opens the player without calibrating.
						if (!standalone) {
							GlobalDefine.setSensorPosition(context, 0.0f, 0.0f, 0.0f);
							
							Intent intent = new Intent(getActivity().getIntent());
							intent.setClass(context, TDPlayerActivity.class);
							
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
							startActivity(intent);
							
							if (callback != null) {
								callback.onFinished();
							}					
						}
					}
				});
			}
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(logTag, "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(logTag, "onPause");

		// Unless FXGlobal says to keep state, pausing abandons any run in progress: it stops ticks
		// and sensor events and resets the fragment to idle with the start label.
		if (!FXGlobal.keepsStateOnPause(context)) {
			handler.removeMessages(2);
			sensorManager.unregisterListener(sensorListener);
				
			checkImage = (ImageView) getView().findViewById(R.id.sensor_check_img);
			contentText = (TextView) getView().findViewById(R.id.sensor_content_txt);
			
			state = stateIdle;
			sensorButton.setText(getString(R.string.start_sensor_calibration));
			sensorButton.setEnabled(true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(logTag, "onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "onDestroy");
	}
}
