/*
 * Round-trips favorites, categories and channels through the database helper. It checks that
 * favorites are matched on item id together with type, and that inserts, filters and deletes
 * return the expected counts.
 */
package com.dream.tv.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dream.tv.AppTestCase;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;

import org.junit.Test;

import java.util.Arrays;

public class DatabaseHelperTest extends AppTestCase {

    @Test
    public void favoritesAreKeptApartByType() {
        DatabaseHelper db = new DatabaseHelper(app());
        // Id 7 appears with types 1 and 2, so lookups and deletes must match on both id and type.
        db.insertFavorite(new Favorite(0, 7, "Seven", "", "http://x.test/7", 1));
        db.insertFavorite(new Favorite(0, 7, "Seven movie", "", "http://x.test/m7", 2));
        db.insertFavorite(new Favorite(0, 8, "Eight", "", "http://x.test/8", 1));

        assertEquals(2, db.getFavorites(1).size());
        assertEquals("Seven movie", db.getFavorites(2).get(0).title);
        assertEquals("http://x.test/m7", db.getFavorites(2).get(0).streamUrl);
        assertTrue(db.isFavorite(7, 2));
        assertFalse(db.isFavorite(8, 2));

        // Returns the number of rows deleted; only the type 1 row for id 7 goes, leaving the type
        // 2 one.
        assertEquals(1, db.deleteFavorite(7, 1));
        assertTrue(db.isFavorite(7, 2));
        assertEquals(1, db.getFavorites(1).size());
    }

    @Test
    public void categoriesAndChannelsRoundTrip() {
        DatabaseHelper db = new DatabaseHelper(app());
        assertTrue(db.insertCategory(new Category(5, "Five", "http://x.test/5.png", 2, 1, 3, null)) != -1);
        // A second category with the same id is refused, and the insert returns -1.
        assertEquals(-1, db.insertCategory(new Category(5, "Again", "", 0, 0, 0, null)));
        Category stored = db.getCategories().get(0);
        assertEquals(Arrays.asList("Five", "http://x.test/5.png", 2, 1, 3),
                Arrays.asList(stored.title, stored.image, stored.parent, stored.status, stored.viewOrder));

        Channel favorite = new Channel(51, "A", "", 5, "http://x.test/a", 0, true);
        // viewOrder is set after construction and must survive the save and read back.
        favorite.viewOrder = 2;
        db.saveChannels(Arrays.asList(favorite, new Channel(61, "B", "", 6, "http://x.test/b", 0, false)));
        // getChannels filters on the category id, so only channel 51 (category 5) comes back, and
        // category 7 yields an empty list.
        assertEquals(1, db.getChannels(5).size());
        assertTrue(db.getChannels(5).get(0).favorite);
        assertEquals(2, db.getChannels(5).get(0).viewOrder);
        assertEquals(2, db.getAllChannels().size());
        assertTrue(db.getChannels(7).isEmpty());

        // Both deletes return how many rows they removed.
        assertEquals(2, db.deleteAllChannels());
        assertEquals(1, db.deleteAllCategories());
    }
}
