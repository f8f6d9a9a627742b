/*
 * Carries an address as display text: street becomes the title, city the code, state the
 * reference, zipcode the description and country the note, all read back through plain getters.
 */
package app.cart.model;

import app.model.Address2;

public class OrderDisplayInfo {

    private String title;
    private String code;
    private String reference;
    private String description;
    private String note;

    public OrderDisplayInfo(Address2 address2) {
        this.title = address2.getStreet();
        this.code = address2.getCity();
        this.reference = address2.getState();
        this.description = address2.getZipcode();
        this.note = address2.getCountry();
    }

    public String getCode() {
        return code;
    }

    public String getNote() {
        return note;
    }

    public String getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
