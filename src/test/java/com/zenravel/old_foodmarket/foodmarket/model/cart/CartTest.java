/*
 * Parses server carts with Gson and checks the count, the total and the view models the cart page
 * shows. A line names its parent in field_commerce_line_item_parent. The tests expect a child's
 * name and price to be folded into its parent's view model, the shipping line to be neither shown
 * nor counted, and reference fields such as field_base to become term names. The last test checks
 * how option prices add to their parent.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import org.junit.Test;

import java.util.Map;
import java.util.Set;

/**
 * The server's cart, read with Gson as Cart reads it, and the lines the cart page shows.
 */
public class CartTest extends StartedAppTest {

    /**
     * A pizza (10), its mozzarella option (11, parent 10), two drinks (20) and a shipping line
     * (30); the total 1750 is 1100 + 150 + 500 + 0.
     */
    private static final String CART = "{'order_id':123,'status':'cart','total':{'amount':1750,'formatted':'17,50 €'},"
            + "'items':["
            + "{'item_id':10,'type':'product','label':'Margherita','quantity':1,'price_included':false,"
            + "'field_commerce_line_item_parent':'','field_base':[{'tid':'10','name':'Base tomate'}],"
            + "'commerce_product':{'product_id':'101','sku':'PIZ-MARG','title':'Margherita','revision':1},"
            + "'commerce_total':{'amount':1100,'formatted':'11,00 €'},'commerce_unit_price':{'amount':1100,'formatted':'11,00 €'}},"
            + "{'item_id':11,'type':'product','label':'','quantity':1,'price_included':false,"
            + "'field_commerce_line_item_parent':'10',"
            + "'commerce_product':{'product_id':'301','sku':'SUP-MOZZA','title':'Mozzarella','revision':1},"
            + "'commerce_total':{'amount':150,'formatted':'1,50 €'},'commerce_unit_price':{'amount':150,'formatted':'1,50 €'}},"
            + "{'item_id':20,'type':'product','label':'Coca-Cola 33 cl','quantity':2,'price_included':false,"
            + "'commerce_product':{'product_id':'501','sku':'BOI-COCA','title':'Coca-Cola 33 cl','revision':1},"
            + "'commerce_total':{'amount':500,'formatted':'5,00 €'},'commerce_unit_price':{'amount':250,'formatted':'2,50 €'}},"
            + "{'item_id':30,'type':'shipping','label':'Livraison','quantity':1,'field_commerce_line_item_parent':'',"
            + "'commerce_total':{'amount':0,'formatted':''},'commerce_unit_price':{'amount':0,'formatted':''}}]}";

    /**
     * Reads a view-model field by its settings key through ParserHelper's field ids.
     */
    private static Object field(IEntity entity, String key) {
        return entity.getContentByFieldId(ParserHelper.getFieldForSettings(key));
    }

    @Test
    public void aServerCartGivesItsCountTotalAndLines() {
        Cart cart = new Gson().fromJson(CART, Cart.class);

        // Either way of reaching 3 leaves the shipping line out, since counting it would give 4.
        assertEquals(3, cart.getNbItem(activity));
        assertEquals(1750, cart.getTotal().getAmount());
        assertEquals("17,50 €", cart.getTotal().getFormatted());

        Map<String, IEntity> lines = cart.generateViewModels(activity);
        assertEquals(Set.of("10", "20"), lines.keySet());
        IEntity pizza = lines.get("10");
        assertEquals("Margherita", field(pizza, "cart_item_title"));
        assertEquals("1", field(pizza, "cart_item_quantity"));
        assertEquals("11,00 €", field(pizza, "cart_item_price"));
        // The detail lists the base term, then the option's title, each ending in a newline; the
        // attributed detail adds the option's price after four spaces.
        assertEquals("Base tomate\nMozzarella\n", field(pizza, "cart_item_detail"));
        assertEquals("Base tomate\nMozzarella    +1,50 €\n", field(pizza, "cart_item_attributed_detail").toString());
        // 12,50 is 11,00 for the pizza plus 1,50 for its option; the formatting puts a
        // non-breaking space before €, unlike the server's strings.
        assertEquals("12,50\u00a0€", field(pizza, "cart_item_sub_amount_formatted"));
        assertEquals("5,00\u00a0€", field(lines.get("20"), "cart_item_sub_amount_formatted"));

        // With no items the count and line size are 0, and generateViewModels returns null rather
        // than an empty map.
        Cart empty = new Gson().fromJson("{'order_id':124,'status':'cart','items':[]}", Cart.class);
        assertEquals(0, empty.getNbItem(activity));
        assertNull(empty.generateViewModels(activity));
        assertEquals(0, empty.getAllLineItemsSize(activity));
    }

    @Test
    public void anotherFieldOfALineHoldingAPlainValueIsLeftOut() {
        // field_note holds a string, not a list of terms; the line still parses and its only
        // reference is the field_base term.
        Cart cart = new Gson().fromJson("{'order_id':125,'status':'cart','items':["
                + "{'item_id':20,'type':'product','label':'Coca-Cola 33 cl','quantity':1,'field_note':'bien frais',"
                + "'field_base':[{'tid':'10','name':'Base tomate'}],"
                + "'commerce_product':{'product_id':'501','sku':'BOI-COCA','title':'Coca-Cola 33 cl','revision':1},"
                + "'commerce_total':{'amount':250,'formatted':'2,50 €'},'commerce_unit_price':{'amount':250,'formatted':'2,50 €'}}]}", Cart.class);

        assertEquals(1, cart.getNbItem(activity));
        assertEquals("Base tomate", cart.getCartItems()[0].getReferences().get(0).getName());
    }

    @Test
    public void anOptionAddsItsPriceOnceWhateverItsTermsAndNothingWithNoPrice() {
        // Formula 40 has two options: 41 priced 2,00 with two base terms, and 42 with no total or
        // unit price at all.
        Cart cart = new Gson().fromJson("{'order_id':126,'status':'cart','items':["
                + "{'item_id':40,'type':'product','label':'Formule midi','quantity':1,'field_commerce_line_item_parent':'',"
                + "'commerce_product':{'product_id':'601','sku':'FOR-MIDI','title':'Formule midi','revision':1},"
                + "'commerce_total':{'amount':1350,'formatted':'13,50 €'},'commerce_unit_price':{'amount':1350,'formatted':'13,50 €'}},"
                + "{'item_id':41,'type':'product','label':'','quantity':1,'price_included':false,'field_commerce_line_item_parent':'40',"
                + "'field_base':[{'tid':'10','name':'Base tomate'},{'tid':'11','name':'Base crème'}],"
                + "'commerce_product':{'product_id':'101','sku':'PIZ-MARG','title':'Margherita','revision':1},"
                + "'commerce_total':{'amount':200,'formatted':'2,00 €'},'commerce_unit_price':{'amount':200,'formatted':'2,00 €'}},"
                + "{'item_id':42,'type':'product','label':'','quantity':1,'price_included':false,'field_commerce_line_item_parent':'40',"
                + "'commerce_product':{'product_id':'401','sku':'DES-TIRA','title':'Tiramisu','revision':1}}]}", Cart.class);

        // 15,50 = 13,50 + 2,00: the two-term option adds its price once, the priceless option adds
        // nothing, and both view-model builders agree.
        assertEquals("15,50\u00a0€", field(cart.generateViewModels(activity).get("40"), "cart_item_sub_amount_formatted"));
        assertEquals("15,50\u00a0€", cart.newGenerateViewModels(activity).get(0).getSubAmountFormatted());
    }
}
