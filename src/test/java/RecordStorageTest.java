/*
 * A saved record overwrites an existing id; an unknown id appends one with the next id; and
 * loading returns null for ids not stored.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStorageTest {

	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
	}

	@Test
	public void savesOverwriteOrAppendAndLoadsOnlyExistingRecords() {
		RecordStorage storage = new RecordStorage("records");
		assertNull(storage.loadRecord(1));
		assertTrue(storage.saveRecord(1, new byte[] { 1 }));
		storage.saveRecord(1, new byte[] { 2 });
		assertArrayEquals(new byte[] { 2 }, storage.loadRecord(1));
		storage.saveRecord(5, new byte[] { 3 });
		// Only record 1 existed, so saving to id 5 lands in record 2.
		assertArrayEquals(new byte[] { 3 }, storage.loadRecord(2));
		assertNull(storage.loadRecord(5));
	}
}
