/*
 * Builds SimpleCartItem lines on products synced into DatabaseManager and walks their attribute
 * flow. getMissingKeyAttributes names the next attribute to fill and getMissingAttributes gives
 * its values. addNextMissingAttributes fills that attribute and moves to the next, so each call
 * fills whatever is named at that moment, and verify checks the chosen counts against each minimum
 * and maximum. The first test also checks the price and the form parameters; the second checks
 * that each product chosen in a product attribute has its own attributes asked under a dotted
 * path.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMVerifyException;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cart line built on the Margherita of the stand-in's catalogue: a forced base (one value, min 1,
 * max 1) then up to three supplements priced from the catalogue.
 */
public class SimpleCartItemTest extends StartedAppTest {

    /**
     * Product 101, read again from the synced catalogue before each test.
     */
    private Product margherita;

    /**
     * Observers are cancelled, the catalogue key set to store_1 and observers resynced, so the
     * database follows store_1; idle lets the sync deliver before the product is read.
     */
    @Before
    public void syncCatalogue() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        db.cancelAllObservers();
        ContextUtils.putInContext(activity.getContentAccessor(), "mbv_commerce_plugin.current_catalog_key", "store_1");
        db.syncAllObservers(activity);
        idle();
        margherita = db.getProductById("101");
    }

    @Test
    public void aLineAsksItsAttributesInOrderChecksTheirCountsAndPricesItself() throws Exception {
        // Display 1001, product 101, quantity 2; verify refuses the line while its base is unset.
        SimpleCartItem line = new SimpleCartItem("1001", margherita, 2);
        FMVerifyException noBase = assertThrows(FMVerifyException.class, line::verify);
        assertEquals("Missing attribute : field_base", noBase.getMessage());

        assertEquals("field_base", line.getMissingKeyAttributes());
        Attribute base = line.getMissingAttributes();
        // An empty choice is below the base's minimum of 1; the refusal leaves the line on
        // field_base, so the next call fills it with all the base's values.
        FMException none = assertThrows(FMException.class, () -> line.addNextMissingAttributes(new ArrayList<>()));
        assertEquals("Attribute : field_base Minimum Item : 1", none.getMessage());
        line.addNextMissingAttributes(new ArrayList<>(base.getValues().values()));

        assertEquals("field_supplements", line.getMissingKeyAttributes());
        Map<String, ISupplement> supplements = line.getMissingAttributes().getValues();
        // Choosing every supplement goes over the maximum of 3, and the message gives that
        // maximum.
        FMException tooMany = assertThrows(FMException.class,
                () -> line.addNextMissingAttributes(new ArrayList<>(supplements.values())));
        assertEquals("Attribute : field_supplements Maximum Item : 3", tooMany.getMessage());
        // Supplement values are keyed "product_" plus product id: 301 and 302 are chosen.
        line.addNextMissingAttributes(List.of(supplements.get("product_301"), supplements.get("product_302")));

        // Null once every attribute has been filled.
        assertNull(line.getMissingKeyAttributes());
        line.verify();
        // (9,50 + 1,50 mozzarella + 2,00 jambon) x 2; the base is included in the price.
        assertEquals(26.0, line.calculatePrice(), 1e-9);

        // Expected parameters: display_nid, the product's id and quantity under form[0], then for
        // each attribute an indexed list of chosen ids with their quantities, all as strings.
        HashMap<String, Object> expected = new HashMap<>();
        expected.put("display_nid", "1001");
        expected.put("form[0][id]", "101");
        expected.put("form[0][quantity]", "2");
        expected.put("form[0][data][field_base][0][id]", "10");
        expected.put("form[0][data][field_base][0][quantity]", "1");
        expected.put("form[0][data][field_supplements][0][id]", "301");
        expected.put("form[0][data][field_supplements][0][quantity]", "1");
        expected.put("form[0][data][field_supplements][1][id]", "302");
        expected.put("form[0][data][field_supplements][1][quantity]", "1");
        assertEquals(expected, line.generateFormParams());

        // Raising the first supplement to 3 makes 3 + 1 = 4, over the maximum of 3; verify
        // recounts the values held in getItems, so changes made after filling are caught.
        line.getItems().get("field_supplements").getSupplements().get(0).setItemQuantity(3);
        FMVerifyException overMax = assertThrows(FMVerifyException.class, line::verify);
        assertEquals("Missing required attribute : field_supplements Max 3 Actual 4", overMax.getMessage());
        line.getItems().get("field_base").getSupplements().get(0).setItemQuantity(0);
        // The supplements are still over their maximum, yet with the base at 0 the base's error is
        // the one reported.
        FMVerifyException underMin = assertThrows(FMVerifyException.class, line::verify);
        assertEquals("Missing required attribute : field_base Min 1 Actual 0", underMin.getMessage());
    }

    @Test
    public void aChoiceOfSeveralProductsAsksTheAttributesOfEachOfThem() throws Exception {
        // Writes product 701, whose field_pizzas must hold exactly 2 of products 101 and 102; the
        // finally block deletes it so later tests see the catalogue unchanged.
        String path = "store_1/products/product_701";
        FirebaseDatabase.getInstance().getReference(path).setValue(new Gson().fromJson("{'product_id':'701','sku':'DUO',"
                + "'title':'Duo de pizzas','revision':1,'price':{'amount':1900,'formatted':'19,00 €'},"
                + "'attributes':{'field_pizzas':{'settings':{'label':'Pizzas','mobile_view':'attributeMultiple','merged':false,"
                + "'min':2,'max':2,'weight':0,'price_included':true},'values':[{'product_id':'101','sku':'PIZ-MARG',"
                + "'title':'Margherita','revision':1},{'product_id':'102','sku':'PIZ-REGINA','title':'Regina','revision':1}]}}}",
                Object.class));
        // Lets the database observers take in the write before the product is read.
        idle();
        try {
            DatabaseManager db = DatabaseManager.getInstance();
            SimpleCartItem line = new SimpleCartItem("1010", db.getProductById("701"), 1);
            // Product 102 twice meets the minimum and maximum of 2; each copy's base is then asked
            // under the path "field_pizzas.field_base".
            line.addNextMissingAttributes(List.of(db.getProductById("102"), db.getProductById("102")));

            assertEquals("field_pizzas.field_base", line.getMissingKeyAttributes());
            // Terms are keyed "term_" plus tid; after the first copy takes term 10 the path stays
            // the same for the second copy, and once term 11 is chosen nothing remains.
            line.addNextMissingAttributes(List.of(line.getMissingAttributes().getValues().get("term_10")));
            assertEquals("field_pizzas.field_base", line.getMissingKeyAttributes());
            line.addNextMissingAttributes(List.of(line.getMissingAttributes().getValues().get("term_11")));
            assertNull(line.getMissingKeyAttributes());
            line.verify();
        } finally {
            FirebaseDatabase.getInstance().getReference(path).setValue(null);
            idle();
        }
    }
}
