/*
 * Link marks stored by markLink and reported as an event's link_type.
 */
package com.qiyukf.nimlib.report.constant;

public enum ReportLinkType {
    LINK
}
