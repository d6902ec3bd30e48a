// Stand-in for Google Maps (play-services-maps), which is not served for this support library and
// needs Google Play services: see README.md.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
