/*
 * Robolectric tests of pull-to-refresh. On NewsFragmentB a pull shows toasts and puts a news with
 * a new id first, and leaving right after a pull doesn't crash. On NewsFragmentBB a pull inserts a
 * news on top and stops the spinner, and it works only at the list's top.
 */
package lanletec.sergey.sat_one.fragments;

import static android.os.Looper.getMainLooper;
import static lanletec.sergey.sat_one.NewsSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import lanletec.sergey.sat_one.Items.NewsItem;
import lanletec.sergey.sat_one.MainActivity;
import lanletec.sergey.sat_one.NewsSite;
import lanletec.sergey.sat_one.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    @Rule
    public NewsSite site = new NewsSite();

    /**
     * Drags the page's refresh layout down and lets it go. The layout then starts its spinner and calls its
     * listener when the spinner's animation ends; nothing draws under Robolectric, so the test calls it.
     */
    static void pull(View page) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 5, moves through 100, 200 and 500, and lifts at 500, a drag
        // long enough for the layout to start refreshing.
        int[] ys = {5, 100, 200, 500, 500};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and the rest are MOVE, with event times one
            // millisecond apart from t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50, ys[i], 0));
        }
        assertTrue(refresh.isRefreshing());
        // The listener sits in a private field, so reflection reads it to call onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void pullShowsToastsAndPutsNewerNewsOnTop() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NewsFragmentB fragment = (NewsFragmentB) activity.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> fragment.objects.size() == 10);
        List<String> news = Files.readAllLines(Paths.get("stubs/news.jsonl"));
        // Puts a copy of the sixteenth line, relabelled id 17, first, so the data now starts with
        // a news not yet loaded.
        news.add(0, news.get(15).replace("\"id\":\"16\"", "\"id\":\"17\""));
        // Restarts the server on the edited copy written under target.
        site.start(Files.write(Paths.get("target/news.jsonl"), news).toString());

        pull(fragment.getView());
        assertEquals("xz", ShadowToast.getTextOfLatestToast());
        // Three simulated seconds let a delayed second toast appear, making two in all.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, ShadowToast.shownToastCount());
        // Eleven is the ten already loaded plus the one new id.
        waitFor(() -> fragment.objects.size() == 11);
        assertEquals("17", ((NewsItem) fragment.listView.getAdapter().getItem(0)).getId());
    }

    @Test
    public void leavingWithinThreeSecondsOfAPullDoesNotCrash() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final NewsFragmentB fragment = (NewsFragmentB) controller.get().getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> fragment.objects.size() == 10);

        pull(fragment.getView());
        // Destroying the activity right after the pull leaves the delayed work to run after the
        // screen is gone.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the toast shown at the pull may appear, not the delayed one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    NewsFragmentBB openThirdPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        final NewsFragmentBB fragment = (NewsFragmentBB) activity.getSupportFragmentManager().getFragments().get(2);
        waitFor(() -> fragment.objects.size() == 10);
        return fragment;
    }

    @Test
    public void pullInsertsNextPageOnTopAndStopsSpinner() throws Exception {
        final NewsFragmentBB fragment = openThirdPage();
        pull(fragment.getView());
        waitFor(() -> fragment.objects.size() == 11);
        // The pulled news takes index 0, and the former first item moves to index 1.
        assertEquals("Мост закрыт на ремонт", fragment.objects.get(0).getName());
        assertEquals("Концерт в парке", fragment.objects.get(1).getName());
        // The spinner must be off once the inserted news is shown.
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void pullIsEnabledOnlyAtTheTopOfTheList() throws Exception {
        NewsFragmentBB fragment = openThirdPage();
        View refresh = fragment.getView().findViewById(R.id.refresh);
        assertTrue(refresh.isEnabled());

        // Scrolling away from the top disables the refresh layout, so a pull there can't start.
        fragment.listView.setSelection(3);
        shadowOf(getMainLooper()).idle();
        assertFalse(refresh.isEnabled());

        fragment.listView.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
    }
}
