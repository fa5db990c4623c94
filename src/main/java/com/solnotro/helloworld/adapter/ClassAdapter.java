/*
 * Shows the stored LocalClass objects as rows of the item_program layout. A tap opens
 * ClassEditActivity with the class. A long press offers two actions: the first runs the class
 * through RunningActivity, passed as a BaseProgram; the second asks for confirmation, deletes the
 * class and posts a LibraryChangeEvent. The adapter never removes the row itself, so the list
 * changes only where that event is handled. Each row shows a letter from getIcon, the class name
 * and byte and line counts from getDescription.
 */
package com.solnotro.helloworld.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.activity.ClassEditActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.helloworld.event.LibraryChangeEvent;
import com.solnotro.model.LocalClass;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    public ClassAdapter(BaseFragment fragment, ArrayList<LocalClass> classes) {
        this.fragment = fragment;
        this.classes = classes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The tap listener keeps the class bound here, while the long-press listener looks it up
        // again from getAdapterPosition when pressed.
        final LocalClass localClass = classes.get(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startActivity(ClassEditActivity.class, localClass, null);
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final LocalClass localClass = classes.get(holder.getAdapterPosition());
                new AlertDialog.Builder(fragment.getActivity())
                        .setItems(
                                new String[]{fragment.getString(R.string.fragment_local_class_dialog_item1),
                                        fragment.getString(R.string.fragment_local_class_dialog_item2)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // The LocalClass is passed to the overload that
                                                // takes a BaseProgram, so its name and script are
                                                // what RunningActivity runs.
                                                RunningActivity.startActivity(fragment, localClass);
                                                break;
                                            case 1:
                                                new AlertDialog.Builder(fragment.getActivity())
                                                        .setTitle(R.string.common_warning)
                                                        .setMessage(R.string.dialog_delete_title)
                                                        .setPositiveButton(R.string.common_yes,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // The class is deleted and the event posted, but
                                                                        // classes and this adapter are left unchanged here.
                                                                        localClass.delete(fragment.getActivity());
                                                                        RxBus.send(new LibraryChangeEvent());
                                                                    }
                                                                })
                                                        .setNegativeButton(R.string.common_cancel, null)
                                                        .show();
                                                break;
                                        }
                                    }
                                })
                        .show();
                return true;
            }
        });
        holder.name.setText(localClass.name);
        holder.icon.setText(getIcon(localClass.name));
        holder.description.setText(getDescription(localClass.script));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            icon = (TextView) view.findViewById(R.id.program_icon);
            name = (TextView) view.findViewById(R.id.program_name);
            description = (TextView) view.findViewById(R.id.program_description);
        }

        private View view;
        private TextView icon;
        private TextView name;
        private TextView description;
    }

    private ArrayList<LocalClass> classes;
    private BaseFragment fragment;

    /**
     * Sums the squares of the name's bytes in the default charset and maps the sum mod 26 to a
     * capital letter. For "Ab": 65 squared is 4225, 98 squared is 9604, the sum 13829 leaves 23
     * mod 26, giving 'X'. An empty name gives 'A'.
     */
    private String getIcon(String name) {
        int sum = 0;
        for (byte b : name.getBytes()) sum += b * b;
        char result = (char) (sum % 26 + 'A');
        return result + "";
    }

    /**
     * Counts bytes and lines, one more line than there are newline bytes: "a\nb" gives "size: 3
     * bytes    2 lines readonly", and an empty script gives 0 bytes and 1 line. If getBytes
     * throws, as on a null script, the fixed zero text is kept; " readonly" is appended in every
     * case.
     */
    private String getDescription(String script) {
        String result = "size: 0 byte    0 line";
        try {
            byte[] bytes = script.getBytes();
            int lines = 1;
            for (byte b : bytes) {
                if (b == '\n') lines++;
            }
            result = "size: " + bytes.length + " bytes    " + lines + " lines";
        } catch (Exception e) {
        }
        return result + " readonly";
    }
}
