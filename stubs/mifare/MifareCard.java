// Stand-in for a MIFARE Classic 1K card held to the device's NFC reader: the card and the reader's
// tag service (android.nfc.INfcTag) in one, so the app's android.nfc.tech.MifareClassic calls
// (connect, authenticate, read, write) reach it. intent() is what the NFC system hands the
// activity in front (NfcAdapter.ACTION_TECH_DISCOVERED with the tag in NfcAdapter.EXTRA_TAG).
package mifare;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;

/**
 * 16 sectors of 4 blocks of 16 bytes; block 3 of each sector (the trailer) holds key A, the access
 * bits and key B, factory-set to FFFFFFFFFFFF for both keys. Data blocks are read and written after
 * authenticating the sector with either key; block 0 (the maker's) is read-only, and key A reads
 * back as zeros. remove() takes the card away from the reader.
 */
public class MifareCard extends INfcTag.Default {

    private static final byte[] FACTORY_KEY = {-1, -1, -1, -1, -1, -1};
    private static final byte[] ACCESS_BITS = {(byte) 0xFF, 0x07, (byte) 0x80, 0x69};

    private final byte[] uid;
    private final byte[][] blocks = new byte[64][16];
    private int authenticatedSector = -1;
    private boolean present = true;

    public MifareCard(byte[] uid) {
        this.uid = uid.clone();
        System.arraycopy(uid, 0, blocks[0], 0, 4);
        for (int sector = 0; sector < 16; sector++) {
            setKeys(sector, FACTORY_KEY, FACTORY_KEY);
        }
    }

    public byte[] uid() {
        return uid.clone();
    }

    /**
     * The tag as the NFC system reports it (NFC-A, SAK 0x08: MIFARE Classic 1K). Robolectric's
     * shadow of BasicTagTechnology.connect() does not mark the tag connected, so it comes marked
     * connected to MIFARE Classic already.
     */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 1, 0L, this);
        tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC);
        return tag;
    }

    public Intent intent() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag());
    }

    public synchronized void setKeys(int sector, byte[] keyA, byte[] keyB) {
        byte[] trailer = blocks[sector * 4 + 3];
        System.arraycopy(keyA, 0, trailer, 0, 6);
        System.arraycopy(ACCESS_BITS, 0, trailer, 6, 4);
        System.arraycopy(keyB, 0, trailer, 10, 6);
    }

    /** A block's bytes, by absolute block number (sector * 4 + block). */
    public synchronized byte[] block(int block) {
        return blocks[block].clone();
    }

    public synchronized void setBlock(int block, byte[] data) {
        System.arraycopy(data, 0, blocks[block], 0, 16);
    }

    public synchronized void remove() {
        present = false;
        authenticatedSector = -1;
    }

    @Override
    public synchronized int connect(int nativeHandle, int technology) {
        return present ? 0 : -1;
    }

    @Override
    public synchronized int reconnect(int nativeHandle) {
        authenticatedSector = -1;
        return present ? 0 : -1;
    }

    @Override
    public synchronized boolean isPresent(int nativeHandle) {
        return present;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public synchronized TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
        if (!present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        int command = data[0] & 0xFF;
        int block = data[1] & 0xFF;
        if (block >= blocks.length) {
            return failure();
        }
        int sector = block / 4;
        byte[] trailer = blocks[sector * 4 + 3];
        switch (command) {
            case 0x60: // authenticate with key A
            case 0x61: // authenticate with key B
                byte[] key = Arrays.copyOfRange(data, 6, 12);
                int from = command == 0x60 ? 0 : 10;
                if (Arrays.equals(key, Arrays.copyOfRange(trailer, from, from + 6))) {
                    authenticatedSector = sector;
                    return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0]);
                }
                return failure();
            case 0x30: // read
                if (sector != authenticatedSector) return failure();
                byte[] out = blocks[block].clone();
                if (block % 4 == 3) Arrays.fill(out, 0, 6, (byte) 0);
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, out);
            case 0xA0: // write
                if (sector != authenticatedSector || block == 0 || data.length != 18) return failure();
                System.arraycopy(data, 2, blocks[block], 0, 16);
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0]);
            default:
                return failure();
        }
    }

    // A failed command halts the card: it must be authenticated again.
    private TransceiveResult failure() {
        authenticatedSector = -1;
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }
}
