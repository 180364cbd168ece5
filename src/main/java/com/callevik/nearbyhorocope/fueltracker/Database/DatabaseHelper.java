/*
 * Keeps the fuel log in one SQLite table whose date, fuel and distance columns hold text, keyed by
 * an autoincrement id. insertdata adds a row, viewData returns a cursor over every row with the id
 * column first, and deleteTitle removes rows by their three values.
 */
package com.callevik.nearbyhorocope.fueltracker.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The refills table: an id column, then date, fuel and distance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "FuelLog.db";
    public static final String TABLE_NAME = "fuel_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "DATE";
    public static final String COL_3 = "FUEL";
    public static final String COL_4 = "DISTANCE";

    public DatabaseHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops the table and every saved
        // refill before recreating it empty.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_2 + " TEXT, " + COL_3 + " TEXT, " + COL_4 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertdata(String date, String fuel, String distance) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, date);
        contentValues.put(COL_3, fuel);
        contentValues.put(COL_4, distance);
        // insert returns the new row id, or -1 on failure, so false means the row was not stored.
        return getWritableDatabase().insert(TABLE_NAME, null, contentValues) != -1;
    }

    public Cursor viewData() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    public int deleteTitle(String date, String fuel, String distance) {
        // Removes every row whose three values all match, so two identical refills both go; the
        // result is the number of rows removed, 0 when none match.
        return getWritableDatabase().delete(TABLE_NAME, COL_2 + " = ? AND " + COL_3 + " = ? AND " + COL_4 + " = ?",
                new String[]{date, fuel, distance});
    }
}
