package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * "Tompo" adds the requester back and returns to the chat it came over, which then sends
 * photos to the new contact; "Tolak" drops the request.
 */
public class RequestTest {

	@Test
	public void acceptInAChatThenReject() throws Exception {
		Phone.loggedIn("wawan");
		Peer xena = Peer.user("xena", true);
		xena.call(500, 40, 1, 41, "wawan", 11, "halo", 44, 1);
		Phone.waitFor("the chat", () -> Phone.canvas.contacts.getTarget(0) != null);
		Phone.key(Canvas.RIGHT);
		xena.call(400, 57, "wawan", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.waitFor("xena added back", () -> Phone.row("xena") != -1 && ChatCanvas.screenId == 6);
		Phone.say("halo uga");
		assertEquals("halo uga", xena.await(130).getString((short) 11));
		// the chat opened before xena was a contact sends her a photo now
		Phone.press("Pilihan");
		Phone.choose("Kirim Poto");
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		Phone.press("Lanjut");
		assertTrue(xena.await(131).getString((short) 5).startsWith("photo?id="));
		Peer.user("yoga", true).call(400, 57, "wawan", 51, -1);
		Phone.waitForScreen(8);
		Phone.select("Tolak");
		Phone.press("Lanjut");
		Phone.waitForScreen(6);
		assertEquals(-1, Phone.row("yoga"));
		assertTrue(Phone.canvas.pendingRequests.isEmpty());
	}
}
