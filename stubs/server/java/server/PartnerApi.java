// Server replacement: Partner calls.
package server;

class PartnerApi {
	static void register(DmgServer s) {
	}
}
