/*
 * Stacks a pull-to-refresh RecyclerView under a centred message view in one FrameLayout. setup
 * wires the caller's Listener to both the pull gesture and scrolling to the end. A shared loading
 * flag lets only one refresh or load-more run at a time, and loadingFinish clears it.
 */
package com.solnotro.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A list that refreshes on pull and loads more when scrolled to its end; a message can stand in
 * place of the list.
 */
public class BaseListView extends FrameLayout {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView errorView;
    private Listener listener;
    /**
     * Set by both a pull and a scroll to the end; only loadingFinish clears it, so a caller that
     * never calls loadingFinish gets no further loadMore calls.
     */
    private boolean loading = false;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView);
        addView(refreshLayout);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        // Added after the refresh layout, so it is drawn on top when both are visible.
        addView(errorView);
    }

    public void setup(final Listener listener, RecyclerView.LayoutManager layoutManager,
                      RecyclerView.Adapter adapter) {
        this.listener = listener;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading = true;
                listener.refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The layout manager passed to setup must be a LinearLayoutManager or a subclass,
                // or this cast throws on the first scroll.
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Only downward scrolls count; with 20 items, loading starts once position 19, the
                // last item, is visible.
                if (!loading && dy > 0 && manager.findLastVisibleItemPosition() >= listener.listSize() - 1) {
                    loading = true;
                    listener.loadMore();
                }
            }
        });
    }

    /**
     * @param message shown in place of the list; null shows the list
     */
    public void setErrorMessage(String message) {
        errorView.setText(message);
        errorView.setVisibility(message == null ? GONE : VISIBLE);
        // Hiding the refresh layout also takes away the pull gesture while a message is shown.
        refreshLayout.setVisibility(message == null ? VISIBLE : GONE);
    }

    /**
     * Must follow every refresh and loadMore; it both re-arms load-more and stops the refresh
     * spinner.
     */
    public void loadingFinish() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    public interface Listener {
        int listSize();

        void refresh();

        void loadMore();
    }
}
