package com.zenravel.client.android.mobyk.factory;

import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the framework's commands, from the classes the plug-ins register for them at start.
 */
public class CommandFactory {

    /**
     * This map is static, so each command has one class for the whole process. A later
     * registration replaces the earlier one.
     */
    private static final Map<CommandEnum, Class<? extends SimpleCommand>> COMMANDS = new EnumMap<>(CommandEnum.class);

    public static void registerCommand(CommandEnum command, Class<? extends SimpleCommand> commandClass) {
        COMMANDS.put(command, commandClass);
    }

    /**
     * A new command of the class registered; the data, if any, is given to it when it runs.
     */
    public static SimpleCommand getCommand(CommandEnum command, Object data) {
        Class<? extends SimpleCommand> commandClass = COMMANDS.get(command);
        if (commandClass == null) {
            throw new IllegalStateException("No command registered for " + command);
        }
        // Each call makes a new instance. The class needs a public no-argument constructor;
        // without one, the call throws IllegalStateException.
        try {
            return commandClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Command " + commandClass.getName() + " can't be created", e);
        }
    }
}
