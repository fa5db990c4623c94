package com.solnotro.base.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

/**
 * Hands any object to the screen it starts, in this process, and lets that screen send a result
 * back to the listener given at the start.
 */
public class BaseActivity extends AppCompatActivity implements BaseContext {
    private static final String EXTRA_ID = "com.solnotro.base.id";
    /** start id to the data and the result listener of that start */
    private static final HashMap<Integer, Object[]> starts = new HashMap<>();
    private static int lastId = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    @Override
    public void startActivity(Class<?> activity, Object data, OnResultListener listener) {
        int id = ++lastId;
        starts.put(id, new Object[]{data, listener});
        startActivity(new Intent(this, activity).putExtra(EXTRA_ID, id));
    }

    /**
     * @return the data this screen was started with, or null
     */
    public Object getIntentData() {
        Object[] start = thisStart();
        return start == null ? null : start[0];
    }

    /**
     * Gives the result to the listener this screen was started with, if there is one.
     */
    protected void sendResult(Object result) {
        Object[] start = thisStart();
        if (start != null && start[1] != null) ((OnResultListener) start[1]).onResult(result);
    }

    /** the data and listener this screen was started with, or null */
    private Object[] thisStart() {
        return starts.get(getIntent().getIntExtra(EXTRA_ID, 0));
    }

    /**
     * Runs the runnable later on the UI thread, unless this screen is gone by then.
     */
    @Override
    public void postUiRunnable(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) runnable.run();
            }
        });
    }

    /**
     * Shows a progress dialog that closes by itself after timeoutMillis.
     */
    @Override
    public void showProgressDialog(int titleRes, int messageRes, long timeoutMillis) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, getString(titleRes), getString(messageRes));
        final ProgressDialog shown = progressDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == shown) hideProgressDialog();
            }
        }, timeoutMillis);
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }
}
