/*
 * Holds a flat, stored snapshot of company and outlet details as strings, plus the time the
 * snapshot was taken. Two constructors fill it. One takes a Location and copies only the name,
 * address, email, telephone, location entity, ownership status and coordinates. The other takes a
 * full app.model.CompanyInfo and copies every field. Both stamp syncDate with the current time as
 * their last step. Every field is written and read through its short-named accessor, and the
 * get-prefixed methods and toString call those accessors rather than touching the fields, so an
 * override of an accessor also changes what they return.
 */
package app.data.model;

import app.model.Location;

import io.realm.RealmObject;
import io.realm.p0;

import java.util.Date;

/*
 * Stored copy of the company and outlet details
 */
public class CompanyInfo extends RealmObject implements p0 {

    /**
     * Filled from getPrintedName of the source in both constructors. Read back through s1 and
     * getCompanyName.
     */
    private String companyName;
    /**
     * Filled from getPrintedAddress of the source. Read through x3, which getCompanyAddress and
     * toString both use.
     */
    private String companyAddress;
    private String contactEmail;
    /**
     * Set only by the full-record constructor, via p3. An instance built from a Location keeps it
     * null.
     */
    private String contact;
    private String contactTel;
    private String gstRegistrationNumber;
    private String registrationNumber;
    private String outletType;
    /**
     * One of the few fields that both constructors set, so it is present whichever source was
     * used.
     */
    private String locationEntity;
    private String outletLocation;
    private String fax;
    private String outletOwnership;
    private String branchCode;
    /**
     * This and the other branch date fields are kept as the text the source gave. Nothing here
     * parses, orders or checks them.
     */
    private String branchCreatedDate;
    private String branchCompletionDate;
    private String branchCreatedBy;
    private String branchOpeningDate;
    private String financialDimension;
    private String branchGroup;
    private String ownershipStatus;
    private String branchRental;
    private String branchSize;
    /**
     * Latitude and longitude stay strings, copied unchanged from the source with no numeric
     * conversion. Both constructors set them through c5 and M1.
     */
    private String locationLatitude;
    private String locationLongitude;
    private String weatherLocation;
    /**
     * Filled from the source's getProjetCode, and toString prints it under the label projetCode.
     */
    private String projectCode;
    private String areaCode;
    /**
     * The only Date field. Each constructor sets it to the moment of construction, and it is read
     * back through x4.
     */
    private Date syncDate;

    /**
     * Realm needs a public no-argument constructor to create instances. An object made this way
     * has every field null until the setters run.
     */
    @Deprecated
    public CompanyInfo() {
    }

    /**
     * Copies eight values from the Location. Contact, GST and registration numbers, outlet, fax,
     * branch, financial, rental, size, weather, project and area fields are all left null.
     */
    public CompanyInfo(Location location) {
        I5(location.getPrintedName());
        Y2(location.getPrintedAddress());
        M2(location.getMainContactEmail());
        j0(location.getMainContactTel());
        P5(location.getLocationEntity());
        u0(location.getOwnershipStatus());
        c5(location.getLocationLatitude());
        M1(location.getLocationLongitude());
        // Stamped last, so syncDate records when the copy finished, not when the Location was
        // read.
        w4(new Date());
    }

    /**
     * Copies all 27 string fields one to one from the company record, then stamps the sync time.
     */
    public CompanyInfo(app.model.CompanyInfo companyInfo) {
        I5(companyInfo.getPrintedName());
        Y2(companyInfo.getPrintedAddress());
        M2(companyInfo.getMainContactEmail());
        p3(companyInfo.getMainContact());
        j0(companyInfo.getMainContactTel());
        E5(companyInfo.getGstRegistrationNumber());
        D2(companyInfo.getRegistrationNumber());
        E4(companyInfo.getOutletType());
        P5(companyInfo.getLocationEntity());
        Q3(companyInfo.getOutletLocation());
        i4(companyInfo.getFax());
        C4(companyInfo.getOutletOwnership());
        t3(companyInfo.getBranchCode());
        y4(companyInfo.getBranchCreatedDate());
        v4(companyInfo.getBranchCompletionDate());
        O3(companyInfo.getBranchCreatedBy());
        R4(companyInfo.getBranchOpeningDate());
        E3(companyInfo.getFinancialDimension());
        J2(companyInfo.getBranchGroup());
        u0(companyInfo.getOwnershipStatus());
        V1(companyInfo.getBranchRental());
        q3(companyInfo.getBranchSize());
        c5(companyInfo.getLocationLatitude());
        M1(companyInfo.getLocationLongitude());
        Y3(companyInfo.getWeatherLocation());
        // The source getter is spelled getProjetCode; its value lands in projectCode.
        S3(companyInfo.getProjetCode());
        n2(companyInfo.getAreaCode());
        // As in the Location constructor, the timestamp is taken after every field has been
        // copied.
        w4(new Date());
    }

    @Override
    public String A4() {
        return branchOpeningDate;
    }

    @Override
    public void C4(String outletOwnership) {
        this.outletOwnership = outletOwnership;
    }

