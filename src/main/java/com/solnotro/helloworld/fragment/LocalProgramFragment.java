/*
 * Shows the local programs in a RecyclerView and reloads them whenever a ProgramChangeEvent is
 * posted on RxBus. onCreateView subscribes first, then wires a ProgramAdapter to the shared
 * programs list and fills it once. loadPrograms rebuilds that list from
 * LocalProgram.getLocalProgramGroup and sets the empty prompt. onDestroyView ends the
 * subscription.
 */
package com.solnotro.helloworld.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.adapter.ProgramAdapter;
import com.solnotro.helloworld.event.ProgramChangeEvent;
import com.solnotro.model.LocalProgram;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 显示本地的程序
 */
public class LocalProgramFragment extends BaseFragment{
    private View rootView = null;
    private ProgramAdapter adapter;
    private ArrayList<LocalProgram> programs = new ArrayList<>();
    /**
     * Made anew in each onCreateView and ended in onDestroyView; without the unsubscribe the
     * callback would outlive the view.
     */
    private Subscription programSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_program, container, false);

        //订阅Program的变化事件
        programSubscription = RxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            // Subscribing before adapter exists still works: observeOn queues each event on the
            // main thread, and this method runs on the main thread, so loadPrograms can run only
            // after it returns with adapter set.
            @Override
            public void call(Object o) {
                if(o instanceof ProgramChangeEvent){
                    postUiRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadPrograms();
                        }
                    });
                }
            }
        });

        //程序列表的初始化
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.program_list);
        // The adapter shares programs, and loadPrograms clears and refills that same list so
        // the adapter keeps seeing the data.
        adapter = new ProgramAdapter(this, programs);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        //初次加载程序
        loadPrograms();

        return rootView;
    }

    /**
     * It needs adapter and rootView to be set. A reload that finds zero programs still clears the
     * old rows and shows the prompt, while any programs clear the prompt text.
     */
    private void loadPrograms(){
        programs.clear();
        ArrayList<LocalProgram> tempPrograms = LocalProgram.getLocalProgramGroup(getActivity());
        for(LocalProgram temp : tempPrograms){
            programs.add(temp);
        }
        adapter.notifyDataSetChanged();

        //没有程序的时候显示的提示词
        if(programs.size() == 0){
            ((TextView)rootView.findViewById(R.id.empty_message)).setText(R.string.fragment_local_program_no_program_message);
        }
        else{
            ((TextView)rootView.findViewById(R.id.empty_message)).setText("");
        }
    }

    @Override
    public void onDestroyView() {
        // Ended before the superclass tears the view down, so a later ProgramChangeEvent no longer
        // reaches loadPrograms.
        programSubscription.unsubscribe();
        super.onDestroyView();
    }
}
