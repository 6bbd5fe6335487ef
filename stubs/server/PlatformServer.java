package server;

/**
 * Stand-in for the game platform's server (login, user centre, pay, ads, notice, role sync) on
 * 127.0.0.1, at the port of the settings' efun*Url strings.
 */
public class PlatformServer {

	public static final int PORT = 18321;

	public static final StubServer SERVER = new StubServer(PORT);

	public static synchronized void start() {
		if (!SERVER.isStarted()) {
			PlatformAccounts.register(SERVER);
			PlatformShop.register(SERVER);
			SERVER.start();
		}
	}
}
