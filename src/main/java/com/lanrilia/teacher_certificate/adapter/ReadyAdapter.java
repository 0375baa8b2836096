/*
 * Binds parallel name and image lists into recy_ready cards, giving each card a white shadowed
 * background drawn by ShadowDrawable. A tap reports the row's name, not its id, to the registered
 * listener. idList only sets the row count.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;

import java.util.ArrayList;

public class ReadyAdapter extends RecyclerView.Adapter<ReadyAdapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private ArrayList imgList;
    private ArrayList idList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The argument order is ids, images and names. nameList and imgList need at least as many
     * entries as idList, because the count follows idList.
     */
    public ReadyAdapter(Context context, ArrayList idList, ArrayList imgList, ArrayList nameList) {
        this.context = context;
        this.imgList = imgList;
        this.nameList = nameList;
        this.idList = idList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_ready为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_ready, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        //对该子项的控件进行相应的赋值和设置属性
        String name = nameList.get(position).toString();
        holder.name.setText(nameList.get(position).toString());
        // Each image entry must be a boxed Integer resource id. Any other type fails the cast with
        // ClassCastException, and the image is set as the view's background rather than its
        // source.
        holder.img.setBackgroundResource((Integer) imgList.get(position));
        // The shadow is rebuilt on every bind. Its dp sizes are converted to pixels through
        // DensityUtil.dpToPx, and the shadow colour #80888888 is grey at about half opacity.
        ShadowDrawable.setShadowDrawable(holder.layout, Color.parseColor("#ffffff"), DensityUtil.dpToPx(10), Color.parseColor("#80888888"), 4, DensityUtil.dpToPx(0.0F), DensityUtil.dpToPx(3.0F));
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // A listener must be set before any tap, since it is called without a null check.
                mOnItemClickListener.onItemClick(name);//回调该子项的点击事件
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows idList even though idList is not read during binding.
        return idList.size();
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
        //对对应recy_ready布局的控件实例化
        LinearLayout layout;
        TextView name;
        ImageView img;

        /**
         * Holds the layout that receives the shadow, the name text and the image view.
         */
        public ButViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
        }
    }
}
