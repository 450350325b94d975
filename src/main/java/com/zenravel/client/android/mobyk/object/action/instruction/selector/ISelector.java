package com.zenravel.client.android.mobyk.object.action.instruction.selector;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

/**
 * Picks elements in the module its path names (e.g. "/view[@body]").
 */
public interface ISelector {

    ContentPathVo getPathContainer();

    /**
     * Tells callers which implementation to cast to for its own fields.
     */
    SelectorTypeEnum getSelectorType();
}
