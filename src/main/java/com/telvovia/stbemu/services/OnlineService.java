/*
 * Keeps recording tasks for each profile in one static map, stores the map in app configuration,
 * and re-arms the tasks when the Android service is created. onCreate restores the map and
 * schedules every task, and onDestroy and each add or remove write it back. The map is
 * Java-serialized, Base64-encoded and stored under FIELD_TASKS, so restore must run before any
 * other static method touches it. Neither Task nor TaskRecord overrides equals or hashCode, so set
 * lookups and removals match by object identity.
 */
package com.telvovia.stbemu.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.logger.AbstractLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import org.teleal.common.util.Base64Coder;

public class OnlineService extends Service {
    private static final AbstractLogger logger = AbstractLogger.createLogger(OnlineService.class);
    public static final String FIELD_TASKS = "TASKS::DATA";

    /**
     * Keyed by profile UUID; null until restore() runs.
     */
    static HashMap<UUID, HashSet<Task>> tasks;
    static AppConfig config = AppConfig.getInstance();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        logger.debug("Service created");
        restore();
        scheduleAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.info("Received start id " + startId + ": " + intent);
        // Let it continue running until it is explicitly stopped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        logger.debug("Service destroyed");
        save();
    }

    public synchronized void scheduleAll() {
        try {
            // A ConcurrentModificationException from a change to the map or a set during this loop
            // ends scheduling early, and tasks not yet reached stay unscheduled.
            for (Map.Entry<UUID, HashSet<Task>> entry : tasks.entrySet()) {
                for (Task task : entry.getValue()) {
                    task.schedule();
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    public static Task createTask(UUID profileUuid, Task task) {
        HashSet<Task> taskList = tasks.get(profileUuid);

        if (taskList == null) {
            taskList = new HashSet<>();
            tasks.put(profileUuid, taskList);
        }

        // The task is scheduled right after insertion, so a task starting less than 10 seconds
        // from now begins recording inside this call.
        taskList.add(task);
        task.schedule();
        save();

        return task;
    }

    public static void removeTask(UUID profileUuid, Task task) {
        HashSet<Task> taskList = tasks.get(profileUuid);

        if (taskList != null) {
            // Only this overload stops the task before removing it; the profile-free overload
            // removes without stopping. Nothing is saved when the profile has no set.
            task.stop();
            taskList.remove(task);
            save();
        }
    }

    public static void removeTask(Task task) {
        for (Map.Entry<UUID, HashSet<Task>> entry : tasks.entrySet()) {
            HashSet<Task> taskList = entry.getValue();

            // Only the first set holding this exact instance loses it, and save() runs even when
            // no set contained it.
            if (taskList.contains(task)) {
                taskList.remove(task);
                break;
            }
        }
        save();
    }

    public static void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(tasks);
            // Closing before toByteArray flushes the object stream's buffered bytes into baos.
            oos.close();
            String data = new String(Base64Coder.encode(baos.toByteArray()));
            config.set(FIELD_TASKS, data);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void restore() {
        String dataStr = config.get(FIELD_TASKS);

        byte[] data = Base64Coder.decode(dataStr);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(
                    new ByteArrayInputStream(data));

            tasks = (HashMap<UUID, HashSet<Task>>) ois.readObject();

            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            // Stored data that fails to deserialize yields an empty map, so earlier tasks are
            // dropped.
            tasks = new HashMap<>();
        }

    }

    public static HashSet<? extends Task> getTasks(UUID profileUuid) {
        HashSet<Task> set = tasks.get(profileUuid);
        // Returns the live set, so callers see later changes; an unknown profile gets a fresh
        // empty set that is not stored in the map.
        return set == null ? new HashSet<>() : set;
    }

    public static int getCount(UUID profileUuid) {
        HashSet<Task> taskList = tasks.get(profileUuid);

        return taskList == null ? 0 : taskList.size();
    }

    public static int getCount() {
        int count = 0;
        for (Map.Entry<UUID, HashSet<Task>> profileTasks : tasks.entrySet()) {
            HashSet<Task> taskList = profileTasks.getValue();
            count += taskList.size();
        }
        return count;
    }


    @Nullable
    public Task getFirstTask() {
        Task resultTask = null;
        // Zero means nothing picked yet. With start times of 300 and 100 ms, the first pass picks
        // 300 and the second replaces it with 100.
        long pickedTime = 0;
        for (Map.Entry<UUID, HashSet<Task>> entry : tasks.entrySet()) {
            HashSet<Task> taskList = entry.getValue();

            for (Task task : taskList) {
                if (pickedTime == 0 || task.startTime.getTime() < pickedTime) {
                    pickedTime = task.startTime.getTime();
                    resultTask = task;
                }
            }
        }
        return resultTask;
    }


    @Nullable
    public Task getFirstTask(UUID profileUuid) {
        Task resultTask = null;

        HashSet<Task> taskList = tasks.get(profileUuid);
        if (taskList == null)
            return null;
        // Same earliest-start search as above, limited to one profile's set; null when the profile
        // has none.
        long pickedTime = 0;
        for (Task task : taskList) {
            if (pickedTime == 0 || task.startTime.getTime() < pickedTime) {
                pickedTime = task.startTime.getTime();
                resultTask = task;
            }
        }
        return resultTask;
    }

    public static int getMaxId(UUID profileUuid) {
        HashSet<Task> taskList = tasks.get(profileUuid);
        if (taskList == null)
            return 0;

        // Starting at -1 makes a set with no TaskRecord return 0, while ids 2 and 5 give 6.
        int max = -1;
        for (Task task : taskList) {
            if (task instanceof TaskRecord) {
                TaskRecord rec = (TaskRecord)task;
                if (rec.id > max) {
                    max = rec.id;
                }
            }
        }
        return max + 1;
    }
}
