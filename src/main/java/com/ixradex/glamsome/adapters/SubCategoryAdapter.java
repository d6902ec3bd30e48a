/*
 * Displays sub-categories as a RecyclerView of title-and-image cells. The owner sets an array, an
 * image base URL and a click listener, and RecyclerView's create and bind calls delegate to
 * createSubCategoryViewHolder and bindSubCategory. Taps report the cell's adapter position, which
 * indexes the same array the owner supplied.
 */
package com.ixradex.glamsome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.foodsome.R;
import com.ixradex.glamsome.listener.ViewClickListener;
import com.ixradex.glamsome.models.shop.ShopSubCategory;

public class SubCategoryAdapter extends RecyclerView.Adapter {

    String tag = getClass().getSimpleName();

    private String imageBaseUrl = "";
    private ViewClickListener itemClickListener;
    /**
     * Null until setSubCategories is called; getItemCount reports zero meanwhile.
     */
    private ShopSubCategory[] subCategories = null;

    /**
     * List item view holder
     */
    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;

        SubCategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_sub_cat);
            image = view.findViewById(R.id.img_sub_cat);

            view.setClickable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while a layout change is
                // pending, so listeners should check it before indexing.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Basic override
     *
     * @return Items count
     */
    @Override
    public int getItemCount() {
        return subCategories == null ? 0 : subCategories.length;
    }

    /**
     * Creating view holder
     *
     * @param viewGroup Parent view
     * @param viewType  View type
     * @return View holder reference
     */
    public SubCategoryViewHolder createSubCategoryViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_sub_category, viewGroup, false);
        return new SubCategoryViewHolder(view);
    }

    /**
     * Bind view to the view holder
     *
     * @param viewHolder View holder reference
     * @param position   Current position
     */
    public void bindSubCategory(SubCategoryViewHolder viewHolder, int position) {
        ShopSubCategory category = subCategories[position];
        if (category != null) {
            viewHolder.title.setText(category.title);
            // The image URL is imageBaseUrl followed directly by feature_image, with no separator
            // added, so the base must already end with one if the paths need it.
            Glide.with(viewHolder.image.getContext())
                    .load(imageBaseUrl + category.feature_image)
                    .into(viewHolder.image);
        }
    }

    public void setItemClickListener(ViewClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    /**
     * Stored by reference; no notify call is made, so the caller must trigger the redraw.
     */
    public void setSubCategories(ShopSubCategory[] subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubCategory((SubCategoryViewHolder) holder, position);
    }
}
