package com.example.mksliderplugin.core;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider: a label element whose "customClass" names this class (or a subclass) and which shows
 * entities side by side in a horizontal list, each drawn by the blank page its "childModule"
 * names. Its "contentPath" gives the entities; without one its page (ParentModule) shows its own
 * entities in it. An item is as high as the child module's "height" and as wide as its elements;
 * with the tag "$FULL_SLIDE" it takes the whole slider and the list snaps from one to the next.
 */
@SuppressLint("ViewConstructor")
public class MBVCollectionElementView extends RelativeLayout implements ElementViewInterface {

    private static final String TAG = "MBVCollectionElement";
    public static final String FULL_SLIDE_TAG = "$FULL_SLIDE";

    /**
     * The entities shown; the adapters hold this same list, so it is changed in place.
     */
    public final List<IEntity> content = new ArrayList<>();
    public BlankPageModuleVo sliderChild;
    public int childHeight;
    public int childWidth;

    private final IMobyActivity mobyContext;
    private final LabelElementVo elementVo;
    private final RecyclerView recyclerView;

    public MBVCollectionElementView(IMobyActivity mobyContext, LabelElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        // The slider is tagged with its element's uid so that ParentModule.draw can find it with
        // findViewWithTag.
        setTag(elementVo.getUid());
        // A size that is not positive becomes MATCH_PARENT (-1). The full adapter treats any
        // nonzero value as given, so such an item fills the slider.
        childWidth = elementVo.getWidth() > 0 ? SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()) : LayoutParams.MATCH_PARENT;
        childHeight = elementVo.getHeight() > 0 ? SizeUtils.getOptimalHeight(getContext(), elementVo.getHeight()) : LayoutParams.MATCH_PARENT;
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (isFullSlide()) {
            // Snapping suits only full slides: each item there is the slider's size, so the scroll
            // stops on one whole item.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A missing "childModule" key gives null here rather than a module id.
        String childModule = elementVo.getJson().optString("childModule", null);
        if (childModule != null) {
            // The child is loaded here, in the constructor, because ParentModule.draw copies
            // sliderChild into the adapter only once. A child arriving later would never reach the
            // adapter.
            loadSliderChild(childModule);
        } else {
            Log.e(TAG, "Slider " + elementVo.getUid() + " names no childModule: it shows nothing");
        }
    }

    /**
     * The app's module factory answers at once, so the child is known before the page makes the
     * slider's adapter.
     */
    private void loadSliderChild(final String moduleId) {
        IModuleFactory factory = (IModuleFactory) mobyContext.getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        factory.getBodyModuleVo(mobyContext, moduleId, new IModuleFactory.ModuleVoListener() {
            @Override
            public void receiveModule(ModuleVo module) {
                // A null module also fails this test; it is logged, and sliderChild stays null.
                if (module instanceof BlankPageModuleVo) {
                    // While sliderChild is null, the adapter counts no items, whatever content
                    // holds.
                    sliderChild = (BlankPageModuleVo) module;
                } else {
                    Log.e(TAG, "Slider " + elementVo.getUid() + ": " + moduleId + " is not a blank page");
                }
            }

            @Override
            public void receiveError(Exception e) {
                Log.e(TAG, "Slider " + elementVo.getUid() + ": no module " + moduleId, e);
            }
        });
    }

    public boolean isFullSlide() {
        return containTag(FULL_SLIDE_TAG);
    }

    public void setAdapter(MKSliderPluginAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows these entities (none for null) in place of the ones shown.
     */
    public void setEntities(List<IEntity> entities) {
        // The list is emptied and refilled rather than replaced. A new list would leave the
        // adapter showing the old one.
        content.clear();
        if (entities != null) {
            content.addAll(entities);
        }
        // Before ParentModule.draw sets the adapter there is none to notify. The entities are
        // still kept and shown once it is set.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows what the content path gives now, the accessor's selected entity being "/entity"; a
     * slider without one draws its items again.
     */
    @Override
    public void drawElement() {
        if (elementVo.getContentPath() != null) {
            Object value = new PathParser(mobyContext.getContentAccessor()).parseContentPath(elementVo.getContentPath());
            setEntities(ObjectConverterUtils.convertToEntitiesList(value));
        } else if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public LabelElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mobyContext;
    }

    /**
     * Labels are given their content path's value as text; the slider keeps it as its
     * description and reads the entities themselves in drawElement.
     */
    @Override
    public void setDefaultContent(Object content) {
        setContentDescription(content != null ? content.toString() : null);
    }

    @Override
    public Object getDefaultContent() {
        // This is the live list the adapter reads, not a copy. Changing it changes the items, but
        // without any notify.
        return content;
    }
}
