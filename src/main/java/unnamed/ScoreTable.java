/*
 * Keeps a fixed-size high-score table of names and short scores in memory and mirrors it in an RMS
 * record store, one record per slot holding a UTF name then a short. Storage opens lazily: while
 * the store is closed, a getter, findRank or insertEntry runs loadAll, which opens or creates the
 * store, seeds an empty one and then reads every slot. insertEntry changes the arrays, and saveAll
 * rewrites the records in place. A failed append closes the store and sets it to null, so the next
 * access reopens it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreTable {

    private String storeName;
    private RecordStore store;
    /**
     * Chooses what openStore writes into an empty store: zero, which the constructor sets, writes
     * the default entries; nonzero writes three one-short records.
     */
    private short seedFlag;
    private short capacity;
    /**
     * Slot i mirrors record i+1, since RMS record IDs start at 1 and seeding adds the entries in
     * slot order.
     */
    private String[] names;
    private short[] scores;

    public static String[] defaultNames = new String[10];
    public static final short[] defaultScores = new short[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

    /**
     * Only sizes the arrays, so nothing is read until the first access. For seeding, records must
     * not exceed 10, the length of defaultScores.
     */
    public ScoreTable(String name, int records) {
        storeName = name;
        seedFlag = 0;
        capacity = (short) records;
        names = new String[records];
        scores = new short[records];
        store = null;
        System.out.println("--- Storage2");
    }

    private void writeDefaults() {
        writeHeaderRecord((short) 0);
        writeHeaderRecord((short) 0);
        writeHeaderRecord((short) 0);
    }

    private void writeDefaultRecords(int limit) {
        for (int i = 0; i < limit; i++) {
            // A failed write closes the store; the remaining defaults are then kept in memory only.
            if (store != null) {
                writeEntry(defaultNames[i], defaultScores[i]);
            }
            names[i] = defaultNames[i];
            scores[i] = defaultScores[i];
        }
    }

    private void openStore() {

        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                if (seedFlag != 0) {
                    writeDefaults();
                } else {
                    writeDefaultRecords(capacity);
                }
            }
        } catch (RecordStoreException e) {
            return; // Catches RMS error
        }
    }

    /**
     * Sets store to null even when closing fails, which makes the other methods reopen and reload
     * on their next call.
     */
    private void closeStore() {

        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            store = null;
        }
    }

    private void writeHeaderRecord(short i) {

        byte[] buffer;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            try {
                dos.writeShort(i);
                buffer = bos.toByteArray();
                dos.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
            store.addRecord(buffer, 0, buffer.length);
        } catch (RecordStoreException e) {
            closeStore();
        }
    }

    /**
     * Appends one name-and-score record; any failure closes the store, which stops further appends
     * in writeDefaultRecords.
     */
    private void writeEntry(String name, short score) {

        byte[] buffer;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            try {
                dos.writeUTF(name);
                dos.writeShort(score);
                buffer = bos.toByteArray();
                dos.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
            store.addRecord(buffer, 0, buffer.length);
        } catch (RecordStoreException e) {
            closeStore();
        }
    }

    /**
     * Runs from insertEntry after the arrays change; failures are only printed, so the in-memory
     * table may be ahead of storage.
     */
    private void saveAll() {

        byte[] buffer;

        try {
            if (store == null) {
                loadAll();
            }

            // Overwrites records 1..capacity in place; they must already exist, which the seeding
            // in openStore provides. A store that could not be opened is left unwritten.
            for (int i = 0; store != null && i < capacity; i++) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    dos.writeUTF(names[i]);
                    dos.writeShort(scores[i]);
                    buffer = bos.toByteArray();
                    dos.close();
                } catch (IOException e) {
                    throw new RecordStoreException();
                }
                store.setRecord(i + 1, buffer, 0, buffer.length);
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * Fills the arrays from records 1..capacity, opening and seeding the store first when it is
     * closed.
     */
    private void loadAll() {

        byte[] buffer;
        int i;

        try {
            if (store == null) {
                openStore();
            }
            // A store that could not be opened leaves the table as it is.
            for (i = 0; store != null && i < capacity; i++) {
                if ((buffer = store.getRecord(i + 1)) != null) {
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                        DataInputStream dis = new DataInputStream(bis);
                        names[i] = dis.readUTF();
                        scores[i] = dis.readShort();
                        dis.close();
                    } catch (IOException e) {
                        // A slot whose record fails to decode keeps its previous in-memory value.
                        System.out.println(e);
                    }
                }
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * Returns the fixed capacity whatever is stored; the call only forces the lazy load.
     */
    public final short getCount() {
        if (store == null) {
            loadAll();
        }
        return capacity;
    }

    /**
     * An out-of-range index gets a marker string ending in that index instead of an exception.
     */
    public final String getName(int index) {
        if (index >= capacity || index < 0) {
            return "ERROE RECORD" + Integer.toString(index);
        }

        if (store == null) {
            loadAll();
        }
        return names[index];
    }

    /**
     * An out-of-range index returns the index itself, cast to short, instead of an exception.
     */
    public final short getScore(int index) {
        if (index >= capacity || index < 0) {
            return (short) index;
        }
        if (store == null) {
            loadAll();
        }
        return scores[index];
    }

    /**
     * Returns the first slot whose stored score is <= score, so a tie ranks above that entry; -1
     * means score is below every stored one. Example: scores 300, 200, 100 and score 200 give 1.
     */
    public final int findRank(int score) {
        if (store == null) {
            loadAll();
        }
        for (int x = 0; x < capacity; x++) {
            if (score >= scores[x]) {
                return x;
            }
        }
        return -1;
    }

    /**
     * Inserts at the first slot whose score is <= score, shifting the rest down and dropping the
     * last entry. Example: scores 300, 200, 100 with 250 give x = 1 and then 300, 250, 200, so 100
     * falls off. Returns false when score is below every entry.
     */
    public final boolean insertEntry(String name, int score) {
        if (store == null) {
            loadAll();
        }
        for (int x = 0; x < capacity; x++) {
            if (score >= scores[x]) {
                for (int j = capacity - 1; j > x; j--) {
                    scores[j] = scores[j - 1];
                    names[j] = names[j - 1];
                }
                // Scores above 32767 wrap when cast to short.
                scores[x] = (short) score;
                names[x] = name;
                // True is returned even if saving fails, because saveAll only prints its errors.
                saveAll();
                return true;
            }
        }
        return false;
    }
}
