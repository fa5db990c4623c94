/*
 * Shows and edits one Program handed over by start(). onCreate reads the Program from the launch
 * extra and fills the name, info, open-source and script views, or closes at once if no Program
 * arrived. From the menu the user can save edited fields through program.update, delete the
 * program after confirming, run its script, or store a local draft copy. A successful update or
 * delete posts an UpdateEvent and closes the screen.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import c.a.b.a_2;
import c.e_2;

import com.solnotro.base.base.EventBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.b.UpdateEvent;
import com.solnotro.helloworld.base.AppContext;
import com.solnotro.helloworld.base.BaseActivity;
import com.solnotro.model.Program;
import com.solnotro.model.ProgramDraft;

public class ProgramInfoActivity extends BaseActivity {

    private Program program = null;
    private EditText nameInput;
    private EditText infoInput;
    private CheckBox openSourceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_info);

        nameInput = (EditText) findViewById(R.id.program_name);
        infoInput = (EditText) findViewById(R.id.program_info);
        openSourceCheck = (CheckBox) findViewById(R.id.open_source);

        nameInput.requestFocus();

        try {
            // getExtra returns what start() passed to launch. A null value, or one that fails the
            // cast, ends the activity, and the return keeps the later lines from using a null
            // program.
            program = (Program) getExtra();
            if (program == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        nameInput.setText(program.getName());
        infoInput.setText(program.getInfo());
        openSourceCheck.setChecked(program.isOpenSource());
        ((TextView) findViewById(R.id.script)).setText(program.getScript());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id is checked separately and the method always returns true, so every item
        // counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.publish) {
            save();
        }
        if (item.getItemId() == R.id.delete) {
            deleteProgram();
        }
        if (item.getItemId() == R.id.run) {
            RunningActivity.start(getAppContext(), program.getName(), program.getScript());
        }
        if (item.getItemId() == R.id.download) {
            // The copy is stored as a draft with a " (clone)" suffix and the same script, so
            // "Snake" becomes "Snake (clone)".
            new ProgramDraft(program.getName() + " (clone)", program.getScript(), false).save(this);
            showToast(R.string.activity_program_info_download_success);
        }
        return true;
    }

    private void deleteProgram() {
        new AlertDialog.Builder(getAppContext()).setTitle(R.string.common_warning)
                .setMessage(R.string.activity_program_info_make_sure_delete)
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // a() announces the change and closes the screen; a(Throwable) keeps the
                        // screen open and shows a toast.
                        program.delete().a(a_2.a()).b(new e_2<Object>() {
                            @Override
                            public void a() {
                                EventBus.post(new UpdateEvent());
                                finish();
                            }

                            @Override
                            public void a(Object o) {

                            }

                            @Override
                            public void a(Throwable e) {
                                Toast.makeText(getAppContext(), R.string.activity_program_info_delete_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, null).show();
    }

    private void save() {
        // Both fields are trimmed before the blank check and before sending. An input of only
        // spaces counts as empty, and "Game " is saved as "Game".
        if (nameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.activity_program_info_name_blank, Toast.LENGTH_SHORT).show();
            return;
        }
        if (infoInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.activity_program_info_detail_blank, Toast.LENGTH_SHORT).show();
            return;
        }
        program.update(nameInput.getText().toString().trim(),
                infoInput.getText().toString().trim(),
                openSourceCheck.isChecked())
                .a(a_2.a()).b(new e_2<Object>() {
            @Override
            public void a() {
                showToast(R.string.activity_program_info_update_success);
                EventBus.post(new UpdateEvent());
                finish();
            }

            @Override
            public void a(Object o) {

            }

            @Override
            public void a(Throwable e) {
                // On failure the screen stays open with the edits in place, so the user can save
                // again.
                showToast(R.string.common_connect_failed);
                e.printStackTrace();
            }
        });
    }

    /**
     * The program travels as the launch extra that onCreate reads back with getExtra.
     */
    public static void start(AppContext context, Program program) {
        launch(context, ProgramInfoActivity.class, program, null);
    }
}
