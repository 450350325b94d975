/*
 * Turns the operation string of a context instruction into an OperationType. Construction fails
 * for any string other than the two known values.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.context;

/**
 * What a context instruction does to its variable: "context_put" or "context_clear".
 */
public class ContextOperationVo {

    public enum OperationType {
        PUT("context_put"),
        CLEAR("context_clear");

        private final String value;

        OperationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Scans the constants comparing exact, case-sensitive strings: "context_clear" gives
         * CLEAR, while "CONTEXT_CLEAR" or null reaches the throw, since equals is false for null.
         */
        public static OperationType fromValue(String value) {
            for (OperationType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown context operation " + value);
        }
    }

    private final OperationType operationType;

    /**
     * ContextInstructionVo passes "context_put" when its JSON has no operation, so only an
     * explicit unknown value fails here.
     */
    public ContextOperationVo(String value) {
        this.operationType = OperationType.fromValue(value);
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
