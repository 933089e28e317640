package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A connection test against a stopped server shows an error and stays on the chooser.
 */
public class DeadServerTest {

	@Test
	public void stoppedServerGivesAnError() throws Exception {
		Phone.start();
		Phone.server.close();
		Phone.press("Lanjut");
		Phone.select("TCP");
		Phone.press("Lanjut");
		Phone.waitFor("the error", () -> Phone.canvas.getPendingFormKind() == 21);
		assertEquals(42, ChatCanvas.screenId);
	}
}
