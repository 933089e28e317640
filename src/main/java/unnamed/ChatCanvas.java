/*
 * Runs the whole user interface of a chat client on one full-screen canvas. paint draws one
 * numbered screen (screenId), lays an overlay menu over it (chosen by pendingFormKind) and then
 * rebuilds the soft keys; commandAction and keyPressed turn every key into a change of that state,
 * and network requests go through the ContactInfo helper. A background thread started in the
 * constructor waits out the splash, builds the screens, and then runs camera size tests, cache
 * clearing and the blinking of the title strip. Most state is static and shared between the paint,
 * key and loop threads. formContext tells the next Next, Send or Back what the open text box or
 * alert was for. Each setting sits in its own record store as decimal text in record 1.
 */
package unnamed;

import com.projectgoth.Roshan.Main;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
*
* The ChatCanvas represents the Canvas object for this midlet
*/
public class ChatCanvas extends Canvas implements CommandListener, Runnable {
	/**
	 * Read once in the constructor; the splash image, the centred overlay menu and the panel frame
	 * are all laid out from these two values.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * panelTop is the height of the title strip, lineHeight plus 4, and panelHeight is what lies
	 * below it. For example, a small-font baseline of 12 on a 320-pixel screen gives panelTop 16
	 * and panelHeight 304. The loop thread's blink repaints only the strip above panelTop.
	 */
	public static int panelTop;
	public static int panelHeight;

	// pending contact requests, each one a String[]
	public Vector pendingRequests = new Vector();
	// the main midlet application
	private Main midlet;
	/**
	 * Chat tabs. A selected index of -1 means the roster tab; paint, the close handlers and the
	 * media handlers test for it when choosing between screen 10 and screen 6.
	 */
	public ContactNavigator contacts = null;
	// the roster (list) of contacts in the main contact screen
	public Roster roster = null;
	/**
	 * Created when the camera is picked as a photo source and dropped when screen 45 closes; its
	 * capturedImage is the image that the camera screen's Next sends or uploads.
	 */
	private CameraCapture cameraCapture = null;
	/**
	 * The network helper, built and started in initScreens. Every request in this class goes
	 * through it, so nothing may send before the loop thread has run initScreens.
	 */
	private ContactInfo network = null;
	/**
	 * A new loader is made for each page load. Close and the viewer menu set it back to null, and
	 * several handlers check for it to decide whether to return to the viewer (screen 48).
	 */
	private MediaLoader mediaLoader = null;
	/**
	 * Built for the file source on screen 47. Its state 0 means the file list has not been loaded
	 * yet, and selected holds the chosen image.
	 */
	private PhoneMediaPicker phoneMediaPicker = null;
	/**
	 * Shown in place of the canvas while the camera preview runs. Its capture and close commands
	 * are added once in initScreens and reach commandAction like the canvas's own commands.
	 */
	public Form cameraForm = new Form("Camera");
	/**
	 * 1 shows avatars and 0 hides them; the value is loaded from setting 11 and flipped by the
	 * settings entry, which saves it back.
	 */
	public static int showAvatar=1;
	/**
	 * paint rebuilds this only when its screenId differs from screenId, so values typed into a
	 * form survive repaints. Setting it to null forces a fresh form on the next paint.
	 */
	public MenuPanel currentForm = null;
	/**
	 * Panel painted for screens 1, 8, 12, 18, 35, 36 and 49. paint itself builds it only for 1, 8
	 * and 49.
	 */
	public MenuPanel alertForm = null;
	/**
	 * Hotkey picker painted as screen 7; the text box's insert command takes the selected hotkey
	 * from it.
	 */
	public ChatSidebar chatSidebar = null;
	/**
	 * Group chosen for a rename, a delete or a group page query; read later, after the menu that
	 * chose it has closed.
	 */
	public Contact selectedGroup;
	/**
	 * Contact chosen from the roster. Delete, move, detail update, message send and the chat type
	 * menu read it after the menu that set it has closed.
	 */
	public Contact selectedContact;
	/**
	 * Room records listed first in the room menu; each shows field 1 as its name and fields 4 and
	 * 3 as "(a/b)".
	 */
	public Vector recentChats = new Vector();
	/**
	 * Stack of file records. paint offers the newest one as a yes/no menu of kind 37: yes opens
	 * its field 5 in the viewer, no drops it.
	 */
	private Vector pendingDisplays = new Vector();
	/**
	 * Count of requestRedraw calls not yet matched by releaseRedraw, changed only under this
	 * object's lock.
	 */
	public int busyCount = 0;
	// image loading progress counts
	public static int loadTotal = 0;
	/**
	 * In media state 2, paint shows "Loading Images loadDone/loadTotal" and leaves that state once
	 * loadDone exceeds loadTotal.
	 */
	public static int loadDone = 0;
	/**
	 * True while at least one redraw hold is active; the loop thread then blinks the title strip
	 * every 750 ms instead of waiting.
	 */
	public static boolean repainting = false;
	/**
	 * True only until the loop thread's first wait ends; while it is true, paint draws nothing but
	 * the splash.
	 */
	public static boolean splashShowing = true;
	/**
	 * While true, the loop thread runs one camera size test on each pass.
	 */
	public static boolean cameraCapturing = false;
	/**
	 * Set by the cache entry in the settings menu and cleared by the loop thread after it has
	 * emptied the sidebar cache.
	 */
	public static boolean clearCacheRequested = false;
	public static int chatMode = 1;
	/**
	 * Next camera size to test, 1 to 8. The progress text shows cameraStep times 10, and a value
	 * above 8 ends the test.
	 */
	public static int cameraStep = 1;
	/**
	 * Picks the IM account that the account menu, the setup forms and the connect chain act on.
	 * imName maps 85 to 88, and connectNextIm compares it against each of those in ascending
	 * order.
	 */
	public int imType = 1;
	
	/**
	 * Own phone number, prefilled into the call form.
	 */
	public static String myNumber;
	/**
	 * Without an account, the call and SMS entries show a confirm that leads to screen 41, and
	 * connect step 1 goes straight there.
	 */
	public static boolean hasAccount;
	/**
	 * These four flags gate which IM options the "Ngobrol" entry offers for a contact.
	 */
	public static boolean msnChatEnabled = false;
	public static boolean yahooChatEnabled = false;
	public static boolean aimChatEnabled = false;
	public static boolean gtalkChatEnabled = false;
	
	/**
	 * A saved account skips that IM's setup form during connect. It is also the default for the
	 * IM's setting (3, 4, 5 or 7) when that store is still empty, and it enables the removal entry
	 * in the account menu.
	 */
	public static boolean msnAccountSaved = false;
	public static boolean yahooAccountSaved = false;
	public static boolean aimAccountSaved = false;
	public static boolean gtalkAccountSaved = false;
	
	/**
	 * Passed with every IM connect request. A form submit sets it from the checkbox labelled "Koyo
	 * Mati ".
	 */
	public static boolean appearOffline = false;
	/**
	 * Page of the room list. showChatList resets it to 1, and the next and previous items change
	 * it before the fetch is sent.
	 */
	public static int pageNo = 1;
	
	/**
	 * captureSnapshot reads this to choose the capture locator and the preview size. If it is
	 * null, the indexOf call throws, captureSnapshot catches it and returns false.
	 */
	public static String deviceModel = null;
	/**
	 * A value of 1 makes captureSnapshot set a fixed preview size.
	 */
	public static int cameraMode = 0;
	/**
	 * Notice shown at connect step 2 when noticeKind is 1; cleared when the user moves past it.
	 */
	public static String noticeText = null;
	
	/**
	 * 1 shows noticeText as an info alert during connect; any other value loads noticeUrl in the
	 * media viewer.
	 */
	public static byte noticeKind = 1;
	/**
	 * URL waiting to be shown. paint takes it once no text box is current: with pendingKind 1 it
	 * shows as an info alert, otherwise it loads in the viewer.
	 */
	public static String pendingUrl = null;
	public static byte pendingKind = 1;
	public static String extraUrl = null;
	public static String lastSearchText = null;
	public static boolean needsSetup = false;
	/**
	 * Search text for the room list, or null for the plain list. The paging items pass it back so
	 * that a search keeps its filter across pages.
	 */
	private String pageCursor;
	// phase used during login
	public int loginPhase = 0;
	/**
	 * While an upload runs, screens 44, 46 and 48 offer Select and Back, and Select stops the
	 * loader instead of acting on a menu.
	 */
	public static boolean uploadBusy = false;
	/**
	 * Set from paintStatus on every viewer paint; when true, the viewer's options menu gets a
	 * "Lanjut" item.
	 */
	private static boolean mediaMoreAvailable = false;
	/**
	 * Viewer state: 0 waiting, 1 page data present, 2 images still loading, 3 done. paint moves 1
	 * to 2 or 3 and 2 to 3, and calls finish on every paint in state 3. The paging keys work only
	 * above 1.
	 */
	public static int mediaState = 0;
	/**
	 * These lists hold RoomEntry rows that are appended to the chat actions menu: friendList for a
	 * room, and for a private chat the list that matches its IM type (1, 4, 5, 6 or 8).
	 */
	public static Vector friendList = new Vector();
	public static Vector groupList = new Vector();
	public static Vector adminList = new Vector();
	public static Vector blockedList = new Vector();
	public static Vector guestList = new Vector();
	public static Vector staffList = new Vector();
	public static Vector memberList = new Vector();
	public static Vector ignoredList = new Vector();
	/**
	 * Keys 0 to 41 hold the 12 by 12 tile pixels cut by loadTile; key 42 holds the full background
	 * pixels from loadBackgroundImage.
	 */
	public static Hashtable imageCache = new Hashtable();
	/**
	 * Flipped by the loop thread on each blink pass, for code that draws a cursor in the title
	 * strip.
	 */
	public boolean cursorBlink = false;
	// thread used for animations and redrawing
	private Thread loopThread;
	
	/**
	 * 0 means no overlay menu. Any other value picks the menu through currentMenu and decides the
	 * soft keys in paint. Most menus close through Back, which sets this to the menu's back kind.
	 */
	private int pendingFormKind = 0;
	
	/**
	 * Tells the next Next, Send or Back what the open text box or alert stands for. Each caller
	 * sets it before opening a box or a prompt, and showTextBox overwrites it with its last
	 * argument.
	 */
	public static int formContext = 0;
	/**
	 * Replaced by every showTextBox call and by the write command, so it always refers to the box
	 * shown most recently.
	 */
	private TextBox inputBox;
	public Display display;
	/**
	 * Carries text between chained boxes: the SMS text while the number box is open, or the phone
	 * number while the name box is open. secondInput is the second number for a call.
	 */
	public static String lastInput = "";
	public static String secondInput = "";
	private static boolean hasAccountRequested = false;
	private static boolean mediaShareEnabled = false;
	/**
	 * The screen that paint draws and that most handlers branch on. The same numbers are given to
	 * MenuPanel as its screenId.
	 */
	public static int screenId;
	public static String defaultText = "";
	// IM account details record
	public DataRecord accountRecord = null;

	/**
	 * When true, screen 42's form gets the connection-type title; it is set when the user picks
	 * that row on a form.
	 */
	public static boolean useMobileConnection = false;
	
	/**
	 * Each of these URLs stays null until it has been fetched. Until then, its menu entry shows a
	 * wait prompt and asks for it with requestUrl instead of loading the page.
	 */
	public static String albumUrl = null;
	public static String noticeUrl = null;
	public static String walletUrl = null;
	public static String communityUrl = null;
	public static String profileUrl = null;
	public static String photoAlbumUrl = null;
	public static String messageUrl = null;
	public static int lastMenuIndex = 0;
	/**
	 * Holds the tile sheet only while loadTile cuts one tile, and is cleared again right after.
	 */
	public static Image backgroundImage = null;
	/**
	 * Scratch buffer for the tile being cut; each tile gets a new one because the previous buffer
	 * now belongs to the cache.
	 */
	private static int[] tileBuffer;
	public static RecordStore recordStore = null;
	public static String typedText = null;
	/**
	 * Colour that the arrow helpers restore after drawing in black.
	 */
	public static int savedColor = 0;
	
	/**
	 * Size of the cached background image; the splash uses it to centre the picture.
	 */
	public static int backgroundWidth = 0;
	public static int backgroundHeight = 0;
	/**
	 * Scratch target, set and cleared around each use. Chat sends and actions fetch it fresh from
	 * contacts each time.
	 */
	private static ChatTarget currentChatTarget = null;
	private static Contact pendingContact = null;
	/**
	 * Result array from the loader. Element 0 is a code from "0" to "4" that chooses what the
	 * media Next handler does.
	 */
	private static String[] mediaResult = null;
	
	private static String[] confirmResult = null;
	/**
	 * Shared by saveRecentEntry and joinRecentEntries; each one resets it, then destroys it in
	 * finally.
	 */
	private static RecordEnumeration recordEnum = null;
	/**
	 * Scratch values for one form scan in the Next handler; all of them are reset before the scan
	 * and read right after it.
	 */
	private static boolean formValid = true;
	private static boolean shareMobile = false;
	private static String loginName = null;
	
	private static String passwordValue = null;
	private static String phoneValue = null;
	private static String destinationValue = null;
	private static String myNumberValue = null;
	private static String nameValue = null;
	
	private static String usernameValue = null;
	private static String displayName = null;
	private static String msnValue = null;
	private static String aimValue = null;
	private static String yahooValue = null;
	private static String gtalkValue = null;
	private static String serverValue = null;
	
	private static String portValue = null;
	private static String fieldName = null;
	private static String fieldValue = null;
	private static boolean fieldFilled = false;
	
	/**
	 * Commands built in initScreens. paint removes the canvas commands and adds back only those
	 * the current state needs.
	 */
	private Command closeCmd;
	private Command menuCmd;
	private Command writeCmd;
	private Command backCmd;
	private Command selectCmd;
	
	private Command nextCmd;
	private Command sendCmd;
	private Command changeCmd;
	private Command doneCmd;
	private Command exitCmd;
	/**
	 * The command that FIRE triggers; paint and showTextBox set it to whichever command sits on
	 * the main soft key.
	 */
	private Command currentCmd;
	/**
	 * Unblocks the name selected in the block list menu.
	 */
	private Command openBlockCmd;
	private Command captureCmd;
	private Command blankCmd;
	private Command yesCmd;
	private Command noCmd;
	/**
	 * On the hotkey screen, appends the selected hotkey and a space to the text box.
	 */
	private Command insertSmileyCmd;
	/**
	 * Text-box command that opens the hotkey screen.
	 */
	private Command insertAppearanceCmd;
	/**
	 * Text-box command, offered only in room and group chats, that fetches the member list so a
	 * name can be inserted.
	 */
	private Command insertNameCmd;
	
	// options menus
	public MenuScreen contactMenu;
	/**
	 * Fixed menus built once in buildMenus. Handlers change only their first item or a status
	 * text, by position, and find the chosen action by label text.
	 */
	public MenuScreen groupMenu;
	public MenuScreen settingsMenu;
	public MenuScreen groupPickMenu;
	public MenuScreen roomMenu;
	public MenuScreen messageMenu;
	
	/**
	 * Yes/No confirm. Next acts on it through formContext, and Back through its back kind.
	 */
	public MenuScreen confirmMenu;
	/**
	 * Rebuilt for each list menu; the pending kind tells the handlers which list it holds.
	 */
	public MenuScreen dynamicMenu;
	/**
	 * Wait prompt shown by showPrompt; Back on it also stops the network request.
	 */
	public MenuScreen notifyMenu = null;
	/**
	 * Menu that pending kind 21 shows; incomingMenu, below, is the one for kind 20.
	 */
	public MenuScreen errorMenu = null;
	
	public MenuScreen incomingMenu = null;
	public static String amountLabel = "Amount (AUD$)";
	
