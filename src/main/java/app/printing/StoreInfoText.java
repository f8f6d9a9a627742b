/*
 * Builds the store header for both receipt printers from the cached company record, one line per
 * non-empty field in a fixed order: name, address, tax number, phone and email, the last three
 * with a label prefix. With every field empty the result is the empty string, which the printers
 * use to skip the header.
 */
package app.printing;

import android.text.TextUtils;

import app.data.store.OrderCacheDao;
import app.data.model.CompanyInfo;

public class StoreInfoText {

    public static String buildStoreHeader() {
        // getCurrent must return a record, since its getters are called without a null check.
        final CompanyInfo c = OrderCacheDao.getCurrent();
        String companyName = c.getCompanyName();
        String companyAddress = c.getCompanyAddress();
        String gstRegistrationNumber = c.getGstRegistrationNumber();
        String contactTel = c.getContactTel();
        String contactEmail = c.getContactEmail();

        StringBuilder header = new StringBuilder();

        if (!TextUtils.isEmpty(companyName)) {
            header.append(companyName).append("\n");
        }

        if (!TextUtils.isEmpty(companyAddress)) {
            header.append(companyAddress).append("\n");
        }

        if (!TextUtils.isEmpty(gstRegistrationNumber)) {
            header.append("Tax No: ").append(gstRegistrationNumber).append("\n");
        }

        if (!TextUtils.isEmpty(contactTel)) {
            header.append("Contact Tel: ").append(contactTel).append("\n");
        }

        if (!TextUtils.isEmpty(contactEmail)) {
            header.append("Email: ").append(contactEmail).append("\n");
        }

        return header.toString();
    }
}
