/*
 * Backs a single-choice combo box list over a referentiel's items, keeping a uid-to-picked map
 * that starts with every item set to false, in item order. When a value is not forced, a leading
 * row with no item stands for "none picked" and is highlighted while no uid maps to true. Every
 * tap rewrites the whole map so that at most one uid is true. It then calls notifyDataSetChanged,
 * and the rows are redrawn from the map, which callers read through getSelectedValues.
 */
package com.zenravel.core.ui.accessory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.core.ui.accessory.view.ComboBoxListCellView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The list of a single-choice combo box: a tap picks one item; unless a value is required, a first
 * "all" row picks none.
 */
public class ComboBoxListAdapter extends BaseAdapter implements ComboBoxAdapterInterface {

    /**
     * The background of a picked row, parsed once for all rows.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#E3F2FD");

    private final Context context;
    private final ReferentielVo referentiel;
    private final boolean forceValue;
    private final Map<String, Boolean> selectedValues = new LinkedHashMap<>();

    public ComboBoxListAdapter(Context context, ReferentielVo referentiel, boolean forceValue) {
        this.context = context;
        this.referentiel = referentiel;
        this.forceValue = forceValue;
        for (ItemReferentielVo item : referentiel.getItems()) {
            selectedValues.put(item.getUid(), false);
        }
    }

    @Override
    public Map<String, Boolean> getSelectedValues() {
        return selectedValues;
    }

    private int firstItemRow() {
        // The offset between list positions and item indices: 1 when the leading no-item row
        // exists, 0 when a value is forced.
        return forceValue ? 0 : 1;
    }

    @Override
    public int getCount() {
        return referentiel.getItems().size() + firstItemRow();
    }

    @Override
    public ItemReferentielVo getItem(int position) {
        // Example: with forceValue false and three items, getCount is 4, position 0 gives null
        // (the no-item row) and position 2 gives items[1].
        return position < firstItemRow() ? null : referentiel.getItems().get(position - firstItemRow());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is already a combo box cell; otherwise a new
        // cell is built.
        ComboBoxListCellView cell = convertView instanceof ComboBoxListCellView ? (ComboBoxListCellView) convertView : new ComboBoxListCellView(context);
        final ItemReferentielVo item = getItem(position);
        boolean selected;
        if (item == null) {
            cell.clearContent();
            // The no-item row counts as picked exactly when no uid maps to true, as right after
            // construction.
            selected = !selectedValues.containsValue(true);
        } else {
            selected = selectedValues.get(item.getUid());
            cell.updateContent(item, selected);
        }
        cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.WHITE);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A put on an existing key only replaces its value, so writing while iterating
                // keySet leaves the iteration intact. A tap on the no-item row sets every uid to
                // false.
                for (String uid : selectedValues.keySet()) {
                    selectedValues.put(uid, item != null && uid.equals(item.getUid()));
                }
                // All rows are redrawn so that the previous pick loses its highlight.
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
