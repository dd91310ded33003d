package com.zalletia.belnenex.server;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalletia.belnenex.server.utils.Md5Util;

public class WebServerDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_SETTINGS = "webserverSettings";
    public static final String TABLE_USER = "webserverUser";

    public WebServerDbHelper(Context context) {
        super(context, "eeshare_webserver.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE_USER + "("
                + "_id INTEGER primary key autoincrement,"
                + "userName varchar(50) not null,"
                + "userPasswd varchar(50) not null,"
                + "UID INTEGER default 0)");
        database.execSQL("CREATE TABLE " + TABLE_SETTINGS + "("
                + "_id integer primary key autoincrement,"
                + "userID INTEGER not null,"
                + "pathGone TEXT not null)");
        database.execSQL("INSERT INTO webserverUser "
                + "(userName, userPasswd,UID) VALUES ('admin', '" + Md5Util.md5OfString("admin") + "', 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
