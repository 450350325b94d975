/*
 * Backs a multiple-choice combo box list whose positions map one-to-one to the referentiel's
 * items. A uid-to-checked map starts with every item set to false, in item order. setValues marks
 * preselected items, and each tap flips one uid. Both end with notifyDataSetChanged, so the rows
 * are redrawn from the map, which callers read through getSelectedValues.
 */
package com.zenravel.core.ui.accessory.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.core.ui.accessory.view.MultiComboBoxListCellView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The list of a multiple-choice combo box: a tap checks or unchecks an item.
 */
public class MultiComboBoxListAdapter extends BaseAdapter implements ComboBoxAdapterInterface {

    private final Context context;
    private final ReferentielVo referentiel;
    private final Map<String, Boolean> selectedValues = new LinkedHashMap<>();

    public MultiComboBoxListAdapter(Context context, ReferentielVo referentiel) {
        this.context = context;
        this.referentiel = referentiel;
        for (ItemReferentielVo item : referentiel.getItems()) {
            selectedValues.put(item.getUid(), false);
        }
    }

    /**
     * Checks the items already picked.
     */
    public void setValues(ArrayList<? extends Parcelable> values) {
        // Only ItemReferentielVo values whose uid is already a key are applied, and other values
        // are ignored. Nothing is ever unchecked here, so a second call adds to the first.
        for (Parcelable value : values) {
            if (value instanceof ItemReferentielVo && selectedValues.containsKey(((ItemReferentielVo) value).getUid())) {
                selectedValues.put(((ItemReferentielVo) value).getUid(), true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Map<String, Boolean> getSelectedValues() {
        return selectedValues;
    }

    @Override
    public int getCount() {
        return referentiel.getItems().size();
    }

    @Override
    public ItemReferentielVo getItem(int position) {
        return referentiel.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiComboBoxListCellView cell = convertView instanceof MultiComboBoxListCellView
                ? (MultiComboBoxListCellView) convertView : new MultiComboBoxListCellView(context);
        final ItemReferentielVo item = getItem(position);
        // The checked state is read from the map rather than from the cell, because a recycled
        // cell may still show another item's state.
        boolean checked = selectedValues.get(item.getUid());
        cell.updateContent(item, checked);
        cell.checked(checked);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips just this uid and leaves every other check untouched.
                selectedValues.put(item.getUid(), !selectedValues.get(item.getUid()));
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
