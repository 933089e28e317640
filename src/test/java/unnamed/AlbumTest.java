package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J21: the album's upload link stores a camera photo that then shows in the album; "Soko Album"
 * sends an album photo into the chat, where the peer gets it as a file.
 */
public class AlbumTest {

	@Test
	public void uploadToAlbumThenSendFromAlbum() throws Exception {
		Phone.loggedIn("wulan");
		Peer yuda = Peer.user("yuda", true);
		yuda.call(400, 57, "wulan", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.press("Pilihan");
		Phone.choose("Albumku");
		Phone.waitFor("the album", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		assertEquals(28, Phone.canvas.getPendingFormKind());
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		Phone.press("Lanjut");
		Phone.waitFor("the upload", () -> Phone.canvas.getPendingFormKind() == 20 && !ChatCanvas.uploadBusy);
		Phone.press("Lanjut");
		Phone.press("Tutup");
		Phone.press("Pilihan");
		Phone.choose("Albumku");
		Phone.waitFor("the photo in the album", () -> ChatCanvas.mediaState == 3 && ChatCanvas.loadTotal == 1);
		Phone.press("Tutup");
		Phone.goTo("yuda");
		Phone.fire();
		Phone.press("Pilihan");
		Phone.choose("Kirim Poto");
		Phone.choose("Soko Album");
		Phone.waitFor("the album picker", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		assertEquals(6, ChatCanvas.screenId);
		assertTrue(yuda.await(131).getString((short) 5).startsWith("photo?id="));
	}
}
