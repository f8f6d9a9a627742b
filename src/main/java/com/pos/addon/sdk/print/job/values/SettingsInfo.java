package com.pos.addon.sdk.print.job.values;

/**
 * Receipt settings of a receipt job. Nothing in the app fills it yet.
 */
public class SettingsInfo {
}
