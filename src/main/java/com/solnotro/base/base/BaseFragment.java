package com.solnotro.base.base;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

/**
 * A fragment of a BaseActivity, passing the base calls on to it.
 */
public class BaseFragment extends Fragment implements BaseContext {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaseActivity baseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void startActivity(Class<?> activity, Object data, OnResultListener listener) {
        baseActivity().startActivity(activity, data, listener);
    }

    /**
     * Runs the runnable later on the UI thread, unless this fragment has left its activity by then.
     */
    @Override
    public void postUiRunnable(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) runnable.run();
            }
        });
    }

    @Override
    public void showProgressDialog(int titleRes, int messageRes, long timeoutMillis) {
        baseActivity().showProgressDialog(titleRes, messageRes, timeoutMillis);
    }

    @Override
    public void hideProgressDialog() {
        baseActivity().hideProgressDialog();
    }
}
