/*
 * Adds a map to a full-screen body page when its layout contains a placeholder tagged with the
 * subclass's map element uid. On draw, a MapViewFragment is placed in a FrameLayout that copies
 * the placeholder's layout params, and the placeholder is hidden. Each printed entity then adds a
 * marker from a "lat,lon" string taken from a subclass-chosen field or, for a Store, from its own
 * coordinates. Subclasses supply the field id and the placeholder uid.
 */
package com.zenravel.delmazza.module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.view.MapViewFragment;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mobyk.R;

public abstract class BlankPageWithMapModuleView extends FullScreenBodyModuleView {

    protected RectElementView mMapContainer;
    protected MapViewFragment mMap;
    /**
     * Parts of the last coordinate string split, overwritten for each printed entity.
     */
    protected String[] mCoords;


    public BlankPageWithMapModuleView(IMobyActivity mobyContext, BlankPageModuleVo module, MobyController.PageLayoutManager defaultLayout) {
        super(mobyContext, module, defaultLayout);
    }

    @Override
    public boolean draw() {
        boolean result = super.draw();
        if(result) {

            // Without an element tagged with getMapElementUid() no map is created, and mMap stays
            // null: the entities are then printed without a map.
            mMapContainer = (RectElementView)this.getBaseView().findViewWithTag(getMapElementUid());

            if (mMapContainer != null) {
                setupMap();
            }
        }

        return result;
    }

    @Override
    public void printMobyt(IEntity el){
        super.printMobyt(el);
        // Runs for every printed entity; it does nothing when no map container was found.
        updateMapWithMobyt(el);
    }

    private void setupMap() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapContainer.getLayoutParams();
        FrameLayout mapFrameLayout = new FrameLayout(getContext());

        // The frame takes the placeholder's layout params, so the map occupies the same spot.
        mapFrameLayout.setLayoutParams(layoutParams);
        // The fragment transaction targets this id, so the frame needs it and must be in
        // scrollChild before the transaction runs.
        mapFrameLayout.setId(R.id.map);

        scrollChild.addView(mapFrameLayout);

        mMap = new MapViewFragment();

        FragmentTransaction fragmentTransaction =
                getMobyContext().getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map, mMap, "Map");
        fragmentTransaction.commit();
        mMapContainer.setVisibility(View.GONE);
    }

    private void updateMapWithMobyt(IEntity el){

        if (el == null || mMap == null) return;

        // The field value is read first; for a Store, its own getLatlon replaces it.
        String latlon = el.getStringContentByFieldId(getLatLonFieldId());

        if(el instanceof Store){
            latlon = ((Store)el).getLatlon();
        }

        if (latlon != null) {
            // For "48.5,2.3" the marker goes at 48.5, 2.3; parts after the second are ignored, and
            // a non-numeric part makes parseDouble throw NumberFormatException.
            mCoords = latlon.split(",");

            if(mCoords.length >= 2) {
                mMap.addMarker(Double.parseDouble(mCoords[0]), Double.parseDouble(mCoords[1]),true);
            }
        }


        // Scrolling is disabled for each entity once a map exists, even when the entity had no
        // coordinates.
        mMap.disableScroll();


    }

    /**
     * Field whose string content holds "lat,lon" for entities that are not Store.
     */
    protected abstract Integer getLatLonFieldId();

    @Override
    public void bodyIsReady(){
        super.bodyIsReady();
    }

    /**
     * Tag of the placeholder element that the map replaces.
     */
    protected abstract String getMapElementUid();
}
