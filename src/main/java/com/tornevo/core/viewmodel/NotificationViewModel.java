/*
 * Stores tapped notifications in a SQLite table through a SQLiteOpenHelper that the view model
 * owns and closes when it is cleared. addNotifications maps each entity field onto a column of the
 * same name and inserts the row with replace-on-conflict.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.db.entity.NotificationEntity;

/**
 * The notifications the user has tapped, kept in the local database "notifications.db". An entity
 * with an id that is already stored replaces the stored one.
 */
public class NotificationViewModel extends AndroidViewModel {

    /**
     * SQLiteOpenHelper opens the database on the first getWritableDatabase call, not in this
     * constructor.
     */
    private final NotificationDatabase database;

    public NotificationViewModel(Application application) {
        super(application);
        database = new NotificationDatabase(application);
    }

    public void addNotifications(NotificationEntity entity) {
        ContentValues values = new ContentValues();
        // An id of 0 or less is left out, so AUTOINCREMENT assigns a new one instead of the row
        // replacing another.
        if (entity.getId() > 0) values.put("id", entity.getId());
        values.put("title", entity.getTitle());
        values.put("message", entity.getMessage());
        values.put("itemtype", entity.getItemtype());
        values.put("itemid", entity.getItemid());
        values.put("url", entity.getUrl());
        values.put("image_url", entity.getImageUrl());
        values.put("time", entity.getTime());
        values.put("notification_title", entity.getNotification_title());
        database.getWritableDatabase().insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    protected void onCleared() {
        database.close();
    }

    static class NotificationDatabase extends SQLiteOpenHelper {

        NotificationDatabase(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising the version would keep the
            // existing table unchanged.
            super(context, "notifications.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names match the keys put in addNotifications; every column but id is TEXT, so
            // values are stored with text affinity.
            db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, itemtype TEXT,"
                    + " itemid TEXT, url TEXT, image_url TEXT, time TEXT, notification_title TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
