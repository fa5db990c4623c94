/*
 * Shows the locally stored program groups in a RecyclerView and keeps the list in step with
 * ProgramChangeEvent messages from RxBus: deletions remove one row, updates redraw one row, and
 * creations reload everything from storage. The programGroups list is the one handed to the
 * adapter, so every change edits it before notifying the adapter. The screen also handles
 * double-press exit, a menu item that opens the editor, and an update check that offers a download
 * when a newer version is published.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.adapter.ProgramAdapter;
import com.solnotro.helloworld.entity.ProgramGroup;
import com.solnotro.helloworld.event.ProgramChangeEvent;
import com.solnotro.helloworld.util.Util;
import com.solnotro.model.Version;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgramListActivity extends BaseActivity {
    private static final String TAG = "ProgramListActivity";
    private RecyclerView listView;
    private ArrayList<ProgramGroup> programGroups = new ArrayList<>();
    private ProgramAdapter adapter;
    /**
     * Time of the last back press that showed the hint. Because it starts at 0, the first press
     * always shows it.
     */
    private long exitTime = 0;
    private Subscription programSubscription;
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms closes the screen. For example, a press at t=10000 shows
        // the hint, one at t=11500 finishes, and one at t=12500 would just show the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, getString(R.string.common_double_click_to_quit), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list);
        // Kept so onDestroy can unsubscribe; without that, bus events would keep reaching this
        // activity after it is gone.
        programSubscription = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Other event types on the bus are ignored.
                if (o instanceof ProgramChangeEvent) {
                    postUiRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The index is taken before removal, since notifyItemRemoved needs the
                            // row's old position.
                            int position = programGroups.indexOf(((ProgramChangeEvent) o).getGroup());
                            switch (((ProgramChangeEvent) o).getType()) {
                                case DELETE:
                                    programGroups.remove(((ProgramChangeEvent) o).getGroup());
                                    adapter.notifyItemRemoved(position);
                                    // Deleting the last group shows the empty message. The text is
                                    // not cleared here, but a later CREATE reload clears it.
                                    if (programGroups.size() == 0) {
                                        ((TextView) findViewById(R.id.empty_message)).setText(R.string.activity_program_edit_no_program_message);
                                    }
                                    break;
                                case CREATE:
                                    // Creation reloads the whole list from storage instead of
                                    // inserting a single row.
                                    loadPrograms();
                                    break;
                                case UPDATE:
                                    adapter.notifyItemChanged(position);
                                    break;
                            }
                        }
                    });
                }
            }
        });
        listView = (RecyclerView) findViewById(R.id.program_list);
        adapter = new ProgramAdapter(this,programGroups);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        loadPrograms();
        // The update check runs only when Util.isAppInstalled reports that package as absent.
        if (!Util.isAppInstalled(this,"com.google.android.gms"))
            checkUpdate();
    }

    private void loadPrograms() {
        // The list is cleared and refilled in place rather than reassigned, so the adapter keeps
        // working on the same list object.
        programGroups.clear();
        ArrayList<ProgramGroup> arrayList = ProgramGroup.getLocalProgramGroup(this);
        for (ProgramGroup group : arrayList) {
            programGroups.add(group);
        }
        adapter.notifyDataSetChanged();
        // The empty message is set or cleared on every load, so it matches the new count.
        if (programGroups.size() == 0)
            ((TextView)findViewById(R.id.empty_message)).setText(R.string.activity_program_edit_no_program_message);
        else ((TextView)findViewById(R.id.empty_message)).setText("");
    }
    @Override
    protected void onDestroy() {
        programSubscription.unsubscribe();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program_list,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the create item has an action. True is returned for every item, marking it handled.
        if (item.getItemId() == R.id.create) {
            startActivity(ProgramEditActivity.class,null,null);
        }
        return true;
    }
    private void checkUpdate() {
        Version.getLatestVersion().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Version>() {
            @Override
            public void call(Version version) {
                final int nowVersion = Version.getAppVersionCode(ProgramListActivity.this);
                // A null version, or one whose code is not above the installed code, shows
                // nothing; for example, installed code 5 with latest 5 shows no dialog.
                if (version != null && version.getCode()>nowVersion) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download button opens the version's URL with an ACTION_VIEW
                            // intent, left to whichever app handles it.
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(version.getUrl())));
                        }
                    };
                    // Example: installed 5, latest 7 and minimum enabled 6 gives the must-update
                    // message. With minimum 4, the dialog shows the latest version name instead.
                    // Both dialogs can be cancelled.
                    if (version.getMinEnableVersion()>nowVersion) {
                        //if the version is out of date
                        new AlertDialog.Builder(ProgramListActivity.this)
                                .setTitle(R.string.dialog_update_title)
                                .setMessage(R.string.dialog_must_update_version_text)
                                .setPositiveButton(R.string.common_download,onClickListener)
                                .setNegativeButton(R.string.common_cancel,null)
                                .show();
                    } else {
                        new AlertDialog.Builder(ProgramListActivity.this)
                                .setTitle(R.string.dialog_update_title)
                                .setMessage(getString(R.string.dialog_latest_version)+
                                        version.getVersionName())
                                .setPositiveButton(R.string.common_download,onClickListener)
                                .setNegativeButton(R.string.common_cancel,null)
                                .show();
                    }
                }
            }
        });
    }
}
