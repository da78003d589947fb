/*
 * Exposes a PVR recording API to page JavaScript and stores record tasks through OnlineService
 * under the profile UUID captured at construction. CreateTask checks the quota, the start and end
 * times, the range and the target path before it assigns an id and hands the task to
 * OnlineService. It returns either the new id or a PVR_STATUS code, as a string. The lookup,
 * change and remove calls fetch the profile's task set on each call and match TaskRecord entries
 * by an id given as text. The id counter and the record limit are static, so every instance shares
 * them.
 */
package com.telvovia.stbemu.stbapi.mag;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.annotations.ProguardKeep;
import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.services.OnlineService;
import com.telvovia.stbemu.services.Task;
import com.telvovia.stbemu.services.TaskRecord;
import com.telvovia.stbemu.stbapi.STBApiBase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvrManager extends STBJSInterface {
    @ProguardKeep public static final String JS_OBJECT_NAME = "PvrManager";
    @ProguardKeep public static final String JS_OBJECT_TEMP_NAME = "$$__PvrManager";
    private static final AbstractLogger logger = AbstractLogger.createLogger(PvrManager.class);
    public final String CONFIG_FIELD_TASKS = "PvrManager::tasks";
    /**
     * -1 marks the counter as not yet seeded; CreateTask loads it from OnlineService once, and
     * every instance then shares it.
     */
    static int currentMaxId = -1;
    /**
     * Shared by all instances; SetMaxRecordingCnt changes it for every one of them.
     */
    static int maxRecordCount = 10;
    UUID profileUuid;

    public PvrManager(STBApiBase stb_model) {
        super(stb_model);
        this.profileUuid = AppConfig.getInstance().profileUuid;
    }

    public void log(String text) {
        logger.debug(text);
    }

    @SuppressWarnings("SameParameterValue")
    @JavascriptInterface
    public void stub(String text) {
        log("STUB: " + text);
    }

    //return is nullable
    protected @Nullable Date getTimeFromString(String time) {
        // A "yyyyMMddHHmmss" string is parsed as a local date. On a ParseException the text is
        // read as seconds, so "90" gives 90,000 ms; text that is not a number either gives null.
        // Any other exception, such as a null input, gives null.
        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            date = formatter.parse(time);
        } catch (ParseException e) {
            // not a formatted date, treat it as seconds
            date = getTimeFromSeconds(time);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }

        return date;
    }

    private static @Nullable Date getTimeFromSeconds(String time) {
        try {
            return new Date((long) (1000 * Double.parseDouble(time)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The doubles are turned into text with String.valueOf and passed through the string overload.
     * So 1.5 becomes "1.5", which is not a yyyyMMddHHmmss date and is read as 1,500 ms.
     */
    @JavascriptInterface
    public String CreateTask(String url, String fileName, double startTime, double endTime) {
        log(String.format("# CreateTask: url=%s, fileName=%s, startTime=%f, endTime=%f",
                url, fileName, startTime, endTime));

        return CreateTask(url, fileName, String.valueOf(startTime), String.valueOf(endTime));
    }

    @JavascriptInterface
    public String CreateTask(String url, String fileName, String startTime, String endTime) {
        log(String.format("CreateTask: url=%s, fileName=%s, startTime=%s, endTime=%s",
                url, fileName, startTime, endTime));

        // The quota is checked first, so a full store returns -9 before any time is parsed; with
        // the default of 10, new tasks are refused once the reported count reaches 10.
        if (OnlineService.getCount(profileUuid) >= maxRecordCount) {
            logger.debug("Can't create record task. Reached max task count: " + maxRecordCount);
            return String.valueOf(PVR_STATUS.MAX_RECORDS_COUNT_EXCEED);
        }

        Date _startTime = getTimeFromString(startTime);
        Date _endTime = getTimeFromString(endTime);

        if (_startTime == null || _endTime == null) {
            logger.warning("Incorrect time:" + _startTime + " or " + _endTime);
            return String.valueOf(PVR_STATUS.WRONG_ARGUMENT);
        }

        // Equal start and end times pass, because after is strict.
        if (_startTime.after(_endTime)) {
            logger.warning("Start date is after end date: " + _startTime + " or " + _endTime);
            return String.valueOf(PVR_STATUS.WRONG_RANGE);
        }

        Date range = new Date(_endTime.getTime() - _startTime.getTime());

        // 3600 * 24 * 1000 is 86,400,000 ms, which fits in an int; a range of exactly 24 hours
        // passes, and one millisecond more is refused.
        if (range.getTime() > 3600 * 24 * 1000) {
            logger.warning("Incorrect time range " + range + ". Should be less then 24 hours");
            return String.valueOf(PVR_STATUS.WRONG_RANGE);
        }

        log("Task time: " + _startTime + " -> " + _endTime);

        // The path must have no ".." segment and must start with "/media/USB-", "/ram/media/USB-",
        // "USB-" or "/storage/". For example, "/media/USB-1/../x.ts" is refused by the segment
        // check even though its prefix matches. A refusal returns 5.
        if (hasParentReference(fileName) ||
                (!fileName.startsWith(MagDefaultPathList.USB_STORAGE_PATH) &&
                !fileName.startsWith("/ram" + MagDefaultPathList.USB_STORAGE_PATH) &&
                !fileName.startsWith("USB-") &&
                !fileName.startsWith(MagDefaultPathList.MEDIA_STORAGE))) {
            logger.warning("Wrong file name " + fileName);
            return String.valueOf(PVR_STATUS.WRONG_FILENAME); // wrong filename format
        }

        // Seeding happens on the first task that passes the checks, and the id is
        // post-incremented: if getMaxId returns 7, this task gets 7 and the next one gets 8.
        if (currentMaxId == -1) currentMaxId = OnlineService.getMaxId(profileUuid);

        String status;
        try {
            TaskRecord task = new TaskRecord(Task.TASK_TYPE.RECORD);
            task.id = currentMaxId++;
            task.url = url;
            task.fileName = fileName;
            task.startTime = _startTime;
            task.endTime = _endTime;

            OnlineService.createTask(profileUuid, task);

            // A nonzero errorCode set by createTask becomes the reply instead of the id; any
            // exception in this block maps to -1.
            if (task.errorCode != 0) {
                status = String.valueOf(task.errorCode);
            } else {
                status = String.valueOf(task.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = String.valueOf(PVR_STATUS.WRONG_ARGUMENT);
        }

        return status;
    }

    /**
     * Splits on "/" and looks for a segment equal to ".."; a name such as "a..b" is a single
     * segment and passes.
     */
    private static boolean hasParentReference(String fileName) {
        for (String part : fileName.split("/")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failure codes are negative except WRONG_FILENAME (5) and NOT_ENOUGH_MEMORY (2).
     */
    public static final class PVR_STATUS {
        public static final int WRONG_ARGUMENT = -1;
        public static final int TASK_NOT_FOUND = -4;
        public static final int WRONG_RANGE = -3;
        public static final int STREAM_EOF = -10;
        public static final int CANNOT_OPEN_FILE_RW = -8;
        public static final int MAX_RECORDS_COUNT_EXCEED = -9;
        public static final int RECORD_EXISTS = -6;
        public static final int URL_OPEN_ERROR = -7;
        public static final int CANNOT_SAVE_FILE = -11;

        public static final int WRONG_FILENAME = 5;
        public static final int NOT_ENOUGH_MEMORY = 2;
        public static final int OK = 0;
    }

    public static final class TASK_STATUS {
        public static final int WAITING = 1;
        public static final int RECORDING = 2;
        public static final int ERROR = 3;
        public static final int FINISHED = 4;
    }

    /**
     * Values for the removeType argument of RemoveTask.
     */
    public static final class REMOVE_VALUE {
        public static final int NOTHING = 0;
        public static final int RENAME_TMP_FILE_TO_RESULT = 1;
        public static final int TEMPORARY_FILE = 2;
        public static final int BOTH_FILES = 3;
    }

    /**
     * Only TaskRecord entries are serialized. An IllegalArgumentException is dropped silently
     * while other exceptions are printed, and in both cases the reply is "[]".
     */
    @JavascriptInterface
    public String GetAllTasks() {
        String ret = "[]";
        try {
            HashSet<? extends Task> tasks = OnlineService.getTasks(profileUuid);

            JSONArray arr = new JSONArray();
            for (Task task : tasks) {
                if (task instanceof TaskRecord) {
                    arr.put(task.toJSONObject());
                }
            }

            ret = arr.toString();
            log(String.format("GetAllTasks: %s", ret));
        } catch(IllegalArgumentException ae) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Each comma-separated id is looked up and its text parsed as a JSON object. An unknown id
     * adds an empty object, so "3,9" with only task 3 stored gives task 3's object followed by {}.
     * An entry whose text fails to parse is skipped.
     */
    @JavascriptInterface
    public String GetTasksByIDs(String idList) {
        log(String.format("GetTasksByIDs: %s", idList));
        String[] ids = idList.split(",");
        JSONArray arr = new JSONArray();

        for (String id : ids) {
            try {
                arr.put(new JSONObject(GetTaskByID(id)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arr.toString();
    }

    /**
     * The id is parsed as a double and truncated, so "3.0" and "3.7" both match task 3. A match is
     * returned through the task's string form, and "{}" is returned when none matches. A
     * non-numeric id throws NumberFormatException.
     */
    @JavascriptInterface
    public String GetTaskByID(String id) {
        log(String.format("GetTaskByID: %s", id));
        HashSet<? extends Task> tasks = OnlineService.getTasks(profileUuid);
        for(Task task: tasks) {
            if(task instanceof TaskRecord) {
                TaskRecord rec = (TaskRecord) task;
                if (rec.id == (int) Double.parseDouble(id)) {
                    return String.valueOf(task);
                }
            }
        }
        return "{}";
    }

    /**
     * Every record with the matching id is stopped, handled according to removeType, and removed
     * through the iterator so the set can change during the loop. OnlineService.save runs after
     * the loop even when an exception ends it early.
     */
    @JavascriptInterface
    public void RemoveTask(String id, int removeType) {
        try {
            log(String.format("RemoveTask: id=%s, removeType=%d", id, removeType));
            HashSet<? extends Task> tasks = OnlineService.getTasks(profileUuid);
            for (Iterator<? extends Task> iterator = tasks.iterator(); iterator.hasNext() ;) {
                Task task = iterator.next();
                if (task instanceof TaskRecord) {
                    TaskRecord rec = (TaskRecord) task;
                    if (rec.id == (int) Double.parseDouble(id)) {
                        rec.stop();
                        // A recording is written straight to rec.fileName, with no temporary file, so
                        // only BOTH_FILES deletes it. Any unlisted value deletes no file, but the
                        // task is still dropped.
                        switch (removeType) {
                            case REMOVE_VALUE.NOTHING:
                            case REMOVE_VALUE.RENAME_TMP_FILE_TO_RESULT:
                            case REMOVE_VALUE.TEMPORARY_FILE:
                                break;
                            case REMOVE_VALUE.BOTH_FILES:
                                File f = new File(rec.fileName);
                                // Deletion is attempted only when the file exists, and both a
                                // missing file and a failed delete log the same message.
                                if (!f.exists() || !f.delete()) {
                                    logger.debug("File " + rec.fileName + " hasn't been deleted");
                                } else {
                                    logger.debug("File " + rec.fileName + " deleted");
                                }
                                break;
                        }
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnlineService.save();
    }

    /**
     * Changes the end time in place on the matching record. It returns -1 only when a record
     * matches and the new time can't be parsed, and OK otherwise, including when no id matches.
     */
    @JavascriptInterface
    public int ChangeEndTime(String id, String endTime) {
        log(String.format("ChangeEndTime: id=%s, endTime=%s, returns 0", id, endTime));
        Date _endTime;
        HashSet<? extends Task> tasks = OnlineService.getTasks(profileUuid);
        for(Task task: tasks) {
            if(task instanceof TaskRecord) {
                TaskRecord rec = (TaskRecord) task;
                if (rec.id == (int) Double.parseDouble(id)) {
                    _endTime = getTimeFromString(endTime);
                    if (_endTime == null) {
                        return PVR_STATUS.WRONG_ARGUMENT;
                    }
                    rec.endTime = _endTime;
                    break;
                }
            }
        }

        return PVR_STATUS.OK;
    }

    /**
     * Changes the shared static limit for every instance; CreateTask compares the stored task
     * count against it.
     */
    @JavascriptInterface
    public void SetMaxRecordingCnt(int maxCnt) {
        log(String.format("SetMaxRecordingCnt: %d", maxCnt));
        maxRecordCount = maxCnt;
    }
}
