package unnamed;

import org.junit.Test;

/**
 * An SMS (text, then number) and a call (quote, then confirm) go out from an activated
 * account.
 */
public class SmsCallTest {

	@Test
	public void smsAndCall() throws Exception {
		Phone.loggedIn("cici");
		Phone.press("Pilihan");
		Phone.choose("Kirim SMS");
		Phone.type("halo");
		Phone.type("0855");
		Phone.waitFor("the SMS", () -> Phone.server.printed.contains("[sms 0855] cici: halo"));
		Phone.press("Lanjut");
		Phone.press("Pilihan");
		Phone.choose("Telpon");
		Phone.fill("Nomor Tujuan", "0866");
		Phone.select("Celuk Saiki");
		Phone.press("Lanjut");
		Phone.waitFor("the quote", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		Phone.waitFor("the call", () -> Phone.server.printed.contains("[call] 0800 -> 0866"));
	}
}
