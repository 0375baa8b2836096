/*
 * Shows a list of titled sections, and each section holds its own nested RecyclerView of entries.
 * The three lists given to the constructor are read in parallel by position. nameList gives the
 * section title, and content and idList give the data for the inner ReadyLListAdapter built for
 * that row. A click in any inner list is passed on, with its string and index, to the one Click
 * set through setOnClick.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;

import java.util.ArrayList;

public class ReadyListAdapter extends RecyclerView.Adapter<ReadyListAdapter.ButViewHolder> {

    private Context context;
    /**
     * Holds only the view inflated most recently; each ButViewHolder keeps its own references, so
     * this field is not needed for binding.
     */
    private View    butView;
    /**
     * Inner data for each section: entry i belongs to the title at nameList index i.
     */
    private ArrayList<ArrayList> content;
    private ArrayList        nameList;
    /**
     * Inner id lists, matched by position with content and nameList.
     */
    private ArrayList<ArrayList> idList;


    /**
     * 构造函数
     */
    public ReadyListAdapter(Context context, ArrayList name, ArrayList<ArrayList> content, ArrayList<ArrayList> id) {
        this.context = context;
        this.content = content;
        nameList     = name;
        idList       = id;
    }

    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_ready_list, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int index) {
        //设置文字
        holder.name.setText(nameList.get(index).toString());

        //设置阴影
        ShadowDrawable.setShadowDrawable(holder.layout, Color.parseColor("#ffffff"),
                DensityUtil.dpToPx(10), Color.parseColor("#cccccc"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(3.0F));

        //设置子项目
        ReadyLListAdapter mAdapter=new ReadyLListAdapter(context,content.get(index),idList.get(index));
        // Vertical scrolling is turned off, so the inner list does not take vertical drags for
        // itself and moves with the outer list instead.
        LinearLayoutManager linear=new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;   //不允许滑动
            }
        };
        //设置列表样式
        holder.recy.setLayoutManager(linear);
        //设置默认动画
        holder.recy.setItemAnimator(new DefaultItemAnimator());
        //绑定数据
        holder.recy.setAdapter(mAdapter);
        //设置item监听
        mAdapter.setOnItemClickListener((s,i) -> click.onClick(s,i));
    }

    /**
     * Callback for a tap on an inner entry, given the string and index that the inner adapter
     * passes out.
     */
    public interface Click{
        void onClick(String id,int index);
    }

    private Click click;
    public void setOnClick(Click cl){click=cl;}

    @Override
    public int getItemCount() {
        // The row count comes from nameList alone; content and idList must hold at least as many
        // entries, or binding throws IndexOutOfBoundsException.
        return nameList.size();
    }

    /**
     * 逐节获取
     */
    public class ButViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;
        RecyclerView recy;

        public ButViewHolder(View itemView) {
            super(itemView);
            layout       = itemView.findViewById(R.id.layout);
            name         = itemView.findViewById(R.id.name);
            recy         = itemView.findViewById(R.id.recy);
        }
    }

}
