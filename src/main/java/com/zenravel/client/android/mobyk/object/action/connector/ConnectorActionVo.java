package com.zenravel.client.android.mobyk.object.action.connector;

import com.zenravel.client.android.mobyk.object.entity.request.RequestInstructionVo;

/**
 * What a page's request runs: the instruction named by its key (a command alias of custom.json)
 * and its arguments.
 */
public class ConnectorActionVo {

    private final RequestInstructionVo instruction;
    private final ConnectorParamsVo connectorParams;

    public ConnectorActionVo(RequestInstructionVo instruction) {
        this.instruction = instruction;
        // The params share the instruction, so translated values set through them are stored in
        // it, not in this object.
        this.connectorParams = new ConnectorParamsVo(instruction);
    }

    public String getKey() {
        return instruction.getKey();
    }

    public ConnectorParamsVo getConnectorParams() {
        return connectorParams;
    }
}
