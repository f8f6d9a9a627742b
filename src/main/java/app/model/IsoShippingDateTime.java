package app.model;

/**
 * The shipping time of a client in its structured form. No part of it is read; the plain
 * shippingDateTime text is used instead.
 */
public class IsoShippingDateTime {
}
