/*
 * Shows a running program's conversation and lets the user answer it. The presenter owns the talk
 * list that the adapter displays, and it calls back through RunView when the talk changes, input
 * is wanted, the program starts or stops, or an entry class must be chosen. Input is sent one line
 * at a time: sending disables the field and button until the presenter calls enableInput. When a
 * program starts, the activity also starts RunningService. The status bar above the list slides
 * away when the user scrolls down and returns when they scroll up.
 */
package solnotro.helloworld.app.run;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import solnotro.helloworld.R;
import solnotro.helloworld.app.base.UIActivity;
import solnotro.helloworld.core.runner.RunningProgramManager;

public class RunActivity extends UIActivity
        implements RunContract.RunView {
    private static boolean isForeground;
    
    private RunContract.RunPresenter runner;

    private TalkAdapter talkAdapter;
    private RunningStatusTextView statusView;
    private EditText inputField;
    private View sendButton;
    private RecyclerView talkList;
    private MenuItem stopMenuItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        
        // The presenter is created before the adapter because the adapter is given the presenter's
        // talk list. attachPresenter comes last, after every view it may touch exists.
        runner = new RunPresenterImpl(this, this);
        
        statusView = (RunningStatusTextView) findViewById(R.id.status);
    
        inputField = (EditText) findViewById(R.id.input);
        sendButton = findViewById(R.id.button);
    
        talkAdapter = new TalkAdapter(this, runner.getTalkList());
        talkList = (RecyclerView) findViewById(R.id.talk_list);
        talkList.setLayoutManager(new LinearLayoutManager(this));
        talkList.setHasFixedSize(true);
        talkList.setAdapter(talkAdapter);
        talkList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero counts as downward movement, so a zero-distance scroll report also
                // hides the status.
                if (dy >= 0) {
                    statusView.hide();
                } else {
                    statusView.show();
                }
            }
        });
        attachPresenter(runner);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_running, menu);
        stopMenuItem = menu.findItem(R.id.menu_stop);
        // The menu is built after onCreate, so the stop item's initial visibility comes from the
        // shared program manager; later callbacks toggle it from there.
        stopMenuItem.setVisible(RunningProgramManager.hasProgram());
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        // The up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
    
        if (id == R.id.menu_stop) {
            runner.stop();
            // Shows the status so the stopped state is visible even if the status had been
            // scrolled away.
            statusView.show();
        }
        
        if (id == R.id.menu_replay) {
            runner.replay();
        }
        
        return true;
    }
    
    /**
     * The view argument is not used. The field is cleared and locked before sending, so the same
     * text cannot be sent twice while the program handles it; an empty string is sent as it is.
     */
    public void clickOk(View view) {
        String text = inputField.getText().toString();
        
        inputField.setText("");
        inputField.setEnabled(false);
        sendButton.setClickable(false);
        sendButton.setEnabled(false);
        
        runner.sendInput(text);
    }

    @Override
    public void onTalkUpdated() {
        // Guards against an update that arrives before onCreate has found the list.
        if (talkList == null) {
            return;
        }
        talkAdapter.notifyDataSetChanged();
        // Scrolls to the last item. With an empty list, the count minus one is -1, so Math.max
        // keeps the position at 0.
        talkList.smoothScrollToPosition(Math.max(talkAdapter.getItemCount() - 1, 0));
    }
    
    @Override
    public void enableInput() {
        sendButton.setClickable(true);
        sendButton.setEnabled(true);
        inputField.setEnabled(true);
    }
    
    @Override
    public void onProgramStopped() {
        statusView.setText(R.string.activity_run_program_stop);
        inputField.setText("");
        inputField.setEnabled(false);
        sendButton.setClickable(false);
        sendButton.setEnabled(false);
        
        // This is null until onCreateOptionsMenu has run. The menu reads the running state itself
        // when it is built, so skipping the update here loses nothing.
        if (stopMenuItem != null) {
            stopMenuItem.setVisible(false);
        }
    }
    
    @Override
    public void onProgramStarted() {
        // Starting the service again while it runs does not recreate it, so repeated starts reuse
        // the same foreground notification.
        Intent intent = new Intent(this, RunningService.class);
        startService(intent);
        
        statusView.setText(R.string.activity_run_still_running);
        
        if (stopMenuItem != null) {
            stopMenuItem.setVisible(true);
        }
    }
    
    @Override
    public void onNoProgramRunning() {
        statusView.setText(R.string.activity_run_no_program_running);
        if (stopMenuItem != null) {
            stopMenuItem.setVisible(false);
        }
    }
    
    @Override
    public void showEntryChooser(final List<String> entries) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_run_select_entry_class_dialog_title)
                .setItems(entries.toArray(new String[entries.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The clicked index matches the list index because the dialog's array was
                        // built from the same list, in the same order.
                        runner.onEntrySelected(entries.get(id));
                    }
                })
                .show();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
