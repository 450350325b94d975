/*
 * Narrows a list of filter actions to those whose first value has a path naming at least one page
 * element, keeping their order and leaving the input list unchanged.
 */
package com.zenravel.client.android.mobyk.services.action;

import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.ArrayList;
import java.util.List;

public class ActionUtils {

    /**
     * The filters that read what the user entered in elements of the page.
     */
    public static List<FilterActionVo> getElementsFilters(List<FilterActionVo> filters) {
        List<FilterActionVo> elementsFilters = new ArrayList<>();
        for (FilterActionVo filter : filters) {
            // A filter with no first value is skipped before its path is read, and one whose path
            // yields no element ids is dropped.
            if (filter.getValue1() != null && !PathHelper.getElementsIdWithPath(filter.getValue1().getValuePath()).isEmpty()) {
                elementsFilters.add(filter);
            }
        }
        return elementsFilters;
    }
}
