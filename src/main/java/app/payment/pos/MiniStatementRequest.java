/*
 * Holds the form values for a mini statement query: fixed defaults set in the constructor, plus
 * identity fields the caller supplies. The protected getters are read by MiniStatementFetcher in
 * the same package. Several of them return a differently named field, and the fetcher passes them
 * in an order that puts each value into its matching form field. qrCodeDate is never sent; it is
 * only compared with the reply.
 */
package app.payment.pos;

import android.text.format.DateFormat;

import java.util.Date;

public class MiniStatementRequest {

    private String agentId;
    private String cashierName;
    private String channel;
    private String checkStatus;
    private String deviceDate;
    private String deviceId;
    private String deviceName;
    private String hardwareId;
    private String language;
    private String methodName;
    private String numTransactions;
    private String showPending;
    private String terminalId;
    private String userId;
    /**
     * Must equal the reply's QRCodeDate for the statement to count as a match. If left null, every
     * reply comes back marked "-1".
     */
    private String qrCodeDate;

    public MiniStatementRequest() {
        this.methodName = "getMiniStatementAgent";
        this.language = "EN";
        this.channel = "POS";
        this.terminalId = "123";
        this.numTransactions = "1";
        this.showPending = "false";
        this.checkStatus = "check_status";
        // Captured once at construction in device local time, so a request object reused later
        // still reports its creation time.
        this.deviceDate = new DateFormat().format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
    }

    /**
     * Returns agentId, which the fetcher passes as the agentId field.
     */
    protected String getMethodName() {
        return agentId;
    }

    protected String getAgentId() {
        return cashierName;
    }

    /**
     * Returns channel, which the fetcher passes as the channel field.
     */
    protected String getUserId() {
        return channel;
    }

    protected String getDeviceId() {
        return checkStatus;
    }

    protected String getCashierName() {
        return deviceDate;
    }

    /**
     * Returns deviceId, which the fetcher sends as the deviceId field.
     */
    protected String getChannel() {
        return deviceId;
    }

    protected String getDeviceName() {
        return deviceName;
    }

    protected String getHardwareId() {
        return hardwareId;
    }

    protected String getLanguage() {
        return language;
    }

    /**
     * Returns the methodName default, which is used as the methodName field.
     */
    protected String getMethodName2() {
        return methodName;
    }

    protected String getNumTransactions() {
        return numTransactions;
    }

    protected String getQrCodeDate() {
        return qrCodeDate;
    }

    protected String getShowPending() {
        return showPending;
    }

    protected String getTerminalId() {
        return terminalId;
    }

    protected String getUserId2() {
        return userId;
    }


    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCashierName(String cashier) {
        this.cashierName = cashier;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setQrCodeDate(String qrCodeDate) {
        this.qrCodeDate = qrCodeDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
