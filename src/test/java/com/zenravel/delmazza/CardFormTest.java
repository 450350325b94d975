/*
 * Opens the cardform page with a loadModule action before each test. Fields are found by uid tags
 * and filled through enter, which focuses a field, sets its text, then moves focus to the page's
 * base view, so the field is checked on leaving. Assertions read a field's error text and the pay
 * button in the custom bar. The button counts as enabled only when it is both enabled and fully
 * opaque. Years are built from the current date, so the expected expiries stay valid as time
 * passes.
 */
package com.zenravel.delmazza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/**
 * The card-entry page (DelmazzaCreditCardModule): its pay button stays disabled until the holder,
 * number, expiry and CVV are all valid, and wrong values get their French error.
 */
public class CardFormTest extends StartedAppTest {

    private static final String NAME = "ECF0E756-EFA9-B2E8-16BA-877CBF137D8A";
    private static final String NUMBER = "D2483C01-DC92-7AD2-142F-877CB9EBE214";
    private static final String MONTH = "AB979AB0-C22A-0A87-6CC7-877CC4425456";
    private static final String YEAR = "AE929B92-976F-51E2-AA9A-748686822252";
    private static final String CVV = "30A057A5-D69A-4862-F1B7-877EBF353810";
    /**
     * A two-digit year one year ahead, which is always a future expiry.
     */
    private static final String NEXT_YEAR = YearMonth.now().plusYears(1).format(DateTimeFormatter.ofPattern("yy"));

    @Before
    public void openForm() throws Exception {
        ((ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy"))
                .executeAction(activity, new ActionVo(new JSONObject().put("type", "loadModule").put("moduleId", "cardform")));
        idle();
        assertEquals("cardform", page());
    }

    private EditText field(String uid) {
        // The result type is inferred from the return type. The result is null if no view has the
        // tag.
        return body().findViewWithTag(uid);
    }

    /**
     * Types the value in the field, then leaves it, which checks it.
     */
    private void enter(String uid, String value) {
        field(uid).requestFocus();
        field(uid).setText(value);
        activity.getBodyModule().getBaseView().requestFocus();
        idle();
    }

    private String error(String uid) {
        CharSequence error = field(uid).getError();
        return error != null ? error.toString() : null;
    }

    private boolean payEnabled() {
        View pay = activity.getBodyModule().getCustomBar().getBaseView().findViewWithTag("card-pay");
        // Both conditions are required: an enabled button drawn at reduced alpha does not count as
        // usable.
        return pay.isEnabled() && pay.getAlpha() == 1f;
    }

    /**
     * Every field except the number gets a fixed valid value: month 12, next year and a 3-digit
     * CVV.
     */
    private void enterValidCard(String number) {
        enter(NAME, "JEAN DUPONT");
        enter(NUMBER, number);
        enter(MONTH, "12");
        enter(YEAR, NEXT_YEAR);
        enter(CVV, "123");
    }

    @Test
    public void thePayButtonIsEnabledOnlyOnceEveryFieldIsValid() {
        assertFalse(payEnabled());
        enter(NAME, "JEAN DUPONT");
        enter(NUMBER, "4111111111111111");
        // The field regroups the 16 digits in fours.
        assertEquals("4111 1111 1111 1111", field(NUMBER).getText().toString());
        enter(MONTH, "12");
        enter(YEAR, NEXT_YEAR);
        // With four of the five fields valid, the button is still disabled.
        assertFalse(payEnabled());
        enter(CVV, "123");
        assertTrue(payEnabled());

        // A card expiring this month is still taken.
        YearMonth now = YearMonth.now();
        // The current month and year are accepted, so the expiry is judged by month and not by
        // day.
        enter(MONTH, now.format(DateTimeFormatter.ofPattern("MM")));
        enter(YEAR, now.format(DateTimeFormatter.ofPattern("yy")));
        assertTrue(payEnabled());
    }

    @Test
    public void visaMasterCardAndMaestroNumbersOfTheirLengthsAreTaken() {
        // Accepted lengths: 13, 19 and 16 digits for numbers starting with 4, 16 for those
        // starting with 5 or 2, and 12 and 16 for those starting with 67.
        for (String number : new String[]{"4111111111111", "4111111111111111111", "5555555555554444", "2221000000000009",
                "675964982643", "6759649826438453"}) {
            enterValidCard(number);
            // The number is passed as the message, so a failure names the number that broke.
            assertNull(number, error(NUMBER));
            assertTrue(number, payEnabled());
        }
    }

    @Test
    public void wrongValuesShowTheirErrorAndKeepThePayButtonDisabled() {
        enterValidCard("4111111111111111");
        // Rejected, all with the same format error: 12 digits starting with 4, 15 starting with 5,
        // and 16 starting with 6011.
        for (String number : new String[]{"411111111111", "555555555555444", "6011111111111117"}) {
            enter(NUMBER, number);
            assertEquals(number, "Vous avez saisi un mauvais format de carte.", error(NUMBER));
            assertFalse(number, payEnabled());
        }
        enter(NUMBER, "5555555555554444");
        assertTrue(payEnabled());

        // Month 13 is out of range. A year in the past is flagged on the year field with the same
        // message.
        enter(MONTH, "13");
        assertEquals("Date incorrect", error(MONTH));
        assertFalse(payEnabled());
        enter(MONTH, "12");
        enter(YEAR, YearMonth.now().minusYears(1).format(DateTimeFormatter.ofPattern("yy")));
        assertEquals("Date incorrect", error(YEAR));
        assertFalse(payEnabled());
        enter(YEAR, NEXT_YEAR);
        assertTrue(payEnabled());

        // A 2-digit CVV fails, and the error clears once a valid CVV is entered.
        enter(CVV, "12");
        assertEquals("Code incorrect", error(CVV));
        assertFalse(payEnabled());
        enter(CVV, "123");
        assertNull(error(CVV));
        assertTrue(payEnabled());

        // Emptying the holder field shows the required-field error.
        enter(NAME, "");
        assertEquals("Ce champ est requis", error(NAME));
        assertFalse(payEnabled());
    }
}
