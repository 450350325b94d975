package com.zenravel.client.android.mobyk.object.action.connector;

import com.zenravel.client.android.mobyk.object.entity.request.RequestInstructionVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * The value of an instruction's argument: what its content path gives, unless the page set a
 * translated value, which replaces it. Both are kept in the instruction (its arguments and its
 * valueParams), so every view of the same request sees them.
 */
public class ValueArgumentVo {

    private final RequestInstructionVo instruction;
    private final String argument;

    public ValueArgumentVo(RequestInstructionVo instruction, String argument) {
        this.instruction = instruction;
        this.argument = argument;
    }

    public ContentPathVo getContentPath() {
        return instruction.getArguments().get(argument);
    }

    /**
     * A null value removes the translation: the content path gives the value again.
     */
    public void setTranslatedValue(Object value) {
        if (value != null) {
            // Keyed by argument name in the shared instruction, so it replaces any earlier
            // translation for every view.
            instruction.getValueParams().put(argument, value);
        } else {
            instruction.getValueParams().remove(argument);
        }
    }

    public Object getTranslatedValue() {
        return instruction.getValueParams().get(argument);
    }

    /**
     * The translated value if there is one, else what the content path gives now.
     */
    public Object getValue(PathParser parser) {
        // Uses containsKey, not a null check: setTranslatedValue never stores null, so a present
        // key means a translation.
        if (instruction.getValueParams().containsKey(argument)) {
            return getTranslatedValue();
        }
        ContentPathVo contentPath = getContentPath();
        // An argument with no content path and no translation gives null, and the parser is not
        // called.
        return contentPath != null ? parser.parseContentPath(contentPath) : null;
    }
}
