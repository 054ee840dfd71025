/*
 * Creates the SQLite file mgarden.db at schema version 1, with all tables made in one onCreate.
 * The rec_ tables hold per-play learning records and ch_coin holds coin records. update_class and
 * update_ch hold progress with an is_need_sync flag and a modification_time, which the sync jobs
 * use to pick rows and clear their flag.
 */
package com.elrotro.mgarden.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables that LogContentProvider serves; times are epoch milliseconds.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so table changes reach installed
        // copies only with a higher version number.
        super(context, "mgarden.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has an autoincrement _id, which the sync jobs use to delete or update a sent
        // row.
        db.execSQL("CREATE TABLE rec_class (_id INTEGER PRIMARY KEY AUTOINCREMENT, play_id TEXT, time INTEGER,"
                + " uid TEXT, u_cls_id TEXT, u_be_start_time INTEGER, u_be_end_time INTEGER, u_cls_study_time INTEGER)");
        db.execSQL("CREATE TABLE rec_ch (_id INTEGER PRIMARY KEY AUTOINCREMENT, play_id TEXT, time INTEGER,"
                + " uid TEXT, u_cls_id TEXT, u_ch_id TEXT, u_be_start_time INTEGER, u_be_end_time INTEGER,"
                + " u_be_ch_is_exist INTEGER, u_ch_score INTEGER, u_ch_wrong_times INTEGER, u_ch_coin INTEGER)");
        db.execSQL("CREATE TABLE rec_wrong (_id INTEGER PRIMARY KEY AUTOINCREMENT, play_id TEXT, time INTEGER, uid TEXT)");
        db.execSQL("CREATE TABLE ch_coin (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, u_cls_id TEXT,"
                + " u_ch_id TEXT, u_time INTEGER, u_ch_coin INTEGER)");
        db.execSQL("CREATE TABLE analyze_data (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // is_need_sync defaults to 0, so a row counts as unsynced only when a writer sets it to 1.
        db.execSQL("CREATE TABLE update_class (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, u_cls_id TEXT,"
                + " is_need_sync INTEGER DEFAULT 0, modification_time INTEGER, u_cls_is_comp INTEGER,"
                + " u_cls_score_avg INTEGER, u_cls_total_times INTEGER, u_cls_total_time INTEGER,"
                + " u_cls_coin_can_get INTEGER, u_cls_unlock_exp INTEGER, u_cls_max_exp INTEGER,"
                + " u_cls_current_total_exp INTEGER)");
        db.execSQL("CREATE TABLE update_ch (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, u_cls_id TEXT,"
                + " u_ch_id TEXT, is_need_sync INTEGER DEFAULT 0, modification_time INTEGER, u_ch_is_comp INTEGER,"
                + " u_ch_score_highest INTEGER, u_ch_coin_can_get INTEGER, u_ch_total_times INTEGER,"
                + " u_ch_total_time INTEGER)");
        db.execSQL("CREATE TABLE baby_info (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
