// Server replacement: Gym calls.
package server;

class GymApi {
	static void register(DmgServer s) {
	}
}
