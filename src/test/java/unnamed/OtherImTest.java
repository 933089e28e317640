/*
 * Logs in as pia, saves an AIM account from the Other IM menu, signs in and out, then removes the
 * account and checks that signing in is refused. Each step waits on ChatCanvas's static AIM flags
 * together with the form kind the menu returns to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Add an AIM account, sign in and out, then remove it.
 */
public class OtherImTest {

	@Test
	public void addSignInSignOutAndRemoveAnIm() throws Exception {
		Phone.loggedIn("pia");
		Phone.press("Pilihan");
		Phone.choose("Other IM");
		Phone.choose("AIM");
		Phone.choose("Tambah/Edit IM");
		// Waits for both the loaded account record and the IM menu, so Pilih acts on the menu with
		// the account already read.
		Phone.waitFor("the account", () -> Phone.canvas.accountRecord != null && Phone.canvas.getPendingFormKind() == 24);
		Phone.press("Pilih");
		assertEquals(22, ChatCanvas.screenId);
		Phone.fill("Username", "pia_aim");
		Phone.fill("Password", "pw");
		Phone.select("Simpan");
		Phone.press("Lanjut");
		Phone.waitFor("the IM menu", () -> Phone.canvas.getPendingFormKind() == 24 && ChatCanvas.aimAccountSaved);
		Phone.choose("Mlebu");
		Phone.waitFor("the sign-in", () -> ChatCanvas.aimChatEnabled);
		Phone.press("Pilihan");
		Phone.choose("Other IM");
		Phone.choose("AIM");
		Phone.choose("Keluar");
		Phone.waitFor("the sign-out", () -> !ChatCanvas.aimChatEnabled && Phone.canvas.getPendingFormKind() == 24);
		// The test waits next for aimAccountSaved to clear after this row is confirmed with
		// Lanjut.
		Phone.choose("Sabar cuk...");
		Phone.press("Lanjut");
		Phone.waitFor("the removal", () -> !ChatCanvas.aimAccountSaved && Phone.canvas.getPendingFormKind() == 24);
		// With no account saved, Mlebu ends on form kind 21 and aimChatEnabled stays false.
		Phone.choose("Mlebu");
		Phone.waitFor("the refusal", () -> Phone.canvas.getPendingFormKind() == 21);
		assertFalse(ChatCanvas.aimChatEnabled);
	}
}
