/*
 * Holds a code, a name and a description as plain mutable strings; Sale fills one from the
 * customer or store fields of whichever source it is built from.
 */
package app.cart.model;

public class CodedLabel {
  private String code;
  private String name;
  private String description;

  public CodedLabel() {
  }

  /**
   * Arguments arrive as name, code, description, not in field order, and the callers in Sale pass
   * them by position.
   */
  public CodedLabel(String name, String code, String description) {
    this.code = code;
    this.name = name;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getCode() {
    return code;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
