package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The camera size test runs and a size that worked is chosen; the album's upload link then
 * stores a camera photo of that size, which the album shows shrunk to the viewer. An upload given
 * up while it runs drops its reply. "Soko Album" sends an album photo into the chat, where the
 * peer gets it as a file.
 */
public class AlbumTest {

	@Test
	public void chosenSizeUploadToAlbumThenSendFromAlbum() throws Exception {
		Phone.loggedIn("wulan");
		Peer yuda = Peer.user("yuda", true);
		yuda.call(400, 57, "wulan", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.press("Pilihan");
		Phone.choose("Aturan");
		Phone.choose("Camera Settings");
		Phone.waitFor("the sizes", () -> Phone.canvas.getPendingFormKind() == 36);
		Phone.choose("240x320");
		assertEquals(2, ChatCanvas.readIntSetting(8));
		Phone.choose("Camera Settings");
		assertEquals("*", Phone.rightText(Phone.canvas.dynamicMenu, 2));
		Phone.press("Bali");
		Phone.press("Bali");
		Phone.choose("Albumku");
		Phone.waitFor("the album", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		assertEquals(28, Phone.canvas.getPendingFormKind());
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		// the server answers only after the upload is given up
		synchronized (Phone.server) {
			Phone.press("Lanjut");
			Phone.press("Bali");
			Phone.press("Pilih");
		}
		Thread.sleep(300);
		Phone.paint();
		assertEquals(0, Phone.canvas.getPendingFormKind());
		Phone.fire();
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		// as over a real network, the reply comes after the key has set the album's context
		synchronized (Phone.server) { Phone.press("Lanjut"); }
		Phone.waitFor("the upload", () -> Phone.canvas.getPendingFormKind() == 20 && !ChatCanvas.uploadBusy);
		Phone.press("Lanjut");
		Phone.press("Tutup");
		Phone.press("Pilihan");
		Phone.choose("Albumku");
		Phone.waitFor("the photos in the album", () -> ChatCanvas.mediaState == 3 && ChatCanvas.loadTotal > 0);
		assertEquals(320, ImageIO.read(new ByteArrayInputStream(yuda.call(998, 5, "img:photo?id=0").getBytes((short) 14))).getHeight());
		// the photo's blue shows below the title and the upload link
		Image screen = Image.createImage(ChatCanvas.screenWidth, ChatCanvas.screenHeight);
		// painted on the display's thread, where its own paints change the soft keys
		Phone.canvas.display.callSerially(() -> Phone.canvas.paint(screen.getGraphics()));
		int[] pixel = new int[1];
		Phone.waitFor("the photo's blue", () -> {
			screen.getRGB(pixel, 0, 1, 6, 2 * ChatCanvas.smallFont.getHeight() + 48, 1, 1);
			return (pixel[0] & 0xff) > 150 && (pixel[0] >> 16 & 0xff) < 130;
		});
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
