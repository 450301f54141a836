/*
 * Tests the SDK's request interception against a local HTTP server. Each test calls init with the
 * server's base URL, feeds URLs straight into the WebViewClient that init registered, and then
 * checks three things: the response, the server's request count, and what was written to the cache
 * directory. A null response means the WebView is left to load the URL itself. The server answers
 * every path with the same JSON body, and any path containing "cut" promises more bytes than it
 * sends.
 */
package com.belrelor.downlocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownlocalSdkTest {
    private static final byte[] BODY = "{\"stage\":1,\"name\":\"forest\"}".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private int hits;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts requests on the server's thread; tests assert this count to show whether the
            // SDK went to the network or to disk.
            hits++;
            // a path with "cut" states twice the length it sends, as when the connection drops
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().contains("cut") ? 2 * BODY.length : BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/game/121/";
        // The static flags are reset because an earlier test may have turned downloading off,
        // marked loading finished, or turned encryption off.
        WebClient.DOWNLOAD = true;
        WebClient.LOADING_FINISH = false;
        XXTEATOOL.ISCODE = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private WebResourceResponse request(String url) {
        // Looks the client up from the current WebView on each call, since init and the reflection
        // resets can replace it.
        WebViewClient client = shadowOf(DownlocalSdk.getWebView()).getWebViewClient();
        return client.shouldInterceptRequest(DownlocalSdk.getWebView(), url);
    }

    private static byte[] read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Follows where the SDK is expected to store files: the app's external "cache" folder when
     * external storage is mounted, otherwise a "cache" folder under internal files.
     */
    private File cached(String path) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? activity.getExternalFilesDir("cache") : new File(activity.getFilesDir(), "cache");
        return new File(root, path);
    }

    private static byte[] awaitFile(File file, int length) throws Exception {
        // Saving happens outside the response, so this polls every 50 ms for up to about 5 s until
        // the file reaches the expected size. After that it reads whatever exists, and a file that
        // never appears makes readAllBytes throw.
        for (int i = 0; i < 100 && !(file.exists() && file.length() == length); i++) {
            Thread.sleep(50);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void gameFileIsDownloadedSavedEncryptedAndThenServedFromDisk() throws Exception {
        DownlocalSdk.init(activity, base, "1,2,3,4");

        assertArrayEquals(BODY, read(request(base + "conf/stage.json")));
        // BODY is 27 bytes, which rounds up to 28 for whole 4-byte words; adding 4 for the stored
        // length gives 32 bytes on disk.
        byte[] saved = awaitFile(cached("game/121/conf/stage.json"), 4 + (BODY.length + 3) / 4 * 4);
        // Plain bytes on disk would fail here; decrypting with the same key must then give the
        // body back.
        assertFalse(Arrays.equals(BODY, saved));
        assertArrayEquals(BODY, XXTEATOOL.ByteDecrypt(saved, new int[]{1, 2, 3, 4}));

        // With the server stopped, only the cached file can answer, and hits staying at 1 confirms
        // there was no second fetch.
        server.stop(0);
        assertArrayEquals(BODY, read(request(base + "conf/stage.json")));
        assertEquals(1, hits);
    }

    @Test
    public void keyStringGivesTheSameKeyAsTheIntArray() {
        // Spaces around a piece and negative numbers must both survive parsing into the static
        // key.
        DownlocalSdk.init(activity, base, "7, -8,9,10");
        assertArrayEquals(new int[]{7, -8, 9, 10}, XXTEATOOL.INT_XXTEA_KEY);
    }

    @Test
    public void urlsThatStayWithTheWebViewAreNotFetched() {
        DownlocalSdk.init(activity, base, "1,2,3,4");
        DownlocalSdk.setNegectFormat("js,css,proto");

        // A query string, a directory path, an ignored extension and a URL outside the base all
        // stay with the WebView.
        assertNull(request(base + "conf/stage.json?v=2"));
        assertNull(request(base + "conf/"));
        assertNull(request(base + "css/main.css"));
        assertNull(request("about:blank"));
        // Only a .js request flips LOADING_FINISH, and that request is still not intercepted
        // because js is in the ignore list.
        assertFalse(WebClient.LOADING_FINISH);
        assertNull(request(base + "js/main.js"));
        assertTrue(WebClient.LOADING_FINISH);
        // With downloading off, even a plain cacheable URL is left alone, and a hit count of 0
        // shows that nothing above reached the server.
        DownlocalSdk.setDownload(false);
        assertNull(request(base + "conf/stage.json"));
        assertEquals(0, hits);
    }

    @Test
    public void downloadCutShortIsNeitherServedNorSaved() throws Exception {
        DownlocalSdk.init(activity, base, "1,2,3,4");

        // The server declares 54 bytes but sends 27, so the page gets null and no file is written;
        // the sleep gives any background save time to show up.
        assertNull(request(base + "conf/cut.json"));
        assertEquals(1, hits);
        Thread.sleep(200);
        assertFalse(cached("game/121/conf/cut.json").exists());
    }

    @Test
    public void fileThatDoesNotDecryptIsFetchedAgain() throws Exception {
        DownlocalSdk.init(activity, base, "1,2,3,4");
        File file = cached("game/121/conf/stage.json");
        file.getParentFile().mkdirs();
        // Plain text here fails ByteDecrypt's length check, so the SDK must drop it and fetch the
        // file again instead of serving it.
        Files.write(file.toPath(), "plain text, not encrypted".getBytes(StandardCharsets.UTF_8));

        assertArrayEquals(BODY, read(request(base + "conf/stage.json")));
        assertEquals(1, hits);
    }

    @Test
    public void negectFormatAndJsInterfaceTakeEffectBeforeAndAfterInit() {
        // Clearing the static WebView and client by reflection brings back the state before any
        // init, so the settings below have no WebView to apply to yet.
        ReflectionHelpers.setStaticField(DownlocalSdk.class, "mWebView", null);
        ReflectionHelpers.setStaticField(DownlocalSdk.class, "mWebClient", null);
        Object before = new Object();
        DownlocalSdk.setNegectFormat("json");
        DownlocalSdk.addJavascriptInterface(before, "before");
        // init must apply the ignore list and the bridge that were set before it ran.
        DownlocalSdk.init(activity, base, "1,2,3,4");
        assertSame(before, shadowOf(DownlocalSdk.getWebView()).getJavascriptInterface("before"));
        assertNull(request(base + "conf/stage.json"));
        assertEquals(0, hits);

        Object after = new Object();
        // After init, a new list replaces the old one, so json is now fetched and css is ignored.
        DownlocalSdk.setNegectFormat("css");
        DownlocalSdk.addJavascriptInterface(after, "after");
        assertSame(after, shadowOf(DownlocalSdk.getWebView()).getJavascriptInterface("after"));
        assertNotNull(request(base + "conf/stage.json"));
        assertNull(request(base + "css/main.css"));
        assertEquals(1, hits);
    }

    @Test
    public void onlyPermissionsNotGrantedAreAsked() {
        String[] all = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        // Both declared permissions come back in this order.
        assertArrayEquals(all, DownlocalSdk.getAllPermissions(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(DownlocalSdk.selfPermissionGranted(Manifest.permission.INTERNET, activity));
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_NETWORK_STATE), DownlocalSdk.getNotPermissions(activity));

        // Only the permission not yet granted is requested, under request code 10000.
        DownlocalSdk.requestPermission(activity);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
