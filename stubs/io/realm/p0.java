// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import java.util.Date;

/**
 * Accessor interface that Realm generates for app.data.model.CompanyInfo (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface p0 {

    String A4();
    void C4(String outletOwnership);
    void D2(String registrationNumber);
    String E1();
    void E3(String financialDimension);
    void E4(String outletType);
    void E5(String gstRegistrationNumber);
    String F4();
    String G1();
    String I4();
    void I5(String companyName);
    void J2(String branchGroup);
    String L4();
    void M1(String locationLongitude);
    void M2(String contactEmail);
    String N4();
    void O3(String branchCreatedBy);
    void P5(String locationEntity);
    void Q3(String outletLocation);
    String Q5();
    String R1();
    void R4(String branchOpeningDate);
    String S0();
    void S3(String projectCode);
    String U4();
    void V1(String branchRental);
    void Y2(String companyAddress);
    void Y3(String weatherLocation);
    String b5();
    String a1();
    String b0();
    String m4();
    void c5(String locationLatitude);
    String d2();
    String f1();
    void i4(String fax);
    void j0(String contactTel);
    String j3();
    String m3();
    void n2(String areaCode);
    String o0();
    void p3(String contact);
    String Z3();
    String p5();
    void q3(String branchSize);
    String r5();
    String s1();
    void t3(String branchCode);
    void u0(String ownershipStatus);
    String v3();
    String X();
    void v4(String branchCompletionDate);
    void w4(Date syncDate);
    String x3();
    Date x4();
    void y4(String branchCreatedDate);
}
