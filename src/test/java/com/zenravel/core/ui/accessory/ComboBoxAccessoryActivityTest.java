/*
 * Checks the round trip through the combo-box picker. A combo element is built from JSON and added
 * both to the body module's element list and to the body's views. A tap on it is expected to start
 * the picker for a result, which the test drives by tapping list rows and a button, and the
 * picker's result is then handed back to the host activity. The assertions read the combo's text
 * and content, and run the body module's form check on uid 'mode', which gives null when the form
 * passes or a string holding the error.
 */
package com.zenravel.core.ui.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.view.element.ComboBoxElementView;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.delmazza.StartedAppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class ComboBoxAccessoryActivityTest extends StartedAppTest {

    /**
     * The argument is spliced into the JSON's multiple flag, so one element serves both the single
     * and the multiple case. required and errorMessage make an empty box fail the form check.
     */
    private ComboBoxElementView addComboBox(boolean multiple) throws Exception {
        ElementVo element = ElementVo.create(new JSONObject("{'uid':'mode','type':'COMBO_BOX','referentielUid':1,'required':true,"
                + "'multiple':" + multiple + ",'text':'Mode de paiement','errorMessage':'Choisissez un mode de paiement',"
                + "'frame':{'y':200,'width':280,'height':40}}"));
        // The element goes into the module's element list as well as into the view tree, and the
        // later validForm calls name its uid.
        activity.getBodyModule().getModule().getElements().add(element);
        ComboBoxElementView combo = (ComboBoxElementView) ComponentFactory.getInstance().getElementView(activity, activity.getBodyModule(), element);
        body().addView(combo);
        return combo;
    }

    /**
     * Taps the combo box, then in its picker taps the rows given and the button named.
     */
    private void pick(ComboBoxElementView combo, String button, int... rows) {
        combo.performClick();
        // The tap must have started an activity for result. Its intent is used to build the picker
        // and, below, to route the result back.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() takes the picker through its lifecycle to the resumed state, so its views exist
        // before they are searched.
        ComboBoxAccessoryActivity picker = Robolectric.buildActivity(ComboBoxAccessoryActivity.class, started).setup().get();
        ListView list = find(picker.layout_2, ListView.class, null);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        for (int row : rows) {
            // Each row view is built fresh from the adapter, with no view to reuse, and clicked
            // directly. Rows count from 0, so row 1 is the second item.
            list.getAdapter().getView(row, null, list).performClick();
        }
        find(picker.layout_2, Button.class, button).performClick();
        // The picker's result is delivered to the host by hand, matched by the same intent that
        // started it.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Only the group's direct children are searched, and the first of the given type is returned,
     * or null if none matches. When a text is given, the child is cast to Button to compare its
     * label, so a text only works with Button types.
     */
    private static <V extends View> V find(ViewGroup group, Class<V> type, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText().toString()))) {
                return type.cast(child);
            }
        }
        return null;
    }

    @Test
    public void pickingAnItemReturnsItToTheForm() throws Exception {
        ComboBoxElementView combo = addComboBox(false);
        pick(combo, activity.getString(android.R.string.ok), 1);

        // Row 1 maps to the label 'Carte bancaire' and the value 'card'. validForm returning null
        // means the required box now passes.
        assertEquals("Carte bancaire", combo.getText().toString());
        assertEquals("card", combo.getContent(ElementContentTypeEnum.VALUE));
        assertNull(activity.getBodyModule().validForm(Collections.singletonList(new FormActionVo(new JSONObject("{'elements':['mode']}")))));
    }

    @Test
    public void severalItemsArePickedInTheMultipleBox() throws Exception {
        ComboBoxElementView combo = addComboBox(true);
        // The text joins the labels of rows 0 and 2 with a comma and a space, and the array
        // content holds their values in the same order.
        pick(combo, activity.getString(android.R.string.ok), 0, 2);

        assertEquals("Sur place, Chèque", combo.getText().toString());
        assertEquals("[\"onsite\",\"cheque\"]", combo.getArrayContent().toString());
    }

    @Test
    public void cancelReturnsNothingAndARequiredBoxLeftEmptyFailsTheForm() throws Exception {
        ComboBoxElementView combo = addComboBox(false);
        // A row is still tapped before Cancel, so the assertions show that a cancelled pick leaves
        // no value.
        pick(combo, activity.getString(android.R.string.cancel), 1);

        // With no value the box shows its 'text' label again, and the required rule puts its
        // errorMessage in validForm's result.
        assertEquals("Mode de paiement", combo.getText().toString());
        assertNull(combo.getContent(ElementContentTypeEnum.VALUE));
        String errors = activity.getBodyModule().validForm(Collections.singletonList(new FormActionVo(new JSONObject("{'elements':['mode']}"))));
        assertTrue(errors.contains("Choisissez un mode de paiement"));
    }
}
