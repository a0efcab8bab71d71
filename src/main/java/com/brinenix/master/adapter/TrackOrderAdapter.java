/*
 * Draws order-tracking steps as a vertical timeline, one row per step. getItemViewType marks the
 * first row as top, the last as bottom and the rest as middle. onBindViewHolder uses that type to
 * pick the connector's background shape, then colours the shape, status icon and line by whether
 * the step's isActive is "1". Every row inflates the same layout; the view type only changes which
 * drawables are applied.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.model.response.TrackOrder;

import java.util.ArrayList;

public class TrackOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types decide the shape of the timeline connector: top, middle or bottom.
     */
    private static final int VIEW_TYPE_TOP = 0, VIEW_TYPE_MIDDLE = 1, VIEW_TYPE_BOTTOM = 2;
    private ArrayList<TrackOrder> mTackOrderItemArrayList;
    private Context mContext;

    public TrackOrderAdapter(ArrayList<TrackOrder> trackOrderItemArrayList, Context context) {
        this.mTackOrderItemArrayList = trackOrderItemArrayList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_track_order_item, viewGroup, false);
        return new MyOrderViewHolder(v, mContext);
    }

    /**
     * Needed because View.setBackground(Drawable) exists only from API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        // A new background drawable is set on every bind, so the colour applied below always goes
        // onto a drawable meant for this row's position.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_TOP:
                ((MyOrderViewHolder) viewHolder).itemLine.setBackground(mContext.getResources().getDrawable(R.drawable.line_bg_top));
                break;
            case VIEW_TYPE_MIDDLE:
                ((MyOrderViewHolder) viewHolder).itemLine.setBackground(mContext.getResources().getDrawable(R.drawable.line_bg_middle));
                break;
            case VIEW_TYPE_BOTTOM:
                ((MyOrderViewHolder) viewHolder).itemLine.setBackground(mContext.getResources().getDrawable(R.drawable.line_bg_bottom));
                break;
        }
        if (mTackOrderItemArrayList.get(i) != null) {
            ((MyOrderViewHolder) viewHolder).textviewTrackOrderStatus.setText(mTackOrderItemArrayList.get(i).getName());
            // Active steps get a dark blue connector, a tick, a green circle and the button colour
            // line. Other steps get a blue connector, a plain circle, a gray circle and a gray
            // line.
            if (mTackOrderItemArrayList.get(i).getIsActive().equals("1")) {
                ((GradientDrawable)  ((MyOrderViewHolder) viewHolder).itemLine.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.dark_blue));
                ((MyOrderViewHolder) viewHolder).viewStatus.setBackground(mContext.getResources().getDrawable(R.drawable.tick));
                ((MyOrderViewHolder) viewHolder).imageViewStatus.setBackground(mContext.getResources().getDrawable(R.drawable.green_circle));
               ((MyOrderViewHolder) viewHolder). viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.button_color));

            } else {
                ((MyOrderViewHolder) viewHolder).imageViewStatus.setBackground(mContext.getResources().getDrawable(R.drawable.gray_circle));
                ((MyOrderViewHolder) viewHolder).viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.gray_shades));
                ((GradientDrawable)  ((MyOrderViewHolder) viewHolder).itemLine.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.blue));
                ((MyOrderViewHolder) viewHolder).viewStatus.setBackground(mContext.getResources().getDrawable(R.drawable.circle));

            }
        }
    }

    @Override
    public int getItemCount() {
        return mTackOrderItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list shows only the top shape. For example,
        // with 4 steps the rows are top, middle, middle, bottom; with 2 steps they are top,
        // bottom.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        } else if (position == mTackOrderItemArrayList.size() - 1) {
            return VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_MIDDLE;
        }
    }

    /**
     * Static holder that caches the connector frame, the status text, the status icon views and
     * the line view from adapter_track_order_item.
     */
    public static class MyOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView textviewTrackOrderStatus;
        public ImageView imageViewStatus;

        public View viewStatus, viewLine;
        public Context mContext;
        public FrameLayout itemLine;

        public MyOrderViewHolder(View v, Context context) {
            super(v);
            initView(v);
            this.mContext = context;
        }

        private void initView(View itemView) {
            itemLine = (FrameLayout)itemView.findViewById(R.id.item_line);
            textviewTrackOrderStatus = (TextView) itemView.findViewById(R.id.textview_track_order_status);
            viewStatus = (View)itemView.findViewById(R.id.view_staus);
            imageViewStatus= (ImageView)itemView.findViewById(R.id.imageview_status);
            viewLine= (View)itemView.findViewById(R.id.view_line);
        }
    }

}
