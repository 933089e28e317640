package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WelcomeTest {

	@Test
	public void firstRunShowsWelcomeThenConnectionChooser() throws Exception {
		Phone.start();
		assertEquals(49, ChatCanvas.screenId);
		Phone.press("Lanjut");
		assertEquals(42, ChatCanvas.screenId);
		Phone.select("Manual");
		Phone.press("Lanjut");
		assertEquals(13, ChatCanvas.screenId);
		Phone.fill("Port", "9200");
		assertEquals("9200", Phone.canvas.currentForm.getItemValue(Phone.canvas.currentForm.getSelectedIndex()));
	}
}
