package net.talroro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.dev.LaunchApp;
import net.talroro.fragment.BaseFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Test support for the page tests: start the app, use its side menu, read the shown list. */
public final class Pages {
	public static final String MINA = "d2e11899-efc6-4847-94a4-2d1baed0f008";

	private Pages() {
	}

	public static MainActivity start() {
		// the simulated device has free storage (image cache, downloads)
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		// BaseFragment keeps the Application of the test that first loaded it: point it at this test's
		try {
			Field context = BaseFragment.class.getDeclaredField("context");
			context.setAccessible(true);
			context.set(null, RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return (MainActivity) LaunchApp.startToMain().get();
	}

	/** The stored login of the seed user Mina (what the web login page leaves behind). */
	public static void loginAsMina(Context context) {
		context.getSharedPreferences("ZEROPreference", 0).edit().putString(GlobalDefine.uuidPrefKey, MINA)
				.putString(GlobalDefine.secretKeyPrefKey, "sk-mina-5f1c9a").putString(GlobalDefine.snsPrefKey, "email")
				.putString(GlobalDefine.nicknamePrefKey, "Mina").putString(GlobalDefine.emailPrefKey, "mina@example.com")
				.putInt(GlobalDefine.channelIdPrefKey, 101).commit();
	}

	/** Opens the side menu with the action bar button and taps the item with this label. */
	public static Fragment menu(MainActivity a, int label) {
		a.findViewById(R.id.btn_action_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.findViewById(R.id.layout_menu).clearAnimation();
		LaunchApp.settle();
		find(a.findViewById(R.id.layout_menu), RadioButton.class, a.getString(label)).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.findViewById(R.id.layout_menu).clearAnimation();
		return settle(a);
	}

	/** Waits for the app's requests and lays the screen out tall enough to hold every list row; returns the page. */
	public static Fragment settle(Activity a) {
		LaunchApp.settle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 20000);
		return a.getFragmentManager().findFragmentById(R.id.layout_fragment_container);
	}

	/** The user goes Home and the system destroys the app's screen in the background; then its late answers arrive. */
	public static void homeAndReclaimed(Activity a) {
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(a);
		system.callActivityOnStop(a);
		system.callActivityOnDestroy(a);
		LaunchApp.settle();
	}

	/** The list view of the shown page. */
	public static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Row titles of a list (rows that hold a view with this id), in order. */
	public static String titles(ListView list, int titleId) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(titleId);
			if (title != null)
				sb.append(sb.length() > 0 ? "|" : "").append(((TextView) title).getText());
		}
		return sb.toString();
	}

	/** The list row whose title view shows this text. */
	public static View row(ListView list, int titleId, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(titleId);
			if (t != null && title.equals(((TextView) t).getText().toString()))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + title + " in " + titles(list, titleId));
	}

	/** Waits until the image loader has put a picture into the view. */
	public static boolean hasImage(ImageView view) {
		for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		return view.getDrawable() != null;
	}

	/** Presses the positive button of the dialog on top. */
	public static void confirm(Activity a) {
		Dialog d = ShadowDialog.getLatestDialog();
		View ok = d.findViewById(R.id.dialog_positive);
		(ok != null ? ok : d.findViewById(R.id.dialog_one_button)).performClick();
		settle(a);
	}

	public static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), type, text);
				if (v != null)
					return v;
			}
		}
		return null;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
