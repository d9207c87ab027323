/*
 * Maps the daily, weekly and monthly report periods to the integer codes sent as the request value
 * in usage calls.
 */
package com.evrabex.platform.powerManagement;

public enum ConsumptionTypes {

    DAILY(0), WEEKLY(1), MONTHLY(2);
    private int value;

    ConsumptionTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
