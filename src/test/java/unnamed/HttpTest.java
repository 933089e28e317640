package unnamed;

import static org.junit.Assert.assertEquals;

import com.projectgoth.Roshan.Main;

import org.junit.Test;

/**
 * Both transports carry the same exchange: over HTTP the test and a log in reach the roster.
 */
public class HttpTest {

	@Test
	public void httpCarriesTheTestAndTheLogIn() throws Exception {
		Phone.start();
		Peer.user("hana", false).close();
		Phone.press("Lanjut");
		Phone.select("HTTP");
		Phone.press("Lanjut");
		Phone.waitForScreen(43);
		assertEquals(Main.httpMode, ChatCanvas.readIntSetting(10));
		Phone.press("Lanjut");
		Phone.login("hana", "pw");
		Phone.waitForScreen(10);
		// pushes reach an HTTP client by its polls
		Peer peer = Peer.user("ivan", true);
		peer.call(400, 57, "hana", 51, -1);
		Phone.waitForScreen(8);
	}
}
