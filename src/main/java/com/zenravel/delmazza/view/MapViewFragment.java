/*
 * Fragment that hosts a MapView, styles it, and accepts marker and scroll requests whether or not
 * the map has loaded yet. Requests made before onMapReady are remembered: disableScroll sets a
 * flag, and addMarker keeps only the latest pending position in pinToAdd. Both are applied once
 * the GoogleMap arrives. The fragment forwards its own resume, pause, destroy and low-memory
 * callbacks to the MapView, as MapView requires of its host.
 */
package com.zenravel.delmazza.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.kerlili.R;

public class MapViewFragment extends Fragment {
    public String TAG = "MapViewFragment";
    private GoogleMap googleMap;
    private MarkerParams pinToAdd;
    private boolean scrollDisabled;
    MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_fragment, container, false);

        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView must receive onCreate with the saved state before getMapAsync or any other use.
        mMapView.onCreate(savedInstanceState);

        // Resumed at once so the map starts rendering; the fragment's onResume calls it again
        // afterwards.
        mMapView.onResume();

        try {
            // Initialisation failures are only printed, and execution still continues to
            // getMapAsync.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // Styling is applied first, then the deferred scroll and marker requests are
                // replayed.
                removeMapFeatures(googleMap);
                if (scrollDisabled) {
                    disableScroll();
                }
                // add the marker requested before the map was ready
                if (pinToAdd != null) {
                    addMarker(pinToAdd.lat, pinToAdd.lon, pinToAdd.animate);
                    // Cleared after use; googleMap is set by now, so addMarker draws directly
                    // instead of storing the request again.
                    pinToAdd = null;
                }
            }
        });

        return rootView;
    }

    public void disableScroll() {
        scrollDisabled = true;
        // The flag is set even when the map isn't ready, so onMapReady can reapply it. Once the
        // map exists, the gesture is switched off immediately.
        if (googleMap != null && googleMap.getUiSettings() != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    public void addMarker(double lat, double lon, boolean animate) {
        if (googleMap != null) {
            LatLng markerPosition = new LatLng(lat, lon);
            googleMap.addMarker( new MarkerOptions()
                        .position(markerPosition)
                        .title("")
                        .snippet("")
            );
            // The camera moves only when animate is true, centring on the marker at zoom level 17.
            // Title and snippet are empty strings.
            if (animate)
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(markerPosition).zoom(17).build()));
        }
        else
            pinToAdd = new MarkerParams(lat, lon, animate);
    }

    public void removeMapFeatures(GoogleMap googleMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            if (googleMap != null) {
                // setMapStyle returns false if the JSON in R.raw.style_json cannot be parsed. A
                // missing resource instead throws NotFoundException, which is caught below.
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                getActivity().getApplicationContext(), R.raw.style_json));
                if (!success) {
                    Log.e(TAG, "Style parsing failed.");
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Holds the arguments of an addMarker call made before the map was ready.
     */
    private class MarkerParams {
        double lat;
        double lon;
        boolean animate;

        public MarkerParams(double lat, double lon, boolean animate) {
            this.lat = lat;
            this.lon = lon;
            this.animate = animate;
        }
    }

}
