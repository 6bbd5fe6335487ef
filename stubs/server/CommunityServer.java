package server;

/**
 * Stand-in for the community (cafe) API server on 127.0.0.1, at the port of the settings'
 * glinkApiUrl string.
 */
public class CommunityServer {

	public static final int PORT = 18322;

	public static final StubServer SERVER = new StubServer(PORT);

	public static synchronized void start() {
		if (!SERVER.isStarted()) {
			CommunityCafe.register(SERVER);
			CommunityWrite.register(SERVER);
			SERVER.start();
		}
	}
}
