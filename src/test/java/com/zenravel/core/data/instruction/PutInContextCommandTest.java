/*
 * Both context_put actions run through the ActionProxy, and the page loaded afterwards shows which
 * trigger fired. Putting into an unknown variable runs onFail, which loads the cart module.
 * Putting into "paymentmode" runs onSuccess, which loads "menu".
 */
package com.zenravel.core.data.instruction;

import static org.junit.Assert.assertEquals;

import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.delmazza.module.CustomHeaderModuleView;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONObject;
import org.junit.Test;

public class PutInContextCommandTest extends StartedAppTest {

    @Test
    public void anUnknownVariableFailsAndRunsTheOnFailScript() throws Exception {
        // The ActionProxy is taken from the facade under the name "ActionProxy".
        ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
        proxy.executeAction(activity, new ActionVo(new JSONObject("{'type':'context','variablePath':'/context/nothing',"
                + "'operation':'context_put','value':'x','triggers':{"
                + "'onSuccess':[{'type':'loadModule','moduleId':'menu'}],'onFail':[{'type':'loadModule','moduleId':'" + CustomHeaderModuleView.CART_MODULE_UID + "'}]}}")));
        // Idling lets the triggered load run before the current page is read.
        idle();
        assertEquals(CustomHeaderModuleView.CART_MODULE_UID, page());

        // onFail here loads "orders", so ending on "menu" can only come from onSuccess.
        proxy.executeAction(activity, new ActionVo(new JSONObject("{'type':'context','variablePath':'/context/paymentmode',"
                + "'operation':'context_put','value':'cheque','triggers':{"
                + "'onSuccess':[{'type':'loadModule','moduleId':'menu'}],'onFail':[{'type':'loadModule','moduleId':'orders'}]}}")));
        idle();
        assertEquals("menu", page());
    }
}
