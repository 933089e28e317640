package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * "Metu" logs out; a user who holds this one sees it go offline.
 */
public class LogoutTest {

	@Test
	public void othersSeeTheLogOut() throws Exception {
		Phone.loggedIn("joko");
		Peer kiki = Peer.user("kiki", true);
		kiki.call(400, 57, "joko", 51, -1);
		// joko as kiki added him; then only the log-out changes him
		kiki.await(110);
		Phone.waitForScreen(8);
		Phone.select("Tolak");
		Phone.press("Lanjut");
		Phone.waitForScreen(10);
		Phone.press("Pilihan");
		for (int i = 0; i < 20; i++) Phone.down();
		Phone.press("Pilih");
		assertEquals("99", kiki.await(110).getString((short) 58));
		Phone.waitFor("the end", () -> Phone.ended());
	}
}
