/*
 * Stores channels in one SQLite table through SQLiteOpenHelper, which creates the table on first
 * open. saveChannel appends a whole list in one transaction and deleteAllChannel empties the
 * table. The three read methods share one query helper that maps rows back to Channel objects in
 * row-id order. Since saving only appends, replacing the stored list means calling
 * deleteAllChannel first. The public methods are synchronized on the instance, so through the
 * single shared ChannelManage instance they run one at a time.
 */
package com.daldavan.pekinghandline.utils.widget.gridview.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldavan.pekinghandline.utils.widget.gridview.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel table on the device. Rows keep the order they were saved in (the row id), so a list
 * saved after the user reordered it reads back in that order.
 */
public class ChannelDao extends SQLiteOpenHelper {
    private static final String TABLE = "channel";

    public ChannelDao(Context context) {
        // File name and schema version 1; a different version number would make the helper call
        // onUpgrade.
        super(context, "channel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id grows with each insert, and the read order relies on that.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " channel_id TEXT, type TEXT, has_banner TEXT, selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<Channel> getAllChannel() {
        return query(null, null);
    }

    /** Channels with the given selected flag ("1" the user's own, "0" the others). */
    public synchronized List<Channel> getUserChannel(String selected) {
        return query("selected = ?", new String[]{selected});
    }

    /** Channels with the given selected flag in one category. */
    public synchronized List<Channel> getUserChannel(String selected, String type) {
        return query("selected = ? AND type = ?", new String[]{selected, type});
    }

    public synchronized void saveChannel(List<Channel> channels) {
        SQLiteDatabase db = getWritableDatabase();
        // If any insert throws, endTransaction runs without setTransactionSuccessful and the whole
        // list is rolled back.
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("name", channel.getName());
                values.put("channel_id", channel.getChannel_id());
                values.put("type", channel.getType());
                values.put("has_banner", channel.getHasBanner());
                values.put("selected", channel.getSelected());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteAllChannel() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private List<Channel> query(String where, String[] args) {
        List<Channel> list = new ArrayList<>();
        // Null columns select all of them; ordering by _id returns rows in the order they were
        // inserted.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Channel channel = new Channel();
                channel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                channel.setChannel_id(cursor.getString(cursor.getColumnIndexOrThrow("channel_id")));
                channel.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                channel.setHasBanner(cursor.getString(cursor.getColumnIndexOrThrow("has_banner")));
                // The selected flag is read as a number, although callers filter on it with the
                // strings "1" and "0".
                channel.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow("selected")));
                list.add(channel);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
