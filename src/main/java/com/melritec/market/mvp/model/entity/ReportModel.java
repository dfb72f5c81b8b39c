package com.melritec.market.mvp.model.entity;

/**
 * A stock's latest financial report as its card shows it: the report ([report]: which one, as the server words it; empty
 * when there is none), its title and summary, and the wording the detailed report page is opened with.
 */
public class ReportModel {
    private String report;
    private String title;
    private String desc;
    private String detailed_desc;

    public String getReport() {
        return report;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailed_desc() {
        return detailed_desc;
    }
}
