package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J10: "Tompo" adds the requester back, "Tolak" drops the request.
 */
public class RequestTest {

	@Test
	public void acceptThenReject() throws Exception {
		Phone.loggedIn("wawan");
		Peer.user("xena", true).call(400, 57, "wawan", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.waitFor("xena added back", () -> Phone.row("xena") != -1 && ChatCanvas.screenId == 10);
		Peer.user("yoga", true).call(400, 57, "wawan", 51, -1);
		Phone.waitForScreen(8);
		Phone.select("Tolak");
		Phone.press("Lanjut");
		Phone.waitForScreen(10);
		assertEquals(-1, Phone.row("yoga"));
		assertTrue(Phone.canvas.pendingRequests.isEmpty());
	}
}
