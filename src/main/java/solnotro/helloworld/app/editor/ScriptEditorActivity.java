/*
 * Edits a script either loaded from a file path or passed as text, and offers save, run and format
 * from the menu. Which mode applies is chosen once in onCreate from the Intent extras, and it
 * decides whether the presenter gets a ScriptFile or null. The presenter reports back through
 * showCode, onSaved, onSaveError and onSyntaxError. Saving needs storage permission and then a
 * name dialog. Back asks for confirmation only when the editor reports changes and the prompt is
 * enabled.
 */
package solnotro.helloworld.app.editor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import java.io.File;

import solnotro.helloworld.R;
import solnotro.helloworld.app.base.UIActivity;
import solnotro.helloworld.app.run.RunActivity;
import solnotro.helloworld.data.script.ScriptFile;
import solnotro.helloworld.widget.codeeditor.CodeEditor;

public class ScriptEditorActivity extends UIActivity implements ScriptEditorContract.View
{
    private ScriptEditorContract.Presenter presenter;
    /**
     * Null until a file is opened or saved. When set, its name pre-fills the save dialog.
     */
    private ScriptFile currentFile;
    private CodeEditor codeEditor;
    /**
     * Enabled by default. A false "not_save_notify" extra disables the unsaved-changes dialog on
     * back.
     */
    private boolean saveNotifyEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_editor);
        codeEditor = (CodeEditor) findViewById(R.id.code_view);
        saveNotifyEnabled = getIntent().getBooleanExtra("not_save_notify", true);
        String filePath = getIntent().getStringExtra("filePath");
        // A non-blank path wins over the "script" extra. In that case the editor text is left to
        // the presenter, which receives the file.
        if (filePath != null && !filePath.trim().isEmpty())
        {
            currentFile = new ScriptFile(new File(filePath));
            presenter = new ScriptEditorPresenter(this, currentFile, this);
        }
        else
        {
            String content = getIntent().getStringExtra("script");
            // Blank or missing script text falls back to the built-in hello-world sample.
            if (content == null || content.trim().isEmpty())
            {
                codeEditor.setCode(getString(R.string.activity_script_editor_hello_world_code));
            }
            else
            {
                codeEditor.setCode(content);
            }
            presenter = new ScriptEditorPresenter(this, null, this);
        }
        attachPresenter(presenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_edit_script, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Home acts like the back key, so the unsaved-changes check also applies to the toolbar
        // arrow.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        if (id == R.id.menu_save)
        {
            // When the write permission is missing, only the request is made and no dialog opens.
            // Once it is granted, a later tap on save shows the dialog.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
            else
            {
                showSaveDialog();
            }
        }
        if (id == R.id.menu_run)
        {
            // The presenter receives the code before RunActivity is started.
            presenter.run(codeEditor.getCode());
            startActivity(new Intent(this, RunActivity.class));
        }
        if (id == R.id.menu_format)
        {
            presenter.format(codeEditor.getCode());
        }
        return true;
    }

    @Override
    public void showCode(String code)
    {
        codeEditor.setCode(code);
        // Text set by the presenter is marked as unchanged, so it does not count as an unsaved
        // edit.
        codeEditor.setCodeChanged(false);
    }

    @Override
    public void onSaved(ScriptFile file)
    {
        currentFile = file;
        showMessage(R.string.activity_script_editor_script_saved);
        // Resetting the flag after a save lets back close the editor without a prompt.
        codeEditor.setCodeChanged(false);
    }

    @Override
    public void onSaveError()
    {
        showMessage(R.string.common_unknown_error);
    }

    @Override
    public void onSyntaxError()
    {
        showMessage(R.string.activity_script_editor_has_syntax_error);
    }

    private void showSaveDialog()
    {
        // The dialog is not cancelable, so only the Cancel and OK buttons inside this layout close
        // it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit_save_info, null);
        final EditText text = (EditText) layout.findViewById(R.id.file_name);
        text.setHint(R.string.activity_script_editor_file_name_hint);
        if (currentFile != null)
        {
            text.setText(currentFile.getName());
        }
        final Switch saveAsLib = (Switch) layout.findViewById(R.id.save_as_lib);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.activity_script_editor_save_dialog_title)
                .setView(layout)
                .setCancelable(false)
                .create();
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name is trimmed before it is checked, so a name made only of spaces is
                // reported as blank.
                String filename = text.getText().toString().trim();
                if (filename.isEmpty())
                {
                    text.setError(getString(R.string.activity_script_editor_file_name_blank));
                }
                else
                {
                    // On an invalid name the dialog stays open and shows the error in place, so
                    // the user can correct it.
                    if (isValidFileName(filename))
                    {
                        if (saveAsLib.isChecked())
                        {
                            presenter.saveAsLibrary(filename, codeEditor.getCode());
                        }
                        else
                        {
                            presenter.save(filename, codeEditor.getCode());
                        }
                        // The dialog is closed right after handing off to the presenter; the
                        // result arrives later through onSaved or onSaveError.
                        dialog.dismiss();
                    }
                    else
                    {
                        text.setError(getString(R.string.activity_script_editor_invalid_file_name));
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Accepts only letters, digits and spaces. For example, "my script 2" passes, while "a.js"
     * fails at the '.'. Character.isLetter also accepts non-Latin letters.
     */
    private boolean isValidFileName(String filename)
    {
        char[] nameChars = filename.toCharArray();
        for (char c :
                nameChars)
        {
            if (!Character.isDigit(c) && !Character.isLetter(c) && c != ' ')
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Both conditions must hold; an unchanged text or a disabled prompt closes the editor at
        // once.
        if (codeEditor.isCodeChanged() && saveNotifyEnabled)
        {
            showUnsavedDialog();
        }
        else
        {
            finish();
        }
    }

    private void showUnsavedDialog()
    {
        // The "stay" button has no listener, so it only dismisses the dialog and leaves the editor
        // open.
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_message)
                .setMessage(R.string.activity_script_editor_not_save_prompt)
                .setPositiveButton(R.string.activity_script_editor_stay, null)
                .setNegativeButton(R.string.activity_script_editor_quit_anyway, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .show();
    }

}
