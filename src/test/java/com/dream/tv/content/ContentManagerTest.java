/*
 * Exercises the content manager against the local backend and a real database: packages come from
 * the database unless a refresh is asked for, channels are fetched once and then filtered locally,
 * and failures reach onError. Each helper collects titles, ids or the exception into a list and
 * waits until something arrives.
 */
package com.dream.tv.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dream.tv.AppTestCase;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentManagerTest extends AppTestCase {

    private static List<Object> packages(boolean refresh) {
        List<Object> answer = new ArrayList<>();
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onLoaded(List<Category> categories) {
                for (Category c : categories) answer.add(c.title);
            }

            @Override
            public void onError(Exception e) {
                answer.add(e);
            }
        }, refresh);
        waitFor(() -> !answer.isEmpty());
        return answer;
    }

    private static List<Object> channels(int category) {
        List<Object> answer = new ArrayList<>();
        ContentManager.getInstance().getChannelsByCategory(category, new ContentManager.ChannelCallback() {
            @Override
            public void onLoaded(List<Channel> channels) {
                for (Channel c : channels) answer.add(c.id);
                // The marker shows that onLoaded ran, even when the list is empty.
                answer.add("done");
            }

            @Override
            public void onError(Exception e) {
                answer.add(e);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer;
    }

    @Test
    public void packagesComeFromTheDatabaseInViewOrderUnlessRefreshed() {
        DatabaseHelper db = new DatabaseHelper(app());
        db.insertCategory(new Category(8, "Later", "", 0, 0, 5, null));
        // View order 4 sorts before 5, so "Sooner" is expected first although it was inserted
        // second.
        db.insertCategory(new Category(9, "Sooner", "", 0, 0, 4, null));
        assertEquals(Arrays.asList("Sooner", "Later"), packages(false));

        // A refresh replaces the two stored rows with the server's three, as the count check below
        // confirms.
        assertEquals(Arrays.asList("Sports", "News", "Family"), packages(true));
        assertEquals(3, db.getCategories().size());
    }

    @Test
    public void channelsAreLoadedOnceThenFilteredFromTheDatabase() {
        // Category -1 asks for every channel, which also stores all six in the database; category
        // 2 is then answered from those rows.
        assertEquals(Arrays.asList(101, 102, 201, 202, 301, 302, "done"), channels(-1));
        assertEquals(6, new DatabaseHelper(app()).getAllChannels().size());
        assertEquals(Arrays.asList(201, 202, "done"), channels(2));
    }

    @Test
    public void aFailedChannelLoadIsReported() throws Exception {
        // Binding port 0 and closing the socket yields a port that nothing listens on, so requests
        // through the proxy fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        assertTrue(channels(1).get(0) instanceof Exception);
        assertTrue(packages(false).get(0) instanceof Exception);
    }
}
