package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The viewer: an image that fails still completes the page, a malformed page shows "Error
 * loading", closing the login notice page goes on to the roster, and a cancelled upload's reply
 * is dropped.
 */
public class ViewerRulesTest {

	@Test
	public void failedImageBadPageAndCancelledUpload() throws Exception {
		Phone.start("page:#Woro-Woro\n@photo?id=9\nSugeng rawuh", null);
		Peer.user("bayu", false).close();
		Phone.connect();
		Phone.press("Lanjut");
		Phone.login("bayu", "pw");
		Phone.waitFor("the notice page", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		assertEquals("Loading Complete", MediaLoader.statusText);
		Phone.canvas.onMediaData(">rusak".getBytes(), 0, 0);
		Phone.waitFor("the bad page", () -> ChatCanvas.mediaState == 3);
		assertEquals("Error loading", MediaLoader.statusText);
		Phone.press("Tutup");
		assertEquals(10, ChatCanvas.screenId);
		Phone.press("Pilihan");
		Phone.choose("Albumku");
		Phone.waitFor("the album", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		synchronized (Phone.server) {
			Phone.press("Lanjut");
			Phone.press("Bali");
			Phone.press("Pilih");
			assertFalse(ChatCanvas.uploadBusy);
		}
		Thread.sleep(300);
		Phone.paint();
		assertEquals(0, Phone.canvas.getPendingFormKind());
	}
}
