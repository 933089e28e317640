/*
 * Checks the group delete rules: the only group and a group holding a contact are both refused,
 * and an empty group is deleted once another group exists. A rename happens along the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Add and rename a group; only an empty group that is not the last one is deleted.
 */
public class GroupTest {

	@Test
	public void addRenameAndDeleteRules() throws Exception {
		Phone.loggedIn("zaki");
		Phone.goTo("Konco");
		Phone.press("Pilihan");
		Phone.choose("Busak Geng");
		// Konco is the only group here, so deleting it gives an error form (kind 21); two Bali
		// presses return to the roster.
		assertEquals(21, Phone.canvas.getPendingFormKind());
		Phone.press("Bali");
		Phone.press("Bali");
		Phone.press("Pilihan");
		Phone.choose("Tambah Geng");
		Phone.type("Sekolah");
		Phone.goTo("Sekolah");
		Phone.press("Pilihan");
		Phone.choose("Genti  Jeneng Kelompok");
		Phone.type("Kampus");
		// The rename is confirmed once a row named Kampus appears.
		Phone.waitFor("the rename", () -> Phone.row("Kampus") != -1);
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("Nomor HP");
		Phone.press("Lanjut");
		Phone.type("0899");
		Phone.type("Dosen");
		Phone.highlight("Kampus");
		Phone.press("Rampung");
		Phone.goTo("Kampus");
		Phone.press("Pilihan");
		Phone.choose("Busak Geng");
		// Kampus now holds Dosen, so deleting it is refused as well.
		assertEquals(21, Phone.canvas.getPendingFormKind());
		Phone.press("Bali");
		Phone.press("Bali");
		Phone.goTo("Konco");
		Phone.press("Pilihan");
		Phone.choose("Busak Geng");
		Phone.press("Lanjut");
		// Konco is empty and Kampus remains, so this delete goes through and its row disappears.
		Phone.waitFor("the delete", () -> Phone.row("Konco") == -1);
	}
}
