/*
 * Walks the settings menu of a logged-in client. Each toggle is checked through its stored integer
 * setting or the label beside it, and clearing the cache is checked through the static image
 * cache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The toggles are saved, the connection and version are shown, the cache is cleared.
 */
public class SettingsTest {

	@Test
	public void togglesAboutAndClearCache() throws Exception {
		Phone.loggedIn("tono");
		Phone.press("Pilihan");
		Phone.choose("Aturan");
		assertEquals("TCP", Phone.rightText(Phone.canvas.settingsMenu, 3));
		Phone.choose("Swara");
		assertEquals(0, ChatCanvas.readIntSetting(2));
		assertEquals("Matek", Phone.rightText(Phone.canvas.settingsMenu, 1));
		Phone.choose("Wujud");
		assertEquals(0, ChatCanvas.readIntSetting(11));
		Phone.choose("Simpan Pass");
		assertEquals(0, ChatCanvas.readIntSetting(1));
		// Seeds one entry so the clear has something to remove; the null read after it shows the
		// entry went.
		ChatCanvas.imageCache.put("senyum", new Object());
		Phone.choose("Busak Cache");
		Phone.waitFor("the settings", () -> Phone.canvas.getPendingFormKind() == 3);
		assertEquals(null, ChatCanvas.imageCache.get("senyum"));
		Phone.choose("Mig33 Kuwi");
		assertEquals("Ver: " + com.projectgoth.Roshan.Main.version, Phone.canvas.alertForm.getItemLabel(0));
		Phone.press("Tutup");
		assertEquals(3, Phone.canvas.getPendingFormKind());
	}
}
