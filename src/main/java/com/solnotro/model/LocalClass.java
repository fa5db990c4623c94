/*
 * Stores user-written classes in the library table of the app's SQLite file. Each row holds an id,
 * a private flag stored as 0 or 1, a name and a script. Every method opens the database, creates
 * the table if it is missing and closes it again, so calls need no setup order. An index of -1
 * marks an object not yet stored; the first save inserts it and keeps the new row id, later saves
 * update that row by _id, and delete removes it.
 */
package com.solnotro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LocalClass extends BaseProgram{
    private long index = -1;
    private boolean isPrivate = false;

    /**
     * Used when loading rows, where index is the stored _id widened to long.
     */
    public LocalClass(int index, String name, String script, boolean isPrivate) {
        this.index = index;
        this.name = name;
        this.script = script;
        this.isPrivate = isPrivate;
    }

    public LocalClass(String name, String script, boolean isPrivate) {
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
     * save this class into the database
     * @param context the context
     * @return true if the class has been saved successfully
     */
    public boolean save(Context context) {
        boolean sendSuccessfully = false;
        SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists library" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        // A new object whose name is already in the table is refused: the database is closed and
        // save returns false. Objects that already have an id skip this check, so renaming one to
        // an existing name still updates.
        if (index == -1 && findClass(db, name) != -1)
             db.close();
        else {
            ContentValues contentValues = new ContentValues();
            if (isPrivate)
                contentValues.put("is_private", 1);
            else
                contentValues.put("is_private", 0);
            contentValues.put("name", name);
            contentValues.put("script", script);
            // After delete, index keeps the old id, so a later save runs an update that matches no
            // row and still returns true.
            if (index == -1)
                index = db.insert("library", null, contentValues);
            else
                db.update("library", contentValues, "_id = ?", new String[]{index + ""});
            sendSuccessfully = true;
            db.close();
        }
        return sendSuccessfully;
    }


    /**
     * Returns the _id of the first row with exactly this name, or -1 when none matches.
     */
    private static long findClass(SQLiteDatabase db, String name) {
        Cursor cursor = db.rawQuery("select * from library where name = ?", new String[]{name});
        long index = -1;
        if (cursor.moveToNext()) {
            index = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return index;
    }

    /**
     * fetch all local class in the database
     * @param context the context
     * @return the list of LocalClass
     */
    public static ArrayList<LocalClass> getLocalClass(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists library" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        Cursor c = db.rawQuery("select * from library ", null);
        ArrayList<LocalClass> list = new ArrayList<>();
        int index;
        String name, script;
        while (c.moveToNext()) {
            index = c.getInt(c.getColumnIndex("_id"));
            name = c.getString(c.getColumnIndex("name"));
            script = c.getString(c.getColumnIndex("script"));
            // is_private reads back as true only for the stored value 1.
            list.add(new LocalClass(index, name, script,
                    c.getInt(c.getColumnIndex("is_private")) == 1));
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * delete this class in the database
     * @param context the context
     */
    public void delete(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(Config.database_name, Context.MODE_PRIVATE,
                null);
        String sql = "create table if not exists library" +
                "(_id integer primary key autoincrement, is_private integer, name varchar, " +
                "script varchar)";
        db.execSQL(sql);
        // With index -1, nothing is deleted because autoincrement ids are positive.
        db.delete("library", "_id = ?", new String[]{index + ""});
        db.close();
    }
}
