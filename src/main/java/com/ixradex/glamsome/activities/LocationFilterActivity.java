/*
 * Lets the user choose which shop locations filter the explore list. onCreate loads every saved
 * location from Globals into LocationFilterAdapter and preselects those stored earlier as explore
 * locations. onApply returns the chosen set to the caller and writes it back to Globals, so the
 * next visit starts from the same selection.
 */
package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.foodsome.R;
import com.ixradex.glamsome.adapters.LocationFilterAdapter;
import com.ixradex.glamsome.models.shop.ShopLocation;
import com.ixradex.glamsome.utility.Globals;

import java.util.Arrays;

public class LocationFilterActivity extends AppCompatActivity {

    String tag=getClass().getSimpleName();



    Globals globals;

    ShopLocation[] savedLocations;
    LocationFilterAdapter filterAdapter;

    RecyclerView locationList;

    /**
     * An empty selection is stored as null rather than as an empty array. For example, clearing
     * every choice stores null, which the next onCreate treats as nothing preselected. The result
     * intent still carries the adapter's collection itself.
     */
    public void onApply(View v){
        Intent intent=new Intent();
        intent.putExtra("selected_shop_location",filterAdapter.selectedLocations);
        setResult(RESULT_OK,intent);

        globals.setExploreLocations(filterAdapter.selectedLocations.size()>0?filterAdapter.selectedLocations.toArray(new ShopLocation[filterAdapter.selectedLocations.size()]):null);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_filter);

        Globals.setImmersiveMode(this);

        ActionBar supportActionBar=getSupportActionBar();

        if(supportActionBar!=null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        setTitle("Filter");

        globals=Globals.getInstance();
        savedLocations=globals.getShopLocations();

        // May be null when no filter has been applied yet.
        ShopLocation[] selectedLocations=globals.getExploreLocations();

        locationList=findViewById(R.id.rcv_locations);

        locationList.setLayoutManager(new LinearLayoutManager(this));

        filterAdapter=new LocationFilterAdapter();
        filterAdapter.locations=savedLocations;
        // Preselection happens only when a filter was saved before. Otherwise every location
        // starts unselected.
        if(selectedLocations!=null)
            filterAdapter.selectedLocations.addAll(Arrays.asList(selectedLocations));


        locationList.setAdapter(filterAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the up arrow or back never calls setResult, so the caller gets the default
        // cancelled result and Globals stays unchanged.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
