/*
 * Gathers the contact and identity fields for one record. It is seeded from a token holder and
 * filled through setters, and isComplete checks that the fields it requires are present.
 */
package app.cart.model;

import android.text.TextUtils;

import app.model.AuthToken;
import app.model.UserSession;

public class ContactDetails {

  private String code;
  private String number;
  private String title;
  private String category;
  private String description;
  private String phone;
  private String email;
  private String address;
  private String city;

  /**
   * The token becomes number, and category stays null until setCategory is called, so isComplete
   * returns false until then.
   */
  public ContactDetails(AuthToken authToken, String code) {
    this.code = code;
    this.number = authToken.getToken();
  }

  /**
   * Unlike the token form, this one also takes category from the session's first extension string.
   */
  public ContactDetails(UserSession userSession, String code) {
    this.code = code;
    this.number = userSession.getToken();
    this.category = userSession.getStringExtend1();
  }

  public String getCategory() {
    return category;
  }

  public String getDescription() {
    return description;
  }

  public String getEmail() {
    return email;
  }

  public String getAddress() {
    return address;
  }

  public String getCity() {
    return city;
  }

  public String getPhone() {
    return phone;
  }

  public String getNumber() {
    return number;
  }

  public String getTitle() {
    return title;
  }

  public String getCode() {
    return code;
  }

  /**
   * TextUtils.isEmpty counts both null and the empty string as missing; email, address, city and
   * description are never checked.
   */
  public boolean isComplete() {
    return !TextUtils.isEmpty(code)
        && !TextUtils.isEmpty(number)
        && !TextUtils.isEmpty(title)
        && !TextUtils.isEmpty(category)
        && !TextUtils.isEmpty(phone);
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
