/*
 * Looks up the class configured for a page request's instruction key in the custom properties and
 * builds it by reflection. It evaluates each mapped argument against the context's content and
 * runs the instruction. The instruction reports back through a listener, and each outcome shown
 * here ends in answer, which stores a ResponseVo and finishes the command. When the page already
 * holds an EntitiesCommandResult, the new results are pushed onto it as its next page and that
 * same object is answered.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.request.RequestInstructionVo;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ErrorCode;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * CommandEnum.LOAD_MOBYT: runs the instruction a page's request names (its key, a command alias
 * of custom.json) with the values of its arguments (what their paths give, or the value the page
 * translated one to, see ValueArgumentVo), and answers a ResponseVo holding an
 * EntitiesCommandResult of the instruction's named results and total; the page's context mapping
 * picks its entities among them. A next page continues the result already loaded.
 */
public class LoadMobytCommand extends SimpleCommand {

    private static final String TAG = "LoadMobytCommand";
    /**
     * Error code answered when no class is configured for the key or the configured class cannot
     * be built.
     */
    public static final String UNKNOWN_INSTRUCTION = "UNKNOWN_INSTRUCTION";

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);
        RequestParamsVo request = (RequestParamsVo) data;
        // Null for a first page; it is final so the listener can choose between appending to it
        // and answering a fresh result.
        final IEntitiesResult loaded = request.getMobyts();
        RequestInstructionVo instructionVo = request.getRequest().getInstruction();
        final SimpleInstruction instruction = createInstruction(instructionVo.getKey());
        // createInstruction gives null both for an unconfigured key and for a reflection failure,
        // so both end as UNKNOWN_INSTRUCTION.
        if (instruction == null) {
            answer(null, new ErrorCode(UNKNOWN_INSTRUCTION, "No instruction for " + instructionVo.getKey()));
            return;
        }
        // One parser serves every argument and resolves their paths through the context's content
        // accessor.
        PathParser parser = new PathParser(context.getContentAccessor());
        Map<String, Object> arguments = new HashMap<>();
        for (MappingArg argument : request.getRequest().getConnectorAction().getConnectorParams().getArgs()) {
            // Arguments are keyed by name, so if a name appears twice the later value replaces the
            // earlier one.
            arguments.put(argument.getArgument(), argument.getValueArgument().getValue(parser));
        }
        // Set before run so the instruction can see, while executing, what the page already shows.
        instruction.setLoadedEntities(loaded);
        instruction.run(context, arguments, new SimpleInstruction.SimpleInstructionListener() {
            @Override
            public void receiveSuccess() {
                EntitiesCommandResult page = new EntitiesCommandResult(instruction.getResults(), instruction.getTotal());
                // Only an EntitiesCommandResult takes a next page; any other loaded result, or
                // null, gives way to the fresh page.
                if (loaded instanceof EntitiesCommandResult) {
                    loaded.pushNextPage(page);
                    answer(loaded, null);
                } else {
                    answer(page, null);
                }
            }

            @Override
            public void receiveFailure(String errorCode, String errorMessage) {
                answer(null, new ErrorCode(errorCode, errorMessage));
            }
        });
    }

    private static SimpleInstruction createInstruction(String key) {
        String className = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, key);
        try {
            // The class needs a public no-argument constructor, and one that is not a
            // SimpleInstruction fails the cast and is handled like a missing class.
            return className != null ? (SimpleInstruction) Class.forName(className).getConstructor().newInstance() : null;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "[createInstruction] " + className + " can't run " + key, e);
            return null;
        }
    }

    /**
     * Each outcome passes through here so the response is stored before finished reports the
     * command as done.
     */
    private void answer(IEntitiesResult result, ErrorCode errorCode) {
        setResult(new ResponseVo(result, errorCode));
        finished();
    }
}