    @Override
    public void D2(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    @Override
    public String E1() {
        return branchSize;
    }

    @Override
    public void E3(String financialDimension) {
        this.financialDimension = financialDimension;
    }

    @Override
    public void E4(String outletType) {
        this.outletType = outletType;
    }

    @Override
    public void E5(String gstRegistrationNumber) {
        this.gstRegistrationNumber = gstRegistrationNumber;
    }

    @Override
    public String F4() {
        return contactTel;
    }

    @Override
    public String G1() {
        return areaCode;
    }

    @Override
    public String I4() {
        return contactEmail;
    }

    @Override
    public void I5(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public void J2(String branchGroup) {
        this.branchGroup = branchGroup;
    }

    @Override
    public String L4() {
        return branchCreatedBy;
    }

    @Override
    public void M1(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    @Override
    public void M2(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    @Override
    public String N4() {
        return branchGroup;
    }

    @Override
    public void O3(String branchCreatedBy) {
        this.branchCreatedBy = branchCreatedBy;
    }

    @Override
    public void P5(String locationEntity) {
        this.locationEntity = locationEntity;
    }

    @Override
    public void Q3(String outletLocation) {
        this.outletLocation = outletLocation;
    }

    @Override
    public String Q5() {
        return projectCode;
    }

    @Override
    public String R1() {
        return financialDimension;
    }

    @Override
    public void R4(String branchOpeningDate) {
        this.branchOpeningDate = branchOpeningDate;
    }

    @Override
    public String S0() {
        return branchCompletionDate;
    }

    @Override
    public void S3(String projectCode) {
        this.projectCode = projectCode;
    }

    @Override
    public String U4() {
        return locationEntity;
    }

    @Override
    public void V1(String branchRental) {
        this.branchRental = branchRental;
    }

    /**
     * Returns x3, so it always matches the companyAddress field.
     */
    public String getCompanyAddress() {
        return x3();
    }

    @Override
    public void Y2(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    @Override
    public void Y3(String weatherLocation) {
        this.weatherLocation = weatherLocation;
    }

    @Override
    public String b5() {
        return weatherLocation;
    }

    /**
     * Delegates to s1, which returns companyName.
     */
    public String getCompanyName() {
        return s1();
    }

    public String getContactEmail() {
        return I4();
    }

    public String getContactTel() {
        return F4();
    }

    @Override
    public String a1() {
        return fax;
    }

    @Override
    public String b0() {
        return branchCreatedDate;
    }

    @Override
    public String m4() {
        return gstRegistrationNumber;
    }

    @Override
    public void c5(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    /**
     * Delegates to m4; it is null when the object was built from a Location.
     */
    public String getGstRegistrationNumber() {
        return m4();
    }

    public String getRegistrationNumber() {
        return f1();
    }

    @Override
    public String d2() {
        return ownershipStatus;
    }

    @Override
    public String f1() {
        return registrationNumber;
    }

    @Override
    public void i4(String fax) {
        this.fax = fax;
    }

    @Override
    public void j0(String contactTel) {
        this.contactTel = contactTel;
    }

    @Override
    public String j3() {
        return outletLocation;
    }

    @Override
    public String m3() {
        return outletType;
    }

    @Override
    public void n2(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String o0() {
        return outletOwnership;
    }

    @Override
    public void p3(String contact) {
        this.contact = contact;
    }

    @Override
    public String Z3() {
        return contact;
    }

    @Override
    public String p5() {
        return branchRental;
    }

    @Override
    public void q3(String branchSize) {
        this.branchSize = branchSize;
    }

    @Override
    public String r5() {
        return branchCode;
    }

    @Override
    public String s1() {
        return companyName;
    }

    @Override
    public void t3(String branchCode) {
        this.branchCode = branchCode;
    }

    @Override
    public String toString() {
        // Prints each field through its accessor, wrapped in single quotes. A null value prints as
        // the text null, so an object built from a Location shows contact='null'. syncDate is
        // printed with Date's default text form.
        return "CompanyInfoPO{" +
                "companyName='" + s1() + '\'' +
                ", companyAddress='" + x3() + '\'' +
                ", contactEmail='" + I4() + '\'' +
                ", contact='" + Z3() + '\'' +
                ", contactTel='" + F4() + '\'' +
                ", gstRegistrationNumber='" + m4() + '\'' +
                ", registrationNumber='" + f1() + '\'' +
                ", outletType='" + m3() + '\'' +
                ", locationEntity='" + U4() + '\'' +
                ", outletLocation='" + j3() + '\'' +
                ", fax='" + a1() + '\'' +
                ", outletOwnership='" + o0() + '\'' +
                ", branchCode='" + r5() + '\'' +
                ", branchCreatedDate='" + b0() + '\'' +
                ", branchCompletionDate='" + S0() + '\'' +
                ", branchCreatedBy='" + L4() + '\'' +
                ", branchOpeningDate='" + A4() + '\'' +
                ", financialDimension='" + R1() + '\'' +
                ", branchGroup='" + N4() + '\'' +
                ", ownershipStatus='" + d2() + '\'' +
                ", branchRental='" + p5() + '\'' +
                ", branchSize='" + E1() + '\'' +
                ", locationLatitude='" + v3() + '\'' +
                ", locationLongitude='" + X() + '\'' +
                ", weatherLocation='" + b5() + '\'' +
                ", projetCode='" + Q5() + '\'' +
                ", areaCode='" + G1() + '\'' +
                ", syncDate='" + x4() + '\'' +
                '}';
    }

    @Override
    public void u0(String ownershipStatus) {
        this.ownershipStatus = ownershipStatus;
    }

    @Override
    public String v3() {
        return locationLatitude;
    }

    @Override
    public String X() {
        return locationLongitude;
    }

    @Override
    public void v4(String branchCompletionDate) {
        this.branchCompletionDate = branchCompletionDate;
    }

    @Override
    public void w4(Date syncDate) {
        this.syncDate = syncDate;
    }

    @Override
    public String x3() {
        return companyAddress;
    }

    @Override
    public Date x4() {
        return syncDate;
    }

    @Override
    public void y4(String branchCreatedDate) {
        this.branchCreatedDate = branchCreatedDate;
    }

}
