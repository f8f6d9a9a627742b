package com.pos.addon.sdk.print.job.values;

/**
 * Store header printed at the top of a bill, invoice or report.
 */
public class CartInfo {
    private String companyName;
    private String registrationNumber;
    private String companyAddress;
    private String taxLabel;
    private String gstRegistrationNumber;
    private String contactTel;
    private String contactEmail;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setTaxLabel(String taxLabel) {
        this.taxLabel = taxLabel;
    }

    public void setGstRegistrationNumber(String gstRegistrationNumber) {
        this.gstRegistrationNumber = gstRegistrationNumber;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}
