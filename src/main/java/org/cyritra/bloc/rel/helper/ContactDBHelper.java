/*
 * Stores phone contacts in SQLite tables, one table per role and server pair, named by
 * genTableName. Callers create the table with createTable, then insert, check, read or update
 * rows. Each of these is done either by the role and server ids or by a table name the caller
 * already holds. The id-based methods do their work only when at least one id is non-empty;
 * otherwise they return their default result or do nothing.
 */
package org.cyritra.bloc.rel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.rel.bean.Contact;

/**
 * 通讯录表操作
 */
public class ContactDBHelper {

    /**
     * Column names shared by the table definition and every query and update below.
     */
    public static final String K_NAME   = "name";
    public static final String K_PHONE  = "phone";
    public static final String K_UPLOAD = "upload";

    public static void createTable(Context context, String roleId, String servId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Nothing is created when both ids are empty. The upload column is declared but is not
        // written by any method here, so it stays null.
        if (!TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(servId)) {
            db.execSQL("create table if not exists " + genTableName(roleId,servId) + " ( _id integer auto_increment, " + K_NAME
                               + " varchar(20), " + K_PHONE + " varchar(20) not null, " + K_UPLOAD + " integer)");
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure; it is also -1
     * when both ids are empty and nothing is inserted.
     */
    public static long insert(Context context, String roleId, String servId, String name, String phone) {
        long result = -1;
        if (!TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(servId)) {
            String tableName = genTableName(roleId,servId);
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(K_NAME, name);
            contentValues.put(K_PHONE, phone);
            result = db.insert(tableName, null, contentValues);
            db.close();
        }
        return result;
    }

    /**
     * Same insert against an explicit table name; an empty name skips the insert and returns -1.
     */
    public static long insert(Context context, String tableName, String name, String phone) {
        long result = -1;
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(K_NAME, name);
            contentValues.put(K_PHONE, phone);
            result = db.insert(tableName, null, contentValues);
            db.close();
        }
        return result;
    }

    public static boolean query(Context context, String roleId, String servId, String phone) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        if (!TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(servId)) {
            // Only the first cursor row is needed: any row holding this exact phone makes the
            // result true.
            Cursor cursor = db.rawQuery("select * from " + genTableName(roleId,servId) + " where " + K_PHONE + "=?", new String[] { phone });
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * Same phone check on a named table; an empty name gives false.
     */
    public static boolean query(Context context, String tableName, String phone) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        if (!TextUtils.isEmpty(tableName)) {
            Cursor cursor = db.rawQuery("select * from " + tableName + " where " + K_PHONE + "=?", new String[] { phone });
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    public static boolean queryNameEquals(Context context, String tableName, String name, String phone) {
        boolean result = false;
        String dbName = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        if (!TextUtils.isEmpty(tableName)) {
            // Only the first row with this phone is compared. The result is true only when its
            // stored name is non-empty and equals name exactly, so name must be non-null once a
            // stored name is found.
            Cursor cursor = db.rawQuery("select " + K_NAME + " from " + tableName + " where " + K_PHONE + "=?", new String[] { phone });
            if (cursor.moveToNext()) {
                dbName = cursor.getString(cursor.getColumnIndex(K_NAME));
            }
            cursor.close();
            db.close();
            if (!TextUtils.isEmpty(dbName)) {
                result = name.equals(dbName);
            }
        }
        return result;
    }

    /**
     * Returns null when both ids are empty, otherwise a list, possibly empty, of every row as a
     * Contact in cursor order. This and the two update methods are instance methods, so a
     * ContactDBHelper must be created to call them.
     */
    public List<Contact> queryAll(Context context, String roleId, String servId) {
        List<Contact> contacts = null;
        if (!TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(servId)) {
            String tableName =  genTableName(roleId,servId);
            contacts = new ArrayList<Contact>();
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(K_NAME));
                String phone = cursor.getString(cursor.getColumnIndex(K_PHONE));
                contacts.add(new Contact(name, phone));
            }
            cursor.close();
            db.close();
        }
        return contacts;
    }

    /**
     * 更新电话号码
     * @param context
     * @param phone
     * @param name
     */
    public void updatePhone(Context context , String roleId, String servId , String name, String phone) {
        if (!TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(servId)) {
            String tableName = genTableName(roleId,servId);
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            // Every row with this name gets the new phone, so rows that share a name all change.
            db.execSQL("update " + tableName + " set " + K_PHONE + " = ? where " + K_NAME + " = ?", new Object[] { phone, name });
            db.close();
        }
    }

    /**
     * 更新用户
     * @param context
     * @param tableName
     * @param name
     * @param phone
     */
    public void updateName(Context context , String tableName , String name , String phone) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Every row with this phone is renamed; the table name is used without an emptiness check.
        db.execSQL("update " + tableName + " set " + K_NAME + " = ? where " + K_PHONE + " = ?", new Object[] { name, phone });
        db.close();
    }

    /**
     * 根据角色等信息生成对应的表名
     * @param roleId
     * @param servId
     */
    public static String genTableName(String roleId, String servId) {
        // Ids are joined without a separator, so roleId 12 with servId 3 gives roleId12servId3; a
        // null id appears as the text null.
        return "roleId" + roleId + "servId" + servId;
    }

}
