// Stand-in for the xiaobai download library's TaskStatus: the progress of one download.
package com.xiaobai.libs.base.download;

import com.xiaobai.libs.base.download.manager.Downloadable;

public class TaskStatus {

    private final Downloadable item;
    private volatile long progress;
    private volatile long speed;

    public TaskStatus(Downloadable item) {
        this.item = item;
    }

    public Downloadable getItem() {
        return item;
    }

    /**
     * Bytes downloaded so far.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Bytes per second.
     */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * 0 to 100; 0 while the length is unknown.
     */
    public int getPercent() {
        long total = item.getContentLength();
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, progress * 100 / total);
    }
}
