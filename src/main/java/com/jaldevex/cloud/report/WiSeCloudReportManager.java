/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldevex.cloud.report;

public class WiSeCloudReportManager {
}
