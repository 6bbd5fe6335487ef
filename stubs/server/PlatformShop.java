package server;

/**
 * TODO
 */
public class PlatformShop {

	public static void register(StubServer server) {
	}
}
