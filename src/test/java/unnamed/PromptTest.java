package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Back on a waiting prompt drops its reply; an empty required field errors and sends nothing.
 */
public class PromptTest {

	@Test
	public void cancelledReplyIsDroppedAndEmptyFieldsAreRefused() throws Exception {
		Phone.start();
		Peer.user("lina", false).close();
		Phone.connect();
		Phone.select("Pendaftaran");
		Phone.press("Lanjut");
		Phone.fill("Username", "mira");
		Phone.select("Submit");
		Phone.press("Lanjut");
		assertEquals(21, Phone.canvas.getPendingFormKind());
		Phone.press("Bali");
		Phone.press("Bali");
		assertEquals(15, ChatCanvas.screenId);
		Phone.fill("Username", "lina");
		Phone.fill("Password", "pw");
		Phone.select("Mlebu");
		// the server answers only after the prompt is gone
		synchronized (Phone.server) {
			Phone.press("Lanjut");
			assertEquals(23, Phone.canvas.getPendingFormKind());
			Phone.press("Bali");
		}
		Thread.sleep(500);
		Phone.paint();
		assertEquals(15, ChatCanvas.screenId);
		assertEquals(0, Phone.canvas.getPendingFormKind());
	}
}
