package com.projectgoth.Roshan;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ChatCanvas;

/**
 * The MIDlet: builds the canvas on the first start and shows it again on every later one.
 */
public class Main extends MIDlet {
	public static String version = "1.0.0";
	// -1 is what an unset setting 10 reads as, so neither mode may use it.
	public static final int tcpMode = 0, httpMode = 1;
	public static int connectionMode = tcpMode;
	private ChatCanvas canvas = null;

	protected void startApp() {
		if (canvas == null) {
			// The camera code calls indexOf on the model, so it must be set before the canvas.
			ChatCanvas.deviceModel = System.getProperty("microedition.platform");
			connectionMode = ChatCanvas.readIntSetting(10) == httpMode ? httpMode : tcpMode;
			canvas = new ChatCanvas(this);
		}
		// The first splash paint wakes the canvas loop.
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {}

	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
