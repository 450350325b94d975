/*
 * Pairs an argument name with a ValueArgumentVo that reads and writes that argument's value in the
 * shared instruction.
 */
package com.zenravel.client.android.mobyk.object.action.connector;

import com.zenravel.client.android.mobyk.object.entity.request.RequestInstructionVo;

/**
 * An argument of a request's instruction: its name and its value.
 */
public class MappingArg {

    private final String argument;
    private final ValueArgumentVo valueArgument;

    public MappingArg(RequestInstructionVo instruction, String argument) {
        this.argument = argument;
        // The value object keeps a reference to the instruction, so a translated value set through
        // it is seen by any other MappingArg for the same argument.
        this.valueArgument = new ValueArgumentVo(instruction, argument);
    }

    public String getArgument() {
        return argument;
    }

    public ValueArgumentVo getValueArgument() {
        return valueArgument;
    }
}
