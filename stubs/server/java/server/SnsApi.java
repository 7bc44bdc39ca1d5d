// Server replacement: Sns calls.
package server;

class SnsApi {
	static void register(DmgServer s) {
	}
}
