/*
 * Drives the logged-in client through its menus while a second user, kala, speaks the raw
 * protocol: kala joins with packet type 703 and posts with 501. The test then reads back what
 * ChatServer pushes to kala: 134 for membership, 130 for chat lines and 133 for notices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Create a room, talk with another member, "/me", participants, a private chat with one of
 * them ("Kujum"), kick as the owner, and leave.
 */
public class RoomTest {

	@Test
	public void createTalkKickAndLeave() throws Exception {
		Phone.loggedIn("joni");
		Peer kala = Peer.user("kala", true);
		Phone.press("Pilihan");
		Phone.choose("Buka Panggonan Ngobrol");
		Phone.waitFor("the room list", () -> Phone.canvas.getPendingFormKind() == 7);
		Phone.choose("Gawe Panggonan");
		Phone.fill("Jeneng Panggonan Anyar", "Warung");
		Phone.select("Gawe");
		Phone.press("Lanjut");
		Phone.waitForScreen(6);
		ChatTarget room = Phone.canvas.contacts.getTarget(0);
		assertEquals("Warung", room.getId());
		// Joining only works once the room exists, so this call must come after the create step;
		// the awaited 134 is the join reply that ChatServer sends back.
		kala.call(703, 5, "Warung");
		kala.await(134);
		kala.call(501, 40, 1, 42, "Warung", 11, "sugeng sonten", 43, 3, 44, 1);
		Phone.waitFor("kala's line", () -> Phone.text(room).contains("kala: sugeng sonten"));
		Phone.say("/me mesem");
		assertEquals("* joni mesem", kala.await(130).getString((short) 11));
		Phone.waitFor("the /me line", () -> Phone.text(room).contains("* joni mesem"));
		Phone.press("Pilihan");
		Phone.choose("Kujum");
		Phone.waitFor("the participants", () -> Phone.canvas.getPendingFormKind() == 31);
		Phone.choose("kala");
		assertEquals("kala", Phone.canvas.contacts.getTarget(1).getMemberId());
		Phone.key(javax.microedition.lcdui.Canvas.LEFT);
		Phone.press("Pilihan");
		Phone.choose("Dupak Wong");
		Phone.waitFor("the participants", () -> Phone.canvas.getPendingFormKind() == 30);
		Phone.choose("kala");
		// After the kick, ChatServer pushes kala a 134 with field 48 set to 0, then a 133 notice
		// whose text names the room.
		assertEquals(0, kala.await(134).getInt((short) 48));
		assertTrue(kala.await(133).getString((short) 11).contains("Warung"));
		Phone.press("Pilihan");
		Phone.choose("Metu Panggonan");
		Phone.waitFor("the tab closed", () -> Phone.canvas.contacts.getTarget(1) == null);
	}
}
