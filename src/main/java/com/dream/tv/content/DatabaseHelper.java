/*
 * Stores categories, channels and favorites in a local SQLite database through SQLiteOpenHelper,
 * creating three tables on first open and mapping rows to and from the model classes by column
 * position. Each public method opens the database itself, so the calls need no setup order. Reads
 * return an empty list rather than null when a query matches nothing or fails. Inserts return -1
 * on failure. A channel list is written in a single transaction per call.
 */
package com.dream.tv.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "sys_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // CHANNEL has no primary key, so inserting the same channel ID twice stores two rows. Its
        // column order is the order getChannels and getAllChannels read by index 0 to 7.
        String sql = "CREATE TABLE CHANNEL(ID INTEGER, TITLE TEXT, IMAGE TEXT, CATEGORY_ID INTEGER, STREAM_URL TEXT, STATUS INTEGER, VIEW_ORDER INTEGER, FAVORITE INTEGER )";
        sqLiteDatabase.execSQL(sql);
        // ID is the primary key here, so inserting a category whose ID already exists fails and
        // insertCategory returns -1.
        sql = "CREATE TABLE CATEGORY(ID INTEGER PRIMARY KEY, " +
                "TITLE TEXT, IMAGE TEXT, PARENT INTEGER, STATUS INTEGER, VIEW_ORDER INTEGER )";
        sqLiteDatabase.execSQL(sql);
        // ID autoincrements and insertFavorite leaves it out, so SQLite assigns it and the insert
        // returns that new row id.
        sql = "CREATE TABLE FAVORITE(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + "ITEM_ID INTEGER, TITLE TEXT, " +
                "IMAGE TEXT, ITEM_TYPE INTEGER, STREAM_URL TEXT )";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public long insertCategory(Category category) {
        // Stays -1 if opening or inserting throws; db.insert also returns -1 itself on a
        // constraint failure such as a duplicate ID.
        long lastId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ID", category.id);
            cv.put("TITLE", category.title);
            cv.put("IMAGE", category.image);
            cv.put("PARENT", category.parent);
            cv.put("STATUS", category.status);
            cv.put("VIEW_ORDER", category.viewOrder);
            lastId = db.insert("CATEGORY", null, cv);
            db.close();
        } catch (Exception ex) {
            Log.e("Insert Category Error", "" + ex.getMessage());
        }
        return lastId;
    }

    public long insertFavorite(Favorite favorite) {
        // Opened outside the try, so a failure to open propagates to the caller instead of being
        // logged and turned into -1.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("ITEM_ID", favorite.itemId);
            cv.put("TITLE", favorite.title);
            cv.put("IMAGE", favorite.image);
            cv.put("ITEM_TYPE", favorite.itemType);
            cv.put("STREAM_URL", favorite.streamUrl);
            // The finally block still closes the database after this value is computed and before
            // it reaches the caller.
            return db.insert("FAVORITE", null, cv);
        } catch (Exception ex) {
            Log.e("Insert Favorite Error", "" + ex.getMessage());
        } finally {
            db.close();
        }
        return -1;
    }

    public List<Category> getCategories() {
        List<Category> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Null columns select every column in CREATE TABLE order, which is what the fixed
            // indexes 0 to 5 below rely on.
            Cursor c = db.query("CATEGORY", null, null, null, null, null, null);
            Log.e("CATSiz", "" + c.getCount());
            // The early return closes the cursor, and the finally closes the database.
            if (c.getCount() == 0) {
                c.close();
                return lst;
            }
            // The count check above guarantees at least one row, so the do-while can read the
            // first row before testing moveToNext.
            c.moveToFirst();
            do {
                Category category = new Category();

                category.id = c.getInt(0);
                category.title = c.getString(1);
                category.image = c.getString(2);
                category.parent = c.getInt(3);
                category.status = c.getInt(4);
                category.viewOrder = c.getInt(5);

                lst.add(category);
            }
            while (c.moveToNext());
            c.close();
        } catch (Exception ex) {
            Log.e("Get Categories Error", "" + ex.getMessage());

        } finally {
            db.close();
        }
        return lst;
    }

    /**
     * Returns the channels whose CATEGORY_ID equals categoryId, in storage order. The result is
     * empty when nothing matches.
     */
    public List<Channel> getChannels(int categoryId) {
        List<Channel> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // categoryId is bound as text, for example 5 becomes "5". SQLite's integer affinity on
            // CATEGORY_ID makes it compare as the number 5.
            Cursor c = db.query("CHANNEL", null, "CATEGORY_ID=?",
                    new String[]{"" + categoryId}, null, null, null);

            if (c.getCount() == 0) {
                c.close();
                return lst;
            }
            c.moveToFirst();
            do {
                Channel ch = new Channel();

                ch.id = c.getInt(0);
                ch.title = c.getString(1);
                ch.image = c.getString(2);
                ch.categoryId = c.getInt(3);
                ch.streamUrl = c.getString(4);
                ch.status = c.getInt(5);
                ch.viewOrder = c.getInt(6);
                // insertChannelChunk stores 1 or 0, and any value other than 1 reads back as
                // false.
                ch.favorite = c.getInt(7) == 1;

                lst.add(ch);
            }
            while (c.moveToNext());
            c.close();
        } catch (Exception ex) {
            Log.e("Get Channels Error", "" + ex.getMessage());
        } finally {
            db.close();
        }
        return lst;
    }

    private void insertChannelChunk(List<Channel> lst) {
        Log.e("INSERT CHUNK", "Size: " + lst.size());
        SQLiteDatabase db = this.getWritableDatabase();
        // Wrapping the whole list in one transaction commits all rows together instead of
        // committing each insert separately.
        db.beginTransaction();
        for (int i = 0; i < lst.size(); i++) {
            Channel channel = lst.get(i);
            ContentValues cv = new ContentValues();
            cv.put("ID", channel.id);
            cv.put("TITLE", channel.title);
            cv.put("IMAGE", channel.image);
            cv.put("CATEGORY_ID", channel.categoryId);
            cv.put("STREAM_URL", channel.streamUrl);
            cv.put("STATUS", channel.status);
            cv.put("VIEW_ORDER", channel.viewOrder);
            cv.put("FAVORITE", channel.favorite ? 1 : 0);
            // The returned row id is ignored, so a row that fails to insert is skipped while the
            // others still commit.
            db.insert("CHANNEL", null, cv);
        }
        // Without this mark, endTransaction rolls back every row inserted in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        Log.e("INSERT CHUNK", "End");
    }

    /**
     * Appends without clearing. Calling deleteAllChannels first replaces the stored list instead
     * of adding duplicate rows for the same IDs.
     */
    public void saveChannels(List<Channel> lst) {
        insertChannelChunk(lst);
    }

    public int deleteAllCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row and returns how many were deleted.
        return db.delete("CATEGORY", null, null);
    }

    public List<Favorite> getFavorites(int itemType) {
        List<Favorite> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Only favorites of the given type are returned. For example, itemType 1 is bound as
            // "1" and matched against ITEM_TYPE.
            Cursor c = db.query("FAVORITE", null, "ITEM_TYPE=?", new String[]{itemType + ""}, null, null, null);
            if (c.getCount() == 0) {
                c.close();
                return lst;
            }
            c.moveToFirst();
            do {
                Favorite item = new Favorite();
                // i walks columns 0 to 5 in FAVORITE's CREATE TABLE order; the last read skips the
                // increment because streamUrl is the final column.
                int i = 0;
                item.id = c.getInt(i++);
                item.itemId = c.getInt(i++);
                item.title = c.getString(i++);
                item.image = c.getString(i++);
                item.itemType = c.getInt(i++);
                item.streamUrl = c.getString(i);

                lst.add(item);
            }
            while (c.moveToNext());
            c.close();
        } catch (Exception ex) {
            Log.e("Get Favorites Error", "" + ex.getMessage());
        } finally {
            db.close();
        }
        return lst;
    }

    public boolean isFavorite(int itemId, int itemType) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("FAVORITE", null, "ITEM_ID=? AND ITEM_TYPE=?", new String[]{itemId + "", itemType + ""}, null, null, null);
        // Any matching row counts, so duplicates for the same item and type still give true.
        boolean found = c.getCount() != 0;
        c.close();
        return found;

    }

    /**
     * Removes every favorite row matching itemId and itemType, and returns how many were removed.
     */
    public int deleteFavorite(int itemId, int itemType) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("FAVORITE", "ITEM_ID=? AND ITEM_TYPE=?", new String[]{itemId + "", itemType + ""});
    }

    /**
     * Uses the same column mapping as getChannels but with no filter, so every stored channel row
     * comes back.
     */
    public List<Channel> getAllChannels() {
        List<Channel> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor c = db.query("CHANNEL", null, null, null, null, null, null);
            if (c.getCount() == 0) {
                c.close();
                return lst;
            }
            c.moveToFirst();
            do {
                Channel ch = new Channel();

                ch.id = c.getInt(0);
                ch.title = c.getString(1);
                ch.image = c.getString(2);
                ch.categoryId = c.getInt(3);
                ch.streamUrl = c.getString(4);
                ch.status = c.getInt(5);
                ch.viewOrder = c.getInt(6);
                ch.favorite = c.getInt(7) == 1;

                lst.add(ch);
            }
            while (c.moveToNext());
            c.close();
        } catch (Exception ex) {
            Log.e("Get Channels Error", "" + ex.getMessage());

        } finally {
            db.close();
        }
        return lst;
    }

    public int deleteAllChannels() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of channel rows removed, which is 0 on an empty table.
        return db.delete("CHANNEL", null, null);
    }
}
