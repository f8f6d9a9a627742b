/*
 * Holds one card record: three string identifiers (comId, cardId, clientId), a fixed card value, a
 * remaining amount and a last-update date kept as plain text. Only the remaining amount and the
 * last-update date can change after construction; the other four fields keep the values the
 * constructor set.
 */
package app.nfc.mifare;

public class MifareInfo {
    private String comId;
    private String cardId;
    private double remainingAmount;
    /**
     * The date is stored exactly as given, with no parsing or format check, so any string,
     * including null, is accepted.
     */
    private String lastUpdateDate;
    private double cardValue;
    private String clientId;

    public MifareInfo(String comId, String cardId, double remainingAmount, String lastUpdateDate, double cardValue, String clientId) {
        this.comId = comId;
        this.cardId = cardId;
        this.remainingAmount = remainingAmount;
        this.lastUpdateDate = lastUpdateDate;
        this.cardValue = cardValue;
        this.clientId = clientId;
    }

    public String getCardId() {
        return cardId;
    }

    public double getCardValue() {
        return cardValue;
    }

    public String getClientId() {
        return clientId;
    }

    public String getComId() {
        return comId;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare, e.g. comId='A',
        // remainingAmount=5.0.
        return "MifareInfo{" +
                "comId='" + comId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", remainingAmount=" + remainingAmount +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", cardValue=" + cardValue +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
