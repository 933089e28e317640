package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A first run shows the welcome text; Manual connection values are tested and saved.
 */
public class ConnectionTest {

	@Test
	public void manualServerIsTestedAndSaved() throws Exception {
		Phone.start();
		assertEquals(49, ChatCanvas.screenId);
		String port = ServerConfig.port;
		ServerConfig.port = "1";
		Phone.press("Lanjut");
		Phone.select("Manual");
		Phone.press("Lanjut");
		Phone.fill("Server", "localhost");
		Phone.fill("Port", port);
		Phone.select("Sambung");
		Phone.press("Lanjut");
		Phone.waitForScreen(43);
		assertEquals(port, ChatCanvas.readServerSetting(2));
		assertEquals("localhost", ChatCanvas.readServerSetting(1));
	}
}
