/*
 * A white list row at least 52 scaled units tall that shows one item's localized name. The row
 * remembers the uid of the item it is bound to. Because of that, rebinding it to the same item
 * leaves the text unchanged, and clearContent resets the row to the "all" label.
 */
package com.zenravel.core.ui.accessory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.mobyk.R;

public class ComboBoxListCellView extends RelativeLayout {

    /**
     * Protected so the multi-select subclass can resize the label.
     */
    protected TextView name;

    private String uid;

    public ComboBoxListCellView(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setMinimumHeight(SizeUtils.getOptimalHeight(context, 52));

        name = new TextView(getContext());
        name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        name.setTextColor(Color.parseColor("#565050"));
        name.setSingleLine(false);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(context, 20));
        name.setTypeface(Typeface.DEFAULT);

        // The label is as wide as the screen, not the row, and is indented by 24 units.
        LayoutParams params = new LayoutParams(SizeUtils.getScreenWidth(getContext()), LayoutParams.MATCH_PARENT);
        params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 24);
        addView(name, params);
    }

    public void updateContent(final ItemReferentielVo value, final boolean checked) {

        // The text is rewritten only when the uid differs from the one last shown. A cleared or
        // fresh row has a null uid and always takes the new item's name.
        if (null == uid || !uid.equals(value.getUid())) {
            uid = value.getUid();
            name.setText(value.getLocalizedName());
        }
    }

    public String getCellUid() {
        return uid;
    }

    public void clearContent() {
        // Clearing the uid makes the next updateContent call redraw the row, whatever item it
        // receives.
        uid = null;
        name.setText(getResources().getString(R.string.all));
    }

}
