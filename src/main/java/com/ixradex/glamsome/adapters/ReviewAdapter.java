/*
 * Binds user reviews to rows showing the reviewer, the text, a one-decimal rating on a coloured
 * badge and a reformatted timestamp. getItemCount and bindHolder read the public reviews array
 * directly, and a null array shows no rows.
 */
package com.ixradex.glamsome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.models.UserReview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReviewAdapter
        extends RecyclerView.Adapter{

    public UserReview[] reviews;

    @Override
    public int getItemCount() {
        return reviews == null ? 0 : reviews.length;
    }

    public ReviewViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_review_list, parent, false);

        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ReviewViewHolder) viewHolder, position);
    }


    public void bindHolder(ReviewViewHolder holder, int position) {

        UserReview review = reviews[position];

        holder.nameView.setText(review.name);
        holder.reviewView.setText(review.reviewText);

        // ratings arrives as a string and must be numeric, since parseFloat and parseDouble throw
        // otherwise; "4" shows as "4.0" and "3.75" as "3.8".
        holder.ratingView.setText(
                String.format(Locale.getDefault(),"%.1f",Float.parseFloat(review.ratings)));

        // The thresholds are strict: 4.0 is green, 3.5 falls to orange, 2.5 is orange and 2.0
        // falls to red.
        if(Double.parseDouble(review.ratings) > 3.5)
            holder.ratingView.setBackgroundResource(R.drawable.bg_reviews_rating_green);
            else if (Double.parseDouble(review.ratings) > 2.0)
            holder.ratingView.setBackgroundResource(R.drawable.bg_reviews_rating_orange);
        else
            holder.ratingView.setBackgroundResource(R.drawable.bg_reviews_rating_red);


        // One formatter parses the stored 24-hour timestamp and, after applyPattern, reprints it
        // as 12-hour time with an AM/PM marker followed by day, short month name and year. The
        // default locale shapes the month and marker text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(review.createdAt);
            formatter.applyPattern("hh:mm aa, dd MMM yyyy");
            holder.dateView.setText(formatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as given, rather than the date a recycled row last held.
            holder.dateView.setText(review.createdAt);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView ratingView;
        TextView reviewView;
        TextView dateView;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_username);
            ratingView = itemView.findViewById(R.id.txt_rating);
            reviewView = itemView.findViewById(R.id.txt_review);
            dateView = itemView.findViewById(R.id.txt_datetime);
        }
    }
}
