package unnamed;

import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Boots MicroEmulator's headless device with the MIDlet against the chat server stand-in on a
 * free loopback port, and drives the canvas as a user does: keys, soft keys, text boxes.
 */
public class Phone {
	public static ChatServer server;
	public static ChatCanvas canvas;
	private static javax.microedition.midlet.MIDlet midlet;

	/**
	 * Starts the server and the MIDlet; before runs once the device is up, before the MIDlet.
	 */
	public static void start(String notice, Runnable before) throws Exception {
		server = new ChatServer(0, notice);
		// a phone with a camera and a picture in its files (file:///c/)
		System.setProperty("supports.video.capture", "true");
		File home = Files.createTempDirectory("phone").toFile();
		File pictures = new File(home, ".microemulator/filesystem/c/Gambar");
		pictures.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "kucing.png"));
		System.setProperty("user.home", home.getPath());
		ServerConfig.port = String.valueOf(server.port());
		Headless headless = new Headless();
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(headless);
		emulator.initParams(new Vector(Arrays.asList(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "--impl", "org.microemu.cldc.file.FileSystem", "com.projectgoth.Roshan.Main" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (before != null) before.run();
		emulator.initMIDlet(true);
		waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() != null && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof ChatCanvas);
		midlet = MIDletBridge.getCurrentMIDlet();
		canvas = (ChatCanvas) Display.getDisplay(midlet).getCurrent();
		// The splash paint wakes the canvas loop, which then builds the screens.
		for (int i = 0; i < 250 && canvas.chatSidebar == null; i++) {
			if (ChatCanvas.splashShowing) paint();
			Thread.sleep(20);
		}
	}

	public static void start() throws Exception {
		start(null, null);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Paints as the display would until the condition holds, for up to five seconds.
	 */
	public static void waitFor(String what, Condition condition) throws Exception {
		for (int i = 0; i < 250 && !condition.holds(); i++) {
			if (canvas != null && !ended()) paint();
			Thread.sleep(20);
		}
		assertTrue("waited for " + what, condition.holds());
	}

	public static void waitForScreen(int screen) throws Exception {
		waitFor("screen " + screen, () -> ChatCanvas.screenId == screen);
	}

	// The display shows a new screen a moment after setCurrent.
	public static Displayable current() throws Exception {
		Thread.sleep(50);
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	// Once the MIDlet has ended nothing paints any more.
	public static boolean ended() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	// The device paints the canvas on its own thread.
	public static void paint() {
		canvas.repaint();
		canvas.serviceRepaints();
	}

	public static void key(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
		paint();
	}

	public static void fire() { key(Canvas.FIRE); }
	public static void down() { key(Canvas.DOWN); }
	public static void up() { key(Canvas.UP); }

	/**
	 * Presses the soft key with this label on whatever is showing.
	 */
	public static void press(String label) throws Exception {
		paint();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		// Every paint removes and adds the soft keys again, so a look may fall between the two.
		for (int i = 0; i < 50; i++) {
			Displayable current = current();
			Vector keys;
			try {
				keys = new Vector((Vector) commands.invoke(current));
			}catch (Exception ex) {
				continue;
			}
			for (Object command : keys) {
				if (((Command) command).getLabel().equals(label)) {
					canvas.commandAction((Command) command, current);
					paint();
					return;
				}
			}
		}
		throw new AssertionError("no soft key " + label + " on screen " + ChatCanvas.screenId + " kind " + canvas.getPendingFormKind() + " " + current());
	}

	/**
	 * Types into the open text box and presses Next.
	 */
	public static void type(String text) throws Exception {
		waitFor("a text box", () -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		press("Lanjut");
	}

	/**
	 * Moves the form selection down to the row with this label.
	 */
	public static void select(String label) throws Exception {
		waitFor("the form of screen " + ChatCanvas.screenId, () -> form() != null && form().screenId == ChatCanvas.screenId);
		MenuPanel form = form();
		for (int i = 0; i < 40 && !label.equals(form.getItemLabel(form.getSelectedIndex())); i++) {
			if (i < 20) down(); else up();
		}
		assertTrue("row " + label, label.equals(form.getItemLabel(form.getSelectedIndex())));
	}

	private static MenuPanel form() {
		return ChatCanvas.screenId == 8 || ChatCanvas.screenId == 49 ? canvas.alertForm : canvas.currentForm;
	}

	public static void choose(String label) throws Exception {
		highlight(label);
		press("Pilih");
	}

	/**
	 * Moves the open menu's selection to the row with this label.
	 */
	public static void highlight(String label) throws Exception {
		Method current = ChatCanvas.class.getDeclaredMethod("currentMenu");
		current.setAccessible(true);
		MenuScreen menu = (MenuScreen) current.invoke(canvas);
		for (int i = 0; i < 60 && !label.equals(menu.getItemLabel(menu.getSelectedId())); i++) {
			if (i < 30) down(); else up();
		}
		assertTrue("menu row " + label, label.equals(menu.getItemLabel(menu.getSelectedId())));
	}

	/**
	 * The roster row of the contact or group with this name, or -1.
	 */
	public static int row(String name) {
		for (int i = 0; i < canvas.roster.size(); i++) {
			Contact c = canvas.roster.getContact(i);
			if (name.equals(c.kind == 0 ? c.groupName : c.name)) return i;
		}
		return -1;
	}

	/**
	 * Selects that roster row with the arrow keys.
	 */
	public static void goTo(String name) throws Exception {
		waitFor("row " + name, () -> row(name) != -1);
		for (int i = 0; i < 40 && canvas.roster.getSelectedIndex() != row(name); i++) {
			if (canvas.roster.getSelectedIndex() < row(name)) down(); else up();
		}
		assertTrue("selected " + name, canvas.roster.getSelectedIndex() == row(name));
	}

	/**
	 * Writes a chat line with Tulis and sends it.
	 */
	public static void say(String text) throws Exception {
		press("Tulis");
		waitFor("a text box", () -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		press("Kirim");
	}

	/**
	 * The words of a chat's lines, emoticons as their hotkeys, one string per line.
	 */
	public static String text(ChatTarget chat) throws Exception {
		Field field = ChatTarget.class.getDeclaredField("lines");
		field.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (Object line : (Vector) field.get(chat)) {
			for (Object token : ((Vector) line).subList(1, ((Vector) line).size())) text.append(token instanceof String ? token : ((String[]) token)[0]).append(' ');
			text.append('\n');
		}
		return text.toString();
	}

	// The text a menu row shows at its right.
	public static String rightText(MenuScreen menu, int row) throws Exception {
		Field rows = MenuScreen.class.getDeclaredField("rows");
		rows.setAccessible(true);
		Object item = ((Vector) rows.get(menu)).elementAt(row);
		Field right = item.getClass().getDeclaredField("right");
		right.setAccessible(true);
		return (String) right.get(item);
	}

	// The code in the last SMS the server printed.
	public static String lastCode() {
		String sms = server.printed.get(server.printed.size() - 1);
		return sms.substring(sms.indexOf("kode ") + 5, sms.indexOf(" kanggo"));
	}

	/**
	 * From the welcome text over TCP to the choice of log in or register (43).
	 */
	public static void connect() throws Exception {
		press("Lanjut");
		select("TCP");
		press("Lanjut");
		waitForScreen(43);
	}

	/**
	 * Fills the login form and presses Mlebu.
	 */
	public static void login(String user, String password) throws Exception {
		fill("Username", user);
		fill("Password", password);
		select("Mlebu");
		press("Lanjut");
	}

	/**
	 * Starts with an activated user that the server knows and logs in to the roster.
	 */
	public static void loggedIn(String user) throws Exception {
		start();
		Peer.user(user, false).close();
		connect();
		select("Mlebu");
		press("Lanjut");
		login(user, "pw");
		waitForScreen(10);
	}

	/**
	 * Edits a form field through its text box.
	 */
	public static void fill(String label, String text) throws Exception {
		select(label);
		press("Genti");
		type(text);
	}
}
