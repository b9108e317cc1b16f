/*
 * Exercises the Util calls a game makes, plus GALBEVIANet, NetAsyncTask, the manifest readers and
 * two SDK dialogs, against one SdkServer shared by the whole class. The server's version_code is
 * raised to 2, which makes the login reply bring up the update dialog. Each test opens a fresh
 * Activity. Tests that need a session first call login, which sends a uid and token through
 * Util.checkLogin and waits for GALBEVIANet to settle. Network results arrive through Recorder,
 * which keeps the last success string and whether a failure was reported.
 */
package com.galbevia.game.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevia.game.RunSupport;
import com.galbevia.game.lib.callback.OneNineGameCallback;
import com.galbevia.game.lib.net.NetAsyncTask;
import com.galbevia.game.lib.net.UrlManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The SDK calls that a game makes directly, against a server replacement that has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Started once in startServer and stopped in stopServer, so orders and state carry over
     * between tests.
     */
    private static SdkServer server;
    private Activity activity;

    /**
     * Keeps only the latest success result, so a Recorder reused across calls shows the most
     * recent reply. Cancel is ignored, and failed is never cleared once set.
     */
    static class Recorder implements OneNineGameCallback {
        String result;
        boolean failed;

        public void onOneNineGameSucess(String result) {
            this.result = result;
        }

        public void onOneNineGameFailure() {
            failed = true;
        }

        public void onOneNineGameCancel() {
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Properties settings = SdkServer.loadSettings();
        // Setting version_code to 2 is what makes login show the update dialog checked in
        // loginFromANewerServerVersionPromptsTheUpdate.
        settings.setProperty("version_code", "2");
        server = new SdkServer(settings).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Recorder login() {
        Recorder login = new Recorder();
        // Uid 10001 with token10001 is the pair these tests use as a working login. The result is
        // not checked here.
        Util.checkLogin(activity, "10001", "token10001", "s1", "name", "", login);
        RunSupport.settle();
        return login;
    }

    @Test
    public void inquireOrderIdHandsOnTheServersAnswer() throws Exception {
        login();
        Recorder order = new Recorder();
        // Places an order only to get a server-issued orderid to query. settle waits for the reply
        // before the id is read.
        Util.getPayInfo(activity, "10001", "cp1", 6, "p1", "desc", "gem", "unit", "0", 1, "",
                "r1", "role", "s1", "server", "", "0", "10", order);
        RunSupport.settle();
        String orderId = new JSONObject(order.result).getString("orderid");

        Recorder answer = new Recorder();
        Util.inquireOrderId(activity, orderId, answer);
        RunSupport.settle();
        assertEquals("unpaid", new JSONObject(answer.result).getString("status"));
        // markPaid changes the server's record, so the same query now answers paid.
        server.markPaid(orderId);
        Util.inquireOrderId(activity, orderId, answer);
        RunSupport.settle();
        assertEquals("paid", new JSONObject(answer.result).getString("status"));
        // An unknown id still arrives as a success reply, with result 0 in its JSON. Because the
        // assertion reads result rather than status, a stale paid reply would not pass.
        Util.inquireOrderId(activity, "unknown", answer);
        RunSupport.settle();
        assertEquals(0, new JSONObject(answer.result).getInt("result"));
    }

    @Test
    public void netAsyncTaskDecodesTheReplyOrFails() throws Exception {
        // The request body is one data field holding GALBEVIAData.getData's encoding of the map.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("version_code", "1");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", GALBEVIAData.getData(map)));
        final Recorder version = new Recorder();
        new NetAsyncTask(activity, UrlManager.VERSIONURL, list, version).execute();
        // NetAsyncTask is not tracked by GALBEVIANet's idle flag, so the test waits on the
        // recorder instead.
        RunSupport.await(() -> version.result != null);
        assertEquals(1, new JSONObject(version.result).getJSONObject("data").getInt("flag"));

        // a plain JSON reply is not the encoded form, and an error status has no reply at all
        final Recorder plain = new Recorder();
        new NetAsyncTask(activity, UrlManager.SWOPURL, list, plain).execute();
        // If failure were never reported, await would throw after ten seconds.
        RunSupport.await(() -> plain.failed);
        final Recorder refused = new Recorder();
        new NetAsyncTask(activity, UrlManager.SERVER + "/nowhere", list, refused).execute();
        RunSupport.await(() -> refused.failed);
    }

    @Test
    public void manifestReadersReadTheAppsMetaData() {
        // The expected values are the meta-data the test app runs with, read through the package
        // manager.
        assertEquals("100", Util.getGameId(activity));
        assertEquals("galbevia", Util.getChannel(activity));
        assertEquals(2, Util.getChannelVersion(activity));
        assertEquals("10001", Util.getAppId(activity));
        assertEquals("appkey01", Util.getAppKey(activity));
        assertEquals("secret01", Util.getAppSecret(activity));
        assertEquals("2001", Util.getCpId(activity));
        assertEquals("3001", Util.getPayId(activity));
        assertEquals("bugly01", Util.getBugly(activity));
        assertEquals("GALBEVIA", Util.getAdType(activity));
        assertEquals("adkey01", Util.getADKEY(activity));
        assertTrue(Util.getPayType(activity));
        assertTrue(Util.getActiveLogin(activity));
        assertEquals("onenine", Util.getAppName(activity));
        assertEquals("模拟游戏", Util.getGameName(activity));
        assertEquals("trackkey01", Util.getTrackKey(activity));
    }

    @Test
    public void manifestReadersFallBackWhenMetaDataIsMissing() {
        // With the meta-data gone, some readers fall back to a default ("0", 1, GALBEVIA, false),
        // while getAppId gives null.
        metaData().clear();
        assertEquals("0", Util.getGameId(activity));
        assertEquals(1, Util.getChannelVersion(activity));
        assertEquals("GALBEVIA", Util.getAdType(activity));
        assertNull(Util.getAppId(activity));
        assertFalse(Util.getPayType(activity));
    }

    /**
     * Returns the live meta-data Bundle, so changes made to it show up in later Util reads through
     * the same package manager.
     */
    private Bundle metaData() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void trackChannelIdTakesTheFirstSourceThatHasOne() throws Exception {
        // Checks the sources from weakest to strongest. Without the key, the channel is galbevia.
        // The YNSDKTRACKCHANNELID meta-data beats that. A sourceDir apk with a
        // META-INF/GALBEVIA_1001 entry beats the meta-data. The apk's zip comment beats the entry.
        Context context = activity.getApplicationContext();
        assertEquals("galbevia", Util.getTrackChannelId(context));
        metaData().putString("YNSDKTRACKCHANNELID", "7007");
        assertEquals("7007", Util.getTrackChannelId(context));
        // sourceDir is where the apk is read from. apk(null) writes no comment, so only the entry
        // name can supply the id.
        context.getApplicationInfo().sourceDir = apk(null);
        assertEquals("1001", Util.getTrackChannelId(context));
        context.getApplicationInfo().sourceDir = apk("9009");
        assertEquals("9009", Util.getTrackChannelId(context));
    }

    /**
     * Writes a temporary zip holding one empty entry and, unless comment is null, that archive
     * comment. The file is deleted when the JVM exits.
     */
    private static String apk(String comment) throws Exception {
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.setComment(comment);
            zip.putNextEntry(new ZipEntry("META-INF/GALBEVIA_1001"));
            zip.closeEntry();
        }
        return file.getPath();
    }

    @Test
    public void realNameDialogChecksTheName() {
        RealNameDialog dialog = new RealNameDialog.Builder(activity).create();
        dialog.show();
        assertNotNull(dialog.findViewById(ResourceUtil.getId(activity, "galbevia_realname_nameid")));
        EditText name = dialog.findViewById(ResourceUtil.getId(activity, "galbevia_realname_name"));
        // The toast quotes the typed text, so the check runs on whatever the field holds when OK
        // is clicked.
        name.setText("张三");
        dialog.findViewById(ResourceUtil.getId(activity, "galbevia_realname_btn_ok")).performClick();
        assertEquals("nameid = 张三合法", ShadowToast.getTextOfLatestToast());
        name.setText("abc");
        dialog.findViewById(ResourceUtil.getId(activity, "galbevia_realname_btn_ok")).performClick();
        assertEquals("nameid = abc不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(ResourceUtil.getId(activity, "galbevia_realname_btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginFromANewerServerVersionPromptsTheUpdate() {
        login();
        // getLatestDialog returns the last dialog shown, which here comes from login's reply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InitDialog);
        assertEquals("版本更新", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "galbevia_init_title"))).getText().toString());
        assertEquals("请您更新游戏版本", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "galbevia_init_message"))).getText().toString());
        // The update button leaves the app through an ACTION_VIEW intent, read back from the
        // activity's queue of started intents.
        dialog.findViewById(ResourceUtil.getId(activity, "galbevia_init_btn")).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/update", view.getDataString());
    }

    @Test
    public void netDropsARequestMadeWhileAnotherIsInFlight() {
        // Both requests carry the same empty-map data to INIT_URL. The second is made while the
        // first is still in flight, so it gets neither a result nor a failure call.
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        String data = GALBEVIAData.getData(new HashMap<String, Object>());
        GALBEVIANet.getInstance().postRequest(activity, UrlManager.INIT_URL, data, first);
        GALBEVIANet.getInstance().postRequest(activity, UrlManager.INIT_URL, data, second);
        RunSupport.settle();
        assertNotNull(first.result);
        assertNull(second.result);
        assertFalse(second.failed);
    }
}
