/*
 * Opens the VR game list from the side menu's banner image and checks it against the games the
 * backend serves. The list must have a header row plus three titles in order. A tap on a game that
 * is not installed must lead to an ACTION_VIEW intent for its store link. The RecyclerView is
 * measured and laid out by hand at 480 by 800, so its view holders exist when they are looked up
 * by adapter position.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.noonplayer.R;
import net.talroro.ApplicationClass;
import net.talroro.MainActivity;
import net.talroro.dev.LaunchApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VrGameListFragmentTest {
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

    /** The menu's game banner opens the list of the backend's games; a game not installed opens its store link. */
    @Test
    public void gameListShowsTheBackendsGamesAndOpensTheStoreLink() {
        MainActivity a = WebUploadFragmentTest.start();
        WebUploadFragmentTest.openMenu(a);
        a.findViewById(R.id.sidemenu_banner_img).performClick();
        // LaunchApp.settle() runs before the list is looked up, so the list page is showing.
        LaunchApp.settle();
        RecyclerView list = a.findViewById(R.id.vr_game_recycler_view);
        // Without this explicit measure and layout, the RecyclerView has no laid-out children, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1 + 3, list.getAdapter().getItemCount());   // header row + the seeded games
        String[] titles = {"Space Dock", "Night Racer", "Dungeon Run"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) list.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.game_item_title)).getText());
        // Position 2 is the second game. Its store intent is read from the application's shadow,
        // not from the activity's.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.nightracer", store.getDataString());
    }
}
