package core.common.fnb.app.payment.mifare.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.util.SparseArray;

import java.util.Arrays;

import app.main.modules.payment.nfc.mifare.util.KeyFileUtils;
import app.nfc.mifare.NfcAdapterProvider;

/**
 * Holds the MIFARE Classic tag last held to the device and the keys found for its sectors
 * (sector number to {key A, key B}, either may be null), and routes tags to the activity in front.
 */
public class TagHolder {

    private static Tag tag;
    private static SparseArray<byte[][]> keyMap;

    public static Tag getTag() {
        return tag;
    }

    public static SparseArray<byte[][]> getKeyMap() {
        return keyMap;
    }

    public static void setKeyMap(SparseArray<byte[][]> map) {
        keyMap = map;
    }

    /**
     * Takes the tag from an NFC intent. Returns 0 when a MIFARE Classic tag was taken, -1 if the
     * device cannot read MIFARE Classic, -2 if the tag is not one, -3 if the intent holds no tag
     * and -4 if it is no NFC intent.
     */
    public static int readTag(Intent intent, Context context) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            return -4;
        }
        Tag newTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (newTag == null) {
            return -3;
        }
        if (!KeyFileUtils.hasMifareClassicSupport(context)) {
            return -1;
        }
        if (!Arrays.asList(newTag.getTechList()).contains(MifareClassic.class.getName())) {
            return -2;
        }
        tag = newTag;
        return 0;
    }

    // Sends MIFARE Classic tags to the activity (as onNewIntent) while it is in front.
    public static void enableForeground(Activity activity) {
        NfcAdapter adapter = NfcAdapterProvider.getAdapter(activity);
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter[] filters = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        String[][] techLists = {{MifareClassic.class.getName()}};
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
    }

    public static void disableForeground(Activity activity) {
        NfcAdapter adapter = NfcAdapterProvider.getAdapter(activity);
        if (adapter != null && adapter.isEnabled()) {
            adapter.disableForegroundDispatch(activity);
        }
    }
}
