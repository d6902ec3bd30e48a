/*
 * Shows shop gallery thumbnails in a RecyclerView and supplies a touch listener that reports taps
 * and long presses on its rows. Each bind shows a progress spinner, starts a Glide load of baseUrl
 * plus the image's thumbImg path, and hides the spinner from the load callback.
 * RecyclerTouchListener feeds touches over a row into a GestureDetector. It forwards the detected
 * tap or long press to an ItemClickListener with the row view and its adapter position.
 */
package com.ixradex.glamsome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.foodsome.R;
import com.ixradex.glamsome.models.shop.ShopImage;

public class ShopGalleryAdapter extends RecyclerView.Adapter {

    ShopImage[] images = null;
    Context context;
    String baseUrl;
    public ShopGalleryAdapter(Context context, ShopImage[] images, String url) {
        this.context = context;
        this.images = images;
        baseUrl = url;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.length;
    }


    public ImageViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_gallery_image, parent, false);

        return new ImageViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((ImageViewHolder) viewHolder, position);
    }


    public void bindHolder(final ImageViewHolder holder, int position) {

        final ShopImage image = images[position];
        // Shown on every bind because a recycled holder may have hidden it for the previous image.
        holder.progressBar.show();

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // scrolling back to an image reloads it from disk instead of the network.
        requestOptions = requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);


        // Load the thumbnail and hide the progress bar once loading finishes or fails
        Glide.with(context)
                .load(baseUrl + image.thumbImg)
                .thumbnail(0.5f)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    // Returning false in both callbacks lets Glide go on to put the image or the
                    // error drawable into the target; the listener only hides the spinner.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                        holder.progressBar.hide();

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        holder.progressBar.hide();

                        return false;
                    }
                }).apply(requestOptions).into(holder.thumbnail);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Callback for RecyclerTouchListener; position is whatever getChildAdapterPosition returns for
     * the touched row.
     */
    public static interface ItemClickListener {
        public void onItemClick(View child, int position);

        public void onItemLongClick(View child, int position);
    }



    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ContentLoadingProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_gallery_thumb);
            progressBar = itemView.findViewById(R.id.img_progress_bar);

        }
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


        private GestureDetector gestureDetector;
        private ShopGalleryAdapter.ItemClickListener listener;

        public RecyclerTouchListener(Context context,
                                     final RecyclerView recyclerView,
                                     final ShopGalleryAdapter.ItemClickListener listener) {

            this.listener = listener;

            // Returning true from onSingleTapUp makes onTouchEvent return true for the up event of
            // a tap, which is what triggers onItemClick below. Long presses are reported from this
            // detector callback instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }


            });
        }


        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
            //not implemented
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // The conditions short-circuit, so the detector only sees events that land on a row
            // and only while a listener is set. Returning false leaves scrolling and child touches
            // to the RecyclerView.
            View child = rv.findChildViewUnder(e.getX(), e.getY());

            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            //not implemented
        }


    }
}
