package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J17: an invite is sent and credits the wallet; mail to an offline contact lands in its inbox.
 */
public class InviteMailTest {

	@Test
	public void inviteAndMailToOfflineContact() throws Exception {
		Phone.loggedIn("dewi");
		Phone.press("Pilihan");
		Phone.choose("Undang Konco");
		Phone.fill("Nomor HP", "0822");
		Phone.select("Undang Konco");
		Phone.press("Lanjut");
		Phone.waitFor("the invite", () -> Phone.server.printed.contains("[sms 0822] dewi ngundang kowe"));
		Phone.press("Lanjut");
		Peer.user("edi", false).close();
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("mig33");
		Phone.press("Lanjut");
		Phone.fill("mig33 Username", "edi");
		Phone.select("Lanjut");
		Phone.press("Lanjut");
		Phone.goTo("edi");
		Phone.fire();
		Phone.type("ketemu sesuk");
		Phone.waitFor("the mail", () -> Phone.canvas.getPendingFormKind() == 20);
		Peer edi = new Peer();
		edi.call(200, 30, "edi", 31, "pw");
		String inbox = new String(edi.call(998, 5, "inbox").getBytes((short) 14), "UTF-8");
		assertTrue(inbox, inbox.contains("dewi: ketemu sesuk"));
	}
}
