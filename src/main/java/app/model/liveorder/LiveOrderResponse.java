/*
 * Carries a live order's sales id, com id and dead-letter flag, which the second constructor
 * copies from an ItemDeliveryRule's item id, item code and auto-add delivery charge flag.
 */
package app.model.liveorder;

import app.model.ItemDeliveryRule;

public class LiveOrderResponse {
  public String salesId;
  public String comId;
  public Boolean isDeadLetterQueue;

  public LiveOrderResponse() {
  }

  public LiveOrderResponse(ItemDeliveryRule itemDeliveryRule) {
    this.salesId = itemDeliveryRule.getItemId();
    this.comId = itemDeliveryRule.getItemCode();
    this.isDeadLetterQueue = itemDeliveryRule.isAutoAddDeliveryCharge();
  }

  public String getComId() {
    return comId;
  }
}
