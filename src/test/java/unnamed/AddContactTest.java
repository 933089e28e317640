/*
 * Drives the phone through adding contacts three ways: a mig33 user put into a newly made group, a
 * phone number put into the default group, and an MSN address. Each step waits for the roster row
 * to appear, then checks where it landed or what data it carries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Add by user into a picked group (the user gets a request), by phone (number then name)
 * and by an MSN address.
 */
public class AddContactTest {

	@Test
	public void addByUserPhoneAndMsn() throws Exception {
		Phone.loggedIn("umar");
		Peer vera = Peer.user("vera", true);
		Phone.press("Pilihan");
		Phone.choose("Tambah Geng");
		Phone.type("Kantor");
		// Group creation is asynchronous, so the test waits for the header row before using it.
		Phone.waitFor("the group", () -> Phone.row("Kantor") != -1);
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("mig33");
		Phone.press("Lanjut");
		Phone.fill("mig33 Username", "vera");
		Phone.select("Kei No Hapemu ");
		Phone.press("Genti");
		Phone.select("Lanjut");
		Phone.press("Lanjut");
		Phone.highlight("Kantor");
		Phone.press("Rampung");
		// Being directly under the Kantor header shows vera was placed into that group.
		Phone.waitFor("vera", () -> Phone.row("vera") == Phone.row("Kantor") + 1);
		// The record vera receives with code 132 carries the adder's name in field 41.
		assertEquals("umar", vera.await(132).getString((short) 41));
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("Nomor HP");
		Phone.press("Lanjut");
		Phone.type("0877");
		Phone.type("Pak RT");
		Phone.highlight("Konco");
		Phone.press("Rampung");
		// With Konco highlighted, the phone contact must land just under that header.
		Phone.waitFor("the phone contact", () -> Phone.row("Pak RT") == Phone.row("Konco") + 1);
		Phone.press("Pilihan");
		Phone.choose("Tambah Kontak");
		Phone.select("MSN");
		Phone.press("Lanjut");
		Phone.type("wati@mail.example");
		Phone.waitFor("the MSN contact", () -> Phone.row("wati@mail.example") != -1);
		// The typed address must be stored as the contact's MSN handle, read back from the roster
		// row.
		assertEquals("wati@mail.example", Phone.canvas.roster.getContact(Phone.row("wati@mail.example")).msnName);
	}
}
