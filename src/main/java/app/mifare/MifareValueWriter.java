/*
 * Deducts a fixed amount from a stored-value record kept on a MIFARE Classic card. start() creates
 * the app-private folders and copies key files from assets. handleIntent() then checks the
 * intent's tag and runs the card pipeline: authenticate with std.keys and store a key map for
 * sectors 10 to 12 in TagHolder, read those sectors, drop headers and every fourth block, decrypt
 * the text into a MifareInfo, check owner, card id and credit, then encrypt the reduced record and
 * write it back as nine blocks. The TagHolder key map is shared between the read and write steps,
 * so writing only works after a successful mapping pass. All progress text and results go to the
 * MifareCallback.
 */
package app.mifare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.Toast;

import app.nfc.mifare.MifareClassicCard;
import app.nfc.mifare.MifareInfo;
import app.nfc.mifare.NfcAdapterProvider;
import app.support.AesCipher;
import app.support.ContextUtils;
import core.common.fnb.app.payment.mifare.nfc.TagHolder;

import app.main.modules.payment.nfc.mifare.util.HexUtils;
import app.main.modules.payment.nfc.mifare.util.KeyFileUtils;
import app.main.modules.payment.nfc.mifare.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the amount to deduct and the expected user id, both fixed at construction; card, scanning
 * and status persist between scans on the same instance.
 */
public class MifareValueWriter {
    private static final String TAG = "Mifare";
    // Number of hex digits in one 16 byte block.
    private static final int BLOCK_SIZE = 32;

    private Context context;
    private MifareCallback listener;
    private double amount;
    private String userId;
    
    /**
     * scanning is true only while the sector-mapping loop runs; status holds the last value
     * returned by mapNextSector, starts at 0 and is set to -1 after a finished pass.
     */
    private boolean scanning = false;
    private int status;
    private MifareClassicCard card;
    
    /**
     * onMessage receives every status text; onDeductStart fires just before the write begins;
     * onWriteSuccess gets the record with the reduced amount and new date; onWriteFailed fires
     * when any block write fails.
     */
    public interface MifareCallback {
        void onMessage(String message);
        void onDeductStart();
        void onWriteSuccess(MifareInfo info);
        void onWriteFailed();
    }

    /**
     * amount is subtracted from the card balance, and userId must equal the first field of the
     * decrypted record or the card is rejected.
     */
    public MifareValueWriter(Context context, String userId, double amount, MifareCallback listener) {
        this.context = context;
        this.userId = userId;
        this.amount = amount;
        this.listener = listener;
    }

    /**
     * Must run before the first scan, because listKeyFiles only finds std.keys after
     * prepareDirectories has copied it from assets.
     */
    public void start() {
        prepareDirectories();
    }

