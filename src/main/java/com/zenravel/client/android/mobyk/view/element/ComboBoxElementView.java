package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementVo;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.services.referentiels.ReferentielsProxy;
import com.zenravel.core.ui.accessory.AccessoryActivity;
import com.zenravel.core.ui.accessory.ComboBoxAccessoryActivity;
import com.zenravel.core.ui.view.element.LabelElementView;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A combo box of a form: a tap opens the picker of its reference list, and shows the items
 * picked there; its value is the uid of the item picked (the uids, for several).
 */
@SuppressLint("ViewConstructor")
public class ComboBoxElementView extends LabelElementView {

    private final ComboBoxElementVo elementVo;
    private ArrayList<ItemReferentielVo> selectedItems = new ArrayList<>();

    public ComboBoxElementView(IMobyActivity mobyContext, ComboBoxElementVo elementVo) {
        super(mobyContext, elementVo);
        this.elementVo = elementVo;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPicker();
            }
        });
    }

    private void openPicker() {
        ReferentielsProxy proxy = (ReferentielsProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.proxy.referentiels");
        Intent intent = new Intent(getContext(), ComboBoxAccessoryActivity.class)
                .putExtra("multi", elementVo.isMultiple())
                .putExtra("required", elementVo.isRequired())
                .putExtra("accessory_referentiel_data_values", proxy.getLastReferentiel().getReferentielByUid(elementVo.getReferentielUid()))
                .putParcelableArrayListExtra("referentiel_values", selectedItems);
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> picker = getMobyContext().getActivity().getActivityResultRegistry().register(
                "combobox/" + elementVo.getUid(), new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher[0].unregister();
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            ArrayList<Parcelable> results = result.getData().getParcelableArrayListExtra(AccessoryActivity.RESULTS);
                            selectedItems = new ArrayList<>();
                            for (Parcelable item : results) {
                                selectedItems.add((ItemReferentielVo) item);
                            }
                            drawElement();
                        }
                    }
                });
        launcher[0] = picker;
        picker.launch(intent);
    }

    /**
     * The names of the items picked, else the element's text.
     */
    @Override
    public void drawElement() {
        super.drawElement();
        if (selectedItems != null && !selectedItems.isEmpty()) {
            List<CharSequence> names = new ArrayList<>();
            for (ItemReferentielVo item : selectedItems) {
                names.add(item.getLocalizedName());
            }
            setText(TextUtils.join(", ", names));
        }
    }

    @Override
    public Object getContent(ElementContentTypeEnum type) {
        return selectedItems.isEmpty() ? null : elementVo.isMultiple() ? getArrayContent().toString() : selectedItems.get(0).getUid();
    }

    @Override
    public JSONArray getArrayContent() {
        JSONArray uids = new JSONArray();
        for (ItemReferentielVo item : selectedItems) {
            uids.put(item.getUid());
        }
        return uids;
    }

    @Override
    public boolean validElement(StringBuilder errors) {
        if (elementVo.isRequired() && selectedItems.isEmpty()) {
            errors.append(elementVo.getErrorMessage());
            return false;
        }
        return true;
    }
}
