/*
 * Builds and drives one scrollable form screen. The constructor fills a Vector of MenuItem rows
 * chosen by screenId: text lines, input and password fields, spacers, buttons and wrapped check
 * boxes. It then works out the first visible range and the starting selection. selectNext,
 * selectPrevious, scrollDown and scrollUp move the selection and keep scrollOffset, lastVisible
 * and scrollMode in step, using measureItem to subtract each row's height from the space below the
 * title. paint draws forward from scrollOffset when scrollMode is 0, or backward from lastVisible
 * when it is 1. Every public method locks the panel, so a paint cannot run while those methods
 * change the list or the selection.
 */
package unnamed;

import com.projectgoth.Roshan.Main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Item types: 0 input field, 1 password field, 2 text line, 4 spacer, 5 button, 6 check box.
 */
public class MenuPanel {

	/**
	 * End color of the button gradient, which runs down from white to this color.
	 */
	private final int colorR = 188, colorG = 212, colorB = 246;
	/**
	 * Static, so every panel shares these heights and each constructor call overwrites them. gap
	 * is the height of a spacer row and padding is the left inset of text and fields.
	 */
	public static int topMargin, buttonHeight, gap = 3, lineHeight, fieldHeight, rowHeight, padding = 4;
	/**
	 * Computed once from screenWidth when the panel is created. width limits each wrapped text
	 * line, and fieldWidth, 20 pixels narrower, is the drawn width of an input frame.
	 */
	private int width = ChatCanvas.screenWidth - 6, fieldWidth = width - 2*10;
	/**
	 * Rows in display order. Every index used by the selection, scrolling and accessor methods is
	 * a position in this Vector.
	 */
	private Vector items = new Vector();
	public String title;		
	public int screenId;
	/**
	 * scrollOffset is the first row painted in top-anchored mode. lastVisible is the last row
	 * counted as on screen, possibly cut off. scrollMode 0 paints from the top and 1 paints upward
	 * from the bottom.
	 */
	private int selectedIndex = 0, scrollOffset = 0, lastVisible = 0, scrollMode = 0;
	
