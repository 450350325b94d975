/*
 * Lets other code reach a page controller without its class: its uid, its entity result, an
 * element's content by type, its cell and view context containers, its custom bar and empty-list
 * controllers, and validation of elements and form actions.
 */
package com.zenravel.client.android.mobyk.view.module.header;

import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyController;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;

/**
 * A page as the rest of the app sees it.
 */
public interface IBodyController {

    String getUid();

    IEntitiesResult getEntities();

    void setEntities(IEntitiesResult entities);

    /**
     * Returns the content of the element with this uid in the requested form.
     */
    Object getElementContent(String elementUid, ElementContentTypeEnum type);

    IContextContainer getActualCellContext();

    IContextContainer getViewContext();

    CustomBarController getCustomBar();

    EmptyController getEmpty();

    boolean validElements(List<String> elementsId);

    String validForm(List<? extends FormActionVo> formActions);

    String getSelectedMobytId();
}
