/*
 * Feeds a RecyclerView of saved records from four parallel lists that addDatas appends to
 * together. The row count comes from idList, and each bind reads the same index from every list.
 * Tapping a row passes that row's id to the one listener set through setOnItemClickListener. The
 * lists only grow: calling addDatas again adds rows after the existing ones.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 收藏/历史记录列表，每行显示封面、名称和时间。四个列表按同一下标读取，行数以idList为准。
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> timeList = new ArrayList<>();
    private ArrayList<String> imgList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    //添加数据
    public void addDatas(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> times, ArrayList<String> imgs) {
        // All four inputs must have the same length. If names, times or imgs is shorter than ids,
        // binding a later row reads past its end and throws.
        idList.addAll(ids);
        nameList.addAll(names);
        timeList.addAll(times);
        imgList.addAll(imgs);
        // The whole list is redrawn because the newly added range is not tracked.
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_record为每个子项的布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recy_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        // The id is captured in a local, so the click listener created for each bind reports this
        // row's id even after the holder is reused for another position.
        String id = idList.get(position);
        holder.name.setText(nameList.get(position));
        holder.time.setText(timeList.get(position));
        // Picasso loads the cover asynchronously into this holder's ImageView. When the holder is
        // rebound, the new load replaces the earlier one for that view.
        Picasso.get().load(imgList.get(position)).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // setOnItemClickListener must be called before any row is tapped, because the
                // listener is used here without a null check.
                mOnItemClickListener.onItemClick(id);//回调该子项的点击事件
            }
        });
    }

    @Override
    public int getItemCount() {
        return idList.size();
    }

    //接口
    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mOnItemClickListener = listener;
    }

    //定义一个ViewHolder类
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_record布局的控件实例化
        LinearLayout layout;
        ImageView img;
        TextView name;
        TextView time;

        public RecordViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }
}
