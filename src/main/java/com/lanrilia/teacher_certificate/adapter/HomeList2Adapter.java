/*
 * Binds parallel id, image URL, name and count lists into recy_home_list2 cards. Picasso loads the
 * picture, and the count shows with a fixed suffix parsed as HTML. A tap reports the row's id and
 * bound position to the registered listener. Unlike HomeList1Adapter, it leaves the layout's own
 * params untouched.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.text.Html;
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

public class HomeList2Adapter extends RecyclerView.Adapter<HomeList2Adapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private ArrayList imgList;
    private ArrayList numList;
    private ArrayList idList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The argument order is ids, image URLs, names and counts, and all four lists must be
     * parallel. idList sets the row count, so the others need at least as many entries.
     */
    public HomeList2Adapter(Context context, ArrayList idList, ArrayList imgList, ArrayList nameList, ArrayList numList) {
        this.context = context;
        this.imgList = imgList;
        this.nameList = nameList;
        this.numList = numList;
        this.idList = idList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //R.layout.recy_home_list2为每个子项的布局文件
        butView = LayoutInflater.from(context).inflate(R.layout.recy_home_list2, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {
        //对该子项的控件进行相应的赋值和设置属性
        String id = idList.get(position).toString();
        holder.name.setText(nameList.get(position).toString());
        // A numList entry may hold HTML markup, which renders as styled text before the suffix.
        holder.num.setText(Html.fromHtml(numList.get(position) + "人观看"));
        // The load is asynchronous, so a recycled cell can briefly show the previous row's
        // picture.
        Picasso.get().load(imgList.get(position).toString()).into(holder.img);
        holder.img.requestLayout();
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // A listener must be set before any tap, since it is called without a null check;
                // the position is the one captured at bind time.
                mOnItemClickListener.onItemClick(id, position);//回调该子项的点击事件
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows idList alone; a shorter image, name or count list throws
        // IndexOutOfBoundsException on bind.
        return idList.size();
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
        //对对应recy_home_list2布局的控件实例化
        LinearLayout layout;
        TextView name;
        TextView num;
        ImageView img;

        public ButViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            name = itemView.findViewById(R.id.name);
            num = itemView.findViewById(R.id.num);
            img = itemView.findViewById(R.id.img);
        }
    }
}
