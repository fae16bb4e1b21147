/*
 * Binds each NewsItem in the list it was given to a row showing a Picasso-loaded image, a title, a
 * date and HTML-rendered text. Tapping a row puts that item in the static Globals.currentNewsItem
 * and then starts NewsDetaliActivity. NewsDetailFragment reads that same field when it builds its
 * view, so the field must be set before the activity starts.
 */
package lanletec.sergey.sat_one.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lanletec.sergey.sat_one.Items.NewsItem;
import lanletec.sergey.sat_one.NewsDetaliActivity;
import lanletec.sergey.sat_one.R;
import lanletec.sergey.sat_one.utils.Globals;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends ArrayAdapter {
    /**
     * This is the same list object the fragments add to, so their notifyDataSetChanged calls make
     * new items appear here.
     */
    private List<NewsItem> items;

    private Context context;

    private Bitmap result;
    private Canvas canvas;
    private int color;
    private Paint paint;
    private Rect rect;
    private RectF rectF;
    private float roundPx;

    public NewsAdapter(Context context, int layoutResourceId, ArrayList<NewsItem> newsList) {
        super(context, layoutResourceId, newsList);
        this.context = context;
        this.items = newsList;
    }

    ImageView newsImage;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
        final NewsItem currentItem = items.get(position);

        final ImageView image = (ImageView) itemView.findViewById(R.id.news_image);
        final TextView title = (TextView) itemView.findViewById(R.id.title);
        final TextView date = (TextView) itemView.findViewById(R.id.news_date);
        final TextView text = (TextView) itemView.findViewById(R.id.text);


        // The image URL is the fixed server path plus the item's file name. Picasso fetches it
        // asynchronously and fills the ImageView when it arrives.
        Picasso.with(context).load("http://news-site.example/news-imeg/" + currentItem.getFile()).into(image);
        title.setText(currentItem.getName());
        // The message holds HTML, so Html.fromHtml renders it as styled text instead of showing
        // the tags.
        text.setText(Html.fromHtml(currentItem.getMessage()));
        date.setText(currentItem.getDate());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras; the static field is how the detail screen learns
                // which item was tapped.
                Globals.currentNewsItem = currentItem;
                Intent myIntent = new Intent(context,
                        NewsDetaliActivity.class);
                context.startActivity(myIntent);

            }
        });


        return itemView;
    }

}
