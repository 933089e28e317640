/*
 * owner creates six rooms and 24 other users join kamar1, then lala browses. The list shows five
 * rooms a page with Lanjut as a sixth row and Sakdurunge on page 2. Back leads to the room menu,
 * then to form kind 10. A search finds kamar1, whose join errors. In kamar2, kicking owner errors,
 * and afterwards kamar2 heads the recent rooms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The room list pages by five with Back to the list and then to the room menu; a full room
 * refuses to join; only the owner kicks; a joined room shows in the recent rooms.
 */
public class RoomListTest {

	@Test
	public void pagingFullRoomKickAndRecent() throws Exception {
		Phone.loggedIn("lala");
		Peer owner = Peer.user("owner", true);
		for (int i = 1; i <= 6; i++) owner.call(705, 5, "kamar" + i);
		for (int i = 0; i < 24; i++) Peer.user("p" + i, true).call(703, 5, "kamar1");
		Phone.press("Pilihan");
		Phone.choose("Buka Panggonan Ngobrol");
		Phone.waitFor("the room list", () -> Phone.canvas.getPendingFormKind() == 7);
		Phone.choose("Panggonan Liyo");
		// Page 1 is ready when row 5 reads Lanjut, so rows 0 to 4 hold five rooms.
		Phone.waitFor("page 1", () -> "Lanjut".equals(Phone.canvas.dynamicMenu.getItemLabel(5)));
		// The first row reads 25 of 25; it is kamar1, the room whose join fails later.
		assertEquals("(25/25)", Phone.rightText(Phone.canvas.dynamicMenu, 0));
		Phone.choose("Lanjut");
		Phone.waitFor("page 2", () -> "Sakdurunge".equals(Phone.canvas.dynamicMenu.getItemLabel(1)));
		Phone.press("Bali");
		assertEquals("Panggonan Liyo", Phone.canvas.dynamicMenu.getItemLabel(1));
		Phone.press("Bali");
		assertEquals(10, Phone.canvas.getPendingFormKind());
		Phone.choose("Buka Panggonan Ngobrol");
		Phone.waitFor("the room list", () -> Phone.canvas.getPendingFormKind() == 7);
		Phone.choose("Golek");
		Phone.fill("Jeneng Panggonan", "kamar1");
		Phone.select("Golek");
		Phone.press("Lanjut");
		Phone.waitFor("the search", () -> Phone.canvas.getPendingFormKind() == 7);
		Phone.choose("kamar1");
		Phone.waitFor("the full room error", () -> Phone.canvas.getPendingFormKind() == 21);
		Phone.press("Bali");
		// Gawe Panggonan is opened and left with Bali, which must return to the room list.
		Phone.choose("Gawe Panggonan");
		Phone.press("Bali");
		Phone.waitFor("the room list", () -> Phone.canvas.getPendingFormKind() == 7);
		Phone.choose("Panggonan Liyo");
		// Six rows: five rooms and Lanjut.
		Phone.waitFor("page 1", () -> Phone.canvas.dynamicMenu.itemCount() == 6);
		Phone.choose("kamar2");
		Phone.waitForScreen(6);
		Phone.press("Pilihan");
		Phone.choose("Dupak Wong");
		Phone.waitFor("the participants", () -> Phone.canvas.getPendingFormKind() == 30);
		Phone.choose("owner");
		Phone.waitFor("the error", () -> Phone.canvas.getPendingFormKind() == 21);
		Phone.press("Bali");
		Phone.key(javax.microedition.lcdui.Canvas.LEFT);
		Phone.press("Pilihan");
		Phone.choose("Buka Panggonan Ngobrol");
		// The room list reopens with kamar2, the room just joined, as its first row.
		Phone.waitFor("the recent rooms", () -> Phone.canvas.getPendingFormKind() == 7 && "kamar2".equals(Phone.canvas.dynamicMenu.getItemLabel(0)));
	}
}
