package com.solnotro.base.base;

/**
 * What every base screen offers: starting another screen with data and hearing its result,
 * posting work to the UI thread, and a progress dialog.
 */
public interface BaseContext {
    void startActivity(Class<?> activity, Object data, OnResultListener listener);

    void postUiRunnable(Runnable runnable);

    void showProgressDialog(int titleRes, int messageRes, long timeoutMillis);

    void hideProgressDialog();

    interface OnResultListener {
        void onResult(Object data);
    }
}
