/*
 * Fills any item layout from a map that links column names to parallel lists. The "id" column is
 * required and sets the row count. The optional keys text1, picture, img, text2, text3 and text4
 * each fill their widget only when present. An optional header view takes position 0, moves every
 * data index down by one and spans the full width of a grid. A tap passes a map of that row's
 * values to the listener.
 */
package com.lanrilia.teacher_certificate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonlyAdapter extends RecyclerView.Adapter<CommonlyAdapter.Holder> {
    private Context context;
    private View inflater;
    private View mHeaderView;
    /**
     * Every list under a present key must hold at least as many entries as the "id" list, because
     * each is indexed by the same row.
     */
    private HashMap<String, ArrayList> map;
    private int resource;
    /**
     * The suffix is added to the displayed text2 only, never to the value passed on click.
     */
    public String suffix;
    public String mid;
    public boolean shadow;
    /**
     * View types returned by getItemViewType; HEAD is only used while a header view is set.
     */
    public static final int HEAD = 1;
    public static final int ITEM = 0;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The same header view instance is reused, and the notify call grows the count by one and
     * shifts every data row down.
     */
    public void setHeaderView(View headView) {
        mHeaderView = headView;
        notifyItemInserted(0);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList> map, int resource) {
        this(context, map, resource, "", false);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList> map, int resource, String suffix) {
        this(context, map, resource, suffix, false);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList> map, int resource, boolean shadow) {
        this(context, map, resource, "", shadow);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList> map, int resource, String suffix, boolean shadow) {
        this.context = context;
        this.map = map;
        this.resource = resource;
        this.suffix = suffix;
        this.shadow = shadow;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is wrapped as it is, not inflated, so only one header holder can exist at a
        // time.
        if (mHeaderView != null && viewType == HEAD) {
            return new Holder(mHeaderView);
        }
        inflater = LayoutInflater.from(context).inflate(resource, parent, false);
        return new Holder(inflater);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // This converts a layout position into a data index. With a header, position 3 reads row 2
        // of each list.
        int pos = getRealPosition(holder);
        // The header has no data, so it returns before the map is read.
        if (getItemViewType(position) == HEAD) {
            return;
        }
        // Collects this row's values for the click callback. The img entry is not copied into it,
        // and text2 is stored without the suffix.
        HashMap m = new HashMap();
        m.put("id", map.get("id").get(pos));
        if (map.containsKey("text1")) {
            holder.text1.setText(map.get("text1").get(pos).toString());
            m.put("text1",map.get("text1").get(pos));
        }
        if (map.containsKey("picture")) {
            // Picasso loads the URL asynchronously into the image view.
            Picasso.get().load(map.get("picture").get(pos).toString()).into(holder.img);
            holder.img.requestLayout();
            m.put("picture",map.get("picture").get(pos));
        }
        if (map.containsKey("img")) {
            // Entries are parsed as int resource ids through toString, so a non-numeric entry
            // throws NumberFormatException.
            holder.img.setImageResource(Integer.parseInt(map.get("img").get(pos).toString()));
        }
        if (map.containsKey("text2")) {
            // String concatenation appends the suffix; "12" with the suffix " min" shows "12 min".
            holder.text2.setText(map.get("text2").get(pos) + suffix);
            m.put("text2",map.get("text2").get(pos));
        }
        if (map.containsKey("text3")) {
            holder.text3.setText(map.get("text3").get(pos).toString());
            m.put("text3",map.get("text3").get(pos));
        }
        if (map.containsKey("text4")) {
            holder.text4.setText(map.get("text4").get(pos).toString());
            m.put("text4",map.get("text4").get(pos));
        }
        holder.itemView.setOnClickListener((p1) -> {
            // A listener must be set before any tap, since it is called without a null check.
            mOnItemClickListener.onItemClick(m);
        });
    }

    @Override
    public int getItemCount() {
        // For example, 5 ids give 5 rows without a header and 6 rows with one.
        return mHeaderView == null ? map.get("id").size() : map.get("id").size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return ITEM;
        }
        if (position == 0) {
            return HEAD;
        }
        return ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is only installed for grid managers. There, the header fills every
        // column (3 of 3, say) and each data row takes one column.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == HEAD ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * The whole map is replaced and all rows redraw; the header view stays in place.
     */
    public void addDatas(HashMap map) {
        this.map = map;
        notifyDataSetChanged();
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * For the header, the lookups are skipped and the widget fields stay null. An item layout must
     * contain the view for every key present in the map.
     */
    class Holder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView text1;
        ImageView img;
        TextView text2;
        TextView text3;
        TextView text4;

        public Holder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            layout = itemView.findViewById(R.id.layout);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            img = itemView.findViewById(R.id.img);
            text3 = itemView.findViewById(R.id.text3);
            text4 = itemView.findViewById(R.id.text4);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HashMap map);
    }

    // setting方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
