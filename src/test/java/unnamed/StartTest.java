/*
 * Writes a record holding only a name and a newline into the "Akun" store through the hook passed
 * to Phone.start. It then checks that the form on screen 15 has that name in item 1 and nothing in
 * item 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * A saved account opens the login form, filled from it.
 */
public class StartTest {

	@Test
	public void savedAccountOpensLoginForm() throws Exception {
		Phone.start(null, () -> {
			try {
				byte[] account = "bob\n".getBytes();
				RecordStore.openRecordStore("Akun", true).addRecord(account, 0, account.length);
			}catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		assertEquals(15, ChatCanvas.screenId);
		MenuPanel form = Phone.canvas.currentForm;
		assertEquals("bob", form.getItemValue(1));
		assertNull(form.getItemValue(4));
	}
}
