/*
 * Keeps five score and name pairs in static arrays, backed by the "HighScores" record store, where
 * each record is a short score followed by a UTF name. loadScores opens the store and, on its
 * first successful run, reads records 1 to 5 into the arrays, or seeds an empty store with
 * defaults. The getters load the cache lazily and then close the store again. saveScore writes one
 * record and updates the cache; if no store is open, it opens one for that write and closes it
 * afterwards.
 */
package penalti;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores {

    private static int SLOT_COUNT = 5;
    /**
     * Slot i of both arrays matches record ID i + 1 in the store, so a slot must be between 0 and
     * SLOT_COUNT - 1.
     */
    private static short[] scores = new short[SLOT_COUNT];
    private static String[] names = new String[SLOT_COUNT];
    private static RecordStore store;
    /**
     * Set after the first successful load. After that, loadScores only reopens the store and does
     * not read it again.
     */
    private static boolean loaded = false;

    private HighScores() {
    }

    /**
     * Adds five placeholder records so that record IDs 1 to 5 exist, then overwrites each one
     * through saveScore with a zero score and a default name. It expects store to be open already.
     */
    private static void createDefaultRecords() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);

        try {
            byte[] record;

            try {
                out.writeShort(0);
                out.writeUTF("");
                record = buffer.toByteArray();
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }

            for (int i = 0; i < SLOT_COUNT; i++) {
                store.addRecord(record, 0, record.length);
            }
        } catch (RecordStoreException ex) {
            closeStore();
        }

        saveScore(0, 0, "Oyuncu 1");
        saveScore(1, 0, "Oyuncu 2");
        saveScore(2, 0, "Oyuncu 3");
        saveScore(3, 0, "Oyuncu 4");
        saveScore(4, 0, "Oyuncu 5");
    }

    public static void loadScores() {
        try {
            // The store is opened on every call and left open. Callers that only need the cache
            // close it afterwards, as getScore and getName do.
            store = RecordStore.openRecordStore("HighScores", true);

            if (loaded) {
                return;
            }

            // An empty store means a first run. A record that fails to parse leaves its slot
            // unchanged.
            if (store.getNumRecords() != 0) {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    byte[] record = store.getRecord(i + 1);

                    if (record != null) {
                        try {
                            ByteArrayInputStream inBuffer = new ByteArrayInputStream(record);
                            DataInputStream in = new DataInputStream(inBuffer);

                            scores[i] = in.readShort();
                            names[i] = in.readUTF();

                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            } else {
                // store is empty - create default records
                createDefaultRecords();
            }

            loaded = true;
        } catch (RecordStoreException ex) {
        }
    }

    public static void closeStore() {
        if (store != null) {

            try {
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
            }

            store = null;
        }
    }

    public static void saveScore(int slot, int score, String name) {
        // save score in database
        try {
            byte[] record;

            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);

                // The cast keeps only 16 bits, so a score of 40000 would be stored as -25536.
                out.writeShort((short) score);
                out.writeUTF(name);

                record = buffer.toByteArray();
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }

            // When no store is open, loadScores opens one just for this write and it is closed
            // again. A store that is already open stays open.
            if (store == null) {
                loadScores();
                store.setRecord(slot + 1, record, 0, record.length);
                closeStore();
            } else {
                store.setRecord(slot + 1, record, 0, record.length);
            }
        } catch (RecordStoreException ex) {
        }

        // save score in memory
        scores[slot] = (short) score;
        // The in-memory copy is updated even when the store write failed, because those exceptions
        // are swallowed above.
        names[slot] = name;
    }

    /**
     * Reads come from the cache. The first call loads the cache and then closes the store.
     */
    public static short getScore(int slot) {
        if (!loaded) {
            loadScores();
            closeStore();
        }

        return scores[slot];
    }

    public static String getName(int slot) {
        if (!loaded) {
            loadScores();
            closeStore();
        }

        return names[slot];
    }
}
