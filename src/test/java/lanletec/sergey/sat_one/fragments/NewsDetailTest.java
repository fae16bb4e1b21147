/*
 * Robolectric tests that open the first news from the main list, served by the local news server,
 * and check the detail screen's texts, its restore after state loss, its about dialog and its
 * share intent. openFirstNews drives a real tap, so each test starts from the intent that the list
 * builds.
 */
package lanletec.sergey.sat_one.fragments;

import static android.os.Looper.getMainLooper;
import static lanletec.sergey.sat_one.NewsSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import lanletec.sergey.sat_one.MainActivity;
import lanletec.sergey.sat_one.NewsDetaliActivity;
import lanletec.sergey.sat_one.NewsSite;
import lanletec.sergey.sat_one.R;
import lanletec.sergey.sat_one.utils.Globals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    @Rule
    public NewsSite site = new NewsSite();

    /** Taps the first news in the app's first page and starts the activity that the tap asks for. */
    ActivityController<NewsDetaliActivity> openFirstNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NewsFragment fragment = (NewsFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Ten items mean the whole first page has arrived; the request runs on a background
        // thread, so the test polls.
        waitFor(() -> fragment.objects.size() >= 10);
        // Selecting and idling lays out the rows, so getChildAt(0) is the first news rather than
        // null.
        fragment.list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        fragment.list.getChildAt(0).performClick();

        // Under Robolectric the tap only records a start request, so the detail activity is built
        // by hand from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetaliActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsDetaliActivity.class, intent).setup();
    }

    @Test
    public void tapOnNewsShowsItsDetail() throws Exception {
        NewsDetaliActivity detail = openFirstNews().get();
        assertEquals("Открыт новый спутниковый канал", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-13", ((TextView) detail.findViewById(R.id.news_date)).getText().toString());
        assertEquals("Текст новости номер 1.", ((TextView) detail.findViewById(R.id.description)).getText().toString().trim());
    }

    @Test
    public void detailIsRestoredAfterTheProcessWasKilled() throws Exception {
        ActivityController<NewsDetaliActivity> detail = openFirstNews();
        Bundle state = new Bundle();
        detail.saveInstanceState(state);
        // Clearing the static item mimics a killed process, so the restored screen must rebuild
        // its news from the saved bundle and the intent.
        Globals.currentNewsItem = null;

        NewsDetaliActivity restored = Robolectric.buildActivity(NewsDetaliActivity.class, detail.getIntent()).setup(state).get();
        assertEquals("Открыт новый спутниковый канал", ((TextView) restored.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aboutItemOpensDialog() throws Exception {
        NewsDetaliActivity detail = openFirstNews().get();
        // No looper idling follows the click, so the dialog must already be shown when the click
        // returns.
        shadowOf(detail).clickMenuItem(R.id.home);

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("http://news-site.example") && message.contains("admin@news-site.example"));
    }

    @Test
    public void shareCarriesShownNews() throws Exception {
        NewsDetaliActivity detail = openFirstNews().get();

        // ShareActionProvider keeps its intent in the chooser model named by the default history
        // file, so this reads what the screen set up for sharing.
        Intent share = ActivityChooserModel.get(detail, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text begins with the news title followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Открыт новый спутниковый канал\n"));
    }
}
