/*
 * Lists offers the user has already used, showing offer and shop titles, location, use time and a
 * relative time, plus a feature image outside the foodSome flavor. setOffers and setImageBaseUrl
 * only store their values, and each bind reads the stored list by reference. The holder and
 * bindHolder apply the same flavor test, so the image view is looked up and loaded under the same
 * condition.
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
import com.ixradex.glamsome.models.shop.UsedOffer;

import java.util.ArrayList;

public class UsedOfferAdapter extends RecyclerView.Adapter {

    String tag = getClass().getSimpleName();
    private ArrayList<UsedOffer> offers = null;

    private String imageBaseUrl = "";


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return offers == null ? 0 : offers.size();
    }

    public UsedOfferViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_used_offer, parent, false);

        return new UsedOfferViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((UsedOfferViewHolder) viewHolder, position);
    }


    public void bindHolder(UsedOfferViewHolder holder, int position) {

        // Null entries in the list are skipped and leave the row as it was last bound.
        UsedOffer offer = offers.get(position);

        if(offer != null){

            holder.offerInfoView.setText(offer.offerTitle);
            holder.shopTitleView.setText(offer.title);
            holder.timeAgoView.setText(offer.timeAgo);

            holder.locationView.setText(offer.locationName);
            holder.usedAtView.setText(offer.offerUsedAt);

            // The offer image is not part of the foodSome layout
            if (!"foodSome".equals(holder.itemView.getContext().getString(R.string.FLAVOR_FOODSOME))) {
                // The URL is imageBaseUrl joined straight onto featureImage with no separator
                // added.
                Glide.with(holder.imageView.getContext())
                        .load(imageBaseUrl + offer.featureImage)
                        .into(holder.imageView);
            }
        }

    }

    /**
     * Takes effect on the next bind; rows already shown keep their images.
     */
    public void setImageBaseUrl(String imageBaseUrl){
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setOffers(ArrayList<UsedOffer> offers){
        this.offers = offers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    class UsedOfferViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView offerInfoView;
        TextView shopTitleView;
        TextView locationView;
        TextView usedAtView;
        TextView timeAgoView;

        UsedOfferViewHolder(View itemView) {
            super(itemView);
            // imageView stays null for foodSome, which is why bindHolder only touches it under the
            // same negated test.
            if (!"foodSome".equals(itemView.getContext().getString(R.string.FLAVOR_FOODSOME)))
                imageView = itemView.findViewById(R.id.img_offer);

            offerInfoView = itemView.findViewById(R.id.txt_offer_info);
            shopTitleView = itemView.findViewById(R.id.txt_shop_title);
            locationView = itemView.findViewById(R.id.txt_location);
            usedAtView = itemView.findViewById(R.id.txt_used_at);
            timeAgoView = itemView.findViewById(R.id.txt_time_ago);
        }
    }


}
