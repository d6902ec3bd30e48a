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

import com.a.a.c.b.o;
import com.a.a.c_2;
import com.foodsome.R;
import com.ixradex.glamsome.models.shop.ShopImage;

/**
 * Shows one thumbnail per ShopImage. Each URL is baseUrl followed directly by the image's
 * thumbImg, so any separator between them must already be in one of the two.
 */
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
        // A null array gives an empty list instead of a crash.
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

        // position is always below images.length here, because a null array makes the count zero
        // and no cell is bound.
        final ShopImage image = images[position];
        holder.progressBar.b();

        com.a.a.g.e requestOptions = new com.a.a.g.e();
        requestOptions = requestOptions.b(com.a.a.c.b.h.a);


        // Load the thumbnail and hide the progress bar once loading finishes or fails
        c_2.b(context)
                .a(baseUrl + image.thumbImg)
                .a(0.5f)
                .a(new com.a.a.g.d<Drawable>() {
                    // Both callbacks capture this holder, so a load that finishes after the cell
                    // is rebound still acts on the same holder's progress bar. Both return false.
                    @Override
                    public boolean a(o e, Object model, com.a.a.g.a.h<Drawable> target, boolean isFirstResource) {

                        holder.progressBar.a();

                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, com.a.a.g.a.h<Drawable> target, com.a.a.c.a_2 dataSource, boolean isFirstResource) {

                        holder.progressBar.a();

                        return false;
                    }
                }).a(requestOptions).a(holder.thumbnail);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public static interface ItemClickListener {
        public void onItemClick(View child, int position);

        public void onItemLongClick(View child, int position);
    }



    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ContentLoadingProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_gallery_thumb);
            progressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.img_progress_bar);

        }
    }

    /**
     * Turns raw touches into item click and long-click callbacks for the child under the touch
     * point. It never takes over the touch stream.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


        private GestureDetector gestureDetector;
        private ShopGalleryAdapter.ItemClickListener listener;

        public RecyclerTouchListener(Context context,
                                     final RecyclerView recyclerView,
                                     final ShopGalleryAdapter.ItemClickListener listener) {

            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    // Returning true marks a completed single tap, which is what lets
                    // onInterceptTouchEvent report a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    // Presses on empty space find no child, so no callback fires.
                    View child = recyclerView.a(e.getX(), e.getY());

                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.f(child));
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

            View child = rv.a(e.getX(), e.getY());

            // Because of short-circuiting, the detector only sees events that land on a child
            // while a listener is set. Moving the detector call first would change which gestures
            // it recognises.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.f(child));
            }
            // Always false, so scrolling and the cells' own views keep receiving touches and
            // onTouchEvent here is not used.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            //not implemented
        }


    }
}
