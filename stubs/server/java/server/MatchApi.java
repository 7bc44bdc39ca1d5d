// Server replacement: Match calls.
package server;

class MatchApi {
	static void register(DmgServer s) {
	}
}
