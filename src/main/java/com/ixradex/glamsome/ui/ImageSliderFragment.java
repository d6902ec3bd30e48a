/*
 * Shows a full-screen dialog that pages through shop images, opening on a chosen one and showing
 * "n of total". onCreateView reads the image array, the start index and the base path from the
 * arguments, attaches GalleryPagerAdapter to the ViewPager and jumps to the start page. After
 * that, pageListener keeps the count label in step as the user swipes. The adapter inflates one
 * preview per page and has Glide load the base path joined with the image's name.
 */
package com.ixradex.glamsome.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.foodsome.R;
import com.ixradex.glamsome.models.shop.ShopImage;
import com.ixradex.glamsome.utility.AppLogger;

public class ImageSliderFragment extends DialogFragment {
    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;

    private TextView countLabel;
    private TextView titleLabel;

    private String logTag = ImageSliderFragment.class.getSimpleName();
    /**
     * Filled only from the arguments in onCreateView. Both the adapter and updateLabels read it,
     * so neither may run before that point.
     */
    private ShopImage[] images;
    private int position = 0;
    /**
     * Joined to each ShopImage.img with no separator added to build the load path; for example,
     * "shops/" and "a.jpg" give "shops/a.jpg".
     */
    String imageBasePath = "";

    public static ImageSliderFragment newInstance() {
        return new ImageSliderFragment();
    }

    public ImageSliderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);

        viewPager = view.findViewById(R.id.image_slider_viewpager);
        countLabel = view.findViewById(R.id.lbl_image_slider_count);
        titleLabel = view.findViewById(R.id.lbl_image_slider_title);

        // Requires arguments holding "images" as a serializable ShopImage array, "position" as an
        // int and "image_basepath". A missing "position" gives 0, which is the first page.
        images = (ShopImage[])this.getArguments().getSerializable("images");
        position = this.getArguments().getInt("position");
        imageBasePath = this.getArguments().getString("image_basepath");
        AppLogger.logDebug(logTag, "position: " + position);
        AppLogger.logDebug(logTag, "images size: " + images.length);
        pagerAdapter = new GalleryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        // Jumps without animation, so the dialog opens directly on the chosen image instead of
        // sliding past the earlier ones.
        setCurrentPage(position);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme is in place before the dialog is created, giving a black,
        // title-less full-screen window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index, false); // false is to disable smooth scrolling
        updateLabels(position);
    }

    /**
     * Only page selection is handled; it refreshes the count after each swipe.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            updateLabels(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {}
    };

    /**
     * Updates the text views
     *
     * @param index zero based index of the current page
     */
    private void updateLabels(int index) {
        // Turns the zero-based index into a one-based count; for example, index 2 of 5 images
        // shows "3 of 5".
        countLabel.setText((index + 1) + " of " + images.length);
        titleLabel.setText("");
    }

    public class GalleryPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Fetched from the hosting activity on each call, so pages can only be built while the
            // fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.gallery_fullscreen_preview,
                    container, false);

            ImageView imgDisplay = view.findViewById(R.id.img_gallery_preview);


            ShopImage image = images[position];
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();

            // Loads a half-size thumbnail first and then cross-fades to the full image. It caches
            // both the source and the resized data on disk and scales the image to fit inside the
            // view.
            Glide.with(getActivity())
                    .load(imageBasePath + image.img)
                    .thumbnail(0.5f)
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                    .apply(options)
                    .into(imgDisplay);


            // The page view is both added to the pager and returned as its key. That is why
            // isViewFromObject can compare by identity and destroyItem can remove the object as a
            // View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Reports zero pages while images is unset, so the pager shows nothing.
            return images == null ? 0 : images.length;
        }
    }
}
