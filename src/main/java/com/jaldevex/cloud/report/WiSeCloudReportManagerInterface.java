/*
 * Declares an empty public interface that has no methods to implement.
 */
package com.jaldevex.cloud.report;

public interface WiSeCloudReportManagerInterface {
}
