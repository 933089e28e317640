/*
 * Keeps one chat's wrapped lines, up to 60, with a scroll position, and draws them in the canvas
 * panel. addMessage builds tokens, from the sidebar's emoticon split for type 1 or by splitting on
 * spaces, and wraps them by pixel width. If the view was at the end before the message, it stays
 * at the end. It marks the chat unread when another chat is selected. paint colours each line by
 * sender kind and draws an emoticon's image when showAvatar is 1 and the image is cached, and
 * otherwise its hotkey text. The lines Vector is the lock shared by the thread that adds messages
 * and the paint code.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One open chat: one-to-one (kind 1), group chat (2) or room (3). A group chat or room keeps its
 * id as the contact's name.
 */
public class ChatTarget {
	private ChatCanvas canvas;
	Contact contact;
	private int imType, kind;
	// Each line is a Vector: the sender kind (0 own, 1 incoming, 2 system), then its tokens.
	private Vector lines = new Vector();
	private int top = 0;
	boolean unread = false;
	private Font font = ChatCanvas.smallFont;

	public ChatTarget(ChatCanvas canvas, Contact contact, int imType, int kind) {
		this.canvas = canvas;
		this.contact = contact;
		this.imType = imType;
		this.kind = kind;
	}

	public int getKind() { return kind; }
	/**
	 * A room always reports IM type 1, whatever imType it was opened with.
	 */
	public int getImType() { return kind == 3 ? 1 : imType; }
	public String getId() { return kind == 1 ? null : contact.name; }
	/**
	 * A partner who became a contact while the chat was open is taken from the roster.
	 */
	public int getContactId() {
		// When the partner has no id (-1) and the roster now has a type-1 entry for the same
		// mig33Name, that entry replaces contact, so this and later calls return its id.
		if (kind == 1 && contact.id == -1 && canvas.roster.find(1, contact.mig33Name) != null) contact = canvas.roster.find(1, contact.mig33Name);
		return kind == 1 ? contact.id : -1;
	}
	public String getMemberName() { return kind == 1 ? contact.mig33Name : null; }

	/**
	 * The partner's handle on this chat's network.
	 */
	public String getMemberId() {
		if (kind != 1) return null;
		// IM types 4, 6, 8 and 5 choose the MSN, Yahoo, GTalk and AIM handles; any other type uses
		// mig33Name.
		return imType == 4 ? contact.msnName : imType == 6 ? contact.yahooName : imType == 8 ? contact.gtalkName : imType == 5 ? contact.aimName : contact.mig33Name;
	}

