package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LenovoIdManagerTest extends ScreenTest {

    private static final String RID = "com.lenovo.linkapppro";
    /**
     * JUnit makes a new test instance for each test method, so this counter starts at zero in
     * every test.
     */
    private final AtomicInteger calls = new AtomicInteger();

    private AccountServer.Account signIn() {
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        // The username on the result must match the phone number that was logged in. The login
        // type is derived from that same number.
        assertEquals("13800138000", AccountService.loginByPassword(context, "13800138000", "abcd1234",
                AccountTypeUtil.getLoginType("13800138000"), false, RID).getUsername());
        // A login fetches the nickname and portrait in the background; the test goes on once they are in.
        await(() -> !new PrefStore(context).loadDecrypted(context, "protrait_version", "").isEmpty());
        return account;
    }

    @Test
    public void initLoadsTheConfigAndCallsBack() {
        LenovoIdManager.init(context, RID, calls::incrementAndGet);
        assertEquals(1, calls.get());
        assertNotNull(ConfigLoader.loadConfig(context).themeColor);
    }

    @Test
    public void tokensAnswerFromTheStoredLogin() {
        assertEquals(LoginStatus.OFFLINE, LenovoIdManager.getLoginStatus(context));
        // With no stored login, the account id call answers with the error code USS-C0202 and not
        // with null.
        assertEquals("USS-C0202", LenovoIdManager.getAccountId(context, null, null));
        assertNull(LenovoIdManager.getToken(context, RID));

        AccountServer.Account account = signIn();
        assertEquals(LoginStatus.ONLINE, LenovoIdManager.getLoginStatus(context));
        assertEquals(account.id, LenovoIdManager.getAccountId(context, null, null));
        // The ST must resolve to the signed-in account when sent back to the server through
        // getUserInfo.
        String st = LenovoIdManager.getToken(context, RID);
        assertEquals(account.id, LenovoIdManager.getUserInfo(context, st, RID).getUserId());
        // A refreshed ST must still resolve to the same account as the first one.
        LoginResult refreshed = LenovoIdManager.refreshToken(context, RID, true);
        assertEquals(account.id, LenovoIdManager.getUserInfo(context, refreshed.getSt(), RID).getUserId());
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheServer() {
        signIn();
        String st = LenovoIdManager.getToken(context, RID);
        LenovoIdManager.init(context, RID, null);
        // The listener is set after init, and it is what tells the test that the asynchronous
        // logout has finished.
        LenovoIdManager.setLogoutFinishListener(calls::incrementAndGet);
        LenovoIdManager.logout(context, RID, null);
        // The logout finishes off the calling thread, so the test waits for the listener instead
        // of asserting at once.
        await(() -> calls.get() == 1);
        assertEquals(LoginStatus.OFFLINE, LenovoIdManager.getLoginStatus(context));
        // After logout the server refuses the old ST. getUserInfo then reports USS-0540 in its
        // extra info and carries no user id.
        assertEquals("USS-0540", LenovoIdManager.getUserInfo(context, st, RID).getExtraInfo());

        // A second logout while already offline still reaches the listener, which takes the count
        // from 1 to 2.
        LenovoIdManager.logout(context, RID, null);
        await(() -> calls.get() == 2);
    }

    @Test
    public void resetLoginClearsTheLoginWithoutTheServer() {
        AccountServer.Account account = signIn();
        String st = LenovoIdManager.getToken(context, RID);
        LenovoIdManager.setLogoutFinishListener(calls::incrementAndGet);
        // resetLogin calls the listener before it returns, so the count is already 1 without
        // waiting.
        LenovoIdManager.resetLogin(context);
        assertEquals(1, calls.get());
        assertEquals(LoginStatus.OFFLINE, LenovoIdManager.getLoginStatus(context));
        // The server is not told about the reset, so the ST taken before it still resolves to the
        // account.
        assertEquals(account.id, LenovoIdManager.getUserInfo(context, st, RID).getUserId());
    }
}
