/*
 * Checks that the home slider follows the current store. The test picks store 1 and writes its id
 * to /context/current_store_id with a context_put action. It waits for that store's product titles
 * and checks the first price. It then writes store 2 and waits for the new titles, while the page
 * stays home. cards reads only the slider's attached children, so it sees just the cards laid out
 * at that moment.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page (HomeModuleView): its slider shows the home products of the store chosen, and
 * follows the store when it changes.
 */
public class HomePageTest extends StartedCommerceTest {

    private RecyclerView slider() {
        return first(RecyclerView.class, body().findViewWithTag("home-slider"));
    }

    private List<String> cards(String tag) {
        List<String> texts = new ArrayList<>();
        RecyclerView slider = slider();
        // A missing slider yields an empty list instead of failing, so polling can start before
        // the slider exists.
        for (int i = 0; slider != null && i < slider.getChildCount(); i++) {
            View label = slider.getChildAt(i).findViewWithTag(tag);
            // \h matches any horizontal whitespace, including a no-break space inside a formatted
            // price such as 9,50 €, so texts compare using plain spaces.
            texts.add(label == null ? null : ((TextView) label).getText().toString().replaceAll("\\h", " "));
        }
        return texts;
    }

    private void putStore(String id) throws Exception {
        execute(new JSONObject().put("type", "context").put("variablePath", "/context/current_store_id")
                .put("operation", "context_put").put("value", id));
        idle();
    }

    private void awaitCards(List<String> titles) {
        try {
            idleUntil("the home products " + titles, () -> titles.equals(cards("homeproduct-title")));
        } catch (AssertionError e) {
            // The new error adds the titles shown when the wait ran out, and keeps the first error
            // as its cause.
            throw new AssertionError(e.getMessage() + ", shown: " + cards("homeproduct-title"), e);
        }
    }

    @Test
    public void theSliderShowsTheHomeProductsOfTheStoreChosenAndFollowsItsChange() throws Exception {
        assertEquals("home", page());
        chooseStore("1", "pickup");
        putStore("1");

        awaitCards(List.of("Margherita", "Regina", "Formule midi"));
        assertEquals("9,50 €", cards("homeproduct-price").get(0));

        putStore("2");

        awaitCards(List.of("Margherita", "Quatre fromages"));
        assertEquals("home", page());
    }
}
