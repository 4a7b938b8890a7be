// Stand-in server: accounts of both sides (SMS codes, login, registration, passwords, chat accounts).
package standin;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
    }
}
