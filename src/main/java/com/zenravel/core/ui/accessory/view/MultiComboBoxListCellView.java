/*
 * Extends the single-select row with a checkbox. The row or its list handles taps, and callers set
 * the box's state through checked().
 */
package com.zenravel.core.ui.accessory.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class MultiComboBoxListCellView extends ComboBoxListCellView {

    private CheckBox check;

    public MultiComboBoxListCellView(Context context) {
        super(context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = SizeUtils.getOptimalWidth(getContext(), 24);
        check = new CheckBox(context);
        // The box is not clickable, so taps pass to the row and its state changes only through
        // checked().
        check.setClickable(false);
        addView(check, params);

        // Narrows the label to 70% of the screen width to leave room for the checkbox; on a
        // 1080-pixel-wide screen the label becomes 756 pixels wide.
        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams((int) (SizeUtils.getScreenWidth(getContext()) * 0.7), LayoutParams.MATCH_PARENT);
        paramsLabel.leftMargin = SizeUtils.getOptimalWidth(getContext(), 24);
        name.setLayoutParams(paramsLabel);

    }

    public void checked(boolean checked) {
        check.setChecked(checked);
    }

}
