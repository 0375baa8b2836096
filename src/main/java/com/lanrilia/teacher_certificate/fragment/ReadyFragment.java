/*
 * Shows the list of preparation subjects. There are three fixed entries, each with an id, a mipmap
 * image and a title, handed to ReadyAdapter in a vertical RecyclerView. Tapping an entry opens
 * ReadyListActivity and passes the string the adapter reports as the "name" extra.
 */
package com.lanrilia.teacher_certificate.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.act.ReadyListActivity;
import com.lanrilia.teacher_certificate.adapter.ReadyAdapter;

import java.util.ArrayList;

public class ReadyFragment extends Fragment {
    private String TAG = "ReadyFragment" ;
   private TextView topTitle,topView;

    private RecyclerView recy;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready,container,false);
        // When the host passes no arguments, top stays 0 and topView gets zero height.
        int top = 0;
        Bundle bundle = this.getArguments();
        if(bundle != null){
            top = bundle.getInt("height");
        }
        topTitle = view.findViewById(R.id.top_title);
        topView = view.findViewById(R.id.top_view);
        recy = view.findViewById(R.id.recy);
        // The three lists are parallel: index i of ids, images and titles describes the same
        // entry, so add or remove items in all three together, keeping the order.
        ArrayList ids = new ArrayList();
        ArrayList images = new ArrayList();
        ArrayList titles = new ArrayList();
        ids.add("1");
        ids.add("2");
        ids.add("3");
        titles.add("综合素质");
        titles.add("幼儿园：保教知识和能力");
        titles.add("中学：教育知识与能力");
        images.add(R.mipmap.ready_zhsz);
        images.add(R.mipmap.ready_yey);
        images.add(R.mipmap.ready_zx);
        setRecy1Data(MyApplication.getContext(),ids,images,titles);
        topView.setHeight(top );
        return  view ;
    }
    /**
     * The adapter gets the raw lists, and its click string is forwarded unchanged to
     * ReadyListActivity.
     */
    private void setRecy1Data(Context context ,ArrayList ids ,ArrayList image,ArrayList  texts){
        ReadyAdapter adapter = new ReadyAdapter(context,ids,image,texts);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recy.setLayoutManager(layoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReadyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String itemText) {
                startActivity(new Intent(MyApplication.getContext(), ReadyListActivity.class).putExtra("name",itemText));
            }
        });
    }
}
