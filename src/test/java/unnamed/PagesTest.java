package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The community page's input searches, a link opens a profile, the window closes back to
 * the roster, and the browser link hands its URL to the platform and ends the MIDlet.
 */
public class PagesTest {

	@Test
	public void inputLinkCloseAndBrowser() throws Exception {
		Phone.loggedIn("sinta");
		Peer.user("tari", true);
		Phone.press("Pilihan");
		Phone.choose("Komunitas Mig33");
		Phone.waitFor("the page", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		Phone.down();
		Phone.fire();
		Phone.type("tar");
		Phone.waitFor("the search", () -> ChatCanvas.mediaState == 3 && MediaLoader.url.endsWith("search"));
		Phone.down();
		Phone.down();
		Phone.fire();
		Phone.waitFor("the profile", () -> ChatCanvas.mediaState == 3 && MediaLoader.url.endsWith("profile?user=tari"));
		Phone.press("Pilihan");
		Phone.choose("Tutup Jendelone");
		assertEquals(10, ChatCanvas.screenId);
		Phone.press("Pilihan");
		Phone.choose("Komunitas Mig33");
		Phone.waitFor("the page", () -> ChatCanvas.screenId == 48 && ChatCanvas.mediaState == 3);
		for (int i = 0; i < 12; i++) Phone.down();
		Phone.canvas.keyPressed(Phone.canvas.getKeyCode(Canvas.FIRE));
		Phone.waitFor("the end", () -> Phone.ended());
	}
}
