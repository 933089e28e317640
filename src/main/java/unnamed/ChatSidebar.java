/*
 * Holds the two static lists that pair each emoticon hotkey with its image key by index. It draws
 * the picker as a grid of 28-pixel cells under a title bar, moves the selection and scrolls the
 * grid to keep it visible, and splits message text into words and emoticon pairs. A cell whose
 * image is not in ChatCanvas.imageCache shows its hotkey text and passes the image key to
 * canvas.queueOutgoing. clear removes the String-keyed entries from that shared cache.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The emoticon picker of screen 7 and the emoticon lists: the hotkeys that are shown and typed,
 * and the image keys at the same indexes.
 */
public class ChatSidebar {
	/**
	 * imageKeys can be shorter than hotkeys; a hotkey with no image key at its index is drawn and
	 * sent as text.
	 */
	public static Vector hotkeys = new Vector();
	public static Vector imageKeys = new Vector();
	// the image key whose request is in flight
	public String pending = null;
	private ChatCanvas canvas;
	/**
	 * selected indexes hotkeys; top is the first grid row on screen.
	 */
	private int selected = 0, top = 0;
	private static final int cell = 28;

	public ChatSidebar(ChatCanvas canvas) {
		this.canvas = canvas;
	}

	public void paint(Graphics g) {
		g.setFont(ChatCanvas.smallFont);
		int titleHeight = ChatCanvas.smallFont.getHeight() + 4;
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.screenHeight);
		CameraCheck.drawTitle(g, "Wujud", titleHeight, false);
		synchronized (hotkeys) {
			// Draws from the first cell of row top up to the end of the last visible row. Example:
			// a 176-pixel-wide screen gives 6 columns, so with top 2 drawing starts at hotkey 12.
			for (int i = top * columns(); i < hotkeys.size() && i < (top + rows()) * columns(); i++) {
				int x = 4 + (i % columns()) * cell, y = titleHeight + 4 + (i / columns() - top) * cell;
				String key = i < imageKeys.size() ? (String) imageKeys.elementAt(i) : null;
				Image image = key == null ? null : (Image) ChatCanvas.imageCache.get(key);
				if (image != null) g.drawImage(image, x + cell / 2, y + cell / 2, Graphics.HCENTER | Graphics.VCENTER);
				else {
					g.setColor(0, 0, 0);
					g.drawString(ChatCanvas.fitText((String) hotkeys.elementAt(i), cell - 2, g), x + 1, y + 4, Graphics.LEFT | Graphics.TOP);
					// This runs on each repaint while the image is still missing, so the key is
					// passed to queueOutgoing again every time.
					if (key != null) canvas.queueOutgoing(key);
				}
				if (i == selected) CameraCheck.drawFrame(g, x, x + cell - 2, y, y + cell - 2);
			}
		}
		g.setColor(0, 0, 0);
		g.drawString(selectedHotkey(), 4, ChatCanvas.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
	}

	public boolean scrollLeft() { return select(selected - 1); }
	public boolean scrollRight() { return select(selected + 1); }
	public boolean scrollUp() { return select(selected - columns()); }
	public boolean scrollDown() { return select(selected + columns()); }
	/**
	 * Page moves are clamped to the first or last hotkey; select returns false when that is
	 * already the selected one.
	 */
	public boolean pageUp() { return select(Math.max(0, selected - columns() * rows())); }
	public boolean pageDown() { return select(Math.min(hotkeys.size() - 1, selected + columns() * rows())); }

	public String selectedHotkey() {
		return selected < hotkeys.size() ? (String) hotkeys.elementAt(selected) : "";
	}

	/**
	 * Splits text into plain words and {hotkey, image key} pairs for the emoticons in it.
	 */
	public Object measure(String text) {
		Vector tokens = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) end = text.length();
			String word = text.substring(start, end);
			// Only a whole space-separated word that equals a hotkey matches, and only if an image
			// key exists at its index. Example: "hi :)" gives "hi" and {":)", its image key}.
			int index = hotkeys.indexOf(word);
			if (index != -1 && index < imageKeys.size()) tokens.addElement(new String[] { word, (String) imageKeys.elementAt(index) });
			else if (word.length() > 0) tokens.addElement(word);
			start = end + 1;
		}
		return tokens;
	}

	/**
	 * Drops the emoticon images; the tiles under Integer keys stay.
	 */
	public static void clear() {
		Vector keys = new Vector();
		// The keys are copied first so that removing entries does not disturb the enumeration of
		// the Hashtable.
		for (Enumeration e = ChatCanvas.imageCache.keys(); e.hasMoreElements();) keys.addElement(e.nextElement());
		for (int i = 0; i < keys.size(); i++) {
			if (keys.elementAt(i) instanceof String) ChatCanvas.imageCache.remove(keys.elementAt(i));
		}
	}

	private boolean select(int index) {
		if (index < 0 || index >= hotkeys.size() || index == selected) return false;
		selected = index;
		// Brings the selected row into view. Example: with 4 rows and top 0, selecting a cell on
		// row 4 sets top to 1, so that row is shown last.
		if (selected / columns() < top) top = selected / columns();
		else if (selected / columns() >= top + rows()) top = selected / columns() - rows() + 1;
		return true;
	}

	private int columns() {
		return Math.max(1, (ChatCanvas.screenWidth - 8) / cell);
	}

	private int rows() {
		// Leaves room for the title bar and the bottom line of selected text, two font heights,
		// plus 12 pixels of padding.
		return Math.max(1, (ChatCanvas.screenHeight - ChatCanvas.smallFont.getHeight() * 2 - 12) / cell);
	}
}
