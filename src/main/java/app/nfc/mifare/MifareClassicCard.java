package app.nfc.mifare;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.main.modules.payment.nfc.mifare.util.HexUtils;

/**
 * A MIFARE Classic card on the reader. Keys come from key files (one key of 12 hex digits a line,
 * "#" starts a comment); mapping tries them on a range of sectors, one sector a call, and keeps the
 * working ones in the key map (sector number to {key A, key B}, either may be null).
 */
public class MifareClassicCard {
    private static final String TAG = "MifareClassicCard";

    private final MifareClassic mfc;
    private final List<byte[]> keys = new ArrayList<>();
    private SparseArray<byte[][]> keyMap = new SparseArray<>();
    private int nextSector;
    private int lastSector;

    private MifareClassicCard(MifareClassic mfc) {
        this.mfc = mfc;
    }

    // Null when the tag is no MIFARE Classic card.
    public static MifareClassicCard fromTag(Tag tag) {
        MifareClassic mfc = MifareClassic.get(tag);
        return mfc == null ? null : new MifareClassicCard(mfc);
    }

    public void connect() throws IOException {
        mfc.connect();
    }

    public boolean isConnected() {
        return mfc.isConnected();
    }

    public void close() {
        try {
            mfc.close();
        } catch (IOException e) {
            Log.d(TAG, "Error while closing the connection", e);
        }
    }

    // Reads the keys of the files; false when none was found.
    public boolean loadKeyFiles(File[] files, Context context) {
        keys.clear();
        for (File file : files) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.split("#", 2)[0].trim();
                    if (line.matches("[0-9A-Fa-f]{12}")) {
                        keys.add(HexUtils.hexToBytes(line));
                    }
                }
            } catch (IOException e) {
                Toast.makeText(context, "Error while reading key file " + file.getName(), Toast.LENGTH_SHORT).show();
            }
        }
        return !keys.isEmpty();
    }

    // Starts a new mapping of the sectors first to last; false if the card has no such sectors.
    public boolean prepareKeyMap(int first, int last) {
        if (first < 0 || first > last || last >= mfc.getSectorCount()) {
            return false;
        }
        keyMap = new SparseArray<>();
        nextSector = first;
        lastSector = last;
        return true;
    }

    /**
     * Tries the keys on the next sector of the range. Returns that sector's number, or -1 when the
     * range is done or the card was lost.
     */
    public int mapNextSector() {
        if (nextSector > lastSector) {
            return -1;
        }
        int sector = nextSector++;
        try {
            byte[][] found = new byte[2][];
            for (byte[] key : keys) {
                if (found[0] == null && mfc.authenticateSectorWithKeyA(sector, key)) {
                    found[0] = key;
                }
                if (found[1] == null && mfc.authenticateSectorWithKeyB(sector, key)) {
                    found[1] = key;
                }
                if (found[0] != null && found[1] != null) {
                    break;
                }
            }
            if (found[0] != null || found[1] != null) {
                keyMap.put(sector, found);
            }
        } catch (IOException e) {
            Log.d(TAG, "Card lost while mapping sector " + sector, e);
            return -1;
        }
        return sector;
    }

    public SparseArray<byte[][]> getKeyMap() {
        return keyMap;
    }

    /**
     * Reads the sectors of the key map; each readable sector's blocks as hex text. A sector that
     * cannot be authenticated or read is left out.
     */
    public SparseArray<String[]> readBlocks(SparseArray<byte[][]> keys) {
        SparseArray<String[]> sectors = new SparseArray<>();
        if (keys == null) {
            return sectors;
        }
        for (int i = 0; i < keys.size(); i++) {
            int sector = keys.keyAt(i);
            try {
                if (!authenticate(sector, keys.valueAt(i))) {
                    continue;
                }
                int first = mfc.sectorToBlock(sector);
                String[] blocks = new String[mfc.getBlockCountInSector(sector)];
                for (int b = 0; b < blocks.length; b++) {
                    blocks[b] = HexUtils.bytesToHex(mfc.readBlock(first + b));
                }
                sectors.put(sector, blocks);
            } catch (IOException e) {
                Log.d(TAG, "Error while reading sector " + sector, e);
            }
        }
        return sectors;
    }

    /**
     * Writes 16 bytes to a block of a sector. Returns 0 when written, 2 if the sector has no such
     * block and -1 if the key does not open the sector or the write failed.
     */
    public int writeBlock(int sector, int block, byte[] data, byte[] key, boolean useAsKeyB) {
        if (sector < 0 || sector >= mfc.getSectorCount() || block < 0 || block >= mfc.getBlockCountInSector(sector)) {
            return 2;
        }
        try {
            boolean authenticated = useAsKeyB ? mfc.authenticateSectorWithKeyB(sector, key)
                    : mfc.authenticateSectorWithKeyA(sector, key);
            if (!authenticated) {
                return -1;
            }
            mfc.writeBlock(mfc.sectorToBlock(sector) + block, data);
        } catch (IOException e) {
            Log.d(TAG, "Error while writing block " + block + " of sector " + sector, e);
            return -1;
        }
        return 0;
    }

    private boolean authenticate(int sector, byte[][] sectorKeys) throws IOException {
        return (sectorKeys[0] != null && mfc.authenticateSectorWithKeyA(sector, sectorKeys[0]))
                || (sectorKeys[1] != null && mfc.authenticateSectorWithKeyB(sector, sectorKeys[1]));
    }
}
