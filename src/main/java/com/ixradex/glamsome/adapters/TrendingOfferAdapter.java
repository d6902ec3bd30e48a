/*
 * Lists trending offers as text-only rows showing the shop title, offer title and a used count.
 * The owner sets the offer array and click listener; RecyclerView's create and bind calls delegate
 * to createTrendingOfferViewHolder and bindTrendingOffer, and each tap reports its adapter
 * position to the listener.
 */
package com.ixradex.glamsome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.listener.ViewClickListener;
import com.ixradex.glamsome.models.shop.TrendingOffer;

public class TrendingOfferAdapter extends RecyclerView.Adapter {

    String tag = getClass().getSimpleName();

    private String imageBaseUrl = "";
    private ViewClickListener itemClickListener;
    /**
     * Null until setOffers is called; counted as zero items meanwhile.
     */
    private TrendingOffer[] offers = null;

    /**
     * List item view holder
     */
    class TrendingOfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView shopTitle, offerTitle, offerUsed;

        TrendingOfferViewHolder(View view) {
            super(view);
            shopTitle = view.findViewById(R.id.txt_shop_title);
            offerTitle = view.findViewById(R.id.txt_offer_title);
            offerUsed = view.findViewById(R.id.txt_offer_used);

            view.setClickable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while a layout change is
                // pending, so listeners should check it.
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
        return offers == null ? 0 : offers.length;
    }

    /**
     * Creating view holder
     *
     * @param viewGroup Parent view
     * @param viewType  View type
     * @return View holder reference
     */
    public TrendingOfferViewHolder createTrendingOfferViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_trending_offer, viewGroup, false);
        return new TrendingOfferViewHolder(view);
    }

    /**
     * Bind view to the view holder
     *
     * @param viewHolder View holder reference
     * @param position   Current position
     */
    public void bindTrendingOffer(TrendingOfferViewHolder viewHolder, int position) {
        TrendingOffer offer = offers[position];
        if (offer != null) {
            viewHolder.offerTitle.setText(offer.offerTitle);
            // totalOfferUsed must be a decimal integer string or parseInt throws; "5" shows "5
            // Used", while "0" sets empty text so a recycled row keeps no old count.
            viewHolder.offerUsed.setText(Integer.parseInt(offer.totalOfferUsed) > 0 ? offer.totalOfferUsed + " Used" : "");
            viewHolder.shopTitle.setText(offer.title);
        }
    }

    public void setItemClickListener(ViewClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Held by reference; the caller triggers the redraw with a notify method.
     */
    public void setOffers(TrendingOffer[] offers) {
        this.offers = offers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrendingOfferViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrendingOffer((TrendingOfferViewHolder) holder, position);
    }
}
