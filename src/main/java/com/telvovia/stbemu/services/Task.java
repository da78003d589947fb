/*
 * Base type for scheduled tasks, holding a start time, an end time and a type; subclasses
 * implement start, stop and schedule.
 */
package com.telvovia.stbemu.services;

import java.io.Serializable;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

public abstract class Task implements Serializable {
    public enum TASK_TYPE {
        RECORD(0);
        private int value;

        TASK_TYPE(int value) {
            this.value = value;
        }
    }

    public Date startTime;
    public Date endTime;

    TASK_TYPE type;

    /**
     * Not serialized, so it is null after restore, and TaskRecord.schedule creates one when
     * needed.
     */
    transient Timer timer;

    public Task(TASK_TYPE type) {
        this.type = type;
        timer = new Timer();
    }

    public abstract int start();
    public abstract int stop();
    public abstract int schedule();

    @Override
    public abstract String toString();
    public abstract JSONObject toJSONObject();
}
