// Stand-in for the xiaobai install library's InstallData: the state of one install.
package com.xiaobai.libs.base.install;

public class InstallData {

    private final InstallRequest data;
    private volatile long length;
    volatile long done;
    // set by InstallManager.stop
    volatile boolean cancelled;

    public InstallData(InstallRequest data) {
        this.data = data;
    }

    public InstallRequest getData() {
        return data;
    }

    /**
     * Length of the package file in bytes.
     */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    void setDone(long done) {
        this.done = done;
    }

    /**
     * 0 to 100 of the file checked so far.
     */
    public int getPercent() {
        if (length <= 0) {
            return 0;
        }
        return (int) Math.min(100, done * 100 / length);
    }
}
