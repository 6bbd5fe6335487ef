package server;

/**
 * TODO
 */
public class CommunityCafe {

	public static void register(StubServer server) {
	}
}
