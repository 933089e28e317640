package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The viewer: a malformed page shows "Error loading", closing the login notice page goes on to
 * the roster, and an image that fails still completes its page.
 */
public class ViewerRulesTest {

	@Test
	public void badPageAndFailedImage() throws Exception {
		Phone.start("page:>rusak", null);
		Peer.user("bayu", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		Phone.login("bayu", "pw");
		Phone.waitFor("the notice page", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		assertEquals("Error loading", MediaLoader.statusText);
		Phone.press("Tutup");
		assertEquals(10, ChatCanvas.screenId);
		// a link to a photo that is not there
		Peer.user("cahya", true).call(500, 40, 1, 41, "bayu", 11, "photo?id=9", 44, 5);
		Phone.waitFor("the offer", () -> Phone.canvas.getPendingFormKind() == 37);
		Phone.press("Woke");
		Phone.waitFor("the photo page", () -> ChatCanvas.mediaState == 3 && ChatCanvas.loadTotal == 1);
		assertEquals("Loading Complete", MediaLoader.statusText);
	}
}
