/*
 * Robolectric tests of the news screen: the feed list filled from a local HTTP server, the link
 * opened for a tapped item, the message for a feed that cannot be reached, and the navigation
 * buttons. The news helper stores the feed address, starts the app as a launch does and waits for
 * the background load to set the list adapter.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static com.cyvavo.brian.dailypharm.Launch.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Starts the app with "rssUrl" set, opens the News screen as the app does and waits for the list. */
    static ListFragment news(RSSFeed[] screen, String rssUrl) throws InterruptedException {
        // The address is stored before MainActivity runs, since the fragment reads "rssUrl" when
        // it starts; the one-element array hands the built screen back to the caller.
        prefs().edit().putString("rssUrl", rssUrl).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen[0] = Robolectric.buildActivity(RSSFeed.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListFragment list = (ListFragment) screen[0].getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The feed loads on a background thread and its result is applied on the main looper, so
        // this sleeps and idles up to 250 times 20 ms, about 5 seconds, until the adapter is set.
        for (int i = 0; i < 250 && list.getListAdapter() == null; i++) {
            Thread.sleep(20);
            Launch.idle();
        }
        return list;
    }

    @Test
    public void newsListsTheFeedAndOpensAnItem() throws Exception {
        final byte[] feed = Files.readAllBytes(Paths.get("stubs/news/feed.xml"));
        // Port 0 lets the system choose a free port; the handler answers with the stub file
        // stubs/news/feed.xml and its length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            OutputStream body = exchange.getResponseBody();
            body.write(feed);
            body.close();
        });
        server.start();
        try {
            RSSFeed[] screen = new RSSFeed[1];
            ListView list = news(screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml").getListView();
            // The stub feed has three items; the second item's title is checked, and tapping it
            // opens its link in an ACTION_VIEW intent.
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("Pharmacists may now give more vaccines", list.getAdapter().getItem(1));

            list.performItemClick(null, 1, 1);
            Intent open = shadowOf(screen[0]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("http://127.0.0.1/news/vaccines", open.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableFeedShowsAMessage() throws Exception {
        // Binds a free port and closes it again, so the connection is refused, the load fails, the
        // list stays empty and its empty view shows the failure text.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        ListFragment fragment = news(new RSSFeed[1], "http://127.0.0.1:" + port + "/feed.xml");
        assertEquals(0, fragment.getListAdapter().getCount());
        TextView message = (TextView) fragment.getListView().getEmptyView();
        assertEquals("Could not load the news.", message.getText().toString());
        assertTrue(message.isShown());
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        Robolectric.buildActivity(MainActivity.class).setup();
        RSSFeed screen = Robolectric.buildActivity(RSSFeed.class).setup().get();
        // Each button starts its screen; started returns the class named in that intent.
        assertEquals(FactOfDay.class.getName(), started(screen, R.id.btnFactOfDay));
        assertEquals(QuizActivity.class.getName(), started(screen, R.id.btnQuiz));
        assertEquals(Flashcards.class.getName(), started(screen, R.id.btnFlashcards));
    }
}
