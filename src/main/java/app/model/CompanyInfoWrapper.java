/*
 * Wraps a CompanyInfo under the JSON key companyInfo so Gson can read a response whose payload
 * sits one level down.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfoWrapper {
    @SerializedName("companyInfo")
    private CompanyInfo companyInfo;

    public CompanyInfo getCompanyInfo() {
        return this.companyInfo;
    }

    @Override
    public String toString() {
        return "CompanyInfoWrapper{, companyInfo=" + this.companyInfo + '}';
    }
}
