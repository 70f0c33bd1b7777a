/*
 * Opens the single rel_contact.db database used by ContactDBHelper, through a lazily created
 * singleton.
 */
package org.cyritra.bloc.rel.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "rel_contact.db";
    /** 数据库版本号. */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * No schema is built here: ContactDBHelper.createTable adds tables on demand, and at version 1
     * onUpgrade has nothing to migrate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static DatabaseHelper getInstance(Context context){
        if(instance == null){
            // The application context is kept, so an activity passed by the first caller is not
            // retained.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}
