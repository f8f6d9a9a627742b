package app.model;

/**
 * The time of a cancellation in its structured form. No part of it is read.
 */
public class PerformSchedule {
}
