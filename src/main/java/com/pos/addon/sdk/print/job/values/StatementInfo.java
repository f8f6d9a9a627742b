package com.pos.addon.sdk.print.job.values;

/**
 * Statements of a summary job. Nothing in the app fills it yet.
 */
public class StatementInfo {
}
