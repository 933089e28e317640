/*
 * Two contacts are accepted, one chats first, the other is invited so the chat becomes a group
 * chat, a line goes to both, one participant is opened in the add-contact form, and the chat is
 * left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A second contact invited into a one-to-one chat makes a group chat of three; its
 * participants are listed, one can be added to the contacts, and the chat is left.
 */
public class GroupChatTest {

	@Test
	public void inviteTalkListAddAndLeave() throws Exception {
		Phone.loggedIn("mawar");
		Peer nani = Peer.user("nani", true), oki = Peer.user("oki", true);
		// Accepts a request from each peer in turn, waiting for the roster between them.
		for (Peer peer : new Peer[] { nani, oki }) {
			peer.call(400, 57, "mawar", 51, -1);
			Phone.waitForScreen(8);
			Phone.press("Lanjut");
			Phone.waitForScreen(10);
		}
		Phone.waitFor("both contacts", () -> Phone.row("nani") != -1 && Phone.row("oki") != -1);
		nani.call(500, 40, 1, 41, "mawar", 11, "rapat yuk", 44, 1);
		Phone.waitFor("the chat", () -> Phone.canvas.contacts.getTarget(0) != null);
		Phone.key(Canvas.RIGHT);
		Phone.press("Pilihan");
		Phone.choose("Undang Konco");
		Phone.choose("oki");
		// The invite opens a second tab of kind 2 and selects it; the one-to-one tab stays at
		// index 0.
		Phone.waitFor("the group chat", () -> Phone.canvas.contacts.getSelectedIndex() == 1 && Phone.canvas.contacts.getTarget(1).getKind() == 2);
		String id = Phone.canvas.contacts.getTarget(1).getId();
		Phone.say("jam pitu");
		for (Peer peer : new Peer[] { nani, oki }) {
			DataRecord line = peer.await(130);
			// Each peer gets the group chat's id in field 42 and the text in field 11.
			assertEquals(id + " jam pitu", line.getString((short) 42) + " " + line.getString((short) 11));
		}
		Phone.press("Pilihan");
		Phone.choose("Tambah ning Daftarmu");
		// Form kind 35 lists the participants; picking oki opens screen 4 with oki as the value of
		// item 1.
		Phone.waitFor("the participants", () -> Phone.canvas.getPendingFormKind() == 35);
		Phone.choose("oki");
		assertEquals(4, ChatCanvas.screenId);
		assertEquals("oki", Phone.canvas.currentForm.getItemValue(1));
		Phone.press("Bali");
		Phone.press("Pilihan");
		Phone.choose("Tutup Ngobrole");
		// Leaving clears the group chat's tab at index 1.
		Phone.waitFor("the chat closed", () -> Phone.canvas.contacts.getTarget(1) == null);
	}
}
