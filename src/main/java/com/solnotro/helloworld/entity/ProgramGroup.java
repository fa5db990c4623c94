/*
 * Stores one named script together with a private flag, and persists it as a row of the programs
 * table in the app's private database hello_world.db. Each database method opens the database,
 * creates the table if it is absent, does its work and closes it again, so no connection is shared
 * between calls. The index field links an object to its row: save inserts a row and records the
 * new _id while index is -1, and updates that row afterwards. A confirmed delete removes the row
 * and then announces the removal as a DELETE ProgramChangeEvent on RxBus.
 */
package com.solnotro.helloworld.entity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.event.ProgramChangeEvent;

import java.util.ArrayList;

public class ProgramGroup {

    private static final String TAG = ProgramGroup.class.getSimpleName();
    private String name;
    private String script;
    /**
     * Row _id of this program in the programs table; -1 means it has not been stored yet, which is
     * what makes save insert rather than update.
     */
    private long index = -1;
    private boolean isPrivate = false;

    /**
     * Used when loading rows, so the object is bound to an existing _id and later saves update
     * that row.
     */
    public ProgramGroup(int index, String name, String script, boolean isPrivate) {
        this.index = index;
        this.name = name;
        this.script = script;
        this.isPrivate = isPrivate;
    }

    /**
     * Leaves index at -1, so the first save inserts a new row.
     */
    public ProgramGroup(String name, String script, boolean isPrivate) {
        this.name = name;
        this.script = script;
        this.isPrivate = isPrivate;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }

    public long getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void save(Context context) {
        SQLiteDatabase database = context.openOrCreateDatabase("hello_world.db", Context.MODE_PRIVATE, null);
        // Every database method repeats this statement, so any of them can be the first call on a
        // fresh install.
        database.execSQL("create table if not exists programs(_id integer primary key autoincrement, is_private integer, name varchar, script varchar)");
        ContentValues values = new ContentValues();
        // The flag is stored as 1 or 0, and getLocalProgramGroup turns it back into a boolean by
        // comparing with 1.
        if (isPrivate) {
            values.put("is_private", 1);
        }
        else {
            values.put("is_private", 0);
        }
        values.put("name", name);
        values.put("script", script);
        if (index == -1) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, in which case index
            // stays -1 and the next save tries to insert again.
            index = database.insert("programs", null, values);
        }
        else {
            // The id is passed as a bind argument, so the row whose _id equals index is the only
            // one changed.
            database.update("programs", values, "_id = ?", new String[] { "" + index });
        }
        database.close();
    }

    public static ArrayList<ProgramGroup> getLocalProgramGroup(Context context) {
        SQLiteDatabase database = context.openOrCreateDatabase("hello_world.db", Context.MODE_PRIVATE, null);
        database.execSQL("create table if not exists programs(_id integer primary key autoincrement, is_private integer, name varchar, script varchar)");
        // No ORDER BY is given, so the list follows whatever order the query returns; an empty
        // table gives an empty list.
        Cursor cursor = database.rawQuery("select * from programs ", null);
        ArrayList<ProgramGroup> l = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The id is read as an int and cast for the loading constructor, which takes an int
            // index.
            long index = cursor.getInt(cursor.getColumnIndex("_id"));
            l.add(new ProgramGroup((int)index, cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("script")), cursor.getInt(cursor.getColumnIndex("is_private")) == 1));
        }
        cursor.close();
        database.close();
        return l;
    }

    public void delete(Context context, boolean makeSure) {
        // With makeSure the method only shows the dialog and returns at once; the row is deleted
        // later, if at all, when the user presses Yes.
        if (makeSure) {
            new AlertDialog.Builder(context).setTitle(R.string.common_warning).setMessage(R.string.activity_program_edit_delete_title)
                    .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An object that was never saved has no row, so Yes then neither
                            // deletes anything nor sends an event.
                            if (index != -1) {
                                delete(context, false);
                                // The event carries this same instance, so listeners can find and
                                // drop the object that was just deleted.
                                RxBus.send(new ProgramChangeEvent(ProgramChangeEvent.EventType.DELETE, ProgramGroup.this));
                            }
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
        else {
            // Direct deletion with no prompt and no event; the confirmed path above reaches this
            // branch by calling delete with false.
            SQLiteDatabase database = context.openOrCreateDatabase("hello_world.db", Context.MODE_PRIVATE, null);
            database.execSQL("create table if not exists programs(_id integer primary key autoincrement, is_private integer, name varchar, script varchar)");
            database.delete("programs", "_id = ?", new String[] { "" + index });
            database.close();
        }
    }
}
