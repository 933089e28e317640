package unnamed;

/**
 * The chat server's address. Screen 13 sets it; the network loads and saves it as settings.
 */
public class ServerConfig {
	public static String server = "localhost";
	public static String port = "9119";
}
