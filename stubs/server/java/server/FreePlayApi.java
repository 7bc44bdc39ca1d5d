// Server replacement: FreePlay calls.
package server;

class FreePlayApi {
	static void register(DmgServer s) {
	}
}
