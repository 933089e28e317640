/*
 * Stand-in for the device camera: replaces MicroEmulator's Manager (it must come first on the
 * class path). "capture://video" and "capture://image" give a player that is also its
 * VideoControl and whose snapshots are real JPEGs of a drawn picture at the asked size; other
 * locators give null as MicroEmulator does.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

/**
 * Camera's state field only records the last lifecycle call; unlike MMAPI, which throws
 * IllegalStateException, calls on a closed player other than getSnapshot do not throw.
 */
public final class Manager {

	public static Player createPlayer(String locator) {
		if (!locator.equals("capture://video") && !locator.equals("capture://image")) return null;
		return new Camera();
	}

	private static class Camera implements Player, VideoControl {
		private int state = UNREALIZED;

		public byte[] getSnapshot(String type) throws MediaException {
			if (state == CLOSED) throw new MediaException("closed");
			int width = number(type, "width=", 160), height = number(type, "height=", 120);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(90, 140, 200));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.WHITE);
			g.fillOval(width / 4, height / 4, width / 2, height / 2);
			g.drawString(width + "x" + height, 4, 14);
			g.dispose();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "jpeg", out);
				return out.toByteArray();
			}catch (Exception ex) {
				throw new MediaException(ex.getMessage());
			}
		}

		private static int number(String type, String name, int fallback) {
			int at = type.indexOf(name);
			if (at == -1) return fallback;
			int end = type.indexOf('&', at);
			return Integer.parseInt(type.substring(at + name.length(), end == -1 ? type.length() : end));
		}

		public Object initDisplayMode(int mode, Object arg) { return new StringItem(null, "[kamera]"); }
		public void setDisplaySize(int width, int height) {}
		public Control getControl(String type) { return type.endsWith("VideoControl") ? this : null; }
		public Control[] getControls() { return new Control[] { this }; }
		public void realize() { state = REALIZED; }
		public void prefetch() { state = PREFETCHED; }
		public void start() { state = STARTED; }
		public void stop() { state = PREFETCHED; }
		public void deallocate() {}
		public void close() { state = CLOSED; }
		public long setMediaTime(long time) { return 0; }
		public long getMediaTime() { return 0; }
		public int getState() { return state; }
		public long getDuration() { return TIME_UNKNOWN; }
		public String getContentType() { return "image/jpeg"; }
		public void setLoopCount(int count) {}
		/**
		 * Listeners are dropped, so none gets events, unlike MMAPI, which reports state changes
		 * such as STARTED and CLOSED to them.
		 */
		public void addPlayerListener(PlayerListener listener) {}
		public void removePlayerListener(PlayerListener listener) {}
	}
}
