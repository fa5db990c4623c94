/*
 * Shows locally saved programs in a RecyclerView, one row per LocalProgram with a letter icon, the
 * name, and a size and line summary. A tap opens the program: private ones go straight to
 * RunningActivity, and others go to ProgramEditActivity. A long press opens a menu to run, upload
 * or delete the program. Upload needs a signed-in user and expands the full script before sending
 * it; delete asks for confirmation and then posts a ProgramChangeEvent on RxBus. Listeners read
 * the shared programs list by adapter position when the event happens, so the list must match what
 * the adapter has been notified of.
 */
package com.solnotro.helloworld.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.base.base.RxBus;
import com.solnotro.compiler.open.Program;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.activity.ProgramEditActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.helloworld.event.ProgramChangeEvent;
import com.solnotro.model.LocalProgram;
import com.solnotro.model.User;
import com.solnotro.model.WebProgram;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder>{
    /**
     * Hosting fragment, used to start activities, read strings, and give dialogs and toasts their
     * Activity.
     */
    private BaseFragment fragment;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear in the rows
     * once the adapter is notified.
     */
    private ArrayList<LocalProgram> programs;

    public ProgramAdapter(BaseFragment fragment , ArrayList<LocalProgram> programs) {
        this.fragment = fragment;
        this.programs = programs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled. Each one looks up
        // its row with getAdapterPosition() at click time instead of capturing position, which can
        // be stale after inserts or removals.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalProgram program = programs.get(holder.getAdapterPosition());
                // Private programs skip the editor and run directly.
                if (program.isPrivate()) {
                    fragment.startActivity(RunningActivity.class, program, null);
                } else {
                    fragment.startActivity(ProgramEditActivity.class,
                            new ProgramEditActivity.IntentProgram(program, false), null);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final LocalProgram program = programs.get(holder.getAdapterPosition());
                // The index i in the handler below follows this array's order: 0 is item1, 1 is
                // item2 and 2 is item3.
                new AlertDialog.Builder(fragment.getActivity()).setItems(new String[]{
                        fragment.getString(R.string.fragment_local_program_dialog_item1),
                        fragment.getString(R.string.fragment_local_program_dialog_item2),
                        fragment.getString(R.string.fragment_local_program_dialog_item3)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0: //运行
                                RunningActivity.startActivity(fragment, program);
                                break;
                            case 1: //上传
                                // Upload requires a signed-in user; without one, a toast is shown
                                // and nothing is sent.
                                if (User.getCurrentUser() == null) {
                                    Toast.makeText(fragment.getActivity(), R.string.common_not_login,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                String script;
                                // Both steps share one try block, so a failure in either step
                                // shows the upload-failed toast and stops before any network call.
                                // The steps are preparing the library classes and expanding the
                                // script.
                                try {
                                    RunningActivity.addClassesToLib(fragment.getActivity());
                                    script = new Program(program.script).getFullScript();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(fragment.getActivity(), R.string.fragment_local_program_upload_failed,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // Callbacks are moved to the main thread because they show Toasts.
                                // Success is reported in onNext, and onCompleted does nothing.
                                WebProgram.upload(User.getCurrentUser(), 1, program.name, script)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<WebProgram>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Toast.makeText(fragment.getActivity(), R.string.common_connect_failed,
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onNext(WebProgram webProgram) {
                                                Toast.makeText(fragment.getActivity(), R.string.fragment_local_program_upload_success,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                break;
                            case 2: //删除
                                // The delete happens only after the user confirms. The cancel
                                // button has no listener, so it just closes the dialog.
                                new AlertDialog.Builder(fragment.getActivity())
                                        .setTitle(R.string.common_warning)
                                        .setMessage(R.string.dialog_delete_title)
                                        .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // An index of -1 skips the delete. This adapter
                                                // never removes the entry from programs itself;
                                                // ProgramChangeEvent is the only signal sent after a
                                                // delete.
                                                if (program.getIndex() != -1) {
                                                    program.delete(fragment.getActivity());
                                                    RxBus.send(new ProgramChangeEvent());
                                                }
                                            }
                                        }).setNegativeButton(R.string.common_cancel, null).show();
                                break;
                        }
                    }
                }).show();
                // Returning true marks the long press as handled, so no normal click fires after
                // it.
                return true;
            }
        });
        // Text fields use the position handed to this bind, unlike the listeners above, which read
        // the position at click time.
        holder.name.setText(programs.get(position).name);
        holder.icon.setText(getIcon(programs.get(position).name));
        holder.description.setText(getDescription(programs.get(position).script
                , programs.get(position).isPrivate()));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
    
    /**
     * Picks a letter from A to Z by summing the squares of the name's bytes in the platform
     * charset and taking the sum modulo 26. For example, "ab" gives 97² + 98² = 9409 + 9604 =
     * 19013, and 19013 % 26 = 7, so the result is "H". An empty name sums to 0 and gives "A".
     * Squaring makes a negative byte count the same as its positive value.
     */
    private String getIcon(String name) {
        int result = 0;
        for (byte b : name.getBytes()) {
            result = result + b*b;
        }
        return ((char)('A'+(result%26)))+"";
    }

    /**
     * Counts lines as one plus the number of newline bytes, so "a\nb" gives "size: 3 bytes    2
     * lines" and an empty script gives 0 bytes and 1 line. Any exception, such as from a null
     * script, leaves the preset text with 0 lines and the public label, whatever isPrivate is.
     */
    private String getDescription(String script, boolean isPrivate) {
        String description = "size: 0 byte    0 line public";
        try {
            byte[] bytes = script.getBytes();
            int line = 1;
            for (byte b : bytes) {
                if (b == '\n') {
                    line++;
                }
            }
            if (isPrivate) {
                description = "size: " + bytes.length + " bytes    " + line + " lines private";
            } else {
                description = "size: " + bytes.length + " bytes    " + line + " lines public";                
            }
        } catch (Exception ignore) {
        }
        return description;
    }

    /**
     * Keeps the row root and its three TextViews. They are found once when the row is created, so
     * binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView icon;
        private TextView name;
        private TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            icon = (TextView) view.findViewById(R.id.program_icon);
            name = (TextView) view.findViewById(R.id.program_name);
            description = (TextView) view.findViewById(R.id.program_description);
        }
    }
}
