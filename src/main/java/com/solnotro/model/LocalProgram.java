/*
 * Stores user programs in the programs table of the same SQLite file that holds the library table,
 * using the same columns: id, private flag as 0 or 1, name and script. Each method opens the
 * database, creates the table if it is missing and closes it. An index of -1 marks a program not
 * yet stored; the first save inserts it and keeps the row id, later saves update that row, and
 * delete removes it. Unlike LocalClass, save neither checks for duplicate names nor reports
 * whether it wrote anything.
 */
package com.solnotro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * the program which stored in the phone, fetch from the database
 */
public class LocalProgram extends BaseProgram {
    private long index = -1;
    private boolean isPrivate = false;

    /**
     * Used when loading rows, where index is the stored _id.
     */
    public LocalProgram(int index, String name, String script, boolean isPrivate) {
        this.index = index;
        this.name = name;
        this.script = script;
        this.isPrivate = isPrivate;
    }

    public LocalProgram(String name, String script, boolean isPrivate) {
        this.name = name;
        this.script = script;
        this.isPrivate = isPrivate;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public long getIndex() {
        return index;
    }

    /**
     * save this program into the database
     * @param context the context
     */
    public void save(Context context) {
      SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists programs" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        ContentValues contentValues = new ContentValues();
        if (isPrivate)
            contentValues.put("is_private", 1);
        else
            contentValues.put("is_private", 0);
        contentValues.put("name", name);
        contentValues.put("script", script);
        // A program built with the three-argument constructor is inserted on its first save and
        // updated in place afterwards, because index then holds the row id returned by insert.
        if (index == -1)
            index = db.insert("programs", null, contentValues);
        else
            db.update("programs", contentValues, "_id = ?", new String[]{index + ""});
        db.close();

    }

    /**
     * fetch all local program in the database
     * @param context the context
     * @return the list of LocalProgram
     */
    public static ArrayList<LocalProgram> getLocalProgramGroup(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists programs" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        // The query has no ORDER BY, so the list follows whatever order SQLite returns. Each row
        // becomes a LocalProgram, and is_private 1 reads as true.
        Cursor c = db.rawQuery("select * from programs ", null);
        ArrayList<LocalProgram> list = new ArrayList<>();
        int index;
        String name, script;
        while (c.moveToNext()) {
            index = c.getInt(c.getColumnIndex("_id"));
            name = c.getString(c.getColumnIndex("name"));
            script = c.getString(c.getColumnIndex("script"));
            list.add(new LocalProgram(index, name, script,
                    c.getInt(c.getColumnIndex("is_private")) == 1));
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * delete this program in the database
     * @param context the context
     */
    public void delete(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists programs" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        // index is not reset here, so saving this object again afterwards updates a row that no
        // longer exists.
        db.delete("programs", "_id = ?", new String[]{index + ""});
        db.close();
    }
}
