package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * With MSN checked and no MSN account, log in asks for the account, saves it and
 * signs in to MSN before the roster.
 */
public class ImLoginTest {

	@Test
	public void checkedImIsSetUpThenSignedIn() throws Exception {
		Phone.start();
		Peer.user("nina", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		Phone.select("MSN");
		Phone.press("Genti");
		Phone.login("nina", "pw");
		Phone.waitForScreen(22);
		Phone.fill("Username", "nina@mail.example");
		Phone.fill("Password", "msnpw");
		Phone.select("Simpan");
		Phone.press("Lanjut");
		Phone.waitFor("the roster", () -> ChatCanvas.screenId == 10 && Phone.canvas.loginPhase == 4);
		assertTrue(ChatCanvas.msnAccountSaved);
		assertTrue(ChatCanvas.msnChatEnabled);
		assertEquals(0, Phone.canvas.getPendingFormKind());
	}
}