	/**
	 * A 1 by 1 offscreen graphics, used to measure fonts when no paint is running.
	 */
	public static Graphics measureGraphics = Image.createImage(1, 1).getGraphics();
	// FONTS
	public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static final Font baseFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_LARGE);
	
	/**
	 * Small-font text height as measureTextHeight gives it.
	 */
	public int lineHeight = 0;
	/**
	 * Font height when it is above 5, otherwise the baseline plus 3.
	 */
	public static int baselineOffset = 0;
	/**
	 * Read from setting 12, which defaults to 12.
	 */
	public static int imageSizeIndex = 12;
	
	/**
	 * Starts the loop thread, reads the screen size, derives the panel layout from the small font,
	 * loads the avatar size setting and caches the background for the splash.
	 */
	public ChatCanvas(Main main) {
		midlet = main;
		
		// The thread starts before the fields below are set. Its first pass waits on this object
		// until the splash paint notifies it or 10 seconds pass, and only then builds the screens.
		loopThread = new Thread(this);
		loopThread.start();
		display = Display.getDisplay(midlet);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		
		measureGraphics.setFont(smallFont);
		// measureGraphics is static, so this font choice also holds for any later measurement made
		// through it.
		lineHeight = measureTextHeight(measureGraphics);
		
		// For example, lineHeight 12 gives panelTop 16; on a 320-pixel screen panelHeight is then
		// 304.
		panelTop = lineHeight + 4;
		panelHeight = (screenHeight - panelTop);
		
		// For example, a small-font height of 14 gives baselineOffset 14; a height of 5 or less
		// falls back to the baseline plus 3.
		if(measureGraphics.getFont().getHeight() > 5) baselineOffset = measureGraphics.getFont().getHeight();
		else baselineOffset = measureGraphics.getFont().getBaselinePosition() + 3;
		
		imageSizeIndex = readIntSetting(12);
		loadBackgroundImage();
	}
	
	/**
	 * Returns the baseline position when it is above 4, otherwise the full font height. For
	 * example, baseline 11 returns 11, and baseline 3 returns the height.
	 */
	public static int measureTextHeight(Graphics g) {
		int result;
		if(g.getFont().getBaselinePosition() > 4) result = g.getFont().getBaselinePosition();
		else result = g.getFont().getHeight();
		return result;
	}
	
	/**
	 * Decodes the saved background bytes, or the bundled image when none are saved, and stores its
	 * pixels under key 42. Failures are ignored. The old entry is removed only after decoding, so
	 * a failed load keeps the previous pixels.
	 */
	public static void loadBackgroundImage() {
		Image bImage;
		byte[] imageData;
		try {
			if ((imageData = readBackgroundBytes()) != null) bImage = Image.createImage(imageData, 0, imageData.length);
			else bImage = Image.createImage("/k.png");
			backgroundWidth = bImage.getWidth();
			backgroundHeight = bImage.getHeight();
			int[] imageBuffer = new int[backgroundWidth * backgroundHeight];
			bImage.getRGB(imageBuffer, 0, backgroundWidth, 0, 0, backgroundWidth, backgroundHeight);
			imageCache.remove(new Integer(42));
			imageCache.put(new Integer(42), imageBuffer);
		} catch (Exception e) {}
	}
	
	/**
	 * Returns tile pixels for indexes 0 to 41, cutting and caching a tile on first use, and the
	 * cached background for 42; any other index gives null. Key 42 is never cut here, so it stays
	 * null until loadBackgroundImage has succeeded.
	 */
	public static int[] loadTile(int index) {
		if (index < 0 || index > 42) return null;
		// cache the tile here
		if (index != 42 && imageCache.get(new Integer(index)) == null) {
			backgroundImage = null;
			try { backgroundImage = Image.createImage("/j.png"); }
			catch(Exception ex) {}
			// Tiles run four to a column. Index 9 gives x 24 (9 / 4 = 2, times 12) and y 12 (9 % 4
			// = 1, times 12).
			int xPos = index / 4 * 12;
			int yPos = index % 4 * 12;
			// A fresh buffer each time, because the previous one is now stored in the cache.
			tileBuffer = new int[144];
			backgroundImage.getRGB(tileBuffer, 0, 12, xPos, yPos, 12, 12);
			imageCache.put(new Integer(index), tileBuffer);
			backgroundImage = null;
		}
		return (int[]) imageCache.get(new Integer(index));
	}
	
	/**
	 * Counts one redraw hold, and on the first one wakes the loop thread so it starts blinking.
	 * Each call must be paired with releaseRedraw.
	 */
	public void requestRedraw() {
		synchronized(this) {
			busyCount++;
			if(!repainting) {
				repainting = true;
				try { notify(); }
				catch(Exception e) {}
			}
		}
	}
	
	/**
	 * The flag clears only when the count falls to zero or below, so two holds need two releases:
	 * counts 2, 1, 0 clear it on the second release.
	 */
	public void releaseRedraw() {
		synchronized(this) {
			busyCount--;
			if(busyCount > 0) return;
			repainting = false;
		}
	}
	
	/**
	 * Drops all holds at once, whatever the count was.
	 */
	public void resetRedraw() {
		synchronized(this) {
			busyCount = 0;
			repainting = false;
		}
	}
	
	/**
	 * Page bytes from the network go to the running loader, and are dropped when no load is
	 * running.
	 */
	public void onMediaData(byte[] data, int kind, int status) {
		if(mediaLoader != null) mediaLoader.onData(data, kind, status);
	}
	
	public void setPendingFormKind(int value) {
		pendingFormKind = value;
	}
	
	public int getPendingFormKind() {
		return pendingFormKind;
	}
	
	/**
	 * Starts a page load in the viewer: a new loader, the shared URL, the target screen and no
	 * overlay menu, then request 998 with the URL and title before the loader starts. It must run
	 * after initScreens, because it uses network.
	 */
	public void startMediaLoad(String url, String title, int screen) {
		mediaState = 0;
		mediaLoader = new MediaLoader(this, network);
		// url is static, so a newer load replaces the URL that any older loader saw.
		MediaLoader.url = CameraCheck.toUrl(url);
		screenId = screen;
		pendingFormKind = 0;
		network.send((short) 998, url, title);
		mediaLoader.start();
		repaint();
	}
	
	/**
	 * Name for imType 85 to 88, used in titles and prompts; any other value gives null.
	 */
	public String imName() {
		if(imType == 85) return "MSN";
		if(imType == 86) return "Yahoo!";
		if(imType == 87) return "Google Talk";
		if(imType == 88) return "AIM";
		return null;
	}
	
	/**
	 * Runs on the loop thread after the splash. It builds the roster and tab views, the commands
	 * and the menus, and starts the network helper. It then picks the first screen: the login form
	 * (15) when stored account names exist, otherwise the start screen (49). The sidebar is built
	 * last.
	 */
	private void initScreens() {
		roster = new Roster(this);
		contacts = new ContactNavigator(this, roster);
		sendCmd = new Command("Kirim", Command.SCREEN, 1);
		menuCmd = new Command("Pilihan", Command.SCREEN, 1);
		
		selectCmd = new Command("Pilih", Command.SCREEN, 1);
		changeCmd = new Command("Genti", Command.SCREEN, 1);
		nextCmd = new Command("Lanjut", Command.SCREEN, 1);
		doneCmd = new Command("Rampung", Command.SCREEN, 1);
		openBlockCmd = new Command("Buka Blok", Command.SCREEN, 1);
		blankCmd = new Command(" ", Command.SCREEN, 1);
		captureCmd = new Command("Capture", Command.SCREEN, 1);
		writeCmd = new Command("Tulis", Command.BACK, 1);
		closeCmd = new Command("Tutup", Command.BACK, 1);
		backCmd = new Command("Bali", Command.BACK, 1);
		exitCmd = new Command("Metu", Command.BACK, 1);
		yesCmd = new Command("Woke", Command.SCREEN, 1);
		noCmd = new Command("No", Command.BACK, 1);
		insertSmileyCmd = new Command("Lebokne", Command.SCREEN, 1);
		insertAppearanceCmd = new Command("Lebokne Wujud", Command.SCREEN, 1);
		insertNameCmd = new Command("Lebokne Jeneng", Command.SCREEN, 1);
		
		setCommandListener(this);
		buildMenus();
		cameraForm.addCommand(captureCmd);
		cameraForm.addCommand(closeCmd);
		cameraForm.setCommandListener(this);
		network = new ContactInfo(this, midlet, roster, contacts);
		network.start();
		showAvatar = readIntSetting(11);
		if(ContactInfo.hasAccounts()) {
			currentForm = new MenuPanel("mig33", 15, null);
			// The stored password goes into the form only when the "Simpan Pass" setting is not 0.
			currentForm.setCredentials(ContactInfo.accountNames[0], readIntSetting(1)==0?null:ContactInfo.accountNames[1]);
			screenId = 15;
		}else{
			alertForm = new MenuPanel("mig33", 49, null);
			screenId = 49;
		}
		chatSidebar = new ChatSidebar(this);
	}
	
	/**
	 * Builds the fixed option menus. Rows with a null label are separators, and a state byte of 2
	 * marks a greyed row. commandAction finds each action by its label, and the menu openers
	 * update rows by position, so renaming or reordering rows breaks those links.
	 */
	public void buildMenus() {
		contactMenu = new MenuScreen(this, 1, "Pilihan", 0);
		contactMenu.addItem(-1, "Ngobrol", (byte) 1, null, -1);
		contactMenu.addItem(-1, null, (byte) 1, null, -1);
		contactMenu.addItem(-1, "Telpon", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Kirim SMS", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Albumku", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Atur Wujudmu", (byte) 1, null, -1);
		contactMenu.addItem(-1, null, (byte) 1, null, -1);
		contactMenu.addItem(-1, "Delok Profil", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Delok Rinci", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Komunitas Mig33", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Tambah Kontak", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Tambah Geng", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Busak Kontak", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Pindahke Ning Kelompok", (byte) 1, null, -1);
		contactMenu.addItem(-1, null, (byte) 1, null, -1);
		contactMenu.addItem(-1, "Rupaku", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Duwitku", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Other IM", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Aturan", (byte) 1, null, -1);
		contactMenu.addItem(-1, "Metu", (byte) 1, null, -1);
		
		groupMenu = new MenuScreen(this, 2, "Pilihan", 0);
		groupMenu.addItem(-1, "Ingkupke", (byte) 1, null, -1);
		groupMenu.addItem(-1, null, (byte) 1, null, -1);
		groupMenu.addItem(-1, "Telpon", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Kirim SMS", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Albumku", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Atur Wujudmu", (byte) 1, null, -1);
		groupMenu.addItem(-1, null, (byte) 1, null, -1);
		groupMenu.addItem(-1, "Komunitas Mig33", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Tambah Kontak", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Tambah Geng", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Genti  Jeneng Kelompok", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Busak Geng", (byte) 1, null, -1);
		groupMenu.addItem(-1, null, (byte) 1, null, -1);
		groupMenu.addItem(-1, "Rupaku", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Duwitku", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Other IM", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Aturan", (byte) 1, null, -1);
		groupMenu.addItem(-1, "Metu", (byte) 1, null, -1);
		
		roomMenu = new MenuScreen(this, 10, "Pilihan", 0);
		roomMenu.addItem(-1, "Buka Panggonan Ngobrol", (byte) 1, null, -1);
		roomMenu.addItem(-1, null, (byte) 1, null, -1);
		roomMenu.addItem(-1, "Telpon", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Kirim SMS", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Albumku", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Atur Wujudmu", (byte) 1, null, -1);
		roomMenu.addItem(-1, null, (byte) 1, null, -1);
		roomMenu.addItem(-1, "Komunitas Mig33", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Tambah Kontak", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Tambah Geng", (byte) 1, null, -1);
		roomMenu.addItem(-1, null, (byte) 1, null, -1);
		roomMenu.addItem(-1, "Rupaku", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Duwitku", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Other IM", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Aturan", (byte) 1, null, -1);
		roomMenu.addItem(-1, "Metu", (byte) 1, null, -1);
		
		messageMenu = new MenuScreen(this, 39, "Pilihan", 0);
		messageMenu.addItem(-1, "Buka Pesan", (byte) 1, null, -1);
		messageMenu.addItem(-1, null, (byte) 1, null, -1);
		messageMenu.addItem(-1, "Telpon", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Kirim SMS", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Tambah Kontak", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
		messageMenu.addItem(-1, null, (byte) 1, null, -1);
		messageMenu.addItem(-1, "Duwitku", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Albumku", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Komunitas Mig33", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Other IM", (byte) 1, null, -1);
		messageMenu.addItem(-1, null, (byte) 1, null, -1);
		messageMenu.addItem(-1, "Tambah Geng", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Atur Wujudmu", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Aturan", (byte) 1, null, -1);
		messageMenu.addItem(-1, "Metu", (byte) 1, null, -1);
		
		// Positions 0, 1, 3 and 4 are updated in place by the toggle handlers and by the settings
		// opener, so their order must stay.
		settingsMenu = new MenuScreen(this, 3, "Aturan", 0);
		settingsMenu.addItem(-1, "Simpan Pass", (byte) 1, readIntSetting(1)==1?"Nyala":"Matek", -1);
		settingsMenu.addItem(-1, "Swara", (byte) 1, readIntSetting(2)==1?"Nyala":"Matek", -1);
		settingsMenu.addItem(-1, "Daftar Blok", (byte) 1, null, -1);
		// A greyed row whose status shows the connection mode; opening settings refreshes it.
		settingsMenu.addItem(-1, "Current Conn.", (byte) 2, "HTTP", -1);
		settingsMenu.addItem(-1, "Wujud", (byte) 1, readIntSetting(11)==1?"Nyala":"Matek", -1);
		settingsMenu.addItem(-1, "Busak Cache", (byte) 1, null, -1);
		// The camera rows are enabled only when CameraCheck reports a rear camera.
		settingsMenu.addItem(-1, "Camera Settings", CameraCheck.hasRearCamera() ? (byte) 1 : (byte) 2, null, -1);
		settingsMenu.addItem(-1, "Camera Retest", CameraCheck.hasRearCamera() ? (byte) 1 : (byte) 2, null, -1);
		settingsMenu.addItem(-1, "Mig33 Kuwi", (byte) 1, null, -1);
	}
	
	/**
	 * Until the loop thread is running, draws only the splash. After that it turns queued contact
	 * requests or URLs into screens, draws the content for screenId, lays the menu for
	 * pendingFormKind over it, and rebuilds the soft keys. Because the commands are reset here,
	 * every state change needs a repaint before the keys follow.
	 */
	public void paint(Graphics g) {
		
		if (splashShowing) {
			g.drawRGB(loadTile(42), 0, backgroundWidth, (screenWidth / 2) - (backgroundWidth / 2), (screenHeight / 2) - (backgroundHeight / 2), backgroundWidth,
					backgroundHeight, true);
			g.drawString("Sabar cuk...", (screenWidth / 2), (screenHeight / 2), Graphics.HCENTER | Graphics.TOP);
			// Wakes the loop thread waiting in run, so the splash ends as soon as it has been
			// drawn once.
			synchronized(this) { try { notify(); } catch(Exception e) {} }
		}else {
		
			// Contact requests appear only over the roster or a chat, one at a time, oldest first.
			// The entry stays queued, and the screen 8 handlers read the same first element when
			// the user answers.
			if((!pendingRequests.isEmpty()) && (screenId == 10 || screenId == 6)) {
				synchronized(pendingRequests) {
					String[] values = (String[]) pendingRequests.firstElement();
					alertForm = new MenuPanel("Permohonan Kontak", 8, values[0]);
					screenId = 8;
					setPendingFormKind(0);
				}
			}else if (pendingUrl != null && display.getCurrent() != inputBox) {
				if (pendingKind != 1) {
					startMediaLoad(pendingUrl, null, 48);
					pendingUrl = null;
					return;
				}
				showAlert(pendingUrl, 43, "Info", 0, screenId, 20);
				pendingUrl = null;
			}
			// Roster and chat: the tab strip, a blue frame, a white panel clipped inside it, then
			// the roster or the selected chat.
			if (screenId == 10 || screenId == 6) {
				contacts.paint(g);
				g.setColor(142, 179, 231);
				g.fillRect(0, panelTop, screenWidth, screenHeight - panelTop);
				g.setColor(255, 255, 255);
				g.fillRect(2, panelTop + 2, screenWidth - 4, panelHeight - 4);
				g.setClip(2, panelTop + 2, screenWidth - 4, panelHeight - 4);
				
				if (contacts.getSelectedIndex() == -1) roster.paint(g);
				else contacts.getTarget(contacts.getSelectedIndex()).paint(g);
				
				// While the stack is not empty, each paint rebuilds the kind-37 menu from the
				// newest record, so it keeps reappearing until yes or no removes that record.
				if (!pendingDisplays.isEmpty()) synchronized(pendingDisplays) {
					DataRecord record = peekPendingDisplay();
					dynamicMenu = new MenuScreen(this, 37, "File Ditompo", 0);
					dynamicMenu.setMessage(record.getString((short) 4));
					setPendingFormKind(37);
				}
				
				// Darker top and left edges and lighter right and bottom edges give a sunken
				// border.
				g.setColor(51, 85, 153);
				g.drawLine(2, panelTop + panelHeight - 2, 2, panelTop + 2);
				g.drawLine(2, panelTop + 2, screenWidth - 2, panelTop + 2);
				
				g.setColor(136, 170, 221);
				g.drawLine(screenWidth - 2, panelTop + 2, screenWidth - 2, panelTop + panelHeight - 2);
				g.drawLine(screenWidth - 2, panelTop + panelHeight - 2, 2, panelTop + panelHeight - 2);
				
			}else if (screenId == 44 || screenId == 48 || screenId == 46) {
				if (mediaState == 0) MediaLoader.statusText = "Sabar cuk...";
				else if (mediaState == 1 && MediaLoader.mediaData != null) {
					try {
						mediaLoader.draw(g);
						// For example, with loadTotal 3, state 2 shows "Loading Images 0/3" and
						// moves to state 3 only when loadDone reaches 4.
						if (loadTotal > 0) {
							MediaLoader.statusText = "Loading Images "+loadDone+"/"+loadTotal;
							mediaState = 2;
						}else mediaState = 3;
					}
					catch(Exception ex) {
						// A drawing failure ends the load with an error status instead of failing
						// the whole paint.
						mediaState = 3;
						MediaLoader.statusText = "Error loading";
					}
					
				}else if (mediaState == 2) {
					if (loadDone > loadTotal) {
						MediaLoader.statusText = "Loading Complete";
						mediaState = 3;
					}else MediaLoader.statusText = "Loading Images "+loadDone+"/"+loadTotal;
				}
				
				// finish runs on every paint while the state is 3, not just once.
				if (mediaState == 3) mediaLoader.finish();
				mediaMoreAvailable = mediaLoader.paintStatus(g);
				
			}else if (screenId == 45) {
				// The camera screen draws only after capture has started.
				if (cameraCapture.state >= 1) cameraCapture.paint(g);
				
			}else if (screenId == 47) {
				phoneMediaPicker.paint(g);
				
			}else if (screenId == 7) {
				chatSidebar.paint(g);
				
			}else {
				// Form screens: a form is built only when none exists for this screen, using that
				// screen's title. Screens not listed keep whatever form exists.
				if (currentForm == null || currentForm.screenId != screenId) {
					switch (screenId) {
						case 3:
							currentForm = new MenuPanel("Tambah Kontak", screenId, null);
							break;
						case 4:
							currentForm = new MenuPanel("Tambah Contak mig33", screenId, null);
							break;
						case 9:
							currentForm = new MenuPanel("Kontak Rinci", screenId, null);
							break;
						case 11:
							currentForm = new MenuPanel("Gawe Panggonan", screenId, null);
							break;
						case 13:
							currentForm = new MenuPanel("Maceme Sambungan", screenId, null);
							break;
						case 14:
							currentForm = new MenuPanel("Forgot Details", screenId, null);
							break;
						case 15:
							currentForm = new MenuPanel("Enteni Sek", screenId, null);
							// hasAccounts is called before accountNames is read, as in
							// initScreens. Here the password is filled in only when "Simpan Pass"
							// is exactly 1.
							ContactInfo.hasAccounts();
							currentForm.setCredentials(ContactInfo.accountNames[0], readIntSetting(1)==1?ContactInfo.accountNames[1]:null);
							break;
						case 17:
							currentForm = new MenuPanel("Telpon", screenId, null);
							break;
						case 22:
							currentForm = new MenuPanel(imType == 85?"MSN Setup":imType == 86?"Yahoo! Setup":imType == 88?"AIM Setup":"Gtalk Setup", screenId, imName());
							break;
						case 23:
							currentForm = new MenuPanel("Undang Konco", screenId, null);
							break;
						case 30:
							currentForm = new MenuPanel("Pendaftaran", screenId, null);
							break;
						case 34:
							currentForm = new MenuPanel("Golek Panggonan", screenId, null);
							break;
						case 40:
							currentForm = new MenuPanel("Resend Code", screenId, null);
							break;
						case 41:
							currentForm = new MenuPanel("Authenticate Account", screenId, null);
							break;
						case 42:
							currentForm = new MenuPanel(useMobileConnection?"Maceme Sambungan":"mig33", screenId, null);
							break;
						case 43:
							currentForm = new MenuPanel("www.sample-site.example", screenId, null);
							break;
					}
				}
				
				// The alert panel is rebuilt only for screens 8, 1 and 49; the other alert screens
				// reuse the panel that already exists.
				if (alertForm == null || alertForm.screenId != screenId) {
					if (screenId == 8) {
						alertForm = new MenuPanel("Permohonan Kontak", screenId, " ");
					} else if (screenId == 1) {
						alertForm = new MenuPanel("Mig33 Kuwi", screenId, null);
					} else if (screenId == 49) {
						alertForm = new MenuPanel("mig33", screenId, null);
					}
				}
				
				// Screens 1, 8, 12, 18, 35, 36 and 49 paint the alert panel; all others paint the
				// form.
				switch(screenId) {
					case 1: 
					case 8: 
					case 12: 
					case 18: 
					case 35: 
					case 36: 
					case 49: 
						alertForm.paint(g); 
						break;
					default: 
						currentForm.paint(g);
				}
			}

			// Menu overlay: a grey shadow offset 3 pixels down and to the right, then the menu
			// clipped to its own box, centred in the panel. For example, screen width 240 and menu
			// width 200 put the menu at x 20 and the shadow at x 23.
			MenuScreen menu = currentMenu();
			if (menu != null) {
				g.setColor(160, 160, 160);
				g.fillRect((screenWidth - menu.width) / 2 + 3,
						(panelHeight - menu.height) / 2 + panelTop + 3,
						menu.width, menu.height);
				g.setClip((screenWidth - menu.width) / 2, (panelHeight - menu.height)
						/ 2 + panelTop, menu.width, menu.height);
				menu.paint(g);
			}
			
			// Every canvas command is removed and re-added below, so the soft keys match the state
			// at the last paint. sendCmd, insertAppearanceCmd and insertNameCmd belong to text
			// boxes and are not touched here.
			removeCommand(selectCmd);
			removeCommand(menuCmd);
			removeCommand(writeCmd);
			removeCommand(closeCmd);
			removeCommand(doneCmd);
			removeCommand(changeCmd);
			removeCommand(nextCmd);
			removeCommand(exitCmd);
			removeCommand(backCmd);
			removeCommand(openBlockCmd);
			removeCommand(blankCmd);
			removeCommand(captureCmd);
			removeCommand(yesCmd);
			removeCommand(noCmd);
			removeCommand(insertSmileyCmd);
			
			// With a menu up, its kind picks the keys: 8 Done, 20 Next only, 21, 23 and 40 Back,
			// 22 Next, 34 Unblock, 37 Yes and No, and Select for the rest. The cases that return
			// skip the Back added after the switch, and 37 leaves currentCmd unchanged.
			if (pendingFormKind > 0) {	
				switch (pendingFormKind) {
					case 8:
						addCommand(doneCmd);
						currentCmd = doneCmd;
						break;
					case 20:
						addCommand(nextCmd);
						currentCmd = nextCmd;
						return;
					case 21:
					case 23:
					case 40:
						addCommand(blankCmd);
						addCommand(backCmd);
						currentCmd = backCmd;
						return;
					case 22:
						addCommand(nextCmd);
						currentCmd = nextCmd;
						break;
					case 34:
						addCommand(openBlockCmd);
						currentCmd = openBlockCmd;
						break;
					case 37:
						addCommand(yesCmd);
						addCommand(noCmd);
						return;
					default:
						addCommand(selectCmd);
						currentCmd = selectCmd;
						break;
				}
				addCommand(backCmd);
			}else {
				// With no menu up, screenId alone picks the keys.
				switch(screenId) {
					case 1:
					case 12:
					case 18:
					case 35:
					case 36:
						addCommand(blankCmd);
						addCommand(closeCmd);
						currentCmd = closeCmd;
						break;
					case 3:
					case 4:
					case 9:
					case 11:
					case 13:
					case 14:
					case 15:
					case 17:
					case 22:
					case 23:
					case 30:
					case 34:
					case 40:
					case 41:
					case 42:
					case 43:
						// On form screens, an action row (item type 5) gets Next and a field gets
						// Change. Back is added except on 41, 15 and 42. Exit appears on 15, and
						// on 42 when its title is not "Maceme Sambungan"; 42 with that title gets
						// Back instead. Screen 41, for example, ends up with only Next or Change.
						if (currentForm.getItemType(currentForm.getSelectedIndex()) == 5) {
							addCommand(nextCmd);
							currentCmd = nextCmd;
						}else {
							addCommand(changeCmd);
							currentCmd = changeCmd;
						}
						if (screenId != 41 && screenId != 15 && screenId != 42)
							addCommand(backCmd);
						// Worked check: on screen 42 with the other title, this condition is
						// false, so the code falls through to Exit.
						if (screenId != 15 && (screenId != 42 || !currentForm.title.equals("mig33"))) {
							if (screenId == 42 && currentForm.title.equals("Maceme Sambungan")) addCommand(backCmd);
							break;
						}
						addCommand(exitCmd);
						break;
					case 6:
						addCommand(menuCmd);
						addCommand(writeCmd);
						currentCmd = writeCmd;
						break;
					case 7:
						currentCmd = insertSmileyCmd;
						addCommand(insertSmileyCmd);
						addCommand(closeCmd);
						break;
					case 8:
						if (alertForm.getItemType(alertForm.getSelectedIndex()) == 5) {
							addCommand(nextCmd);
							currentCmd = nextCmd;
							break;
						}
						addCommand(changeCmd);
						currentCmd = changeCmd;
						break;
					case 10:
						addCommand(menuCmd);
						currentCmd = menuCmd;
						break;
					case 44: 
					case 46: 
					case 48: 
						// During an upload, Select (which stops it) and Back replace the options
						// menu and Close.
						if (uploadBusy) {
							addCommand(selectCmd);
							currentCmd = selectCmd;
							addCommand(backCmd);
							break;
						}
						addCommand(menuCmd);
						currentCmd = menuCmd;
						addCommand(closeCmd);
						break;
					case 45:
						// Next appears only once capture has reached state 2; Close is always
						// there.
						if (cameraCapture.state == 2) {
							addCommand(nextCmd);
							currentCmd = nextCmd;
						}
						addCommand(closeCmd);
						break;
					case 47:
						// In picker state 0, Next loads the file list. After that, Next needs a
						// selected file; without one a blank key holds its place and FIRE triggers
						// Back.
						if (phoneMediaPicker.state == 0) {
							addCommand(nextCmd);
							addCommand(closeCmd);
							currentCmd = nextCmd;
							break;
						}
						if (phoneMediaPicker.selected != null) {
							addCommand(nextCmd);
							currentCmd = nextCmd;
						}else {
							addCommand(blankCmd);
							currentCmd = backCmd;
						}
						addCommand(backCmd);
						break;
					case 49:
						currentCmd = nextCmd;
						addCommand(nextCmd);
						addCommand(exitCmd);
						break;
				}
			}
		}
	}
	
	/**
	 * Frees the single outgoing slot that queueOutgoing fills, so the next chat text can be sent.
	 */
	public void clearPendingSend() {
		chatSidebar.pending = null;
	}
	
	/**
	 * Replaces both shared hotkey lists with the space-separated words of each string, holding
	 * each list's lock while it is rebuilt; a null string leaves that list empty. Words are cut at
	 * every single space, so "a  b" gives "a", "" and "b".
	 */
	public void splitWords(String hotkeys, String imageKeys) {
		
		int wordStart = 0, wordEnd = 0;
		synchronized(ChatSidebar.hotkeys) {
			ChatSidebar.hotkeys.removeAllElements();
			if (hotkeys != null) {
				hotkeys = hotkeys.trim();
				while (wordStart < hotkeys.length()) {
					wordEnd = hotkeys.indexOf(" ", wordStart);
					if (wordEnd == -1) wordEnd = hotkeys.length();
					ChatSidebar.hotkeys.addElement(hotkeys.substring(wordStart, wordEnd));
					wordStart = wordEnd + 1;
				}
			}
		}
		
		wordStart = 0;
		wordEnd = 0;
		synchronized(ChatSidebar.imageKeys) {
			ChatSidebar.imageKeys.removeAllElements();
			if (imageKeys != null) {
				imageKeys = imageKeys.trim();
				while(wordStart < imageKeys.length()) {
					wordEnd = imageKeys.indexOf(" ", wordStart);
					if (wordEnd == -1) wordEnd = imageKeys.length();
					ChatSidebar.imageKeys.addElement(imageKeys.substring(wordStart, wordEnd));
					wordStart = wordEnd + 1;
				}
			}
		}
	}
	
	/**
	 * Opens the store for the setting id and returns its value, parsed from the decimal text in
	 * record 1, writing the default first when the store is empty. An unknown id leaves the store
	 * null, which throws, is caught and returns 1; unparsable text also returns 1. For example,
	 * the first readIntSetting(12) writes "12" and returns 12.
	 */
	public static int readIntSetting(int id) {
		int value = 1;
		// Each call keeps its own store: the camera size test saves from the loop thread while
		// the key and network threads read and save settings.
		RecordStore recordStore = null;
		try {
			switch (id) {
				case 1:
					recordStore = RecordStore.openRecordStore("Simpan Pass", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("Swara", true);
					break;
				case 3:
					recordStore = RecordStore.openRecordStore("Google Talk", true);
					break;
				case 4:
					recordStore = RecordStore.openRecordStore("MSN", true);
					break;
				case 5:
					recordStore = RecordStore.openRecordStore("Yahoo!", true);
					break;
				case 6:
					recordStore = RecordStore.openRecordStore("Koyo Mati ", true);
					break;
				case 7:
					recordStore = RecordStore.openRecordStore("AIM", true);
					break;
				case 8:
					recordStore = RecordStore.openRecordStore("Camera Settings", true);
					break;
				case 9:
					recordStore = RecordStore.openRecordStore("Camera Calibration", true);
					break;
				case 10:
					recordStore = RecordStore.openRecordStore("TCP", true);
					break;
				case 11:
					recordStore = RecordStore.openRecordStore("Wujud", true);
					break;
				case 12:
					recordStore = RecordStore.openRecordStore("Ukuran Wujud", true);
					break;
				case 13:
					recordStore = RecordStore.openRecordStore("Ndelik", true);
					break;
				case 14:
					recordStore = RecordStore.openRecordStore("Wallpaper", true);
					break;
			}
			// an empty store gets its default value written first
			if(recordStore.getNumRecords() == 0) {
				// The defaults are: the saved-account flag for 3, 4, 5 and 7; 0 for 6, 8, 9, 13
				// and 14; 12 for 12; 1 for the rest. Id 10 returns -1 and writes nothing.
				if (id == 3) value = (gtalkAccountSaved?1:0);
				else if (id == 4) value = (msnAccountSaved?1:0);
				else if (id == 5) value = (yahooAccountSaved?1:0);
				else if (id == 6 || id == 8 || id == 9 || id == 13 || id == 14) value = 0;
				else if (id == 7) value = aimAccountSaved?1:0;
				else if (id == 10) return -1;
				else if (id == 12) value = 12;
				// Stored as decimal text, so 12 becomes the two characters "12".
				byte[] bytes = String.valueOf(value).getBytes();
				recordStore.addRecord(bytes, 0, bytes.length);
				return value;
			}
			// Record 1 is the first record added to a new store, which is where every writer in
			// this class puts the value.
			return Integer.parseInt(new String(recordStore.getRecord(1)));
		}catch (Exception ex) { return value; }
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Returns the saved background image bytes from record 1, or null when none are saved or the
	 * store fails.
	 */
	public static byte[] readBackgroundBytes() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("Background", true);
			if(recordStore.getNumRecords() == 0) return null;
			else return recordStore.getRecord(1);
		}catch (Exception ex) { return null; }
		finally { closeStore(recordStore);	}
	}
	
	/**
	 * Adds the bytes as the first record, or overwrites record 1 once it exists; failures are
	 * silent.
	 */
	public static void saveBackgroundBytes(byte[] images) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("Background", true);
			if(recordStore.getNumRecords() == 0) 
				recordStore.addRecord(images, 0, images.length);
			else recordStore.setRecord(1, images, 0, images.length);
		}catch (Exception ex) {}
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Writes the value as decimal text into record 1 of the setting's store. Only id 10 adds a
	 * record to an empty store; for other ids setRecord throws on an empty store and the exception
	 * is dropped, so the value is kept only after a read has written the default record. All
	 * failures are silent.
	 */
	public static void saveIntSetting(int id, int value) {
		RecordStore recordStore = null;
		try {
			switch (id) {
				case 1:
					recordStore = RecordStore.openRecordStore("Simpan Pass", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("Swara", true);
					break;
				case 3:
					recordStore = RecordStore.openRecordStore("Google Talk", true);
					break;
				case 4:
					recordStore = RecordStore.openRecordStore("MSN", true);
					break;
				case 5:
					recordStore = RecordStore.openRecordStore("Yahoo!", true);
					break;
				case 6:
					recordStore = RecordStore.openRecordStore("Koyo Mati ", true);
					break;
				case 7:
					recordStore = RecordStore.openRecordStore("AIM", true);
					break;
				case 8:
					recordStore = RecordStore.openRecordStore("Camera Settings", true);
					break;
				case 9:
					recordStore = RecordStore.openRecordStore("Camera Calibration", true);
					break;
				case 10:
					recordStore = RecordStore.openRecordStore("TCP", true);
					break;
				case 11:
					recordStore = RecordStore.openRecordStore("Wujud", true);
					break;
				case 12:
					recordStore = RecordStore.openRecordStore("Ukuran Wujud", true);
					break;
				case 13:
					recordStore = RecordStore.openRecordStore("Ndelik", true);
					break;
				case 14:
					recordStore = RecordStore.openRecordStore("Wallpaper", true);
					break;
			}
			byte[] bytes = String.valueOf(value).getBytes();
			if(id == 10 && recordStore.getNumRecords() == 0)
				recordStore.addRecord(bytes, 0, bytes.length);
			else recordStore.setRecord(1, bytes, 0, bytes.length);
		}catch (Exception ex) {}
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Records whether a capture resolution worked (1) or failed (0), in a store named after that
	 * resolution's query fragment. Indexes outside 1 to 8 open nothing and are dropped silently.
	 */
	public static void saveImageSize(int indexID, int enable) {
		
		RecordStore recordStore = null;
		try {
			switch (indexID) {
				case 1:
					recordStore = RecordStore.openRecordStore("&width=120&height=160", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("&width=240&height=320", true);
					break;
				case 3:
					recordStore = RecordStore.openRecordStore("&width=288&height=352", true);
					break;
				case 4:
					recordStore = RecordStore.openRecordStore("&width=480&height=640", true);
					break;
				case 5:
					recordStore = RecordStore.openRecordStore("&width=160&height=120", true);
					break;
				case 6:
					recordStore = RecordStore.openRecordStore("&width=320&height=240", true);
					break;
				case 7:
					recordStore = RecordStore.openRecordStore("&width=352&height=288", true);
					break;
				case 8:
					recordStore = RecordStore.openRecordStore("&width=640&height=480", true);
					break;
			}
			byte[] bytes = String.valueOf(enable).getBytes();
			if(recordStore.getNumRecords() == 0) 
				recordStore.addRecord(bytes, 0, bytes.length);
			else recordStore.setRecord(1, bytes, 0, bytes.length);
		}catch (Exception ex) {}
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Reads a resolution's flag, creating it as 0 on the first read, so an untested resolution
	 * counts as unsupported; any failure also returns 0.
	 */
	public static int readImageSize(int indexID) {
		RecordStore recordStore = null;
		int val = 0;
		try {
			switch (indexID) {
				case 1:
					recordStore = RecordStore.openRecordStore("&width=120&height=160", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("&width=240&height=320", true);
					break;
				case 3:
					recordStore = RecordStore.openRecordStore("&width=288&height=352", true);
					break;
				case 4:
					recordStore = RecordStore.openRecordStore("&width=480&height=640", true);
					break;
				case 5:
					recordStore = RecordStore.openRecordStore("&width=160&height=120", true);
					break;
				case 6:
					recordStore = RecordStore.openRecordStore("&width=320&height=240", true);
					break;
				case 7:
					recordStore = RecordStore.openRecordStore("&width=352&height=288", true);
					break;
				case 8:
					recordStore = RecordStore.openRecordStore("&width=640&height=480", true);
					break;
			}
			byte[] bytes = null;
			if(recordStore.getNumRecords() == 0) {
				bytes = String.valueOf(val).getBytes();
				recordStore.addRecord(bytes, 0, bytes.length);
			}else val = Integer.parseInt(new String(recordStore.getRecord(1)));
		}catch (Exception ex) {}
		finally { closeStore(recordStore); }
		return val;
	}
	
	/**
	 * Tests one capture resolution: opens a camera player, starts its preview and takes one JPEG
	 * snapshot at that size, saving 1 when it works and 0 when the snapshot throws. It returns
	 * false only when the player or control setup fails, and the player is stopped and closed in
	 * every case. An index outside 1 to 8 takes no snapshot, saves nothing and returns true.
	 */
	public boolean captureSnapshot(int indexID) {
		Player cam = null;
		String res = null;
		try {
			// Three listed device models use the image capture locator; every other model uses the
			// video one.
			if (deviceModel.indexOf("Nokia5300") != -1 
					|| deviceModel.indexOf("Nokia6233") != -1 
					|| deviceModel.indexOf("Nokia6085") != -1 
					)
				cam = Manager.createPlayer("capture://image");
			else cam = Manager.createPlayer("capture://video");
			cam.realize();
			VideoControl vc = (VideoControl)cam.getControl("VideoControl");
			// Mode 0 is VideoControl.USE_GUI_PRIMITIVE.
			vc.initDisplayMode(0, null);
			// cameraMode 1 fixes the preview size, with a smaller size on one listed model.
			if(cameraMode == 1) {
				if(deviceModel.indexOf("EricssonW300c") >= 0) vc.setDisplaySize(116, 108);
				else vc.setDisplaySize(120, 160);
			}
			cam.start();
			switch(indexID) {
				case 1: 
					res = "&width=120&height=160";
					break;
				case 2:
					res = "&width=240&height=320";
					break;
				case 3:
					res = "&width=288&height=352";
					break;
				case 4:
					res = "&width=480&height=640";
					break;
				case 5:
					res = "&width=160&height=120";
					break;
				case 6:
					res = "&width=320&height=240";
					break;
				case 7:
					res = "&width=352&height=288";
					break;
				case 8:
					res = "&width=640&height=480";
					break;
			}
			// The inner try separates a size the camera cannot take (saved as 0) from a camera
			// that cannot be opened at all (the method returns false).
			try {
				if(res != null) {
					vc.getSnapshot("encoding=jpeg"+res);
					saveImageSize(indexID, 1);
				}
			}catch (Exception ex) {
				saveImageSize(indexID, 0);
			}
		}catch (Exception ex) { return false; }
		finally {
			if (cam != null) {
				try { cam.stop(); }
				catch (Exception ex) {}
				cam.close();
			}
		}
		return true;
	}
	
	/**
	 * Server text (1) or port text (2) from record 1; null when the store is empty, the id is
	 * unknown or a failure occurs.
	 */
	public static String readServerSetting(int idType) {
		RecordStore recordStore = null;
		try {
			switch (idType) {
				case 1:
					recordStore = RecordStore.openRecordStore("Server", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("Port", true);
					break;
			}
			if (recordStore.getNumRecords() == 0) return null;
			return new String(recordStore.getRecord(1));
		}catch (Exception ex) { return null; }
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Saves the server or port text. A null value throws on getBytes, and that is dropped silently
	 * like any other failure.
	 */
	public static void saveServerSetting(int idType, String value) {
		RecordStore recordStore = null;
		try {
			switch (idType) {
				case 1:
					recordStore = RecordStore.openRecordStore("Server", true);
					break;
				case 2:
					recordStore = RecordStore.openRecordStore("Port", true);
					break;
			}
			byte[] bytes = value.getBytes();
			if(recordStore.getNumRecords() == 0) 
				recordStore.addRecord(bytes, 0, bytes.length);
			else recordStore.setRecord(1, bytes, 0, bytes.length);
		}catch (Exception ex) {}
		finally { closeStore(recordStore); }
	}
	
	/**
	 * Closes a store, ignoring null and close failures. Each store helper here calls it in
	 * finally, so every open in them is matched by a close.
	 */
	public static void closeStore(RecordStore store) {
		try { if (store != null) store.closeRecordStore(); }
		catch (Exception ex) {}
	}
	
	/**
	 * Adds a room name to the recent-rooms store unless an equal name is already there. When an
	 * add brings the count to 5 or more, it deletes the record the enumeration returns last. The
	 * enumeration was taken before the add and is not kept updated, so the new name is not among
	 * those it can remove. Starting from 4 names, the fifth add leaves 4 again.
	 */
	public void saveRecentEntry(String name) {
		RecordStore recordStore = null;
		recordEnum = null;
		try {
			recordStore = RecordStore.openRecordStore("frms", true);
			recordEnum = recordStore.enumerateRecords(null, null, false);
			
			// Exact string match. The early return still runs the finally block, which closes the
			// store.
			for (int index = 1; index <= recordStore.getNumRecords(); index++) {
				if (name.compareTo(new String(recordEnum.nextRecord())) == 0) return;
			}
			recordEnum.reset();
			recordStore.addRecord(name.getBytes(), 0, name.getBytes().length);
			if (recordStore.getNumRecords() >= 5) {
				int recordId = 0;
				while(recordEnum.hasNextElement()) recordId = recordEnum.nextRecordId();
				recordStore.deleteRecord(recordId);
			}
			return;
		} catch (Exception ex) {
			return;
		}finally {
			closeStore(recordStore);
			if (recordEnum != null) recordEnum.destroy();
		}
	}
	
	/**
	 * Joins every stored recent name, each with a ";" in front, so "a" and "b" give ";a;b". The
	 * store is opened without creating it, so when nothing has been saved yet the result is "".
	 */
	private String joinRecentEntries() {
		String results = "";
		RecordStore recordStore = null;
		recordEnum = null;
		try {
			recordStore = RecordStore.openRecordStore("frms", false);
			recordEnum = recordStore.enumerateRecords(null, null, false);
			while (recordEnum.hasNextElement()) results = results+";"+new String(recordEnum.nextRecord());
			return results;
		} catch (Exception ex) {
			return results;
		}finally {
			closeStore(recordStore);
			if (recordEnum != null) recordEnum.destroy();
		}
	}
	
	/**
	 * Shows a message menu over screen. Kind 20 fills incomingMenu and any other kind
	 * errorMenu, but currentMenu shows errorMenu only for kind 21, so callers pass 20 or 21.
	 */
	public void showAlert(String text, int context, String title, int backKind, int screen, int kind) {
		// The formContext set here is what Next acts on while the alert is up: for example, 14
		// resumes connect at step 3 and 20 resumes it at step 1.
		formContext = context;
		screenId = screen;
		// form kind 20 uses its own menu, every other kind the error menu
		if (kind == 20) {
			incomingMenu = new MenuScreen(this, kind, title, backKind);
			incomingMenu.setMessage(text);
		}else {
			errorMenu = new MenuScreen(this, kind, title, backKind);
			errorMenu.setMessage(text);
		}
		setPendingFormKind(kind);
	}
	
	/**
	 * Shows a waiting menu of kind 23 and brings the canvas forward. Back later sets the pending
	 * kind from notifyMenu's back kind, so callers pass the kind to return to.
	 */
	public synchronized void showPrompt(String title, int backKind, String text) {
		setPendingFormKind(23);
		notifyMenu = new MenuScreen(this, 23, title, backKind);
		notifyMenu.setMessage(text);
		// The canvas is made current first, because prompts are often raised from a text box's
		// command.
		display.setCurrent(this);
		notifyMenu.show();
	}
	
	/**
	 * Builds the per-IM menu for imType. Its last entry is usable only while that IM has a saved
	 * account, and its label is the text selectCmd matches to start removal.
	 */
	public synchronized void showAccountMenu() {
		// option becomes 1 only when the current imType has a saved account, which enables the
		// menu's last entry.
		int option = 0;
		if (imType == 85) {
			if (msnAccountSaved) option = 1;
		}
		else if (imType == 86) {
			if (yahooAccountSaved) option = 1;
		}
		else if (imType == 87) {
			if (gtalkAccountSaved) option = 1;
		}
		else if (imType == 88 && aimAccountSaved) option = 1;
		
		// The back kind is whatever kind was showing before, but Back on kind 24 always goes to
		// the IM list.
		dynamicMenu = new MenuScreen(this, 24, imName(), getPendingFormKind());
		dynamicMenu.addItem(-1, "Mlebu", (byte) 1, null, -1);
		dynamicMenu.addItem(-1, "Keluar", (byte) 1, null, -1);
		dynamicMenu.addItem(-1, null, (byte) 1, null, -1);
		dynamicMenu.addItem(-1, "Tambah/Edit IM", (byte) 1, null, -1);
		dynamicMenu.addItem(-1, "Sabar cuk...", option != 0 ? (byte) 1 : (byte) 2, null,-1);
		setPendingFormKind(24);
	}
	
	/**
	 * The ids 85 to 88 given here are read back with getItemId in select case 27 and become the
	 * new imType.
	 */
	public void showImList() {
		dynamicMenu = new MenuScreen(this, 27, "IMs", 0);
		dynamicMenu.addItem(-1, "MSN", (byte) 1, null, 85);
		dynamicMenu.addItem(-1, "Yahoo!", (byte) 1, null, 86);
		dynamicMenu.addItem(-1, "Google Talk", (byte) 1, null, 87);
		dynamicMenu.addItem(-1, "AIM", (byte) 1, null, 88);
		setPendingFormKind(27);
	}
	
	/**
	 * Lists the camera default and eight resolutions. A resolution is greyed when its test flag is
	 * 0, and "*" marks the choice saved in setting 8. Back kind 3 returns to the settings menu,
	 * and choosing a row saves it as setting 8.
	 */
	public void showCameraSettings() {
		int setting = readIntSetting(8);
		dynamicMenu = new MenuScreen(this, 36, "Camera Settings", 3);
		dynamicMenu.addItem(-1, "Camera Default", (byte) 1, setting == 0 ? "*" : null, 0);
		dynamicMenu.addItem(-1, "120x160", readImageSize(1) == 0 ? (byte) 2 : (byte) 1, setting == 1 ? "*" : null, 1);
		dynamicMenu.addItem(-1, "240x320", readImageSize(2) == 0 ? (byte) 2 : (byte) 1, setting == 2 ? "*" : null, 2);
		dynamicMenu.addItem(-1, "288x352", readImageSize(3) == 0 ? (byte) 2 : (byte) 1, setting == 3 ? "*" : null, 3);
		dynamicMenu.addItem(-1, "480x640", readImageSize(4) == 0 ? (byte) 2 : (byte) 1, setting == 4 ? "*" : null, 4);
		dynamicMenu.addItem(-1, "160x120", readImageSize(5) == 0 ? (byte) 2 : (byte) 1, setting == 5 ? "*" : null, 5);
		dynamicMenu.addItem(-1, "320x240", readImageSize(6) == 0 ? (byte) 2 : (byte) 1, setting == 6 ? "*" : null, 6);
		dynamicMenu.addItem(-1, "352x288", readImageSize(7) == 0 ? (byte) 2 : (byte) 1, setting == 7 ? "*" : null, 7);
		dynamicMenu.addItem(-1, "640x480", readImageSize(8) == 0 ? (byte) 2 : (byte) 1, setting == 8 ? "*" : null, 8);
		setPendingFormKind(36);
	}
	
	/**
	 * Runs the connect sequence from the given step: step 0 warns when TCP was saved but HTTP is
	 * in use; up to 1, a user without an account goes to screen 41; up to 2, a notice is shown if
	 * one exists; up to 3, the first missing IM setup opens or the connect chain starts. Each
	 * branch stops there, and Next on the alert it shows calls back with the following step. Step
	 * 1 with an account and no notice goes straight to step 3.
	 */
	public synchronized void handleConnectStep(int step) {
		// Setting 10 reads as -1 until a mode has been saved, so the warning needs a stored value
		// equal to tcpMode.
		if (step == 0 && readIntSetting(10) == Main.tcpMode && Main.connectionMode == Main.httpMode) {
			showAlert("Your current connection is connected through HTTP instead of TCP.", 20, "Info", 0, screenId, 20);
		}else if (step <= 1 && !hasAccount) {
			screenId = 41;
			hasAccountRequested = false;
		}else if (step <= 2 && (noticeText != null || noticeUrl != null)) {
			// The notice comes from noticeText when noticeKind is 1, otherwise noticeUrl opens in
			// the viewer; closing it resumes at step 3.
			if (noticeKind == 1) showAlert(noticeText, 14, "Woro-Woro", 0, screenId, 20);
			else {
				formContext = 14;
				startMediaLoad(noticeUrl, null, 48);
			}
		}else if (step <= 3) {
			imType = 85;
			loginPhase = 0;
			setPendingFormKind(0);
			// The first enabled IM with no saved account gets its setup form; with none left,
			// every enabled IM is connected.
			if (readIntSetting(4) == 1 && !msnAccountSaved) {
				screenId = 22;
				currentForm = null;
				imType = 85;
			}else if (readIntSetting(5) == 1 && !yahooAccountSaved) {
				screenId = 22;
				currentForm = null;
				imType = 86;
			}else if (readIntSetting(3) == 1 && !gtalkAccountSaved) {
				screenId = 22;
				currentForm = null;
				imType = 87;
			}else if (readIntSetting(7) == 1 && !aimAccountSaved) {
				screenId = 22;
				currentForm = null;
				imType = 88;
			}else {
				loginPhase = 1;
				screenId = 10;
				imType = 85;
				connectNextIm();
			}
		}
	}
	
	/**
	 * Connects the next enabled IM at or after imType, in the order 85, 86, 87, 88, showing a
	 * prompt and sending request 206 with that IM's service number. With none left it ends the
	 * login on the roster. imType 86 skips 85 even when 85 is enabled, because the first test
	 * needs imType to be exactly 85.
	 */
	public synchronized void connectNextIm() {
		if (readIntSetting(4) == 1 && imType == 85) {
			showPrompt("Sambungke", 0, "Sambungke Ning MSN");
			network.sendImCommand((short) 206, 2, 1, appearOffline);
		}else if (readIntSetting(5) == 1 && imType <= 86) {
			showPrompt("Sambungke", 0, "Sambungke Ning Yahoo!");
			network.sendImCommand((short) 206, 4, 1, appearOffline);
		}else if (readIntSetting(3) == 1 && imType <= 87) {
			showPrompt("Sambungke", 0, "Sambungke Ning Google Talk");
			network.sendImCommand((short) 206, 6, 1, appearOffline);
		}else if (readIntSetting(7) == 1 && imType <= 88) {
			showPrompt("Sambungke", 0, "Sambungke Ning AIM");
			network.sendImCommand((short) 206, 3, 1, appearOffline);
		}else {
			loginPhase = 4;
			screenId = 10;
			setPendingFormKind(0);
		}
	}
	
	public static final String fitText(String text, int width, Graphics g) {
		// Returns the text unchanged when it fits; otherwise the longest prefix, at least one
		// character long, that leaves room for "..." after it.
		if (g.getFont().stringWidth(text) <= width) return text;
		// E.g. width 60 with "..." 9 wide: the loop grows the prefix while the next one measures
		// under 51 pixels.
		int length = 1;
		while (length < text.length() && g.getFont().stringWidth(text.substring(0, length + 1)) < width - g.getFont().stringWidth("..."))
			length++;
		
		return text.substring(0, length).concat("...");
	}
	
	public void scrollContacts(int startIndex, int stopIndex) {
		contacts.moveTo(startIndex, stopIndex);
	}
	
	/**
	 * Only phone-number boxes are trimmed, and only of one trailing '\0'.
	 */
	private void trimTrailingNul() {
		if (inputBox.getConstraints() == TextField.PHONENUMBER && inputBox.getString().length() > 0 && inputBox.getString().charAt(inputBox.getString().length() - 1) == '\0')
			inputBox.setString(inputBox.getString().substring(0, inputBox.getString().length() - 1));
	}
	
	/**
	 * Builds the room list menu (kind 7) on the roster screen: recent rooms first with their
	 * counts, a separator, the list, search and create actions with ids 1 to 3, then any group
	 * entries. It also resets the page to 1.
	 */
	public void showChatList() {
		pageNo = 1;
		dynamicMenu = new MenuScreen(this, 7, "Panggon Ngobrol", 0);
		DataRecord record;
		for (int indexID = 0; indexID < recentChats.size(); indexID++) {
			record = (DataRecord) recentChats.elementAt(indexID);
			dynamicMenu.addItem(
					40, 
					record.getString((short) 1), 
					(byte) 1, 
					"(" + record.getInt((short) 4) + "/" + 
					record.getInt((short) 3) + ")", 
					-1);
		}
		dynamicMenu.addItem(-1, null, (byte) 1, null, -1);
		dynamicMenu.addItem(-1, "Panggonan Liyo", (byte) 1, null, 1);
		dynamicMenu.addItem(-1, "Golek", (byte) 1, null, 2);
		dynamicMenu.addItem(-1, "Gawe Panggonan", (byte) 1, null, 3);
		if (groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				RoomEntry entry = (RoomEntry) groupList.elementAt(i);
				dynamicMenu.addEntry(-1, entry.name, entry.id, (byte) 1, entry.value);
			}
		}
		screenId = 10;
		setPendingFormKind(7);
	}
	
	/**
	 * Builds the group picker with each roster group's id and returns the item count. Callers ask
	 * the user only when the count is above 1, and otherwise use the id of item 0. The id argument
	 * becomes the picker's back kind.
	 */
	private int buildGroupMenu(String text, int id) {
		groupPickMenu = new MenuScreen(this, 8, text, id);
		Vector groups = roster.getGroups();
		for (int index = 0; index < groups.size(); index++) {
			groupPickMenu.addItem(-1, ((Contact) groups.elementAt(index)).groupName, (byte) 1, null, ((Contact) groups.elementAt(index)).groupId);
		}
		return groupPickMenu.itemCount();
	}
	
	/**
	 * Builds the actions menu (kind 29) for the selected chat. Rooms, group chats and private
	 * chats each get their own rows, followed by extra rows from one of the static lists, and
	 * select case 29 matches these rows by label. The canvas is made current because this is also
	 * called from a text box.
	 */
	private void showContactActions() {
		currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
		Vector items = null;
		setPendingFormKind(29);
		dynamicMenu = new MenuScreen(this, 29, "Pilihan", 0);
		dynamicMenu.addItem(-1, "Delok Profil Wong", (byte) 1, null, -1);
		
		if (currentChatTarget.getKind() == 3) {
			dynamicMenu.addItem(-1, "Kujum", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Dupak Wong", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Metu Panggonan", (byte) 1, null, -1);
			items = friendList;
			
		}else if (currentChatTarget.getKind() == 2) {
			dynamicMenu.addItem(-1, "Tambah ning Daftarmu", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Kirim Poto", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Tutup Ngobrole", (byte) 1, null, -1);
			
		}else {
			if (currentChatTarget.getContactId() == -1) dynamicMenu.addItem(-1, "Tambah ning Daftarmu", (byte) 1, null, -1);
			if (currentChatTarget.getMemberName() != null) {
				dynamicMenu.addItem(-1, "Undang Konco", (byte) 1, null, -1);
				dynamicMenu.addItem(-1, "Blok Wong", (byte) 1, null, -1);
			}
			dynamicMenu.addItem(-1, "Kirim Poto", (byte) 1, null, -1);
			dynamicMenu.addItem(-1, "Tutup Ngobrole", (byte) 1, null, -1);
			switch (currentChatTarget.getImType()) {
				case 1: 
					items = adminList; 
					break;
				case 4: 
					items = blockedList; 
					break;
				case 5: 
					items = staffList; 
					break;
				case 6: 
					items = guestList; 
					break;
				case 8: 
					items = memberList; 
					break;
			}
		}
		
		if (items != null) {
			RoomEntry entry;
			for (int index = 0; index < items.size(); index++) {
				entry = (RoomEntry) items.elementAt(index);
				dynamicMenu.addEntry(-1, entry.name, entry.id, (byte) 1, entry.value);
			}
		}
		currentChatTarget = null;
		display.setCurrent(this);
	}
	
	/**
	 * Reopens the option menu for the kind of the selected roster entry: group 0 opens 2, contact
	 * 1 opens 1, kind 3 opens 10 and kind 4 opens 39. Any other kind leaves the pending kind
	 * unchanged.
	 */
	private void returnToMain() {
		switch (roster.getContact(roster.getSelectedIndex()).kind) {
			case 0:
				setPendingFormKind(2);
				break;
			case 1:
				setPendingFormKind(1);
				break;
			case 3:
				setPendingFormKind(10);
				break;
			case 4:
				setPendingFormKind(39);
				break;
		}
	}
	
	/**
	 * Sends chat text with request 913 only when the single outgoing slot is empty; text that
	 * arrives while the slot is full is dropped.
	 */
	public synchronized void queueOutgoing(String text) {
		if (chatSidebar.pending == null) {
			chatSidebar.pending = text;
			network.send((short) 913, text);
		}
	}
	
	/**
	 * True for a non-empty box. The text is not trimmed, so a box holding only spaces counts as
	 * input.
	 */
	public boolean hasInput() {
		if (inputBox.getString() != null && inputBox.getString().length() > 0)
			return true;
		return false;
	}
	
	/**
	 * Handles every command from the canvas, the text boxes and the camera form. It branches first
	 * on the command, then on whether a menu is up (pendingFormKind), then on whether a text box
	 * is current, then on screenId. FIRE and some menu actions call it again with nextCmd, menuCmd
	 * or selectCmd.
	 */
	public void commandAction(Command action, Displayable screen) {
		// do nothing for blank commands
		if (action == blankCmd) return;
		
		// Opens the hotkey screen; its insert command returns to the text box.
		if (action == insertAppearanceCmd) {
			screenId = 7;
			display.setCurrent(this);
			repaint();
			
		}else if (action == insertNameCmd) {
			screenId = 6;
			currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
			if (currentChatTarget.getKind() == 3 || currentChatTarget.getKind() == 2) {
				formContext = 44;
				showPrompt("Delok Profil Wong", 0, "Daftar Wong");
				if (currentChatTarget.getKind() == 3) network.send((short) 707, currentChatTarget.getId());
				else network.send((short) 754, currentChatTarget.getId());
			}
			currentChatTarget = null;
		
		}else if (action == insertSmileyCmd) {
			typedText = inputBox.getString();
			// The hotkey and a space go straight after any existing text: "hi" with hotkey X
			// becomes "hiX ".
			if (hasInput()) typedText = typedText.concat(chatSidebar.selectedHotkey()+" ");
			else typedText = chatSidebar.selectedHotkey()+" ";
			inputBox.setString(typedText);
			display.setCurrent(inputBox);
			
		}else if (action == yesCmd) {
			// Opens field 5 of the newest pending display and then removes it. Peek and remove
			// both use the last element under the list's lock, so they act on the same entry.
			mediaState = 0;
			mediaLoader = new MediaLoader(this, network);
			screenId = 48;
			pendingFormKind = 0;
			synchronized(pendingDisplays) {
				network.send((short) 998, peekPendingDisplay().getString((short) 5));
				removePendingDisplay();
			}
			mediaLoader.start();
			repaint();
			
		}else if (action == noCmd) {
			// Drops the newest file record without opening it.
			setPendingFormKind(0);
			removePendingDisplay();
			repaint();
			
		}else if (action == captureCmd) {
			// State 1 makes paint draw the camera screen, and the canvas takes back the display
			// from the camera form.
			cameraCapture.state = 1;
			display.setCurrent(this);
			cameraCapture.start();
			repaint();
			
		}else if (action == closeCmd) {
			// Close takes each screen back to the one it came from.
			switch (screenId) {
				case 1:
					screenId = 10;
					setPendingFormKind(3);
					break;
				case 7:
					screenId = 6;
					display.setCurrent(inputBox);
					break;
				case 12:
					screenId = 11;
					break;
				case 18:
					screenId = currentForm.screenId;
					break;
				case 35:
					screenId = 34;
					break;
				case 36:
					screenId = 30;
					break;
				case 44:
				case 46:
				case 48:
					// Closing the viewer stops the network request and finishes the loader.
					// formContext 14 means the viewer held the connect notice, so connect resumes
					// at step 3; otherwise the user returns to the roster or the chat.
					network.stop();
					mediaLoader.finish();
					if (formContext == 14) {
						formContext = 0;
						handleConnectStep(3);
					}else if (contacts.getSelectedIndex() == -1) {
						screenId = 10;
					}else screenId = 6;
					mediaLoader = null;
					break;
					
				case 45:
					// Camera and picker return to the viewer while a load is still held, which is
					// how an upload started from the viewer gets back there.
					if (mediaLoader != null) screenId = 48;
					else if (contacts.getSelectedIndex() == -1) {
						screenId = 10;
					}else screenId = 6;
					display.setCurrent(this);
					cameraCapture.stop();
					cameraCapture = null;
					break;
					
				case 47:
					if (mediaLoader != null) screenId = 48;
					else if (contacts.getSelectedIndex() == -1) {
						screenId = 10;
					}else screenId = 6;
					phoneMediaPicker = null;
					break;
			}
			repaint();
			
		}else if (action == menuCmd) {
			// Options opens chat actions on a chat, a menu chosen by entry kind on the roster, and
			// the viewer menu on media screens.
			if (screenId == 6) {
				showContactActions();
			}else if (screenId == 10) {
				Contact contact = roster.getContact(roster.getSelectedIndex());
				if (contact.kind == 3) {
					setPendingFormKind(10);
					roomMenu.resetSelection();
				}else if (contact.kind == 4) {
					setPendingFormKind(39);
					messageMenu.resetSelection();
				}else if (contact.kind == 0) {
					// change the show/hide option name
					if (contact.memberCount == 0) {
						// For example, a group with memberCount 0 gets a greyed "Biyakke";
						// otherwise the label depends on whether the group is collapsed.
						groupMenu.updateItem(0, -1, "Biyakke", (byte) 2, null, -1, null);
					}else groupMenu.updateItem(0, -1, contact.collapsed ? "Biyakke" : "Ingkupke", (byte) 1, null, -1, null);
					setPendingFormKind(2);
					groupMenu.resetSelection();
				}else if (contact.kind == 1) {
					// The first item follows presence: "Ngobrol" unless presence is 99. With 99 it
					// becomes "Kirim Layang" when a message URL and a username exist, and a greyed
					// "Ngobrol" otherwise.
					if (contact.presence != 99) {
						contactMenu.updateItem(0, -1, "Ngobrol", (byte) 1, null, -1, null);
					}else if (messageUrl != null && contact.mig33Name != null) {
						contactMenu.updateItem(0, -1, "Kirim Layang", (byte) 1, null, -1, null);
					}else contactMenu.updateItem(0, -1, "Ngobrol", (byte) 2, null, -1, null);
					setPendingFormKind(1);
					contactMenu.resetSelection();
				}
			}else if (screenId == 48 || screenId == 44 || screenId == 46) {
				dynamicMenu = new MenuScreen(this, 38, "Pilihan", getPendingFormKind());
				
				// "Lanjut" appears only when the last status paint reported more content.
				if (mediaMoreAvailable) dynamicMenu.addItem(-1, "Lanjut", (byte) 0, null, -1);
				dynamicMenu.addItem(-1, "Tutup Jendelone", (byte) 0, null, -1);
				setPendingFormKind(38);
			}
			repaint();
			
		}else if (action == openBlockCmd) {
			// The prompt's back kind is the block list's kind, so Back returns to the list.
			showPrompt("Daftar Blok", getPendingFormKind(), "Buka Blok"+dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
			network.setBlocked(dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()), false);
			
		}else if (action == backCmd) {
			
			// Back with a menu up steps down to the menu or screen beneath it; most cases use a
			// stored back kind.
			if (pendingFormKind > 0) {
				switch (pendingFormKind) {
					case 1: 
					case 2: 
					case 10: 
					case 29:
						setPendingFormKind(0);
						break;
						
					case 3:
					case 9:
					case 25:
					case 27:
						returnToMain();
						break;
					case 7:
						// When the last item's id is at most 3 and not -1 (for example
						// showChatList's item 3 when there are no group entries), Back returns to
						// the room menu; otherwise the first page is rebuilt.
						if (dynamicMenu.getItemId(dynamicMenu.itemCount() - 1) <= 3 && dynamicMenu.getItemId(dynamicMenu.itemCount() - 1) != -1) {
							setPendingFormKind(10);
							break;
						}
						showChatList();
						break;
					case 8:
						// The picker's back kind -1 becomes 0, meaning no menu.
						setPendingFormKind(groupPickMenu.getBackKind() == -1 ? 0 : groupPickMenu.getBackKind());
						break;
						
					case 21:
						// Back kind -1 sends the user back to the login form with chat tabs reset.
						if (errorMenu.getBackKind() == -1) {
							screenId = 15;
							contacts.resetTab();
							setPendingFormKind(0);
							break;
						}
						setPendingFormKind(errorMenu.getBackKind());
						if (errorMenu.getBackKind() == 7) showChatList();
						else if (errorMenu.getBackKind() == 29) showContactActions();
						
						// During the connect chain, closing an error means that IM failed: its
						// setting is turned off and the chain moves on. With imType 85, for
						// example, setting 4 is saved as 0, imType becomes 86 and connectNextIm
						// runs.
						if (loginPhase == 1) {
							if (imType == 85) {
								imType = 86;
								saveIntSetting(4, 0);
								connectNextIm();
								break;
							}
							if (imType == 86) {
								imType = 87;
								saveIntSetting(5, 0);
								connectNextIm();
								break;
							}
							if (imType == 87) {
								imType = 88;
								saveIntSetting(3, 0);
								connectNextIm();
								break;
							}
							// AIM is the last one, so the chain ends on the roster.
							saveIntSetting(7, 0);
							screenId = 10;
							setPendingFormKind(0);
						}
						break;
					case 22:
						// Back from the IM removal confirm (back kind 24) rebuilds the account
						// menu instead of reusing the old one.
						if (confirmMenu.getBackKind() == 24) {
							showAccountMenu();
							break;
						}
						setPendingFormKind(confirmMenu.getBackKind());
						break;
					case 23:
						setPendingFormKind(notifyMenu.getBackKind());
						// Back on a wait prompt also stops the network request it was waiting for.
						network.stop();
						notifyMenu.close();
						break;
					case 24:
						// Back from an account menu returns to the IM list in edit mode.
						loginPhase = 2;
						showImList();
						break;
					case 28:
						// Back from the photo source menu returns to the viewer when a load is
						// held, otherwise to the chat actions.
						if (mediaLoader != null) {
							screenId = 48;
							setPendingFormKind(0);
							break;
						}
						setPendingFormKind(29);
						showContactActions();
						break;
					case 30:
					case 31:
					case 32:
					case 33:
					case 35:
						// Member lists opened from the text box (formContext 44) return to the
						// text box in chat-send mode; the others return to the chat actions.
						if (formContext != 44) {
							showContactActions();
							break;
						}
						pendingFormKind = 0;
						formContext = 7;
						display.setCurrent(inputBox);
						break;
					case 34:
						setPendingFormKind(3);
						break;
					case 40:
						// Back stops the camera test on the loop thread's next pass.
						cameraStep = 9;
						cameraCapturing = false;
						setPendingFormKind(3);
						break;
					default:
						// Any other kind returns to the back kind of its own menu.
						setPendingFormKind(currentMenu().getBackKind());
						break;
				}
				
			}else if (display.getCurrent() == inputBox) {
				// Back from a text box steps to the screen or prompt that opened it; where
				// showTextBox opens a new box the method returns at once.
				switch (formContext) {
					case 0: 
					case 1:
						returnToMain();
						break;
					case 2:
						// Back from the number box reopens the SMS text box with the text kept in
						// lastInput.
						showTextBox("Tulis Pesan:", lastInput != null ? lastInput : "", 160, TextField.ANY, 1);
						return;
					case 4:
						screenId = 3;
						break;
					case 5:
						// Back from the name box reopens the number box, which starts empty.
						showTextBox("Nomor HP", "", 320, TextField.PHONENUMBER, 4);
						return;
					case 6:
						screenId = 17;
						break;
					case 10:
						setPendingFormKind(2);
						break;
					case 13:
						screenId = 41;
						break;
					case 15:
						screenId = 40;
						break;
					case 38:
						showContactActions();
						break;
				}
				display.setCurrent(this);
			}else if (pendingFormKind != -1 && screenId != 14 && screenId != 42 && screenId != 30) {
				switch (screenId) {
					case 3:
					case 17:
					case 23:
						returnToMain();
						screenId = 10;
						break;
					case 4:
						if (contacts.getSelectedIndex() == -1) {
							screenId = 3;
							break;
						}
						screenId = 6;
						break;
					case 9:
						if (contacts.getSelectedIndex() != -1) {
							showContactActions();
							break;
						}
						returnToMain();
						screenId = 10;
						break;
					case 11:
					case 34:
						showChatList();
						break;
					case 13:
						screenId = 42;
						break;
					case 22:
						// During first-time setup, Back skips this IM: its setting is turned off
						// and connect re-runs step 3, which opens the next missing setup or starts
						// the chain. When opened from the account menu (phase 2), Back returns
						// there.
						if (loginPhase == 0) {
							switch (imType) {
								case 85: saveIntSetting(4, 0); break;
								case 86: saveIntSetting(5, 0); break;
								case 87: saveIntSetting(3, 0); break;
								case 88: saveIntSetting(7, 0); break;
							}
							handleConnectStep(3);
							break;
						}
						if (loginPhase == 2) {
							loginPhase = 4;
							screenId = 10;
							showAccountMenu();
						}
						break;
					case 40:
						screenId = 41;
						break;
					case 44:
					case 48:
						uploadBusy = false;
						break;
					case 47:
						// Back on the picker resets it to the state it had before the file list
						// was loaded.
						phoneMediaPicker.state = 0;
						phoneMediaPicker.selected = null;
						phoneMediaPicker.statusText = "Sabar cuk...";
						break;
				}
				
			}else {
				screenId = 15;
				setPendingFormKind(0);
			}
			repaint();
			
		}else if (action == selectCmd) {
			MenuScreen menu = currentMenu();
			// With no menu, or during an upload, Select stops the loader instead.
			if (menu != null && !uploadBusy) {
				// The action runs only when the selected item is enabled; greyed rows and separators do nothing.
				if (menu.isItemEnabled(menu.getSelectedId())) {
					String text = menu.getItemLabel(menu.getSelectedId());
					
					// Menu-specific actions run first; kinds that don't return here fall through
					// to the label matching below.
					switch (pendingFormKind) {
						case 1:
						case 2:
						case 3:
						case 10:
						case 39: {
							String value = menu.getItemValue(menu.getSelectedId());
							// An item with a value is a web page, and the selected entry's ids are
							// appended to it: value V for contact 7 with presence 1 loads
							// "Vcid=7&pres=1".
							if (value != null) {
								if (pendingFormKind == 1) {
									selectedContact = roster.getContact(roster.getSelectedIndex());
									startMediaLoad(value + "cid=" + selectedContact.id + "&pres=" + selectedContact.presence, null, 48);
								}else if (pendingFormKind == 2) {
									selectedGroup = roster.getContact(roster.getSelectedIndex());
									startMediaLoad(value + "gid=" + selectedGroup.groupId, null, 48);
								}else startMediaLoad(value, null, 48);
								return;
							}
							break;
						}
						case 7:
							// A room list item with a value loads a page that receives every
							// recent room name as a numbered field.
							if (dynamicMenu.getItemValue(dynamicMenu.getSelectedId()) != null) {
								String rooms = joinRecentEntries();
								String query = "";
								int start = 0;
								int field = 1;
								// rooms starts with ";", so the first field is empty: ";a;b" gives
								// "f1=&f2=a&f3=b".
								while (rooms != null && start < rooms.length()) {
									int end = rooms.indexOf(";", start);
									// the last entry has no trailing separator
									if (end == -1) end = rooms.length();
									if (query.length() == 0) query = query + "f" + field + "=" + rooms.substring(start, end);
									else query = query + "&f" + field + "=" + rooms.substring(start, end);
									start = end + 1;
									field++;
								}
								startMediaLoad(dynamicMenu.getItemValue(dynamicMenu.getSelectedId()) + query, null, 48);
								return;
							}
							
							// Item ids 1 to 5 mean the full list, the search screen, the create
							// screen, the next page and the previous page. The page number changes
							// before the request is sent.
							if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) != -1) {
								if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) == 1) {
									pageCursor = null;
									showPrompt("Panggon Ngobrol", 0, "Sabar cuk...");
									network.fetchChatRooms(null, -1, null);
								}else if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) == 2) {
									screenId = 34;
									setPendingFormKind(0);
								}else if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) == 3) {
									pageCursor = null;
									screenId = 11;
									setPendingFormKind(0);
								}else if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) == 4) {
									showPrompt("Panggon Ngobrol", 0, "Sabar cuk...");
									network.fetchChatRooms(pageCursor, ++pageNo, null);
								}else if (dynamicMenu.getItemId(dynamicMenu.getSelectedId()) == 5) {
									showPrompt("Panggon Ngobrol", 0, "Sabar cuk...");
									network.fetchChatRooms(pageCursor, --pageNo, null);
								}
								repaint();
							}else {
								// Id -1 is a room name: it is saved to recent rooms and joined
								// with request 703, and the wait prompt's back kind 7 returns to
								// this list.
								saveRecentEntry(dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
								showPrompt("Panggon Ngobrol", 7, "Sabar cuk...");
								network.send((short) 703, dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
							}
							return;
						case 9:
							showPrompt("Wujudmu", 0, "Sabar cuk...");
							network.setPresence(dynamicMenu.getItemId(dynamicMenu.getSelectedId()));
							return;
						case 25:
							// The item id is the chat type offered in the "Ngobrol" list.
							contacts.openChat(selectedContact, dynamicMenu.getItemId(dynamicMenu.getSelectedId()), 1);
							repaint();
							return;
						case 27:
							// Item ids 85 to 88 from showImList become imType.
							imType = dynamicMenu.getItemId(dynamicMenu.getSelectedId());
							showAccountMenu();
							repaint();
							return;
						case 28:
							// Photo source: camera, phone files or album, matched by label.
							if (dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Soko Kamera")) {
								try {
									screenId = 45;
									pendingFormKind = 0;
									cameraForm.deleteAll();
									cameraCapture = new CameraCapture(this);
									display.setCurrent(cameraForm);
								}catch (Exception ex) {
									// If the camera cannot be created, an error alert explains it.
									// Afterwards the user returns to the viewer when the upload
									// started there (formContext 26), otherwise to the chat.
									display.setCurrent(this);
									if (formContext == 26) screenId = 48;
									else screenId = 6;
									showAlert("Ooops. Unfortunately we detected that your mobile phone does not support taking pictures from the application." +
											" Please contact mig33 support to confirm. " + ex.getMessage(), formContext, "Error", 0, 6, 21);
									repaint();
								}
								
							}else if (dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Soko HPmu")) {
								screenId = 47;
								pendingFormKind = 0;
								phoneMediaPicker = new PhoneMediaPicker(this);
								phoneMediaPicker.mode = 0;
								phoneMediaPicker.start();
								repaint();
								
							}else if (dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Soko Album")) {
								// When the album URL is still unknown, it is requested first
								// (request kind 6).
								if (photoAlbumUrl == null) {
									showPrompt("Kirim Poto", getPendingFormKind(), "Sabar cuk...");
									network.requestUrl((byte) 6, null);
								}else {
									startMediaLoad(photoAlbumUrl, null, 48);
									repaint();
								}
							}
							return;
							
						case 29: {
							String label = dynamicMenu.getItemLabel(dynamicMenu.getSelectedId());
							// A chat action with a value loads a page about the chat: "roomName="
							// for a room, "gcid=" for a group chat, otherwise the IM type and the
							// contact id.
							if (dynamicMenu.getItemValue(dynamicMenu.getSelectedId()) != null) {
								currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
								String query;
								if (currentChatTarget.getKind() == 3) query = "roomName=" + currentChatTarget.getId(); 
								else if (currentChatTarget.getKind() == 2) query = "gcid=" + currentChatTarget.getId();
								else query = "imType=" + currentChatTarget.getImType() + "&cid=" + currentChatTarget.getContactId();

								startMediaLoad(dynamicMenu.getItemValue(dynamicMenu.getSelectedId()) + query, null, 48);
								return;
							}
							
							if (label.equals("Delok Profil Wong")) {
								currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
								// Rooms and group chats list their members (requests 707 and 754)
								// with formContext 40; a private chat opens the member's profile
								// instead.
								if (currentChatTarget.getKind() == 3) {
									formContext = 40;
									showPrompt("Delok Profil Wong", getPendingFormKind(), "Daftar Wong");
									network.send((short) 707, currentChatTarget.getId());
										
								}else if (currentChatTarget.getKind() == 2) {
									formContext = 40;
									showPrompt("Kelompok Chat", 0, "Sabar cuk...");
									network.send((short) 754, currentChatTarget.getId());
									
								}else if (currentChatTarget.getMemberName() != null) {
									showPrompt("Delok Profil", getPendingFormKind(), "Sabar cuk...");
									network.requestUrl((byte) 2, currentChatTarget.getMemberName());
								}
								currentChatTarget = null;
								
							}else if (label.equals("Undang Konco")) {
								// Lists roster contacts that have a username, are not offline
								// (status 99) and are not the own account. With none, a warning
								// returns to the chat actions (back kind 29).
								dynamicMenu = new MenuScreen(this, 32, "Undang Konco", 0);
								synchronized(roster) {
									int count = roster.size();
									for (int index = 0; index < count; index++) {
										if (roster.getContact(index).kind == 1 
												&& roster.getContact(index).mig33Name != null 
												&& roster.getContact(index).mig33Status != 99 
												&& !roster.getContact(index).mig33Name.equals(ContactInfo.accountNames[0])
												)
											dynamicMenu.addItem(-1, roster.getContact(index).mig33Name, (byte) 1, null, -1);
									}
								}
								
								if (dynamicMenu.itemCount() == 0) {
									showAlert("Ra enek Sing Online", formContext, "Peringatan", 29, screenId, 21);
								}else setPendingFormKind(32);
								
							}else if (label.equals("Kujum")) {
								// Both this and the next action request the room's member list
								// (707); only formContext, 41 or 39, differs, and it decides what
								// the list is then used for.
								formContext = 41;
								showPrompt("Kujum", 29, "Sabar cuk...");
								network.send((short) 707, contacts.getTarget(contacts.getSelectedIndex()).getId());
								
							}else if (label.equals("Dupak Wong")) {
								formContext = 39;
								showPrompt("Dupak Wong", 29, "Sabar cuk...");
								network.send((short) 707, contacts.getTarget(contacts.getSelectedIndex()).getId());
								
							}else if (label.equals("Metu Panggonan")) {
								showPrompt("Metu Panggonan", 0, "Sabar cuk...");
								network.send((short) 704, contacts.getTarget(contacts.getSelectedIndex()).getId());
								
							}else if (label.equals("Tambah ning Daftarmu")) {
								// A member with a name goes straight to the add-contact form.
								// Otherwise the group chat's members are fetched with formContext
								// 42, and picking one (select case 35) opens the form.
								if (contacts.getTarget(contacts.getSelectedIndex()).getMemberName() != null) {
									currentForm = new MenuPanel("Tambah Contak mig33", 4, contacts.getTarget(contacts.getSelectedIndex()).getMemberName());
									screenId = 4;
									setPendingFormKind(0);
								}else {
									formContext = 42;
									showPrompt("Kelompok Chat", 0, "Sabar cuk...");
									network.send((short) 754, contacts.getTarget(contacts.getSelectedIndex()).getId());
								}
								
							}else if (label.equals("Blok Wong")) {
								// A confirm with formContext 35; Next then blocks the member.
								formContext = 35;
								confirmMenu = new MenuScreen(this, 22, "Blok Wong", getPendingFormKind());
								confirmMenu.setMessage("Arep Mbok Blok Tenan "+contacts.getTarget(contacts.getSelectedIndex()).getMemberName()+" ?");
								setPendingFormKind(22);
								
							}else if (label.equals("Tutup Ngobrole")) {
								// A group chat is left through request 753; other tabs just close
								// locally.
								if (contacts.getTarget(contacts.getSelectedIndex()).getKind() == 2) {
									showPrompt("Metu Panggonan", 0, "Sabar cuk...");
									network.send((short) 753, contacts.getTarget(contacts.getSelectedIndex()).getId());
								}else {
									contacts.closeTab();
									setPendingFormKind(0);
								}
								
							}else if (label.equals("Kirim Poto")) {
								// formContext -1 makes the camera or file Next send the image into
								// this chat.
								dynamicMenu = new MenuScreen(this, 28, "Kirim Poto", getPendingFormKind());
								formContext = -1;
								dynamicMenu.addItem(-1, "Soko Kamera", CameraCheck.hasRearCamera() ? (byte) 1 : (byte) 2, null, -1);
								dynamicMenu.addItem(-1, "Soko HPmu", CameraCheck.hasFileAccess() ? (byte) 1 : (byte) 2, null, -1);
								dynamicMenu.addItem(-1, "Soko Album", (byte) 1, null, -1);
								setPendingFormKind(28);
							}
							repaint();
							return;
						}
						case 30:
							// Kicks the picked member out of the selected room.
							showPrompt("Dupak Wong", 0, "Sabar cuk...");
							network.kickUser(dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()), contacts.getTarget(contacts.getSelectedIndex()).getId());
							return;
							
						case 31:
							// The first item opens a name box (formContext 38); any other item
							// opens a private chat with that name.
							if (dynamicMenu.getSelectedId() == 0) {
								showTextBox("Lebokke Jeneng", "", 320, TextField.ANY, 38);
							}else {
								pendingContact = new Contact(dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()), 1, 1, 0);
								pendingContact.setField(57, dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
								contacts.openChat(pendingContact, 1, 1);
								setPendingFormKind(0);
								repaint();
							}
							return;
							
						case 32:
							showPrompt("Undang Konco", getPendingFormKind(), "Sabar cuk...");
							// The member name is passed only when the target has no id, so a room
							// invite sends just the id.
							network.inviteToChat(contacts.getTarget(contacts.getSelectedIndex()).getId() != null ? null : contacts.getTarget(contacts.getSelectedIndex()).getMemberName(),
									dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()), contacts.getTarget(contacts.getSelectedIndex()).getId());
							return;
							
						case 33:
							// A name picked while composing is appended to the text, and the box
							// stays in chat-send mode.
							if (formContext == 44) {
								lastInput = inputBox.getString().trim();
								inputBox.setString(lastInput + " " + dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
								pendingFormKind = 0;
								formContext = 7;
								display.setCurrent(inputBox);
							}else {
								showPrompt("Delok Profil", getPendingFormKind(), "Sabar cuk...");
								network.requestUrl((byte) 2, dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
							}
							return;
							
						case 35:
							if (formContext == 42) {
								currentForm = new MenuPanel("Tambah Contak mig33", 4, dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()));
								screenId = 4;
								setPendingFormKind(0);
							}
							repaint();
							return;
							
						case 36:
							// The selected position is saved as the camera size setting, and the
							// settings menu comes back.
							saveIntSetting(8, dynamicMenu.getSelectedId());
							setPendingFormKind(dynamicMenu.getBackKind());
							repaint();
							return;
							
						case 38:
							// In the viewer menu, "Lanjut" calls this method again with Next; with
							// no menu up and the canvas current, that reaches the media result
							// branch. The close items return to the roster and drop the loader.
							if (!dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Tutup Ngobrole") 
									&& !dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Tutup Jendelone")) {
								if (dynamicMenu.getItemLabel(dynamicMenu.getSelectedId()).equals("Lanjut")) {
									setPendingFormKind(0);
									commandAction(nextCmd, this);
								}
							}else {
								screenId = 10;
								setPendingFormKind(0);
								mediaLoader = null;
							}
							repaint();
							return;
					}
					
					// Fixed-menu items are matched by label text, so these strings must match
					// buildMenus and the menus built in this class exactly.
					if (text.compareTo("Ngobrol") == 0) {
						// Lists each IM on which the contact can be reached, and type keeps the
						// last one found. With more than one option the user picks; otherwise the
						// chat opens at once. A contact reachable only on IM 4 opens type 4, and
						// with nothing found type 1 opens.
						int type = 1;
						selectedContact = roster.getContact(roster.getSelectedIndex());
						dynamicMenu = new MenuScreen(this, 25, "Ngobrol", getPendingFormKind());
						if (selectedContact.mig33Name != null && selectedContact.mig33Status != 99) 
							dynamicMenu.addItem(-1, "mig33 chat", (byte) 1, null, 1);
						
						if (msnChatEnabled && selectedContact.msnName != null && selectedContact.msnStatus != 99) {
							dynamicMenu.addItem(-1, "MSN chat", (byte) 1, null, 4);
							type = 4;
						}
						
						if (yahooChatEnabled && selectedContact.yahooName != null && selectedContact.yahooStatus != 99) {
							dynamicMenu.addItem(-1, "Yahoo! chat", (byte) 1, null, 6);
							type = 6;
						}
						
						if (gtalkChatEnabled && selectedContact.gtalkName != null && selectedContact.gtalkStatus != 99) {
							dynamicMenu.addItem(-1, "Gtalk chat", (byte) 1, null, 8);
							type = 8;
						}
						
						if (aimChatEnabled && selectedContact.aimName != null && selectedContact.aimStatus != 99) {
							dynamicMenu.addItem(-1, "AIM chat", (byte) 1, null, 5);
							type = 5;
						}
						
						if (dynamicMenu.itemCount() > 1) setPendingFormKind(25);
						else contacts.openChat(selectedContact, type, 1);
						repaint();
						
					}else if (text.compareTo("Kirim Layang") == 0) {
						selectedContact = roster.getContact(roster.getSelectedIndex());
						// formContext 8 makes Next send the text to this contact as a message of
						// type 9.
						showTextBox("Tulis Layang:", null, 320, TextField.ANY, 8);
						pendingFormKind = 0;
						
					}else if (text.compareTo("Delok Profil") == 0) {
						String name = roster.getContact(roster.getSelectedIndex()).mig33Name;
						if (name == null) return;
						showPrompt("Delok Profil", getPendingFormKind(), "Sabar cuk...");
						network.requestUrl((byte) 2, name);
						
					}else if (text.compareTo("Delok Rinci") == 0) {
						selectedContact = roster.getContact(roster.getSelectedIndex());
						currentForm = new MenuPanel("Kontak Rinci", 9, null);
						// Text fields (type 0) are filled by label from the selected contact.
						for (int index = 0; index < currentForm.itemCount(); index++) {
							if (currentForm.getItemType(index) == 0) {
								if (currentForm.getItemLabel(index).compareTo("Gawe Jeneng") == 0) {
									currentForm.setItemValue(index, selectedContact.name);
								}else if (currentForm.getItemLabel(index).compareTo("mig33 Username") == 0 && selectedContact.mig33Name != null) {
									currentForm.setItemValue(index, selectedContact.mig33Name);
								}else if (currentForm.getItemLabel(index).compareTo("Nomor HP") == 0) {
									currentForm.setItemValue(index, selectedContact.phoneNumber);
								}else if (currentForm.getItemLabel(index).compareTo("MSN Username") == 0) {
									currentForm.setItemValue(index, selectedContact.msnName);
								}else if (currentForm.getItemLabel(index).compareTo("Yahoo! ID") == 0) {
									currentForm.setItemValue(index, selectedContact.yahooName);
								}else if (currentForm.getItemLabel(index).compareTo("AIM Username") == 0) {
									currentForm.setItemValue(index, selectedContact.aimName);
								}else if (currentForm.getItemLabel(index).compareTo("Gtalk Username") == 0) {
									currentForm.setItemValue(index, selectedContact.gtalkName);
								}
							}
						}
						screenId = 9;
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Mlebu") == 0) {
						showPrompt("Sambungke", getPendingFormKind(), "Sambungke Ning"+imName());
						// Service number per imType: 85 gives 2, 86 gives 4, 88 gives 3 and
						// anything else gives 6, the same as connectNextIm.
						network.sendImCommand((short) 206, imType == 85 ? 2 : imType == 86 ? 4 : imType == 88 ? 3 : 6, 1, appearOffline);
						
					}else if (text.compareTo("Keluar") == 0) {
						showPrompt("DC", getPendingFormKind(), "DC Soko"+imName());
						network.sendImCommand((short) 302, imType == 85 ? 2 : imType == 86 ? 4 : imType == 88 ? 3 : 6, -1, false);
						
					}else if (text.compareTo("Tambah/Edit IM") == 0) {
						loginPhase = 2;
						// Editing needs the stored account record; without it the record is
						// requested first (905).
						if (accountRecord == null) {
							showPrompt("IM Details", getPendingFormKind(), "Sabar cuk...");
							network.send((short) 905);
						}else {
							if (imType == 85) {
								currentForm = new MenuPanel("MSN Setup", 22, "MSN");
								currentForm.setCredentials(accountRecord.getString((short) 15) != null ? 
										accountRecord.getString((short) 15) : "", 
										accountRecord.getString((short) 16) != null ? 
												accountRecord.getString((short) 16) : "");
								
							}else if (imType == 86) {
								currentForm = new MenuPanel("Yahoo! Setup", 22, "Yahoo!");
								currentForm.setCredentials(accountRecord.getString((short) 18) != null ?
										accountRecord.getString((short) 18) : "", 
										accountRecord.getString((short) 19) != null ? 
										accountRecord.getString((short) 19) : "");
								
							}else if (imType == 87) {
								currentForm = new MenuPanel("Gtalk Setup", 22, "Google Talk");
								currentForm.setCredentials(accountRecord.getString((short) 24) != null ? accountRecord.getString((short) 24) :"",
										accountRecord.getString((short) 25) != null ? accountRecord.getString((short) 25) : "");
								
							}else if (imType == 88) {
								currentForm = new MenuPanel("AIM Setup", 22, "AIM");
								currentForm.setCredentials(accountRecord.getString((short) 21) != null ? accountRecord.getString((short) 21) : "",
										accountRecord.getString((short) 22) != null ? accountRecord.getString((short) 22) : "");
							}
							screenId = 22;
							setPendingFormKind(0);
							repaint();
						}
						
					}else if (text.compareTo("Buka Panggonan Ngobrol") == 0) {
						pageCursor = null;
						// Opening the room list clears the recent room records and sends the saved
						// names with the request.
						recentChats.removeAllElements();
						showPrompt("Panggon Ngobrol", 0, "Sabar cuk...");
						network.fetchChatRooms(null, -1, joinRecentEntries());
						
					}else if (text.compareTo("Buka Pesan") == 0) {
						startMediaLoad(messageUrl, null, 48);
						repaint();
						
					}else if (text.compareTo("Biyakke") == 0) {
						// Showing holds the roster lock; hiding also saves the roster.
						synchronized(roster) {
							roster.setHidden(false, roster.getSelectedIndex());
						}
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Ingkupke") == 0) {
						roster.setHidden(true, roster.getSelectedIndex());
						roster.save(true);
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Busak Kontak") == 0) {
						// formContext 21 makes Next delete selectedContact with request 406.
						formContext = 21;
						selectedContact = roster.getContact(roster.getSelectedIndex());
						confirmMenu = new MenuScreen(this, 22, "Busak Kontak", getPendingFormKind());
						confirmMenu.setMessage("Arep mbok busak \"" + selectedContact.name + "\" soko kontakmu" + (selectedContact.msnName != null || 
								selectedContact.yahooName != null || selectedContact.aimName != null || selectedContact.gtalkName != null 
								? "This will also delete this contact from your desktop IM." : ""));
						setPendingFormKind(22);
						
						repaint();
						
					}else if (text.compareTo("Busak Geng") == 0) {
						selectedGroup = roster.getContact(roster.getSelectedIndex());
						// Only an empty group can be deleted, and never the last one; Next then
						// sends request 409 (formContext 22).
						if (selectedGroup.memberCount == 0) {
							if (roster.getGroups().size() > 1) {
								formContext = 22;
								confirmMenu = new MenuScreen(this, 22, "Busak Geng", getPendingFormKind());
								confirmMenu.setMessage("Arep mbok busak grup "+selectedGroup.groupName+"\" soko kontakmu");
								setPendingFormKind(22);
							}else showAlert("You must have at least one group.", formContext, "Peringatan", 2, screenId, 21);
						}else showAlert("Grup Kudu Kosong Disik", formContext, "Peringatan", 2, screenId, 21);
						repaint();
						
					}else if (text.compareTo("Metu") == 0) {
						showPrompt("Metu", 0, "Sabar cuk...");
						network.send((short) 300);
						
					}else if (text.compareTo("Mig33 Kuwi") == 0) {
						screenId = 1;
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Telpon") == 0) {
						// Without an account, a confirm (formContext 23) takes Next to screen 41.
						// With one, the call form is built with the contact's number as
						// destination and the own number filled in; when a destination was filled,
						// the selection skips to the next action row after the own-number field.
						if (hasAccount) {
							boolean found = false;
							screenId = 17;
							setPendingFormKind(0);
							currentForm = new MenuPanel("Telpon", 17, null);
							Contact target = roster.getContact(roster.getSelectedIndex());
							for (int index = 0; index < currentForm.itemCount(); index++) {
								if (currentForm.getItemType(index) == 0) {
									if (currentForm.getItemLabel(index) != null && currentForm.getItemLabel(index).equals("Nomor Tujuan")) {
										if (target.kind == 1 && target.phoneNumber != null) {
											currentForm.setItemValue(index, target.phoneNumber);
											found = true;
										}
										
									}else if (currentForm.getItemLabel(index) != null && currentForm.getItemLabel(index).equals("NomorMu")) {
										currentForm.setItemValue(index, myNumber);
										if (found) {
											while(currentForm.getItemType(index) != 5) index++;
											currentForm.setSelectedIndex(index);
										}
									}
								}
							}
							
						}else {
							hasAccountRequested = true;
							confirmMenu = new MenuScreen(this, 22, "Info", getPendingFormKind());
							confirmMenu.setMessage("Uripke sik acountmu");
							setPendingFormKind(22);
							formContext = 23;
						}
						repaint();
						
					}else if (text.compareTo("Tambah Kontak") == 0) {
						screenId = 3;
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Undang Konco") == 0) {
						screenId = 23;
						setPendingFormKind(0);
						repaint();
						
					}else if (text.compareTo("Albumku") == 0) {
						if (albumUrl == null) {
							showPrompt("Albumku", getPendingFormKind(), "Sabar cuk...");
							network.requestUrl((byte) 1, null);
						}else {
							startMediaLoad(albumUrl, null, 48);
							repaint();
						}
						
					}else if (text.compareTo("Komunitas Mig33") == 0) {
						if (communityUrl == null) {
							showPrompt("Komunitas Mig33", getPendingFormKind(), "Sabar cuk...");
							network.requestUrl((byte) 5, null);
						}else {
							startMediaLoad(communityUrl, null, 48);
							repaint();
						}
						
					}else if (text.compareTo("Tambah Geng") == 0 || text.compareTo("Genti  Jeneng Kelompok") == 0) {
						// formContext 0 adds a group and 10 renames selectedGroup; Next on the
						// name box sends the matching request.
						if (text.compareTo("Tambah Geng") == 0) {
							formContext = 0;
						}else if (text.compareTo("Genti  Jeneng Kelompok") == 0) {
							formContext = 10;
							selectedGroup = roster.getContact(roster.getSelectedIndex());
						}
						setPendingFormKind(0);
						showTextBox(text.equals("Tambah Geng") ? "Jeneng Kelompok" : "Kelompok Anyar", "", 320, TextField.ANY, formContext);
						
					}else if (text.compareTo("Kirim SMS") == 0) {
						// formContext 1 opens the text box first; its Next keeps the text and asks
						// for the number (context 2), prefilled from a selected contact.
						if (hasAccount) {
							formContext = 1;
							selectedContact = null;
							selectedGroup = null;
							if (roster.getContact(roster.getSelectedIndex()).kind == 1) {
								selectedContact = roster.getContact(roster.getSelectedIndex());
							}
							setPendingFormKind(0);
							showTextBox("Tulis Pesan:", "", 160, TextField.ANY, 1);
						}else {
							hasAccountRequested = true;
							formContext = 23;
							confirmMenu = new MenuScreen(this, 22, "Info", getPendingFormKind());
							confirmMenu.setMessage("Uripke sik acountmu");
							setPendingFormKind(22);
							repaint();
						}
						
					}else if (text.compareTo("Aturan") == 0) {
						// Opening settings refreshes the connection label at position 3.
						setPendingFormKind(3);
						settingsMenu.resetSelection();
						settingsMenu.updateItem(3, -1, "Current Conn.", (byte) 2, Main.connectionMode == Main.httpMode ? "HTTP": "TCP", -1, null);
						repaint();
						
					}else if (text.compareTo("Pindahke Ning Kelompok") == 0) {
						selectedContact = roster.getContact(roster.getSelectedIndex());
						// The picker's back kind is the current kind; Done on screen 10 then moves
						// selectedContact.
						buildGroupMenu("Tambah ning Grupmu", getPendingFormKind());
						setPendingFormKind(8);
						repaint();
						
					}else if (text.compareTo("Atur Wujudmu") == 0) {
						// Item ids are the presence values that select case 9 sends.
						dynamicMenu = new MenuScreen(this, 9, "Wujudmu", 0);
						dynamicMenu.addItem(8, "Urip", (byte) 1, null, 1);
						dynamicMenu.addItem(9, "Minggat", (byte) 1, null, 4);
						dynamicMenu.addItem(10, "Sibuk", (byte) 1, null, 3);
						dynamicMenu.addItem(11, "Koyo Mati", (byte) 1, null, 99);
						setPendingFormKind(9);
						repaint();
						
					}else if (text.compareTo("Other IM") == 0) {
						showImList();
						repaint();
						
					}else if (text.compareTo("Simpan Pass") == 0) {
						// Reads, flips and saves, then reads again for the label, so the label
						// shows what the store actually holds.
						saveIntSetting(1, readIntSetting(1) == 1 ? 0 : 1);
						settingsMenu.updateItem(0, -1, "Simpan Pass", (byte) 1, readIntSetting(1) == 1 ? "Nyala" : "Matek", -1, null);
						setPendingFormKind(3);
						repaint();
						
					}else if (text.compareTo("Swara") == 0) {
						saveIntSetting(2, readIntSetting(2) == 1 ? 0 : 1);
						settingsMenu.updateItem(1, -1, "Swara", (byte) 1, readIntSetting(2) == 1 ? "Nyala" : "Matek", -1, null);
						setPendingFormKind(3);
						repaint();
						
					}else if (text.compareTo("Wujud") == 0) {
						showAvatar = (showAvatar == 1) ? 0 : 1;
						saveIntSetting(11, showAvatar);
						settingsMenu.updateItem(4, -1, "Wujud", (byte) 1, showAvatar == 1 ? "Nyala" : "Matek", -1, null);
						setPendingFormKind(3);
						repaint();
						
					}else if (text.compareTo("Busak Cache") == 0) {
						showPrompt("Busak Cache", getPendingFormKind(), "Sabar cuk...");
						clearCacheRequested = true;
						// Wakes the loop thread, which clears the cache and reopens the settings.
						synchronized(this) { try { notify(); } catch(Exception e) {} }
						repaint();
						
					}else if (text.compareTo("Duwitku") == 0) {
						if (walletUrl == null) {
							showPrompt("Duwitku", getPendingFormKind(), "Sabar cuk...");
							network.requestUrl((byte) 4, null);
						}else {
							startMediaLoad(walletUrl, null, 48);
							repaint();
						}
						
					}else if (text.compareTo("Rupaku") == 0) {
						if (profileUrl == null) {
							showPrompt("Rupaku", getPendingFormKind(), "Sabar cuk...");
							network.requestUrl((byte) 3, null);
						}else {
							startMediaLoad(profileUrl, null, 48);
							repaint();
						}
						
					}else if (text.compareTo("Sabar cuk...") == 0) {
						// The account menu's last entry: a removal confirm with formContext 30 and
						// back kind 24.
						formContext = 30;
						confirmMenu = new MenuScreen(this, 22, "Sabar cuk...", 24);
						confirmMenu.setMessage("Removing "+ imName() +" IM will remove all "+imName()+" contacts as well as your login details for that messenger.");
						setPendingFormKind(22);
						repaint();
						
					}else if (text.compareTo("Daftar Blok") == 0) {
						showPrompt("Daftar Blok", getPendingFormKind(), "Sabar cuk...");
						network.fetchBlockList();
						
					}else if (text.compareTo("Camera Settings") == 0 || text.compareTo("Camera Retest") == 0) {
						// Retest clears the done flag (setting 9). While it is 0, the loop thread
						// runs all eight sizes; otherwise the saved results are listed.
						if (text.compareTo("Camera Retest") == 0) saveIntSetting(9, 0);
						cameraStep = 1;
						if (readIntSetting(9) == 0) {
							cameraCapturing = true;
							dynamicMenu = new MenuScreen(this, 40, "Camera Settings", 3);
							dynamicMenu.setMessage("Sabar cuk..."+(cameraStep * 10)+"%");
							setPendingFormKind(40);
							synchronized(this) { try { notify(); } catch(Exception e) {} }
						}else {
							showCameraSettings();
							repaint();
						}
					}
				}
			}else {
				// Select with no menu, or during an upload, stops the load.
				mediaLoader.stop();
				uploadBusy = false;
				repaint();
			}
			
		}else if (action == writeCmd) {
			// Opens a new chat text box each time, with formContext 7, whose Send posts to the
			// selected tab. The name command is offered only in rooms and group chats.
			formContext = 7;
			setPendingFormKind(0);
			inputBox = new TextBox("", "", 320, TextField.ANY);
			inputBox.addCommand(sendCmd);
			inputBox.addCommand(backCmd);
			inputBox.addCommand(insertAppearanceCmd);
			if (contacts.getTarget(contacts.getSelectedIndex()).getKind() == 2 || contacts.getTarget(contacts.getSelectedIndex()).getKind() == 3) {
				inputBox.addCommand(insertNameCmd);
			}
			inputBox.setCommandListener(this);
			inputBox.setTitle("Tulis Layang:");
			display.setCurrent(inputBox);
			currentCmd = sendCmd;
			
		}else if (action != nextCmd && action != sendCmd) {
			// Done after a group pick; the screen tells which action needs the chosen group id.
			if (action == doneCmd) {
				if (screenId == 3) {
					if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Nomor HP")) {
						showPrompt("Tambah Kontak", 8, "Sabar cuk...");
						network.addContact(inputBox.getString(), lastInput, null, null, null, null, null, groupPickMenu.getItemId(groupPickMenu.getSelectedId()), false);
					}
				}else if (screenId == 10) {
					showPrompt("Pindahke Ning Kelompok", 8, "Sabar cuk...");
					network.moveContact(selectedContact.id, groupPickMenu.getItemId(groupPickMenu.getSelectedId()));
				}else if (screenId == 4) {
					showPrompt("Tambah Kontak", 0, "Sabar cuk...");
					network.addContact(null, null, lastInput, null, null, null, null, groupPickMenu.getItemId(groupPickMenu.getSelectedId()), hasAccountRequested);
				}else if (screenId == 8) {
					String[] values = (String[]) pendingRequests.firstElement();
					showPrompt("Tompo Kontak", 0, "Sabar cuk...");
					network.acceptContact(values[0], hasAccountRequested, mediaShareEnabled, groupPickMenu.getItemId(groupPickMenu.getSelectedId()));
				}
			}else if (action == changeCmd) {
				// Change edits the selected form item. Text fields (types 0 and 1) open a text
				// box, checkboxes (type 6) flip, screen 8 flips its own checkbox, and other item
				// types do nothing. formContext 50 is the default and is replaced per screen.
				formContext = 50;
				switch (screenId) {
					case 4:
					case 9:
					case 15:
					case 22:
					case 30:
						if (currentForm.getItemType(currentForm.getSelectedIndex()) != 0 && currentForm.getItemType(currentForm.getSelectedIndex()) != 1) {
							if (currentForm.getItemType(currentForm.getSelectedIndex()) == 6) {
								currentForm.setItemChecked(currentForm.getSelectedIndex(), !currentForm.isItemChecked(currentForm.getSelectedIndex()));
								repaint();
							}
							break;
						}
						if (screenId == 9) formContext = 11;
						else if (screenId == 15) formContext = 9;
						else if (screenId == 22) formContext = 25;
						// Phone numbers get a phone-number box and passwords a password box;
						// password fields on the registration screen stay plain.
						showTextBox(currentForm.getItemLabel(currentForm.getSelectedIndex()),
								currentForm.getItemValue(currentForm.getSelectedIndex()) != null ? currentForm.getItemValue(currentForm.getSelectedIndex()) : "", 320,
								currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Nomor HP") ? TextField.PHONENUMBER
								: currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Password") && screenId != 30 ? TextField.PASSWORD : TextField.ANY, formContext);
						break;
					case 8:
						alertForm.setItemChecked(alertForm.getSelectedIndex(), !alertForm.isItemChecked(alertForm.getSelectedIndex()));
						repaint();
						break;
					default: {
						// Other form screens use formContext 27, or 6, 15 or 24 for the phone
						// fields on screens 17, 40 and 14.
						formContext = 27;
						int constraints = TextField.ANY;
						// Call, resend-code and forgot-details fields take phone numbers; the port
						// is numeric.
						if (screenId == 23) {
							if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Nomor HP")) constraints = TextField.PHONENUMBER;
						}else if (screenId == 17) {
							formContext = 6;
							constraints = TextField.PHONENUMBER;
						}else if (screenId == 40) {
							formContext = 15;
							constraints = TextField.PHONENUMBER;
						}else if (screenId == 14) {
							formContext = 24;
							constraints = TextField.PHONENUMBER;
						}else if (screenId == 13 && currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Port")) {
							constraints = TextField.NUMERIC;
						}
						showTextBox(currentForm.getItemLabel(currentForm.getSelectedIndex()),
								currentForm.getItemValue(currentForm.getSelectedIndex()) != null ? currentForm.getItemValue(currentForm.getSelectedIndex()) : "", 320, constraints, formContext);
						break;
					}
				}
			}else if (action == exitCmd) {
				// On a logged-in screen, Exit logs out with request 300; on the login, connection
				// and start screens it leaves the app.
				if (screenId != 15 && screenId != 42 && screenId != 49) {
					showPrompt("Metu", 0, "Sabar cuk...");
					network.send((short) 300);
				}else midlet.exitApp();
			}
			
		}else if (pendingFormKind > 0) {
			switch(formContext) {
				// Contexts 12 and 16 just close the alert; 12 also returns to login.
				case 12:
				case 16:
					setPendingFormKind(0);
					if (formContext == 12) screenId = 15;
					break;
				case 14:
					// Dismissing the notice clears it and resumes connect at step 3.
					noticeText = null;
					setPendingFormKind(0);
					formContext = 0;
					handleConnectStep(3);
					break;
				case 15:
					if (hasInput()) {
						trimTrailingNul();
						showPrompt("Resend Code", 0, "Sabar cuk...");
						network.send((short) 205, inputBox.getString());
					}
					return;
				case 18:
					// After the account prompt: when no call or SMS asked for it, connect
					// continues at step 1; otherwise the user returns to the roster.
					if (!hasAccountRequested) {
						handleConnectStep(1);
						break;
					}
					hasAccountRequested = false;
					screenId = 10;
					setPendingFormKind(0);
					break;
				case 19:
					setPendingFormKind(3);
					break;
				case 20:
					handleConnectStep(1);
					break;
				case 21:
					showPrompt("Busak Kontak", 0, "Sabar cuk...");
					network.send((short) 406, selectedContact.id);
					return;
				case 22:
					showPrompt("Busak Geng", 0, "Sabar cuk...");
					network.send((short) 409, selectedGroup.groupId);
					return;
				case 23:
					screenId = 41;
					setPendingFormKind(0);
					break;
				case 29:
					showPrompt("Telpon", 0, "Sabar cuk...");
					// Places the call with the numbers kept in lastInput and secondInput.
					network.placeCall(lastInput, secondInput, 0);
					break;
				case 30:
					// Removal writes empty username and password fields for the current IM into
					// the account record and saves it.
					loginPhase = 3;
					if (accountRecord == null) accountRecord = new DataRecord((short) 906);
					if (imType == 85) {
						showPrompt("Sabar cuk...", getPendingFormKind(), "Sabar cuk...");
						accountRecord.add(new AccountField((short) 15, ""));
						accountRecord.add(new AccountField((short) 16, ""));
					}else if (imType == 86) {
						showPrompt("Sabar cuk...", getPendingFormKind(), "Sabar cuk...");
						accountRecord.add(new AccountField((short) 18, ""));
						accountRecord.add(new AccountField((short) 19, ""));
					}else if (imType == 88) {
						showPrompt("Sabar cuk...", getPendingFormKind(), "Sabar cuk...");
						accountRecord.add(new AccountField((short) 21, ""));
						accountRecord.add(new AccountField((short) 22, ""));
					}else if (imType == 87) {
						showPrompt("Sabar cuk...", getPendingFormKind(), "Sabar cuk...");
						accountRecord.add(new AccountField((short) 24, ""));
						accountRecord.add(new AccountField((short) 25, ""));
					}
					network.saveImAccount();
					break;
				case 35:
					showPrompt("Blok Wong", 29, "Sabar cuk...");
					network.setBlocked(contacts.getTarget(contacts.getSelectedIndex()).getMemberName(), true);
					break;
				case 38:
					if (hasInput()) {
						// Opens a private chat with the typed name in lower case.
						pendingContact = new Contact(inputBox.getString().toLowerCase(), 1, 1, 0);
						pendingContact.setField(57, inputBox.getString().toLowerCase());
						contacts.openChat(pendingContact, 1, 1);
						display.setCurrent(this);
					}
					break;
				case 43:
					// Returns to the info alert's back kind.
					setPendingFormKind(incomingMenu.getBackKind());
					break;
				case 46:
					setPendingFormKind(0);
					// Runs Next again with no menu up, which on a media screen acts on the
					// loader's result.
					commandAction(nextCmd, this);
					break;
			}
			repaint();
			
		}else if (display.getCurrent() == inputBox) {
			// Next or Send from a text box, where formContext says what the text is for. Branches
			// that return leave that box, or a new one, current; the others go back to the canvas.
			switch (formContext) {
				case 0:
				// Empty text leaves the box up and sends no request.
				case 8:
				case 10:
					if (hasInput()) {
						if (formContext == 0) {
							showPrompt("Tambah Geng", 0, "Sabar cuk...");
							network.addGroup(inputBox.getString());
						}else if (formContext == 10) {
							showPrompt("Update", 0, "Sabar cuk...");
							network.renameGroup(inputBox.getString(), selectedGroup.groupId);
						}else if (formContext == 8) {
							showPrompt("Kirim Layang", 0, "Sabar cuk...");
							network.sendMessage((short) 9, selectedContact.mig33Name, selectedContact.id, inputBox.getString(), null, (short) 1);
						}
					}
					return;
				case 1:
					// Keeps the SMS text and asks for the destination number (context 2).
					lastInput = inputBox.getString();
					showTextBox("Nomor HP", selectedContact != null 
							&& selectedContact.phoneNumber != null ? 
									selectedContact.phoneNumber : "", 320, TextField.PHONENUMBER, 2);
					return;
				case 2:
					if (hasInput()) {
						trimTrailingNul();
						showPrompt("SMS", 0, "Sabar cuk...");
						network.sendMessage((short) 2, inputBox.getString(), -1, lastInput, null, (short) 1);
					}
					return;
				case 4:
					if (hasInput()) {
						trimTrailingNul();
						lastInput = inputBox.getString();
						showTextBox("Gawe Jeneng", "", 320, TextField.ANY, 5);
					}
					return;
				case 5:
					// With more than one group, the picker (kind 8) asks first and Done finishes
					// the add on screen 3; with only one group, the contact is added to it
					// directly.
					if (buildGroupMenu("Tambah ning Grupmu", getPendingFormKind()) > 1) {
						setPendingFormKind(8);
						break;
					}
					showPrompt("Tambah Kontak", 0, "Sabar cuk...");
					network.addContact(inputBox.getString(), lastInput, null, null, null, null, null, groupPickMenu.getItemId(0), false);
					return;
				case 6:
				case 9:
				case 11:
				case 15:
				case 24:
				case 25:
				case 27:
					// Usernames are stored in lower case; other values first lose one trailing
					// '\0' if the box is a phone-number box.
					if (inputBox.getTitle().equals("Username")) {
						currentForm.setItemValue(currentForm.getSelectedIndex(), inputBox.getString().toLowerCase());
						break;
					}
					trimTrailingNul();
					currentForm.setItemValue(currentForm.getSelectedIndex(), inputBox.getString());
					break;
				case 7: {
					// Chat send: empty or blank text keeps the box up. Text starting with "/" is
					// sent but not echoed into the chat. A room or group chat (one with an id)
					// uses sendRoomMessage, a known contact is sent by contact id, and anything
					// else by member name.
					String text = inputBox.getString().trim();
					if (text.length() > 0) {
						synchronized(contacts) {
							currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
							if (!text.startsWith("/"))
								currentChatTarget.addMessage(0, ContactInfo.accountNames[0], text, chatSidebar.measure(text), (short) 1);
							if (currentChatTarget.getId() != null) {
								network.sendRoomMessage((short) currentChatTarget.getImType(), currentChatTarget.getId(), text, currentChatTarget.getKind(), null, (short) 1);
							}else if (currentChatTarget.getContactId() != -1) {
								network.sendMessage((short) currentChatTarget.getImType(), currentChatTarget.getMemberId(), currentChatTarget.getContactId(), text, null, (short) 1);
							}else if (currentChatTarget.getMemberName() != null) {
								network.sendMessage((short) currentChatTarget.getImType(), currentChatTarget.getMemberName(), -1, text, null, (short) 1);
							}
						}
						screenId = 6;
						break;
					}
					return;
				}
				case 13:
					// The typed code is sent with request 204.
					if (hasInput()) {
						showPrompt("Authenticate Account", 0, "Sabar cuk...");
						network.send((short) 204, inputBox.getString());
					}
					break;
				case 31:
					if (hasInput()) {
						showPrompt("Tambah Kontak", 0, "Sabar cuk...");
						// Adds an IM contact according to the form row's IM label, putting the
						// trimmed name into that IM's argument slot.
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("MSN")) {
							network.addContact(null, null, null, null, inputBox.getString().trim(), null, null, -1, false);
						}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Yahoo!")) {
							network.addContact(null, null, null, null, null, inputBox.getString().trim(), null, -1, false);
						}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Google Talk")) {
							network.addContact(null, null, null, null, null, null, inputBox.getString().trim(), -1, false);
						}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("AIM")) {
							network.addContact(null, null, null, inputBox.getString().trim(), null, null, null, -1, false);
						}
					}
					return;
				case 47:
					// Passes the text to the loader.
					mediaLoader.submit(inputBox.getString());
					break;
				case 50:
					// The username and "Nomor Sing Nompo" fields are stored in lower case.
					if (!currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("mig33 Username") 
							&& !currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Nomor Sing Nompo")) {
						currentForm.setItemValue(currentForm.getSelectedIndex(), inputBox.getString());
						break;
					}
					currentForm.setItemValue(currentForm.getSelectedIndex(), inputBox.getString().toLowerCase());
					break;
			}
			
			display.setCurrent(this);
			repaint();
			
		}else {
			// Next on the canvas with no menu or text box: the screen and the selected row decide
			// what happens.
			switch (screenId) {
				case 3:
				case 4:
				case 9:
				case 11:
				case 13:
				case 14:
				case 15:
				case 17:
				case 22:
				case 23:
				case 30:
				case 34:
				case 40:
				case 41:
					// Prepared first, so any validation failure below has a menu to put its
					// message in.
					errorMenu = new MenuScreen(this, 21, "Error", 0);
					// Help rows request the help for their own screen, by number.
					if (currentForm.getItemLabel(currentForm.getSelectedIndex()).compareTo("Bantuan?") == 0) {
						if (screenId == 17) {
							showPrompt("Telpon", 0, "Sabar cuk...");
							network.requestHelp(4);
						}else if (screenId == 30) {
							showPrompt("Pendaftaran", 0, "Sabar cuk...");
							network.requestHelp(5);
						}else if (screenId == 11) {
							showPrompt("Gawe Panggonan", 0, "Sabar cuk...");
							network.requestHelp(2);
						}else if (screenId == 34) {
							showPrompt("Golek Panggonan", 0, "Sabar cuk...");
							network.requestHelp(1);
						}
						
					}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("mig33")) {
						screenId = 4;
						
					}else {
						// Action rows that open an entry box, switch screens or continue the
						// connect sequence.
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Nomor HP") && currentForm.getItemType(currentForm.getSelectedIndex()) == 5) {
							showTextBox("Nomor HP", "", 320, TextField.PHONENUMBER, 4);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("MSN")) {
							showTextBox("MSN Username", "", 320, TextField.ANY, 31);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("AIM")) {
							showTextBox("AIM Username", "", 320, TextField.ANY, 31);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Google Talk")) {
							showTextBox("Gtalk Username", "", 320, TextField.ANY, 31);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Yahoo!") && screenId == 3) {
							showTextBox("Yahoo! ID", "", 320, TextField.ANY, 31);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Maceme Sambungan")) {
							useMobileConnection = true;
							screenId = 42;
							repaint();
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Lebokke Kode")) {
							showTextBox("Lebokke Kode", "", 320, TextField.NUMERIC, 13);
							return;
						}
						if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Resend Code")) {
							screenId = 40;
							
						}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Ra Sah Di Gagas")) {
							// Skipping account setup continues connect at step 2, or returns to
							// the roster when a call or SMS asked for the account.
							if (!hasAccountRequested) handleConnectStep(2);
							else {
								hasAccountRequested = false;
								screenId = 10;
							}
							
						}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Forgot Details")) {
							screenId = 14;
							
						}else if (!currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Daftar")) {
							// Resets every scan value, then walks all items. The first empty
							// required field stops the scan and sets its label plus "kosong" as
							// the error, so an empty "Password" gives "Passwordkosong".
							formValid = true;
							shareMobile = false;
							loginName = null;
							passwordValue = null;
							phoneValue = null;
							destinationValue = null;
							myNumberValue = null;
							nameValue = null;
							usernameValue = null;
							displayName = null;
							msnValue = null;
							aimValue = null;
							yahooValue = null;
							gtalkValue = null;
							serverValue = null;
							portValue = null;
							fieldName = null;
							fieldValue = null;
							fieldFilled = false;
							for (int index = 0; index < currentForm.itemCount(); index++) {
								fieldName = currentForm.getItemLabel(index);
								fieldValue = currentForm.getItemValue(index);
								fieldFilled = fieldValue != null && fieldValue.length() > 0;
								// Type 0 rows are text fields; type 1 rows are handled here only
								// as passwords; type 6 rows are checkboxes.
								if (currentForm.getItemType(index) == 0) {
									if (fieldName.equals("Username") || fieldName.equals("Nomor Sing Nompo")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										loginName = currentForm.getItemValue(index);
										// On the login screen this value is also the username that
										// gets sent.
										if (screenId == 15) usernameValue = fieldValue;
										
									}else if (fieldName.equals("Gawe Jeneng") || fieldName.equals("Your name")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										displayName = fieldValue;
										
									}else if (fieldName.equals("mig33 Username")) {
										// This field is optional only on the detail screen (9).
										if (fieldFilled) {
											usernameValue = fieldValue;
										}else if (screenId != 9) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										
									}else if (fieldName.equals("MSN Username")) {
										if (fieldFilled) msnValue = fieldValue;
									}else if (fieldName.equals("AIM Username")) {
										if (fieldFilled) aimValue = fieldValue;
									}else if (fieldName.equals("Gtalk Username")) {
										if (fieldFilled) gtalkValue = fieldValue;
									}else if (fieldName.equals("Yahoo! ID")) {
										if (fieldFilled) yahooValue = fieldValue;
										
									}else if (fieldName.equals("Password")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										passwordValue = fieldValue;
										
									}else if (fieldName.equals("Nomor HP")) {
										if (fieldFilled) phoneValue = fieldValue;
										else if (screenId != 9) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										
									}else if (fieldName.equals("Nomor Tujuan")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										destinationValue = fieldValue;
										
									}else if (fieldName.equals("NomorMu")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										myNumberValue = fieldValue;
										
									}else if (fieldName.equals("Jeneng Panggonan") || fieldName.equals("Jeneng Panggonan Anyar")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										nameValue = fieldValue;
										
									}else if (fieldName.equals("Server")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										serverValue = fieldValue;
										
									}else if (fieldName.equals("Port")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										portValue = fieldValue;
									}
									
								}else if (currentForm.getItemType(index) == 1) {
									if (fieldName.equals("Password")) {
										if (!fieldFilled) {
											formValid = false;
											errorMenu.setMessage(fieldName + "kosong");
											break;
										}
										passwordValue = fieldValue;
									}
									
								}else if (currentForm.getItemType(index) == 6) {
									// Checkbox values: "TC" must be ticked, and the named ones
									// save their settings at once, even if the scan fails later.
									if (currentForm.getItemValue(index).equals("TC")) {
										if (!currentForm.isItemChecked(index)) {
											formValid = false;
											errorMenu.setMessage("Kowe Kudhu Mathuk");
											break;
										}
									}else if (currentForm.getItemValue(index).equals("Share Mobile")) {
										shareMobile = currentForm.isItemChecked(index);
									}else if (currentForm.getItemValue(index).equals("Simpan Pass")) {
										saveIntSetting(1, currentForm.isItemChecked(index) ? 1 : 0);
										settingsMenu.updateItem(0, -1, "Simpan Pass", (byte) 1,
												readIntSetting(1) == 1 ? "Nyala" : "Matek", -1, null);
										
									}else if (currentForm.getItemValue(index).equals("Ndelik")){
										saveIntSetting(13, currentForm.isItemChecked(index)?1:0);
									}else {
										// Other checkboxes are IM toggles saved to settings 4, 5,
										// 7 or 3 by label. Any other label goes to setting 6, and
										// the checkbox labelled "Koyo Mati " also sets
										// appearOffline.
										int preference;
										if (currentForm.getItemLabel(index).equals("MSN")) preference = 4;
										else if (currentForm.getItemLabel(index).equals("Yahoo!")) preference = 5;
										else if (currentForm.getItemLabel(index).equals("AIM")) preference = 7;
										else if (currentForm.getItemLabel(index).equals("Google Talk")) preference = 3;
										else preference = 6;
										
										saveIntSetting(preference, currentForm.isItemChecked(index)?1:0);
										
										if (currentForm.getItemLabel(index).equals("Koyo Mati "))
											appearOffline = currentForm.isItemChecked(index);
									}
								}
							}
							
							// A valid form sends the request that belongs to its screen.
							if(formValid) {
								switch(screenId) {
									case 4:
										lastInput = usernameValue;
										hasAccountRequested = shareMobile;
										if (buildGroupMenu("Tambah ning Grupmu", getPendingFormKind()) > 1) {
											setPendingFormKind(8);
											repaint();
											break;
										} 
										showPrompt("Tambah Kontak", 0, "Sabar cuk...");
										network.addContact(null, null, usernameValue, null, null, null, null, groupPickMenu.getItemId(0), shareMobile);
										break;
									case 9:
										showPrompt("Update Details", 0, "Sabar cuk...");
										network.updateContact(displayName, phoneValue, usernameValue, msnValue, yahooValue, aimValue, gtalkValue, selectedContact.id, selectedContact.groupId);
										break;
									case 11:
										showPrompt("Gawe Panggonan", 0, "Sabar cuk...");
										network.send((short) 705, nameValue);
										break;
									case 13:
										// A manual connection switches to TCP with the typed
										// server and port, then tests it with request 2.
										Main.connectionMode = Main.tcpMode;
										ServerConfig.server = serverValue;
										ServerConfig.port = portValue;
										showPrompt("Ping", 0, "Testing Connection...");
										network.send((short) 2);
										break;
									case 14:
										showPrompt("Forgot Details", 0, "Sabar cuk...");
										network.requestPassword(phoneValue);
										break;
									case 15:
										showPrompt("Enteni Sek", 0, "Sambungke...");
										network.login(usernameValue, passwordValue);
										break;
									case 17:
										showPrompt("Telpon", 0, "Sabar cuk...");
										network.placeCall(myNumberValue, destinationValue, 1);
										break;
									case 22:
										// Adds the current IM's account fields, with a 0 byte as
										// the third field, then saves the record.
										if (accountRecord == null) accountRecord = new DataRecord((short) 906);
										if (imType == 85) {
											showPrompt("MSN Setup", getPendingFormKind(), "Sabar cuk...");
											accountRecord.add(new AccountField((short) 15, loginName));
											accountRecord.add(new AccountField((short) 16, passwordValue));
											accountRecord.add(new AccountField((short) 17, (byte) 0));
										}else if (imType == 86) {
											showPrompt("Yahoo! Setup", getPendingFormKind(), "Sabar cuk...");
											accountRecord.add(new AccountField((short) 18, loginName));
											accountRecord.add(new AccountField((short) 19, passwordValue));
											accountRecord.add(new AccountField((short) 20, (byte) 0));
										}else if (imType == 87) {
											showPrompt("Gtalk Setup", getPendingFormKind(), "Sabar cuk...");
											accountRecord.add(new AccountField((short) 24, loginName));
											accountRecord.add(new AccountField((short) 25, passwordValue));
											accountRecord.add(new AccountField((short) 26, (byte) 0));
										}else if (imType == 88) {
											showPrompt("AIM Setup", getPendingFormKind(), "Sabar cuk...");
											accountRecord.add(new AccountField((short) 21, loginName));
											accountRecord.add(new AccountField((short) 22, passwordValue));
											accountRecord.add(new AccountField((short) 23, (byte) 0));
										}
										network.saveImAccount();
										break;
									case 23:
										showPrompt("Undang Konco", 0, "Sabar cuk...");
										network.inviteContact(phoneValue, displayName);
										break;
									case 30:
										showPrompt("Pendaftaran", 0, "Sabar cuk...");
										network.register(loginName, passwordValue, phoneValue);
										break;
									case 34:
										dynamicMenu = null;
										// The search text becomes the page cursor, so later pages
										// keep the filter.
										pageCursor = nameValue;
										showPrompt("Golek Panggonan", 0, "Sabar cuk...");
										network.fetchChatRooms(nameValue, -1, null);
										break;
									case 40:
										showPrompt("Resend Code", 0, "Sabar cuk...");
										network.send((short) 205, phoneValue);
										break;
								}
							}else setPendingFormKind(21);
							
						}else {
							// The registration row opens screen 30.
							screenId = 30;
						}
					}
					
					repaint();
					break;
				case 8: 
					// Accept: both flags start true, and each unticked checkbox clears its flag.
					// The same group-pick pattern as adding a contact follows.
					if (alertForm.getItemLabel(alertForm.getSelectedIndex()).equals("Tompo")) {
						hasAccountRequested = true;
						mediaShareEnabled = true;
						for (int index = 0; index < alertForm.itemCount(); index++) {
							if (alertForm.getItemType(index) == 6) {
								if (alertForm.getItemValue(index).equals("Tambah ning Daftarmu")) {
									if (!alertForm.isItemChecked(index)) hasAccountRequested = false;
									
								}else if (alertForm.getItemValue(index).equals("Share Mobile") && !alertForm.isItemChecked(index)) {
									mediaShareEnabled = false;
								}
							}
						}
						
						if (buildGroupMenu("Tambah ning Grupmu", getPendingFormKind()) > 1) {
							setPendingFormKind(8);
							display.setCurrent(this);
							repaint();
							break;
						} 
						showPrompt("Tompo Kontak", 0, "Sabar cuk...");
						synchronized(pendingRequests) {
							confirmResult = (String[]) pendingRequests.firstElement();
							network.acceptContact(confirmResult[0], hasAccountRequested, mediaShareEnabled, groupPickMenu.getItemId(0));
						}
						break;
					}
					// Decline sends request 414 with the requester's name.
					if (alertForm.getItemLabel(alertForm.getSelectedIndex()).equals("Tolak")) {
						showPrompt("Permohonan Kontak", 0, "Sabar cuk...");
						synchronized(pendingRequests) {
							String [] values = (String[]) pendingRequests.firstElement();
							network.send((short) 414, values[0]);
						}
						break;
					}
					// Opens the requester's page from element 1.
					if (alertForm.getItemLabel(alertForm.getSelectedIndex()).equals("Delok Wong")) {
						synchronized(pendingRequests) {
							startMediaLoad(((String[]) pendingRequests.firstElement())[1], null, 48);
						}
						repaint();
					}
					break;
				case 42: 
					// "Manual" opens the server entry screen (13). HTTP is saved as setting 10;
					// any other choice uses TCP without saving it. A connection test follows.
					if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Manual")) {
						screenId = 13;
						repaint();
						return;
					}
					if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("HTTP")) {
						Main.connectionMode = Main.httpMode;
						saveIntSetting(10, Main.connectionMode);
					}else {
						Main.connectionMode = Main.tcpMode;
					}
					showPrompt("Sambungan", 0, "Sambungke...");
					network.send((short) 2);
					break;
				case 43: 
					if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Mlebu")) {
						screenId = 15;
						
					}else if (currentForm.getItemLabel(currentForm.getSelectedIndex()).equals("Pendaftaran")) {
						screenId = 30;
					}
					repaint();
					break;
				case 44: 
				case 46: 
				case 48: 
					// Loader result codes: "2" sends element 1 into the chat as a type 5 message;
					// "4" opens element 1 in the platform browser and exits; "0" and "1" load
					// element 1 with element 2 as the title; anything else offers an upload source
					// menu with formContext 26.
					mediaResult = mediaLoader.getResult();
					if (mediaResult != null) {
						if (mediaResult[0].equals("2")) {
							synchronized(contacts) {
								currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
								currentChatTarget.addMessage(0, ContactInfo.accountNames[0], "Sabar cuk...", null, (short) 1);
								if (currentChatTarget.getContactId() != -1) {
									network.sendMessage((short) currentChatTarget.getImType(), currentChatTarget.getMemberId(), currentChatTarget.getContactId(), mediaResult[1], null, (short) 5);
								}else if (currentChatTarget.getId() != null) {
									network.sendRoomMessage((short) currentChatTarget.getImType(), currentChatTarget.getId(), mediaResult[1], currentChatTarget.getKind(), null, (short) 5);
								}
							}
							screenId = 6;
							
						}else if (!mediaResult[0].equals("0") && !mediaResult[0].equals("1")) {
							if (mediaResult[0].equals("4")) {
								try {
									midlet.platformRequest(mediaResult[1]);
									midlet.exitApp();
								}catch(Exception ex) { showAlert("Unable to invoke native browser: "+ex.getMessage(), formContext, "Error", 0, screenId, 21); }
								
							}else {
								dynamicMenu = new MenuScreen(this, 28, "Upload Photos", getPendingFormKind());
								formContext = 26;
								dynamicMenu.addItem(-1, "Soko Kamera", CameraCheck.hasRearCamera() ? (byte) 1 : (byte) 2, null, -1);
								dynamicMenu.addItem(-1, "Soko HPmu", CameraCheck.hasFileAccess() ? (byte) 1 : (byte) 2, null, -1);
								setPendingFormKind(28);
							}
						}else {
							startMediaLoad(mediaResult[1], mediaResult[2], 48);
						}
					}
					repaint();
					break;
				case 45: 
				case 47: 
					// In picker state 0, Next loads the file list. Otherwise the captured or
					// chosen image goes into the chat as a type 2 message (formContext -1), or is
					// uploaded (formContext 26) with the loader's type, where 3 becomes 1.
					if (screenId == 47 && phoneMediaPicker.state == 0) {
						phoneMediaPicker.load();
						break;
					}
					if (formContext == -1) {
						synchronized(contacts) {
							currentChatTarget = contacts.getTarget(contacts.getSelectedIndex());
							currentChatTarget.addMessage(0, ContactInfo.accountNames[0], "Sabar cuk...", null, (short) 1);
							if (currentChatTarget.getContactId() != -1) {
								network.sendMessage((short) currentChatTarget.getImType(), currentChatTarget.getMemberId(), currentChatTarget.getContactId(), 
										"Sabar cuk...", screenId == 45 ? cameraCapture.capturedImage : phoneMediaPicker.selected, (short) 2);
							}else if (currentChatTarget.getId() != null) {
								network.sendRoomMessage((short) currentChatTarget.getImType(), currentChatTarget.getId(), null, currentChatTarget.getKind(), 
										screenId == 45 ? cameraCapture.capturedImage : phoneMediaPicker.selected, (short) 2);
							}
						}
						
						screenId = 6;
					}else if (formContext == 26) {
						short type = 1;
						if (mediaLoader != null) {
							String[] result = mediaLoader.getResult();
							// With no loader result yet, the upload waits and nothing changes.
							if (result == null) return;
							type = Short.parseShort(result[0]);
							if (type == 3) type = 1;
						}
						showPrompt("Upload Photos", 0, "Sabar cuk...");
						network.uploadPhoto((short) 1, screenId == 45 ? cameraCapture.capturedImage : phoneMediaPicker.selected, type);
						screenId = 48;
						formContext = -1;
					}
					repaint();
					break;
				case 49: 
					// Next on the start screen opens the connection screen.
					currentForm = new MenuPanel("mig33", 42, null);
					screenId = 42;
					repaint();
					break;
			}
		}
	}
	
	/**
	 * Shows a new text box with Next and Back, and sets formContext to formKind, which decides
	 * what Next will do.
	 */
	public void showTextBox(String title, String text, int maxSize, int constraints, int formKind) {
		inputBox = new TextBox(title, text, maxSize, constraints);
		inputBox.setCommandListener(this);
		inputBox.removeCommand(changeCmd);
		inputBox.removeCommand(doneCmd);
		inputBox.removeCommand(sendCmd);
		inputBox.removeCommand(insertAppearanceCmd);
		inputBox.removeCommand(insertNameCmd);
		inputBox.addCommand(nextCmd);
		inputBox.addCommand(backCmd);
		formContext = formKind;
		display.setCurrent(inputBox);
		currentCmd = nextCmd;
	}
	
	/**
	 * With a menu up, Up and Down move its selection; otherwise they scroll the current screen.
	 * Left and Right switch tabs on the roster and in chats, FIRE runs the current soft key or
	 * opens and runs a menu, and keypad digits page through lists.
	 */
	public void keyPressed(int keyCode) {
		switch(getGameAction(keyCode)) {
			case Canvas.UP: 
				// Up with a menu moves its selection, then repaints.
				if (pendingFormKind > 0) {
					currentMenu().selectPrevious();
					repaint();
					break;
				}
				switch (screenId) {
					case 1: 
					case 12: 
					case 18: 
					case 35: 
					case 36: 
					case 49: 
						alertForm.scrollUp();
						repaint();
						break;
					case 6: 
						if (contacts.getTarget(contacts.getSelectedIndex()).scrollUp())
							repaint(0, panelTop, screenWidth, screenHeight - panelTop);
						break;
					case 7: 
						if (chatSidebar.scrollUp())
							repaint();
						break;
					case 10: 
						roster.moveUp();
						repaint(0, panelTop, screenWidth, screenHeight - panelTop);
						break;
					case 44: 
					case 48: 
						if (mediaState > 1) {
							mediaLoader.previousPage();
							repaint();
						}
						break;
					case 47: 
						phoneMediaPicker.scrollUp();
						break;
					default: 
						(screenId == 8 ? alertForm : currentForm).selectPrevious();
						repaint();
						break;
				}
				break;
			case Canvas.LEFT: 
				// Left is tab direction 1 and Right direction 2, used only when no menu is up.
				if (getPendingFormKind() == 0 && (screenId == 10 || screenId == 6)) {
					contacts.scrollTabs(1);
					break;
				}
				if (screenId != 48 && screenId != 44) {
					if (screenId == 47) {
						if (phoneMediaPicker.scrollLeft())
							repaint();
						break;
					}
					if (screenId == 7 && chatSidebar.scrollLeft())
						repaint();
					break;
				}
				if (mediaState > 1 && mediaLoader.scrollLeft())
					repaint();
				break;
				
			case Canvas.RIGHT: 
				if (getPendingFormKind() == 0 && (screenId == 10 || screenId == 6)) {
					contacts.scrollTabs(2);
					break;
				}
				if (screenId != 48 && screenId != 44) {
					if (screenId == 47) {
						if (phoneMediaPicker.scrollRight())
							repaint();
						break;
					}
					if (screenId == 7 && chatSidebar.scrollRight())
						repaint();
					break;
				}
				if (mediaState > 1 && mediaLoader.scrollRight()) 
					repaint();
				break;
				
			case Canvas.DOWN: 
				if (getPendingFormKind() > 0) {
					currentMenu().selectNext();
					break;
				}
				switch (screenId) {
					case 1: 
					case 12: 
					case 18: 
					case 35: 
					case 36: 
					case 49: 
						alertForm.scrollDown();
						repaint();
						break;
					case 6: 
						if (contacts.getTarget(contacts.getSelectedIndex()).scrollDown())
							repaint(0, panelTop, screenWidth, screenHeight - panelTop);
						break;
					case 7: 
						if (chatSidebar.scrollDown())
							repaint();
						break;
					case 10: 
						roster.moveDown();
						repaint(0, panelTop, screenWidth, screenHeight - panelTop);
						break;
					case 44: 
					case 48: 
						if (mediaState > 1) mediaLoader.nextPage();
						break;
					case 47: 
						phoneMediaPicker.scrollDown();
						break;
					default: 
						(screenId == 8 ? alertForm : currentForm).selectNext();
						repaint();
						break;
				}
				break;
			case Canvas.FIRE: 
				// FIRE on a roster entry prepares that entry's menu, then calls this method again
				// with menuCmd, which sets it once more, and with selectCmd, which runs whichever
				// item resetSelection left selected.
				if (screenId == 10 && getPendingFormKind() == 0) {
					Contact contact = roster.getContact(roster.getSelectedIndex());
					if (contact.kind == 3) {
						setPendingFormKind(10);
						roomMenu.resetSelection();
					}else if (contact.kind == 4) {
						setPendingFormKind(39);
						messageMenu.resetSelection();
					}else if (contact.kind == 1) {
						setPendingFormKind(1);
						// value is 0 only for an active contact whose presence is 99.
						int value = contact.isActive() && contact.presence == 99 ? 0 : 1;
						if (messageUrl != null) {
							if (value != 0) contactMenu.updateItem(0, -1, "Ngobrol", (byte) 1, null, -1, null);
							else if (contact.mig33Name != null) contactMenu.updateItem(0, -1, "Kirim Layang", (byte) 1, null, -1, null);
							else contactMenu.updateItem(0, -1, "Ngobrol", (byte) 2, null, -1, null);
							
						}else contactMenu.updateItem(0, -1, "Ngobrol", value != 0 ? (byte) 1 : (byte) 2, null, -1, null);
						contactMenu.resetSelection();
					}else if (contact.kind == 0) {
						setPendingFormKind(2);
						groupMenu.resetSelection();
					}
					commandAction(menuCmd, this);
					commandAction(selectCmd, this);
					break;
				}
				// On screens other than the media screens, FIRE runs the current soft key.
				if (screenId != 48 && screenId != 44 && screenId != 46) {
					if (currentCmd != null) commandAction(currentCmd, this);
					break;
				}
				// On media screens, FIRE stops an upload, runs a menu's command, or otherwise
				// opens the options and selects right away.
				if (uploadBusy) {
					commandAction(selectCmd, this);
					break;
				}
				if (currentCmd != null && getPendingFormKind() != 0) {
					commandAction(currentCmd, this);
					break;
				}
				commandAction(menuCmd, this);
				commandAction(selectCmd, this);
				break;
			default: 
				if (getPendingFormKind() == 0) {
					if (screenId == 10) {
						// On the roster, keys 3 and 9 page up and down, and 1 and 7 jump to the
						// top and bottom. On the hotkey screen and the media screens, 9 and 3
						// page.
						if (keyCode == KEY_NUM3) roster.pageUp();
						else if (keyCode == KEY_NUM9) roster.pageDown();
						else if (keyCode == KEY_NUM1) roster.jumpTop();
						else if (keyCode == KEY_NUM7) roster.jumpBottom();
						break;
					}
					if (screenId != 48 && screenId != 46 && screenId != 44) {
						if (screenId == 7) {
							if (keyCode == KEY_NUM9) {
								if (chatSidebar.pageDown()) repaint();
								break;
							}
							if (keyCode == KEY_NUM3 && chatSidebar.pageUp())
								repaint();
						}
						break;
					}
					if (keyCode == KEY_NUM9) mediaLoader.pageDown();
					else if (keyCode == KEY_NUM3) mediaLoader.pageUp();
				}
				break;
		}
	}
	
	/**
	 * Maps the pending kind to its menu: 0 gives null, and any kind without a fixed menu gives
	 * dynamicMenu. The key handlers expect a menu whenever the kind is above 0.
	 */
	private MenuScreen currentMenu() {
		switch (getPendingFormKind()) {
			case 0: return null;
			case 1: return contactMenu;
			case 2: return groupMenu;
			case 3: return settingsMenu;
			case 8: return groupPickMenu;
			case 10: return roomMenu;
			case 20: return incomingMenu;
			case 21: return errorMenu;
			case 22: return confirmMenu;
			case 23: return notifyMenu;
			case 39: return messageMenu;
			default: return dynamicMenu;
		}
	}
	
	/**
	 * Draws a black triangle of 4 rows pointing up, with its tip at (x, y). Each row is 2 pixels
	 * wider, from x to x+1 on the first row to x-3 to x+4 on the last. The colour is restored
	 * afterwards.
	 */
	public static void drawArrowUp(Graphics g, int x, int y) {
		savedColor = g.getColor();
		g.setColor(0, 0, 0);
		for (int i = 0; i < 4; i++) {
			g.drawLine(x, y, x + 1 + i * 2, y);
			x--;
			y++;
		}
		g.setColor(savedColor);
	}
	
	/**
	 * Same shape pointing down: it starts one row above y and grows upward.
	 */
	public static void drawArrowDown(Graphics g, int x, int y) {
		savedColor = g.getColor();
		g.setColor(0, 0, 0);
		y--;
		for (int i = 0; i < 4; i++) {
			g.drawLine(x, y, x + 1 + i * 2, y);
			x--;
			y--;
		}
		g.setColor(savedColor);
	}
	
	public static void drawArrowLeft(Graphics g, int x, int y) {
		savedColor = g.getColor();
		g.setColor(0, 0, 0);
		for (int i = 0; i < 4; i++) {
			g.drawLine(x, y, x, y + i * 2 + 1);
			x++;
			y--;
		}
		g.setColor(savedColor);
	}
	
	/**
	 * Points right: it starts one column left of x and grows leftward.
	 */
	public static void drawArrowRight(Graphics g, int x, int y) {
		savedColor = g.getColor();
		g.setColor(0, 0, 0);
		x--;
		for (int i = 0; i < 4; i++) {
			g.drawLine(x, y, x, y + i * 2 + 1);
			x--;
			y--;
		}
		g.setColor(savedColor);
	}
	
	/**
	 * Pushes a file record under the list's lock; paint offers the newest one.
	 */
	public void addPendingDisplay(DataRecord record) {
		synchronized(pendingDisplays) { pendingDisplays.addElement(record); }
	}
	
	/**
	 * Removes the newest record. Call it only on a non-empty list, because removeElementAt(-1)
	 * throws on an empty Vector.
	 */
	public void removePendingDisplay() {
		synchronized(pendingDisplays) { pendingDisplays.removeElementAt(pendingDisplays.size() - 1); }
	}
	
	/**
	 * Returns the newest record without removing it, or null when the list is empty.
	 */
	public DataRecord peekPendingDisplay() {
		synchronized(pendingDisplays) {
			if (pendingDisplays.size() > 0) return (DataRecord) pendingDisplays.elementAt(pendingDisplays.size() - 1);
			return null;
		}
	}
	
	/**
	 * Loop thread. The first pass waits for the splash paint, then builds the screens. After that
	 * each pass does one job: the next camera test step, a pending cache clear, one blink of the
	 * title strip, or a wait of up to 30 seconds for a notify.
	 */
	public void run() {
		while(true) {
			if(splashShowing) {
				synchronized(this) { try { wait(10000L); } catch(Exception e) {} }
				splashShowing = false;
				initScreens();
				repaint();
				
			}else {
				if(cameraCapturing) {
					if (cameraStep <= 8) {
						// Tests one size per pass. The progress text shows cameraStep times 10, so
						// the eight tests show 20 to 90 percent.
						captureSnapshot(cameraStep);
						cameraStep++;
						dynamicMenu.setMessage("Sabar cuk..."+(cameraStep * 10)+"%");
					}else {
						cameraCapturing = false;
						// Setting 9 marks the test as done, so the camera entry later lists the
						// saved results without testing again.
						saveIntSetting(9, 1);
						showCameraSettings();
					}
					repaint();
					
				}else if (clearCacheRequested) {
					// Clears the cache, then closes the wait prompt and reopens the settings menu
					// (kind 3).
					ChatSidebar.clear();
					clearCacheRequested = false;
					notifyMenu.close();
					setPendingFormKind(3);
					repaint();
					
				}else if (repainting) {
					cursorBlink = !cursorBlink;
					// Repaints only the title strip, every 750 ms while a redraw hold is active.
					repaint(0, 0, screenWidth, panelTop);
					try { Thread.sleep(750L); } catch(Exception e) {}
					
				}else {
					// requestRedraw, the splash paint and the settings actions notify this object
					// to end the wait early.
					synchronized(this) { try { wait(30000L); } catch(Exception e) {} }
				}
			}
		}
	}
}
