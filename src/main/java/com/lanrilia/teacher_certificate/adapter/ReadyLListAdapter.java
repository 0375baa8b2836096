/*
 * Lists names in recy_ready_list_list rows and reports the matching id and position when a row is
 * tapped. nameList sets the row count, and idList must be parallel to it.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;

import java.util.ArrayList;

public class ReadyLListAdapter extends RecyclerView.Adapter<ReadyLListAdapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private ArrayList idList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Unlike the other adapters here, the names come before the ids in the argument order.
     */
    public ReadyLListAdapter(Context context, ArrayList nameList, ArrayList idList) {
        this.context = context;
        this.nameList = nameList;
        this.idList = idList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_ready_list_list为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_ready_list_list, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        // Only the name is bound; no value is captured for the click handler.
        holder.text.setText(nameList.get(position).toString());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener((p1) -> {
            // The id is read from idList when the tap happens, so it reflects the list's contents
            // at that moment. A listener must be set before any tap, since it is called without a
            // null check.
            mOnItemClickListener.onItemClick(idList.get(position).toString(), position);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows nameList, so idList needs at least as many entries or a tap throws
        // IndexOutOfBoundsException.
        return nameList.size();
    }


    //接口
    public interface OnItemClickListener {
        void onItemClick(String id, int position);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class ButViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_ready_list_list布局的控件实例化
        LinearLayout layout;
        TextView text;

        /**
         * The root layout is looked up here, but only the text view is filled on bind.
         */
        public ButViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            text = itemView.findViewById(R.id.text);
        }
    }
}
