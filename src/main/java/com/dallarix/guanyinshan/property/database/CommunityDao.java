package com.dallarix.guanyinshan.property.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CommunityDao {
    public static final String TABLE_NAME = "communtiys";

    private static final String COLUMN_COMMUNITY_TIME = "community_time";

    private static final String COLUMN_COMMUNITY_ID = "community_id";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + COLUMN_COMMUNITY_TIME + " TEXT" +
            ", " + COLUMN_COMMUNITY_ID + " TEXT PRIMARY KEY" + ");";

    private static final String TAG = ContactDao.class.getSimpleName();

    private DatabaseHelper dbHelper;

    public CommunityDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        createTable(dbHelper.getWritableDatabase());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    public void insertCommunity(String communityId, String communityTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMMUNITY_ID, communityId);
        values.put(COLUMN_COMMUNITY_TIME, communityTime);
        db.insert(TABLE_NAME, null, values);
    }

    public String getCommunityTime(String communityId) {
        String communityTime = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (communityId != null) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_COMMUNITY_ID + "= ?", new String[]
                    {communityId});
            if (cursor.moveToFirst()) {
                communityTime = cursor.getString(cursor.getColumnIndex(COLUMN_COMMUNITY_TIME));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return communityTime;
    }

    public void updateCommunityTime(String communityId, String communityTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_COMMUNITY_TIME, communityTime);
            db.update(TABLE_NAME, values, COLUMN_COMMUNITY_ID + " = ? ", new String[]{communityId});
        }
    }


}
