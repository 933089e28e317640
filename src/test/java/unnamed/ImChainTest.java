package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The IM steps of log in: Back on the setup form drops that IM and goes on; a failed sign-in,
 * once dismissed, drops that IM and signs in to the next one in the order MSN, Yahoo!.
 */
public class ImChainTest {

	@Test
	public void backOnSetupAndFailedSignInMoveToTheNextIm() throws Exception {
		Phone.start();
		Peer owner = Peer.user("olga", true);
		owner.call(906, 15, "shared@mail.example", 16, "x");
		owner.call(206, 45, 2, 46, 1);
		Peer.user("omar", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		for (String im : new String[] { "MSN", "Yahoo!", "Google Talk" }) {
			Phone.select(im);
			Phone.press("Genti");
		}
		Phone.login("omar", "pw");
		// MSN and Yahoo! get accounts, Google Talk is dropped from its setup form
		String[] accounts = { "shared@mail.example", "omar_y" };
		for (int i = 0; i < 3; i++) {
			int code = 85 + i;
			Phone.waitFor("the setup of " + code, () -> ChatCanvas.screenId == 22 && Phone.canvas.imType == code);
			if (i == 2) {
				Phone.press("Bali");
				break;
			}
			Phone.fill("Username", accounts[i]);
			Phone.fill("Password", "pw");
			Phone.select("Simpan");
			Phone.press("Lanjut");
		}
		Phone.waitFor("the MSN error", () -> Phone.canvas.getPendingFormKind() == 21);
		assertEquals(0, ChatCanvas.readIntSetting(3));
		Phone.press("Bali");
		Phone.waitFor("the roster", () -> ChatCanvas.screenId == 10 && Phone.canvas.loginPhase == 4);
		assertEquals(0, ChatCanvas.readIntSetting(4));
		assertFalse(ChatCanvas.msnChatEnabled);
		assertTrue(ChatCanvas.yahooChatEnabled);
	}
}
