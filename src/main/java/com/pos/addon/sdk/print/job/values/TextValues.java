package com.pos.addon.sdk.print.job.values;

/**
 * Text block of a table job. Nothing in the app fills it yet.
 */
public class TextValues {
}
