/*
 * Lists referral entries under an optional earnings header in a RecyclerView. Callers hand in the
 * entries and the total through the two setters, which store them without notifying the
 * RecyclerView. Row counting, view type and binding all repeat the same flavor test. When it
 * holds, position 0 is the header and each later position maps to referrals[position - 1].
 */
package com.ixradex.glamsome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.models.ReferralInfo;
import com.ixradex.glamsome.utility.AppLogger;

public class ReferralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  String tag = getClass().getSimpleName();

    private ReferralInfo[] referrals = null;

    /**
     * Shown in the header as the R.string.rupee text, a space and this number, so 250 ends in "
     * 250".
     */
    private int totalEarnings = 0;

    public void setReferrals( ReferralInfo[] referrals) {
        this.referrals = referrals;
    }

    public void setTotalEarnings(int totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    @Override
    public int getItemCount() {

        int itemCount;

        // The header row is only shown for the foodSome and oneOnOne flavors
        if (referrals == null) {
            // As written, this test compares the literal foodSome with itself, so it holds. With
            // no referrals the list still has one row, the header, and three referrals give four
            // rows.
            if ("foodSome".equals("foodSome") ||
                    "foodSome".equals("oneOnOne"))
            itemCount = 1;
            else
            itemCount = 0;
        } else {
            if ("foodSome".equals("foodSome") ||
                    "foodSome".equals("oneOnOne"))
            itemCount = referrals.length + 1;
            else
                itemCount = referrals.length;
        }

        return itemCount;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == TYPE_HEADER){

            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.earningsView.setText(headerViewHolder.earningsView.getContext().getResources().getString(R.string.rupee)
                    + " " + String.valueOf(totalEarnings));
        }
        else{

            // Shift past the header row: adapter position 1 reads referrals[0] and position 3
            // reads referrals[2].
            if("foodSome".equals("foodSome") ||
                    "foodSome".equals("oneOnOne")) position -= 1;

            ReferralViewHolder referralViewHolder = (ReferralViewHolder)holder;

            ReferralInfo info = referrals[position];
            AppLogger.logDebug(tag,info.toString());

            if("foodSome".equals("foodSome") ||
                    "foodSome".equals("oneOnOne")) {
                referralViewHolder.amountView.setText(referralViewHolder.amountView.getContext().getResources().getString(R.string.rupee)
                        + " " +info.earnings);

                // Payment type 0 greys the amount and any other type turns it red_v1. The type 1
                // check further down then recolours it with Red_bg, so that later line decides the
                // final colour for type 1.
                if(info.paymentType == 0)
                referralViewHolder.amountView.setTextColor(android.support.v4.content.ContextCompat.getColor(referralViewHolder.amountView.getContext(),R.color.gray_v4));
                else
                    referralViewHolder.amountView.setTextColor(android.support.v4.content.ContextCompat.getColor(referralViewHolder.amountView.getContext(),R.color.red_v1));

            }
            else
            referralViewHolder.amountView.setText(info.earnings);


            referralViewHolder.dateView.setText(info.referredAt);
            referralViewHolder.nameView.setText(info.title);
            referralViewHolder.numberView.setText(info.subTitle);

            if(info.paymentType == 1)referralViewHolder.amountView.setTextColor(android.support.v4.content.ContextCompat.getColor(referralViewHolder.amountView.getContext(),R.color.Red_bg));

        }

    }

    @Override
    public int getItemViewType(int position) {

           // Only position 0 is the header, and only while the flavor test holds.
           // onCreateViewHolder and onBindViewHolder both branch on this value, so each position
           // gets the holder class its bind branch casts to.
           return   ("foodSome".equals("foodSome") ||
                   "foodSome".equals("oneOnOne")) && (position ==0) ? TYPE_HEADER:TYPE_ITEM;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // The view type picks both the layout and the holder: the header holder exposes only the
        // earnings text, and the item holder exposes the four referral texts.
        if(viewType ==TYPE_HEADER){

            view = layoutInflater.inflate(R.layout.header_my_referral, parent, false);
            return new HeaderViewHolder(view);

        }else{
            view = layoutInflater.inflate(R.layout.cell_my_referral, parent, false);
            return new ReferralViewHolder(view);
        }

    }


    private class ReferralViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView dateView;
        TextView amountView;
        TextView numberView;

        ReferralViewHolder(View itemView) {
            super(itemView);

            amountView = itemView.findViewById(R.id.txt_amt);
            dateView = itemView.findViewById(R.id.txt_date);
            nameView = itemView.findViewById(R.id.txt_name);
            numberView = itemView.findViewById(R.id.txt_number);
        }
    }


    private class HeaderViewHolder extends RecyclerView.ViewHolder {

         TextView earningsView;

         HeaderViewHolder(View itemView) {
            super(itemView);
             earningsView = itemView.findViewById(R.id.txt_myearning);
        }
    }
}
