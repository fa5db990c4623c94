/*
 * Lists a fixed set of demos in a RecyclerView through a DemoAdapter; the list is built once, and
 * nothing reloads or listens for changes.
 */
package com.solnotro.helloworld.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnotro.base.base.BaseFragment;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.adapter.DemoAdapter;
import com.solnotro.helloworld.program.Demos;

import java.util.ArrayList;

public class DemoFragment extends BaseFragment{

    /**
     * Static and filled once by the static block when the class loads, from five Demos entries.
     * Every DemoFragment therefore hands this same list to its own new adapter, and since it is
     * never cleared or added to again, each entry appears exactly once.
     */
    private static ArrayList<Pair<String, String>> demos = new ArrayList<>();
    static{
        demos.add(Demos.arrayDemo);
        demos.add(Demos.fileDemo);
        demos.add(Demos.primeDemo);
        demos.add(Demos.jsonDemo);
        demos.add(Demos.crawlerDemo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_demo, container, false);

        //Demo列表的初始化
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.demo_list);
        DemoAdapter adapter = new DemoAdapter(this, demos);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        return rootView;
    }
}