	public MenuPanel(String title, int screenId, String selection) {
		this.title = title; 
		this.screenId = screenId;
		
		// Every row height derives from the measuring font. A 12-pixel font gives 14 for fields,
		// text and check rows and for the title margin, and 16 for buttons.
		fieldHeight = rowHeight = lineHeight = topMargin = ChatCanvas.measureGraphics.getFont().getHeight() + 2;
		buttonHeight = ChatCanvas.measureGraphics.getFont().getHeight() + 4;
		
		// Each case appends its rows in display order. Any id without a case leaves the list
		// empty.
		switch(screenId) {

			case 9:
				addInputField("Gawe Jeneng", null);
				addInputField("mig33 Username", null);
				addInputField("Nomor HP", null);
				addInputField("MSN Username", null);
				addInputField("Yahoo! ID", null);
				addInputField("Gtalk Username", null);
				addInputField("AIM Username", null);
				items.addElement(new MenuItem(false, null, 5, "Update"));
				break;
				
			case 12:
			case 18:
			case 35:
			case 36:	// text split into lines, empty lines become spacers
				int end;
				// Each pass takes the text from start up to the next newline. For example "a\n\nb"
				// gives a text row "a", a spacer and a text row "b". A trailing newline adds
				// nothing, because start then equals the length and the loop ends.
				for(int start = 0; start < selection.length(); start = end + 1) {
					end = selection.indexOf("\n", start);
					// With no newline left, the rest of the string becomes the last wrapped text.
					if(end == -1) {
						addWrappedText(selection.substring(start, selection.length()));
						break;
					}
					
					if(selection.substring(start, end) == null || selection.substring(start, end).length() == 0) 
						items.addElement(new MenuItem(false, null, 4, null));
					else
						addWrappedText(selection.substring(start, end));
				}
				break;
					
			case 3:
				addWrappedText("Maceme Kontak:");
				items.addElement(new MenuItem(false, null, 5, "mig33"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Nomor HP"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "MSN"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Yahoo!"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Google Talk"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "AIM"));
				break;
				
			case 8:
				addWrappedText(selection + " sampun di lebetke ning kontakmu");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Tompo"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Tolak"));
				items.addElement(new MenuItem(false, null, 4, null));
				// Only this button carries a value, the selection string, so its handler can read
				// it back with getItemValue.
				items.addElement(new MenuItem(false, selection, 5, "Delok Wong"));
				items.addElement(new MenuItem(false, null, 4, null));
				// Check-box rows keep the key given here, not the wrapped label, so handlers can
				// identify them.
				addWrappedButtons("Tambah" + selection + " ning kontak ku", true, "Tambah ning Daftarmu");
				addWrappedButtons("Kei No Hapemu " + selection, false, "Share Mobile");
				break;
					
			case 17:
				addInputField("Nomor Tujuan", null);
				addInputField("NomorMu", null);				
				items.addElement(new MenuItem(false, null, 5, "Celuk Saiki"));
				items.addElement(new MenuItem(false, null, 5, "Bantuan?"));
				break;
			
			case 11:
				addInputField("Jeneng Panggonan Anyar", null);
				items.addElement(new MenuItem(false, null, 5, "Gawe"));	
				items.addElement(new MenuItem(false, null, 5, "Bantuan?"));
				break;
			
			case 34:
				addInputField("Jeneng Panggonan", selection);
				items.addElement(new MenuItem(false, null, 5, "Golek"));
				items.addElement(new MenuItem(false, null, 5, "Bantuan?"));
				break;
			
			case 15:	// login
				addInputField("Username", null);
				// The password label and field are added by hand rather than through
				// addInputField. Their "Password" label is what setCredentials looks for.
				items.addElement(new MenuItem(false, null, 2, "Password"));
				items.addElement(new MenuItem(false, null, 1, "Password"));	
				// Each box starts checked when its saved integer setting equals 1.
				addWrappedButtons("Simpan Pass", ChatCanvas.readIntSetting(1) == 1, "Simpan Pass");
				addWrappedButtons("ndelik", ChatCanvas.readIntSetting(13) == 1, "Ndelik");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Mlebu"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Daftar"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Forgot Details"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Maceme Sambungan"));
				items.addElement(new MenuItem(false, null, 4, null));
				addWrappedText("Sambung Ning:");
				addWrappedButtons("MSN", ChatCanvas.readIntSetting(4) == 1, "MSN");
				addWrappedButtons("Yahoo!", ChatCanvas.readIntSetting(5) == 1, "Yahoo!");
				addWrappedButtons("Google Talk", ChatCanvas.readIntSetting(3) == 1, "Google Talk");
				addWrappedButtons("AIM", ChatCanvas.readIntSetting(7) == 1, "AIM");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 4, null));
				addWrappedButtons("Koyo Mati ", ChatCanvas.readIntSetting(6) == 1, "Koyo Mati ");
				break;
				
			case 22:
				items.addElement(new MenuItem(false, null, 2, "Username"));
				// The address example line appears only when selection is exactly "MSN". Any other
				// value skips it.
				if(selection.equals("MSN"))
					addWrappedText("(e.g. user@mail.com)");
				items.addElement(new MenuItem(false, null, 0, "Username"));
				items.addElement(new MenuItem(false, null, 4, null));
				
				items.addElement(new MenuItem(false, null, 2, "Password"));
				items.addElement(new MenuItem(false, null, 1, "Password"));
				items.addElement(new MenuItem(false, null, 4, null));
				
				items.addElement(new MenuItem(false, null, 5, "Simpan"));
				break;
			
			case 14:
				addWrappedText("Username karo Password Arep dikirim ning HPmu");
				items.addElement(new MenuItem(false, null, 4, null));
				addInputField("Nomor HP", ChatCanvas.myNumber);
				items.addElement(new MenuItem(false, null, 5, "Lanjut"));
				break;
			
			case 4:
				addInputField("mig33 Username", selection);
				addWrappedButtons("Kei No Hapemu ", false, "Share Mobile");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Lanjut"));
				break;
			
			case 30:
				addInputField("Username", null);
				addInputField("Password", null);
				items.addElement(new MenuItem(false, null, 2, "Mobile Number"));
				items.addElement(new MenuItem(false, null, 2, "(Inc. Country Code)"));
				items.addElement(new MenuItem(false, null, 0, "Nomor HP"));
				items.addElement(new MenuItem(false, null, 4, null));
				// This box starts checked instead of reading a setting.
				addWrappedButtons("Mathuk", true, "TC");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Submit"));
				items.addElement(new MenuItem(false, null, 5, "Bantuan?"));
				break;
			
			case 41:
				addWrappedText("Lebokke Kodene mau");
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Lebokke Kode"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Resend Code"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Ra Sah Di Gagas"));
				break;
			
			case 40:
				addWrappedText("This is your mobile number. Please change it if it is incorrect.");
				items.addElement(new MenuItem(false, null, 4, null));
				addInputField("Nomor HP", ChatCanvas.myNumber);
				items.addElement(new MenuItem(false, null, 5, "Lanjut"));
				break;
			
			case 23:
				addWrappedText("Undang Konco ben etuk kredit");	
				items.addElement(new MenuItem(false, null, 4, null));			
				addInputField("Nomor HP", null);
				addInputField("Your name", ContactInfo.accountNames[0]);
				items.addElement(new MenuItem(false, null, 5, "Undang Konco"));
				break;
			
			case 13:
				addInputField("Server", ServerConfig.server);
				addInputField("Port", ServerConfig.port);
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Sambung"));
				break;

	     	case 42:
	     		addWrappedText("Pilih Koneksi");
				items.addElement(new MenuItem(false, null, 5, "TCP"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "HTTP"));
				items.addElement(new MenuItem(false, null, 4, null));
				items.addElement(new MenuItem(false, null, 5, "Manual"));
				break;					

	     	case 1:	// about
				addWrappedText("Ver: " + Main.version);	
				addWrappedText("Web: www.mobichat.example");
				addWrappedText("Wap: wap.mobichat.example");
				items.addElement(new MenuItem(false, null, 4, null));
				addWrappedText("Copyright 2006 Sam Tester");

				break;					

	     	case 43:
				addWrappedText("Sambungane di test sik cuk" + (Main.connectionMode == Main.tcpMode ? "TCP" : "HTTP") + "Sukses. Ndang Milih");
				items.addElement(new MenuItem(false, null, 5, "Mlebu"));	
				addWrappedText("Utowo");					
				items.addElement(new MenuItem(false, null, 5, "Pendaftaran"));		
				items.addElement(new MenuItem(false, null, 4, null));
				break;					

	     	case 49:
				addWrappedText("Sugeng Rawuh Wonten Java Language Mig33...Ampun kesupen visit wap.mobichat.example atau www.chatforum.example");
				break;					

			default:
				break;
		}
		
		scrollOffset = 0;
		// Find the first row that no longer fits below the title. With screenHeight 100 and a
		// 12-pixel font, h starts at 86, and a label, field and spacer use 15 + 16 + 3 = 34 of it.
		int h = ChatCanvas.screenHeight - topMargin;
		int counter = 0;
		while(counter < this.items.size()) {
			h = measureItem(counter, h);
			if(h < 0) break;
			counter++;
		}
		// If a row overflowed, counter is that partly shown row and counts as visible. Otherwise
		// the loop ran out of rows and counter - 1 is the last index, for example 2 when three
		// rows all fit.
		lastVisible = (h < 0) ? counter : counter - 1;
		
		counter = 0;
		
		 // Chooses the starting selection. It runs only after lastVisible is known, because
		 // setSelectedIndex compares against it.
		 switch(screenId)
	    {
	        case 1:
	        case 12:
	        case 18:
	        case 35:
	        case 36:
	        case 49:
	            // Text-only screens keep the selection at scrollOffset, which is 0 here. The
	            // selection then marks a position rather than a control.
	            counter = this.scrollOffset;
	            break;
	        case 15:
	        case 40:
	            // These screens start on their first button. Both cases above add at least one.
	            for(; getItemType(counter) != 5; counter++);
	            break;
	        default:
	            // Other screens start on the first input field, password field or button.
	            for(; getItemType(counter) != 5 && getItemType(counter) != 0 && getItemType(counter) != 1 && counter < this.items.size(); counter++);
	            break;
	    }
		setSelectedIndex(counter);
	}
	
	/**
	 * Each field takes three rows: a text label, the field itself and a spacer. The field's label
	 * repeats the hint, which lets setCredentials find fields labelled "Username" or "Password".
	 */
	private void addInputField(String hint, String text) {
		items.addElement(new MenuItem(false, null, 2, hint));
		items.addElement(new MenuItem(false, text, 0, hint));
		items.addElement(new MenuItem(false, null, 4, null));
	}
	
	public void scrollDown() {
		synchronized(this) {
			if(lastVisible <= itemCount() - 1) {
				// A rough test that charges lineHeight + 1 per row instead of using measureItem.
				if((ChatCanvas.screenHeight - topMargin - itemCount() * (lineHeight + 1)) < 0) {	// checks if not all items fit into the screen
					// At the last row, only the paint mode changes.
					if(lastVisible != itemCount() - 1) {
						lastVisible++;
						scrollOffset++;
					}
					// Switches painting to bottom-anchored mode, drawn upward from lastVisible.
					scrollMode = 1;
				}
			}
		}
	}
	
	public void selectNext() {
		synchronized(this) {
		if(getSelectedIndex() < itemCount() - 1) {
			int counter = getSelectedIndex() + 1;
			while(true) {
				// Stops at the next field, password field or button, or at the first row of a
				// wrapped check box. Its continuation rows are not selectable.
				if(counter > itemCount() - 1 || getItemType(counter) == 0 || getItemType(counter) == 1 || getItemType(counter) == 5 || (getItemType(counter) == 6 && isSelectable(counter))) break;
				counter++;
			}
			// Nothing selectable below the current row, so the selection stays where it is.
			if(counter > itemCount() - 1) return;
			
			// The target is at or past the bottom edge, so the view is rebuilt with the target as
			// the bottom row.
			if(counter >= lastVisible) {
				setSelectedIndex(counter);
				// Includes the continuation rows of a wrapped check box, so the whole box becomes
				// the bottom of the view.
				if(getItemType(counter) == 6) {
					while(counter + 1 <= itemCount() - 1 && getItemType(counter + 1) == 6 && !isSelectable(counter + 1)) counter++;
				}
				lastVisible = counter;
				// Walks upward from lastVisible, subtracting row heights, to find the highest row
				// that still fits.
				int h = ChatCanvas.screenHeight - topMargin;
				
				int first = lastVisible;
				while(first >= 0) {
					h = measureItem(first, h);
					if(h < 0) break;
					first--;
				}

				// All rows down to lastVisible fit, so the loop ran past index 0 and scrollOffset
				// becomes 0 with top-anchored painting.
				if(h > 0) {
					scrollOffset = first + 1;
					scrollMode = 0;
					return;
				}
				
				// first is the row that overflowed. Bottom-anchored painting draws upward from
				// lastVisible, so that row is the one left partly off the top.
				scrollOffset = first;
				scrollMode = 1;
			}
			else
				setSelectedIndex(counter);
		}
		}
	}
	
	public void scrollUp() {
		synchronized(this) {
		// Scrolls only when the whole list, measured from row 0, is taller than the space below
		// the title.
		if(scrollOffset >= 0) {
			int h = ChatCanvas.screenHeight - topMargin;
			for(int i = 0; i < itemCount(); i++) {
				h = measureItem(i, h);
				if(h < 0) break;
			}
			
			if(h < 0) {
				// At the top already, only the paint mode is reset.
				if(scrollOffset > 0) {
					lastVisible--;
					scrollOffset--;
				}
				scrollMode = 0;
			}
		}
		}
	}
	
	public void selectPrevious() {
		synchronized(this) {
		if(getSelectedIndex() > 0) {
			int counter = getSelectedIndex() - 1;
			while(true) {
				// Skips spacers, text rows and check-box continuation rows, but never steps below
				// index 0.
				if(counter > 0 && (getItemType(counter) == 4 || getItemType(counter) == 2 || getItemType(counter) == 6 && !isSelectable(counter))) counter--;
				else break;
			}
			// Index 0 is never selected by this method, whatever its type. The selection stays put
			// instead.
			if(counter > 0) {
				setSelectedIndex(counter);
				// Extends upward over the spacers and labels above the new selection, so a field
				// is scrolled in together with its label.
				while(true) {
					if(counter - 1 >= 0 && (getItemType(counter - 1) == 4 || getItemType(counter - 1) == 2)) counter--;
					else break;
				}
				// Scrolls only when that label block starts at or above the current top row. It
				// then becomes the new top, and the bottom is measured again from there.
				if(counter <= scrollOffset) {
					scrollOffset = counter;
					int h = ChatCanvas.screenHeight - topMargin;
					for(counter = scrollOffset; counter < itemCount(); counter++) {
						h = measureItem(counter, h);
						if(h < 0) break;
					}
					// lastVisible becomes the index where the space ran out, and painting returns
					// to top-anchored mode.
					lastVisible = counter;
					scrollMode = 0;
				}
			}
		}
		}
	}
	
	/**
	 * Returns h minus the space one row takes, including the 1 or 2 pixels each draw method adds
	 * below it. For example, with fieldHeight 14 a field costs 16 and a spacer costs gap, 3. These
	 * values must stay equal to the draw methods' return values or scrolling and painting
	 * disagree.
	 */
	private int measureItem(int index, int h) {
		switch(getItemType(index)) {
			case 0:
			case 1:
				h -= fieldHeight + 2;
				break;
			
			case 2:
				h -= lineHeight + 1;
				break;
				
			case 4:
				h -= gap;
				break;

			case 5:
				h -= buttonHeight + 2;
				break;
	
			case 6:
				h -= rowHeight + 2;
				break;

			default:
				// Any other type yields 0 regardless of h.
				h = 0;
				break;
		}
		return h;
	}
	
	/**
	 * Fills the username and password fields; an empty one of them gets the selection once a button follows it.
	 * @param username the username value
	 * @param password the password value
	 */
	public synchronized void setCredentials(String username, String password) {
		// Index of the field that should take the selection, or -1. An empty username claims it
		// first, and an empty password only claims it if the username was filled.
		int emptyField = -1;
		for(int i = 0; i < itemCount(); i++) {
			// Only field rows are matched, so the text labels with the same words are left alone.
			if(getItemType(i) == 0 || getItemType(i) == 1) {
				if(getItemLabel(i).equals("Username")) {
					// The row is replaced rather than updated. "Username" always becomes a plain
					// field and "Password" always becomes a masked type-1 field, even when it was
					// created as type 0. Example: on the login screen an empty username is row 1,
					// and the first button reached afterwards selects row 1.
					items.setElementAt(new MenuItem(false, username, 0, "Username"), i);
					if(username == null || username.length() == 0) emptyField = i;
				}
				else if(getItemLabel(i).equals("Password")) {
					items.setElementAt(new MenuItem(false, password, 1, "Password"), i);
					if((password == null || password.length() == 0) && emptyField == -1) emptyField = i;
				}
			}
			else if(getItemType(i) == 5 && emptyField != -1) setSelectedIndex(emptyField);
		}
	}
	
	/**
	 * All index-taking accessors read the Vector directly, so an out-of-range index throws
	 * ArrayIndexOutOfBoundsException from elementAt.
	 */
	public synchronized int itemCount() { return items.size(); }
	public synchronized int getSelectedIndex() { return selectedIndex; }
	public synchronized int getItemType(int index) { return ((MenuItem) items.elementAt(index)).type; }
	public synchronized boolean isSelectable(int index) { return ((MenuItem) items.elementAt(index)).selectable; }
	public synchronized boolean isItemChecked(int index) { return ((MenuItem) items.elementAt(index)).checked; }
	/**
	 * These setters change the stored MenuItem in place. No row is replaced and the layout is not
	 * measured again.
	 */
	public synchronized void setItemChecked(int index, boolean checked) { ((MenuItem) items.elementAt(index)).checked = checked; }
	public synchronized void setItemValue(int index, String value) { ((MenuItem) items.elementAt(index)).value = value; }
	public synchronized String getItemValue(int index) { return ((MenuItem) items.elementAt(index)).value; }
	public synchronized String getItemLabel(int index) { return ((MenuItem) items.elementAt(index)).label; }
	
	/**
	 * Draws the panel onto the specified graphics context.
	 * @param gc the <code>Graphics</code> to use
	 */
	public synchronized void paint(Graphics gc) {
		gc.setFont(ChatCanvas.smallFont);
		gc.setColor(255, 255, 255);
		
		// Clears the whole screen to white before any row is drawn.
		gc.fillRect(0, 0, ChatCanvas.screenWidth, ChatCanvas.screenHeight);

		// Screen 42 gets a background tile, centred horizontally within screenWidth - 6 and
		// vertically within the area below the title.
		if(screenId == 42) gc.drawRGB(ChatCanvas.loadTile(42), 0, ChatCanvas.backgroundWidth, (ChatCanvas.screenWidth - 6) / 2 - ChatCanvas.backgroundWidth / 2, topMargin + (ChatCanvas.screenHeight - topMargin) / 2 - ChatCanvas.backgroundHeight / 2, ChatCanvas.backgroundWidth, ChatCanvas.backgroundHeight, true);
		
		// Mode 1, set by scrolling or selecting past the bottom, anchors the last row to the
		// bottom of the screen.
		if(scrollMode == 0)	paintForward(gc);
		else paintBackward(gc);		
	}
	
	private void paintForward(Graphics gc) {
		// y is the top edge of the row being drawn, starting just under the title margin.
		int y = topMargin, i = scrollOffset;
		// Stops once a row starts below the screen. The last row drawn may be cut off at the
		// bottom.
		while(y <= ChatCanvas.screenHeight && i <= itemCount() - 1) {
			// Reset before each row, so every row starts with solid lines.
			gc.setStrokeStyle(Graphics.SOLID);
			switch(((MenuItem) items.elementAt(i)).type) {
				case 0:
					y += drawInputItem(gc, ((MenuItem) items.elementAt(i)).value, y, (i == getSelectedIndex()), false);
					break;
				
				case 1:
					y += drawInputItem(gc, ((MenuItem) items.elementAt(i)).value, y, (i == getSelectedIndex()), true);
					break;
				
				case 2:
					y += drawTextItem(gc, ((MenuItem) items.elementAt(i)).label, y);
					break;
					
				case 4:
					y += gap;
					break;
				
				case 5:
					// Buttons and check boxes are indented padding + 2, while text rows start at
					// padding.
					y += drawButtonItem(gc, ((MenuItem) items.elementAt(i)).label, padding + 2, y, (i == getSelectedIndex()));
					break;
		
				case 6:
					y += drawCheckItem(gc, ((MenuItem) items.elementAt(i)).label, padding + 2, y, (i == getSelectedIndex()), ((MenuItem) items.elementAt(i)).selectable, ((MenuItem) items.elementAt(i)).checked);
					break;
			}
			i ++;
		}
		// The title is drawn after the rows, so it lies on top of any row that reaches into the
		// title margin.
		CameraCheck.drawTitle(gc, title, topMargin, false);	
        
		if(scrollOffset > 0) ChatCanvas.drawArrowUp(gc, ChatCanvas.screenWidth - 8, topMargin + 4);
		// y past the screen height means the last row drawn did not fully fit, so a down arrow is
		// shown.
		if(y > ChatCanvas.screenHeight) ChatCanvas.drawArrowDown(gc, ChatCanvas.screenWidth - 8, ChatCanvas.screenHeight - 7);
	}
	
	private void paintBackward(Graphics gc) {
		// The bottom item's top edge starts a button height plus 4 above the screen bottom. y is
		// the bottom edge of item i, which is drawn its own height above it.
		int y = ChatCanvas.screenHeight - buttonHeight - 4 - measureItem(lastVisible, 0), i = lastVisible;
		// Walks upward until rows reach the top of the screen or the list runs out.
		while(y >= 0 && i >= 0) {
			switch(((MenuItem) items.elementAt(i)).type) {
				case 0:
					// measureItem(i, y) is the bottom edge minus the row's height, which is the
					// top edge at which the row is drawn.
					y -= drawInputItem(gc, ((MenuItem) items.elementAt(i)).value, measureItem(i, y), (i == getSelectedIndex()), false);
					break;
				
				case 1:
					y -= drawInputItem(gc, ((MenuItem) items.elementAt(i)).value, measureItem(i, y), (i == getSelectedIndex()), true);
					break;
				
				case 2:
					y -= drawTextItem(gc, ((MenuItem) items.elementAt(i)).label, measureItem(i, y));
					break;
				
				case 4:
					// Spacers draw nothing and only move the bottom edge up.
					y -= gap;
					break;
					
				
				case 5:
					y -= drawButtonItem(gc, ((MenuItem) items.elementAt(i)).label, padding + 2, measureItem(i, y), (i == getSelectedIndex()));
					break;
		
				case 6:
					y -= drawCheckItem(gc, ((MenuItem) items.elementAt(i)).label, padding + 2, measureItem(i, y), (i == getSelectedIndex()), ((MenuItem) items.elementAt(i)).selectable, ((MenuItem) items.elementAt(i)).checked);
					break;
			}
			i --;
		}
		CameraCheck.drawTitle(gc, title, topMargin, false);	
		
		// Arrows appear only if rows ran above the top. The up arrow is then shown, and the down
		// arrow is shown unless the last row of the list is the bottom row.
		if(y < 0) {
			if(scrollOffset >= 0) ChatCanvas.drawArrowUp(gc, ChatCanvas.screenWidth - 8, topMargin + 4);
			if(lastVisible != itemCount() - 1) ChatCanvas.drawArrowDown(gc, ChatCanvas.screenWidth - 8, ChatCanvas.screenHeight - 7);
		}
	}
	
	/**
	 * Returns rowHeight + 2, the same amount measureItem charges for a check row.
	 */
	private int drawCheckItem(Graphics gc, String label, int x, int y, boolean selected, boolean selectable, boolean checked) {
		int height = rowHeight;
		gc.setColor(0, 0, 0);
		
		// Continuation rows draw no box but keep the same indent, so their text lines up under the
		// first row's label.
		if(selectable) {
			if(selected) {
				// Picks one of four 12x12 tiles from the selected and checked state: 3 for
				// selected and checked, 2 for selected and unchecked, 1 for checked only, 0 for
				// neither.
				if(checked) gc.drawRGB(ChatCanvas.loadTile(3), 0, 12, x, y + 2, 12, 12, true);
				else gc.drawRGB(ChatCanvas.loadTile(2), 0, 12, x, y + 2, 12, 12, true);
			} else {
				if(checked) gc.drawRGB(ChatCanvas.loadTile(1), 0, 12, x, y + 2, 12, 12, true);
				else gc.drawRGB(ChatCanvas.loadTile(0), 0, 12, x, y + 2, 12, 12, true);
			}
		}
		// The label starts padding pixels right of the box and is centred vertically in the row.
		gc.drawString(label, x + padding + 12, y + height / 2 - ChatCanvas.measureTextHeight(gc) / 2, Graphics.LEFT | Graphics.TOP);
		return height + 2;
	}

	
	private int drawTextItem(Graphics gc, String label, int y) {
		gc.setColor(0, 0, 0);
		// Text is centred vertically in lineHeight, and the row advances by lineHeight + 1.
		gc.drawString(label, padding, y + lineHeight / 2 - ChatCanvas.measureTextHeight(gc) / 2, Graphics.LEFT | Graphics.TOP);
		return lineHeight + 1;
	}
	
	private int drawInputItem(Graphics gc, String value, int y, boolean selected, boolean isPassword) {
		// The frame spans padding to padding + fieldWidth horizontally and y to y + fieldHeight
		// vertically. The highlight, when selected, uses the same bounds.
		CameraCheck.drawFrame(gc, padding, padding + fieldWidth , y, y + fieldHeight);
		
		if(selected) CameraCheck.drawHighlight(gc, padding, padding + fieldWidth , y, y + fieldHeight);
		
		// An empty or null value leaves only the frame, with no text.
		if(value != null && value.length() > 0) {
			if(isPassword) {
				StringBuffer buffer = new StringBuffer();
				// Masking keeps the length, one asterisk per character.
				for(int i = 0; i < value.length(); i++) buffer.append('*');
				value = buffer.toString();
			}
		
			gc.setColor(0, 0, 0);
			// The text is fitted to fieldWidth - 6 and drawn 4 pixels inside the frame.
			gc.drawString(ChatCanvas.fitText(value, fieldWidth - 6, gc), padding + 4, y + fieldHeight / 2 - ChatCanvas.measureTextHeight(gc) / 2, Graphics.LEFT | Graphics.TOP);
		}
		return fieldHeight + 2;
	}
	
	private int drawButtonItem(Graphics gc, String label, int x, int y, boolean selected) {
		int color[];
		// The button is only as wide as its label plus 10 pixels, so buttons on one screen can
		// differ in width.
		int x2 = x + gc.getFont().stringWidth(label) + 10;
		int y2 = y + buttonHeight;

		CameraCheck.drawFrame(gc, x, x2, y, y2);
		// Each row strictly inside the frame gets its own blended color, from white at the top to
		// the button color at the bottom.
		for(int i = y + 1; i <= y2 - 1; i++) {
			// gradient from white to the button color, one line at a time
			color = ContactNavigator.gradientColor(255, 255, 255, colorR, colorG, colorB, i, y + 1, y2 - 1);
			gc.setColor(color[0], color[1], color[2]);
			gc.drawLine(x + 1, i, x2 - 1, i);
		}
		
		// The highlight comes after the gradient so the gradient does not cover it.
		if(selected) CameraCheck.drawHighlight(gc, x, x2, y, y2);

		// The font is set again before the label so its height matches the text being centred.
		gc.setFont(ChatCanvas.smallFont);
		gc.setColor(0, 0, 0);
		gc.drawString(label, x + 6, y + (y2 - y - ChatCanvas.measureTextHeight(gc)) / 2, Graphics.LEFT | Graphics.TOP);
		
		return buttonHeight + 2;
	}
	
	/**
	 * Selects the item at the given index, moving the visible range along with it.
	 * @param newSelectedIndex the item index
	 */
	public synchronized void setSelectedIndex(final int newSelectedIndex) {
		// Moves the view by at most one step. For example, with lastVisible 5, selecting 8 raises
		// scrollOffset by one and sets lastVisible to 8. selectNext and selectPrevious then set
		// both values exactly.
		if(newSelectedIndex > lastVisible) {
			scrollOffset++;
			lastVisible = newSelectedIndex;
		} else if(newSelectedIndex < scrollOffset) {
			scrollOffset = newSelectedIndex;
			lastVisible--;
		}
		
		selectedIndex = newSelectedIndex;
	}
	
	/**
	 * Splits the string at single spaces and greedily packs words into text rows no wider than
	 * width. An empty string adds no row.
	 */
	public synchronized void addWrappedText(final String str) {		
		int counter = 0, i = 0;
		String word = "", temp = "";
		
		if(str.length() > 0) {
			// The word count is the number of spaces plus one. For example "Sambung Ning:" has one
			// space, giving two words.
			counter++;
			while((i = str.indexOf(" ", i)) >= 0) {
				counter++;
				i++;
			}
		}
	
		i = 0;
		for(int j = 0; j < counter; j++) {
			if(j < counter - 1) {
				// Every word but the last ends at the next space. The last runs to the end of the
				// string.
				word = str.substring(i, str.indexOf(" ", i));
				i = str.indexOf(" ", i) + 1;
			}
			else word = str.substring(i, str.length());

			// A word joins the current line if the widened line still fits. Otherwise the line is
			// emitted and the word starts the next one.
			if(temp.length() > 0 && ChatCanvas.measureGraphics.getFont().stringWidth(temp + " " + word) <= width)
				temp = temp.concat(" " + word);
			else if(temp.length() == 0 && ChatCanvas.measureGraphics.getFont().stringWidth(word) <= width)
				temp = temp.concat(word);
			else {
				items.addElement(new MenuItem(false, null, 2, temp));
				temp = word;
			}

            // After the last word, the line still being built is always emitted.
            if (j + 1 == counter)	
            	items.addElement(new MenuItem(false, null, 2, temp));
		}
	}
	
	/**
	 * Works like addWrappedText, but leaves room for the box. With padding 4 the limit is width -
	 * 23.
	 */
	public synchronized void addWrappedButtons(final String str, boolean checked, String key) {
		int counter = 0, i = 0;
		String word = "", temp = "";
		boolean selectable = true;
		if(str.length() > 0) {
			counter++;
			while((i = str.indexOf(" ", i)) >= 0) {
				counter++;
				i++;
			}
		}
	
		i = 0;
		for(int j = 0; j < counter; j++) {
			if(j < counter - 1) {
				word = str.substring(i, str.indexOf(" ", i));
				i = str.indexOf(" ", i) + 1;
			}
			else word = str.substring(i, str.length());

			if(temp.length() > 0 && ChatCanvas.measureGraphics.getFont().stringWidth(temp + " " + word) <= width - 19 - padding)
				temp = temp.concat(" " + word);
			else if(temp.length() == 0 && ChatCanvas.measureGraphics.getFont().stringWidth(word) <= width - 19 - padding)
				temp = temp.concat(word);
			else {
				// Only the first row of a wrapped check box is selectable. Later rows carry the
				// same checked state and key so they act as one box.
				items.addElement(new MenuItem(selectable, checked, key, 6, temp));
				// Only the first emitted row stays selectable. The flag is cleared after it so
				// later rows become continuations.
				selectable = false;
				temp = word;
			}

            if (j + 1 == counter) {
            	// The final row gets the same checked state and key, and is selectable only when
            	// the label fit on one row.
            	items.addElement(new MenuItem(selectable, checked, key, 6, temp));
				selectable = false;
			}

		}
	}
}
