package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * An invite is sent and credits the wallet; mail to an offline contact lands in its inbox.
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
		Phone.press("Pilihan");
		Phone.choose("Duwitku");
		// page() ends each row with a newline, so "Kredit: 5\n" matches only a whole row; a row
		// "Kredit: 50" would not match.
		Phone.waitFor("the credit", () -> ChatCanvas.mediaState == 3 && page().contains("Kredit: 5\n"));
		Phone.press("Tutup");
		// edi is registered and activated, then his socket is closed, so he is offline when dewi
		// writes.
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
		// This Peer logs in as edi only after the message was sent, so the line must have been
		// stored while he was away.
		Peer edi = new Peer();
		edi.call(200, 30, "edi", 31, "pw");
		String inbox = new String(edi.call(998, 5, "inbox").getBytes((short) 14), "UTF-8");
		assertTrue(inbox, inbox.contains("dewi: ketemu sesuk"));
	}

	// The text rows of the page in the viewer, a line each.
	private static String page() throws Exception {
		// mediaLoader and rows are private, so both fields are opened by reflection; each row's
		// text field is looked up on that row's own class.
		Field loader = ChatCanvas.class.getDeclaredField("mediaLoader"), rows = MediaLoader.class.getDeclaredField("rows");
		loader.setAccessible(true);
		rows.setAccessible(true);
		StringBuilder page = new StringBuilder();
		for (Object row : (Vector) rows.get(loader.get(Phone.canvas))) {
			Field text = row.getClass().getDeclaredField("text");
			text.setAccessible(true);
			page.append(text.get(row)).append('\n');
		}
		return page.toString();
	}
}
