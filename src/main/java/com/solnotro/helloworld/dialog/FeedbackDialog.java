/*
 * Wraps a reusable AlertDialog that collects feedback text and sends it through Feedback.send(),
 * an RxJava observable. Blank input is rejected before any request is made. While a send is
 * pending, the button is disabled and relabeled. Completion closes and clears the dialog. An error
 * restores the button and keeps the text so the user can retry.
 */
package com.solnotro.helloworld.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnotro.helloworld.R;
import com.solnotro.model.Feedback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FeedbackDialog {

    private final EditText editText;

    private final AlertDialog dialog;

    private final Button button;

    public FeedbackDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null, false);
        editText = (EditText) view.findViewById(R.id.suggestion);
        button = (Button) view.findViewById(R.id.button);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so whitespace-only text counts as blank and is not sent.
                if (editText.getText().toString().trim().isEmpty()) {

                    editText.setError(context.getString(R.string.common_field_cannot_blank));
                    editText.requestFocus();
                } else {
                    button.setText(R.string.common_waiting);
                    // Blocks repeated taps, so only one request runs while the send is pending.
                    button.setClickable(false);
                    // Callbacks are moved to the main thread because they change views and show
                    // toasts.
                    new Feedback(editText.getText().toString().trim()).send()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                    dialog.dismiss();
                                    // The text is cleared only on success, so a failed attempt
                                    // keeps what the user typed.
                                    editText.setText("");
                                    Toast.makeText(context, R.string.dialog_feedback_success, Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                                    // Re-enables the button for a retry. The dialog stays open
                                    // with its text intact.
                                    button.setClickable(true);
                                    button.setText(R.string.common_send);
                                }

                                @Override
                                public void onNext(Object o) {

                                }
                            });
                }
            }
        });

    }

    public void show() {
        dialog.show();
        // 重置按钮，方便重用dialog
        button.setClickable(true);
        button.setText(R.string.common_send);
        editText.requestFocus();
    }
}
