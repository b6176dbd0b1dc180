/*
 * Covers settings reached from the side menu and the calibration step in front of VR play. The
 * calibration test builds AuthenticationActivity directly from a file intent and feeds a steady
 * gyroscope reading through the shadow SensorManager. It then reads the stored offsets back
 * through GlobalDefine before a second click starts the player. The radio-group tests pick an
 * option, read the stored value, then leave for the info page and come back to find the choice
 * restored. These tests and the cautions test borrow start and openPage from
 * WebUploadFragmentTest.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.AuthenticationActivity;
import net.talroro.ApplicationClass;
import net.talroro.MainActivity;
import net.talroro.TDPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Settings pages of the side menu (tap sensitivity, viewing angle) and the calibration gate before VR play. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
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

    /** Each test is a new process: BaseFragment's context, taken when the class loads, is this test's Application. */
    @Before
    public void newProcess() {
        BaseFragment.context = ApplicationClass.context;
    }

    /** Not calibrated yet: the VR play gate shows calibration, stores the gyro's resting offsets, then starts the player. */
    @Test
    public void calibrationStoresGyroOffsetsThenStartsThePlayer() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A gyroscope is added to the shadow SensorManager, because the shadow manager lists no
        // gyroscope until one is added.
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(gyro);
        // The intent carries only a data URI, and the started player must receive that same URI.
        Intent play = new Intent().setData(Uri.parse("file:///sdcard/trip.mp4"));
        Activity gate = Robolectric.buildActivity(AuthenticationActivity.class, play).setup().get();

        Button button = gate.findViewById(R.id.sensor_btn);
        button.performClick();
        Thread.sleep(450);   // the first 400 ms of readings are skipped
        // The loop runs for i from 0 to 400, giving 401 identical readings with y at 0.01 and z at
        // -0.02. Any average of them therefore equals the values asserted below.
        for (int i = 0; i <= 400; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {0f, 0.01f, -0.02f}).build());
        // The main looper is idled before the stored settings and the button label are read back.
        shadowOf(Looper.getMainLooper()).idle();

        GlobalDefine.SensorSettings stored = GlobalDefine.getSensorSettings(gate);
        assertTrue(stored.sensorInitial);
        // A tolerance of 1e-5 absorbs float rounding when the offsets are stored and read back.
        assertEquals(0.01f, stored.sensorY, 1e-5f);
        assertEquals(-0.02f, stored.sensorZ, 1e-5f);
        // After calibration, the same button reads go_vr, and clicking it again leads to the
        // player.
        assertEquals(gate.getString(R.string.go_vr), button.getText().toString());

        button.performClick();
        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(TDPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(play.getData(), started.getData());
    }

    @Test
    public void tapSensitivityIsStoredAndShownAgain() {
        MainActivity a = WebUploadFragmentTest.start();
        WebUploadFragmentTest.openPage(a, R.string.menu_tap_sensitivity);
        ((RadioGroup) a.findViewById(R.id.radio_group_tap_sensitivity)).check(R.id.tap_sensitivity_high);
        assertEquals(2, GlobalDefine.getSensorLevel(a));

        // Leaving for the info page and coming back shows the tap sensitivity page again, and its
        // checked option must come from what was stored.
        WebUploadFragmentTest.openPage(a, R.string.menu_info);
        WebUploadFragmentTest.openPage(a, R.string.menu_tap_sensitivity);
        assertEquals(R.id.tap_sensitivity_high, ((RadioGroup) a.findViewById(R.id.radio_group_tap_sensitivity)).getCheckedRadioButtonId());
    }

    @Test
    public void viewingAngleIsStoredAndShownAgain() {
        MainActivity a = WebUploadFragmentTest.start();
        WebUploadFragmentTest.openPage(a, R.string.menu_set_viewing_angle);
        RadioGroup angles = a.findViewById(R.id.radio_group_viewing_angle);
        // -1 means no button is checked, so with nothing chosen yet, no viewing angle is
        // preselected.
        assertEquals(-1, angles.getCheckedRadioButtonId());
        angles.check(R.id.radio_viewing_angle_101);
        // The 101 option is stored as viewing angle type 1.
        assertEquals(1, GlobalDefine.getViewingAngleType(a));

        WebUploadFragmentTest.openPage(a, R.string.menu_info);
        WebUploadFragmentTest.openPage(a, R.string.menu_set_viewing_angle);
        assertEquals(R.id.radio_viewing_angle_101, ((RadioGroup) a.findViewById(R.id.radio_group_viewing_angle)).getCheckedRadioButtonId());
    }

    /** Side menu "Cautions" (page 26) shows the safety cautions. */
    @Test
    public void cautionsPageShowsTheCautions() {
        MainActivity a = WebUploadFragmentTest.start();
        // The Cautions item is found by the same guide_cautions_title string the menu shows.
        WebUploadFragmentTest.openPage(a, R.string.guide_cautions_title);
        TextView first = a.findViewById(R.id.caution_manage_description_1);
        // Only the first caution is compared, and it is checked against its own string resource.
        assertEquals(a.getString(R.string.caution_manage_description_1), first.getText().toString());
    }
}
