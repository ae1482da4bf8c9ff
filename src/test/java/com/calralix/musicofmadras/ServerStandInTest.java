package com.calralix.musicofmadras;

import com.calralix.musicofmadras.model.CategoryMaster;
import com.calralix.musicofmadras.model.CategoryTitleRetro;
import com.calralix.musicofmadras.network.GetCategoryDatas;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;

/** The server's stand-in: a request through the app's own code, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void homeCategoriesComeThroughTheAppsRetrofitService() throws IOException {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(QuickstartPreferences.ACTIVE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        CategoryMaster master = retrofit.create(GetCategoryDatas.class).getEmployeeData().execute().body();

        List<CategoryTitleRetro> sections = master.getCampaignData();
        assertEquals(2, sections.size());
        assertEquals("Featured Concerts", sections.get(0).getCategoryHeaderTitle());
        assertEquals("Win and Register", sections.get(1).getCategoryHeaderTitle());
        assertEquals("Meera Raghavan at Rasika Hall", sections.get(0).getAllItemsInSection().get(0).getCategName());
        assertEquals("103", sections.get(0).getAllItemsInSection().get(0).getCategLink());
        assertEquals(3, sections.get(1).getAllItemsInSection().size());
    }

    @Test
    public void registerRefusesAKnownEmail() throws Exception {
        String form = "regName=Uma&regMobi=9811111111&regPinc=600017&regpwd=veena&regConPwd=veena&regEmail=";
        assertEquals("3", post("momnewapi/fileget/register.php", form + "rasika@example.com"));
        JSONObject account = new JSONObject(post("momnewapi/fileget/register.php", form + "uma@example.com"));
        assertEquals("uma@example.com", account.getString("useremail"));
        assertEquals("3", post("momnewapi/fileget/register.php", form + "uma@example.com"));
        assertEquals("Uma", new JSONObject(post("momnewapi/fileget/login.php", "logUsr=uma@example.com&logPwd=veena")).getString("username"));
        assertEquals("0", post("momnewapi/fileget/login.php", "logUsr=uma@example.com&logPwd=wrong"));
    }

    @Test
    public void orderingMoreThanAreLeftIsRefusedAndAnOrderHoldsItsTicketsUntilCancelled() throws Exception {
        String order = "eventId=103&userid=1&useruniqid=MOM0001&pay_status=Pending&sumtotal=0&array=";
        int left = ticketsLeft();
        assertEquals("1", post("api/fileget/ticket_confirm_new.php", order + rows(left + 1)));
        JSONObject placed = new JSONObject(post("api/fileget/ticket_confirm_new.php", order + rows(left)));
        assertEquals(0, ticketsLeft());
        assertEquals("1", post("api/fileget/ticket_confirm_new.php", order + rows(1)));

        assertEquals("1", post("newapi/fileget/payment_api_cancel.php", "orderid=" + placed.getString("ordId")));
        assertEquals(left, ticketsLeft());
    }

    @Test
    public void theGatewayAnswersUnpaidUntilATestMarksTheOrderPaid() throws Exception {
        String status = QuickstartPreferences.GATEWAY_URL + "api/dues/paymentstatus";
        assertEquals("403", new JSONObject(post(status, "lookup=ORD77777")).getString("status"));
        AppTestSupport.server().markPaid("ORD77777");
        assertEquals("200", new JSONObject(post(status, "lookup=ORD77777")).getString("status"));
        assertEquals("403", new JSONObject(post(status, "lookup=ORD77778")).getString("status"));
    }

    /** The tickets left at rate 1 of event 103. */
    private static int ticketsLeft() throws Exception {
        return new JSONObject(get("api/fileget/ticket_amt_get.php?idt=103")).getJSONArray("tkts").getJSONObject(0).getInt("count");
    }

    /** Ticket's order array: rate 1 of event 103 at the quantity, rate 2 at none. */
    private static String rows(int qty) throws IOException {
        return URLEncoder.encode("[{\"tktamteveid\":\"103\",\"editTextValue\":\"" + qty + "\",\"tktamtid\":\"1\"},"
                + "{\"tktamteveid\":\"103\",\"editTextValue\":\"0\",\"tktamtid\":\"2\"}]", "UTF-8");
    }

    private static String get(String path) throws IOException {
        return read((HttpURLConnection) new URL(QuickstartPreferences.SERVER_URL + path).openConnection());
    }

    private static String post(String path, String form) throws IOException {
        String url = path.startsWith("http") ? path : QuickstartPreferences.SERVER_URL + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
