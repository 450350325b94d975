/*
 * Tests the device's address profiles through the profile commands. A profile is created with
 * CreateProfileCommand, and the list returned by GetProfilesCommand is read back after each
 * change. The tests follow the default flag: the first profile created is the default, the flag
 * moves with SetDefaultProfileCommand, and it passes to the profile that remains when the default
 * one is deleted. Linking a profile to a delivery cart is checked by reloading the cart from the
 * server.
 */
package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;

import org.junit.Test;

import java.util.List;

/**
 * The address profiles of the device.
 */
public class OrderAndProfileCommandsTest extends StartedCommerceTest {

    /**
     * Returns the "profiles" entry of the page result as a typed list. The cast is unchecked.
     */
    private List<Profile> profiles() throws Exception {
        @SuppressWarnings("unchecked")
        List<Profile> profiles = (List<Profile>) request("GetProfilesCommand").getParams("profiles");
        return profiles;
    }

    /**
     * Runs the command directly and returns its "profile" result, always with the same valid phone
     * number.
     */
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
        // The formatted address joins the address and the complement with ", ".
        assertEquals("3 rue de Rivoli, Bât. B", detail.getProfileAddress().getFormatted());
        // Leaving out profileId fails with PROFILE_IDMISSING.
        assertEquals(ErrorCodes.PROFILE_IDMISSING.name(), run(new GetProfileDetailCommand()).failure);
    }

    @Test
    public void anUpdateChangesAProfileADefaultMovesAndADeletedDefaultPassesToTheOther() throws Exception {
        Profile home = create("Maison", "3 rue de Rivoli");
        Profile work = create("Bureau", "8 rue de la Paix");

        assertTrue(script("UpdateProfileCommand", "profileId", work.getId(), "label", "Travail"));
        assertTrue(script("SetDefaultProfileCommand", "profileId", work.getId()));
        List<Profile> profiles = profiles();
        // The list keeps creation order, so the renamed work profile is second. The default flag
        // moved to it from home, the first profile created.
        assertEquals("Travail", profiles.get(1).getLabel());
        assertFalse(profiles.get(0).getIsDefault());
        assertTrue(profiles.get(1).getIsDefault());

        // Deleting the default profile leaves only home, which becomes the default again.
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

        // Reloaded from the server so that the delivery address shows what the link stored.
        Cart cart = StartedCommerceTest.<Cart>await(cb -> CommerceCenter.getInstance().refreshCart(activity, cb)).value();
        assertEquals("3 rue de Rivoli", cart.getCustomerProfile().getAddress());
    }
}
