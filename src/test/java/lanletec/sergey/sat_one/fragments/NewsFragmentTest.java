/*
 * Robolectric tests of the first list page: its first rows and image, paging on scroll until an
 * error answer, the banner's browser intent, and a failed first request. The server sends up to
 * ten news from offset page, so with sixteen data lines page 0 gives ten, page 10 six, and page 20
 * an error.
 */
package lanletec.sergey.sat_one.fragments;

import static android.os.Looper.getMainLooper;
import static lanletec.sergey.sat_one.NewsSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanletec.sergey.sat_one.MainActivity;
import lanletec.sergey.sat_one.NewsSite;
import lanletec.sergey.sat_one.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public NewsSite site = new NewsSite();

    /**
     * Kept so tests can read the intents the activity started and find its pager.
     */
    MainActivity activity;

    NewsFragment start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (NewsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void startShowsFirstPageWithImages() throws Exception {
        final NewsFragment fragment = start();
        waitFor(() -> fragment.objects.size() >= 10);
        fragment.list.setSelection(0);
        shadowOf(getMainLooper()).idle();

        View row = fragment.list.getChildAt(0);
        assertEquals("Открыт новый спутниковый канал", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-13", ((TextView) row.findViewById(R.id.news_date)).getText().toString());
        assertEquals("Текст новости номер 1.",
                ((TextView) row.findViewById(R.id.text)).getText().toString().trim());
        final ImageView image = (ImageView) row.findViewById(R.id.news_image);
        // The image arrives after the text, so the test waits for the drawable.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndAppendsNextPageUntilStatusError() throws Exception {
        final NewsFragment fragment = start();
        waitFor(() -> fragment.objects.size() >= 10);
        // Selecting the last row reaches the end of the list, which makes the fragment ask for the
        // next page.
        fragment.list.setSelection(fragment.list.getCount() - 1);
        // Sixteen is ten from page 0 plus six from page 10.
        waitFor(() -> fragment.objects.size() == 16);
        fragment.list.setSelection(fragment.list.getCount() - 1);

        // page 20 answers "error": the footer goes and no more pages are asked for
        waitFor(() -> fragment.list.getFooterViewsCount() == 0);
        // Leaves time for any further request before checking that none was made.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // The page went 0, 10, 20 and stopped at the page that answered with an error.
        assertEquals(20, fragment.page);
        assertEquals(16, fragment.objects.size());
        assertEquals("Открыт новый спутниковый канал", fragment.objects.get(0).getName());
        // Index 10 is the first news of the second page, which is the data file's eleventh line.
        assertEquals("Фестиваль кино", fragment.objects.get(10).getName());

        // two pages away the pager drops the list's view; back on it, the list loads anew from page 0
        // (how far it then goes on depends on when its restored scroll position is applied)
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The jump skips smooth scrolling, and the idle lets the pager tear down page 0's view
        // before going back.
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        waitFor(() -> fragment.objects.size() >= 10);
        assertEquals("Открыт новый спутниковый канал", fragment.objects.get(0).getName());
    }

    @Test
    public void bannerTouchOpensBrowser() {
        NewsFragment fragment = start();
        fragment.getView().findViewById(R.id.webView)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://billing.example/", intent.getDataString());
    }

    @Test
    public void failedRequestEndsInOnFailure() throws Exception {
        // With the server stopped the request fails, so the task's result is null.
        site.stop();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output, where the failure path is expected to print onFailure.
        System.setOut(new PrintStream(printed, true));
        try {
            final NewsFragment fragment = start();
            // AsyncTask sets FINISHED after onPostExecute has run, so the delegate has already
            // been called.
            waitFor(() -> fragment.getTask.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(fragment.getTask.getResultData());
            assertEquals(0, fragment.objects.size());
        } finally {
            // Restored in finally so that a failed assertion doesn't leave later tests printing
            // into the buffer.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("onFailure"));
    }
}
