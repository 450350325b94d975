package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;

/**
 * The arguments and results of the refresh cart command instruction.
 */
public abstract class AbstractRefreshCartCommandCommand extends SimpleInstruction {
}
