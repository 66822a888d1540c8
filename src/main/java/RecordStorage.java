/*
 * Wrapper around one named RMS record store that opens the store for each save or load and closes
 * it again. IDs are the store's 1-based record IDs.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
	

	private RecordStore store;
	
	
	public String name;
	
	
	
	
	public RecordStorage(String name) {
		this.name = name;
	}

	
	/**
	 * Returns false only if the store cannot be opened; write errors are swallowed and still give
	 * true. An ID of 0 or less writes nothing, and an ID past the count appends under the store's
	 * next ID.
	 */
	public final boolean saveRecord(int recordId, byte[] record) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch(RecordStoreException ex) {
			store = null;
		}
		if (store == null) {
			return false;
		}
		try {
			if (recordId <= store.getNumRecords()) {
				for (int i = 1; i <= store.getNumRecords(); i++) {
					if (i == recordId) {
						store.setRecord(i, record,
								0, record.length);
					}
				}	
			}else{
				store.addRecord(record, 0, record.length);
			}
		} catch(RecordStoreException ex) {
		}
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
			ex.printStackTrace();
		}
		return true;
	}

	
	public final byte[] loadRecord(int recordId) {
		boolean hasRecord = false;
		try {
			// Opens without creating, so a missing store gives null, as does an ID with no
			// matching record.
			store = RecordStore.openRecordStore(name, false);
		} catch(RecordStoreException ex) {
			store = null;
		}
		if (store == null) {
			return null;
		}
		byte[] dataBuffer = null;
		try {
			for (int i = 1; i <= store.getNumRecords(); i++) {
				if (i == recordId) {
					dataBuffer = store.getRecord(i);
					hasRecord = true;
				}
			}
		} catch(RecordStoreException ex) {
		}
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
			ex.printStackTrace();
		}
		if (hasRecord) {
			return dataBuffer;
		}
		return null;
	}

	
}
