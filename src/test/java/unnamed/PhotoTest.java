/*
 * umi accepts vino's request, opens a chat with him and sends one photo from the emulated camera
 * and one picked from the device's files. vino receives each as a type 131 packet whose key 5
 * holds its URL. vino then sends a JPEG back, which the phone offers and opens in the viewer.
 * picker() and hasNext() read the private phoneMediaPicker field by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Photos from the camera and from the phone's files reach the peer as files; a photo
 * received is offered ("File Ditompo") and opens in the viewer with its image.
 */
public class PhotoTest {

	@Test
	public void cameraAndFilePhotosBothWays() throws Exception {
		Phone.loggedIn("umi");
		Peer vino = Peer.user("vino", true);
		vino.call(400, 57, "umi", 51, -1);
		Phone.waitForScreen(8);
		Phone.press("Lanjut");
		Phone.goTo("vino");
		Phone.fire();
		Phone.press("Pilihan");
		Phone.choose("Kirim Poto");
		Phone.choose("Soko Kamera");
		assertEquals(45, ChatCanvas.screenId);
		Phone.press("Capture");
		Phone.press("Lanjut");
		assertEquals(6, ChatCanvas.screenId);
		// The camera photo's URL must start with "photo?id=".
		assertTrue(vino.await(131).getString((short) 5).startsWith("photo?id="));
		Phone.press("Pilihan");
		Phone.choose("Kirim Poto");
		Phone.choose("Soko HPmu");
		Phone.press("Lanjut");
		// Ready means no form pending, screen 47 on the canvas itself rather than a text box, and
		// a file selected.
		Phone.waitFor("the picture", () -> Phone.canvas.getPendingFormKind() == 0 && ChatCanvas.screenId == 47 && Phone.current() == Phone.canvas && hasNext());
		// Back then Next searches again: the one picture is listed once
		Phone.press("Bali");
		Phone.press("Lanjut");
		Phone.waitFor("the picture again", () -> hasNext());
		Field files = PhoneMediaPicker.class.getDeclaredField("files");
		files.setAccessible(true);
		assertEquals(1, ((Vector) files.get(picker())).size());
		Phone.press("Lanjut");
		String url = vino.await(131).getString((short) 5);
		// The URL is fetched with the "img:" prefix; width 40 matches the 40x30 PNG that
		// Phone.start writes, so the file picture was the one sent.
		byte[] png = vino.call(998, 5, "img:" + url).getBytes((short) 14);
		assertEquals(40, ImageIO.read(new java.io.ByteArrayInputStream(png)).getWidth());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
		// The JPEG goes in as a byte[] value, which Peer.send wraps in a byte AccountField.
		vino.call(500, 40, 1, 41, "umi", 14, jpeg.toByteArray(), 44, 2);
		Phone.waitFor("the offer", () -> Phone.canvas.getPendingFormKind() == 37);
		Phone.press("Woke");
		// loadTotal must be exactly 1 and loadDone must pass it, for example 2 > 1.
		Phone.waitFor("the photo", () -> ChatCanvas.mediaState == 3 && ChatCanvas.loadDone > ChatCanvas.loadTotal && ChatCanvas.loadTotal == 1);
		assertEquals("Loading Complete", MediaLoader.statusText);
	}

	private static PhoneMediaPicker picker() throws Exception {
		Field picker = ChatCanvas.class.getDeclaredField("phoneMediaPicker");
		picker.setAccessible(true);
		return (PhoneMediaPicker) picker.get(Phone.canvas);
	}

	/**
	 * The field stays null until the picker is built, so the null check keeps the wait from
	 * failing early.
	 */
	private static boolean hasNext() throws Exception {
		PhoneMediaPicker picker = picker();
		return picker != null && picker.selected != null;
	}
}
