/*
 * Shows one text cell per entry of the id list in a RecyclerView. The cell whose material id
 * equals mid is painted dark grey and every other cell light grey. A tap hands that cell's
 * material id and position to the registered listener and then redraws every cell. Because mid is
 * public, the listener can change it before the redraw, which moves the highlight.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class AnthologyVerticalAdapder extends RecyclerView.Adapter<AnthologyVerticalAdapder.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList<String> materialIds;
    private ArrayList<String> id;
    private String paySwitch;
    public String mid;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both lists are kept as given and must stay parallel. getItemCount uses the size of id, so
     * materialIds needs at least that many entries.
     */
    public AnthologyVerticalAdapder(Context context, ArrayList id, ArrayList materialIds, String paySwitch, String mid) {
        this.context = context;
        this.materialIds = materialIds;
        this.id = id;
        this.paySwitch = paySwitch;
        this.mid = mid;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_video为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_video, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        //对该子项的控件进行相应的赋值和设置属性
        String s = materialIds.get(position);
        holder.text.setText(id.get(position));
        // Light grey is set on every bind so that a recycled cell that was highlighted loses its
        // dark colour. For example, with mid "7" and materialIds ["3","7"], position 0 is light
        // and position 1 is dark.
        holder.text.setBackgroundColor(Color.parseColor("#DDDDDD"));
        if (mid.equals(materialIds.get(position)))
            holder.text.setBackgroundColor(Color.parseColor("#333333"));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener((p1) -> {
            // A listener must be set before any tap, since it is called without a null check.
            mOnItemClickListener.onItemClick(s, position);
            // The full redraw reruns the highlight test for every cell after the listener has run.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return id.size();
    }

    //接口
    public interface OnItemClickListener {
        void onItemClick(String id, int position);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //定义一个ViewHolder类
    public class ButViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_video布局的控件实例化
        TextView text;
        public ButViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
