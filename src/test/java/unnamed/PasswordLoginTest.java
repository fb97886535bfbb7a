package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.AccountServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // The server is started and then reset, so each test starts with an empty account list and
        // normal answers.
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void logsInOverHttpsAndRefusesAnUnknownAccount() {
        AccountServer.Account account = AccountServer.addAccount("13800138000", "abcd1234");
        // In the ticket fields, field 0 is the TGT used just below, field 2 the account id and
        // field 3 the username.
        String[] ticket = AccountServerApi.getTgtData(context, "13800138000", "abcd1234", false).split(":");
        assertEquals(account.id, ticket[2]);
        assertEquals("13800138000", ticket[3]);
        AccountInfoResult info = AccountServerApi.getUserInfoByTgt(context, "13800138000", ticket[0]);
        assertNull(info.getExtraInfo());
        assertEquals(account.id, info.getUserId());

        // An unknown account gets the error code USS-0103 in place of the ticket string.
        assertEquals("USS-0103", AccountServerApi.getTgtData(context, "13900139000", "abcd1234", false));
    }

    @Test
    public void anErrorWithoutABodyIsANetworkFailure() {
        AccountServer.addAccount("13800138000", "abcd1234");
        // A 503 with no body is reported as the network error USS-C0203 rather than as a server
        // error code.
        StandInServer.answerWithoutBody(503);
        assertEquals("USS-C0203", AccountServerApi.getTgtData(context, "13800138000", "abcd1234", false));
        // Normal answers are restored before the next test.
        StandInServer.reset();
    }
}
