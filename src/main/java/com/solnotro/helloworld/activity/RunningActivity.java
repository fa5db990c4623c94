/*
 * Runs a program's script and shows its exchange with the user as a list of TalkContent messages.
 * onCreate registers the library classes, builds a Program from the script and starts program.run
 * on a background thread; any failure adds one error message instead. The script reaches the
 * screen through SystemClass: the listener turns PRINT and PRINT_WEB_IMAGE into list items and
 * INPUT into an enabled input button, and SystemClass.methodFinish is called with null after each
 * output and with the typed text from clickOk. Every change to contents is made on the UI thread,
 * followed by a notifyItemInserted when it happens after setup. onDestroy sets program.stop.
 */
package com.solnotro.helloworld.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.BaseFragment;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.syntax.sclass.CommonClass;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.adapter.TalkAdapter;
import com.solnotro.helloworld.item.TalkContent;
import com.solnotro.helloworld.program.Classes;
import com.solnotro.helloworld.program.SystemClass;
import com.solnotro.model.BaseProgram;
import com.solnotro.model.LocalClass;

import java.util.ArrayList;

public class RunningActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        // The intent data must be a BaseProgram, as the startActivity helpers below supply; an
        // empty name gives the untitled title.
        BaseProgram baseProgram = (BaseProgram) getIntentData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!baseProgram.name.equals("")) actionBar.setTitle(baseProgram.name);
            else actionBar.setTitle(getString(R.string.common_untitled));
        }
        inputTextView = (EditText) findViewById(R.id.input);
        button = findViewById(R.id.button);
        // Only an INPUT call makes the button clickable.
        button.setClickable(false);
        adapter = new TalkAdapter(this, contents);
        listView = (RecyclerView) findViewById(R.id.talk_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // Every library class is registered before the Program is built. Any failure here,
        // including a syntax error, adds one message and returns without starting the run thread.
        try {
            addClassesToLib(this);
            program = new Program(baseProgram.script);
            SystemClass.methodFinish(null);
            // Earlier listeners are cleared first, so only this activity's listener receives the
            // script's calls.
            listenSystemMethod();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreate: " + e.getMessage());
            if (e.getClass() == ProgramException.class) {
                contents.add(new TalkContent(true, "There's a syntax error in this program:\n" +
                        e.getMessage(), false));
            } else {
                contents.add(new TalkContent(true, getString(R.string.common_unknown_program_error), false));
            }
            return;
        }
        // The script runs off the UI thread. Its failures are reported with the same two messages
        // as setup failures, added to the list on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call holds the background thread for the whole run; the UI thread stays
                    // free to show output and take input.
                    program.run();
                } catch (final Exception e) {
                    Log.e(TAG, "onCreate: " + e.getMessage());
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (e.getClass() == ProgramException.class) {
                                contents.add(
                                        new TalkContent(true,
                                                "There's a syntax error in this program:\n" + e.getMessage(),
                                                false)
                                );
                            } else
                                contents.add(new TalkContent(true, getString(R.string.common_unknown_program_error), false));
                            // The error item is added after setup, so the adapter must be told of
                            // the new last position.
                            adapter.notifyItemInserted(contents.size() - 1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Registers every library class for the Programs built afterwards, local classes first, then
     * the built-in ones.
     */
    public static void addClassesToLib(Context context) throws Exception {
        // A local class whose script makes CommonClass.create throw ends the method there, so
        // later classes are not registered and onCreate shows an error instead of running.
        for (LocalClass c : LocalClass.getLocalClass(context))
            Program.addClassToLib(CommonClass.create(c.script));
        Program.addClassToLib(Classes.getJSONObject());
        Program.addClassToLib(Classes.getJSONArray());
        Program.addClassToLib(SystemClass.getSystemClass());
        Program.addClassToLib(Classes.getFileClass());
        Program.addClassToLib(Classes.getShareDatabaseClass());
        Program.addClassToLib(Classes.getHttpUtil());
    }

    /**
     * Echoes the typed text as a user message (first argument false), empties the box, disables
     * the button again and hands the text to SystemClass.methodFinish; this is the only place it
     * gets a value other than null, and the button is clickable only after an INPUT call.
     */
    public void clickOk(View view) {
        String input = inputTextView.getText().toString();
        contents.add(new TalkContent(false, input, false));
        adapter.notifyItemInserted(contents.size() - 1);
        listView.smoothScrollToPosition(contents.size() - 1);
        inputTextView.setText("");
        view.setClickable(false);
        view.setBackgroundResource(R.drawable.enable_button_background);
        SystemClass.methodFinish(input);
    }

    private void listenSystemMethod() {
        SystemClass.clearListeners();
        SystemClass.addListener(new SystemClass.CallSystemMethodListener() {
            @Override
            public void call(SystemClass.SystemMethod method) {
                switch (method) {
                    case PRINT:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // params[0] is read when this runnable runs, and
                                // methodFinish(null) is called only after the item is in the list;
                                // INPUT makes no such call and leaves it to clickOk.
                                contents.add(new TalkContent(true,
                                        SystemClass.params[0].toString(), false));
                                adapter.notifyItemInserted(contents.size() - 1);
                                listView.smoothScrollToPosition(contents.size() - 1);
                                SystemClass.methodFinish(null);
                            }
                        });
                        break;
                    case INPUT:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                button.setClickable(true);
                                button.setBackgroundResource(R.drawable.accent_background);
                                inputTextView.setEnabled(true);
                                inputTextView.requestFocus();
                            }
                        });
                        break;
                    case PRINT_WEB_IMAGE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contents.add(new TalkContent(true,
                                        SystemClass.params[0].toString(), true));
                                adapter.notifyItemInserted(contents.size() - 1);
                                listView.smoothScrollToPosition(contents.size() - 1);
                                SystemClass.methodFinish(null);
                            }
                        });
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // program is still null when setup failed before the Program was built, and then nothing
        // is running.
        if (program != null) program.stop = true;
    }

    private RecyclerView listView;
    private EditText inputTextView;
    private ArrayList<TalkContent> contents = new ArrayList<>();
    private TalkAdapter adapter;
    private View button;
    private Program program;
    private static final String TAG = "RunningActivity";

    /**
     * Each helper passes a BaseProgram as intent data, which onCreate casts back; a name and
     * script given separately are wrapped in a new one.
     */
    public static void startActivity(BaseFragment fragment, String name, String script) {
        fragment.startActivity(RunningActivity.class, new BaseProgram(name, script), null);
    }

    public static void startActivity(BaseFragment fragment, BaseProgram program) {
        fragment.startActivity(RunningActivity.class, program, null);
    }

    public static void startActivity(BaseActivity activity, String name, String script) {
        activity.startActivity(RunningActivity.class, new BaseProgram(name, script), null);
    }
}
