/*
 * Drives the recording manager that the web page sees as pvrManager, against two streams served on
 * 127.0.0.1. "/ends" sends a short fixed body, and "/live" keeps sending for about 10 s. Setup
 * starts the server, launches the app, builds the online service and takes the manager from the
 * web view. Tests create tasks with start and end times in seconds and read their state back as
 * JSON until it settles.
 */
package com.telvovia.stbemu.stbapi.mag;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.LaunchedAppTest;
import com.telvovia.stbemu.services.OnlineService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * The recordings as the portal reaches them, with a stream served on 127.0.0.1.
 */
public class PvrManagerTest extends LaunchedAppTest {
    private HttpServer server;
    private ServiceController<OnlineService> service;
    private PvrManager pvr;

    @Before
    public void startStreamAndApp() throws Exception {
        server = textServer("/ends", "the whole stream");
        // Sends 500 chunks of 100 bytes, 20 ms apart: about 10 s and 50 000 bytes. That is longer
        // than any "/live" task here runs, so only a task's end time stops it.
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 500; i++) {
                    out.write(new byte[100]);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // the recording stopped reading
            }
        });
        // With a pooled executor, both streams can be served at once; the default executor handles
        // exchanges one after another on the server's own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        launch();
        // The service is built after launch. tasksAreKeptAcrossServiceRestarts destroys it and
        // builds it again.
        service = Robolectric.buildService(OnlineService.class).create();
        // Calls made here take the same path as calls from the portal's script.
        pvr = (PvrManager) shadowOf(activity.webView).getJavascriptInterface("pvrManager");
    }

    @After
    public void stopStream() {
        // Restores the limit of 10 after endTimeAndTaskLimitCanBeChanged lowers it to 1.
        pvr.SetMaxRecordingCnt(10);
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * A time the given milliseconds from now, in seconds.
     */
    private static String seconds(long fromNow) {
        // For example, now at 10 000 ms with fromNow 1500 gives "11.5". The fraction is kept here,
        // but the task list drops it.
        return String.valueOf((System.currentTimeMillis() + fromNow) / 1000.0);
    }

    private JSONObject task(String id) throws Exception {
        return new JSONObject(pvr.GetTaskByID(id));
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, then asserts once more so that a timeout
     * reports the last state seen.
     */
    private void awaitState(String id, int state) throws Exception {
        for (int i = 0; i < 100 && task(id).getInt("state") != state; i++) {
            Thread.sleep(100);
        }
        assertEquals(state, task(id).getInt("state"));
    }

    @Test
    public void recordsUntilTheStreamEndsOrTheEndTimeComes() throws Exception {
        // Both tasks start now and end 1.5 s later; "/ends" finishes on its own, and "/live" only
        // because of the end time.
        String ends = pvr.CreateTask(url("/ends"), "USB-ends.ts", seconds(0), seconds(1500));
        String live = pvr.CreateTask(url("/live"), "USB-live.ts", seconds(0), seconds(1500));
        awaitState(ends, PvrManager.TASK_STATUS.FINISHED);
        awaitState(live, PvrManager.TASK_STATUS.FINISHED);
        assertEquals("the whole stream", new String(Files.readAllBytes(new File("USB-ends.ts").toPath()), UTF_8));
        // The two waits after FINISHED show that the file has stopped growing although "/live" is
        // still sending.
        Thread.sleep(200);
        long recorded = new File("USB-live.ts").length();
        assertTrue(recorded > 0);
        Thread.sleep(500);
        assertEquals(recorded, new File("USB-live.ts").length());
    }

    @Test
    public void tasksAreListedAsJson() throws Exception {
        // One hour ahead, so the task is still waiting while it is listed.
        String start = seconds(3600_000);
        String id = pvr.CreateTask(url("/ends"), "/media/USB-1/later.ts", start, seconds(7200_000));
        JSONArray all = new JSONArray(pvr.GetAllTasks());
        assertEquals(1, all.length());
        JSONObject task = all.getJSONObject(0);
        assertEquals(Integer.parseInt(id), task.getInt("id"));
        assertEquals(0, task.getInt("errorCode"));
        assertEquals("/media/USB-1/later.ts", task.getString("fileName"));
        assertEquals(url("/ends"), task.getString("url"));
        // The start is listed in whole seconds: a start of "11.5" is listed as 11.
        assertEquals((long) Double.parseDouble(start), task.getLong("startTime"));
        assertEquals(task.toString(), task(id).toString());
        // Ids are comma separated. An unknown id yields an empty object in its place, and
        // GetTaskByID gives "{}" for it.
        JSONArray byIds = new JSONArray(pvr.GetTasksByIDs(id + ",999"));
        assertEquals(task.toString(), byIds.getJSONObject(0).toString());
        assertEquals(0, byIds.getJSONObject(1).length());
        assertEquals("{}", pvr.GetTaskByID("999"));
    }

    @Test
    public void removingATaskDropsItAndDeletesItsFileOnlyWithBothFiles() throws Exception {
        String kept = pvr.CreateTask(url("/ends"), "USB-kept.ts", seconds(0), seconds(5000));
        String deleted = pvr.CreateTask(url("/ends"), "USB-deleted.ts", seconds(0), seconds(5000));
        // Waits up to about 5 s for the 16 bytes of "the whole stream" to reach the disk, so that
        // the removal has a file to act on.
        for (int i = 0; i < 100 && new File("USB-deleted.ts").length() < 16; i++) {
            Thread.sleep(50);
        }
        // Both modes drop the task from the list, but only BOTH_FILES deletes the recorded file.
        pvr.RemoveTask(kept, PvrManager.REMOVE_VALUE.TEMPORARY_FILE);
        pvr.RemoveTask(deleted, PvrManager.REMOVE_VALUE.BOTH_FILES);
        assertEquals("[]", pvr.GetAllTasks());
        assertTrue(new File("USB-kept.ts").exists());
        assertFalse(new File("USB-deleted.ts").exists());
    }

    @Test
    public void endTimeAndTaskLimitCanBeChanged() throws Exception {
        String id = pvr.CreateTask(url("/ends"), "USB-change.ts", seconds(3600_000), seconds(7200_000));
        // Takes the end as a 14-digit yyyyMMddHHmmss string and returns 0 on success. The stored
        // end equals that string parsed in the default time zone, in seconds.
        assertEquals(0, pvr.ChangeEndTime(id, "20991231235959"));
        assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse("20991231235959").getTime() / 1000,
                task(id).getLong("endTime"));
        // A string that does not parse returns WRONG_ARGUMENT and leaves the task in place.
        assertEquals(PvrManager.PVR_STATUS.WRONG_ARGUMENT, pvr.ChangeEndTime(id, "later"));
        assertEquals(1, new JSONArray(pvr.GetAllTasks()).length());
        pvr.SetMaxRecordingCnt(1);
        // With one task present and the limit at 1, the next CreateTask returns the error code as
        // its id string.
        assertEquals(String.valueOf(PvrManager.PVR_STATUS.MAX_RECORDS_COUNT_EXCEED),
                pvr.CreateTask(url("/ends"), "USB-more.ts", seconds(3600_000), seconds(7200_000)));
    }

    @Test
    public void tasksAreKeptAcrossServiceRestarts() throws Exception {
        // The "/live" task ends after 1 s. The other starts 10.8 s from now, so it is still
        // waiting before the restart.
        String ended = pvr.CreateTask(url("/live"), "USB-ended.ts", seconds(0), seconds(1000));
        String waiting = pvr.CreateTask(url("/ends"), "USB-waiting.ts", seconds(10_800), seconds(20_000));
        assertEquals(0, task(waiting).getInt("state"));
        service.destroy();
        // By the time the service is built again, the first task's end time has passed.
        Thread.sleep(1500);
        service = Robolectric.buildService(OnlineService.class).create();
        assertEquals(2, new JSONArray(pvr.GetAllTasks()).length());
        assertEquals(PvrManager.TASK_STATUS.FINISHED, task(ended).getInt("state"));
        // Now within 10 s of its start, so the rescheduled task starts at once.
        assertEquals(PvrManager.TASK_STATUS.RECORDING, task(waiting).getInt("state"));
        // Removes the task that is now recording before the test ends.
        pvr.RemoveTask(waiting, PvrManager.REMOVE_VALUE.NOTHING);
    }

    @Test
    public void createTaskRejectsWhatItCannotRecord() {
        String url = url("/ends");
        // A start of "soon" gives -1. An end before the start, or more than 24 h after it, gives
        // -3.
        assertEquals("-1", pvr.CreateTask(url, "USB-a.ts", "soon", seconds(1000)));
        assertEquals("-3", pvr.CreateTask(url, "USB-a.ts", seconds(2000), seconds(1000)));
        assertEquals("-3", pvr.CreateTask(url, "USB-a.ts", seconds(0), seconds(24 * 3600_000 + 2000)));
        // A path outside the USB- names, or one that climbs out with "..", gives "5"; a USB
        // directory that does not exist gives -11.
        assertEquals("5", pvr.CreateTask(url, "/tmp/a.ts", seconds(0), seconds(1000)));
        assertEquals("5", pvr.CreateTask(url, "USB-1/../a.ts", seconds(0), seconds(1000)));
        assertEquals("-11", pvr.CreateTask(url, "USB-missing/a.ts", seconds(0), seconds(1000)));
    }
}
