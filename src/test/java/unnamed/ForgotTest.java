/*
 * Asks for forgotten login details by phone number and checks the server's text message and the
 * return to the login screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The details go to the phone number, then back to the login form.
 */
public class ForgotTest {

	@Test
	public void detailsAreSentToThePhone() throws Exception {
		Phone.start();
		// Creates the user on the server without keeping its connection, so there is an account
		// whose details can be sent.
		Peer.user("eko", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		Phone.select("Forgot Details");
		Phone.press("Lanjut");
		assertEquals(14, ChatCanvas.screenId);
		Phone.fill("Nomor HP", "0800");
		Phone.select("Lanjut");
		Phone.press("Lanjut");
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		// The server prints the text it would send, with the number and the account details.
		assertTrue(Phone.server.printed.contains("[sms 0800] username eko password pw"));
		Phone.press("Lanjut");
		assertEquals(15, ChatCanvas.screenId);
	}
}
