package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The page viewer of screen 48. A page is UTF-8 text, one row a line: "#title", ">code url label"
 * (a link), "@url" (an image, fetched as "img:" + url), "?max constraints url label" (an input),
 * anything else is wrapped text and an empty line a gap.
 */
public class MediaLoader {
	public static String url, statusText;
	public static byte[] mediaData;
	private ChatCanvas canvas;
	private ContactInfo network;
	private Vector rows = new Vector();
	// image rows still to be fetched, in page order
	private Vector images = new Vector();
	private String title = null, inputUrl = null;
	private int top = 0, focus = -1, offset = 0, pageWidth = 0;

	private static class Row {
		// 0 text, 1 link, 2 image, 3 input, 4 gap
		int type, max, constraints;
		String text, code, url;
		Image image;
	}

	// The request goes out before start, so everything its reply needs is reset here.
	public MediaLoader(ChatCanvas canvas, ContactInfo network) {
		this.canvas = canvas;
		this.network = network;
		mediaData = null;
		statusText = "Sabar cuk...";
		ChatCanvas.loadTotal = 0;
		ChatCanvas.loadDone = 0;
	}

	public void start() {}

	/**
	 * A page (kind 0) or one image (kind 1) arrived; status 0 is success.
	 */
	public void onData(byte[] data, int kind, int status) {
		if (kind == 0) {
			if (status == 0) {
				mediaData = data;
				ChatCanvas.mediaState = 1;
			}else {
				statusText = "Error loading";
				ChatCanvas.mediaState = 3;
			}
		}else if (!images.isEmpty()) {
			// shrunk to the area between the title and the status line, or it never fits a screen
			try { ((Row) images.elementAt(ChatCanvas.loadDone)).image = CameraCapture.fit(Image.createImage(data, 0, data.length),
					ChatCanvas.screenWidth - 8, ChatCanvas.screenHeight - 2 * ChatCanvas.smallFont.getHeight() - 12); }
			catch (Exception ex) {}
			ChatCanvas.loadDone++;
			if (ChatCanvas.loadDone < ChatCanvas.loadTotal) requestImage();
			else ChatCanvas.loadDone = ChatCanvas.loadTotal + 1;
		}
		canvas.repaint();
	}

	/**
	 * Lays out the page once; a malformed link or input row throws.
	 */
	public void draw(Graphics g) throws Exception {
		// the waiting text goes here, on the paint thread that writes it; images get their count
		statusText = null;
		g.setFont(ChatCanvas.smallFont);
		rows.removeAllElements();
		images.removeAllElements();
		String page = new String(mediaData, "UTF-8");
		int start = 0;
		while (start < page.length()) {
			int end = page.indexOf('\n', start);
			if (end == -1) end = page.length();
			String line = page.substring(start, end).trim();
			start = end + 1;
			Row row = new Row();
			if (line.startsWith("#")) {
				title = line.substring(1);
				continue;
			}else if (line.startsWith(">") || line.startsWith("?")) {
				int first = line.indexOf(' '), second = line.indexOf(' ', first + 1);
				row.type = 1;
				row.code = line.substring(1, first);
				if (line.startsWith("?")) {
					row.type = 3;
					row.max = Integer.parseInt(row.code);
					row.constraints = Integer.parseInt(line.substring(first + 1, second));
					first = second;
					second = line.indexOf(' ', first + 1);
				}
				row.url = line.substring(first + 1, second);
				row.text = line.substring(second + 1);
			}else if (line.startsWith("@")) {
				row.type = 2;
				row.url = line.substring(1);
				images.addElement(row);
			}else if (line.length() == 0) row.type = 4;
			else {
				wrap(line, g);
				continue;
			}
			rows.addElement(row);
		}
		ChatCanvas.loadTotal = images.size();
		if (!images.isEmpty()) requestImage();
	}

