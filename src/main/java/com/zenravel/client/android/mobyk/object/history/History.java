/*
 * Holds the state of one page so that going back can rebuild it. historyPushActualBodyModule
 * captures the body module and module uid from a controller. Callers set the request, loaded
 * entities, controller, animation and context containers separately. Every field starts null and
 * stays null until it is set, and nothing here checks that it was filled.
 */
package com.zenravel.client.android.mobyk.object.history;

import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.commons.ContextMapping;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;
import java.util.Map;

/**
 * A page left behind, with what is needed to show it again as it was.
 */
public class History implements IHistory {

    private BodyModuleVo bodyVo;
    private String modId;
    private RequestParamsVo request;
    private IEntitiesResult mobyts;
    private BodyController body;
    private AnimationVo navigationAnimation;
    private IContextContainer viewContext;
    private List<ContextMapping> contextMapping;
    private Map<String, IContextContainer> cellContext;

    /**
     * body, and the module it returns, must not be null, or a NullPointerException follows. This
     * only copies the module description and uid; setBody stores the controller itself.
     */
    public void historyPushActualBodyModule(BodyController body) {
        this.bodyVo = body.getBodyModule();
        this.modId = body.getModule().getUid();
    }

    @Override
    public HistoryType getHistoryType() {
        // Every instance reports the VIEW type, whatever fields were set.
        return HistoryType.VIEW;
    }

    public BodyModuleVo getBodyVo() {
        return bodyVo;
    }

    public String getModId() {
        return modId;
    }

    public RequestParamsVo getRequest() {
        return request;
    }

    public void setRequest(RequestParamsVo request) {
        this.request = request;
    }

    /**
     * Kept apart from the request's own mobyts, and set by its own setter.
     */
    public IEntitiesResult getMobyts() {
        return mobyts;
    }

    public void setMobyts(IEntitiesResult mobyts) {
        this.mobyts = mobyts;
    }

    public BodyController getBody() {
        return body;
    }

    public void setBody(BodyController body) {
        this.body = body;
    }

    public AnimationVo getNavigationAnimation() {
        return navigationAnimation;
    }

    public void setNavigationAnimation(AnimationVo navigationAnimation) {
        this.navigationAnimation = navigationAnimation;
    }

    public IContextContainer getViewContext() {
        return viewContext;
    }

    public void setViewContext(IContextContainer viewContext) {
        this.viewContext = viewContext;
    }

    public List<ContextMapping> getContextMapping() {
        return contextMapping;
    }

    public void setContextMapping(List<ContextMapping> contextMapping) {
        this.contextMapping = contextMapping;
    }

    public Map<String, IContextContainer> getCellContext() {
        return cellContext;
    }

    public void setCellContext(Map<String, IContextContainer> cellContext) {
        this.cellContext = cellContext;
    }
}
