/*
 * Screen for writing and saving a class script. It opens with a passed LocalClass's script or a
 * demo template and tracks edits through a ScriptTextWatcher. On save it checks the script for its
 * class name, creates or updates the LocalClass, and announces the change on the RxBus. Backing
 * out with unsaved edits asks first whether to discard or save.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.RxBus;
import com.solnotro.compiler.open.Util;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.event.LibraryChangeEvent;
import com.solnotro.helloworld.program.Demos;
import com.solnotro.helloworld.util.ScriptTextWatcher;
import com.solnotro.model.LocalClass;

public class ClassEditActivity extends BaseActivity {
    /**
     * Null until the screen opens an existing class or the first save creates one; later saves
     * update this same object.
     */
    private LocalClass localClass = null;
    private EditText scriptView;
    private ScriptTextWatcher watcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_edit);
        // Only data whose class is exactly LocalClass is used; anything else leaves localClass
        // null and the template is shown.
        if (getIntentData() != null && getIntentData().getClass() == LocalClass.class)
            localClass = (LocalClass) getIntentData();

        scriptView = (EditText) findViewById(R.id.class_script);
        if (localClass == null)
            scriptView.setText(Demos.classInitDemo.second);
        else
            scriptView.setText(localClass.script);

        scriptView.requestFocus();

        // The watcher's textChanged flag is what save clears and onBackPressed reads.
        watcher = new ScriptTextWatcher(scriptView);
        scriptView.addTextChangedListener(watcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_class_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            save();
        }
        return true;
    }

    private void save() {
        try {
            // checkClassScript yields the class name; if it throws, nothing is changed and the
            // catch shows the exception's message.
            String name = Util.checkClassScript(scriptView.getText().toString());
            if (localClass == null)
                localClass = new LocalClass(name, scriptView.getText().toString(), false);
            else {
                localClass.name = name;
                localClass.script = scriptView.getText().toString();
            }
            // A false return is shown as the class already existing, and the flag stays set, so
            // leaving still prompts.
            if (localClass.save(ClassEditActivity.this)) {
                watcher.textChanged = false;
                // Tells bus subscribers that the library changed.
                RxBus.send(new LibraryChangeEvent());
                Toast.makeText(ClassEditActivity.this, R.string.common_saved, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(ClassEditActivity.this)
                        .setTitle(R.string.common_warning)
                        .setMessage(R.string.activity_class_edit_class_exist)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(ClassEditActivity.this)
                    .setTitle(R.string.common_warning)
                    .setMessage(e.getMessage())
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // With no unsaved edits the screen just closes; otherwise the negative button discards and
        // closes, and the positive one saves first.
        if (!watcher.textChanged)
            finish();
        else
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
                            // Only a save that went through clears the flag and leaves; otherwise
                            // its warning shows and the edits stay.
                            save();
                            if (!watcher.textChanged)
                                finish();
                        }
                    })
                    .show();
    }
}