	/**
	 * Wraps "sender: text" into lines; measured is ChatSidebar.measure output or null. A chat
	 * that is not selected is marked unread and starts the top bar blinking.
	 */
	public void addMessage(int from, String sender, String text, Object measured, short type) {
		Vector tokens = new Vector();
		if (sender != null) tokens.addElement(sender + ":");
		if (type == 2) text = "[Poto] " + (text == null ? "" : text);
		else if (type == 5) text = "[Link] " + text;
		// Sidebar tokens are used only for type 1; other types, and calls with no tokens, split
		// the text on spaces and skip empty pieces.
		if (measured != null && type == 1) {
			for (int i = 0; i < ((Vector) measured).size(); i++) tokens.addElement(((Vector) measured).elementAt(i));
		}else {
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf(' ', start);
				if (end == -1) end = text.length();
				if (end > start) tokens.addElement(text.substring(start, end));
				start = end + 1;
			}
		}
		synchronized (lines) {
			// Worked out before the new lines are added, so a reader scrolled back is not moved to
			// the end.
			boolean following = top + visibleLines() >= lines.size();
			Vector line = null;
			int width = 0;
			for (int i = 0; i < tokens.size(); i++) {
				int tokenWidth = tokenWidth(tokens.elementAt(i));
				// A new line starts for the first token, or when the token plus a space would pass
				// screenWidth - 12, e.g. 164 pixels on a 176-pixel screen. The line.size() > 1
				// test keeps a token that is wider than the line on a line of its own instead of
				// starting empty lines.
				if (line == null || (line.size() > 1 && width + font.charWidth(' ') + tokenWidth > ChatCanvas.screenWidth - 12)) {
					line = new Vector();
					line.addElement(new Integer(from));
					lines.addElement(line);
					// Starting at minus one space cancels the space that is added before the first
					// token.
					width = -font.charWidth(' ');
				}
				line.addElement(tokens.elementAt(i));
				width += font.charWidth(' ') + tokenWidth;
			}
			while (lines.size() > 60) lines.removeElementAt(0);
			if (following) top = Math.max(0, lines.size() - visibleLines());
			else top = Math.min(top, Math.max(0, lines.size() - visibleLines()));
		}
		// The chat is flagged and requestRedraw is called once, when the flag first turns on;
		// repaint happens for every message.
		if (canvas.contacts.getTarget(canvas.contacts.getSelectedIndex()) != this && !unread) {
			unread = true;
			canvas.requestRedraw();
		}
		canvas.repaint();
	}

	public void paint(Graphics g) {
		g.setFont(font);
		int y = ChatCanvas.panelTop + 3;
		synchronized (lines) {
			for (int i = top; i < lines.size() && i < top + visibleLines(); i++) {
				Vector line = (Vector) lines.elementAt(i);
				int from = ((Integer) line.elementAt(0)).intValue();
				if (from == 0) g.setColor(51, 85, 153);
				else if (from == 1) g.setColor(0, 0, 0);
				else g.setColor(120, 120, 120);
				int x = 5;
				for (int j = 1; j < line.size(); j++) {
					Object token = line.elementAt(j);
					Image image = emoticon(token);
					if (image != null) g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
					else g.drawString(token instanceof String ? (String) token : ((String[]) token)[0], x, y + 1, Graphics.LEFT | Graphics.TOP);
					// x advances by the same token width plus one space that addMessage used for
					// wrapping.
					x += tokenWidth(token) + font.charWidth(' ');
				}
				y += lineHeight();
			}
			if (top > 0) ChatCanvas.drawArrowUp(g, ChatCanvas.screenWidth - 10, ChatCanvas.panelTop + 5);
			if (top + visibleLines() < lines.size()) ChatCanvas.drawArrowDown(g, ChatCanvas.screenWidth - 10, ChatCanvas.screenHeight - 5);
		}
	}

	public boolean scrollUp() {
		if (top == 0) return false;
		top--;
		return true;
	}

	public boolean scrollDown() {
		if (top + visibleLines() >= lines.size()) return false;
		top++;
		return true;
	}

	/**
	 * An emoticon's image while pictures are shown; an image not yet cached is asked for.
	 */
	private Image emoticon(Object token) {
		// Plain words never have images, and emoticons are drawn as text unless showAvatar is 1.
		if (token instanceof String || ChatCanvas.showAvatar != 1) return null;
		Object image = ChatCanvas.imageCache.get(((String[]) token)[1]);
		if (image == null) canvas.queueOutgoing(((String[]) token)[1]);
		return (Image) image;
	}

	private int tokenWidth(Object token) {
		if (token instanceof String) return font.stringWidth((String) token);
		Object image = ChatCanvas.imageCache.get(((String[]) token)[1]);
		// The image width counts only when the image is drawn, which keeps the layout the same as
		// emoticon(). Lines wrapped before an image was cached were measured with the hotkey text.
		if (ChatCanvas.showAvatar == 1 && image != null) return ((Image) image).getWidth();
		return font.stringWidth(((String[]) token)[0]);
	}

	private int lineHeight() {
		return font.getHeight() + 2;
	}

	private int visibleLines() {
		// Example: a panel 200 pixels high and a 14-pixel font give (200 - 6) / 16 = 12 lines;
		// there is at least one line.
		return Math.max(1, (ChatCanvas.panelHeight - 6) / lineHeight());
	}
}
