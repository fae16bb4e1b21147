/*
 * Shows one news item in full (image, title, date and HTML message) and offers it for sharing as
 * plain text. The item comes from Globals.currentNewsItem, which NewsAdapter sets on a tap. It is
 * also written to the saved-state bundle, so a recreated fragment shows the same item whatever the
 * static field holds by then. The options menu wires a share provider to the title and message,
 * and one entry opens an about dialog.
 */
package lanletec.sergey.sat_one.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lanletec.sergey.sat_one.Items.NewsItem;
import lanletec.sergey.sat_one.R;
import lanletec.sergey.sat_one.utils.Globals;

public class NewsDetailFragment extends Fragment {
    private ShareActionProvider mShareActionProvider;
    View rootView;
    NewsItem newsItem;

    public NewsDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_news_detail_1, null);

        newsItem = Globals.currentNewsItem;
        if (savedInstanceState != null) {
            // On recreation the serialized copy from onSaveInstanceState overrides the static
            // field, so the screen keeps the item it showed before.
            newsItem = (NewsItem) savedInstanceState.getSerializable("newsItem");
        }

        final ImageView newsImage = (ImageView) rootView.findViewById(R.id.news_image);
        final TextView title = (TextView) rootView.findViewById(R.id.title);
        final TextView date = (TextView) rootView.findViewById(R.id.news_date);
        final TextView description = (TextView) rootView.findViewById(R.id.description);

        // This uses the same URL scheme as NewsAdapter, so the detail image matches the list
        // thumbnail.
        Picasso.with(getActivity()).load("http://news-site.example/news-imeg/" + newsItem.getFile()).into(newsImage);
        title.setText(newsItem.getName());
        date.setText(newsItem.getDate());
        description.setText(Html.fromHtml(newsItem.getMessage()));

        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the "newsItem" read in onCreateView; the cast there also requires
        // NewsItem to be Serializable.
        outState.putSerializable("newsItem", newsItem);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getActivity().getMenuInflater().inflate(R.menu.main_detali, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
        // Concatenating the Spanned from fromHtml converts it to a String, so the shared text is
        // the title, a newline, and the message with its markup removed.
        setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, newsItem.getName() + "\n" + Html.fromHtml(newsItem.getMessage())));

        // Return true to display menu
        return true;
    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // When the menu item has no ShareActionProvider the field stays null and no share intent
        // is set.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings entry is consumed without any action.
            return true;
        } else if (id == android.R.id.home) {
            // android.R.id.home, the Up button, is left to the default handling.
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.home) {

            // R.id.home is the app's own id, distinct from android.R.id.home. It shows a dialog
            // with fixed about text, whose button has a null listener and only dismisses the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle("О приложении");
            builder.setMessage("http://news-site.example \n" +
                    "E-mail: admin@news-site.example   \n" +
                    "\n" +
                    "Разработка: John Smith");
            builder.setPositiveButton("ОК", null);
            builder.show();

            // The click is still passed to super, so this handler does not report it as consumed.
            return super.onOptionsItemSelected(item);
        }


        return super.onOptionsItemSelected(item);
    }

}
