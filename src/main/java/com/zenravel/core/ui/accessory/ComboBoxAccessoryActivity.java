/*
 * Builds a full-width picker for the referentiel passed in the intent: a list of its items, a
 * white title strip showing its title, and a bottom bar with cancel and OK buttons. The "multi"
 * extra chooses between a multi-select adapter, optionally preloaded with earlier selections, and
 * a single-select adapter that receives the "required" flag. Cancel only closes the screen, while
 * OK calls validate() before closing. getResults reads the adapter created in onCreate, so it
 * depends on onCreate having run first.
 */
package com.zenravel.core.ui.accessory;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.accessory.adapter.ComboBoxAdapterInterface;
import com.zenravel.core.ui.accessory.adapter.ComboBoxListAdapter;
import com.zenravel.core.ui.accessory.adapter.MultiComboBoxListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class ComboBoxAccessoryActivity extends AccessoryActivity {

    /**
     * Read from the intent extra in onCreate; it may be null when that extra is absent, and only
     * the title text is guarded against that.
     */
    private ReferentielVo referentiel;
    /**
     * Typed as the shared interface so getResults works the same for either adapter; onCreate
     * casts it to the concrete class when attaching it to the list.
     */
    private ComboBoxAdapterInterface listAdapter;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "multi" extra means single selection; a missing "required" extra means false.
        final boolean isMulti = getIntent().getBooleanExtra("multi", false);
        final boolean forceValue = getIntent().getBooleanExtra("required", false);

        layout_2.setBackgroundColor(Color.parseColor("#F5F5F5"));

        list = new ListView(this);
        list.setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(Color.parseColor("#F5F5F5"));
        list.setDivider(null);

        setReferentiel((ReferentielVo) getIntent().getParcelableExtra("accessory_referentiel_data_values"));

        if (isMulti) {
            listAdapter = new MultiComboBoxListAdapter(this, referentiel);
            list.setAdapter((MultiComboBoxListAdapter) listAdapter);

            // Earlier selections are applied only when the caller supplied them, so a fresh picker
            // starts with nothing checked.
            ArrayList selectedItems = getIntent().getParcelableArrayListExtra("referentiel_values");
            if (null != selectedItems) {
                ((MultiComboBoxListAdapter) list.getAdapter()).setValues(selectedItems);
            }
        } else {
            listAdapter = new ComboBoxListAdapter(this, referentiel, forceValue);
            list.setAdapter((ComboBoxListAdapter) listAdapter);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top and bottom margins are each one unit larger than the 66-unit title strip and the
        // 52-unit button area, so the list sits between those two bars.
        param.topMargin = SizeUtils.getOptimalHeight(this, 67);
        param.bottomMargin = SizeUtils.getOptimalHeight(this, 53);
        layout_2.addView(list, param);

        // A full-width white strip behind the title, so the label's 24-unit left margin does not
        // leave a gap of the grey background.
        View label_back = new View(this);
        label_back.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams param_label_back = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(this, 66));
        layout_2.addView(label_back, param_label_back);

        TextView label = new TextView(this);
        label.setBackgroundColor(Color.WHITE);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(this, 16));
        label.setTextColor(Color.parseColor("#565050"));
        label.setTypeface(null, Typeface.BOLD);

        RelativeLayout.LayoutParams param_label = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(this, 66));
        param_label.leftMargin = SizeUtils.getOptimalWidth(this, 24);

        // A null referentiel leaves the title empty instead of failing here.
        if (null != referentiel)
            label.setText(referentiel.getTitle());

        layout_2.addView(label, param_label);

        RelativeLayout button_area = new RelativeLayout(this);
        button_area.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams param_button_area = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getOptimalHeight(this, 52));
        param_button_area.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_2.addView(button_area, param_button_area);

        View bar = new View(this);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // A one-pixel grey line along the top of the button area, separating it from the list.
        RelativeLayout.LayoutParams param_bar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        button_area.addView(bar, param_bar);

        Button cancel = new Button(this);
        CompatibilityUtils.setDrawable(cancel, null);
        cancel.setText(getString(android.R.string.cancel));
        cancel.setTextColor(Color.parseColor("#2196f3"));

        RelativeLayout.LayoutParams param_cancel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.getOptimalHeight(this, 52));
        // Both buttons are anchored to the bottom right; the 80-unit right margin moves cancel to
        // the left of OK. They are added to layout_2, not to button_area, and overlap its region.
        param_cancel.rightMargin = SizeUtils.getOptimalWidth(this, 80);
        param_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param_cancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_2.addView(cancel, param_cancel);

        Button validate = new Button(this);
        CompatibilityUtils.setDrawable(validate, null);
        validate.setText(getString(android.R.string.ok));
        validate.setTextColor(Color.parseColor("#2196f3"));

        RelativeLayout.LayoutParams param_validate = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.getOptimalHeight(this, 52));
        param_validate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param_validate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate() runs before finish(), so it acts while the activity is still open.
                validate();
                finish();
            }
        });

        layout_2.addView(validate, param_validate);
    }

    protected ReferentielVo getReferentiel() {
        return referentiel;
    }

    protected void setReferentiel(ReferentielVo referentiel) {
        this.referentiel = referentiel;
    }

    @Override
    protected int getWidthLayout() {
        // Makes this accessory take the full width instead of the base class's width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected ArrayList<Parcelable> getResults() {
        ArrayList<Parcelable> list = new ArrayList<Parcelable>();
        Map<String, Boolean> selectedKeys = listAdapter.getSelectedValues();

        for (String uid : selectedKeys.keySet()) {
            if (selectedKeys.get(uid)) {
                list.add(referentiel.getItemByUid(uid));
            }
        }

        return list;
    }
}
