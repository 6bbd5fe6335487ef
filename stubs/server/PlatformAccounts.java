package server;

/**
 * TODO
 */
public class PlatformAccounts {

	public static void register(StubServer server) {
	}
}
