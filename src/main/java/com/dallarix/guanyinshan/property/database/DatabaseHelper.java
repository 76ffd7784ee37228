package com.dallarix.guanyinshan.property.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, getDatabaseFileName(), null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取数据库文件名称
     */
    private static String getDatabaseFileName() {
        return "_u.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ContactDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void closeDatabase() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                Log.e(TAG, "DBOpenHelper closeDatabase error!", e);
            }
            instance = null;
        }
    }

}
