/*
 * Edits a phone contact's details, checks that an empty name is refused, moves the contact into
 * another group and deletes it, waiting on roster rows after each server-side change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Details are updated (the name is required), the contact is moved, then deleted.
 */
public class EditContactTest {

	@Test
	public void updateMoveAndDelete() throws Exception {
		Phone.loggedIn("yuli");
		Phone.press("Pilihan");
		Phone.choose("Tambah Geng");
		Phone.type("Kulawarga");
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("Nomor HP");
		Phone.press("Lanjut");
		Phone.type("0812");
		Phone.type("Budhe");
		Phone.highlight("Konco");
		Phone.press("Rampung");
		Phone.goTo("Budhe");
		Phone.press("Pilihan");
		Phone.choose("Delok Rinci");
		// An empty name must give an error form (kind 21); Bali returns to the details so the name
		// can be typed.
		Phone.fill("Gawe Jeneng", "");
		Phone.select("Update");
		Phone.press("Lanjut");
		assertEquals(21, Phone.canvas.getPendingFormKind());
		Phone.press("Bali");
		Phone.fill("Gawe Jeneng", "Budhe Sri");
		Phone.select("Update");
		Phone.press("Lanjut");
		Phone.goTo("Budhe Sri");
		Phone.press("Pilihan");
		Phone.choose("Pindahke Ning Kelompok");
		Phone.highlight("Kulawarga");
		Phone.press("Rampung");
		// Being directly under the Kulawarga header shows the contact moved there.
		Phone.waitFor("the move", () -> Phone.row("Budhe Sri") == Phone.row("Kulawarga") + 1);
		Phone.goTo("Budhe Sri");
		Phone.press("Pilihan");
		Phone.choose("Busak Kontak");
		Phone.press("Lanjut");
		// A row of -1 means the name is no longer in the roster.
		Phone.waitFor("the delete", () -> Phone.row("Budhe Sri") == -1);
	}
}
