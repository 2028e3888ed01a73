/*
 * Ships city.db in assets and copies it into the app's database directory, then reads the city
 * table from that copy. getAllCities opens the copied path, so copyDBFile must have run before it
 * is called.
 */
package com.garvorix.fishing.control.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * City database: shipped in assets and copied to the app's database directory on first use.
 */
public class DBManager {

    private static final String DB_NAME = "city.db";

    private final Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Copies the database file from assets when it does not exist.
     */
    public void copyDBFile() {
        File file = context.getDatabasePath(DB_NAME);
        // An existing copy is kept as it is, even if the asset shipped with the app has changed.
        if (file.exists()) {
            return;
        }
        // Creates the database directory in case it does not exist yet, since FileOutputStream
        // cannot create it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes a partly written copy, or the exists check would skip the copy on the next
            // call.
            file.delete();
            e.printStackTrace();
        }
    }

    /**
     * All cities, sorted by pinyin.
     */
    public List<City> getAllCities() {
        List<City> cities = new ArrayList<City>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Sorting by pinyin gives the grouped order that ContactAdapter's letter headers rely on.
        Cursor cursor = db.rawQuery("SELECT name, pinyin FROM city ORDER BY pinyin", null);
        while (cursor.moveToNext()) {
            cities.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return cities;
    }
}
