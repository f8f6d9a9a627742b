/*
 * Gson model of the server's JSON envelope. The SerializedName keys map JSON fields onto private
 * fields, which Gson fills by reflection. data is typed by T, and only data, error and warning
 * have getters.
 */
package app.common.api;

import com.google.gson.annotations.SerializedName;

public class WbResponse<T> {
    @SerializedName("ok")
    private boolean ok;
    @SerializedName("status")
    private String status;
    @SerializedName("warning")
    private String warning;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private T data;
    @SerializedName("timestamp")
    private int timestamp;

    public T getData() {
        return data;
    }
    public String getError() {
        return error;
    }
    public String getWarning() {
        return warning;
    }

    /**
     * Meant for logging; null strings print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "WbResponse{" +
                "ok=" + ok +
                ", status='" + status + '\'' +
                ", warning='" + warning + '\'' +
                ", error='" + error + '\'' +
                ", data=" + data +
                ", timestamp=" + timestamp +
                '}';
    }
}
