/*
 * Edits a program's name and script, starting from an IntentProgram passed as intent data or, when
 * none comes, from the hello demo as a new program. The save item checks that both fields are
 * non-blank, writes them into the LocalProgram, persists it, clears the watcher's textChanged flag
 * and posts a ProgramChangeEvent on RxBus. The run item opens RunningActivity with the current
 * text whether or not it was saved. Read-only programs hide the save item and leave on back press
 * without a prompt. The intentProgram field is created by the first save of a new program, so
 * later saves in the same screen update that one LocalProgram.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.event.ProgramChangeEvent;
import com.solnotro.helloworld.program.Demos;
import com.solnotro.helloworld.util.ScriptTextWatcher;
import com.solnotro.model.LocalProgram;

public class ProgramEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_edit);
        // The exact-class check means any other intent data, or none, leaves intentProgram null,
        // and the screen opens the hello demo as an unsaved, editable program.
        if (getIntentData() != null && getIntentData().getClass() == IntentProgram.class) {
            intentProgram = (IntentProgram) getIntentData();
        }
        programName = (EditText) findViewById(R.id.program_name);
        programScript = (EditText) findViewById(R.id.program_script);
        if (intentProgram == null) {
            programName.setText(Demos.helloDemo.first);
            programScript.setText(Demos.helloDemo.second);
        } else {
            programName.setText(intentProgram.localProgram.name);
            programScript.setText(intentProgram.localProgram.script);
            // The same check runs in onCreateOptionsMenu, so whichever of the two runs second
            // finds both the item and intentProgram set, and a read-only program loses its save
            // item in either order.
            if (intentProgram.readOnly&&saveMenuItem!=null){
                saveMenuItem.setVisible(false);
            }
        }
        programName.requestFocus();
        // The watcher is attached after the initial texts are set, so loading them does not reach
        // it.
        watcher = new ScriptTextWatcher(programScript);
        programScript.addTextChangedListener(watcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program_edit, menu);
        saveMenuItem = menu.findItem(R.id.save);
        if (intentProgram != null && intentProgram.readOnly) {
            saveMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Both fields are tested after trimming, but only the name is stored trimmed; the
            // script is saved exactly as typed.
            if (programName.getText().toString().trim().isEmpty()) {
                programName.requestFocus();
                programName.setError(getString(R.string.common_field_cannot_blank));
            } else if (programScript.getText().toString().trim().isEmpty()) {
                programScript.requestFocus();
                programScript.setError(getString(R.string.common_field_cannot_blank));
            } else save();
        }
        // Running needs neither a save nor non-blank fields; the trimmed name becomes the run
        // screen's title.
        if (item.getItemId() == R.id.run) {
            RunningActivity.startActivity(this,
                    programName.getText().toString().trim(),
                    programScript.getText().toString());
        }
        return true;
    }

    private void save() {
        // A new program is created as not read-only, and keeping it in intentProgram makes a
        // second save update this object instead of adding another program.
        if (intentProgram == null) {
            intentProgram = new IntentProgram(new LocalProgram(
                    programName.getText().toString().trim(),
                    programScript.getText().toString(),
                    false), false);
        } else {
            intentProgram.localProgram.name = programName.getText().toString().trim();
            intentProgram.localProgram.script = programScript.getText().toString();
        }
        intentProgram.localProgram.save(this);
        // onBackPressed reads this flag to decide whether to prompt, and the dialog's save button
        // reads it to see whether the save went through.
        watcher.textChanged = false;
        RxBus.send(new ProgramChangeEvent());
    }

    @Override
    public void onBackPressed() {
        // Read-only programs and unedited ones leave without asking. Cancel discards the edits and
        // leaves; the other button saves as the menu does, then leaves once saved.
        if (watcher.textChanged && (intentProgram == null || !intentProgram.readOnly)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.common_warning)
                    .setMessage(R.string.common_not_save_prompt)
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.common_saved, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved as the menu saves, so a blank field gets its error and the
                            // screen stays.
                            onOptionsItemSelected(saveMenuItem);
                            if (!watcher.textChanged)
                                finish();
                        }
                    })
                    .show();
        } else finish();
    }

    private EditText programName;
    private EditText programScript;
    private MenuItem saveMenuItem = null;
    private IntentProgram intentProgram = null;
    private ScriptTextWatcher watcher;

    /**
     * Carries the program to edit together with whether the editor may save it; DemoAdapter passes
     * readOnly true for demos.
     */
    public static class IntentProgram {
        public IntentProgram(LocalProgram localProgram, boolean readOnly) {
            this.localProgram = localProgram;
            this.readOnly = readOnly;
        }

        public LocalProgram localProgram;
        public boolean readOnly;
    }
}
