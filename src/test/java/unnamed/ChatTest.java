/*
 * Runs a chat with an accepted contact: lines in both directions, the unread mark on a tab that
 * gets news while another screen is shown, the error when the peer has gone offline, and closing
 * the tab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A chat from the roster; lines go both ways; a tab with news blinks until it is selected;
 * an offline peer errors; "Tutup Ngobrole" closes the tab.
 */
public class ChatTest {

	@Test
	public void chatBothWaysWithUnreadTabAndOfflinePeer() throws Exception {
		Phone.loggedIn("fajar");
		Peer gilang = Peer.user("gilang", true);
		// The contact request shows screen 8; Lanjut accepts it, which puts gilang in the roster.
		gilang.call(400, 57, "fajar", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.goTo("gilang");
		Phone.fire();
		assertEquals(6, ChatCanvas.screenId);
		ChatTarget chat = Phone.canvas.contacts.getTarget(0);
		Phone.say("piye kabare");
		assertEquals("piye kabare", gilang.await(130).getString((short) 11));
		gilang.call(500, 40, 1, 41, "fajar", 11, "apik", 44, 1);
		// Each chat line is kept as name, colon, text, then a space and a newline.
		Phone.waitFor("the answer", () -> Phone.text(chat).endsWith("gilang: apik \n"));
		Phone.key(Canvas.LEFT);
		assertEquals(10, ChatCanvas.screenId);
		gilang.call(500, 40, 1, 41, "fajar", 11, "halo", 44, 1);
		// With the roster showing, a new line marks the tab unread and keeps repainting on for the
		// blink.
		Phone.waitFor("the unread mark", () -> chat.unread && ChatCanvas.repainting);
		Phone.key(Canvas.RIGHT);
		assertEquals(6, ChatCanvas.screenId);
		// Showing the chat clears both the unread mark and the repainting.
		assertTrue(!chat.unread && !ChatCanvas.repainting);
		// With gilang's connection closed, sending must end in an error form of kind 21.
		gilang.close();
		Phone.say("isih ono?");
		Phone.waitFor("the error", () -> Phone.canvas.getPendingFormKind() == 21);
		Phone.press("Bali");
		Phone.press("Pilihan");
		Phone.choose("Tutup Ngobrole");
		assertEquals(10, ChatCanvas.screenId);
		// Closing the tab empties slot 0 and returns to the roster, screen 10.
		assertEquals(null, Phone.canvas.contacts.getTarget(0));
	}
}
