import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Names this installation to the score server. The uid is made on the first start and kept in a
 * record store, so later starts send the same one.
 */
final class Registration {

	String uid;

	Registration() {
		try {
			RecordStore store = RecordStore.openRecordStore("registration", true);
			// Only a store with no records gets one added. Record ids start at 1, so record 1 is
			// always this uid.
			if (store.getNumRecords() == 0) {
				byte[] made = (Long.toString(System.currentTimeMillis(), 16)
						+ Integer.toString(new Random().nextInt() & 0x7fffffff, 16)).getBytes();
				store.addRecord(made, 0, made.length);
			}
			uid = new String(store.getRecord(1));
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
