/*
 * Watches the proximity sensor and reports debounced near/far changes to a single listener.
 * getInstance hands out one shared object. setListener registers the sensor when the first
 * listener arrives and unregisters it when null is passed. onSensorChanged turns each reading into
 * near or far and posts a delayed message, and the handler then records nearState and calls the
 * listener.
 */
package net.talroro.proximity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProximitySensorManager implements SensorEventListener{

	private Context context;
	private SensorManager sensorManager;
	
	public interface ProximityListener {
		  public void onStateChanged(boolean isNear);
	}
	
	private ProximityListener listener;
	
	private static ProximitySensorManager instance;

	private final float threshold = 5;	// if the sensor reading is lower than this value --> NEAR
	                                    // otherwise ---> FAR
	private float lastLightLevel = -1;
	/**
	 * near is the latest raw state; nearState is the last state delivered through the handler, or
	 * seeded from the first reading.
	 */
	boolean near;
	private boolean nearState = true;

	private Sensor[] sensors = null;
    private final int debounceDelay = 1500; // delay time in milliseconds
	private final int messageId = 1;	

	public static ProximitySensorManager getInstance(Context c) {
		if (instance == null) {
			instance = new ProximitySensorManager(c);
		}
		return instance;
	}
	
	private ProximitySensorManager(Context c) {

		context = c;
	    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	private void registerSensor() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	private void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}
	
	/**
	 * Registration happens only on the change from null to non-null, so swapping one listener for
	 * another keeps the existing registration.
	 */
	public void setListener(ProximityListener listener) {

		if (this.listener == null && listener != null) {
			registerSensor();
		}

		this.listener = listener;
		
		if (listener == null) {
			unregisterSensor();
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * first getInstance call needs such a thread, and callbacks run on it.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
		        case messageId:
					Log.e("ETS", "MSG_PROXIMITY_STATE_CHANGE : " + msg.arg1);
		        	nearState = msg.arg1 == 1;
		            if (listener != null)
		            	listener.onStateChanged(nearState);
		            break;
	        }
	    }
	};
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

	            float lightLevel = event.values[0];
	            int currentState = lightLevel < threshold ? 1 : 0;

	            // lastLightLevel starts at -1, so the first reading only seeds both states and
	            // sends no callback.
	            if (lastLightLevel < 0)
	            {
	            	lastLightLevel = lightLevel;
	            	
	            	nearState = currentState == 1;
	            	near = currentState == 1;

	            	return;
	            }
	            
	            // a new state is only reported once it has stayed unchanged for debounceDelay
	            if ((near ? 1 : 0) != currentState)
	            {
	            	// Example: at t=0 the state goes from far to near and a report is queued for
	            	// 1500 ms; a far reading at t=1000 removes it, and because near then equals
	            	// nearState again, nothing new is queued.
	            	handler.removeMessages(messageId);
	            	near = currentState == 1;
            	}
	            
	            if (nearState != near)
	            {
	            	Message msg = handler.obtainMessage(messageId, currentState, 0);
	            	handler.sendMessageDelayed(msg, debounceDelay);
	            }
	        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
	}

}
