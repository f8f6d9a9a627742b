/*
 * Lazily caches the default NFC adapter in a static field; a null result, as on devices without
 * NFC, is retried on the next call.
 */
package app.nfc.mifare;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NfcAdapterProvider {
    private static NfcAdapter adapter;

    public static NfcAdapter getAdapter(Context context) {
        if (adapter != null) {
            return adapter;
        }//if

        adapter = NfcAdapter.getDefaultAdapter(context);

        return adapter;
    }//getAdapter
}
