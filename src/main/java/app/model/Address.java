package app.model;

/**
 * A billing address nested in a client or an invoice. No part of it is read.
 */
public class Address {
}
