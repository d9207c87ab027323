/*
 * Constants for push setup: a project id and the payload's message key.
 */
package com.evrabex.platform.notification;

public interface PushNotificationConfig {
    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    String MESSAGE_KEY = "message";
}
