package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J17: an account that is not activated is sent to activation first; then an SMS (text, then
 * number) and a call (quote, then confirm) go out.
 */
public class SmsCallTest {

	@Test
	public void activationFirstThenSmsAndCall() throws Exception {
		Phone.start();
		new Peer().call(201, 30, "cici", 31, "pw", 32, "0811");
		Phone.connect();
		Phone.press("Lanjut");
		Phone.login("cici", "pw");
		Phone.waitForScreen(41);
		Phone.select("Ra Sah Di Gagas");
		Phone.press("Lanjut");
		Phone.waitForScreen(10);
		Phone.press("Pilihan");
		Phone.choose("Kirim SMS");
		assertEquals(22, Phone.canvas.getPendingFormKind());
		Phone.press("Lanjut");
		assertEquals(41, ChatCanvas.screenId);
		Phone.select("Lebokke Kode");
		Phone.press("Lanjut");
		Phone.type(Phone.lastCode());
		Phone.waitFor("the info", () -> Phone.canvas.getPendingFormKind() == 20);
		Phone.press("Lanjut");
		assertEquals(10, ChatCanvas.screenId);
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
		Phone.waitFor("the call", () -> Phone.server.printed.contains("[call] 0811 -> 0866"));
		assertTrue(ChatCanvas.hasAccount);
	}
}
