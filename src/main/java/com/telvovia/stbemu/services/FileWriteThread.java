/*
 * Copies a remote stream into a local file on its own thread for a recording task, and records any
 * failure on that task. The task starts the thread and stops it by interrupting it. The copy loop
 * checks that flag only between reads, so it ends after the current read returns or at end of
 * stream. Both streams are closed on every path.
 */
package com.telvovia.stbemu.services;

import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.stbapi.mag.PvrManager.PVR_STATUS;
import com.telvovia.stbemu.stbapi.mag.PvrManager.TASK_STATUS;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

class FileWriteThread extends Thread {
    private static final AbstractLogger logger = AbstractLogger.createLogger(FileWriteThread.class);
    String url;
    String fileName;
    TaskRecord task;

    BufferedInputStream in;
    FileOutputStream out;

    public FileWriteThread(TaskRecord task, String url, String fileName) {
        setName("FileWriteThread");
        this.task = task;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {

        try {
            logger.debug("Writing file from stream...");
            in = new BufferedInputStream(new URL(url).openStream());
            out = new FileOutputStream(fileName);

            // Copies until the stream ends or the task stops the thread at its end time.
            byte[] buffer = new byte[8192];
            int count;
            while (!isInterrupted() && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own status. The thread only sets fields on the task, and a later stop() call
            // on the task overwrites both.
            e.printStackTrace();
            task.errorCode = PVR_STATUS.CANNOT_SAVE_FILE;
            task.state = TASK_STATUS.ERROR;

        } catch (IOException e) {
            task.errorCode = PVR_STATUS.CANNOT_OPEN_FILE_RW;
            task.state = TASK_STATUS.ERROR;
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in, out);
        }
    }
}
