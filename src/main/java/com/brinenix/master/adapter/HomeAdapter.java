/*
 * Shows home-page categories as cards with a title and an image, and reports which card was
 * tapped. The holder listens to card clicks itself and passes the adapter position to
 * HomeCategoryActionInterface.OnCardViewViewClick. The caller maps that position back to its own
 * category list.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinenix.master.R;
import com.brinenix.master.interfaces.HomeCategoryActionInterface;
import com.brinenix.master.model.response.Category;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "HomeAdapter";
    private ArrayList<Category> mCategoryArrayList;
    private HomeCategoryActionInterface mHomeCategoryActionInterface;
    private Context mContext;

    public HomeAdapter(ArrayList<Category> categoryArrayList, Context mContext, HomeCategoryActionInterface mHomeCategoryActionInterface) {
        this.mCategoryArrayList = categoryArrayList;
        this.mHomeCategoryActionInterface = mHomeCategoryActionInterface;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewFavList = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home, parent, false);
        // The holder gets the interface, so clicks go to the caller without passing back through
        // the adapter.
        HomeCategoryViewHolder holderHome = new HomeCategoryViewHolder(viewFavList, mContext,mHomeCategoryActionInterface);
        return holderHome;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof HomeCategoryViewHolder){
            HomeCategoryViewHolder categoryViewHolder = (HomeCategoryViewHolder) holder;
            categoryViewHolder.textViewCategoryName.setText(mCategoryArrayList.get(i).getTitle());

            // Glide loads the category image URL as a bitmap into the card's image view. The
            // placeholder drawable shows while the load is in progress.
            Glide.with(mContext)
                    .load(mCategoryArrayList.get(i).getImage())
                    .asBitmap()
                    .placeholder(R.drawable.restaurant_demo)
                    .into(categoryViewHolder.mImageViewCategory);

        }

    }

    @Override
    public int getItemCount() {
        // A null category list gives zero rows instead of throwing.
        return mCategoryArrayList == null ? 0:mCategoryArrayList.size();
    }

    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        public TextView textViewCategoryName;
        public Context mContext;
        public HomeCategoryActionInterface mHomeCategoryActionInterface;
        public ImageView mImageViewCategory;

        public HomeCategoryViewHolder(View itemView, Context context, HomeCategoryActionInterface homeCategoryActionInterface) {
            super(itemView);
            initView(itemView);
            mContext = context;
            mHomeCategoryActionInterface = homeCategoryActionInterface;

        }

        private void initView(View view) {
            cardView = view.findViewById(R.id.cardViewHome);
            textViewCategoryName = view.findViewById(R.id.txtCategoryName);
            mImageViewCategory = view.findViewById(R.id.imgCategoryImage);
            // The holder itself is the click listener, so onClick below handles every card tap.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the card view are reported. Other views with this holder as listener
            // would be ignored.
            if (view.getId() == cardView.getId()) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the layout is pending, and that value is passed on unchecked.
            mHomeCategoryActionInterface.OnCardViewViewClick(getAdapterPosition());}
        }


    }



}
