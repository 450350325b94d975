package com.zenravel.client.android.mobyk.services.generator.connect;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * Builds the footer, the header and the pages of the app from its app package; each request is
 * answered once, on the main thread.
 */
public interface IModuleFactory {

    interface ModuleListener {
        void receiveModule(MobyController module);

        void receiveError(Exception e);
    }

    /**
     * Gives a page's description without building its controller.
     */
    interface ModuleVoListener {
        void receiveModule(ModuleVo module);

        void receiveError(Exception e);
    }

    void getFooterModule(IMobyContext context, ModuleListener listener);

    void getHeaderModule(IMobyContext context, String headerId, ModuleListener listener);

    void getBodyModule(IMobyContext context, String moduleId, ModuleListener listener);

    void getBodyModuleVo(IMobyContext context, String moduleId, ModuleVoListener listener);

    /**
     * Unlike the other methods, this returns the controller directly and takes no listener.
     */
    BodyController buildBodyModule(IMobyContext context, BodyModuleVo bodyVo);
}
