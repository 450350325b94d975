/*
 * Tests how a cart parsed by Gson from back-end JSON turns its items into cart-page lines through
 * newGenerateViewModels. The helpers build parent items, and child option items that point to
 * their parent through field_commerce_line_item_parent. The tests then read the line order, the
 * formatted sub-amount and the detail text. Field ids come from the app's settings, so they are
 * loaded before each test.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart page's lines as GetCartCommand builds them from the items of a cart the back end sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CartItemViewModelTest {

    @Before
    public void loadFieldIds() throws Exception {
        // As FoodMarketAppDelegate.onCreate does, from the app's plug-in settings: no activity
        // starts here to run it.
        ParserHelper.loadAppEntitySettings(((MobyKApplication) RuntimeEnvironment.getApplication()).getSettingsAccessor());
    }

    /**
     * JSON for a parent item with a quantity of 1, written with single quotes. Its formatted total
     * is built as euros from total / 100, so 1000 gives '10,00 €'.
     */
    private static String parent(int id, String title, int total) {
        return "{'item_id':" + id + ",'type':'product','quantity':1,'commerce_product':{'title':'" + title + "'},"
                + "'commerce_total':{'amount':" + total + ",'formatted':'" + total / 100 + ",00 €'}}";
    }

    /**
     * JSON for an option item, whose parent id is written as a string. more appends extra fields
     * such as a unit price or choices.
     */
    private static String child(int id, int parentId, String title, String more) {
        return "{'item_id':" + id + ",'type':'product','quantity':1,'field_commerce_line_item_parent':'" + parentId + "',"
                + "'commerce_product':{'title':'" + title + "'}" + more + "}";
    }

    private static List<CartItemViewModel> lines(String... items) {
        Cart cart = new Gson().fromJson("{'items':[" + String.join(",", items) + "]}", Cart.class);
        return cart.newGenerateViewModels(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the sub-amount through the field id from the settings. Horizontal whitespace is turned
     * into a plain space because the amount contains a no-break space before the euro sign.
     */
    private static String subAmount(CartItemViewModel line) {
        return ((String) line.getContentByFieldId(ParserHelper.getFieldForSettings("cart_item_sub_amount_formatted"))).replaceAll("\\h", " ");
    }

    @Test
    public void theLinesComeInTheCartsOrder() {
        List<String> titles = new ArrayList<>();
        for (CartItemViewModel line : lines(parent(15, "Margherita", 1000), parent(18, "Coca-Cola 33 cl", 250))) {
            titles.add(line.getSortNum() + " " + line.getTitle());
        }
        // sortNum follows the position of the items in the cart, 0 then 1.
        assertEquals(List.of("0 Margherita", "1 Coca-Cola 33 cl"), titles);
    }

    @Test
    public void aPaidOptionWithSeveralChoicesCountsOnce() {
        List<CartItemViewModel> lines = lines(parent(15, "Margherita", 1000), child(16, 15, "Fromages",
                ",'commerce_unit_price':{'amount':150,'formatted':'1,50 €'},'field_fromages':[{'tid':'1','name':'Chèvre'},{'tid':'2','name':'Emmental'}]"));
        // The option's 150 is added once even though two cheeses are chosen: 1000 + 150 = 1150
        // cents, shown as "11,50 €".
        assertEquals("11,50 €", subAmount(lines.get(0)));
    }

    @Test
    public void anOptionWithNoChoiceAndNoPriceAddsNothing() {
        List<CartItemViewModel> lines = lines(parent(15, "Margherita", 1000), child(16, 15, "Base tomate", ""));
        // An option with no price leaves the parent's 10,00 €. The detail text lists the option's
        // title followed by a line break.
        assertEquals("10,00 €", subAmount(lines.get(0)));
        assertEquals("Base tomate\n", lines.get(0).getDetail());
    }
}
