package com.zenravel.plugin.context;

/**
 * The container the application keeps for its plug-ins' variables, filled by code rather than by
 * a page.
 */
public interface IManualContainer extends IContextContainer {
}
