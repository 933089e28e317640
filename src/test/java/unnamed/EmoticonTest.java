/*
 * Opens the emoticon picker from the compose box, inserts one emoticon, sends it, and checks the
 * sent text, the chat line and the fetched image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * An emoticon picked in the picker goes into the text and is sent; its image is fetched.
 */
public class EmoticonTest {

	@Test
	public void pickAndSendAnEmoticon() throws Exception {
		Phone.loggedIn("hari");
		Peer ika = Peer.user("ika", true);
		ika.call(500, 40, 1, 41, "hari", 11, "hai", 44, 1);
		Phone.waitFor("the chat", () -> Phone.canvas.contacts.getTarget(0) != null);
		Phone.key(Canvas.RIGHT);
		Phone.press("Tulis");
		Phone.press("Lebokne Wujud");
		// Screen 7 is the picker; RIGHT moves to the next emoticon before it is inserted.
		assertEquals(7, ChatCanvas.screenId);
		Phone.key(Canvas.RIGHT);
		Phone.press("Lebokne");
		Phone.waitFor("the text box", () -> Phone.current() instanceof TextBox);
		// The picker puts the code followed by a space into the text box.
		assertEquals(":( ", ((TextBox) Phone.current()).getString());
		Phone.press("Kirim");
		// The peer gets the text without the trailing space.
		assertEquals(":(", ika.await(130).getString((short) 11));
		assertTrue(Phone.text(Phone.canvas.contacts.getTarget(0)).endsWith("hari: :( \n"));
		// The image is fetched in the background and cached under the name sedih.
		Phone.waitFor("the image", () -> ChatCanvas.imageCache.get("sedih") instanceof Image);
	}
}
