package app.api;

import static app.api.ApiFixtures.context;
import static app.api.ApiFixtures.item;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.model.OrderType;
import app.prefs.OrderingConfig;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** How the screens turn a failed Retrofit request into the message they show. */
@RunWith(RobolectricTestRunner.class)
public class ErrorInfoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static ErrorInfo orderAtTable(String table) {
        Throwable failure = ApiFixtures.placing("OUT1", table, OrderType.DINE_IN, 2, null, item("1001", "Kopi O", 1, 3.5))
                .ignoreElement().blockingGet();
        return ErrorInfo.fromThrowable(context(), failure);
    }

    @Test
    public void serversMessageIsShown() {
        ErrorInfo info = orderAtTable("Z9");
        assertEquals(ErrorInfo.ErrorType.BAD_REQUEST, info.getType());
        assertEquals("Table Z9 is not in outlet OUT1", info.getMessage());
    }

    @Test
    public void answersWithoutAMessageGetTheirOwnDefault() {
        ErrorInfo empty400 = ErrorInfo.fromThrowable(context(), new HttpException(Response.error(400, ResponseBody.create(null, ""))));
        assertEquals("The request could not be processed.", empty400.getMessage());
        ErrorInfo garbled401 = ErrorInfo.fromThrowable(context(), new HttpException(Response.error(401, ResponseBody.create(null, "<html>"))));
        assertEquals(ErrorInfo.ErrorType.UNAUTHORIZED, garbled401.getType());
        assertEquals("Your session has expired. Please log in again.", garbled401.getMessage());
    }

    @Test
    public void noServerIsANetworkError() {
        OrderingConfig.getInstance().getEditor().setHostAddress("127.0.0.1:1");
        ErrorInfo info = orderAtTable("A1");
        assertEquals(ErrorInfo.ErrorType.NETWORK_ERROR, info.getType());
        assertEquals("No network connection.", info.getMessage());
    }
}
