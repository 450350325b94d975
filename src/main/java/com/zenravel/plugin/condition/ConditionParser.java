/*
 * Resolves a ConditionVo's content path through the accessor, turns the result into text, and
 * applies the condition's operator to it.
 */
package com.zenravel.plugin.condition;

import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * Tests conditions against the content an accessor reaches.
 */
public class ConditionParser {

    private final IContentAccessor contentAccessor;

    public ConditionParser(IContentAccessor contentAccessor) {
        this.contentAccessor = contentAccessor;
    }

    public IContentAccessor getContentAccessor() {
        return contentAccessor;
    }

    /**
     * Values are compared as text; "exists" holds when the path gives a value.
     */
    public boolean isTrueCondition(ConditionVo condition) {
        // A new PathParser is made on each call, all of them over the same accessor.
        Object value = new PathParser(contentAccessor).parseContentPath(condition.getPath());
        String text = value != null ? String.valueOf(value) : null;
        switch (condition.getOperator()) {
            case "exists":
                return value != null;
            case "notEquals":
                // A path that gives no value counts as not equal to any non-null expected value.
                return text == null ? condition.getValue() != null : !text.equals(condition.getValue());
            default:
                // Any operator other than "exists" and "notEquals" uses equality. For example, a
                // value of 3 becomes "3" and so matches the text "3".
                return text == null ? condition.getValue() == null : text.equals(condition.getValue());
        }
    }
}
