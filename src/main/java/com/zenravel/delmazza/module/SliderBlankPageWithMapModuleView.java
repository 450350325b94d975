/*
 * Abstract base for a slider blank-page module that overlays a map fragment on a placeholder
 * element and pins a marker from each printed entity. After the parent draws, it finds the
 * placeholder by the tag from getMapElementUid(). It then adds a FrameLayout with the same layout
 * params to scrollChild and commits a MapViewFragment into it. Each printMobyt call reads a
 * coordinate string from the field given by getLatLonFieldId(), forwards it to the fragment as a
 * marker, and asks the fragment to disable scrolling.
 */
package com.zenravel.delmazza.module;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.view.MapViewFragment;
import com.zenravel.mobyk.R;

// Mappa con Marker fisso, senza scroll
public abstract class SliderBlankPageWithMapModuleView extends ParentModule {
    protected RectElementView mMapContainer;
    protected MapViewFragment mMap;
    protected String[] mCoords;

    public SliderBlankPageWithMapModuleView(IMobyActivity mobyContext, BlankPageModuleVo elementData, MobyController.PageLayoutManager pageLayoutManager) {
        super(mobyContext, elementData, pageLayoutManager);
    }

    public boolean draw() {
        boolean ok =  super.draw();
        if (ok) {
            // recupera l'elementView da utilizzare
            mMapContainer = (RectElementView) getBaseView().findViewWithTag(getMapElementUid());
            // If no view carries that tag, no map is created and mMap stays null, so later
            // entities skip the map update.
            if (mMapContainer != null) {
                setupMap();
            }
        }
        return ok;
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }

    @Override
    public void printMobyt(IEntity mobyt) {
        super.printMobyt(mobyt);
        updateMapWithMobyt(mobyt);
    }

    private void setupMap() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapContainer.getLayoutParams();
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(layoutParams);
        // The fixed id R.id.map lets the fragment transaction find this frame as its container.
        // The cast above requires the placeholder's params to be RelativeLayout params.
        frameLayout.setId(R.id.map);
        scrollChild.addView(frameLayout);
        mMap = new MapViewFragment();
        FragmentManager fm = getMobyContext().getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.map,mMap,"Map");
        transaction.commit();
    }

    private void updateMapWithMobyt(IEntity mobyt) {
        if (mobyt != null && mMap != null) {
            String latlon = mobyt.getStringContentByFieldId(getLatLonFieldId());
            if (latlon != null) {
                // For "45.46,9.19" the split gives two parts, parsed as latitude then longitude.
                // Parts beyond the second are ignored, and a non-numeric part makes parseDouble
                // throw NumberFormatException.
                mCoords = latlon.split(",");
                if (mCoords.length >= 2) {
                    mMap.addMarker(Double.parseDouble(mCoords[0]), Double.parseDouble(mCoords[1]),true);
                }
            }
            // Before the map is ready, the fragment disables its scroll once it is.
            mMap.disableScroll();
        }
    }

    /**
     * Tag passed to findViewWithTag to locate the map placeholder element after the parent has
     * drawn.
     */
    protected abstract String getMapElementUid();
    /**
     * Field id whose string content holds latitude and longitude separated by a comma.
     */
    protected abstract Integer getLatLonFieldId();
}
