package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A wrong password errors on the form; a new account is asked for its code, the notice
 * follows, then the roster. Without "Simpan Pass" the password is not kept. Until the
 * account is activated, "Kirim SMS" asks for the activation instead.
 */
public class LoginTest {

	@Test
	public void logInThroughActivationAndNotice() throws Exception {
		Phone.start("Sugeng rawuh", null);
		new Peer().call(201, 30, "fani", 31, "pw", 32, "0811");
		Phone.connect();
		Phone.press("Lanjut");
		Phone.login("fani", "salah");
		Phone.waitFor("the error", () -> Phone.canvas.getPendingFormKind() == 21);
		assertEquals(15, ChatCanvas.screenId);
		Phone.press("Bali");
		Phone.select("Simpan Pass");
		Phone.press("Genti");
		Phone.login("fani", "pw");
		Phone.waitForScreen(41);
		Phone.select("Ra Sah Di Gagas");
		Phone.press("Lanjut");
		Phone.waitFor("the notice", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		assertEquals(10, ChatCanvas.screenId);
		ContactInfo.hasAccounts();
		assertEquals("fani", ContactInfo.accountNames[0]);
		assertNull(ContactInfo.accountNames[1]);
		Phone.press("Pilihan");
		Phone.choose("Kirim SMS");
		assertEquals(22, Phone.canvas.getPendingFormKind());
		Phone.press("Lanjut");
		assertEquals(41, ChatCanvas.screenId);
	}
}
