package com.pos.addon.sdk.print.job.values;

/**
 * Balance block of a balance print job. Nothing in the app fills it yet.
 */
public class BalanceInfo {
}
