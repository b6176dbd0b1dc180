/*
 * Checks that ProximitySensorManager turns a near reading, held long enough, into a VR player
 * start. A proximity sensor is added to the shadow SensorManager. FXGlobal's flags and the
 * manager's static instance are reset, so the test begins with no dialog, no running player and no
 * earlier manager. Readings of 8 and then 0 are pushed by hand, and the main looper's clock is
 * advanced across the 1.5 s hold. A second round shows that after going far, changing page, and
 * going near again, the player starts once more.
 */
package net.talroro.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import net.talroro.AuthenticationActivity;
import net.talroro.FXGlobal;
import net.talroro.MainActivity;
import net.talroro.Pages;
import net.talroro.dev.LaunchApp;
import net.noonplayer.R;
import net.talroro.fragment.WebUploadFragmentTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProximitySensorManagerTest {
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        server = backend.StubBackend.start(0);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** On the start page, the phone put into the headset (proximity near) for 1.5 s starts the VR player. */
    @Test
    public void nearForOneAndAHalfSecondsStartsThePlayer() {
        Context app = RuntimeEnvironment.getApplication();
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        // FXGlobal is initialized only after the sensor is added, so FXGlobal sees a device that
        // has a proximity sensor.
        FXGlobal.init(app);   // the device has a proximity sensor
        FXGlobal.isDialogShowing = false;   // a new process shows no dialog and runs no player
        FXGlobal.isPlayerRunning = false;
        // Clearing the static instance field means no manager left by an earlier test in this JVM
        // is reused.
        ReflectionHelpers.setStaticField(ProximitySensorManager.class, "instance", null);
        MainActivity a = WebUploadFragmentTest.start();
        LaunchApp.settle();
        // Discards every intent queued during launch, so the checks below see only what the
        // proximity readings start.
        while (shadowOf(a).getNextStartedActivity() != null)
            ;   // the start's notice page

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        // At 1400 ms after the near reading nothing has started. The further 100 ms reaches 1500
        // ms, when the start appears, so the hold time falls between the two.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(a).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), player.getComponent().getClassName());

        // back from the player, out of the headset; after a page change near starts it again
        FXGlobal.isPlayerLaunching = false;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {8f}).build());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // A page change through the menu happens between the far period and the next near reading.
        Pages.menu(a, R.string.menu_channel);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        // Near for another 1.5 s must queue a second intent for AuthenticationActivity.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        player = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), player.getComponent().getClassName());
    }
}
