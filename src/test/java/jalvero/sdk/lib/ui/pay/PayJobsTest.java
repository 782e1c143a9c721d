/*
 * Opens the SDK's pay screen with Unity's pay call and drives it through Driver, then checks what
 * the game server recorded, the JSON each pay callback gives Unity, toasts and log lines. Every
 * job logs in first, since pay() needs a logged-in user, and ApiConstants flags are set before
 * pay() so the screen opens with them. Helpers read the screen back: channels and marked read the
 * channel grid, records reads the order list, and webView and sn read the payment page and its
 * order number. pay_result reads 1 when paid, 2 after a real-name or activation step, and -1 when
 * the screen closes or the poll finds the order unpaid.
 */
package jalvero.sdk.lib.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.model.PayInfoBean;
import jalvero.sdk.lib.ui.realname.RealNameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Unity's pay with a logged-in user, then the pay screen, against the server stand-in. */
public class PayJobsTest extends JobTest {
    private static final String PAY = "GY2144SDK2Unity_PayCallback";

    /** Unity's pay: 6 yuan of Gems for server s1, role r1, game order o1. */
    private static GYPayActivity pay() {
        Driver.unity("pay", "6", "Gems", "s1", "r1", "o1");
        return (GYPayActivity) Driver.top();
    }

    private static JSONObject payResult() throws Exception {
        return new JSONObject(lastMessage(PAY));
    }

    private static Map<String, String> order() {
        // Parameters of the last request the server got on the order address, or null when no
        // order was made, as the WeChat-without-app job asserts.
        return GameServer.lastParams(ApiConstants.payOrderUrl);
    }

