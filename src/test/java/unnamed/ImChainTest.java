package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The IM steps of log in: Back on the setup form drops that IM and goes on; a failed sign-in,
 * once dismissed, drops that IM and signs in to the next one in the order MSN, Yahoo!, Google
 * Talk, AIM.
 */
public class ImChainTest {

	@Test
	public void backOnSetupAndFailedSignInMoveToTheNextIm() throws Exception {
		Phone.start();
		Peer owner = Peer.user("olga", true);
		owner.call(906, 18, "shared_y", 19, "x", 24, "shared_g", 25, "x");
		owner.call(206, 45, 4, 46, 1);
		owner.call(206, 45, 6, 46, 1);
		Peer.user("omar", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		for (String im : new String[] { "MSN", "Yahoo!", "Google Talk", "AIM" }) {
			Phone.select(im);
			Phone.press("Genti");
		}
		Phone.login("omar", "pw");
		// MSN is dropped from its setup form, the others get accounts; Yahoo! and Google Talk are in use
		String[] accounts = { null, "shared_y", "shared_g", "omar_aim" };
		for (int i = 0; i < 4; i++) {
			int code = 85 + i;
			Phone.waitFor("the setup of " + code, () -> ChatCanvas.screenId == 22 && Phone.canvas.imType == code);
			if (i == 0) {
				Phone.press("Bali");
				continue;
			}
			Phone.fill("Username", accounts[i]);
			Phone.fill("Password", "pw");
			Phone.select("Simpan");
			Phone.press("Lanjut");
		}
		Phone.waitFor("the Yahoo! error", () -> Phone.canvas.getPendingFormKind() == 21 && Phone.canvas.imType == 86);
		assertEquals(0, ChatCanvas.readIntSetting(4));
		Phone.press("Bali");
		Phone.waitFor("the Google Talk error", () -> Phone.canvas.getPendingFormKind() == 21 && Phone.canvas.imType == 87);
		Phone.press("Bali");
		Phone.waitFor("the roster", () -> ChatCanvas.screenId == 10 && Phone.canvas.loginPhase == 4);
		assertEquals(0, ChatCanvas.readIntSetting(5));
		assertEquals(0, ChatCanvas.readIntSetting(3));
		assertEquals(1, ChatCanvas.readIntSetting(7));
		assertFalse(ChatCanvas.yahooChatEnabled || ChatCanvas.gtalkChatEnabled);
		assertTrue(ChatCanvas.aimChatEnabled);
	}
}
