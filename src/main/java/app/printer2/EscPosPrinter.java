package app.printer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.LineOptionEntity;
import com.dorvovan.oaf.apiv3.device.printer.OnPrintListener;
import com.dorvovan.oaf.apiv3.device.printer.Printer;

import app.table.ColumnLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Driver of the built-in receipt printer, one per process; init binds it to the application.
 * The printer is the device's own, reached through its SDK: printText, printColumns and
 * printBitmap queue lines, and feedPaper prints them.
 */
public class EscPosPrinter {
    /** Characters in one 384-dot line at text size 24. */
    private static final int LINE_CHARS = 32;
    private static final int COLUMN_TEXT_SIZE = 24;
    private static final long PRINT_TIMEOUT_SECONDS = 60;

    private static EscPosPrinter instance;

    private Context context;
    private Printer printer;

    public static synchronized EscPosPrinter getInstance() {
        if (instance == null) {
            instance = new EscPosPrinter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            printer = APIProxy.getDeviceEngine().getPrinter();
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            // a device without the printer SDK has no built-in printer
            printer = null;
        }
    }

    public boolean isConnected() {
        return printer != null && printer.getStatus() == 0;
    }

    /** Drops any queued lines and restores the printer's default settings. */
    public void init() {
        printer.initPrinter();
    }

    /** align: 0 left, 1 centre, 2 right. */
    public void printText(String text, float size, int align, boolean bold, boolean underline) {
        LineOptionEntity option = new LineOptionEntity();
        option.setBold(bold);
        option.setUnderline(underline);
        printer.appendPrnStr(text, Math.round(size), toAlign(align), option);
    }

    /**
     * Each row shares the line among its labels by the row's widths, aligned by its alignments;
     * a label too long for its column goes on in that column on the next line.
     */
    public void printColumns(LinkedList<ColumnLayout> rows) {
        for (ColumnLayout row : rows) {
            for (String line : columnLines(row)) {
                printer.appendPrnStr(line, COLUMN_TEXT_SIZE, AlignEnum.LEFT, false);
            }
        }
    }

    public void printBitmap(Bitmap bitmap) {
        printer.appendImage(bitmap, AlignEnum.CENTER);
    }

    /**
     * Prints the queued lines and feeds the paper past the tear bar; returns once the printer is
     * done.
     */
    public void feedPaper() {
        final CountDownLatch done = new CountDownLatch(1);
        int ret = printer.startPrint(true, new OnPrintListener() {
            @Override
            public void onPrintResult(int retCode) {
                if (retCode != 0) Log.w("EscPosPrinter", "print failed: " + retCode);
                done.countDown();
            }
        });
        if (ret != 0) return;
        try {
            done.await(PRINT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static AlignEnum toAlign(int align) {
        return align == 1 ? AlignEnum.CENTER : align == 2 ? AlignEnum.RIGHT : AlignEnum.LEFT;
    }

    private static List<String> columnLines(ColumnLayout row) {
        String[] labels = row.getLabels();
        int[] widths = row.getWidths();
        int[] aligns = row.getAlignments();
        int total = 0;
        for (int width : widths) total += width;
        int[] chars = new int[labels.length];
        int used = 0;
        for (int i = 0; i < labels.length; i++) {
            chars[i] = i == labels.length - 1 ? LINE_CHARS - used : LINE_CHARS * widths[i] / total;
            used += chars[i];
        }

        List<String> lines = new ArrayList<>();
        for (int offset = 0; lines.isEmpty() || hasMore(labels, chars, offset); offset++) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < labels.length; i++) {
                String label = labels[i] == null ? "" : labels[i];
                int from = Math.min(label.length(), offset * chars[i]);
                line.append(pad(label.substring(from, Math.min(label.length(), from + chars[i])), chars[i], aligns[i]));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static boolean hasMore(String[] labels, int[] chars, int offset) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null && labels[i].length() > offset * chars[i]) return true;
        }
        return false;
    }

    private static String pad(String text, int width, int align) {
        int space = width - text.length();
        int left = align == 2 ? space : align == 1 ? space / 2 : 0;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < left; i++) out.append(' ');
        out.append(text);
        for (int i = left + text.length(); i < width; i++) out.append(' ');
        return out.toString();
    }
}
