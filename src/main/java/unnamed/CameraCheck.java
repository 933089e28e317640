package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the panels, and the device checks for the picture sources.
 */
public class CameraCheck {

	/**
	 * An opaque bar across the top with the title fitted into it; a null title leaves it empty.
	 */
	public static void drawTitle(Graphics g, String title, int height, boolean flag) {
		g.setColor(51, 85, 153);
		g.fillRect(0, 0, ChatCanvas.screenWidth, height);
		if (title != null) {
			g.setColor(255, 255, 255);
			g.drawString(ChatCanvas.fitText(title, ChatCanvas.screenWidth - 8, g), 4, (height - ChatCanvas.measureTextHeight(g)) / 2, Graphics.LEFT | Graphics.TOP);
		}
	}

	// Note the argument order: both x values come before both y values.
	public static void drawFrame(Graphics g, int x1, int x2, int y1, int y2) {
		g.setColor(51, 85, 153);
		g.drawRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * An outline just inside the frame, so the text and gradient under it stay visible.
	 */
	public static void drawHighlight(Graphics g, int x1, int x2, int y1, int y2) {
		g.setColor(255, 140, 0);
		g.drawRect(x1 + 1, y1 + 1, x2 - x1 - 2, y2 - y1 - 2);
	}

	public static String toUrl(String s) {
		if (s == null || s.indexOf("://") != -1) return s;
		return "http://" + s;
	}

	public static boolean hasRearCamera() {
		return "true".equals(System.getProperty("supports.video.capture"));
	}

	// Pictures from the phone need the file API (JSR-75).
	public static boolean hasFileAccess() {
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}
}
