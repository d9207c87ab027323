/*
 * Carries one group command from WiSeMeshGroup to the validator and the base operator. It holds
 * the target group, an operation code from WiSeGroupOperationTypes, an acknowledgement flag and a
 * delay. doGroupOperation fills it through the no-argument constructor and the setters before
 * handing it on.
 */
package com.evrabex.wiseconnect.group;

public class WiSeGroupOperationData {

    private WiSeMeshGroup group;
    /**
     * Stays -1 until a code is supplied through the two-argument constructor or setOperationType.
     */
    private  int operationType = -1;
    private boolean isWithAck = false;
    /**
     * Stays 0 unless setOperationDelay is called; the operateGroup overloads without a delay
     * argument pass 0 through here.
     */
    int operationDelay=0;

    public WiSeGroupOperationData() {
    }

    public WiSeGroupOperationData(WiSeMeshGroup grp, int operationType) {
        this.operationType = operationType;
        this.group = grp;
    }

    public int getOperationDelay() {
        return operationDelay;
    }

    public void setOperationDelay(int operationDelay) {
        this.operationDelay = operationDelay;
    }

    public boolean isWithAck() {
        return isWithAck;
    }

    private void setIsWithAck(boolean withAck) {
        isWithAck = withAck;
    }

    public void setWiSeGroup(WiSeMeshGroup grp) {
        this.group = grp;
    }

    public  void setOperationType(int opType) {
        this.operationType = opType;
    }

    public WiSeMeshGroup getWiSeGroup() {
        return this.group;
    }

    public int getOperationType() {
        return this.operationType;
    }
}
