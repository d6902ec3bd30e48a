/*
 * Feeds a RecyclerView with shop cards built from a list of ShopInfo, loading each card's feature
 * image with Glide from a base URL followed by the shop's image path. The owner supplies the list,
 * base URL and click listener through setters, and RecyclerView's create and bind calls delegate
 * to createShopViewHolder and bindShop. Each holder forwards taps with its adapter position to the
 * shared listener. Fixed string-literal comparisons decide which views a holder looks up and which
 * branch bindShop fills, and the two checks must stay in step so that bindShop only uses views the
 * holder found.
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
import com.ixradex.glamsome.models.shop.ShopInfo;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter {

    String tag = getClass().getSimpleName();

    /**
     * Optional; taps are ignored while it is null.
     */
    private ViewClickListener itemClickListener;
    /**
     * Null until setShops is called, and getItemCount reports zero meanwhile.
     */
    private ArrayList<ShopInfo> shops = null;
    /**
     * Prefixed directly to each featureImage path with no separator added; with the default empty
     * value the path alone is loaded.
     */
    private String imageBaseUrl = "";

    /**
     * List item view holder
     */
    class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Only one of the two groups, veg icons or offer labels, is looked up, depending on the
         * literal check in the constructor.
         */
        ImageView shopImage, vegIcon, nonVegIcon;
        TextView title, location, offerCount, offerUsedCount, offerLabel, offerUsedLabel;
        View disabledLayout;

        ShopViewHolder(View view) {
            super(view);

            shopImage = view.findViewById(R.id.img_shop);
            offerCount = view.findViewById(R.id.txtOfferCount);
            offerUsedCount = view.findViewById(R.id.txtOfferUsedCount);
            disabledLayout = view.findViewById(R.id.layout_disable);

            // Build flavor check
            if ("foodSome".equals("glamSome")) {
                offerLabel = view.findViewById(R.id.txtOfferLabel);
                offerUsedLabel = view.findViewById(R.id.txtOfferUsedLabel);
            } else {
                // The literals in the check above differ, so this branch always runs: the veg
                // icons are found and offerLabel and offerUsedLabel stay null.
                vegIcon = view.findViewById(R.id.img_veg);
                nonVegIcon = view.findViewById(R.id.img_nonveg);
            }

            title = view.findViewById(R.id.txtTitle);
            location = view.findViewById(R.id.txtLocation);

            view.setClickable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item is being
                // removed or a layout is pending, so a listener indexing the list must check for
                // it.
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
        // A null list counts as empty, so the adapter can be attached before setShops.
        return shops == null ? 0 : shops.size();
    }

    /**
     * Creating view holder
     *
     * @param viewGroup Parent view
     * @param viewType  View type
     * @return Shop view holder reference
     */
    public ShopViewHolder createShopViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_shop, viewGroup, false);
        return new ShopViewHolder(view);
    }

    /**
     * Bind view to the view holder
     *
     * @param viewHolder View holder reference
     * @param position   Current position
     */
    public void bindShop(ShopViewHolder viewHolder, int position) {
        // Positions come from RecyclerView and index the list given to setShops; null entries are
        // skipped.
        ShopInfo shopInfo = shops.get(position);
        if (shopInfo != null) {

            //Show the disabled overlay when the shop is not accessible
            if (!shopInfo.access) {
                // Both visibility states are set because holders are recycled; setting only
                // VISIBLE would leave the overlay on a later accessible shop.
                viewHolder.disabledLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.disabledLayout.setVisibility(View.GONE);
            }

            viewHolder.title.setText(shopInfo.basicInfo.title);

            // Build flavor check
            if (!"foodSome".equals("foodSome") && !"foodSome".equals("oneOnOne")) {
                viewHolder.offerCount.setText(shopInfo.totalOffersAvail);
                if (shopInfo.isOfferAvail.equals("1")) {
                    viewHolder.offerCount.setVisibility(View.VISIBLE);
                    viewHolder.offerLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.offerCount.setVisibility(View.INVISIBLE);
                    viewHolder.offerLabel.setVisibility(View.INVISIBLE);
                }
                viewHolder.offerUsedCount.setText(shopInfo.totalOfferUsed);
                if (shopInfo.totalOfferUsed.equals("0")) {
                    viewHolder.offerUsedCount.setVisibility(View.INVISIBLE);
                    viewHolder.offerUsedLabel.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.offerUsedCount.setVisibility(View.VISIBLE);
                    viewHolder.offerUsedLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // The fixed-literal check above is false, so this branch runs and never touches
                // the null label views; for example 3 available, isOfferAvail "1" and "0" used
                // shows "3 Offers" and hides the used count.
                viewHolder.offerCount.setText(shopInfo.totalOffersAvail + " Offers");
                if (shopInfo.isOfferAvail.equals("1")) {
                    viewHolder.offerCount.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.offerCount.setVisibility(View.INVISIBLE);
                }
                viewHolder.offerUsedCount.setText(shopInfo.totalOfferUsed + " Used");
                // Compared as text, so only the exact string "0" hides the used count.
                if (shopInfo.totalOfferUsed.equals("0")) {
                    viewHolder.offerUsedCount.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.offerUsedCount.setVisibility(View.VISIBLE);
                }
                // These literals differ, so the veg switch always runs here.
                if (!"foodSome".equals("oneOnOne")) {
                    // isVeg codes: "0" shows only non-veg, "1" only veg, "2" both, anything else
                    // neither; a null value throws because a String switch calls hashCode.
                    switch (shopInfo.basicInfo.isVeg) {
                        case "0":
                            viewHolder.vegIcon.setVisibility(View.GONE);
                            viewHolder.nonVegIcon.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            viewHolder.vegIcon.setVisibility(View.VISIBLE);
                            viewHolder.nonVegIcon.setVisibility(View.GONE);
                            break;
                        case "2":
                            viewHolder.vegIcon.setVisibility(View.VISIBLE);
                            viewHolder.nonVegIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            viewHolder.vegIcon.setVisibility(View.GONE);
                            viewHolder.nonVegIcon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    viewHolder.vegIcon.setVisibility(View.GONE);
                    viewHolder.nonVegIcon.setVisibility(View.GONE);
                }
            }

            viewHolder.location.setText(shopInfo.basicInfo.shopLocation.locationName);
            Glide.with(viewHolder.shopImage.getContext())
                    .load(imageBaseUrl + shopInfo.basicInfo.featureImage)
                    .into(viewHolder.shopImage);
        }
    }

    public void setItemClickListener(ViewClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    /**
     * Keeps the caller's list by reference and does not notify; the caller must call a notify
     * method after setting or changing it.
     */
    public void setShops(ArrayList<ShopInfo> shops) {
        this.shops = shops;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShop((ShopViewHolder) holder, position);
    }
}
