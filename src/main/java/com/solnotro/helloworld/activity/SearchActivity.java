/*
 * Lists programs from the server in pages of 20, either all of them or those matching a submitted
 * search keyword. The user can open, subscribe to or run each one. BaseListView drives loading: a
 * refresh clears the list and loads from offset 0, further loads fetch the next page, and both
 * paths go through loadPrograms. Subscription toggles update the row and post a ListChangedEvent
 * only for the first change in each activity instance. Running checks the script for imports of
 * HttpUtils or File and asks for confirmation before starting it.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import c.a.b.a_2;
import c.e_2;

import com.solnotro.base.base.EventBus;
import com.solnotro.base.view.BaseListView;
import com.solnotro.compiler.b.ScriptNode;
import com.solnotro.compiler.b.ScriptParser;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.a.ProgramAdapter;
import com.solnotro.helloworld.b.ListChangedEvent;
import com.solnotro.helloworld.base.BaseActivity;
import com.solnotro.model.Program;
import com.solnotro.model.SubscriptionApi;
import com.solnotro.model.UserSession;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends BaseActivity implements ProgramAdapter.ItemClickListener {

    private BaseListView listView;
    private ProgramAdapter adapter;
    private SearchView searchView;

    /**
     * Empty means list everything. It is set only from a submitted query, trimmed.
     */
    private String keyword = "";
    private ArrayList<Program> programs = new ArrayList<>();
    /**
     * Limits ListChangedEvent to the first subscription change in this activity's lifetime.
     */
    private boolean subscriptionChanged = false;
    /**
     * Lets onResume skip clearFocus on the first resume.
     */
    private boolean initialResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initialResume = true;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = (BaseListView) findViewById(R.id.web_list);

        adapter = new ProgramAdapter(this, programs, this);

        listView.setup(new BaseListView.ListCallbacks() {
            @Override
            public int getItemCount() {
                return programs.size();
            }

            @Override
            public void onRefresh() {
                // Clearing before loading makes the next offset 0, so a refresh starts again from
                // the first page.
                programs.clear();
                adapter.notifyDataSetChanged();
                loadPrograms();
            }

            @Override
            public void onLoadMore() {
                loadPrograms();
            }
        }, new LinearLayoutManager(this), adapter);

        listView.refresh();

        subscriptionChanged = false;
    }

    /**
     * The current list size is the offset, so pages chain: with 40 programs loaded, the next
     * request asks for 20 starting at 40. a(Program[]) appends each page and notifies only the
     * inserted range. a() and a(Throwable) end the loading state and show a message only when
     * nothing has loaded.
     */
    private void loadPrograms() {
        // Clears any earlier message before the new request.
        listView.setErrorMessage(null);
        e_2 callback = new e_2<Program[]>() {
            @Override
            public void a() {
                if (programs.size() == 0) {
                    listView.setErrorMessage(getString(R.string.common_no_more));
                }
                listView.finishLoading();
            }

            @Override
            public void a(Program[] hs) {
                int position = programs.size();
                Collections.addAll(programs, hs);
                adapter.notifyItemRangeInserted(position, hs.length);
            }

            @Override
            public void a(Throwable e) {
                Toast.makeText(SearchActivity.this, R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                if (programs.size() == 0) {
                    listView.setErrorMessage(getString(R.string.common_connect_failed));
                }
                listView.finishLoading();
            }
        };
        if (keyword.equals("")) {
            Program.list(UserSession.getCurrentUser(), programs.size(), 20).a(a_2.a()).b(callback);
        } else {
            Program.search(UserSession.getCurrentUser(), keyword, programs.size(), 20).a(a_2.a()).b(callback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query is trimmed, so " snake " searches "snake" and a query of only spaces
                // falls back to the full list. Returning false keeps SearchView's default submit
                // handling.
                keyword = s.trim();
                listView.refresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onItemClick(ProgramAdapter.ViewHolder viewHolder) {
        Program program = programs.get(viewHolder.getAdapterPosition());
        // Only open-source programs open the source viewer; taps on other programs do nothing.
        if (program.isOpenSource()) {
            ProgramViewActivity.start(this, program.getName(), program.getScript());
        }
    }

    @Override
    public void onSubscribeClick(final ProgramAdapter.ViewHolder viewHolder) {
        final Program program = programs.get(viewHolder.getAdapterPosition());
        // Without a logged-in user nothing is sent. Otherwise the program's current subscribed
        // flag chooses between unsubscribe and subscribe.
        if (UserSession.getCurrentUser() == null) {
            Toast.makeText(this, R.string.common_not_login, Toast.LENGTH_SHORT).show();
        } else if (program.isSubscribed()) {
            SubscriptionApi.unsubscribe(UserSession.getCurrentUser(), program).a(a_2.a()).b(new e_2<Object>() {
                @Override
                public void a() {
                    viewHolder.setSubscribed(false, SearchActivity.this);
                    Toast.makeText(SearchActivity.this, R.string.activity_search_subscribe_cancel, Toast.LENGTH_SHORT).show();
                    // The local flag changes only after the server call completes, so the next tap
                    // picks the opposite action.
                    program.subscribed = false;
                    if (!subscriptionChanged) {
                        EventBus.post(new ListChangedEvent());
                    }
                    subscriptionChanged = true;
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }

                @Override
                public void a(Object o) {

                }

                @Override
                public void a(Throwable e) {
                    Toast.makeText(SearchActivity.this, R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            SubscriptionApi.subscribe(UserSession.getCurrentUser(), program).a(a_2.a()).b(new e_2<Object>() {
                @Override
                public void a() {
                    Toast.makeText(SearchActivity.this, R.string.activity_search_subscribe_success, Toast.LENGTH_SHORT).show();
                    program.subscribed = true;
                    viewHolder.setSubscribed(true, SearchActivity.this);
                    if (!subscriptionChanged) {
                        EventBus.post(new ListChangedEvent());
                    }
                    subscriptionChanged = true;
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }

                @Override
                public void a(Object o) {

                }

                @Override
                public void a(Throwable e) {
                    Toast.makeText(SearchActivity.this, R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRunClick(ProgramAdapter.ViewHolder viewHolder) {
        final Program program = programs.get(viewHolder.getAdapterPosition());
        boolean hasFile = false;
        boolean hasHttp = false;
        // Look for imports of HttpUtils or File, which need the user's consent before running
        try {
            // Parses the script into a linked token chain starting after root. An HttpUtils or
            // File token directly after an "import" token marks that capability, and the loop
            // stops once both are found.
            ScriptNode root = new ScriptParser(program.getScript()).parse();
            root.prepare();
            ScriptNode current = root.next;
            while (current != null && (!hasFile || !hasHttp)) {
                if (!hasHttp && current.toString().equals("HttpUtils") && current.prev.toString().equals("import")) {
                    hasHttp = true;
                }
                if (!hasFile && current.toString().equals("File") && current.prev.toString().equals("import")) {
                    hasFile = true;
                }
                current = current.next;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails the script can't be checked, so both warnings are shown.
            hasFile = true;
            hasHttp = true;
        }

        if (hasFile || hasHttp) {
            String message = "";
            if (hasHttp) {
                message = message + "\n" + getString(R.string.common_program_has_http_method);
            }
            if (hasFile) {
                message = message + "\n" + getString(R.string.common_program_has_file_method);
            }
            // Each line was added with a leading newline, so dropping the first character leaves,
            // for example, "http line\nfile line". At least one flag is set here, so the message
            // is never empty.
            message = message.substring(1, message.length());
            new AlertDialog.Builder(this).setTitle(R.string.common_sensitive_program_title).setMessage(message)
                    .setPositiveButton(R.string.common_run, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RunningActivity.start(SearchActivity.this, program.getName(), program.getScript());
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        } else {
            RunningActivity.start(this, program.getName(), program.getScript());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // searchView is assigned in onCreateOptionsMenu, which may not have run before the first
        // onResume, so the first call skips it.
        if (!initialResume) {
            searchView.clearFocus();
        }
        initialResume = false;
    }
}
