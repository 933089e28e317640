package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A contact's presence follows the other user; a collapsed group stays collapsed at the
 * next log in, here after the session was ended by a log in elsewhere.
 */
public class RosterTest {

	@Test
	public void presenceAndCollapsedGroup() throws Exception {
		Phone.loggedIn("gita");
		Peer hadi = Peer.user("hadi", true);
		hadi.call(400, 57, "gita", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.waitFor("hadi online", () -> Phone.canvas.roster.size() == 4 && Phone.canvas.roster.getContact(3).presence == 1);
		hadi.close();
		Phone.waitFor("hadi offline", () -> Phone.canvas.roster.getContact(3).presence == 99);
		Phone.down();
		Phone.down();
		assertEquals(0, Phone.canvas.roster.getContact(Phone.canvas.roster.getSelectedIndex()).kind);
		Phone.press("Pilihan");
		Phone.press("Pilih");
		assertTrue(Phone.canvas.roster.getContact(2).collapsed);
		Phone.down();
		assertEquals(2, Phone.canvas.roster.getSelectedIndex());
		new Peer().call(200, 30, "gita", 31, "pw");
		Phone.waitFor("the session end", () -> Phone.canvas.getPendingFormKind() == 21);
		Phone.press("Bali");
		assertEquals(15, ChatCanvas.screenId);
		Phone.login("gita", "pw");
		Phone.waitFor("the roster", () -> ChatCanvas.screenId == 10 && Phone.canvas.roster.size() == 4);
		assertTrue(Phone.canvas.roster.getContact(2).collapsed);
	}
}
