package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Chat tabs: a partner's lines reuse its tab, left from the roster wraps to the last tab, and
 * closing a tab with another left keeps screen 6 on the one before.
 */
public class TabTest {

	@Test
	public void reuseWrapAndCloseKeepTheScreenRule() throws Exception {
		Phone.loggedIn("pras");
		Peer qori = Peer.user("qori", true), rudi = Peer.user("rudi", true);
		qori.call(500, 40, 1, 41, "pras", 11, "siji", 44, 1);
		rudi.call(500, 40, 1, 41, "pras", 11, "loro", 44, 1);
		qori.call(500, 40, 1, 41, "pras", 11, "telu", 44, 1);
		Phone.waitFor("two tabs", () -> Phone.text(Phone.canvas.contacts.getTarget(0)).contains("telu"));
		assertEquals(null, Phone.canvas.contacts.getTarget(2));
		assertEquals(10, ChatCanvas.screenId);
		Phone.key(Canvas.LEFT);
		assertEquals(1, Phone.canvas.contacts.getSelectedIndex());
		assertEquals(6, ChatCanvas.screenId);
		Phone.press("Pilihan");
		Phone.choose("Tutup Ngobrole");
		assertEquals(0, Phone.canvas.contacts.getSelectedIndex());
		assertEquals(6, ChatCanvas.screenId);
	}
}
