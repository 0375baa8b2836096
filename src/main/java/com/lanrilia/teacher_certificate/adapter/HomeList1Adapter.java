/*
 * Binds parallel id, image URL, name and count lists into recy_home_list1 cards. Picasso loads the
 * image, and the count shows with a fixed suffix parsed as HTML. Each bind also resets the layout
 * params of the row's inner layout so that even positions carry a right margin. A tap reports the
 * row's id and bound position to the registered listener.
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

public class HomeList1Adapter extends RecyclerView.Adapter<HomeList1Adapter.ButViewHolder> {
    private Context context;
    private View butView;
    private ArrayList nameList;
    private ArrayList imgList;
    private ArrayList numList;
    private ArrayList idList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The argument order is ids, image URLs, names and counts. All four lists must hold at least
     * as many entries as idList, which sets the row count.
     */
    public HomeList1Adapter(Context context, ArrayList idList, ArrayList imgList, ArrayList nameList, ArrayList numList) {
        this.context = context;
        this.imgList = imgList;
        this.nameList = nameList;
        this.numList = numList;
        this.idList = idList;
    }

    //ButViewHolder为内部类，定义在下面
    @Override
    public ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_home_list1, parent, false);
        return new ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(ButViewHolder holder, final int position) {

        //对该子项的控件进行相应的赋值和设置属性
        String id = idList.get(position).toString();
        holder.name.setText(nameList.get(position).toString());
        // The count is joined to the suffix and parsed as HTML, so markup inside a numList entry
        // renders as styled text.
        holder.num.setText(Html.fromHtml(numList.get(position) + "人观看"));
        // The image entry is turned into a string and loaded asynchronously; a recycled cell keeps
        // its old picture until Picasso replaces it.
        Picasso.get().load(imgList.get(position).toString()).into(holder.img);
        holder.img.requestLayout();

        // Even positions (0, 2, 4…) get fresh layout params, full width with content height, plus
        // a 20 px right margin. The margin is in pixels, not dp. Odd positions get them without the
        // margin, which a recycled holder may carry from an even one.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(position%2==0) {
            layoutParams.setMargins(0, 0, 20, 0);
        }
        holder.layout.setLayoutParams(layoutParams);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The position captured at bind time is reported, so it can be stale if items move
                // without a rebind. A listener must be set before any tap, since it is called
                // without a null check.
                mOnItemClickListener.onItemClick(id, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows idList alone; a shorter name, image or count list throws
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

    /**
     * Holds the root layout, whose params are rewritten on each bind, plus the name text, the
     * count text and the image view.
     */
    public class ButViewHolder extends RecyclerView.ViewHolder {
        //对对应recy_home_list1布局的控件实例化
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
