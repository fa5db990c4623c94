/*
 * Lists local scripts for one of four tabs and refreshes the list with animated remove-then-insert
 * steps. The presenter loads a tab when asked and calls showPrograms. The fragment clears the old
 * rows at once and adds the new ones after the remove animation has ended. A static pending tab
 * lets other code ask for a reload that onResume carries out. Clicking an item opens
 * ScriptEditorActivity by path or by content, and touches on MainActivity close any open item
 * actions.
 */
package solnotro.helloworld.app.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import solnotro.helloworld.R;
import solnotro.helloworld.app.editor.ScriptEditorActivity;
import solnotro.helloworld.app.main.MainActivity;
import solnotro.helloworld.base.context.BaseFragment;
import solnotro.helloworld.data.script.ScriptFile;

public class LocalProgramFragment
        extends BaseFragment
        implements LocalProgramContract.View,
        ProgramListAdapter.Listener,
        MainActivity.TouchListener
{
    private RecyclerView programList;
    private LocalProgramContract.Presenter presenter;
    private List<ScriptFile> programs = new ArrayList<>();
    private ProgramListAdapter programAdapter;
    private View rootView;
    /**
     * The tab last selected, or -1 before any selection.
     */
    private int currentTab = -1;
    /**
     * This is static so it can be set through setPendingTab while no fragment instance is at hand.
     * It is cleared on every tab selection and every resume.
     */
    private static int pendingTab = -1;
    /**
     * Holds the pending insert of the latest load, so a newer load can drop it.
     */
    private final Handler insertHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_local_program, container, false);
        programAdapter = new ProgramListAdapter(getActivity(), programs, this);
        // programList is set up here, on the UI thread, before the presenter can deliver programs.
        attachListRunnable.run();
        presenter = new LocalProgramPresenter(getActivity(), this);
        attachPresenter(presenter);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The pending request is honoured only if it names the tab already showing, which reloads
        // that tab. Any other value is dropped.
        if (pendingTab == currentTab)
        {
            onTabSelected(pendingTab);
        }
        pendingTab = -1;
    }

    public void onTabSelected(int index)
    {
        pendingTab = -1;
        currentTab = index;
        // Tabs 0 and 1 make items editable, while tabs 2 and 3 make them read-only. Any other
        // index only updates currentTab. The null checks cover calls made before onCreateView.
        switch (index)
        {
            case 0:
                if (programAdapter != null)
                {
                    programAdapter.setEditable(true);
                }
                if (presenter != null)
                {
                    presenter.loadTab0();
                }
                break;
            case 1:
                if (programAdapter != null)
                {
                    programAdapter.setEditable(true);
                }
                if (presenter != null)
                {
                    presenter.loadTab1();
                }
                break;
            case 2:
                if (programAdapter != null)
                {
                    programAdapter.setEditable(false);
                }
                if (presenter != null)
                {
                    presenter.loadTab2();
                }
                break;
            case 3:
                if (programAdapter != null)
                {
                    programAdapter.setEditable(false);
                }
                if (presenter != null)
                {
                    presenter.loadTab3();
                }
                break;
        }
    }

    @Override
    public void onProgramClick(ProgramListAdapter.ProgramItem item)
    {
        Intent intent = new Intent(getActivity(), ScriptEditorActivity.class);
        // A script backed by an existing file opens by path. Otherwise its content is passed as
        // text.
        if (item.getScriptFile().getFile().exists())
        {
            intent.putExtra("filePath", item.getScriptFile().getFile().getPath());
        }
        else
        {
            intent.putExtra("script", item.getScriptFile().getContent());
        }
        // The unsaved-changes prompt is enabled only for scripts with an existing file.
        intent.putExtra("not_save_notify", item.getScriptFile().getFile().exists());
        startActivity(intent);
    }

    @Override
    public void onProgramDelete(ProgramListAdapter.ProgramItem item)
    {
        ScriptFile file = item.getScriptFile();
        if (presenter.delete(file))
        {
            // The position is looked up before removal, so the notify call uses the same index
            // that was removed.
            int position = programs.indexOf(file);
            programs.remove(position);
            programAdapter.notifyItemRemoved(position);
        }
        else
        {
            showMessage(R.string.common_unknown_error);
        }
    }

    @Override
    public void showPrograms(final List<ScriptFile> files)
    {
        // An insert still waiting from an earlier load is dropped, so only this load's items show.
        insertHandler.removeCallbacksAndMessages(null);
        // For example, with 3 old rows and 5 new files, rows 0 to 2 are removed now and the 5 are
        // inserted at 0 once the remove animation has run. An empty result leaves the list
        // cleared.
        int previousCount = programs.size();
        if (previousCount > 0)
        {
            programs.clear();
            programAdapter.notifyItemRangeRemoved(0, previousCount);
        }
        if (files.size() == 0)
        {
            return;
        }
        // wait for the removal animation before inserting the new items
        insertHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                programs.addAll(files);
                programAdapter.notifyItemRangeInserted(0, files.size());
            }
        }, programList.getItemAnimator().getRemoveDuration());
    }

    /**
     * This is a field initializer, so it exists before onCreateView runs it. It needs rootView and
     * programAdapter to be set first.
     */
    private Runnable attachListRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            programList = (RecyclerView) rootView.findViewById(R.id.program_list);
            programList.setLayoutManager(new LinearLayoutManager(getActivity()));
            programList.setHasFixedSize(true);
            programList.setAdapter(programAdapter);
            FragmentActivity activity = getActivity();
            // Touch forwarding is registered only when the host is MainActivity, and onDestroy
            // undoes it on the same condition.
            if (activity instanceof MainActivity)
            {
                ((MainActivity) activity).addTouchListener(LocalProgramFragment.this);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity)
        {
            ((MainActivity) activity).removeTouchListener(this);
        }
    }

    @Override
    public void onTouch()
    {
        // Any touch on the activity closes items whose actions are open.
        programAdapter.closeItems();
    }

    /**
     * The request takes effect on the next onResume, and only if it matches the current tab.
     */
    public static void setPendingTab(int pendingTab)
    {
        LocalProgramFragment.pendingTab = pendingTab;
    }
}
