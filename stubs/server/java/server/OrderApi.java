// Server replacement: Order calls.
package server;

class OrderApi {
	static void register(DmgServer s) {
	}
}
