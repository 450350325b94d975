package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.entity.Order;
import com.zenravel.mbv_commerce_plugin.entity.OrderDetail;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the device, paged, and its address profiles.
 */
public class OrderAndProfileCommandsTest extends StartedCommerceTest {

    /**
     * Places an order of one line to pick up at the coming Tuesday noon, paid on site.
     */
    private int placeOrder() throws Exception {
        Cart cart = chooseStore("1", "pickup");
        addLine("103", 1);
        StartedCommerceTest.<CheckoutResponse>await(cb -> CommerceCenter.getInstance().checkout(activity, cart.getOrderId(), comingTuesdayNoon(), "ONSITE", cb)).value();
        return Integer.parseInt(cart.getOrderId());
    }

    private List<Integer> ordersShown() {
        List<Integer> ids = new ArrayList<>();
        for (IEntity order : activity.getBodyModule().getEntities().getCurrentEntities()) {
            ids.add(((Order) order).getOrderId().intValue());
        }
        return ids;
    }

    @Test
    public void ordersComeAPageAtATimeNewestFirstUpToTheServersTotalAndOneIsReadByItsId() throws Exception {
        int first = placeOrder();
        int second = placeOrder();
        addPage(new JSONObject("{'uid':'testorders','type':'list','entity':'order','autoSearch':true,'cellHeight':40,"
                + "'request':{'instruction':{'key':'GetOrdersCommand','arguments':{'pageSize':{'paths':['" + variable(1) + "']}}}},"
                + "'contextMapping':{'values':[{'key':'/view[@body]','value':{'paths':['/request/result/orders']}}]},"
                + "'elements':[{'uid':'status','type':'LABEL','contentPath':{'paths':['/entity/status']},'frame':{'width':320,'height':40}}]}"));

        // One order a page: the list asks the next page as soon as its last row shows.
        open("testorders");
        idleUntil("both pages", () -> activity.getBodyModule().getEntities() != null && ordersShown().size() == 2);
        assertEquals(List.of(second, first), ordersShown());
        assertEquals(2, activity.getBodyModule().getEntities().getCountTotal());
        assertTrue(activity.getBodyModule().getEntities().isPaginationEnd());

        OrderDetail order = (OrderDetail) request("GetOrderCommand", "orderid", String.valueOf(first)).getParams("order");
        assertEquals(first, order.getOrderId().intValue());
        assertEquals("processing", order.getStatus());
        assertEquals(1150, order.getTotal().getAmount().intValue());
        assertEquals(comingTuesdayNoon(), order.getPickupTime());
    }

    private List<Profile> profiles() throws Exception {
        @SuppressWarnings("unchecked")
        List<Profile> profiles = (List<Profile>) request("GetProfilesCommand").getParams("profiles");
        return profiles;
    }

    private Profile create(String label, String address) {
        return (Profile) run(new CreateProfileCommand(), "label", label, "address", address, "phone", "0612345678").result("profile");
    }

    @Test
    public void aCreatedProfileIsListedAsTheFirstAndDefaultOneAndReadByItsId() throws Exception {
        assertTrue(script("CreateProfileCommand", "label", "Maison", "address", "3 rue de Rivoli", "complement", "Bât. B", "phone", "0612345678"));

        EntitiesCommandResult list = request("GetProfilesCommand");
        Profile first = (Profile) list.getParams("firstProfile");
        assertEquals(1, list.getCountTotal());
        assertEquals("Maison", first.getLabel());
        assertTrue(first.getIsDefault());

        Profile detail = (Profile) request("GetProfileDetailCommand", "profileId", first.getId()).getParams("profile");
        assertEquals("3 rue de Rivoli, Bât. B", detail.getProfileAddress().getFormatted());
        assertEquals(ErrorCodes.PROFILE_IDMISSING.name(), run(new GetProfileDetailCommand()).failure);
    }

    @Test
    public void anUpdateChangesAProfileADefaultMovesAndADeletedDefaultPassesToTheOther() throws Exception {
        Profile home = create("Maison", "3 rue de Rivoli");
        Profile work = create("Bureau", "8 rue de la Paix");

        assertTrue(script("UpdateProfileCommand", "profileId", work.getId(), "label", "Travail"));
        assertTrue(script("SetDefaultProfileCommand", "profileId", work.getId()));
        List<Profile> profiles = profiles();
        assertEquals("Travail", profiles.get(1).getLabel());
        assertFalse(profiles.get(0).getIsDefault());
        assertTrue(profiles.get(1).getIsDefault());

        assertTrue(script("DeleteProfileCommand", "profileId", work.getId()));
        profiles = profiles();
        assertEquals(1, profiles.size());
        assertEquals(home.getId(), profiles.get(0).getId());
        assertTrue(profiles.get(0).getIsDefault());
    }

    @Test
    public void aProfileLinkedToTheCartBecomesItsDeliveryAddress() throws Exception {
        chooseStore("1", "delivery");
        Profile home = create("Maison", "3 rue de Rivoli");

        assertTrue(script("LinkProfileToOrderCommand", "profileId", home.getId()));

        Cart cart = StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value();
        assertEquals("3 rue de Rivoli", cart.getCustomerProfile().getAddress());
    }
}
