package com.pos.addon.sdk.print.job.values;

/**
 * Merchant data of a print job. Nothing in the app fills it yet.
 */
public class MetaInfo {
}
