// Stand-in for the GHL ePay app's transaction model (vendor SDK class, not published). The app sends
// it in the "txnmodel" extra of the implicit intent org.ogl.epay.activity.WEB_SERVICE; the ePay app
// fills in its answer (responseCode "00" when approved, else errorMessage; productCode such as the
// wallet's name, transRef, customField1) and returns it in the same extra.
package org.ogl.epay.ws.model;

import java.io.Serializable;

public class Transaction implements Serializable {

    private String id;
    private String type;
    private String txnType;
    private double value;
    private String merchantId;
    private String terminalId;
    private String operatorId;
    private String retTransRef;
    private String msisdn;
    private int transTraceId;

    private String responseCode;
    private String errorMessage;
    private String productCode;
    private String transRef;
    private String customField1;

    public Transaction(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getRetTransRef() {
        return retTransRef;
    }

    public void setRetTransRef(String retTransRef) {
        this.retTransRef = retTransRef;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setTransTraceId(int transTraceId) {
        this.transTraceId = transTraceId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }
}