    /** The status queries the poll sent (the SDK logs one line before each). */
    private static int pollQueries() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GYSDK")) {
            // Only lines that start with the poll's prefix are counted; other GYSDK lines are
            // ignored.
            n += item.msg.startsWith("轮询倒计时") ? 1 : 0;
        }
        return n;
    }

    private static WebView webView(Activity pay) {
        ViewGroup parent = pay.findViewById(R.id.gygamesdk_webview_parent);
        // The web view is found by type among the parent's children rather than by id; the first
        // one wins, and finding none fails the test.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof WebView) {
                return (WebView) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    private static String sn(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        // Everything after the first sn= is taken as the order number: a page address ending in
        // ?sn=X gives X, and any parameter after it would be kept too.
        return url.substring(url.indexOf("sn=") + 3);
    }

    /** The page's link to the WeChat app, as the page opens it; returns its address. */
    private static String toWechat(WebView web) {
        String wx = "weixin://wap/pay?prepayid%3D" + sn(web);
        Driver.go(wx);
        return wx;
    }

    private static String text(String id) {
        return ((TextView) Driver.find(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and all its ancestors are visible, so it shows which
        // panel the screen switched to.
        return a.findViewById(id).isShown();
    }

    private static String dialogText() {
        return text("gygamesdk_common_dialog_content");
    }

    private static List<String> channels() {
        AdapterView<?> grid = (AdapterView<?>) Driver.find("gygamesdk_pay_gridview");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((PayInfoBean) grid.getAdapter().getItem(i)).getPayName());
        }
        return names;
    }

    private static boolean marked(int position) {
        AdapterView<?> grid = (AdapterView<?>) Driver.find("gygamesdk_pay_gridview");
        // A fresh item view is built from the adapter with no recycled view, so the mark reflects
        // the adapter's chosen position rather than what was drawn on screen.
        View item = grid.getAdapter().getView(position, null, grid);
        return item.findViewById(R.id.gygamesdk_pay_mark_img).getVisibility() == View.VISIBLE;
    }

    /** The rows of the records list: "sn status". */
    private static List<String> records() {
        ListView list = (ListView) Driver.find("gygamesdk_records_list");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.gygamesdk_record_sn)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gygamesdk_record_status)).getText());
        }
        return rows;
    }

    @Test
    public void channelListFollowsTheConfigFlags() {
        login();
        ApiConstants.wxpayH5Enabled = false;
        pay();
        assertEquals("[ali, yb]", channels().toString());
        assertEquals("请选择支付方式", text("gysdkgame_method_payment"));
    }

    @Test
    public void choosingAChannelMarksIt() {
        login();
        pay();
        // The first channel starts marked, and choosing another one moves the mark rather than
        // adding a second.
        assertTrue(marked(0));
        Driver.item("gygamesdk_pay_gridview", 1);
        assertTrue(marked(1));
        assertFalse(marked(0));
    }

    @Test
    public void alipayOrderGoesToPayTaskThenThePollTellsUnityCancelled() throws Exception {
        login();
        pay();
        Driver.click("gygamesdk_do_pay");
        Map<String, String> order = order();
        assertEquals("alipay", order.get("pay_type"));
        // The pay call's 6 reaches the order as 600, a factor of 100.
        assertEquals("600", order.get("money"));
        // Product, server, role and the game's order o1 all travel with the order; o1 arrives as
        // ext_param.
        assertEquals("Gems/s1/ServerName/r1/RoleName/1/o1", order.get("product_id") + "/" + order.get("server_id") + "/"
                + order.get("server_name") + "/" + order.get("role_id") + "/" + order.get("role_name") + "/"
                + order.get("role_level") + "/" + order.get("ext_param"));
        // No page or return step comes between the order and these checks: three status queries
        // are already logged, and the result is -1 with the cancel toast.
        assertEquals(3, pollQueries());
        assertEquals(-1, payResult().getInt("pay_result"));
        assertEquals("支付取消", Driver.lastToast());
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void wechatH5PageWithHeadersThenThePollOnReturn() throws Exception {
        login();
        Driver.installWechat();
        GYPayActivity pay = pay();
        // Grid positions under the default flags are 0 Alipay, 1 WeChat H5 and 2 Yeepay, as the
        // order's pay_type shows in these jobs.
        Driver.item("gygamesdk_pay_gridview", 1);
        Driver.click("gygamesdk_do_pay");
        assertEquals("wechat_h5", order().get("pay_type"));
        WebView web = webView(pay);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConstants.BASE_URL + "/pay/wechat.html?sn="));
        // The page load carries the pay API address as Referer, and an auth header holding the
        // user's token and an access token.
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(ApiConstants.payApiUrl, headers.get("Referer"));
        assertTrue(headers.get("GYSDK-Auth").contains("user_token=" + GYSDK.getUserInfo().getUser_token()));
        assertTrue(headers.get("GYSDK-Auth").contains("&access_token="));
        // Nothing is sent to Unity while the page is open; the result waits for the return.
        assertTrue(Driver.messages(PAY).isEmpty());
        String wx = toWechat(web);
        assertEquals(wx, Driver.external.get(Driver.external.size() - 1).getDataString());

        // Coming back from WeChat sends a status query with the page's sn, and an unpaid order
        // gives -1.
        Driver.back();
        assertEquals(sn(web), GameServer.lastParams(ApiConstants.payStatusUrl).get("sn"));
        assertEquals(-1, payResult().getInt("pay_result"));
    }

    @Test
    public void paidOrderEndsThePollWithSuccessAndThePurchaseReport() throws Exception {
        login();
        Driver.installWechat();
        GYPayActivity pay = pay();
        Driver.item("gygamesdk_pay_gridview", 1);
        Driver.click("gygamesdk_do_pay");
        toWechat(webView(pay));
        // The order is marked paid before the return, so the first query already finds it paid:
        // one query, result 1 and the success toast.
        GameServer.markPaid(sn(webView(pay)));
        Driver.back();
        assertEquals(1, payResult().getInt("pay_result"));
        assertEquals(1, pollQueries());
        assertEquals("支付成功", Driver.lastToast());
        boolean reported = false;
        // The |= keeps any matching line; the report gives the amount as 6, the pay call's figure,
        // not the order's 600.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            reported |= item.msg.equals("purchase type=gift name=Gems id=Gems num=1 channel=wechat_h5 currency=¥ success=true amount=6");
        }
        assertTrue(reported);
    }

    @Test
    public void yeepayPageThenBackThenClose() throws Exception {
        login();
        GYPayActivity pay = pay();
        Driver.item("gygamesdk_pay_gridview", 2);
        Driver.click("gygamesdk_do_pay");
        assertEquals("yeepay", order().get("pay_type"));
        // Yeepay swaps the first view for the web view inside the same activity, and the back
        // button swaps them again without closing the screen.
        assertTrue(shown(pay, R.id.gygamesdk_webview_parent));
        assertFalse(shown(pay, R.id.gygamesdk_first_view));
        assertTrue(shadowOf(webView(pay)).getLastLoadedUrl().startsWith(ApiConstants.BASE_URL + "/pay/yeepay.html?sn="));

        Driver.click("gygamesdk_pay_back");
        assertTrue(shown(pay, R.id.gygamesdk_first_view));
        assertFalse(shown(pay, R.id.gygamesdk_webview_parent));
        Driver.click("gygamesdk_pay_close");
        Driver.click("gygamesdk_common_dialog_firm");
        assertEquals(-1, payResult().getInt("pay_result"));
    }

    @Test
    public void recordsWithTheFilter() {
        login();
        GYPayActivity pay = pay();
        Driver.item("gygamesdk_pay_gridview", 2);
        // Two Yeepay orders are made, each followed by back, and only the first is marked paid.
        Driver.click("gygamesdk_do_pay");
        String paid = sn(webView(pay));
        Driver.click("gygamesdk_pay_back");
        Driver.click("gygamesdk_do_pay");
        String unpaid = sn(webView(pay));
        Driver.click("gygamesdk_pay_back");
        GameServer.markPaid(paid);

        Driver.click("gygamesdk_pay_records");
        // The list opens with status 2 and shows both orders, with the later, unpaid one first.
        assertEquals("2", GameServer.lastParams(ApiConstants.payOrderListUrl).get("status"));
        assertEquals("[订单号：" + unpaid + " 支付失败, 订单号：" + paid + " 支付成功]", records().toString());

        Driver.click("gygamesdk_records_draw");
        // Filter item 0 asks for status 1 and shows only paid orders, while item 1 asks for status
        // 0 and shows only unpaid ones; the filter's label follows the choice.
        Driver.item("gygamesdk_list_view", 0);
        assertEquals("1", GameServer.lastParams(ApiConstants.payOrderListUrl).get("status"));
        assertEquals("[订单号：" + paid + " 支付成功]", records().toString());
        assertEquals("成功", text("gygamesdk_record_name"));

        Driver.click("gygamesdk_records_draw");
        Driver.item("gygamesdk_list_view", 1);
        assertEquals("0", GameServer.lastParams(ApiConstants.payOrderListUrl).get("status"));
        assertEquals("[订单号：" + unpaid + " 支付失败]", records().toString());
    }

    @Test
    public void helpPanelQqChatAndThePhoneNumber() {
        login();
        Driver.installWechat();
        GYPayActivity pay = pay();
        Driver.item("gygamesdk_pay_gridview", 1);
        Driver.click("gygamesdk_pay_help");
        assertTrue(shown(pay, R.id.gygamesdk_service_view));
        // The QQ link goes out as a view intent on an mqqwpa address.
        Driver.click("mTvQQHelp");
        Intent qq = Driver.external.get(Driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW + " mqqwpa://im/chat?chat_type=wpa&uin=8000000000", qq.getAction() + " " + qq.getData());
        // WeChat chosen but no order made: coming back polls nothing.
        Driver.back();
        assertTrue(Driver.messages(PAY).isEmpty());

        Driver.click("mTvTel");
        assertEquals("复制号码到拨号键盘", dialogText());
        // Confirming copies the number to the clipboard and opens the dialer on it, while the pay
        // screen stays on top.
        Driver.click("gygamesdk_common_dialog_firm");
        ClipboardManager clipboard = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("400-0000-00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent dial = Driver.external.get(Driver.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL + " tel:400-0000-00", dial.getAction() + " " + dial.getData());
        assertTrue(Driver.top() == pay);
    }

    @Test
    public void closeConfirmedTellsUnityCancelled() throws Exception {
        login();
        pay();
        Driver.click("gygamesdk_pay_close");
        assertEquals("亲，确定关闭当前支付页面吗?", dialogText());
        Driver.click("gygamesdk_common_dialog_firm");
        assertEquals(-1, payResult().getInt("pay_result"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void notRealNamed203GoesToTheFormAndUnityGetsTheRealNameResult() throws Exception {
        // Makes a fresh phone account through the SMS form, so it has no real name.
        Driver.unity("autoLogin", false);
        Driver.type("mEtFirstPhoneRegister", "13900002001");
        Driver.click("gygamesdk_first_phone_agreement_checkbox");
        Driver.click("mBtnFirstPhoneSendCode");
        Driver.type("mEtPhoneCodeNext", GameServer.lastSmsCode("13900002001"));
        Driver.click("mBtnPhoneLogin");
        pay();
        // Paying with this account shows the real-name dialog instead of making an order; the
        // form's result reaches Unity as a pay message with pay_result 2, msg and the game info.
        Driver.click("gygamesdk_do_pay");
        assertEquals("根据国家规定，充值前需要完成实名认证", dialogText());
        assertEquals("实名认证", text("gygamesdk_common_dialog_firm"));
        Driver.click("gygamesdk_common_dialog_firm");
        assertTrue(Driver.top() instanceof RealNameActivity);
        Driver.type("gygamesdk_real_name_et_name", "张三");
        Driver.type("gygamesdk_real_name_et_id_card", "110105199003071239");
        Driver.click("gygamesdk_real_name_submit");
        JSONObject result = payResult();
        assertEquals(2, result.getInt("pay_result"));
        assertEquals("realName success", result.getString("msg"));
        assertEquals(1, result.getJSONObject("game_info").getInt("is_adult"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void trial204GoesToActivationAndUnityGetsTheRealNameResult() throws Exception {
        Driver.unity("autoLogin", false);
        // With a trial account, paying asks for activation, and the activation form's result comes
        // back as pay_result 2 with user_type 1.
        Driver.click("tvFirstTourists");
        pay();
        Driver.click("gygamesdk_do_pay");
        assertEquals("试玩帐号需要激活后才能充值", dialogText());
        assertEquals("激活", text("gygamesdk_common_dialog_firm"));
        Driver.click("gygamesdk_common_dialog_firm");
        assertTrue(Driver.top() instanceof RealNameActivity);
        Driver.type("gygamesdk_guest_et_username", "activated1");
        Driver.type("gygamesdk_guest_et_userpswd", "secret9");
        Driver.click("gygamesdk_guest_active");
        JSONObject result = payResult();
        assertEquals(2, result.getInt("pay_result"));
        assertEquals(1, result.getJSONObject("game_info").getInt("user_type"));
    }

    // Rules the jobs rest on.

    @Test
    public void noChannelEnabledHidesThePayButton() {
        login();
        // With all three channel flags off, the pay button is hidden and the method line shows the
        // empty message.
        ApiConstants.alipayAppEnabled = false;
        ApiConstants.wxpayH5Enabled = false;
        ApiConstants.yeepayEnabled = false;
        GYPayActivity pay = pay();
        assertFalse(shown(pay, R.id.gygamesdk_do_pay));
        assertEquals("暂无可用的支付方式", text("gysdkgame_method_payment"));
    }

    @Test
    public void wechatWithoutTheAppAsksToInstallItAndOrdersNothing() {
        login();
        pay();
        // Choosing WeChat with no WeChat app installed stops at a toast before any order is sent.
        Driver.item("gygamesdk_pay_gridview", 1);
        Driver.click("gygamesdk_do_pay");
        assertEquals("请先安装微信客户端", Driver.lastToast());
        assertEquals(null, order());
    }

    @Test
    public void closeCancelledKeepsTheScreenAndTellsNothing() {
        login();
        GYPayActivity pay = pay();
        Driver.click("gygamesdk_pay_close");
        // Cancelling the close dialog leaves the same pay activity on top and sends nothing to
        // Unity.
        Driver.click("gygamesdk_common_dialog_cancel");
        assertTrue(Driver.top() == pay);
        assertTrue(Driver.messages(PAY).isEmpty());
    }

    @Test
    public void otherOrderErrorShowsTheMessageAndStaysOnTheScreen() {
        login();
        // An amount of 0 makes the order fail with a message other than the real-name and
        // activation ones; confirming it keeps the screen open with no callback.
        Driver.unity("pay", "0", "Gems", "s1", "r1", "o1");
        Activity pay = Driver.top();
        Driver.click("gygamesdk_do_pay");
        assertEquals("充值金额错误", dialogText());
        Driver.click("gygamesdk_common_dialog_firm");
        assertTrue(Driver.top() == pay);
        assertTrue(Driver.messages(PAY).isEmpty());
    }
}
