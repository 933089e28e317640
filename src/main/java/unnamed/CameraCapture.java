/*
 * Opens the device camera in the constructor, puts its viewfinder item on the canvas's camera form
 * and starts it; start() then takes one snapshot on a new thread. run keeps the JPEG bytes, makes
 * a copy shrunk to the screen with fit, and sets state 2 on success or keeps the error text on
 * failure. Either way it closes the player and asks the canvas to repaint. paint shows the shrunk
 * picture once state is 2, and otherwise the waiting text or the failure.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera of screen 45: a viewfinder on the canvas's camera form, then one snapshot at the
 * size chosen in the camera settings (setting 8).
 */
public class CameraCapture implements Runnable {
	// 0 viewfinder, 1 capturing, 2 captured
	public int state = 0;
	/**
	 * The full-size JPEG as the camera returned it, kept for sending; only the shrunk copy in
	 * picture is drawn.
	 */
	public byte[] capturedImage = null;
	private ChatCanvas canvas;
	private Player player;
	private VideoControl control;
	private Image picture = null;
	private String failure = null;
	// Setting 8: 0 is the camera's own size, 1 to 8 the sizes the settings test.
	private static final String[] sizes = { "", "&width=120&height=160", "&width=240&height=320", "&width=288&height=352", "&width=480&height=640",
			"&width=160&height=120", "&width=320&height=240", "&width=352&height=288", "&width=640&height=480" };

	public CameraCapture(ChatCanvas canvas) throws Exception {
		this.canvas = canvas;
		String model = ChatCanvas.deviceModel;
		player = Manager.createPlayer(model.indexOf("Nokia5300") != -1 || model.indexOf("Nokia6233") != -1 || model.indexOf("Nokia6085") != -1
				? "capture://image" : "capture://video");
		if (player == null) throw new Exception("No camera.");
		player.realize();
		control = (VideoControl) player.getControl("VideoControl");
		if (control == null) throw new Exception("No video control.");
		// Mode 0 is VideoControl.USE_GUI_PRIMITIVE, which on MIDP returns an Item that the form
		// can hold.
		canvas.cameraForm.append((Item) control.initDisplayMode(0, null));
		player.start();
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		try {
			// Setting 8 indexes sizes directly: 0 appends nothing, so the camera picks the size,
			// and a value outside 0 to 8 throws, which the catch turns into the failure text.
			capturedImage = control.getSnapshot("encoding=jpeg" + sizes[ChatCanvas.readIntSetting(8)]);
			picture = fit(Image.createImage(capturedImage, 0, capturedImage.length), ChatCanvas.screenWidth, ChatCanvas.screenHeight);
			state = 2;
		}catch (Exception ex) {
			failure = "Error: " + ex.getMessage();
		}
		// The player is closed after success and after failure alike, so each CameraCapture takes
		// at most one picture.
		stop();
		canvas.repaint();
	}

	public void stop() {
		try { player.close(); }
		catch (Exception ex) {}
	}

	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.screenHeight);
		g.setColor(0, 0, 0);
		if (state == 2) g.drawImage(picture, ChatCanvas.screenWidth / 2, ChatCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		else g.drawString(failure != null ? failure : "Sabar cuk...", ChatCanvas.screenWidth / 2, ChatCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Shrinks an image by a whole factor until it fits the box.
	 */
	static Image fit(Image image, int width, int height) {
		// The factor is the larger rounded-up ratio. Example: a 640x480 snapshot for a 240x320
		// screen gives max(3, 2) = 3 and a 213x160 result.
		int scale = Math.max((image.getWidth() + width - 1) / width, (image.getHeight() + height - 1) / height);
		// A factor of 0 or 1 means the image already fits and is returned as it is.
		if (scale <= 1) return image;
		int w = image.getWidth() / scale, h = image.getHeight() / scale;
		int[] line = new int[image.getWidth()], pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Only every scale-th row is read, into one reused row buffer, and every scale-th
			// pixel of it is kept (nearest neighbour).
			image.getRGB(line, 0, image.getWidth(), 0, y * scale, image.getWidth(), 1);
			for (int x = 0; x < w; x++) pixels[y * w + x] = line[x * scale];
		}
		return Image.createRGBImage(pixels, w, h, false);
	}
}
