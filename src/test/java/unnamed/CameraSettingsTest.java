package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * J22: the size test runs with its progress, a size that worked is chosen, and the camera then
 * takes pictures of that size.
 */
public class CameraSettingsTest {

	@Test
	public void testSizesChooseOneAndCaptureAtIt() throws Exception {
		Phone.loggedIn("zara");
		Phone.press("Pilihan");
		Phone.choose("Aturan");
		Phone.choose("Camera Settings");
		assertEquals(40, Phone.canvas.getPendingFormKind());
		Phone.waitFor("the sizes", () -> Phone.canvas.getPendingFormKind() == 36);
		Phone.choose("240x320");
		assertEquals(2, ChatCanvas.readIntSetting(8));
		assertEquals(3, Phone.canvas.getPendingFormKind());
		Phone.choose("Camera Settings");
		assertEquals("*", Phone.rightText(Phone.canvas.dynamicMenu, 2));
		Phone.press("Bali");
		Phone.press("Bali");
		Phone.choose("Albumku");
		Phone.waitFor("the album", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		Phone.choose("Soko Kamera");
		Phone.press("Capture");
		Phone.press("Lanjut");
		Phone.waitFor("the upload", () -> Phone.canvas.getPendingFormKind() == 20);
		byte[] photo = Peer.user("abi", true).call(998, 5, "img:photo?id=0").getBytes((short) 14);
		assertEquals(320, ImageIO.read(new ByteArrayInputStream(photo)).getHeight());
	}
}
