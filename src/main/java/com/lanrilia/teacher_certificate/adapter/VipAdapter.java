/*
 * Shows a list of text rows and reports which row was tapped to an optional listener. The adapter
 * itself acts as the click handler for every item view. Each bind stores the row position in the
 * view's tag, and onClick reads it back and passes the view and position to the listener.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ButViewHolder> implements View.OnClickListener {

    private Context context;
    private View    butView;
    private ArrayList<String>    textArray;

    /**
     * 构造函数
     */
    public VipAdapter(Context context,ArrayList text) {
        this.context=context;
        textArray=text;
    }

    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_vip, parent, false);
        ButViewHolder holder = new ButViewHolder(butView);
        // A single handler, this adapter, is attached when the view is created; the row it stands
        // for is known only through the tag set later in onBindViewHolder.
        butView.setOnClickListener(this); //添加监听事件
        return holder;
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, int position) {
        holder.text.setText(textArray.get(position));
        // The tag is set again on every bind, so a recycled view reports its current position and
        // not the one it had when first created.
        holder.itemView.setTag(position);//这一步设置tag，取tag在点击事件中区分
    }

    @Override
    public int getItemCount() {
        return textArray.size();
    }


    /**
     * 逐节获取
     */
    public class ButViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public ButViewHolder(View itemView) {
            super(itemView);
            text =itemView.findViewById(R.id.text);
        }
    }

    /**
     * 自定义接口，用于回调点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 设置按钮监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * 监听的点击
     */
    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped silently.
        if (mOnItemClickListener != null) {
            // The tag holds an Integer placed there by onBindViewHolder, and the cast unboxes it.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
