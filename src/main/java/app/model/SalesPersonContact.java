/*
 * Holds a salesperson's display name and contact details (first name, last name, email, phone)
 * read by Gson from JSON; all fields are strings, and each getter returns null when its key was
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SalesPersonContact {

    @SerializedName("salesPersonName")
    private String salesPersonName;

        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("email")
        private String email;

        @SerializedName("phone")
        private String phone;

        public String getEmail() {
            return this.email;
        }

        public String getFirstName() {
            return this.firstName;
        }

        public String getLastName() {
            return this.lastName;
        }

        public String getPhone() {
            return this.phone;
        }

        public String getSalesPersonName() {
            return this.salesPersonName;
        }
}