    /**
     * Codes -4 are ignored silently, -3 shows a generic error and -1 or -2 report missing MIFARE
     * Classic support. Any other value, including 0, starts readCard, which fetches the tag
     * through TagHolder.getTag().
     */
    public void handleIntent(Intent intent) {
        int type = TagHolder.readTag(intent, context);
        switch (type) {
            case -4:
                break;
            case -3:
                Toast.makeText(context, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            case -2:
            case -1:
                Toast.makeText(context, "Device or tag does not support MIFARE Classic", Toast.LENGTH_SHORT).show();
                break;
            default:
                readCard();
                break;
        }
    }

    /**
     * Checks hardware, then MIFARE Classic support, then whether NFC is enabled. Only the first
     * failing reason is reported through onMessage, and true is returned only when all three pass.
     */
    public boolean checkNfcStatus() {
        String message;
        boolean ready = false;
        // Check if NFC hardware exists.
        NfcAdapter adapter = NfcAdapterProvider.getAdapter(context);
        if (adapter != null) {
            // Make sure, that the Mifare Feature is present.
            if (KeyFileUtils.hasMifareClassicSupport(context)) {
                // Check, if NFC is enabled.
                if (NfcAdapterProvider.getAdapter(context).isEnabled()) {
                    ready = true;
                    message = "Ready to scan card\nPlease hold card on the device for scanning";
                } else {
                    message = "Please enable NFC in System Setting";
                }
            } else {
                message = "No Mifare Support";
            }
        } else {
            message = "No NFC hardware";
        }
        showMessage(message);
        return ready;
    }

    /*
	 * Convert an ASCII string to hex, padded to at least 32 digits
	 */
    public String toHex32(String encryptedText) {
        // Treats the ASCII bytes as one unsigned big-endian number and prints it in lower-case
        // hex, left-padded with zeros to 32 digits. For example "A" (0x41) becomes 30 zeros
        // followed by "41". Longer text gives two digits per byte with no padding. Java replaces
        // non-ASCII characters with '?'. Returns null only if US-ASCII is unavailable.
        try {
            BigInteger hexValue = new BigInteger(1, encryptedText.getBytes("US-ASCII"));
            String hexText = String.format("%032x", hexValue);
            return hexText;
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Error while encoding to ASCII", ex);
        }
        return null;
    }

    // ********************** PRIVATE **********************
    
    private void prepareDirectories() {
        // Creates key-files, dump-files and tmp in that order, and each step runs only if the
        // previous folder exists or was created. The files in tmp are deleted, and copyKeyFiles
        // runs only on full success; any failure just logs, so no key file is copied.
        String errorMessage;
        File keyFileDir = new File(context.getFilesDir() + "/FnBGoMifare/key-files");
        if (keyFileDir.exists() || keyFileDir.mkdirs()) {
            File dumpFilePath = new File(context.getFilesDir() + "/FnBGoMifare/dump-files");
            if (dumpFilePath.exists() || dumpFilePath.mkdirs()) {
                File tempFilePath = new File(context.getFilesDir() + "/FnBGoMifare/tmp");
                if (tempFilePath.exists() || tempFilePath.mkdirs()) {
                    File[] tempFilePaths = tempFilePath.listFiles();
                    if (tempFilePaths != null) {
                        for (final File file : tempFilePaths) {
                            file.delete();
                        }
                    }
                    copyKeyFiles();
                    return;
                } else {
                    errorMessage = "Error while creating '/FnBGoMifaretmp' directory.";
                }
            } else {
                errorMessage = "Error while creating '/FnBGoMifare/dump-files' directory.";
            }
        } else {
            errorMessage = "Error while creating '/FnBGoMifare/key-files' directory.";
        }
        Log.e(TAG, errorMessage);
    }

    /**
     * Each key file is copied only when the target is missing, so files already in the folder are
     * never overwritten. listKeyFiles loads only std.keys.
     */
    private void copyKeyFiles() {
        final File streamingKeyFile = new File(context.getFilesDir() + "/FnBGoMifare/key-files/std.keys");
        final File extendedKeyFile = new File(context.getFilesDir() + "/FnBGoMifare/key-files/extended-std.keys");
        InputStream streamingInput;
        OutputStream streamingOutput;
        AssetManager asset_manager = context.getAssets();
        if (!streamingKeyFile.exists()) {
            // Copy the 'std.keys' from the assets.
            try {
                streamingInput = asset_manager.open("key-files/std.keys");
                streamingOutput = new FileOutputStream(streamingKeyFile);
                StreamUtils.copy(streamingInput, streamingOutput);
                streamingInput.close();
                streamingOutput.flush();
                streamingOutput.close();
            } catch (IOException ex) {
                Log.e(TAG, "Error while copying 'std.keys' from assets to external storage.");
            }
        }
        // Copy the extended-std.keys
        if (!extendedKeyFile.exists()) {
            try {
                streamingInput = asset_manager.open("key-files/extended-std.keys");
                streamingOutput = new FileOutputStream(extendedKeyFile);
                StreamUtils.copy(streamingInput, streamingOutput);
                streamingInput.close();
                streamingOutput.flush();
                streamingOutput.close();
            } catch (IOException ex) {
                Log.e(TAG, "Error while copying 'extended-std.keys' from assets to external storage.");
            }
        }
    }

    /**
     * Sectors are read only after a key map has been found and stored in TagHolder, since
     * readSectors reads with that map.
     */
    private void readCard() {
        if (readKeysAndAuthenticate()) {
            readSectors();
        }
    }

    /**
     * Connects, loads the key files, maps keys for sectors 10 to 12 and stores the result in
     * TagHolder. Returns false with no message when std.keys is missing, since listKeyFiles has
     * already shown a toast.
     */
    private boolean readKeysAndAuthenticate() {
        ArrayList<File> keyFiles = listKeyFiles();
        if (keyFiles.size() > 0) {
            card = connectCard();
            if (card == null) {
                showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
                return false;
            }
            File[] keyFileArray = keyFiles.toArray(new File[keyFiles.size()]);
            boolean authenticated = card.loadKeyFiles(keyFileArray, context);
            if (!authenticated) {
                card.close();
                showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
                return false;
            }

            // Keeps the screen on while the sector mapping loop runs; the flag is cleared once the
            // loop finishes.
            Activity activity = ContextUtils.getActivity(context);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Prepare the key map for sectors 10 to 12.
            boolean result = card.prepareKeyMap(10, 12);
            if (!result) {
                showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
                card.close();
                return false;
            }
            scanning = true;

            // Poll for card status:
            {
                // Map sectors until the last one (12) is reached.
                while (status < 12) {
                    status = card.mapNextSector();
                    if (status == -1) {
                        return false;
                    }
                    if (!scanning) {
                        return false;
                    }
                }
                ContextUtils.getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
             // Close the connection.
                card.close();
                // action_status is true when the pass was cancelled or failed. status is then
                // reset to -1 so the next call runs the loop again from -1 < 12, and keys are
                // stored only on success.
                boolean action_status = !scanning || status == -1;
                status = -1;
                scanning = false;
                return !action_status && storeKeys(card);
            }
        }
        return false;
    }

    // Connects the mifare card
    private MifareClassicCard connectCard() {
        // Returns a connected card, or null after reporting "no MIFARE Card tag" when there is no
        // tag, the tag is not MIFARE Classic, connect throws, or the card reports it is not
        // connected.
        boolean error;
        Tag tag = TagHolder.getTag();
        if (tag != null) {
            MifareClassicCard card = MifareClassicCard.fromTag(tag);
            if (card != null) {
                try {
                    card.connect();
                    error = false;
                } catch (Exception ex) {
                    error = true;
                }
                // connect can return without throwing yet leave the card disconnected, so that
                // case is closed and treated as an error too.
                if (!error && !card.isConnected()) {
                    card.close();
                    error = true;
                }
                // If there was no error, then this method will reach its end peacefully.
                if (!error) {
                    return card;
                }
            }
        }
        showMessage("Error: There is no MIFARE Card tag");
        return null;
    }

    /*
	 * Collect the blocks of sectors 10 to 12 into one list, each sector after a "+Sector" header.
	 */
    private void collectSectorData(final SparseArray<String[]> actions) {
        // Builds a dump-style list: a "+Sector: n" header for each of sectors 10 to 12, followed
        // by that sector's block lines. A sector with no data gets the "*No keys found or dead
        // sector" line instead, which makes groupSectorBlocks stop with an error.
        ArrayList<String> container = new ArrayList<>();
        if (actions == null || actions.size() == 0) {
            showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
            return;
        } else {
            for (int index = 10; index <= 12; index++) {
                String[] data = actions.get(index);
                if (data != null) {
                    container.add("+Sector: " + index);
                    Collections.addAll(container, data);
                } else {
                    container.add("+Sector: " + index);
                    container.add("*No keys found or dead sector");
                }
            }
            String[] keyFileArr = container.toArray(new String[0]);
            this.groupSectorBlocks(keyFileArr);
            return;
        }
    }

    /*
	 * Collect the block lines of all sectors, skipping the sector headers
	 */
    private void groupSectorBlocks(final String[] scannedContent) {
        // validateDump must return 0 for the dump to be used; any other code is shown through
        // showDumpError and processing stops.
        int authenticationStatus = KeyFileUtils.validateDump(scannedContent, true);
        if (authenticationStatus != 0) {
            KeyFileUtils.showDumpError(authenticationStatus, context);
            showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
            return;
        }
        // Result List
        ArrayList<String> keyBlockGroup = new ArrayList<>(4);
        ArrayList<String> allKeyBlocks = new ArrayList<>();
        boolean errorCheck = false;
        // Header lines are skipped and a '*' line aborts the loop. Every other line goes into
        // keyBlockGroup, and the whole group is moved to allKeyBlocks when the last line is
        // reached, so the output keeps card order. For three full sectors this turns 15 lines into
        // 12 blocks.
        for (int i = 0; i < scannedContent.length; i++) {
            // First check for errors
            // + marks a sector header, * a sector without keys
            if (scannedContent[i].startsWith("+")) {
                continue;
            } else if (scannedContent[i].startsWith("*")) {
                errorCheck = true;
                break;
            } else if ((i + 1) == scannedContent.length || scannedContent[i].startsWith("+")) {
                keyBlockGroup.add(scannedContent[i]);
                for (int j = 0; j < keyBlockGroup.size(); j++) {
                    allKeyBlocks.add(keyBlockGroup.get(j));
                }
                keyBlockGroup.clear();
            } else {
                keyBlockGroup.add(scannedContent[i]);
            }
        }
        if (errorCheck) {
            showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
        } else {
            assembleData(allKeyBlocks);
        }
    }

    /*
	 * Assemble scanned data, skipping every fourth block
	 */
    private void assembleData(final ArrayList<String> actions) {
        // Block numbers here are 1-based, so blocks 4, 8 and 12 (each sector's trailer) are
        // skipped. This leaves 9 of 12 blocks, or 144 characters. Bytes below 32 become '.' (46),
        // and so do 0x7F and every byte of 128 or more, because Java bytes are signed. The zero
        // padding written by splitIntoBlocks therefore shows up as dots here.
        String accumulatedText = "";
        byte[] block = null;
        int length1 = actions.size();
        String message;
        
        for (int index = 0; index < length1; index++) {
            final int blockNumber = index + 1;
            if ((blockNumber % 4) != 0) {
                block = HexUtils.hexToBytes(actions.get(index));
                int length2 = block.length;
                for (int i = 0; i < length2; i++) {
                    if (block[i] < 32 || block[i] == 0x7F) {
                        block[i] = 46;
                    }
                }
                try {
                    accumulatedText += new String(block, "US-ASCII");
                } catch (UnsupportedEncodingException ex) {
                    message = "Error occur, please try again\nPlease hold card on the device for scanning";
                    showMessage(message);
                    return;
                }
            }
        }
        message = "Checking Data...";
        showMessage(message);
        processScannedData(accumulatedText);
    }

    /*
	 * Filter data from scanned string and get MIFARE object
	 */
    private void processScannedData(String scannedContent) {
        MifareInfo card = null;
        // Removing every '.' drops the zero-byte padding before decryption; any real '.'
        // characters are removed as well.
        String maskedContentPoints = scannedContent.replace(".", "");
        card = parseRecord(maskedContentPoints);
        String message = "";
        if (card != null) {
            if (hasSufficientCredit(card)) {
                if (listener != null) {
                    listener.onDeductStart();
                }
                writeRecord(card);
            } else {
                message = "Card Credit not enough, please top up and try again";
                showMessage(message);
            }
        } else {
            message = "Data format not correct, please try again";
            showMessage(message);
        }
    }

    /*
     * Check validation of current credit of card
     */
    private boolean hasSufficientCredit(MifareInfo data) {
        // True when the balance covers the amount, including an exact match: 5.00 - 5.00 = 0 is
        // not below 0.
        return !((data.getRemainingAmount() - amount) < 0);
    }

    // Write data to block
    private void writeRecord(MifareInfo data) {
        // Reconnects because the reading steps closed their connections. The card is closed after
        // writing whether or not it succeeded.
        MifareClassicCard card = connectCard();
        if (card == null) {
            showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
            return;
        }

        // Sets the record's date to the current time and lowers its balance before encrypting, so
        // the listener gets the same values that were written.
        String currentDate = (new SimpleDateFormat("dd/MM/yyyy    HH:mm:ss", Locale.ENGLISH)).format(new Date());
        data.setLastUpdateDate(currentDate);

        // Deduct money
        data.setRemainingAmount(data.getRemainingAmount() - amount);
        String encodedData = encryptRecord(data);
        // The pipeline is encryptRecord, then toHex32, then splitIntoBlocks, then writeBlocks,
        // which produces the nine blocks for sectors 10 to 12.
        boolean writingStatus = writeBlocks(card, splitIntoBlocks(toHex32(encodedData)));

        card.close();
        if (writingStatus) {
            showMessage("Data written successfully");
            if (listener != null) {
                listener.onWriteSuccess(data);
            }
        } else {
            showMessage("Data written failed");
            if (listener != null) {
                listener.onWriteFailed();
            }
        }
    }

    /*
	 * Split HEX text to blocks
	 */
    private List<String> splitIntoBlocks(String text) {
        // Pads on the right with '0' to 9 × 32 = 288 hex digits, which is three data blocks in
        // each of three sectors. For example 200 digits gets 88 zeros and yields 9 blocks. Longer
        // text is not padded and is cut into whole 32-digit pieces, and any leftover digits are
        // dropped.
        List<String> contents = new ArrayList<>();
        final int length = text.length();
        final int numberOfZero = 9 * BLOCK_SIZE - length;
        if (numberOfZero > 0) {
            for (int i = 0; i < numberOfZero; i++) {
                text = text.concat("0");
            }
        }

        for (int i = 0, len = text.length() / BLOCK_SIZE; i < len; i++) {
            contents.add(text.substring(BLOCK_SIZE * i, BLOCK_SIZE * (i + 1)));
        }
        return contents;
    }

    /**
     * Decrypts with the default AesCipher and splits on "@#". Six fields are read as user, card
     * id, balance, date, card value and client id. Five fields give an empty client id, which is
     * also what a record written with an empty client id splits into, because split drops trailing
     * empty strings. Any other field count, a bad number, or a failed validateRecord returns null.
     */
    private MifareInfo parseRecord(String encodedText) {
        MifareInfo info = null;
        String plainText = AesCipher.getDefault().decrypt(encodedText);
        Log.i(TAG, "Card record decrypted before deduct money");
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        String[] arr = plainText.split("@#");
        if (arr.length == 6) {
            try {
                String userId = arr[0];
                String cardId = arr[1];
                double remainingAmount = Double.parseDouble(arr[2]);
                String lastUpdateDate = arr[3];
                double cardValue = Double.parseDouble(arr[4]);
                String clientId = arr[5];
                boolean valid = validateRecord(userId, cardId, lastUpdateDate, cardValue);
                if (valid) {
                    info = new MifareInfo(userId, cardId, remainingAmount, lastUpdateDate, cardValue, clientId);
                }
            } catch (NumberFormatException ignored) {
            }
        } else if (arr.length == 5) {
            try {
                String userId = arr[0];
                String cardId = arr[1];
                double remainingAmount = Double.parseDouble(arr[2]);
                String lastUpdateDate = arr[3];
                double cardValue = Double.parseDouble(arr[4]);
                if (validateRecord(userId, cardId, lastUpdateDate, cardValue)) {
                    info = new MifareInfo(userId, cardId, remainingAmount, lastUpdateDate, cardValue, "");
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return info;
    }

    /*
	 * Encrypt MIFARE data object to text
	 */
    private String encryptRecord(MifareInfo data) {
        // Writes the same "@#" layout that parseRecord reads, with getComId() in the first field.
        // The balance always has two decimals in US format (12.5 becomes "12.50"), while the card
        // value drops trailing zeros (50.0 becomes "50").
        DecimalFormat df = new DecimalFormat("##.##");
        String clientId = data.getClientId();
        String accumulatedText = data.getComId() + "@#"
                + data.getCardId() + "@#"
                + String.format(Locale.US, "%.2f", data.getRemainingAmount()) + "@#"
                + data.getLastUpdateDate() + "@#"
                + df.format(data.getCardValue()) + "@#"
                + clientId;
        Log.i(TAG, "Card record prepared after deduct money");

        AesCipher aesHandler = AesCipher.getDefault();
        String text = aesHandler.encrypt(accumulatedText);
        return text;
    }

    /**
     * Accepts the record only when both ids are non-empty, the user id equals the one given to the
     * constructor, and the card id equals the decimal UID of the tag currently held by TagHolder.
     */
    private boolean validateRecord(String userId, String cardId, String lastUpdateDate, double cardValue) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
            return false;
        }
        if (!userId.equals(this.userId)) {
            return false;
        }
        Tag tag = TagHolder.getTag();
        if (tag != null) {
            String currentCardId = getCardNumber(tag);
            if (TextUtils.isEmpty(currentCardId)) {
                return false;
            }
            if (!cardId.equals(currentCardId)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only std.keys is listed. If it is missing, a toast names the path and the returned list is
     * empty.
     */
    private ArrayList<File> listKeyFiles() {
        String keyFilePath = new File(context.getFilesDir() + "/FnBGoMifare/key-files").getAbsolutePath();
        File keyFileFolder = new File(keyFilePath);
        // Key files to use.
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add("std.keys");
        ArrayList<File> fileObjects = new ArrayList<>();
        for (String fileName : fileList) {
            File file = new File(keyFileFolder, fileName);
            if (file.exists())
                fileObjects.add(file);
            else {
                Toast.makeText(context, "Key file " + file.getAbsolutePath() + "doesn't exists anymore.", Toast.LENGTH_SHORT).show();
            }
        }
        return fileObjects;
    }

    // Save found keys to TagHolder
    private boolean storeKeys(final MifareClassicCard card) {
        // An empty key map clears the map in TagHolder and reports failure, so no later step
        // reuses keys from an earlier card.
        if (card.getKeyMap().size() == 0) {
            TagHolder.setKeyMap(null);
            return false;
        }
        TagHolder.setKeyMap(card.getKeyMap());
        return true;
    }

    // Writes the blocks 0 to 2 of the sectors 10 to 12.
    private boolean writeBlocks(MifareClassicCard card, final List<String> contents) {
        // Writes content pieces 0 to 8 in order into blocks 0 to 2 of sectors 10 to 12; for
        // example sector 11 block 1 gets piece 4. Key B is tried first, then key A. A result of -1
        // or 2 stops at once, and blocks already written stay changed.
        int index = 0;
        int length = 12;
        int blockWritePosition = -1;
        for (int i = 10; i <= length; i++) {
            byte[][] keys = TagHolder.getKeyMap().get(i);

            for (int blockNumber = 0; blockNumber < 3; blockNumber++) {
                blockWritePosition = -1;
                if (keys[1] != null) { // try key B
                    blockWritePosition = card.writeBlock(i, blockNumber, HexUtils.hexToBytes(contents.get(index)), keys[1], true);
                }
                if (blockWritePosition == -1 && keys[0] != null) {
                    blockWritePosition = card.writeBlock(i, blockNumber, HexUtils.hexToBytes(contents.get(index)), keys[0], false);
                }
                if (blockWritePosition == -1) {
                    showMessage("Error: Block is read-only or not writable with keys from key file");
                    return false;
                } else if (blockWritePosition == 2) {
                    showMessage("Error: The sector does not contain a block with the given number.");
                    return false;
                }
                index++;
            }
        }
        return true;
    }

    private void readSectors() {
        // Opens a new connection, because readKeysAndAuthenticate closed its card, and reads with
        // the key map stored in TagHolder.
        MifareClassicCard card = connectCard();
        if (card == null) {
            showMessage("Error occur, please try again\nPlease hold card on the device for scanning");
            return;
        }
        SparseArray<String[]> mappedBlocks = card.readBlocks(TagHolder.getKeyMap());
        // At this point mappedBlocks should contain all the blocks, that can be read by this application.
        card.close();
        collectSectorData(mappedBlocks);
    }

    /**
     * Messages are dropped when no listener was given.
     */
    private void showMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Turns the UID bytes into hex, then into a decimal string; for example bytes 01 02 03 04 give
     * "01020304", which is 16909060. Hex outside the long range makes parseLong throw, and the
     * null result makes validateRecord reject the card.
     */
    private String getCardNumber(Tag tag) {
        String cardNumber = null;
        try {
            String tagId = HexUtils.bytesToHex(tag.getId());
            cardNumber = String.format("%d", Long.parseLong(tagId, 16));
        } catch (NumberFormatException ignored) {
            cardNumber = null;
        }
        return cardNumber;
    }
}
