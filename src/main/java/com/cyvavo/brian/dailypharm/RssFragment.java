package com.cyvavo.brian.dailypharm;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * News list shown by RSSFeed. It reads the titles and links of an RSS 2.0 feed in the background
 * and opens a tapped item's link. The feed address is the "rssUrl" preference, else R.string.rssUrl.
 * ListFragment's own layout shows the titles, or the empty text in the list's place.
 */
public class RssFragment extends ListFragment {

    // Entry i of each list belongs to the same feed item
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> links = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new FeedTask().execute(MainActivity.settings.getString("rssUrl", getString(R.string.rssUrl)));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
    }

    private class FeedTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(connection.getInputStream(), null);
                    readItems(parser);
                } finally {
                    connection.disconnect();
                }
                return true;
            } catch (IOException | XmlPullParserException e) {
                titles.clear();
                links.clear();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // The fragment may have been closed while the feed loaded
            if (!isAdded()) {
                return;
            }
            setEmptyText(loaded ? "No news right now." : "Could not load the news.");
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        }
    }

    // adds the title and link of each <item> of the feed
    private void readItems(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean inItem = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                inItem = true;
                titles.add("");
                links.add("");
            } else if (event == XmlPullParser.START_TAG && inItem && "title".equals(parser.getName())) {
                titles.set(titles.size() - 1, parser.nextText().trim());
            } else if (event == XmlPullParser.START_TAG && inItem && "link".equals(parser.getName())) {
                links.set(links.size() - 1, parser.nextText().trim());
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                inItem = false;
            }
        }
    }
}
