/*
 * Shows a list of names and colours the one whose id equals mid blue and all others grey, so the
 * current selection is marked. idList and nameList are read in parallel by position. A tap reports
 * the id of that row to the registered listener and then redraws every row. The adapter never
 * changes mid itself, but mid is public, so a listener can set it during the callback before the
 * redraw.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ButViewHolder> {

    private Context context;
    private View    butView;
    private ArrayList nameList;
    private ArrayList idList;
    /**
     * The selected id, compared as text with each idList entry while binding.
     */
    public  String mid;

    /**
     * 构造函数
     */
    public VideoAdapter(Context context, ArrayList id, ArrayList name,String mid) {
        this.context = context;
        nameList     = name;
        idList       = id;
        this.mid     = mid;
    }

    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_video, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int index) {
        // Read once at bind time and captured by the click handler, so the handler reports the id
        // of the row as it was last bound.
        final String id=idList.get(index).toString();
        holder.name.setText(nameList.get(index).toString());
        holder.itemView.setTag(index);
        //默认灰色
        holder.name.setTextColor(Color.parseColor("#666666"));
        //如果选定了，改变颜色
        if(mid.equals(idList.get(index).toString())){
            holder.name.setTextColor(Color.parseColor("#419DE4"));
        }

        //监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调选中的id
                mOnItemClickListener.onItemClick(id);
                //刷新适配
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from idList, so nameList must be at least as long.
        return idList.size();
    }

    /**
     * 获取监听
     */
    public interface OnItemClickListener{
        void onItemClick(String mid);
    }
    private OnItemClickListener mOnItemClickListener;

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * 逐节获取
     */
    public class ButViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;

        public ButViewHolder(View itemView) {
            super(itemView);
            layout       = itemView.findViewById(R.id.layout);
            name         = itemView.findViewById(R.id.name);
        }
    }

}
