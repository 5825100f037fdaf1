/*
 * Checks that a settings record holding a non-numeric string makes a menu sent to screen 13 open
 * the language chooser (screen 243). Up then two downs select index 1, and fire goes to screen 14
 * and stores that index as the only record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 2: an unreadable setting leads from the splash to the language chooser, which saves one. */
public class LanguageTest {

    @Test
    public void unreadableSettingOpensChooserWhichSavesTheChoice() throws Exception {
        GameMidlet canvas = Emu.start();
        RecordStore store = RecordStore.openRecordStore("streetoptions", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The record is written in writeUTF's length-prefixed form, which the check at the end
        // reads back with readUTF.
        new DataOutputStream(bytes).writeUTF("not a number");
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        // A menu built now reads the setting as the game's own start does.
        Emu.serially(() -> {
            canvas.menu = new MenuScreen(canvas);
            canvas.menu.setScreen(13);
        });
        Emu.waitScreen(243);
        // Each key is handled on the event thread before key returns, so languageIndex can be read
        // at once.
        Emu.key(50);
        assertEquals(3, Emu.field(canvas.menu, "languageIndex"));
        Emu.key(56);
        Emu.key(56);
        assertEquals(1, Emu.field(canvas.menu, "languageIndex"));
        Emu.key(53);
        assertEquals(14, canvas.menu.currentScreen);

        store = RecordStore.openRecordStore("streetoptions", false);
        // A single record means the unreadable setting was not kept beside the saved choice.
        assertEquals(1, store.getNumRecords());
        byte[] record = store.enumerateRecords(null, null, false).nextRecord();
        assertEquals("1", new DataInputStream(new ByteArrayInputStream(record)).readUTF());
        // Entry 1 of the loaded texts must read PLAY after choosing index 1.
        assertEquals("PLAY", canvas.menu.texts[1]);
    }
}
