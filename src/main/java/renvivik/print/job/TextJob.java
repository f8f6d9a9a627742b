/*
 * Single text line job with type code 65552; the constructor stores alignment, font size and tab
 * count as given, without range checks, and Gson writes them under "a", "fs" and "td".
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print text
 *
 * @see PrintJob
 */
public class TextJob extends PrintJob {
    @SerializedName("tx")
    private String text;
    @SerializedName("a")
    private int alignment;
    @SerializedName("fs")
    private int fontSize;
    @SerializedName("td")
    private int tabs;

    public TextJob(String text, int alignment, int fontSize, int tabs) {
        super(65552);
        this.text = text;
        this.alignment = alignment;
        this.fontSize = fontSize;
        this.tabs = tabs;
    }

}
