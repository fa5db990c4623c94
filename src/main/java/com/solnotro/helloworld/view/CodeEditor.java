/*
 * Wraps a code-editing field with a line-number gutter and an auto-completion list inflated from
 * one layout. An AutoCompleteWatcher listens to the field's text changes, feeds the completion
 * list through its adapter and calls back here with the line count, which rebuilds the gutter
 * text. The "script changed" flag lives on the watcher, so this view only reads and writes it.
 */
package com.solnotro.helloworld.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnotro.helloworld.R;
import com.solnotro.helloworld.editor.AutoCompleteWatcher;

/**
 * Editor of codes
 */

public class CodeEditor extends LinearLayout implements AutoCompleteWatcher.LineCountListener
{

    private TextView    lineView;
    private EditText    scriptView;
    private RecyclerView completionList;
    private AutoCompleteWatcher watcher;


    /**
     * Inflates nothing, so the views and watcher stay unset; only the two-argument constructor
     * builds them.
     */
    public CodeEditor(Context context)
    {
        super(context);
    }

    public CodeEditor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_code_editor,this,true);

        lineView = (TextView) findViewById(R.id.line_view);
        scriptView = (EditText) findViewById(R.id.script_view);
        completionList = (RecyclerView) findViewById(R.id.auto_complete_list);

        // Without wrapping, each text line takes one visual row, so the gutter numbers stay
        // aligned with the lines.
        scriptView.setHorizontallyScrolling(true);

        // Passing this registers the view as the line-count listener behind onLineCountChanged.
        watcher = new AutoCompleteWatcher(scriptView, completionList, this);
        scriptView.addTextChangedListener(watcher);

        completionList.setHasFixedSize(true);
        completionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        completionList.setAdapter(watcher.getAdapter());
    }

    public boolean isScriptChanged(){return watcher.scriptChanged;}

    public void setScriptChanged(boolean scriptChanged){ watcher.scriptChanged = scriptChanged; }

    private void updateLineNumbers(int lineCount)
    {
        // Produces one more number than the count passed in, e.g. 2 gives "1\n2\n3".
        lineCount ++;
        StringBuilder builder = new StringBuilder("");
        for (int i = 1; i <= lineCount; i++)
        {
            builder.append(i).append('\n');
        }
        // drop the trailing newline
        builder.delete(builder.length() - 1, builder.length());
        lineView.setText(builder.toString());
    }

    @Override
    public void onLineCountChanged(int lineCount)
    {
        updateLineNumbers(lineCount);
    }

    public void setCode(String code)
    {
        scriptView.setText(code);
    }

    public String getCode()
    {
        return scriptView.getText().toString();
    }

    public void setError(String text){scriptView.setError(text);}

    public void setEditable(boolean isEditable)
    {
        scriptView.setFocusable(isEditable);
        int visibility = isEditable ? View.VISIBLE : View.GONE;
        // GONE also frees the list's layout space while editing is off.
        completionList.setVisibility(visibility);
    }


}
