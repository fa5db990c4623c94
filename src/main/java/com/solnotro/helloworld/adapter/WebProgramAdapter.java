/*
 * Lists programs held as WebProgram objects in a RecyclerView, each row showing a letter icon, the
 * title, and the script's size and line count. A tap runs the program by handing its title and
 * script to RunningActivity. A long press offers one action, delete. Delete shows a progress
 * dialog and calls the program's delete request; when the request completes on the main thread,
 * the row is removed from the shared list and the adapter is notified. On error, the list is left
 * unchanged and a toast is shown.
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
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.model.WebProgram;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WebProgramAdapter extends RecyclerView.Adapter<WebProgramAdapter.ViewHolder>{
    private BaseFragment fragment;
    /**
     * Held by reference and changed by this adapter on delete, so the caller sees removals too.
     */
    private ArrayList<WebProgram> programs;

    public WebProgramAdapter(BaseFragment fragment , ArrayList<WebProgram> programs) {
        this.fragment = fragment;
        this.programs = programs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row is read with getAdapterPosition() at click time, because the position passed to
        // this bind can be stale after removals.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebProgram program = programs.get(holder.getAdapterPosition());
                RunningActivity.startActivity(fragment, program.getTitle(), program.getScript());
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final WebProgram program = programs.get(holder.getAdapterPosition());
                // The menu has only one item, so index 0 is the only case in the handler.
                new AlertDialog.Builder(fragment.getActivity()).setItems(new String[]{
                        fragment.getString(R.string.fragment_web_program_dialog_item1),
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0: //删除
                                // The dialog is hidden in both onCompleted and onError, so it does
                                // not stay up after the request ends either way.
                                fragment.showProgressDialog(R.string.common_message, R.string.common_waiting, 10000);
                                // Callbacks run on the main thread because they touch the dialog,
                                // toasts and the adapter.
                                program.delete().observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Object>() {
                                            @Override
                                            public void onCompleted() {
                                                fragment.hideProgressDialog();
                                                // Looked up again here because rows may have moved,
                                                // or the list been reloaded, while the request was
                                                // running.
                                                int position = programs.indexOf(program);
                                                if (position == -1)
                                                    return;
                                                // The list is changed before notifyItemRemoved so
                                                // the adapter's item count matches the notification,
                                                // and only this row is animated out.
                                                programs.remove(position);
                                                notifyItemRemoved(position);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                fragment.hideProgressDialog();
                                                Toast.makeText(fragment.getActivity(), R.string.fragment_web_program_delete_failed,
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            // Nothing is done per emitted item; removal waits for
                                            // onCompleted.
                                            @Override
                                            public void onNext(Object o) {
                                            }
                                        });
                                break;
                        }
                    }
                }).show();
                return true;
            }
        });
        holder.name.setText(programs.get(position).getTitle());
        holder.icon.setText(getIcon(programs.get(position).getTitle()));
        holder.description.setText(getDescription(programs.get(position).getScript()));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Uses the same letter rule as the local program list: sum of squared bytes, modulo 26, added
     * to 'A'. For example, a title of "ab" gives 19013 % 26 = 7, so the letter is "H".
     */
    private String getIcon(String name) {
        int result = 0;
        for (byte b : name.getBytes()) {
            result = result + b*b;
        }
        return ((char)('A'+(result%26)))+"";
    }

    /**
     * The line count is one plus the number of newline bytes, so "x\ny\n" gives 4 bytes and 3
     * lines. There is no private or public label here. A null script throws inside the try and
     * leaves the preset zero text.
     */
    private String getDescription(String script) {
        String description = "size: 0 byte    0 line";
        try {
            byte[] bytes = script.getBytes();
            int line = 1;
            for (byte b : bytes) {
                if (b == '\n') {
                    line++;
                }
            }
            description = "size: " + bytes.length + " bytes    " + line + " lines";
        } catch (Exception ignore) {
        }
        return description;
    }

    /**
     * Finds the same three TextViews by id as the local list's holder, this time in
     * item_web_program.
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
