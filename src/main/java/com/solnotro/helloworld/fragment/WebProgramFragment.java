/*
 * Pages the current user's shared programs from the network into a BaseListView, twenty per
 * request. The listener maps the list's refresh and load-more requests onto loadPrograms, which
 * asks WebProgram.getWebProgram for the rows after the ones already shown. Results are handled on
 * the main thread, gathered for the page, and appended with one adapter notification when the page
 * completes; a failure shows a toast. With no logged-in user, the list is emptied and a
 * not-logged-in message is shown instead.
 */
package com.solnotro.helloworld.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.base.view.BaseListView;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.adapter.WebProgramAdapter;
import com.solnotro.model.User;
import com.solnotro.model.WebProgram;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 显示分享在网络上的程序
 */
public class WebProgramFragment extends BaseFragment {
    private View rootView = null;
    private BaseListView baseListView;
    private WebProgramAdapter adapter;
    private ArrayList<WebProgram> programs = new ArrayList<>();
    /**
     * Holds only the latest page request. Each loadPrograms call replaces it, and onDestroyView
     * ends the one still held.
     */
    private Subscription pageSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_fragment, container, false);

        //使BaseListView显示数据
        baseListView = (BaseListView) rootView.findViewById(R.id.web_list);
        adapter = new WebProgramAdapter(this, programs);
        BaseListView.Listener listener = new BaseListView.Listener() {
            @Override
            public int listSize() {
                return programs.size();
            }

            @Override
            public void refresh() {
                // Refresh empties the list first, so the load that follows asks for offset zero
                // and starts over.
                programs.clear();
                adapter.notifyDataSetChanged();
                loadPrograms();
            }

            @Override
            public void loadMore() {
                // Load-more keeps the rows already shown. With 40 rows shown, the request is for
                // 20 rows starting at offset 40.
                loadPrograms();
            }
        };
        baseListView.setup(listener, new LinearLayoutManager(getActivity()), adapter);
        loadPrograms();

        return rootView;
    }

    /**
     * 在BaseListView中加载程序
     */
    private void loadPrograms(){
        //没有登录的时候显示
        if(User.getCurrentUser() == null){
            programs.clear();
            adapter.notifyDataSetChanged();
            baseListView.setErrorMessage(getString(R.string.common_not_login));
            baseListView.loadingFinish();
        }
        //用户已经登录
        else{
            // lastCount is where the new rows go. If 40 rows are shown and 15 arrive, onCompleted
            // appends them and calls notifyItemRangeInserted(40, 15).
            final int lastCount = programs.size();
            final ArrayList<WebProgram> page = new ArrayList<>();
            baseListView.setErrorMessage(null);
            pageSubscription = WebProgram.getWebProgram(User.getCurrentUser(), programs.size(), 20).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WebProgram>() {
                @Override
                public void onCompleted() {
                    programs.addAll(page);
                    adapter.notifyItemRangeInserted(lastCount, programs.size() - lastCount);

                    //没有得到程序的时候
                    if(programs.size() == 0){
                        // Only a list that is still empty after a successful page gets the
                        // no-program prompt; a short or empty page added after existing rows shows
                        // no message.
                        baseListView.setErrorMessage(getString(R.string.fragment_web_program_no_program_prompt));
                    }
                    baseListView.loadingFinish();
                }

                @Override
                public void onError(Throwable e) {
                    //连接失败的时候显示
                    Toast.makeText(getActivity(), R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                    // A failure keeps any rows already loaded. The connect-failed message is set
                    // only when nothing is shown, while the toast appears on every failure.
                    if(programs.size() == 0){
                        baseListView.setErrorMessage(getString(R.string.common_connect_failed));
                    }
                    baseListView.loadingFinish();
                }

                @Override
                public void onNext(WebProgram webProgram) {
                    // Rows are gathered here; the list takes them and the adapter is told once in
                    // onCompleted, so no layout sees rows the adapter hasn't been told of.
                    page.add(webProgram);
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        // A page still loading is dropped with the view it was for.
        if (pageSubscription != null)
            pageSubscription.unsubscribe();
        super.onDestroyView();
    }
}
