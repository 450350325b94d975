package com.zenravel.old_foodmarket.foodmarket.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The submit of an attribute page of the product wizard: hands the values chosen on the page
 * ("supplements", a collection of options) to the wizard for the attribute of the page
 * ("breadcrumb"); the wizard then asks the next attribute or adds the line. A choice the
 * attribute refuses (too few, too many) fails with its message.
 */
public class AddSupplementCommand extends SimpleInstruction {

    public static final String SUPPLEMENT_REFUSED = "SUPPLEMENT_REFUSED";

    @Override
    public void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener) {
        // "supplements" may be the uid-keyed map ToggleSupplementCommand writes or a plain
        // collection; anything else, absent included, hands the wizard an empty choice.
        Object chosen = getArgument("supplements");
        Collection<?> values = chosen instanceof Map ? ((Map<?, ?>) chosen).values()
                : chosen instanceof Collection ? (Collection<?>) chosen : new ArrayList<>();
        List<ISupplement> supplements = new ArrayList<>();
        // Every element must be an ISupplement; anything else throws ClassCastException here
        // instead of failing through the listener.
        for (Object value : values) {
            supplements.add((ISupplement) value);
        }
        try {
            CommerceCenter.getInstance().addSupplement(context, getStringArgument("breadcrumb"), supplements);
            listener.receiveSuccess();
        } catch (FMException e) {
            listener.receiveFailure(SUPPLEMENT_REFUSED, e.getMessage());
        }
    }
}
