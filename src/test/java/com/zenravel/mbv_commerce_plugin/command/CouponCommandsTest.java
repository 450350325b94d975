/*
 * Applies and removes the coupon code put into the activity's context and checks the cart total
 * after each step. The refresh that follows each command is asynchronous, so totalAfter waits for
 * a SERVER notification before reading the cached cart.
 */
package com.zenravel.mbv_commerce_plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedCommerceTest;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.service.Center.CartNotificationType;

import org.junit.Test;

/**
 * The coupon the user typed (context selected_coupon_code), applied to the cart and removed.
 */
public class CouponCommandsTest extends StartedCommerceTest {

    /**
     * Clears old notifications, runs the command, then waits idle until a SERVER notification
     * shows the cart was refreshed. Only then is the cached total, in cents, read.
     */
    private long totalAfter(String couponCommand) throws Exception {
        notifications.received.clear();
        assertTrue(script(couponCommand));
        idleUntil("the cart refreshed", () -> notifications.types().contains(CartNotificationType.SERVER));
        return CommerceCenter.getInstance().getCart().getTotal().getAmount();
    }

    @Test
    public void theTypedCouponChangesTheCartTotalUntilRemovedAndAnUnknownOneFailsWithTheServersCode() throws Exception {
        chooseStore("1", "pickup");
        addLine("103", 2);
        ContextUtils.putInContext(activity.getContentAccessor(), "selected_coupon_code", "BIENVENUE");

        assertEquals(2070, totalAfter("ApplyCouponCommand"));
        assertEquals(2300, totalAfter("RemoveCouponCommand"));

        ContextUtils.putInContext(activity.getContentAccessor(), "selected_coupon_code", "INCONNU");
        // The server's own code is compared as a plain string, not as an ErrorCodes name.
        assertEquals("COUPON_INVALID", run(new ApplyCouponCommand()).failure);
    }
}
