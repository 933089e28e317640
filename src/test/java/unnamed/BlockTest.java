/*
 * Blocks a peer from an open chat, checks that both its messages and its contact requests are
 * refused, then removes the block from the block list and sends again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A user blocked from a chat can no longer message or send requests; "Buka Blok" in the
 * block list unblocks.
 */
public class BlockTest {

	@Test
	public void blockFromChatThenUnblock() throws Exception {
		Phone.loggedIn("agus");
		Peer bimo = Peer.user("bimo", true);
		bimo.call(500, 40, 1, 41, "agus", 11, "halo", 44, 1);
		// The incoming message opens a chat tab, which the RIGHT key then shows.
		Phone.waitFor("the chat", () -> Phone.canvas.contacts.getTarget(0) != null);
		Phone.key(Canvas.RIGHT);
		Phone.press("Pilihan");
		Phone.choose("Blok Wong");
		Phone.press("Lanjut");
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		// After the block, a message from bimo gets a reply of type 101, not a normal delivery.
		assertEquals(101, bimo.send(500, 40, 1, 41, "agus", 11, "halo", 44, 1).type);
		bimo.call(400, 57, "agus", 51, -1);
		Thread.sleep(300);
		// The pause gives the request time to arrive; the pending list must stay empty.
		assertTrue(Phone.canvas.pendingRequests.isEmpty());
		Phone.key(Canvas.LEFT);
		Phone.press("Pilihan");
		Phone.choose("Aturan");
		Phone.choose("Daftar Blok");
		Phone.waitFor("the block list", () -> Phone.canvas.getPendingFormKind() == 34);
		Phone.press("Buka Blok");
		// Unblocking the only entry leaves an info form (kind 20) in place of the list.
		Phone.waitFor("the empty list", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		assertEquals(3, Phone.canvas.getPendingFormKind());
		// bimo messages agus again now that the block is gone.
		bimo.call(500, 40, 1, 41, "agus", 11, "maneh", 44, 1);
	}
}
