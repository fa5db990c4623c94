/*
 * Lists demo programs given as name and script pairs, using the item_program row layout. A tap
 * opens ProgramEditActivity with a new LocalProgram built from the pair, wrapped as read-only, so
 * the editor hides its save item and leaves on back press without a prompt. Rows show the same
 * icon letter and size text as ClassAdapter computes.
 */
package com.solnotro.helloworld.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.activity.ProgramEditActivity;
import com.solnotro.model.LocalProgram;

import java.util.ArrayList;

public class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.ViewHolder> {
    public DemoAdapter(BaseFragment fragment, ArrayList<Pair<String, String>> demos) {
        this.fragment = fragment;
        this.demos = demos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_program, parent, false
        ));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Pair<String, String> pair = demos.get(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh LocalProgram per tap means nothing done in the editor reaches the pair
                // in demos.
                LocalProgram localProgram=new LocalProgram(pair.first,pair.second,false);
                fragment.startActivity(ProgramEditActivity.class,
                        new ProgramEditActivity.IntentProgram(localProgram,true), null);
            }
        });
        holder.name.setText(pair.first);
        holder.icon.setText(getIcon(pair.first));
        holder.description.setText(getDescription(pair.second));
    }

    @Override
    public int getItemCount() {
        return demos.size();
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

    private ArrayList<Pair<String, String>> demos;
    private BaseFragment fragment;

    /**
     * Maps the sum of squared name bytes mod 26 to a capital letter. For "Hi": 72 squared is 5184,
     * 105 squared is 11025, the sum 16209 leaves 11 mod 26, giving 'L'.
     */
    private String getIcon(String name) {
        int sum = 0;
        for (byte b : name.getBytes()) sum += b * b;
        char result = (char) (sum % 26 + 'A');
        return result + "";
    }

    /**
     * Line count is newline bytes plus one: a script of "x\ny\n" gives "size: 4 bytes    3 lines
     * readonly"; a script that throws in getBytes keeps the zero text.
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
