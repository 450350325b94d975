package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;

import java.util.HashMap;
import java.util.Map;

/**
 * An instruction of a script or of a page's request, run with its arguments by name; it tells its
 * listener once whether it succeeded, and leaves named results and their total for the page.
 */
public abstract class SimpleInstruction {

    public interface SimpleInstructionListener {
        void receiveSuccess();

        void receiveFailure(String errorCode, String errorMessage);
    }

    /**
     * This starts empty, so reading an argument before run gives null instead of throwing.
     */
    private Map<String, Object> arguments = new HashMap<>();
    /**
     * Results stay across runs, and setting a name again replaces its value; getResults hands out
     * this same map.
     */
    private final Map<String, Object> results = new HashMap<>();
    /**
     * The total is 0 unless setTotal is called.
     */
    private int total;
    private IEntitiesResult loadedEntities;

    public abstract void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener);

    /**
     * Keeps the arguments, which the instruction reads by name, then executes it.
     */
    public void run(IMobyContext context, Map<String, Object> arguments, SimpleInstructionListener listener) {
        // The caller's map itself is kept, so later changes to it are seen by getArgument.
        this.arguments = arguments;
        execute(context, arguments, listener);
    }

    protected Object getArgument(String name) {
        return arguments.get(name);
    }

    protected String getStringArgument(String name) {
        Object value = getArgument(name);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * A Boolean, or the text "true"/"false" or "1"/"0"; null when the argument has no value.
     */
    protected Boolean getBooleanArgument(String name) {
        Object value = getArgument(name);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true" ignores case; "1" must match exactly. Any other text is false, so "TRUE"
        // gives true while "yes" and "2" give false.
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    protected int getIntArgument(String name, int defaultValue) {
        Object value = getArgument(name);
        // A Number is truncated, so 2.9 gives 2. Text must parse as a whole integer, so "2.9" or "
        // 3" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(value.toString()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected void setResult(String name, Object value) {
        results.put(name, value);
    }

    public Map<String, Object> getResults() {
        return results;
    }

    protected void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The entities a page already shows when it asks for the next ones, null for the first page.
     */
    public IEntitiesResult getLoadedEntities() {
        return loadedEntities;
    }

    public void setLoadedEntities(IEntitiesResult loadedEntities) {
        this.loadedEntities = loadedEntities;
    }
}
