/*
 * Resolves a body module by id through the "modulefactory" custom object and hands it to the
 * caller's listener. Delivery is asynchronous, through the factory's listener. On error the
 * failure is only logged and callback receives nothing.
 */
package com.zenravel.delmazza.module;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.MobyController;

public class ModuleUtils {

    public static void getController(String moduleId, IMobyActivity mobyContext, IModuleListener callback) {
        IModuleFactory factory = (IModuleFactory) mobyContext.getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        factory.getBodyModule(mobyContext, moduleId,new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(MobyController module) {
                module.getUid();
                // The view context is set before the module reaches callback, so the receiver gets
                // a module already bound to the activity's body context.
                module.setViewContext(mobyContext.getBodyContext());
                callback.receiveModule(module);
            }

            @Override
            public void receiveError(Exception error) {
                Log.e("Utils", "receiveError: getBodyModule : " + error.getMessage() );
            }
        });
    }

}
