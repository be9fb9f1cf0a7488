package com.selrivex.model;

/**
 * Plain holder for one entry of the report menu. The name is the text shown on the tile; the
 * compact menu shows only its first word.
 */
public class AllReportModel {

    String reportName;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
