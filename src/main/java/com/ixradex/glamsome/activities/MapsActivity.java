/*
 * Shows one place on a Google map and offers directions to it. onCreate reads latitude, longitude,
 * title and address as strings from the intent and asks for the map asynchronously. onMapReady
 * then uses those fields: it enables the my-location layer when permission is held, installs a
 * custom info window and click behaviour, and places a marker zoomed to level 15. onGetDirection
 * passes the same coordinates to a maps URL through ACTION_VIEW.
 */
package com.ixradex.glamsome.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.foodsome.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Kept as text from the intent and parsed to numbers only in onMapReady.
     */
    private String latitude;
    private String longitude;
    private String title;
    private String address;
    private GoogleMap map;
    String tag=getClass().getSimpleName();


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The my-location layer is enabled if either fine or coarse location is granted. With
        // neither, the event is only logged and no location dot is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            AppLogger.logDebug(tag,"TODO: Request location permission needed");
        }else{
            map.setMyLocationEnabled(true);
        }

        // Returning null from getInfoWindow keeps the default window frame, and getInfoContents
        // supplies what goes inside it.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {

                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Getting view from the layout file
                View v = getLayoutInflater().inflate(R.layout.component_maps_info_window, null);

                TextView title= v.findViewById(R.id.txt_title);
                TextView snippet= v.findViewById(R.id.txt_snippet);

                title.setText(marker.getTitle());
                snippet.setText(marker.getSnippet());


                // Returning the view containing InfoWindow contents
                return v;
            }
        });

        // Returning true consumes the click, so the map's default camera move does not happen. The
        // info window is opened explicitly instead.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });


        // The marker and camera move happen only when both strings are non-empty. For example,
        // "12.97" and "77.59" become LatLng(12.97, 77.59). Text that is not a number throws
        // NumberFormatException.
        if(latitude.length()>0 && longitude.length()>0) {
            LatLng latlng =new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            MarkerOptions options = new MarkerOptions().position(latlng).title(title).snippet(address);
            Marker marker=map.addMarker(options);
            // The camera jumps to the point first. The later two-second animation to zoom 15
            // replaces the zoomIn step just started.
            map.moveCamera(CameraUpdateFactory.newLatLng(latlng));
            map.animateCamera(CameraUpdateFactory.zoomIn());
            map.animateCamera(CameraUpdateFactory.zoomTo(15.0F), 2000, null);
            marker.showInfoWindow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Globals.setImmersiveMode(this);

        ActionBar supportActionBar=getSupportActionBar();

        if(supportActionBar!=null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        Intent intent=getIntent();

        latitude=intent.getStringExtra("lat");
        longitude=intent.getStringExtra("log");
        title=intent.getStringExtra("title");
        address=intent.getStringExtra("address");

        AppLogger.logDebug(tag,"Lat: "+latitude+", Log: "+longitude);

        setTitle("Maps");


        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is ready, by which time the fields above are set.
        mapFragment.getMapAsync(this);
    }
    /**
     * The coordinates are joined with a comma as the destination. For example,
     * "daddr=12.97,77.59". The system chooses which app handles the URL.
     */
    public void onGetDirection(View v){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr="+latitude+","+longitude));
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }else return super.onOptionsItemSelected(item);
    }
}
