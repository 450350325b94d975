package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;

/**
 * Would stretch the elements of a page to its content; pages are laid out at their frames, so it
 * only keeps the page it was made for.
 */
public class ModuleStretchManager {

    private final Context context;
    private final BodyModuleVo module;

    public ModuleStretchManager(Context context, BodyModuleVo module) {
        this.context = context;
        this.module = module;
    }
}
