/*
 * Reads through the content resolver from each authority of the local file provider after the app
 * is launched. Strings are addressed by resource name, raw resources by numeric id, and
 * "localhttp" paths by the portal server's base URL. Files are addressed by absolute path and
 * assets by asset name. A missing file yields null and a log line rather than content.
 */
package com.telvovia.stbemu.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.LaunchedAppTest;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.libcommon.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The provider that the manifest declares, reached as the web view reaches it.
 */
public class LocalFileContentProviderTest extends LaunchedAppTest {
    /**
     * Opens the URI read-only through the activity's resolver. The stream closes the descriptor
     * when done, and its bytes are decoded as UTF-8.
     */
    private String read(String uri) throws Exception {
        ParcelFileDescriptor fd = activity.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void stringResourceByName() throws Exception {
        launch();
        assertEquals("STB Emulator", read("content://com.papiao.nfps.string/app_name"));
    }

    @Test
    public void rawResourceByIdGivesItsContent() throws Exception {
        launch();
        // The raw resource is looked up by name in the "android" package and then addressed by its
        // numeric id.
        int id = activity.getResources().getIdentifier("loaderror", "raw", "android");
        assertTrue(read("content://com.papiao.nfps.raw/" + id).startsWith("<html>"));
    }

    @Test
    public void localHttpPathsComeFromThePortalServer() throws Exception {
        HttpServer server = textServer("/stalker/c/data.js", "var portal = 1;");
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // This is set before launch, so the web view takes its base URL (scheme, host and
            // port) from it. Paths under "localhttp" are then fetched from that server.
            AppConfig.getInstance().set(MainActivity.PORTAL_URL, base + "/stalker/c/index.html");
            launch();
            assertEquals(base, activity.webView.baseURL);
            assertEquals("var portal = 1;", read("content://com.papiao.nfps.localhttp/stalker/c/data.js"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void localFilesByAbsolutePathAndMissingOnesGiveNull() throws Exception {
        launch();
        File file = File.createTempFile("local", ".txt");
        Files.write(file.toPath(), "local file".getBytes(UTF_8));
        assertEquals("local file", read("content://com.papiao.nfps.localfile" + file.getAbsolutePath()));
        assertTrue(file.delete());
        // Once the file is deleted, the resolver returns null, and the provider logs the
        // FileNotFoundException under the tag LocalFileContentProvider.
        assertNull(activity.getContentResolver().openFileDescriptor(
                Uri.parse("content://com.papiao.nfps.localfile" + file.getAbsolutePath()), "r"));
        assertTrue(ShadowLog.getLogsForTag("LocalFileContentProvider").stream()
                .anyMatch(log -> log.msg.contains("FileNotFoundException")));
    }

    @Test
    public void innerAssetsComeFromTheAppsAssets() throws Exception {
        launch();
        // The asset's content ends with a newline, which the comparison includes.
        assertEquals("an asset of the tests\n", read("content://com.papiao.nfps.asset/test-asset.txt"));
    }
}
