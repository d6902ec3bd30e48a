/*
 * Shows the images of one shop photo album in a three-column grid and opens a full-screen slider
 * at the tapped image. The album and image base path come in as intent extras. Both go to
 * ShopGalleryAdapter for the grid, and on a tap they are packed into a Bundle for
 * ImageSliderFragment.
 */
package com.ixradex.glamsome.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.foodsome.R;
import com.ixradex.glamsome.adapters.ShopGalleryAdapter;
import com.ixradex.glamsome.models.shop.ShopPhotoAlbum;
import com.ixradex.glamsome.ui.ImageSliderFragment;
import com.ixradex.glamsome.utility.Globals;

public class ImageListActivity extends AppCompatActivity {

    ShopPhotoAlbum album;
    String imageBasePath;

    ShopGalleryAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        Globals.setImmersiveMode(this);

        ActionBar supportActionBar=getSupportActionBar();

        if(supportActionBar!=null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        RecyclerView photoList=findViewById(R.id.rcv_image_grid);

        // The "photo" extra must be present, because its title and images are read straight after
        // this.
        album= (ShopPhotoAlbum)getIntent().getSerializableExtra("photo");
        imageBasePath=getIntent().getStringExtra("image_basepath");

        setTitle(album.title);

        // Three columns per row. For example, 7 images fill three rows, with a single image in the
        // last.
        photoList.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        photoList.setItemAnimator(new DefaultItemAnimator());

        photoAdapter = new ShopGalleryAdapter(this, album.images,imageBasePath);
        photoList.setAdapter(photoAdapter);

        // Taps are caught through a touch listener on the list, which reports the view and its
        // position.
        photoList.addOnItemTouchListener(new ShopGalleryAdapter.RecyclerTouchListener(getApplicationContext(), photoList, new ShopGalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                // The whole image list goes along with the position so the slider opens at the
                // tapped cell. For example, tapping the third cell gives position 2.
                bundle.putSerializable("images",album.images);
                bundle.putInt("position",position);
                bundle.putString("image_basepath",imageBasePath);

                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();

                ImageSliderFragment slideshowDialogFragment = ImageSliderFragment.newInstance();
                slideshowDialogFragment.setArguments(bundle);

                // show() adds the fragment under the tag "slideshow" and commits the transaction
                // begun above.
                slideshowDialogFragment.show(transaction, "slideshow");

            }

            // A long press is deliberately left with no effect.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
