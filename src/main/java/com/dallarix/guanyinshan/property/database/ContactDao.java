package com.dallarix.guanyinshan.property.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.util.HanziToPinyin;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDao {
    public static final String TABLE_NAME = "users";

    public static final String COLUMN_USERNAME = "username";

    public static final String COLUMN_NICK = "nick";

    public static final String COLUMN_AVATAR = "avatar";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
            + TABLE_NAME + " (" + COLUMN_NICK + " TEXT" +
            ", " + COLUMN_AVATAR + " TEXT" +
            ", " + COLUMN_USERNAME + " TEXT PRIMARY KEY" + ");";

    private static final String TAG = ContactDao.class.getSimpleName();

    private DatabaseHelper dbHelper;

    /******************************* public methods *******************************/
    public ContactDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * 保存好友list
     */
    public void saveContacts(List<EaseMobUser> contactList){
        Log.d(TAG, "EaseMobUserDao saveContactList");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for (EaseMobUser user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_USERNAME, user.getUsername());
                if (!TextUtils.isEmpty(user.getNick())){
                    values.put(COLUMN_NICK, user.getNick());
                }
                if (!TextUtils.isEmpty(user.getAvatar())){
                    values.put(COLUMN_AVATAR, user.getAvatar());
                }

                db.insert(TABLE_NAME, null, values);
            }
        }
    }

    public void replaceContacts(List<EaseMobUser> contactList){
        Log.d(TAG, "EaseMobUserDao replaceContactList");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            for (EaseMobUser user : contactList) {
                Log.d(TAG, "EaseMobUserDao replaceContactList:" + user);
                ContentValues values = new ContentValues();
                values.put(COLUMN_USERNAME, user.getUsername());
                if (!TextUtils.isEmpty(user.getNick())){
                    values.put(COLUMN_NICK, user.getNick());
                }
                if (!TextUtils.isEmpty(user.getAvatar())){
                    values.put(COLUMN_AVATAR, user.getAvatar());
                }

                db.replace(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * 获取好友list
     */
    public Map<String, EaseMobUser> getContacts(){
        Log.d(TAG, "EaseMobUserDao getContactList");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, EaseMobUser> users = new HashMap<String, EaseMobUser>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while(cursor.moveToNext()){
                String username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
                String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NICK));
                String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR));
                EaseMobUser user = new EaseMobUser();
                user.setUsername(username);
                user.setNick(nick);
                user.setAvatar(avatar);

                String headerName = null;
                if (!TextUtils.isEmpty(user.getNick())) {
                    headerName = user.getNick();
                } else {
                    headerName = user.getUsername();
                }
                if (username.equals("item_new_friends") || username.equals("item_groups")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }

                users.put(username, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * 删除一个联系人
     */
    public void deleteContact(String username){
        Log.d(TAG, "EaseMobUserDao deleteContact :" + username);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete(TABLE_NAME, COLUMN_USERNAME + " = ?", new String[]{username});
        }
    }

    ///保存一个联系人
    public void saveContact(EaseMobUser user){
        Log.d(TAG, "EaseMobUserDao saveContact : " + user);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, user.getUsername());
        if(user.getNick() != null)
        values.put(COLUMN_NICK, user.getNick());
        if(user.getAvatar() != null)
        values.put(COLUMN_AVATAR, user.getAvatar());

        if(db.isOpen()){
            db.replace(TABLE_NAME, null, values);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }
}
