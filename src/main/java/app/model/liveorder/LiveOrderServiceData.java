/*
 * Holds one live order service record: the sales, com and location ids, pickup time, message
 * token, dead-letter flag and a status kept as text. The fields match the columns of the
 * LiveOrderServiceDataPO table that the migrations create.
 */
package app.model.liveorder;

public class LiveOrderServiceData {
  private String salesId;
  private String comId;
  private String locationId;
  private String pickupTime;
  private String messageToken;
  /**
   * Boxed, so it may be null as well as true or false.
   */
  private Boolean isDeadLetterQueue;
  private String status;

  public LiveOrderServiceData(String salesId, String comId, String locationId, String pickupTime,
                              String messageToken, Boolean isDeadLetterQueue) {
    this.salesId = salesId;
    this.comId = comId;
    this.locationId = locationId;
    this.pickupTime = pickupTime;
    this.messageToken = messageToken;
    this.isDeadLetterQueue = isDeadLetterQueue;
    // Every new record starts with the text "NEW", the enum constant's name; setStatus takes any
    // string, so later values are not checked against Status.
    this.status = Status.NEW.toString();
  }

  public String getComId() {
    return comId;
  }

  public Boolean getIsDeadLetterQueue() {
    return isDeadLetterQueue;
  }

  public String getLocationId() {
    return locationId;
  }

  public String getPickupTime() {
    return pickupTime;
  }

  public String getMessageToken() {
    return messageToken;
  }

  public String getSalesId() {
    return salesId;
  }

  public String getStatus() {
    return status;
  }

  public void setComId(String comId) {
    this.comId = comId;
  }

  public void setIsDeadLetterQueue(Boolean deadLetterQueue) {
    isDeadLetterQueue = deadLetterQueue;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public void setMessageToken(String messageToken) {
    this.messageToken = messageToken;
  }

  public void setPickupTime(String pickupTime) {
    this.pickupTime = pickupTime;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public String toString() {
    // The prefix names the table, not this class; each text field is quoted while the flag prints
    // bare, e.g. isDeadLetterQueue=true or isDeadLetterQueue=null.
    final StringBuilder sb = new StringBuilder("LiveOrderServiceDataPO{");
    sb.append("salesId='").append(salesId).append('\'');
    sb.append(", comId='").append(comId).append('\'');
    sb.append(", locationId='").append(locationId).append('\'');
    sb.append(", pickupTime='").append(pickupTime).append('\'');
    sb.append(", messageToken='").append(messageToken).append('\'');
    sb.append(", isDeadLetterQueue=").append(isDeadLetterQueue);
    sb.append(", status='").append(status).append('\'');
    sb.append('}');
    return sb.toString();
  }

  public enum Status {
    NEW, PROCESS, WAITING_FOR_INVOKE, DONE
  }
}
