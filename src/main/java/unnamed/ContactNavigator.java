package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tabs in the top bar: the roster (index -1) and one per open chat. Screen 10 goes with the
 * roster tab and screen 6 with a chat tab.
 */
public class ContactNavigator {
	private ChatCanvas canvas;
	private Roster roster;
	private Vector tabs = new Vector();
	private int selected = -1;

	public ContactNavigator(ChatCanvas canvas, Roster roster) {
		this.canvas = canvas;
		this.roster = roster;
	}

	public int getSelectedIndex() { return selected; }

	public ChatTarget getTarget(int index) {
		return index < 0 || index >= tabs.size() ? null : (ChatTarget) tabs.elementAt(index);
	}

	/**
	 * Fills the bar above the panel; the selected tab takes the panel colour and an unread tab
	 * blinks with the cursor.
	 */
	public void paint(Graphics g) {
		g.setFont(ChatCanvas.smallFont);
		g.setColor(51, 85, 153);
		g.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.panelTop);
		// Starts far enough left that the selected tab fits.
		int first = selected + 1, used = tabWidth(g, first);
		while (first > 0 && used + tabWidth(g, first - 1) + 2 <= ChatCanvas.screenWidth - 16) used += tabWidth(g, --first) + 2;
		int x = first > 0 ? 10 : 2;
		int i = first;
		for (; i <= tabs.size() && x + tabWidth(g, i) <= ChatCanvas.screenWidth - 8; i++) {
			ChatTarget target = getTarget(i - 1);
			if (i - 1 == selected) {
				g.setColor(142, 179, 231);
				g.fillRect(x, 2, tabWidth(g, i), ChatCanvas.panelTop - 2);
				g.setColor(0, 0, 0);
			}else if (target != null && target.unread && canvas.cursorBlink) g.setColor(255, 200, 0);
			else g.setColor(255, 255, 255);
			g.drawString(label(g, i), x + 4, 3, Graphics.LEFT | Graphics.TOP);
			x += tabWidth(g, i) + 2;
		}
		if (first > 0) ChatCanvas.drawArrowLeft(g, 3, ChatCanvas.panelTop / 2);
		if (i <= tabs.size()) ChatCanvas.drawArrowRight(g, ChatCanvas.screenWidth - 3, ChatCanvas.panelTop / 2);
	}

	/**
	 * 1 moves left and 2 right over the roster and the chats, wrapping at both ends.
	 */
	public void scrollTabs(int dir) {
		int to = selected + (dir == 1 ? -1 : 1);
		if (to < -1) to = tabs.size() - 1;
		if (to >= tabs.size()) to = -1;
		canvas.scrollContacts(selected, to);
		ChatCanvas.screenId = selected == -1 ? 10 : 6;
		canvas.repaint();
	}

	public void moveTo(int from, int to) {
		if (selected != from) return;
		selected = to;
		markRead(getTarget(to));
	}

	/**
	 * Opens or reuses the chat and selects it.
	 */
	public void openChat(Contact c, int imType, int kind) {
		ChatTarget target = getChat(c, imType, kind);
		selected = tabs.indexOf(target);
		markRead(target);
		ChatCanvas.screenId = 6;
		canvas.setPendingFormKind(0);
		canvas.repaint();
	}

	/**
	 * The open chat with the same partner or room, else a new tab; the selection stays.
	 */
	public ChatTarget getChat(Contact c, int imType, int kind) {
		if (kind == 1 && c.id == -1 && roster.find(1, c.mig33Name) != null) c = roster.find(1, c.mig33Name);
		ChatTarget candidate = new ChatTarget(canvas, c, imType, kind);
		for (int i = 0; i < tabs.size(); i++) {
			ChatTarget target = getTarget(i);
			if (target.getKind() != kind || target.getImType() != candidate.getImType()) continue;
			if (kind != 1 && target.getId().equals(candidate.getId())) return target;
			if (kind == 1 && candidate.getMemberId() != null && candidate.getMemberId().equals(target.getMemberId())) return target;
		}
		tabs.addElement(candidate);
		return candidate;
	}

	public void closeTab() {
		remove(selected);
	}

	// Closes the group chat or room with this id, if it is open.
	public void closeChat(String id) {
		for (int i = 0; i < tabs.size(); i++) {
			if (id.equals(getTarget(i).getId())) remove(i);
		}
	}

	public void resetTab() {
		tabs.removeAllElements();
		selected = -1;
		canvas.resetRedraw();
	}

	public static int[] gradientColor(int r1, int g1, int b1, int r2, int g2, int b2, int i, int start, int end) {
		int[] color = new int[] { r1, g1, b1 };
		if (end > start) {
			color[0] = r1 + (r2 - r1) * (i - start) / (end - start);
			color[1] = g1 + (g2 - g1) * (i - start) / (end - start);
			color[2] = b1 + (b2 - b1) * (i - start) / (end - start);
		}
		return color;
	}

	private void remove(int index) {
		ChatTarget target = getTarget(index);
		if (target == null) return;
		markRead(target);
		tabs.removeElementAt(index);
		if (index <= selected) selected--;
		if (ChatCanvas.screenId == 6 || ChatCanvas.screenId == 10) ChatCanvas.screenId = selected == -1 ? 10 : 6;
	}

	private void markRead(ChatTarget target) {
		if (target != null && target.unread) {
			target.unread = false;
			canvas.releaseRedraw();
		}
	}

	// Tab i is the roster for 0 and chat i - 1 after it.
	private String label(Graphics g, int i) {
		return ChatCanvas.fitText(i == 0 ? "Kontak" : getTarget(i - 1).contact.name, 60, g);
	}

	private int tabWidth(Graphics g, int i) {
		return g.getFont().stringWidth(label(g, i)) + 8;
	}
}
