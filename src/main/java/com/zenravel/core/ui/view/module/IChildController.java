package com.zenravel.core.ui.view.module;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.Map;

/**
 * A module embedded in an element: it shows what its arguments give.
 */
public interface IChildController {

    void setChildArgs(Map<String, ContentPathVo> childArgs);

    /**
     * Reads the child's data again through the parser; refreshDisplay shows it afterwards.
     */
    void updateChildData(PathParser pathParser, boolean contextOnly);

    void refreshDisplay();
}
