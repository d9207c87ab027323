package com.evrabex.wiseconnect.custom;

/**
 * Callback type of custom data sent through a connectable device; WiSeConnectibleOperation keeps
 * one for the connectable custom operation.
 */
public interface CustomDataAdvertaiseCallback {
}
