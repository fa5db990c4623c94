/*
 * Shows the locally stored classes in a RecyclerView and keeps that list current. onCreateView
 * wires a ClassAdapter to the shared classes list, fills it once through loadClasses, then
 * subscribes to RxBus so that each LibraryChangeEvent schedules another loadClasses through
 * postUiRunnable. onDestroyView ends that subscription, so reloads happen only while the view
 * exists.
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
import com.solnotro.helloworld.adapter.ClassAdapter;
import com.solnotro.helloworld.event.LibraryChangeEvent;
import com.solnotro.model.LocalClass;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class ClassFragment extends BaseFragment{

    private View rootView = null;
    private ClassAdapter adapter;
    private ArrayList<LocalClass> classes = new ArrayList<>();
    /**
     * Made anew in each onCreateView; onDestroyView must unsubscribe it, or the callback stays
     * subscribed after the view is gone.
     */
    private Subscription librarySubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class, container, false);

        //分类列表的初始化
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.class_list);
        // The adapter shares the classes list, so loadClasses refills that same list instead of
        // replacing it.
        adapter = new ClassAdapter(this, classes);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        //初次加载程序
        loadClasses();

        //订阅库的变化
        librarySubscription = RxBus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                // Only a LibraryChangeEvent triggers a reload, and any other bus object is
                // ignored; the reload is handed to postUiRunnable instead of being run inside this
                // callback.
                if(o instanceof LibraryChangeEvent){
                    postUiRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadClasses();
                        }
                    });
                }
            }
        });

        return rootView;
    }

    /**
     * Runs at creation and after each LibraryChangeEvent. It needs adapter and rootView, and
     * onCreateView sets both before the first call.
     */
    private void loadClasses(){
        //初始化分类
        classes.clear();
        ArrayList<LocalClass> tempClass = LocalClass.getLocalClass(getActivity());
        for (LocalClass temp : tempClass) {
            classes.add(temp);
        }
        adapter.notifyDataSetChanged();

        //当前建立的分类为0时显示提示词
        if(classes.size() == 0){
            ((TextView)rootView.findViewById(R.id.empty_message)).setText(R.string.fragment_local_class_no_class_message);
        }
        else{
            ((TextView)rootView.findViewById(R.id.empty_message)).setText("");
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the superclass runs means a LibraryChangeEvent posted later no
        // longer calls loadClasses against a view that is gone.
        librarySubscription.unsubscribe();
        super.onDestroyView();
    }
}
