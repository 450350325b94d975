/*
 * Drives the page header. The constructor creates an element container from the layout manager and
 * stretches it over the base view. draw fills that container, hides every element tagged $BACK or
 * $REFRESH, and remembers the LABEL element with uid "title". When a body is shown, updateWithBody
 * sets the back and refresh visibility and resolves the body module's header content path into the
 * title. It then publishes an ON_PRELOAD_VIEW event carrying the current and previous body
 * modules. The title path and its locales are kept in fields so that a context update can
 * re-resolve the title into the remembered label.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderController;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeaderController<T extends ViewGroup> extends MobyController<T> implements IHeaderController {

    private static final String TAG = "HeaderView";

    /**
     * Created once in the constructor and filled by the inherited draw; every lookup by element
     * uid searches inside it.
     */
    private T mElementContainer;
    /**
     * Title path and locales of the last module that had a title header. Both are set together and
     * both are reset to null otherwise. receiveContextUpdatedNotification needs both to be
     * non-null.
     */
    private ContentPathVo mTitlePath;
    /**
     * Set only by draw; stays null when no LABEL element has uid "title", which turns off
     * re-resolving the title on context updates.
     */
    private ElementViewInterface mTitleLabel;
    private JSONObject mLocalesTitlePath;

    public HeaderController(IMobyActivity activity, HeaderModuleVo moduleVo, MobyController.PageLayoutManager<T> viewManager) {
        super(activity, moduleVo, viewManager);
        // The container is attached to the base view at construction, so it already exists before
        // draw runs.
        mElementContainer = viewManager.newInstance(activity.getContext());
        this.getBaseView().addView(mElementContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Relies on the constructor having received a HeaderModuleVo.
     */
    public HeaderModuleVo getHeaderModule() {
        return (HeaderModuleVo) this.getModule();
    }
    /**
     * Adds the status bar height when the module is tagged $SAFE_AREA_TOP; for example, an optimal
     * height of 56 with a status bar of 24 gives 80.
     */
    public Integer getOptimalHeaderHeight() {
        if (this.getModule().getTags().contains("$SAFE_AREA_TOP")) {
            return SizeUtils.getOptimalHeight(getContext(),getHeaderModule().getHeight())+SizeUtils.getStatusBarHeight(getContext());
        }
        return SizeUtils.getOptimalHeight(getContext(),getHeaderModule().getHeight());
    }

    @Override
    public T getElementContainer() {
        return mElementContainer;
    }

    @Override
    public ViewGroup getBackgroundContainer() {
        return this.getBaseView();
    }

    @Override
    public boolean draw() {
        // Medias are updated and elements scanned only after a successful inherited draw; a failed
        // draw returns false with nothing changed.
        boolean ret = super.draw();
        if (ret) {
            this.updateMedias(null, this.getElementContainer());
            // Hide the back and refresh buttons, remember the title label
            if (getHeaderModule().getElements() != null) {
                for (ElementVo vo : getHeaderModule().getElements()) {
                    ElementViewInterface evi = this.getElementContainer().findViewWithTag(vo.getUid());
                    // Both buttons start hidden; updateWithBody later decides whether to show
                    // them.
                    if (evi.containTag("$BACK")) {
                        View v = this.getElementContainer().findViewWithTag(vo.getUid());
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    if (evi.containTag("$REFRESH")) {
                        View v = this.getElementContainer().findViewWithTag(vo.getUid());
                        v.setVisibility(View.GONE);
                    }
                    // Matching needs the exact LABEL type and uid "title"; if several elements
                    // match, the last one is kept.
                    if ((vo.getType() == ElementType.LABEL) && (vo.getUid().equals("title"))) {
                        mTitleLabel = evi;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Re-fills elements from the context only; unlike receiveContextUpdatedNotification, it does
     * not re-resolve the title path.
     */
    @Override
    public void refreshDisplay() {
        updateContextContentOfView(this.getElementContainer());
    }

    /**
     * Resolves the title with the given entity as the selected one. A module without a title
     * header clears the stored path and locales and empties the label.
     */
    public void updateMobytContentOfView(ModuleVo moduleVo,IEntity entity) {

        if (getHeaderModule().getElements() != null) {
            for (ElementVo vo : getHeaderModule().getElements()) {
                if ((vo.getType() == ElementType.LABEL) && (vo.getUid().equals("title"))) {
                    ElementViewInterface evi = getElementContainer().findViewWithTag(vo.getUid());
                    if (moduleVo.hasTitleHeader()) {
                        // The parser's content accessor gets the module's locales and the entity
                        // before the path is parsed, so the title can draw on both.
                        PathParser parser = new PathParser(this.getMobyContext().getContentAccessor());
                        parser.getContentAccessor().setLocales(moduleVo.getLocales());
                        parser.getContentAccessor().setSelectedEntity(entity);
                        mTitlePath = moduleVo.getHeaderContentPath();
                        mLocalesTitlePath = moduleVo.getLocales();
                        String title = parser.parseStringContentPath(moduleVo.getHeaderContentPath());
                        evi.setDefaultContent(title);
                    } else {
                        mTitlePath = null;
                        mLocalesTitlePath = null;
                        evi.setDefaultContent("");
                    }
                }
            }
        }

    }

    /**
     * Applies a body module in one pass over the elements. The back button follows
     * is_back_displayed, the refresh button shows only when the module has an entity, and the
     * title is resolved or cleared. headerIsReady runs afterwards even when the header has no
     * elements.
     */
    public void updateWithBody(ModuleVo moduleVo,boolean is_back_displayed) {
        if (getHeaderModule().getElements() != null) {
            for (ElementVo vo : getHeaderModule().getElements()) {
                ElementViewInterface evi = getElementContainer().findViewWithTag(vo.getUid());
                if (evi.containTag("$BACK")) {
                    View v = getElementContainer().findViewWithTag(vo.getUid());
                    if (v != null) {
                        if (is_back_displayed) {
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                if (evi.containTag("$REFRESH")) {
                    View v = getElementContainer().findViewWithTag(vo.getUid());
                    if (moduleVo.getEntity() != null) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                if ((vo.getType() == ElementType.LABEL) && (vo.getUid().equals("title"))) {
                    if (moduleVo.hasTitleHeader()) {
                        // Unlike updateMobytContentOfView, no selected entity is set here; only
                        // the locales are set before parsing.
                        PathParser parser = new PathParser(this.getMobyContext().getContentAccessor());
                        parser.getContentAccessor().setLocales(moduleVo.getLocales());
                        mTitlePath = moduleVo.getHeaderContentPath();
                        mLocalesTitlePath = moduleVo.getLocales();
                        String title = parser.parseStringContentPath(moduleVo.getHeaderContentPath());
                        evi.setDefaultContent(title);
                        // Skips the clearing steps below, which run only when the module has no
                        // title header.
                        continue;
                    }
                    mTitlePath = null;
                    mLocalesTitlePath = null;
                    evi.setDefaultContent("");
                }
            }
        }
        this.headerIsReady();

    }

    /**
     * Looks up each element tagged "BACK" by uid and sets its visibility; views that are not found
     * are skipped.
     */
    public void updateBackButton(boolean is_back_displayed) {
        if (getHeaderModule().getElements() != null) {
            for (ElementVo vo : getHeaderModule().getElements()) {
                if (vo.getTags().contains("BACK")) {
                    View v = getElementContainer().findViewWithTag(vo.getUid());
                    if (v != null) {
                        if (is_back_displayed) {
                            v.setVisibility(View.GONE);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * current_body is always present; previous_body is added only when a previous body exists, so
     * listeners must treat it as optional.
     */
    public void headerIsReady() {

        ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, this);
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("current_body", this.getMobyContext().getActualBodyModule());
        if (getMobyContext().getPreviousBodyModule() != null) {
            parameter.put("previous_body", this.getMobyContext().getPreviousBodyModule());
        }
        this.publish(this.getMobyContext(), moduleEvent, parameter);

    }

    /**
     * Entity results leave the header unchanged.
     */
    @Override
    public void updateViewWithEntities(IEntitiesResult result) {

    }

    /**
     * Re-fills elements from the context, then re-resolves the stored title path into the
     * remembered label when path, locales and label are all set. Only locales are given to the
     * accessor here, with no selected entity.
     */
    @Override
    public void receiveContextUpdatedNotification(String notification) {
        if (getElementContainer() != null) {
            updateContextContentOfView(this.getElementContainer());
        }
        if ((mLocalesTitlePath != null) && (mTitlePath != null) && (mTitleLabel != null)) {
            PathParser parser = new PathParser(this.getMobyContext().getContentAccessor());
            parser.getContentAccessor().setLocales(mLocalesTitlePath);
            String title = parser.parseStringContentPath(mTitlePath);
            mTitleLabel.setContent(title, ElementContentTypeEnum.VALUE);
        }
    }

}
