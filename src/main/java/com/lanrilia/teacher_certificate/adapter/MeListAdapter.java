/*
 * Shows one recy_me_list row for each name, with the fixed next2 image beside it. A tap passes the
 * row's name text to the registered listener, so the listener tells rows apart only by their text.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class MeListAdapter extends RecyclerView.Adapter<MeListAdapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private OnItemClickListener mOnItemClickListener;


    /**
     * Only names are supplied; there is no separate id list.
     */
    public MeListAdapter(Context context, ArrayList nameList) {
        this.context = context;
        this.nameList = nameList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_me_list为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_me_list, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        //对该子项的控件进行相应的赋值和设置属性
        String n = nameList.get(position).toString();
        holder.name.setText(n);
        holder.img.setImageResource(R.mipmap.next2);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // A listener must be set before any tap, since it is called without a null check.
                mOnItemClickListener.onItemClick(n);//回调该子项的点击事件
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every entry of nameList becomes one row, and an empty list shows nothing.
        return nameList.size();
    }

    //接口
    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //定义一个ViewHolder类
    public class ButViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_me_list布局的控件实例化
        View view;
        TextView name;
        ImageView img;

        /**
         * The root layout is looked up as a plain View; only the name text and the image view are
         * filled on bind.
         */
        public ButViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.layout);
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
        }
    }
}
