/*
 * Keeps the app's ordering, printing, payment and sales-list settings in one private
 * SharedPreferences file, with a typed getter for each setting and a default used when its key is
 * absent. init builds the single instance from a Context and getInstance hands it out. getEditor
 * lazily creates one ConfigEditor, whose setters write to the same file and return the editor so
 * calls can be chained. Getters read from SharedPreferences on every call and cache nothing, so
 * the next read sees a value written through the editor. Date settings are stored as text and
 * converted with DateParser on the way in and on the way out.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.common.util.DateParser;

public class OrderingConfig {

    /**
     * Opened once in the constructor. Every getter and every ConfigEditor setter goes through this
     * field, so all settings live under the one preferences name given there.
     */
    private SharedPreferences prefs;

    /**
     * Set only by init. It stays null until init runs, which is what makes getInstance throw.
     */
    private static OrderingConfig instance;
    /**
     * Created on first use by getEditor. It belongs to this instance, so a later init leaves it
     * behind together with the old instance.
     */
    private ConfigEditor editor;

    /**
     * Private, so instances come only from init. MODE_PRIVATE keeps the preferences file to this
     * app's own user id.
     */
    private OrderingConfig(Context context) {
        // Each setting below uses its own fixed key under this file, and each getter and its
        // setter must use exactly the same key string, or a written value is never read back.
        prefs = context.getSharedPreferences("com.obtevia.ordering.config", Context.MODE_PRIVATE);
    }

    /**
     * Must run before any call to getInstance, which throws otherwise. Each call replaces the
     * instance, and with it the ConfigEditor.
     */
    public static void init(Context context) {
        instance = new OrderingConfig(context);
    }

    /**
     * Synchronized on the class. It only checks for and returns the instance made by init and
     * never creates one itself.
     */
    public static synchronized OrderingConfig getInstance() {
        if(instance == null) {
            throw new IllegalStateException("Please call init() in Application class");
        }
        return instance;
    }


    public String getOutletPosId() {
        // Has no default, so it is null until setOutletPosId stores a value. Android drops a key
        // that is written with a null string, so storing null also brings back null here.
        return prefs.getString("config.outletPosId", null);
    }

    public boolean isSalesStatusCancelled() {
        // Each of the sales-history status and type flags defaults to true, so with nothing stored
        // every one of them reads true until its setter stores false.
        return prefs.getBoolean("config.salesHistory.salesStatusCancelled", true);
    }

    public String getPipayAgentId() {
        // Like the other terminal identifiers in this group, it has no default and returns null
        // until its setter runs. Callers get null rather than an empty string.
        return prefs.getString("config.pipayAgentId", null);
    }

    // Base URL of the Pi Pay terminal server.
    public String getPipayServerUrl() {
        return prefs.getString("config.pipayServerUrl", "https://203.0.113.7:8443");
    }

    public boolean isSalesStatusCompleted() {
        return prefs.getBoolean("config.salesHistory.salesStatusCompleted", true);
    }

    public String getPipayCashierName() {
        return prefs.getString("config.pipayCashierName", null);
    }

    public boolean isSalesStatusOpen() {
        return prefs.getBoolean("config.salesHistory.salesStatusOpen", true);
    }

    public String getPipayDeviceId() {
        return prefs.getString("config.pipayDeviceId", null);
    }

    public boolean isSalesTypeDelivery() {
        return prefs.getBoolean("config.salesHistory.salesTypeDelivery", true);
    }

    public String getPipayDeviceName() {
        return prefs.getString("config.pipayDeviceName", null);
    }

    public boolean isSalesTypeDineIn() {
        return prefs.getBoolean("config.salesHistory.salesTypeDineIn", true);
    }

    public String getPipayDevicePin() {
        // Stored and returned as a plain string, with no conversion in either direction.
        return prefs.getString("config.pipayDevicePin", null);
    }

    public boolean isSalesTypeDriveThru() {
        return prefs.getBoolean("config.salesHistory.salesTypeDriveThru", true);
    }

    public String getPipayMerchantStoreName() {
        // The key is spelled differently from the method name. It matches
        // setPipayMerchantStoreName's key letter for letter, and both strings must change
        // together.
        return prefs.getString("config.pipayMechantStoreName", null);
    }

    public boolean isSalesTypeTakeAway() {
        return prefs.getBoolean("config.salesHistory.salesTypeTakeAway", true);
    }

    public String getPipayUserId() {
        return prefs.getString("config.pipayUserId", null);
    }

    public boolean isShowClearPendingSalesFunction() {
        // Defaults to false. The feature stays off until setShowClearPendingSalesFunction(true) is
        // stored.
        return prefs.getBoolean("config.showClearPendingSalesFunction", false);
    }

    public int getPrintBillCount() {
        // Each print-count getter defaults to 1. No range is enforced here or in the setter, so a
        // stored 0 or a negative count comes back unchanged.
        return prefs.getInt("config.printBillCount", 1);
    }

    public boolean isShowItemRemark() {
        return prefs.getBoolean("config.showItemRemark", true);
    }

    public int getPrintDocketCount() {
        return prefs.getInt("config.printDocketCount", 1);
    }

    public boolean isOnlineOrderShowOnlyCompleteSalesForLiveOrder() {
        return prefs.getBoolean("config.onlineOrder.showOnlyCompleteSalesForLiveOrder", true);
    }

    public int getPrintGuestCheckCount() {
        return prefs.getInt("config.printGuestCheckCount", 1);
    }

    public boolean isThirdPartyOrderShowOnlyCompleteSalesForLiveOrder() {
        return prefs.getBoolean("config.thirdPartyOrder.showOnlyCompleteSalesForLiveOrder", true);
    }

    public int getPrintReceiptCount() {
        return prefs.getInt("config.printReceiptCount", 1);
    }

    public boolean isDeliveryShowOnlyPendingSales() {
        return prefs.getBoolean("config.delivery.showOnlyPendingSales", true);
    }

    public String getPrinterPackageName() {
        // Each printer selection defaults to the literal string "Disable" rather than null. With
        // nothing stored, or after a null is written and the key drops, it reads "Disable".
        return prefs.getString("config.printerPackageName", "Disable");
    }

    public boolean isShowProductImage() {
        return prefs.getBoolean("config.showProductImage", false);
    }

    public String getProductItemDisplayName() {
        // Defaults to "Item Name", which is one of the only two values setProductItemDisplayName
        // accepts, so a read value is always one of those two strings.
        return prefs.getString("config.productItemDisplayName", "Item Name");
    }

    public boolean isShowSalesRemark() {
        return prefs.getBoolean("config.showSalesRemark", true);
    }

    public String getReceiptPrinter() {
        return prefs.getString("config.receiptPrinter", "Disable");
    }

    public boolean isOnlineOrderStatusFilterAll() {
        return prefs.getBoolean("config.onlineOrder.statusFilterAll", true);
    }

    public Set<String> getReceiptPrinting() {
        // Returns a new empty HashSet when nothing is stored. Otherwise it returns the set held by
        // SharedPreferences, which Android says must not be modified. Copy it, change the copy,
        // and pass the copy to setReceiptPrinting.
        return prefs.getStringSet("config.receiptPrinting", new HashSet<String>());
    }

    public boolean isOnlineOrderStatusFilterCollected() {
        return prefs.getBoolean("config.onlineOrder.statusFilterCollected", false);
    }

    public String getReceiptRemark() {
        // Null until a remark is stored. A null remark written through setReceiptRemark removes
        // the key, so this returns null again.
        return prefs.getString("config.receiptRemark", null);
    }

    public boolean isOnlineOrderStatusFilterDelivered() {
        return prefs.getBoolean("config.onlineOrder.statusFilterDelivered", false);
    }

    public int getRunningNumber() {
        // Starts at 0 with nothing stored. clearRunningNumber removes this key together with the
        // prefix, minimum and maximum keys, so all four fall back to their defaults: 0, "", 0 and
        // 1000.
        return prefs.getInt("config.runningNumber", 0);
    }

    public boolean isOnlineOrderStatusFilterOrderReceived() {
        return prefs.getBoolean("config.onlineOrder.statusFilterOrderReceived", false);
    }

    public String getRunningNumberPrefix() {
        // Defaults to the empty string, not null, so it can be joined to a number without a null
        // check.
        return prefs.getString("config.runningNumberPrefix", "");
    }

    public boolean isOnlineOrderStatusFilterPreparing() {
        return prefs.getBoolean("config.onlineOrder.statusFilterPreparing", false);
    }

    public int getSalesHistorySaleLimit() {
        // Each per-list sale limit defaults to 50. The setters store any int as given, with no
        // lower or upper bound.
        return prefs.getInt("config.salesHistory.saleLimit", 50);
    }

    public boolean isOnlineOrderStatusFilterReadyForPickup() {
        return prefs.getBoolean("config.onlineOrder.statusFilterReadyForPickup", false);
    }

    public String getLiveOrderLogsFetchOptions() {
        // Defaults to "All". The setter stores any string as given, so values come back exactly as
        // written.
        return prefs.getString("config.liveOrderLogs.fetchOptions", "All");
    }

    public boolean isEnableTakeAway() {
        return prefs.getBoolean("config.enableTakeAway", true);
    }

    public String getSessionPrinter() {
        return prefs.getString("config.sessionPrinter", "Disable");
    }

    public boolean isShowThirdParty() {
        return prefs.getBoolean("config.showThirdParty", false);
    }

    public Set<String> getPrintSession() {
        // Like the other string-set getters, it returns an empty set when the key is absent, and
        // the stored set must not be modified in place.
        return prefs.getStringSet("config.printSession", new HashSet<String>());
    }

    public boolean isThirdPartyNotificationSound() {
        return prefs.getBoolean("config.thirdPartyNotificationSound", false);
    }

    public int getTakeAwaySaleLimit() {
        return prefs.getInt("config.takeAway.saleLimit", 50);
    }

    public boolean isAlipayEnable() {
        return prefs.getBoolean("config.alipayEnable", false);
    }

    public Date getThirdPartyPickupTimeFrom() {
        // Stored as text by setThirdPartyPickupTimeFrom through DateParser.format.
        String value = prefs.getString("config.thirdPartyOrder.pickupTimeFrom", null);
        // Any exception from DateParser.parse is caught and turned into null, so an unreadable or
        // absent value reaches the caller as null instead of an exception.
        try {
            return DateParser.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAutoPrintBill() {
        return prefs.getBoolean("config.autoPrintBill", false);
    }

    public Date getThirdPartyPickupTimeTo() {
        // Same conversion as the "from" time, using its own key. The pair is stored and read
        // separately, and nothing checks that "from" comes before "to".
        String value = prefs.getString("config.thirdPartyOrder.pickupTimeTo", null);
        try {
            return DateParser.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isBoostEnable() {
        return prefs.getBoolean("config.boostEnable", false);
    }

    public int getThirdPartyOrderSaleLimit() {
        return prefs.getInt("config.thirdPartyOrder.saleLimit", 50);
    }

    public boolean isCashEnable() {
        return prefs.getBoolean("config.cashEnable", false);
    }

    /**
     * One ConfigEditor per instance. It is an inner class, so it writes through this instance's
     * prefs.
     */
    public synchronized ConfigEditor getEditor() {
        // The method is synchronized, so two threads cannot both see null here and create two
        // editors for this instance.
        if (editor == null) {
            editor = new ConfigEditor();
        }
        return editor;
    }

    public boolean isGhlEwalletEnable() {
        return prefs.getBoolean("config.ghlEwalletEnable", false);
    }

    /**
     * Never null; with nothing stored it is an empty set. Written by setAddedPrinters.
     */
    public Set<String> getAddedPrinters() {
        return prefs.getStringSet("config.addedPrinters", new HashSet<String>());
    }

    public boolean isContinuousNotificationSound() {
        // Defaults to true, unlike most notification-sound flags, which default to false.
        // isOrderNotificationSound also defaults to true.
        return prefs.getBoolean("config.continuousNotificationSound", true);
    }

    public boolean isUseHttps() {
        // useHttps defaults to true and useLocalDomain to false. Each is its own key, and nothing
        // here ties one to the other.
        return prefs.getBoolean("config.useHttps", true);
    }

    public String getBillPrinter() {
        // The key begins with a capital B. Keys are case-sensitive, so setBillPrinter must keep
        // exactly this spelling.
        return prefs.getString("config.BillPrinter", "Disable");
    }

    public boolean isOnlineOrderCustomPickupDuration() {
        // Both custom pickup duration flags, for online and third-party orders, default to false.
        // Each has its own key.
        return prefs.getBoolean("config.onlineOrder.isCustomPickupDuration", false);
    }

    public boolean isUseLocalDomain() {
        return prefs.getBoolean("config.useLocalDomain", false);
    }

    public Set<String> getPrintBill() {
        // Returns an empty set when nothing is stored. The stored set must not be changed in
        // place. Write a changed copy back through setPrintBill.
        return prefs.getStringSet("config.printBill", new HashSet<String>());
    }

    public boolean isThirdPartyOrderCustomPickupDuration() {
        return prefs.getBoolean("config.thirdPartyOrder.isCustomPickupDuration", false);
    }

    public boolean isMifareEnable() {
        return prefs.getBoolean("config.mifareEnable", false);
    }

    public boolean isShowDelivery() {
        return prefs.getBoolean("config.showDelivery", false);
    }

    public boolean isMydinWalletEnable() {
        return prefs.getBoolean("config.mydinWalletEnable", false);
    }

    public int getDeliverySaleLimit() {
        return prefs.getInt("config.delivery.saleLimit", 50);
    }

    public boolean isShowDineIn() {
        // Dine-in is the only order channel here that shows by default. The show flags for
        // delivery, drive-thru, third-party and online ordering default to false.
        return prefs.getBoolean("config.showDineIn", true);
    }

    public boolean isOtherPaymentEnable() {
        return prefs.getBoolean("config.otherPaymentEnable", false);
    }

    public String getDocketPrinter() {
        return prefs.getString("config.docketPrinter", "Disable");
    }

    public boolean isWarnWhitelistDoNotShowAgain() {
        return prefs.getBoolean("config.warnWhitelist.doNotShowAgain", false);
    }

    public boolean isPaxPaymentEnable() {
        return prefs.getBoolean("config.paxPaymentEnable", false);
    }

    public int getDriveThruSaleLimit() {
        return prefs.getInt("config.driveThru.saleLimit", 50);
    }

    public boolean isShowDriveThru() {
        return prefs.getBoolean("config.showDriveThru", false);
    }

    public boolean isPaymentEnable() {
        // This flag and the method-specific payment flags are separate keys, all defaulting to
        // false. Nothing in this class makes one depend on another.
        return prefs.getBoolean("config.paymentEnable", false);
    }

    public String getGhlEwalletMerchantId() {
        return prefs.getString("config.ghlEwalletMerchantId", null);
    }

    public boolean isForceEnterPaxNumberForNewSale() {
        return prefs.getBoolean("config.forceEnterPaxNumberForNewSale", false);
    }

    public boolean isPipayEnable() {
        return prefs.getBoolean("config.pipayEnable", false);
    }

    public String getGhlEwalletOperatorId() {
        return prefs.getString("config.ghlEwalletOperatorId", null);
    }

    public boolean isGuestCheckPrintFullItems() {
        return prefs.getBoolean("config.guestCheckPrintFullItems", true);
    }

    public boolean isRazerPayEnable() {
        return prefs.getBoolean("config.razerPayEnable", false);
    }

    public String getGhlEwalletTerminalId() {
        return prefs.getString("config.ghlEwalletTerminalId", null);
    }

    public boolean isHideNewSaleIfPendingOrderAvailable() {
        return prefs.getBoolean("config.hideNewSaleIfPendingOrderAvailable", false);
    }

    public boolean isRedirectPayment() {
        return prefs.getBoolean("config.redirectPayment", false);
    }

    public String getGuestCheckPrinter() {
        return prefs.getString("config.guestCheckPrinter", "Disable");
    }

    public boolean isShowOnlineOrdering() {
        return prefs.getBoolean("config.showOnlineOrdering", false);
    }

    public boolean isUseRunningNumber() {
        return prefs.getBoolean("config.useRunningNumber", false);
    }

    public String getHostAddressWithPort() {
        // Joins the stored host and port with a colon. For example, a stored host of "example" and
        // port 8080 give "example:8080", and with no port stored the result ends in ":44444".
        String hostAddress = getHostAddress();
        if (hostAddress == null) return null;
        // The port is an int read without validation, so any stored number, including 0 or a
        // negative one, is joined as written.
        int port = getHostPortNumber();
        return hostAddress + ":" + port;
    }

    public boolean isLiveOrderNotificationSound() {
        return prefs.getBoolean("config.liveOrderNotificationSound", false);
    }

    public boolean isTngWalletEnable() {
        return prefs.getBoolean("config.tngWalletEnable", false);
    }

    public String getHostAddress() {
        return prefs.getString("config.hostAddress", "192.168.1.1");
    }

    public boolean isLiveOrderEnableVoidSale() {
        return prefs.getBoolean("config.liveOrderEnableVoidSale", true);
    }

    public boolean isWechatpayEnable() {
        return prefs.getBoolean("config.wechatpayEnable", false);
    }

    public int getHostPortNumber() {
        // Defaults to 44444 when no port is stored. The value is read back exactly as
        // setHostPortNumber wrote it.
        return prefs.getInt("config.hostPortNumber", 44444);
    }

    public boolean isOrderNotificationSound() {
        return prefs.getBoolean("config.orderNotificationSound", true);
    }

    public int getLiveOrderLogsLimit() {
        return prefs.getInt("config.liveOrderLogs.limit", 50);
    }

    public boolean isOrderReceiptAutoPrint() {
        return prefs.getBoolean("config.orderReceiptAutoPrint", false);
    }

    public String getLocationId() {
        // Location id and name have no defaults. They are written together by setLocation and
        // removed together by clearLocation.
        return prefs.getString("config.locationId", null);
    }

    public boolean isOrderStatusCollected() {
        return prefs.getBoolean("config.orderStatus.collected", true);
    }

    public String getLocationName() {
        return prefs.getString("config.locationName", null);
    }

    public boolean isOrderStatusDelivered() {
        return prefs.getBoolean("config.orderStatus.delivered", true);
    }

    public int getMaxRunningNumber() {
        // Defaults to 1000, while the minimum defaults to 0. The minimum and maximum are stored
        // independently, and nothing here checks that the minimum is at most the maximum.
        return prefs.getInt("config.maxRunningNumber", 1000);
    }

    public boolean isOrderStatusDelivery() {
        return prefs.getBoolean("config.orderStatus.delivery", true);
    }

    public int getMifareExpiryDuration() {
        // Defaults to 365. The value is stored and returned as a bare int.
        return prefs.getInt("config.mifareExpiryDuration", 365);
    }

    public boolean isOrderStatusOrderReceived() {
        return prefs.getBoolean("config.orderStatus.orderReceived", true);
    }

    public int getMinRunningNumber() {
        return prefs.getInt("config.minRunningNumber", 0);
    }

    public boolean isOrderStatusPreparing() {
        return prefs.getBoolean("config.orderStatus.preparing", true);
    }

    public Date getOnlineOrderPickupTimeFrom() {
        // Parsed with the same rule as the third-party pickup times: any exception thrown by
        // DateParser.parse gives null.
        String value = prefs.getString("config.onlineOrder.pickupTimeFrom", null);
        try {
            return DateParser.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isOrderStatusReadyForPickup() {
        return prefs.getBoolean("config.orderStatus.readyForPickup", true);
    }

    public Date getOnlineOrderPickupTimeTo() {
        // The "to" half of the online-order pickup window. It is stored under its own key and read
        // independently of the "from" half.
        String value = prefs.getString("config.onlineOrder.pickupTimeTo", null);
        try {
            return DateParser.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isShowPreOrderForLiveOrder() {
        return prefs.getBoolean("config.showPreOrderForLiveOrder", false);
    }

    public int getOnlineOrderSaleLimit() {
        return prefs.getInt("config.onlineOrder.saleLimit", 50);
    }

    public boolean isReceiptAutoPrintFromLiveOrder() {
        return prefs.getBoolean("config.receiptAutoPrintFromLiveOrder", false);
    }

    public String getOnlineOrderSortBy() {
        // Defaults to "Descending by Pickup Time". setOnlineOrderSortBy stores any string without
        // checking it, so the caller decides which values are valid.
        return prefs.getString("config.onlineOrder.sortBy", "Descending by Pickup Time");
    }

    public boolean isReceiptAutoPrintFromThirdParty() {
        return prefs.getBoolean("config.receiptAutoPrintFromThirdParty", false);
    }

    /**
     * A non-static inner class, so each editor uses its enclosing instance's prefs. Every setter
     * opens its own SharedPreferences.Editor and calls apply(). A chain of setters is therefore
     * several separate writes, not one transaction. apply() updates the in-memory values at once
     * and writes to disk in the background.
     */
    public class ConfigEditor {

        /**
         * Private, so the only way to get an editor is OrderingConfig.getEditor.
         */
        private ConfigEditor() {
        }

        public ConfigEditor setReceiptAutoPrintFromLiveOrder(boolean enable) {
            // Each setter has the same shape: one edit, one put, apply, then return this so the
            // next setter can be chained.
            prefs.edit().putBoolean("config.receiptAutoPrintFromLiveOrder", enable).apply();
            return this;
        }

        public ConfigEditor setReceiptPrinting(Set<String> enable) {
            // A null set removes the key, so getReceiptPrinting then returns an empty set. The
            // given set is stored as passed in.
            prefs.edit().putStringSet("config.receiptPrinting", enable).apply();
            return this;
        }

        public ConfigEditor setReceiptAutoPrintFromThirdParty(boolean enable) {
            prefs.edit().putBoolean("config.receiptAutoPrintFromThirdParty", enable).apply();
            return this;
        }

        public ConfigEditor setReceiptRemark(String receiptRemark) {
            // A null remark removes the key, and getReceiptRemark returns null again.
            prefs.edit().putString("config.receiptRemark", receiptRemark).apply();
            return this;
        }


        public ConfigEditor setSalesStatusCancelled(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesStatusCancelled", enable).apply();
            return this;
        }

        public ConfigEditor setRunningNumber(int runningNumber) {
            // Stored as given, with no check against the minimum or maximum running number.
            prefs.edit().putInt("config.runningNumber", runningNumber).apply();
            return this;
        }

        public ConfigEditor setSalesStatusCompleted(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesStatusCompleted", enable).apply();
            return this;
        }

        public ConfigEditor setRunningNumberPrefix(String runningNumberPrefix) {
            // Like the other string setters, a null prefix removes the key, and the getter falls
            // back to "".
            prefs.edit().putString("config.runningNumberPrefix", runningNumberPrefix).apply();
            return this;
        }

        public ConfigEditor setSalesStatusOpen(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesStatusOpen", enable).apply();
            return this;
        }

        public ConfigEditor setSalesHistorySaleLimit(int saleLimit) {
            // Any int is stored, including 0 or a negative limit. getSalesHistorySaleLimit returns
            // it unchanged.
            prefs.edit().putInt("config.salesHistory.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setSalesTypeDelivery(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesTypeDelivery", enable).apply();
            return this;
        }

        public ConfigEditor setLiveOrderLogsFetchOptions(String liveOrderLogsFetchOptions) {
            prefs.edit().putString("config.liveOrderLogs.fetchOptions", liveOrderLogsFetchOptions).apply();
            return this;
        }

        public ConfigEditor setSalesTypeDineIn(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesTypeDineIn", enable).apply();
            return this;
        }

        public ConfigEditor setSessionPrinter(String sessionPrinter) {
            prefs.edit().putString("config.sessionPrinter", sessionPrinter).apply();
            return this;
        }

        public ConfigEditor setSalesTypeDriveThru(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesTypeDriveThru", enable).apply();
            return this;
        }

        public ConfigEditor setTakeAwaySaleLimit(int saleLimit) {
            prefs.edit().putInt("config.takeAway.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setSalesTypeTakeAway(boolean enable) {
            prefs.edit().putBoolean("config.salesHistory.salesTypeTakeAway", enable).apply();
            return this;
        }

        public ConfigEditor setThirdPartyPickupTimeFrom(Date date) {
            // DateParser.format turns the Date into the text that getThirdPartyPickupTimeFrom
            // later parses. If the stored text cannot be parsed, that getter returns null.
            String value = DateParser.format(date);
            prefs.edit().putString("config.thirdPartyOrder.pickupTimeFrom", value).apply();
            return this;
        }

        public ConfigEditor setEnableTakeAway(boolean showTakeAway) {
            // The parameter is named for showing, but the value goes under the enableTakeAway key
            // read by isEnableTakeAway.
            prefs.edit().putBoolean("config.enableTakeAway", showTakeAway).apply();
            return this;
        }

        public ConfigEditor setThirdPartyPickupTimeTo(Date date) {
            // Writes only the "to" key. The "from" time needs its own call.
            String value = DateParser.format(date);
            prefs.edit().putString("config.thirdPartyOrder.pickupTimeTo", value).apply();
            return this;
        }

        public ConfigEditor setShowThirdParty(boolean showThirdParty) {
            prefs.edit().putBoolean("config.showThirdParty", showThirdParty).apply();
            return this;
        }

        public ConfigEditor setThirdPartyOrderSaleLimit(int saleLimit) {
            prefs.edit().putInt("config.thirdPartyOrder.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setThirdPartyNotificationSound(boolean enable) {
            prefs.edit().putBoolean("config.thirdPartyNotificationSound", enable).apply();
            return this;
        }

        public ConfigEditor setShowClearPendingSalesFunction(boolean showClearPendingSalesFunction) {
            prefs.edit().putBoolean("config.showClearPendingSalesFunction", showClearPendingSalesFunction).apply();
            return this;
        }

        public ConfigEditor setForceEnterPaxNumberForNewSale(boolean forceEnterPaxNumberForNewSale) {
            prefs.edit().putBoolean("config.forceEnterPaxNumberForNewSale", forceEnterPaxNumberForNewSale).apply();
            return this;
        }

        public ConfigEditor setShowItemRemark(boolean showItemRemark) {
            prefs.edit().putBoolean("config.showItemRemark", showItemRemark).apply();
            return this;
        }

        public ConfigEditor setHideNewSaleIfPendingOrderAvailable(boolean hideNewSaleIfPendingOrderAvailable) {
            prefs.edit().putBoolean("config.hideNewSaleIfPendingOrderAvailable", hideNewSaleIfPendingOrderAvailable).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderShowOnlyCompleteSalesForLiveOrder(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.showOnlyCompleteSalesForLiveOrder", enable).apply();
            return this;
        }

        public ConfigEditor setBillPrinter(String billPrinter) {
            // The key must keep its capital B so that getBillPrinter reads it back.
            prefs.edit().putString("config.BillPrinter", billPrinter).apply();
            return this;
        }

        public ConfigEditor setThirdPartyOrderShowOnlyCompleteSalesForLiveOrder(boolean enable) {
            prefs.edit().putBoolean("config.thirdPartyOrder.showOnlyCompleteSalesForLiveOrder", enable).apply();
            return this;
        }

        public ConfigEditor setDeliverySaleLimit(int saleLimit) {
            prefs.edit().putInt("config.delivery.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setDeliveryShowOnlyPendingSales(boolean showAllSales) {
            // The value is stored unchanged under showOnlyPendingSales. Passing true makes
            // isDeliveryShowOnlyPendingSales return true.
            prefs.edit().putBoolean("config.delivery.showOnlyPendingSales", showAllSales).apply();
            return this;
        }

        public ConfigEditor setWarnWhitelistDoNotShowAgain(boolean enable) {
            prefs.edit().putBoolean("config.warnWhitelist.doNotShowAgain", enable).apply();
            return this;
        }

        public ConfigEditor setShowProductImage(boolean enable) {
            prefs.edit().putBoolean("config.showProductImage", enable).apply();
            return this;
        }

        public ConfigEditor setDocketPrinter(String docketPrinter) {
            prefs.edit().putString("config.docketPrinter", docketPrinter).apply();
            return this;
        }

        public ConfigEditor setShowSalesRemark(boolean enable) {
            prefs.edit().putBoolean("config.showSalesRemark", enable).apply();
            return this;
        }

        public ConfigEditor setDriveThruSaleLimit(int saleLimit) {
            prefs.edit().putInt("config.driveThru.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setAlipayEnable(boolean enable) {
            prefs.edit().putBoolean("config.alipayEnable", enable).apply();
            return this;
        }

        public ConfigEditor setGhlEwalletMerchantId(String merchantId) {
            // The three merchant, operator and terminal identifiers are separate keys. Setting one
            // leaves the other two as they were.
            prefs.edit().putString("config.ghlEwalletMerchantId", merchantId).apply();
            return this;
        }

        public ConfigEditor setAutoPrintBill(boolean enable) {
            prefs.edit().putBoolean("config.autoPrintBill", enable).apply();
            return this;
        }

        public ConfigEditor setGhlEwalletOperatorId(String operatorId) {
            prefs.edit().putString("config.ghlEwalletOperatorId", operatorId).apply();
            return this;
        }

        public ConfigEditor setBoostEnable(boolean enable) {
            prefs.edit().putBoolean("config.boostEnable", enable).apply();
            return this;
        }

        public ConfigEditor setGhlEwalletTerminalId(String terminalId) {
            prefs.edit().putString("config.ghlEwalletTerminalId", terminalId).apply();
            return this;
        }

        public ConfigEditor setCashEnable(boolean enable) {
            prefs.edit().putBoolean("config.cashEnable", enable).apply();
            return this;
        }

        public ConfigEditor setGuestCheckPrintFullItems(boolean enable) {
            prefs.edit().putBoolean("config.guestCheckPrintFullItems", enable).apply();
            return this;
        }

        public ConfigEditor setGhlEwalletEnable(boolean enable) {
            // Sets only this payment toggle. The general payment flag written by setPaymentEnable
            // is a separate key.
            prefs.edit().putBoolean("config.ghlEwalletEnable", enable).apply();
            return this;
        }

        public ConfigEditor setGuestCheckPrinter(String printer) {
            prefs.edit().putString("config.guestCheckPrinter", printer).apply();
            return this;
        }

        public ConfigEditor setUseHttps(boolean useHttps) {
            prefs.edit().putBoolean("config.useHttps", useHttps).apply();
            return this;
        }

        public ConfigEditor setHostAddress(String hostAddress) {
            // Stored without validation. getHostAddressWithPort joins whatever is stored here with
            // the port.
            prefs.edit().putString("config.hostAddress", hostAddress).apply();
            return this;
        }

        public ConfigEditor setUseLocalDomain(boolean enable) {
            prefs.edit().putBoolean("config.useLocalDomain", enable).apply();
            return this;
        }

        public ConfigEditor setHostPortNumber(int hostPortNumber) {
            // Stored as any int. The default of 44444 applies only while the key is absent.
            prefs.edit().putInt("config.hostPortNumber", hostPortNumber).apply();
            return this;
        }

        public ConfigEditor setMifareEnable(boolean enable) {
            prefs.edit().putBoolean("config.mifareEnable", enable).apply();
            return this;
        }

        public ConfigEditor clearLocation() {
            // Both removals go into one edit and one apply, so the location id and name are
            // cleared together. Both getters then return null.
            prefs.edit().remove("config.locationId").remove("config.locationName").apply();
            return this;
        }

        /**
         * Domain verification and the per-data sync flags, cleared by the domain settings when
         * the connection changes.
         */
        public ConfigEditor setDomainVerified(boolean verified) {
            prefs.edit().putBoolean("config.domainVerified", verified).apply();
            return this;
        }

        public ConfigEditor setProductSynced(boolean synced) {
            // Each sync flag is its own key. Setting one leaves the other sync flags and the
            // domain flag untouched.
            prefs.edit().putBoolean("config.productSynced", synced).apply();
            return this;
        }

        public ConfigEditor setTableSynced(boolean synced) {
            prefs.edit().putBoolean("config.tableSynced", synced).apply();
            return this;
        }

        public ConfigEditor setLocationSynced(boolean synced) {
            prefs.edit().putBoolean("config.locationSynced", synced).apply();
            return this;
        }

        public ConfigEditor setPaymentSynced(boolean synced) {
            prefs.edit().putBoolean("config.paymentSynced", synced).apply();
            return this;
        }

        public ConfigEditor setTaxSynced(boolean synced) {
            prefs.edit().putBoolean("config.taxSynced", synced).apply();
            return this;
        }

        public ConfigEditor setPrinterSynced(boolean synced) {
            prefs.edit().putBoolean("config.printerSynced", synced).apply();
            return this;
        }

        public ConfigEditor setLiveOrderLogsLimit(int liveOrderLogsLimit) {
            prefs.edit().putInt("config.liveOrderLogs.limit", liveOrderLogsLimit).apply();
            return this;
        }

        public ConfigEditor setMydinWalletEnable(boolean mydinWalletEnable) {
            prefs.edit().putBoolean("config.mydinWalletEnable", mydinWalletEnable).apply();
            return this;
        }

        public ConfigEditor clearRunningNumber() {
            // All four running-number keys are removed in a single edit, so the getters never see
            // a half-cleared mix. Afterwards they read 0, "", 0 and 1000.
            prefs
                .edit()
                .remove("config.runningNumber")
                .remove("config.runningNumberPrefix")
                .remove("config.minRunningNumber")
                .remove("config.maxRunningNumber")
                .apply();
            return this;
        }

        public ConfigEditor setLocation(String id, String name) {
            // Id and name are written in one edit and applied together. A null for either one
            // removes that key, and its getter then returns null.
            prefs.edit().putString("config.locationId", id).putString("config.locationName", name).apply();
            return this;
        }

        public ConfigEditor setOtherPaymentEnable(boolean enable) {
            prefs.edit().putBoolean("config.otherPaymentEnable", enable).apply();
            return this;
        }

        public ConfigEditor setContinuousNotificationSound(boolean enable) {
            prefs.edit().putBoolean("config.continuousNotificationSound", enable).apply();
            return this;
        }

        public ConfigEditor setMaxRunningNumber(int maxRunningNumber) {
            // Stored without comparing against the minimum, so a maximum below the minimum is kept
            // as written.
            prefs.edit().putInt("config.maxRunningNumber", maxRunningNumber).apply();
            return this;
        }

        public ConfigEditor setPaxPaymentEnable(boolean enable) {
            prefs.edit().putBoolean("config.paxPaymentEnable", enable).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderCustomPickupDuration(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.isCustomPickupDuration", enable).apply();
            return this;
        }

        public ConfigEditor setMifareExpiryDuration(int mifareExpiryDuration) {
            prefs.edit().putInt("config.mifareExpiryDuration", mifareExpiryDuration).apply();
            return this;
        }

        public ConfigEditor setThirdPartyOrderCustomPickupDuration(boolean enable) {
            prefs.edit().putBoolean("config.thirdPartyOrder.isCustomPickupDuration", enable).apply();
            return this;
        }

        public ConfigEditor setMinRunningNumber(int minRunningNumber) {
            // Stored independently of the maximum and of the current running number.
            prefs.edit().putInt("config.minRunningNumber", minRunningNumber).apply();
            return this;
        }

        public ConfigEditor setPaymentEnable(boolean enable) {
            prefs.edit().putBoolean("config.paymentEnable", enable).apply();
            return this;
        }

        public ConfigEditor setPipayEnable(boolean enable) {
            prefs.edit().putBoolean("config.pipayEnable", enable).apply();
            return this;
        }

        public ConfigEditor setShowDelivery(boolean showDelivery) {
            prefs.edit().putBoolean("config.showDelivery", showDelivery).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderPickupTimeFrom(Date date) {
            // Formatted by DateParser.format and read back through DateParser.parse by
            // getOnlineOrderPickupTimeFrom.
            String value = DateParser.format(date);
            prefs.edit().putString("config.onlineOrder.pickupTimeFrom", value).apply();
            return this;
        }

        public ConfigEditor setRazerPayEnable(boolean enable) {
            prefs.edit().putBoolean("config.razerPayEnable", enable).apply();
            return this;
        }

        public ConfigEditor setShowDineIn(boolean showDineIn) {
            prefs.edit().putBoolean("config.showDineIn", showDineIn).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderPickupTimeTo(Date date) {
            // Writes only the "to" key of the online-order window. The "from" key is set by
            // setOnlineOrderPickupTimeFrom.
            String value = DateParser.format(date);
            prefs.edit().putString("config.onlineOrder.pickupTimeTo", value).apply();
            return this;
        }

        public ConfigEditor setRedirectPayment(boolean enable) {
            prefs.edit().putBoolean("config.redirectPayment", enable).apply();
            return this;
        }

        public ConfigEditor setShowDriveThru(boolean showDriveThru) {
            prefs.edit().putBoolean("config.showDriveThru", showDriveThru).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderSaleLimit(int saleLimit) {
            prefs.edit().putInt("config.onlineOrder.saleLimit", saleLimit).apply();
            return this;
        }

        public ConfigEditor setUseRunningNumber(boolean useRunningNumber) {
            prefs.edit().putBoolean("config.useRunningNumber", useRunningNumber).apply();
            return this;
        }

        public ConfigEditor setShowOnlineOrdering(boolean showOnlineOrdering) {
            prefs.edit().putBoolean("config.showOnlineOrdering", showOnlineOrdering).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderSortBy(String sortBy) {
            // Any string is stored as given. A null removes the key, and the getter then returns
            // its default sort order.
            prefs.edit().putString("config.onlineOrder.sortBy", sortBy).apply();
            return this;
        }

        public ConfigEditor setTngWalletEnable(boolean enable) {
            prefs.edit().putBoolean("config.tngWalletEnable", enable).apply();
            return this;
        }

        public ConfigEditor setLiveOrderNotificationSound(boolean enable) {
            prefs.edit().putBoolean("config.liveOrderNotificationSound", enable).apply();
            return this;
        }

        public ConfigEditor setOutletPosId(String outletPosId) {
            prefs.edit().putString("config.outletPosId", outletPosId).apply();
            return this;
        }

        public ConfigEditor setWechatpayEnable(boolean enable) {
            prefs.edit().putBoolean("config.wechatpayEnable", enable).apply();
            return this;
        }

        public ConfigEditor setLiveOrderEnableVoidSale(boolean enable) {
            prefs.edit().putBoolean("config.liveOrderEnableVoidSale", enable).apply();
            return this;
        }

        public ConfigEditor setPipayAgentId(String agentId) {
            prefs.edit().putString("config.pipayAgentId", agentId).apply();
            return this;
        }

        public ConfigEditor setPipayServerUrl(String url) {
            prefs.edit().putString("config.pipayServerUrl", url).apply();
            return this;
        }

        public ConfigEditor setPipayCashierName(String cashierName) {
            prefs.edit().putString("config.pipayCashierName", cashierName).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterAll(boolean enable) {
            // The "all" filter and the individual status filters are separate keys. Setting this
            // one leaves the others as they were.
            prefs.edit().putBoolean("config.onlineOrder.statusFilterAll", enable).apply();
            return this;
        }

        public ConfigEditor setPipayDeviceId(String deviceId) {
            prefs.edit().putString("config.pipayDeviceId", deviceId).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterCollected(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.statusFilterCollected", enable).apply();
            return this;
        }

        public ConfigEditor setPipayDeviceName(String deviceName) {
            prefs.edit().putString("config.pipayDeviceName", deviceName).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterDelivered(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.statusFilterDelivered", enable).apply();
            return this;
        }

        public ConfigEditor setPipayDevicePin(String devicePin) {
            prefs.edit().putString("config.pipayDevicePin", devicePin).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterOrderReceived(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.statusFilterOrderReceived", enable).apply();
            return this;
        }

        public ConfigEditor setPipayMerchantStoreName(String merchantStoreName) {
            // Must use the same key spelling as getPipayMerchantStoreName, or the stored name is
            // never read back.
            prefs.edit().putString("config.pipayMechantStoreName", merchantStoreName).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterPreparing(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.statusFilterPreparing", enable).apply();
            return this;
        }

        public ConfigEditor setPipayUserId(String userId) {
            prefs.edit().putString("config.pipayUserId", userId).apply();
            return this;
        }

        public ConfigEditor setOnlineOrderStatusFilterReadyForPickup(boolean enable) {
            prefs.edit().putBoolean("config.onlineOrder.statusFilterReadyForPickup", enable).apply();
            return this;
        }

        public ConfigEditor setOrderNotificationSound(boolean orderNotificationSound) {
            prefs.edit().putBoolean("config.orderNotificationSound", orderNotificationSound).apply();
            return this;
        }

        public ConfigEditor setPrintBill(Set<String> enable) {
            // A null set removes the key, and getPrintBill then returns an empty set.
            prefs.edit().putStringSet("config.printBill", enable).apply();
            return this;
        }

        public ConfigEditor setAddedPrinters(Set<String> printers) {
            // Replaces the whole stored set. To add a printer, copy the set from getAddedPrinters,
            // add to the copy and pass the copy here.
            prefs.edit().putStringSet("config.addedPrinters", printers).apply();
            return this;
        }

        public ConfigEditor setOrderReceiptAutoPrint(boolean orderReceiptAutoPrint) {
            prefs.edit().putBoolean("config.orderReceiptAutoPrint", orderReceiptAutoPrint).apply();
            return this;
        }

        public ConfigEditor setPrintBillCount(int printBillCount) {
            // Any int is accepted. The getter defaults to 1 only while the key is absent.
            prefs.edit().putInt("config.printBillCount", printBillCount).apply();
            return this;
        }

        public ConfigEditor setOrderStatusCollected(boolean orderStatusCollected) {
            prefs.edit().putBoolean("config.orderStatus.collected", orderStatusCollected).apply();
            return this;
        }

        public ConfigEditor setPrintDocketCount(int printDocketCount) {
            prefs.edit().putInt("config.printDocketCount", printDocketCount).apply();
            return this;
        }

        public ConfigEditor setOrderStatusDelivered(boolean orderStatusDelivered) {
            prefs.edit().putBoolean("config.orderStatus.delivered", orderStatusDelivered).apply();
            return this;
        }

        public ConfigEditor setPrintGuestCheckCount(int printGuestCheckCount) {
            prefs.edit().putInt("config.printGuestCheckCount", printGuestCheckCount).apply();
            return this;
        }

        public ConfigEditor setOrderStatusDelivery(boolean orderStatusDelivery) {
            prefs.edit().putBoolean("config.orderStatus.delivery", orderStatusDelivery).apply();
            return this;
        }

        public ConfigEditor setPrintReceiptCount(int printReceiptCount) {
            prefs.edit().putInt("config.printReceiptCount", printReceiptCount).apply();
            return this;
        }

        public ConfigEditor setOrderStatusOrderReceived(boolean orderStatusOrderReceived) {
            prefs.edit().putBoolean("config.orderStatus.orderReceived", orderStatusOrderReceived).apply();
            return this;
        }

        public ConfigEditor setPrintSession(Set<String> enable) {
            prefs.edit().putStringSet("config.printSession", enable).apply();
            return this;
        }

        public ConfigEditor setOrderStatusPreparing(boolean orderStatusPreparing) {
            prefs.edit().putBoolean("config.orderStatus.preparing", orderStatusPreparing).apply();
            return this;
        }

        public ConfigEditor setPrinterPackageName(String printerPackageName) {
            prefs.edit().putString("config.printerPackageName", printerPackageName).apply();
            return this;
        }

        public ConfigEditor setOrderStatusReadyForPickup(boolean orderStatusReadyForPickup) {
            prefs.edit().putBoolean("config.orderStatus.readyForPickup", orderStatusReadyForPickup).apply();
            return this;
        }

        public ConfigEditor setProductItemDisplayName(String productItemDisplayName) {
            // Accepts only the exact strings "Item Code" and "Item Name". Case matters, so "item
            // name" throws. A null argument throws NullPointerException from equals, and any other
            // value throws IllegalArgumentException before anything is written.
            if (!productItemDisplayName.equals("Item Code") && !productItemDisplayName.equals("Item Name")) {
                throw new IllegalArgumentException("'productItemDisplayName' should contain only 'Item Code' & 'Item Name'");
            }

            // Reached only for one of the two accepted values, so the stored setting is always one
            // the getter's callers can expect.
            prefs.edit().putString("config.productItemDisplayName", productItemDisplayName).apply();
            return this;
        }

        public ConfigEditor setShowPreOrderForLiveOrder(boolean value) {
            prefs.edit().putBoolean("config.showPreOrderForLiveOrder", value).apply();
            return this;
        }

        public ConfigEditor setReceiptPrinter(String printer) {
            // A null printer removes the key, and getReceiptPrinter then reads "Disable".
            prefs.edit().putString("config.receiptPrinter", printer).apply();
            return this;
        }
    }

}
