/*
 * Describes a table row's columns as three parallel arrays of label, width and alignment, where
 * index i of each array belongs to column i. Each constructor fixes the column count together with
 * the widths and alignment codes. The getters return the arrays themselves, so changes made by
 * callers alter this layout.
 */
package app.table;

/**
 * Description: 设置tablerow的列显示结构
 */


public class ColumnLayout {

    private int[] widths;
    private String[] labels ;
    private int[] alignments;

    public ColumnLayout(String operator, String date) {
        labels = new String[]{operator, date};
        widths = new int[]{2, 1};
        alignments = new int[]{0, 2};
    }

    public ColumnLayout(String index, String model, String count) {
        labels = new String[]{index, model, count};
        widths = new int[]{8, 2, 4};
        alignments = new int[]{0, 2, 2};
    }


    public ColumnLayout() {
        labels = new String[]{"test", "test", "test"};
        widths = new int[]{1, 1, 1};
        alignments = new int[]{0, 0, 0};
    }

    public int[] getAlignments() {
        return alignments;
    }

    public String[] getLabels() {
        return labels;
    }

    public int[] getWidths() {
        return widths;
    }
}
