/*
 * Wraps a request instruction and exposes its arguments as MappingArg objects built on demand.
 */
package com.zenravel.client.android.mobyk.object.action.connector;

import com.zenravel.client.android.mobyk.object.entity.request.RequestInstructionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The arguments of a request's instruction, one MappingArg each.
 */
public class ConnectorParamsVo {

    private final RequestInstructionVo instruction;

    public ConnectorParamsVo(RequestInstructionVo instruction) {
        this.instruction = instruction;
    }

    /**
     * Builds a new list on each call, one MappingArg per key of the instruction's argument map, in
     * that map's iteration order; each arg keeps the instruction itself.
     */
    public List<MappingArg> getArgs() {
        List<MappingArg> args = new ArrayList<>();
        for (String argument : instruction.getArguments().keySet()) {
            args.add(new MappingArg(instruction, argument));
        }
        return args;
    }
}
