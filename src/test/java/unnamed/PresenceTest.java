/*
 * rini declines sari's request and then picks Sibuk; sari's next type 110 packet must carry "3"
 * under key 54.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The other user sees the presence chosen in "Atur Wujudmu".
 */
public class PresenceTest {

	@Test
	public void othersSeeTheChosenPresence() throws Exception {
		Phone.loggedIn("rini");
		Peer sari = Peer.user("sari", true);
		sari.call(400, 57, "rini", 51, -1);
		// Takes the earlier 110 packet first, so the one checked comes from the choice.
		sari.await(110);
		Phone.waitForScreen(8);
		Phone.select("Tolak");
		Phone.press("Lanjut");
		Phone.waitForScreen(10);
		Phone.press("Pilihan");
		Phone.choose("Atur Wujudmu");
		Phone.choose("Sibuk");
		assertEquals("3", sari.await(110).getString((short) 54));
	}
}
