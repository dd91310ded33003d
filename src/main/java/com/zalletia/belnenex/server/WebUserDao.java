package com.zalletia.belnenex.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import unnamed.CacheConfig;

public class WebUserDao {
    private static WebUserDao instance;
    private WebServerDbHelper dbHelper;

    private WebUserDao(Context context) {
        super();
        dbHelper = new WebServerDbHelper(context);
    }

    public static synchronized WebUserDao getInstance(Context context) {
        if (instance == null) {
            instance = new WebUserDao(context);
        }
        return instance;
    }

    public long insertUser(String userName, String userPwd, int uid) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("userPasswd", userPwd);
        values.put("UID", uid);
        return dbHelper.getWritableDatabase().insert(WebServerDbHelper.TABLE_USER, null, values);
    }

    public long deleteUser(long id) {
        return dbHelper.getWritableDatabase().delete(WebServerDbHelper.TABLE_USER, "_id=?", new String[]{id + ""});
    }

    public CacheConfig.CacheEntry findUser(String username, String userpwd) {
        Cursor cursor = dbHelper.getReadableDatabase().query(WebServerDbHelper.TABLE_USER, null,
                "userName=? AND userPasswd =?",
                new String[]{username, userpwd}, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            CacheConfig.CacheEntry entry = new CacheConfig.CacheEntry();
            entry.id = cursor.getInt(0);
            entry.userName = cursor.getString(1);
            entry.userPasswd = cursor.getString(2);
            entry.uid = cursor.getInt(3);
            cursor.close();
            return entry;
        }
        cursor.close();
        return null;
    }

    public long updateUser(long id, String userName, String userPwd, int uid) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("userPasswd", userPwd);
        values.put("UID", uid);
        return dbHelper.getWritableDatabase().update(WebServerDbHelper.TABLE_USER, values, "_id=?", new String[]{id + ""});
    }
}
