/*
 * Records a stream URL into a file between a start and an end time. schedule() arms timers that
 * call start() and stop(). start() launches a FileWriteThread and stop() interrupts it; both set
 * state and errorCode, which the thread also sets on failure. The record converts to JSON with
 * times in whole seconds, and fromJSON fills an existing instance back from that form.
 */
package com.telvovia.stbemu.services;

import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.stbapi.mag.PvrManager.PVR_STATUS;
import com.telvovia.stbemu.stbapi.mag.PvrManager.TASK_STATUS;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRecord extends Task {
    private static final AbstractLogger logger = AbstractLogger.createLogger(TaskRecord.class);

    public String fileName;
    public int id;

    public int state;
    public int errorCode;
    public String url;

    /**
     * Transient like the timer, so a restored record has no thread until start() runs again.
     */
    transient FileWriteThread fwThread;

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("state", state);
            obj.put("errorCode", errorCode);
            obj.put("fileName", fileName);
            obj.put("url", url);
            // Dividing by 1000 drops milliseconds: 1500 ms is written as 1, and fromJSON reads it
            // back as 1000 ms.
            obj.put("startTime", startTime.getTime() / 1000);
            obj.put("endTime", endTime.getTime() / 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public TaskRecord fromJSON(JSONObject data) {
        try {
            id = data.getInt("id");
            state = data.getInt("state");
            errorCode = data.getInt("errorCode");
            fileName = data.getString("fileName");
            url = data.getString("url");
            startTime = new Date(data.getLong("startTime") * 1000);
            endTime = new Date(data.getLong("endTime") * 1000);
        } catch (JSONException e) {
            // A missing or mistyped key stops filling at that field, earlier fields keep their new
            // values, and the instance is still returned.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public TaskRecord(Task.TASK_TYPE type) {
        super(type);
    }


    @Override
    public int start() {
        state = TASK_STATUS.RECORDING;
        errorCode = PVR_STATUS.OK;
        try {
            // Creating the file empty first checks that it can be written before the thread
            // starts, and it also truncates any existing file.
            new FileOutputStream(fileName).close();
        } catch (Exception e) {
            e.printStackTrace();
            state = TASK_STATUS.ERROR;
            errorCode = PVR_STATUS.CANNOT_SAVE_FILE;
            return TASK_STATUS.ERROR;
        }

        logger.debug(String.format("Starting record task at %s from URL: %s to file: %s",
                new Date().toString(), url, fileName));
        fwThread = new FileWriteThread(this, url, fileName);
        fwThread.start();

        return 0;
    }

    @Override
    public int stop() {
        state = TASK_STATUS.FINISHED;
        errorCode = PVR_STATUS.OK;
        logger.debug("Record task finished at " + new Date().toString());
        if (fwThread != null)
            fwThread.interrupt();
        return TASK_STATUS.FINISHED;
    }

    @Override
    public int schedule() {
        int result = 0;
        Date currentDate = new Date();
        // An end time that has already passed just marks the task finished, without arming any
        // timer.
        if (endTime.getTime() < currentDate.getTime()) {
            logger.debug(String.format("Task (%s):%s is out of date. Removing at %s", toString(),
                    endTime.toString(), new Date().toString()));
            result = stop();
        } else {
            logger.debug(String.format("Scheduling new %s task at %s", type.name(), startTime.toString()));
            if (timer == null)
                timer = new Timer();

            // A start less than 10 s away, or already past, begins at once. A start 5000 ms ahead
            // of now is under the 10000 margin, so start() runs here instead of on the timer.
            if (startTime.getTime() < currentDate.getTime() + 10000) {
                result = start();
            } else {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        start();
                    }
                }, startTime);
            }

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stop();
                }
            }, endTime);
        }
        return result;
    }
}
