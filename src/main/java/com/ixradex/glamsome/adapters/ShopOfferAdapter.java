/*
 * Fills offer cards for a shop and handles taps on them. setOffers stores the array without
 * notifying. bindHolder shows the title, icons or prices, the redeem count and a lock overlay,
 * choosing fields by comparing "foodSome" with flavor string resources. A tap on an unlocked card
 * opens an OfferDetailsDialog. Its button either asks a user who is neither premium nor registered
 * to join premium, or hands the offer to the hosting ShopOfferActivity through openOffer.
 */
package com.ixradex.glamsome.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.ShopOfferActivity;
import com.ixradex.glamsome.dialogs.OfferDetailsDialog;
import com.ixradex.glamsome.models.shop.ShopOffer;
import com.ixradex.glamsome.utility.Globals;

import java.util.Locale;

/**
 * Offer cards whose visible views depend on the flavor string. The constructor looks up the coupon
 * views only for oneOnOne, so bind branches must use the same test.
 */
public class ShopOfferAdapter extends RecyclerView.Adapter {

    String tag = getClass().getSimpleName();

    private ShopOffer[] offers = null;

    Context context;
    /**
     * Holds the last details dialog opened from a card; each tap on an unlocked card replaces it.
     */
    public OfferDetailsDialog dialog = null;

    public ShopOfferAdapter(Context context) {
        this.context =context;
    }

    @Override
    public int getItemCount() {
        return offers == null ? 0 : offers.length;
    }


    public ShopOfferViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_offer, parent, false);

        return new ShopOfferViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((ShopOfferViewHolder) viewHolder, position);
    }


    public void bindHolder(ShopOfferViewHolder holder, int position) {

        ShopOffer offer =  offers[position];

        // A null entry leaves the holder as it was last bound.
        if(offer != null){
            holder.titleView.setText(offer.offerTitle);

            // Icons are hidden first on every bind so a recycled card never keeps icons from an
            // earlier offer; only the foodSome branch turns them back on.
            holder.trendingIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);

            if ("foodSome".equals(holder.itemView.getContext().getString(R.string.FLAVOR_FOODSOME))) {
                holder.saveView.setVisibility(View.GONE);
                holder.basePriceView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);

                if(offer.isStar) holder.starIcon.setVisibility(View.VISIBLE);
                if(offer.isTrending) holder.trendingIcon.setVisibility(View.VISIBLE);
            }
            else if("foodSome".equals(holder.itemView.getContext().getString(R.string.FLAVOR_ONEONONE))){

                holder.savingsView.setText(offer.savingsLabel);
                holder.couponsView.setText(offer.totalCoupons);

            } else {

                // actualPrice and offerPrice must be whole-number strings. For example, 500 and
                // 350 give a rupee-sign 350, a struck-through rupee-sign 500 and "Save" with a
                // rupee-sign 150.
                int saveAmount = Integer.parseInt(offer.actualPrice) - Integer.parseInt(offer.offerPrice);
                holder.priceView.setText(String.format("\u20B9%s", offer.offerPrice));
                holder.basePriceView.setText(String.format("\u20B9%s", offer.actualPrice));
                holder.saveView.setText(String.format(Locale.getDefault(), "Save \u20B9%d", saveAmount));

                // For discount type 1, offerPrice is read as a percent, so 20 shows "Save 20%".
                // The save label then takes the full row width with no margins, and both prices
                // are hidden.
                if (offer.discountType == 1) {
                    holder.saveView.setText(String.format(Locale.getDefault(), "Save %s%%", offer.offerPrice));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    holder.saveView.setLayoutParams(layoutParams);

                    holder.basePriceView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                } else {

                    // Prices are made visible again here because a recycled card may have hidden
                    // them for a percent offer.
                    holder.basePriceView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.VISIBLE);
                }
            }

            // totalUsers is a numeric string: "0" or less shows the be-first prompt, and "12"
            // shows "12 Offers Redeemed".
            if (Integer.parseInt(offer.totalUsers) <= 0)
                holder.redeemCountView.setText("Be the first person to redeem this offer");
            else
                holder.redeemCountView.setText(String.format(Locale.getDefault(), "%s Offers Redeemed", offer.totalUsers));

            // The overlay marks offers the user cannot access; the click handler branches on the
            // same access flag.
            if (offer.access) holder.overlay.setVisibility(View.GONE);
            else holder.overlay.setVisibility(View.VISIBLE);

        }

    }

    public void setOffers(ShopOffer[] offers) {
        this.offers = offers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    class ShopOfferViewHolder
            extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView priceView;
        TextView basePriceView;
        TextView saveView;
        TextView redeemCountView;
        TextView couponsView;
        TextView savingsView;
        ImageView starIcon;
        ImageView trendingIcon;
        View overlay;

        ShopOfferViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.txt_offer_title);
            priceView = view.findViewById(R.id.txt_offer_price);
            basePriceView = view.findViewById(R.id.txt_base_price);
            saveView = view.findViewById(R.id.txt_price_save);
            redeemCountView = view.findViewById(R.id.txt_redeem_count);

            if ("foodSome".equals(view.getContext().getString(R.string.FLAVOR_ONEONONE))) {
                couponsView = view.findViewById(R.id.txt_coupons);
                savingsView = view.findViewById(R.id.txt_savings);
            }

            // Every flavor hides the icons in bindHolder; only foodSome shows them.
            starIcon = view.findViewById(R.id.img_star);
            trendingIcon = view.findViewById(R.id.img_trending);

            overlay = view.findViewById(R.id.layout_overlay);
            // Adds the strike-through flag while keeping the view's other paint flags.
            basePriceView.setPaintFlags(basePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the offer at the holder's current adapter position at tap time, not
                    // the position it was bound with.
                    ShopOffer offer = offers[getAdapterPosition()];

                    // bindHolder skips a null entry, and so does a tap on it.
                    if (offer == null) return;

                    if (!offer.access) {
                        Globals.showAlert(v.getContext(), offer.warningMessage);
                    }
                    else {

                        // The button callback runs later, so membership is checked when it is
                        // pressed. Users who are neither premium nor registered get a prompt, and
                        // everyone else goes straight to openOffer.
                        dialog = new OfferDetailsDialog(context, offer.offerTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Offers are reserved for premium or registered members
                                if(!Globals.getInstance().isPremiumMember()
                                        &&
                                        !Globals.getInstance().getUserInfo().registerFlag){

                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(view.getContext())
                                            .setTitle(R.string.app_name)
                                            .setMessage("All offers are for Premium Members only. Would you like to become Premium Member?");

                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           // Joining is only started when the adapter's context is
                                           // a ShopOfferActivity; otherwise YES just closes the
                                           // prompt.
                                           if(context instanceof ShopOfferActivity){
                                               ((ShopOfferActivity)context).onJoinPremiumMembership(null);
                                           }
                                        }
                                    });

                                    builder.show();
                                }
                                else
                                openOffer();
                            }
                        });

                        dialog.details = offer.details;
                        dialog.show();
                    }

                }
            });
        }

        private void openOffer(){

            // Looks the position up again when the dialog button is pressed, not when the card was
            // tapped.
            int index = getAdapterPosition();
            ShopOffer offer = ShopOfferAdapter.this.offers[index];

            if (offer ==null) return;

            // The cast expects the context to be a ShopOfferActivity. Any exception here, a failed
            // cast included, is printed and the tap goes no further.
            try{
                ((ShopOfferActivity)context).selectOffer(offer);
            }catch (Exception e){e.printStackTrace();}

        }
    }

}