	/**
	 * Draws the whole screen; true while a link or an input is focused.
	 */
	public boolean paintStatus(Graphics g) {
		g.setFont(ChatCanvas.smallFont);
		int lineHeight = g.getFont().getHeight() + 2;
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.screenHeight);
		int y = lineHeight + 4;
		int i = top;
		for (; i < rows.size() && y + height(i) <= ChatCanvas.screenHeight - lineHeight - 2; i++) {
			Row row = (Row) rows.elementAt(i);
			int x = 4 - offset;
			if (i == focus) {
				g.setColor(188, 212, 246);
				g.fillRect(0, y, ChatCanvas.screenWidth, height(i));
			}
			if (row.type == 2 && row.image != null) g.drawImage(row.image, x, y, Graphics.LEFT | Graphics.TOP);
			else if (row.type != 4) {
				g.setColor(row.type == 0 ? 0x000000 : 0x0000cc);
				String text = row.type == 2 ? "[" + row.url + "]" : row.type == 3 ? "[" + row.text + "]" : row.text;
				g.drawString(text, x, y + 1, Graphics.LEFT | Graphics.TOP);
				if (row.type == 1) g.drawLine(x, y + lineHeight - 2, x + g.getFont().stringWidth(text), y + lineHeight - 2);
			}
			y += height(i);
		}
		CameraCheck.drawTitle(g, title != null ? title : url, lineHeight + 2, false);
		g.setColor(51, 85, 153);
		g.fillRect(0, ChatCanvas.screenHeight - lineHeight - 2, ChatCanvas.screenWidth, lineHeight + 2);
		g.setColor(255, 255, 255);
		if (statusText != null) g.drawString(statusText, 4, ChatCanvas.screenHeight - lineHeight, Graphics.LEFT | Graphics.TOP);
		if (top > 0) ChatCanvas.drawArrowUp(g, ChatCanvas.screenWidth - 10, lineHeight + 6);
		if (i < rows.size()) ChatCanvas.drawArrowDown(g, ChatCanvas.screenWidth - 10, ChatCanvas.screenHeight - lineHeight - 4);
		return focused() != null;
	}

	// Drops the page bytes and the images not yet fetched; the layout stays.
	public void finish() {
		mediaData = null;
		images.removeAllElements();
	}

	/**
	 * The focused link as {code, url, label}; a focused input opens its text box and gives null.
	 */
	public String[] getResult() {
		Row row = focused();
		if (row == null) return null;
		if (row.type == 1) return new String[] { row.code, row.url, row.text };
		inputUrl = row.url;
		canvas.showTextBox(row.text, "", row.max, row.constraints, 47);
		return null;
	}

	public void submit(String text) {
		canvas.startMediaLoad(inputUrl, text, 48);
	}

	public void previousPage() {
		int i = focus - 1;
		while (i >= top && !focusable(i)) i--;
		if (i >= top) focus = i;
		else if (top > 0) {
			top--;
			if (focusable(top)) focus = top;
		}
		if (focus >= lastVisible()) focus = -1;
	}

	public void nextPage() {
		int i = Math.max(focus + 1, top);
		while (i < lastVisible() && !focusable(i)) i++;
		if (i < lastVisible()) focus = i;
		else if (lastVisible() < rows.size()) {
			top++;
			if (focusable(lastVisible() - 1)) focus = lastVisible() - 1;
		}
		if (focus < top) focus = -1;
		canvas.repaint();
	}

	public boolean scrollLeft() {
		if (offset == 0) return false;
		offset = Math.max(0, offset - 20);
		return true;
	}

	public boolean scrollRight() {
		if (offset + ChatCanvas.screenWidth - 8 >= pageWidth) return false;
		offset += 20;
		return true;
	}

	public void pageUp() {
		top = Math.max(0, top - Math.max(1, lastVisible() - top));
		focus = -1;
		canvas.repaint();
	}

	public void pageDown() {
		if (lastVisible() < rows.size()) top = lastVisible();
		focus = -1;
		canvas.repaint();
	}

	// During an upload the waiting reply is given up.
	public void stop() {
		if (ChatCanvas.uploadBusy) network.stop();
	}

	private void requestImage() {
		network.send((short) 998, "img:" + ((Row) images.elementAt(ChatCanvas.loadDone)).url);
	}

	private Row focused() {
		return focus >= 0 && focus < rows.size() && focusable(focus) ? (Row) rows.elementAt(focus) : null;
	}

	private boolean focusable(int i) {
		int type = ((Row) rows.elementAt(i)).type;
		return type == 1 || type == 3;
	}

	private int height(int i) {
		Row row = (Row) rows.elementAt(i);
		int lineHeight = ChatCanvas.smallFont.getHeight() + 2;
		if (row.type == 4) return lineHeight / 2;
		return row.type == 2 && row.image != null ? row.image.getHeight() + 2 : lineHeight;
	}

	// The row after the last one that fits below the title.
	private int lastVisible() {
		int lineHeight = ChatCanvas.smallFont.getHeight() + 2;
		int y = lineHeight + 4, i = top;
		while (i < rows.size() && y + height(i) <= ChatCanvas.screenHeight - lineHeight - 2) y += height(i++);
		return i;
	}

	// Greedy word wrap; a word wider than the screen stays whole and scrolls sideways.
	private void wrap(String text, Graphics g) {
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) end = text.length();
			String word = text.substring(start, end);
			start = end + 1;
			if (line.length() > 0 && g.getFont().stringWidth(line + " " + word) > ChatCanvas.screenWidth - 8) {
				addText(line, g);
				line = word;
			}else line = line.length() > 0 ? line + " " + word : word;
		}
		addText(line, g);
	}

	private void addText(String text, Graphics g) {
		Row row = new Row();
		row.text = text;
		rows.addElement(row);
		pageWidth = Math.max(pageWidth, g.getFont().stringWidth(text));
	}
}
