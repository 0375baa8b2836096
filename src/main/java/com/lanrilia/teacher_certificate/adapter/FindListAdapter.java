/*
 * Lists names in a RecyclerView, each row with the fixed next2 image, using the recy_find_list
 * layout. idList and nameList are parallel. A tap reports the row's id and name to the registered
 * listener.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class FindListAdapter extends RecyclerView.Adapter<FindListAdapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private ArrayList idList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The ids come before the names in the argument order. The row count follows idList, so
     * nameList needs at least as many entries.
     */
    public FindListAdapter(Context context, ArrayList idList, ArrayList nameList) {
        this.context = context;
        this.nameList = nameList;
        this.idList = idList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_find_list为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_find_list, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        //对该子项的控件进行相应的赋值和设置属性
        String id = idList.get(position).toString();
        holder.name.setText(nameList.get(position).toString());
        holder.img.setImageResource(R.mipmap.next2);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener((p1) -> {
            // A listener must be set before any tap, since it is called without a null check.
            mOnItemClickListener.onItemClick(id, nameList.get(position).toString());
        });
    }

    @Override
    public int getItemCount() {
        // The count follows idList alone; a shorter nameList throws IndexOutOfBoundsException on
        // bind.
        return idList.size();
    }

    //接口
    public interface OnItemClickListener {
        void onItemClick(String id, String name);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Holds the name text, the image view and the root layout looked up from recy_find_list.
     */
    public class ButViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_find_list布局的控件实例化
        LinearLayout layout;
        TextView name;
        ImageView img;

        public ButViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
        }
    }
}
