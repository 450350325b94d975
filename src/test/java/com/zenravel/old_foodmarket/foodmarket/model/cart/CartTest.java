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

    private static Object field(IEntity entity, String key) {
        return entity.getContentByFieldId(ParserHelper.getFieldForSettings(key));
    }

    @Test
    public void aServerCartGivesItsCountTotalAndLines() {
        Cart cart = new Gson().fromJson(CART, Cart.class);

        assertEquals(3, cart.getNbItem(activity));
        assertEquals(1750, cart.getTotal().getAmount());
        assertEquals("17,50 €", cart.getTotal().getFormatted());

        Map<String, IEntity> lines = cart.generateViewModels(activity);
        assertEquals(Set.of("10", "20"), lines.keySet());
        IEntity pizza = lines.get("10");
        assertEquals("Margherita", field(pizza, "cart_item_title"));
        assertEquals("1", field(pizza, "cart_item_quantity"));
        assertEquals("11,00 €", field(pizza, "cart_item_price"));
        assertEquals("Base tomate\nMozzarella\n", field(pizza, "cart_item_detail"));
        assertEquals("Base tomate\nMozzarella    +1,50 €\n", field(pizza, "cart_item_attributed_detail").toString());
        assertEquals("12,50\u00a0€", field(pizza, "cart_item_sub_amount_formatted"));
        assertEquals("5,00\u00a0€", field(lines.get("20"), "cart_item_sub_amount_formatted"));

        Cart empty = new Gson().fromJson("{'order_id':124,'status':'cart','items':[]}", Cart.class);
        assertEquals(0, empty.getNbItem(activity));
        assertNull(empty.generateViewModels(activity));
        assertEquals(0, empty.getAllLineItemsSize(activity));
    }
}
