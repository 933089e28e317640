/*
 * Registers dina from the phone and checks that the login form comes back filled in. Logging in
 * then asks for activation on screen 41. The code "0000" errors, resending goes through screen 40,
 * and the new code, read from the server's last SMS, activates the account and reaches the roster.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Register, then activate at the first log in: a wrong code errors, a resent code works.
 */
public class RegisterTest {

	@Test
	public void registerThenActivateWithResentCode() throws Exception {
		Phone.start();
		Phone.connect();
		Phone.select("Pendaftaran");
		Phone.press("Lanjut");
		Phone.fill("Username", "dina");
		Phone.fill("Password", "rahasia");
		Phone.fill("Nomor HP", "0855");
		Phone.select("Submit");
		Phone.press("Lanjut");
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		assertEquals(15, ChatCanvas.screenId);
		// Rows 1 and 4 of the login form hold the name and password just registered.
		assertEquals("dina", Phone.canvas.currentForm.getItemValue(1));
		assertEquals("rahasia", Phone.canvas.currentForm.getItemValue(4));
		Phone.select("Mlebu");
		Phone.press("Lanjut");
		Phone.waitForScreen(41);
		Phone.press("Lanjut");
		// Phone.type first waits for a text box, so Lanjut must have opened the code entry.
		Phone.type("0000");
		Phone.waitFor("the error", () -> Phone.canvas.getPendingFormKind() == 21);
		Phone.press("Bali");
		Phone.select("Resend Code");
		Phone.press("Lanjut");
		assertEquals(40, ChatCanvas.screenId);
		Phone.select("Lanjut");
		Phone.press("Lanjut");
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		assertEquals(41, ChatCanvas.screenId);
		Phone.select("Lebokke Kode");
		Phone.press("Lanjut");
		// lastCode cuts the text between "kode " and " kanggo" in the latest SMS, which after the
		// resend is the new code.
		Phone.type(Phone.lastCode());
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		Phone.waitForScreen(10);
		assertEquals(true, ChatCanvas.hasAccount);
	}
}
