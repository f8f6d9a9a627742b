package com.pos.addon.sdk.print.job.values;

/**
 * Report block of a statement report job. Nothing in the app fills it yet.
 */
public class ReportInfo {
}
