package app.model;

/**
 * The price schemes of a sold item. No part of it is read.
 */
public class PriceList {
}
