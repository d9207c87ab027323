/*
 * Declares one callback for showing a message string.
 */
package com.evrabex.platform.groupManagement;

public interface MultipleGroupLinkView {
    public void  onShowToast(String message);
}
