/*
 * Event kinds that ReportUploader.reportEvent records under the key "event".
 */
package com.qiyukf.nimlib.report.constant;

public enum ReportEvent {
    kWebSocketProbe
}
