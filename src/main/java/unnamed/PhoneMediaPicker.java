/*
 * Lets the user pick an image file from the phone's file system and holds its bytes. load starts a
 * background run of this object; while state is 0 that run first collects image file URLs under
 * every file-system root, then it reads the focused file and builds a preview. The key methods
 * move the focus, clear selected and start another run, so the list, focus and preview are shared
 * between those threads and paint. selected is set only when a read finishes for the file that is
 * still focused.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen 47: picks a picture from the phone's files. Next in state 0 searches the file roots;
 * then selected holds the bytes of the focused file.
 */
public class PhoneMediaPicker implements Runnable {
	// 0 pictures
	public int mode = 0;
	// 0 before the search, 1 the list
	public int state = 0;
	/**
	 * The bytes of the focused file; null while its read is under way, and paint then hides the
	 * preview.
	 */
	public byte[] selected = null;
	public String statusText;
	private ChatCanvas canvas;
	private Vector files = new Vector();
	/**
	 * focus indexes files; top is the first of the pageRows names painted.
	 */
	private int focus = 0, top = 0;
	private Image preview = null;
	private static final int pageRows = 5;

	public PhoneMediaPicker(ChatCanvas canvas) {
		this.canvas = canvas;
		statusText = "Sabar cuk...";
	}

	public void start() {
		statusText = "Pencet Lanjut kanggo golek gambar";
	}

	public void load() {
		statusText = "Sabar cuk...";
		new Thread(this).start();
	}

	/**
	 * The first run searches the roots a few folders deep; every run reads the focused file.
	 */
	public void run() {
		try {
			if (state == 0) {
				// Back then Next searches again from an empty list
				files.removeAllElements();
				// Resets the focus and scroll together with the list, so no index points past a
				// shorter new result.
				focus = top = 0;
				for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) search("file:///" + roots.nextElement(), 0);
				// Setting state to 1 is what lets moveFocus accept keys.
				state = 1;
			}
			if (files.isEmpty()) statusText = "Ra enek gambar";
			else {
				String url = (String) files.elementAt(focus);
				FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
				byte[] bytes = new byte[(int) file.fileSize()];
				InputStream in = file.openInputStream();
				// Reads until the array is full or the stream ends; one read call may return fewer
				// bytes than asked.
				for (int done = 0, read = 0; done < bytes.length && read != -1; done += read) read = in.read(bytes, done, bytes.length - done);
				in.close();
				file.close();
				// The decoded image goes to CameraCapture.fit with the screen width minus 8 and
				// half the screen height; its result is what paint draws below the list.
				preview = CameraCapture.fit(Image.createImage(bytes, 0, bytes.length), ChatCanvas.screenWidth - 8, ChatCanvas.screenHeight / 2);
				// Focus may have moved while this file was read; the bytes are kept only if the
				// focused URL is still this one, so a late read cannot overwrite a newer choice.
				if (url.equals(files.elementAt(focus))) selected = bytes;
				// The status shows only the file name, the part after the last slash.
				statusText = url.substring(url.lastIndexOf('/') + 1);
			}
		}catch (Exception ex) {
			// Any failure, such as an unreadable folder or an image that cannot be decoded, ends
			// up as the status text and leaves selected null.
			statusText = "Error: " + ex.getMessage();
		}
		canvas.repaint();
	}

	/**
	 * Recurses into subfolders while depth is below 3, so folders up to three levels under a root
	 * are listed, and adds names ending in the four image extensions in any letter case. The
	 * 50-file cap is checked on the shared list, so it bounds the whole search, not one folder.
	 */
	private void search(String url, int depth) throws Exception {
		FileConnection folder = (FileConnection) Connector.open(url, Connector.READ);
		Enumeration names = folder.list();
		folder.close();
		while (names.hasMoreElements() && files.size() < 50) {
			String name = ((String) names.nextElement());
			String lower = name.toLowerCase();
			if (name.endsWith("/") && depth < 3) search(url + name, depth + 1);
			else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) files.addElement(url + name);
		}
	}

	public void paint(Graphics g) {
		g.setFont(ChatCanvas.smallFont);
		int lineHeight = ChatCanvas.smallFont.getHeight() + 2;
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.screenHeight);
		CameraCheck.drawTitle(g, "Soko HPmu", lineHeight + 2, false);
		int y = lineHeight + 4;
		// Draws at most pageRows names, starting at top and stopping early at the end of the list.
		for (int i = top; i < files.size() && i < top + pageRows; i++, y += lineHeight) {
			String url = (String) files.elementAt(i);
			if (i == focus) {
				g.setColor(188, 212, 246);
				g.fillRect(0, y, ChatCanvas.screenWidth, lineHeight);
			}
			g.setColor(0, 0, 0);
			g.drawString(ChatCanvas.fitText(url.substring(url.lastIndexOf('/') + 1), ChatCanvas.screenWidth - 8, g), 4, y + 1, Graphics.LEFT | Graphics.TOP);
		}
		// The preview is drawn only while selected is set, so the previous file's image disappears
		// as soon as the focus moves.
		if (preview != null && selected != null) g.drawImage(preview, ChatCanvas.screenWidth / 2, lineHeight * (pageRows + 2), Graphics.HCENTER | Graphics.TOP);
		g.setColor(0, 0, 0);
		g.drawString(statusText, 4, ChatCanvas.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
	}

	public void scrollUp() { moveFocus(focus - 1); }
	public void scrollDown() { moveFocus(focus + 1); }
	/**
	 * Jumps a page, clamped to the first file: focus 3 goes to max(0, -2) = 0.
	 */
	public boolean scrollLeft() { return moveFocus(Math.max(0, focus - pageRows)); }
	/**
	 * With an empty list the target is -1, which moveFocus refuses.
	 */
	public boolean scrollRight() { return moveFocus(Math.min(files.size() - 1, focus + pageRows)); }

	// Focuses a file and reads it in the background.
	private boolean moveFocus(int index) {
		// Nothing moves before the search, outside the list, or onto the file already focused;
		// false tells the caller no move happened.
		if (state == 0 || index < 0 || index >= files.size() || index == focus) return false;
		focus = index;
		// Scrolls just enough to show the focus: with top 0 and focus moving to 5, top becomes 5 -
		// 5 + 1 = 1.
		if (focus < top) top = focus;
		else if (focus >= top + pageRows) top = focus - pageRows + 1;
		selected = null;
		new Thread(this).start();
		canvas.repaint();
		return true;
	}
}
