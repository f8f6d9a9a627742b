/*
 * Registered for PrintJob in PrintLauncher's Gson, so both top-level job JSON and nested job lists
 * read back as subclasses chosen from a fixed code table.
 */
package renvivik.print.job;

import android.util.SparseArray;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Resolves the concrete job class from the "___jt" type field.
 */
public class PrintJobDeserializer implements JsonDeserializer<PrintJob> {

    /**
     * SparseArray keys are ints, so looking up an unmapped code returns null rather than throwing.
     */
    private static final SparseArray<Class<? extends PrintJob>> typeMap;

    static {
        typeMap = new SparseArray<>();
        typeMap.put(65552, TextJob.class);
        typeMap.put(65568, FeedJob.class);
        typeMap.put(65584, SeparatorJob.class);
        typeMap.put(65600, ListJob.class);
        typeMap.put(65616, RawDataJob.class);
        typeMap.put(65632, QrCodeJob.class);
        typeMap.put(65648, BarcodeJob.class);
        typeMap.put(65664, ValuesJob.class);
        typeMap.put(131088, ReportJob.class);
        typeMap.put(393232, MultiOrderJob.class);
        typeMap.put(262160, SettlementJob.class);
        typeMap.put(196624, TableJob.class);
        typeMap.put(327696, TaxReceiptJob.class);
        typeMap.put(458768, StatementReportJob.class);
        typeMap.put(524304, ReceiptJob.class);
        typeMap.put(589840, SummaryJob.class);
        typeMap.put(1048592, BalanceJob.class);
        typeMap.put(1114128, GiftCardListJob.class);
        typeMap.put(1179664, GiftCardJob.class);
    }

    @Override
    public PrintJob deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Input must be a JSON object with a numeric "___jt"; other shapes fail here, before any
        // lookup.
        int currentType = json.getAsJsonObject().get("___jt").getAsInt();

        Class<? extends PrintJob> type = typeMap.get(currentType);

        // An unknown code, such as 7, throws UnsupportedOperationException naming that code.
        if (type == null) throw new UnsupportedOperationException("Class not declared for [PrintJob : " + currentType + "]");
        // Delegating with the subclass rather than PrintJob avoids re-entering this adapter, which
        // is registered for PrintJob only; for example, code 65552 is read as TextJob.
        return context.deserialize(json, type);
    }

}
