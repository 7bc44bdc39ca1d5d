// Server replacement: Wallet calls.
package server;

class WalletApi {
	static void register(DmgServer s) {
	}
}
