package server;

/**
 * TODO
 */
public class CommunityWrite {

	public static void register(StubServer server) {
	}
}
