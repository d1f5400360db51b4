/*
 * Local SQLite store that holds push events until the server accepts them. Callers save events as
 * pending rows, read the pending ones back in time order for upload, then set a new status on
 * those that went through. The key of push id, event type and event time keeps each event in one
 * row, and the save mode decides whether saving again resets its status.
 */
package com.tencent.qcloud.tim.push.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Push events kept until the server has them: status 0 is pending, 1 is sent. An event is one row,
 * whatever the number of times it is saved.
 */
public class TIMPushReportDataBase extends SQLiteOpenHelper {
    private static final String TABLE = "push_events";

    public TIMPushReportDataBase(Context context) {
        super(context, "timpush_report.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so a change to this schema
        // does not reach installed copies by itself.
        db.execSQL("CREATE TABLE " + TABLE + " (push_id TEXT NOT NULL, event_type INTEGER NOT NULL,"
            + " event_time INTEGER NOT NULL, status INTEGER NOT NULL DEFAULT 0,"
            + " PRIMARY KEY (push_id, event_type, event_time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A plain insert that never disturbs an existing row, so an event already marked sent stays
     * sent; nobody is called back.
     */
    public void insertEvents(List<OfflinePushEventItem> events) {
        saveEvents(events, false, null);
    }

    /**
     * With replace, a row of the same event is overwritten as pending; without it, the row is kept.
     */
    public void saveEvents(List<OfflinePushEventItem> events, boolean replace, TIMPushCallback callback) {
        // Example: event ("7", click, 1000) is stored with status 1. CONFLICT_IGNORE leaves it at
        // 1, while CONFLICT_REPLACE rewrites it at 0, so the next query returns it again.
        int conflict = replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction covers the whole list: if any insert throws, none are kept and the
            // callback gets the error text with INVALID_CODE.
            db.beginTransaction();
            try {
                for (OfflinePushEventItem event : events) {
                    ContentValues values = new ContentValues();
                    values.put("push_id", event.getPushId());
                    values.put("event_type", event.getEventType());
                    values.put("event_time", event.getEventTime());
                    values.put("status", 0);
                    db.insertWithOnConflict(TABLE, null, values, conflict);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            TIMPushCallback.callbackOnSuccess(callback, null);
        } catch (Exception e) {
            TIMPushCallback.callbackOnError(callback, TIMPushServiceImpl.INVALID_CODE, e.toString(), null);
        }
    }

    /**
     * Hands the pending events to the callback as a List.
     */
    public void queryOfflineEvents(TIMPushCallback callback) {
        List<OfflinePushEventItem> events = new ArrayList<>();
        // Reads only status 0 rows, oldest event_time first; try-with-resources closes the cursor
        // even when reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"push_id", "event_type", "event_time"},
                 "status = ?", new String[] {"0"}, null, null, "event_time")) {
            while (cursor.moveToNext()) {
                events.add(new OfflinePushEventItem(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        } catch (Exception e) {
            // The partial list is dropped, so a callback gets either the error or the full list,
            // never both.
            TIMPushCallback.callbackOnError(callback, TIMPushServiceImpl.INVALID_CODE, e.toString(), null);
            return;
        }
        TIMPushCallback.callbackOnSuccess(callback, events);
    }

    /**
     * Each event is matched by its full key, so its values must equal those stored; an event with
     * no row changes nothing.
     */
    public void updateEventsStatus(List<OfflinePushEventItem> events, int status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        for (OfflinePushEventItem event : events) {
            db.update(TABLE, values, "push_id = ? AND event_type = ? AND event_time = ?", new String[] {
                event.getPushId(), String.valueOf(event.getEventType()), String.valueOf(event.getEventTime())});
        }
    }
}
