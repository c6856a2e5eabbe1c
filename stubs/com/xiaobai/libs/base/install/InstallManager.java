// Stand-in for the xiaobai install library's InstallManager. It checks the downloaded package,
// reports progress, and hands the APK to the device's system installer through the listeners'
// onLaunchSystemInstall. Installs run one after another on one background thread; listeners are
// called on the main thread.
package com.xiaobai.libs.base.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * install queues an InstallData, which getRunningBeans shows at once, and the single worker runs
 * process: prepare, an optional zip check, a manifest read, then hand-off and success. Each event
 * from process goes through dispatch, which posts to the main thread and first lets any listener's
 * false from continueProcess set the cancelled flag that stop also sets; events after that are
 * dropped. end removes the install on the main thread and reports onCancel there for a stopped
 * one. verify's read loop, and process right after it, check the flag.
 */
public class InstallManager {

    /** the package file is missing */
    public static final int ERROR_NOT_FOUND = 1001;
    /** the package file is damaged or is no APK */
    public static final int ERROR_APK_CRC = 1002;
    /** any other failure */
    public static final int ERROR_OTHER = 1006;

    private static InstallManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Held weakly, so a screen that does not unregister is not kept.
    private final List<WeakReference<InstallListener<InstallData>>> listeners =
            new ArrayList<WeakReference<InstallListener<InstallData>>>();
    // accepted and not yet ended, in order; touched on the main thread only
    private final List<InstallData> running = new ArrayList<InstallData>();
    private volatile String tempPath;

    private InstallManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstallManager(context);
        }
        return instance;
    }

    public void registerListener(InstallListener<InstallData> listener) {
        synchronized (listeners) {
            for (WeakReference<InstallListener<InstallData>> ref : listeners) {
                if (ref.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<InstallListener<InstallData>>(listener));
        }
    }

    public void unregisterListener(InstallListener<InstallData> listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                InstallListener<InstallData> l = listeners.get(i).get();
                if (l == null || l == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * The folder for temporary install files; it is created when an install prepares.
     */
    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public int getRunningCount() {
        return running.size();
    }

    public InstallData[] getRunningBeans() {
        return running.toArray(new InstallData[running.size()]);
    }

    public void install(InstallRequest request) {
        final InstallData data = new InstallData(request);
        running.add(data);
        for (InstallListener<InstallData> l : listeners()) {
            l.notifyData();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(data);
            }
        });
    }

    /**
     * Stops the install of this request; its listeners get onCancel and nothing after it.
     */
    public void stop(InstallRequest request) {
        for (InstallData data : running) {
            if (data.getData() == request) {
                data.cancelled = true;
            }
        }
    }

    private void process(final InstallData data) {
        final InstallRequest request = data.getData();
        final String path = request.getFilePath();
        try {
            // 准备: 临时目录与文件长度
            boolean needCreate = false;
            String temp = tempPath;
            if (temp != null) {
                File dir = new File(temp);
                needCreate = !dir.exists();
                if (needCreate) {
                    dir.mkdirs();
                }
            }
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile()) {
                data.setLength(file.length());
            }
            final boolean isNeedCreate = needCreate;
            dispatch(data, new Event() {
                @Override
                public void fire(InstallListener<InstallData> l) {
                    l.onPrepare(isNeedCreate, data);
                }
            });
            if (file == null || !file.isFile()) {
                fail(data, ERROR_NOT_FOUND, new FileNotFoundException(String.valueOf(path)));
                return;
            }

            // 校验: 逐个读出压缩包中的文件, 损坏的条目在读完时报错
            if (request.isVerify()) {
                verify(data, file);
            } else {
                data.setDone(data.getLength());
                progress(data);
            }
            if (data.cancelled) {
                end(data);
                return;
            }
            dispatch(data, new Event() {
                @Override
                public void fire(InstallListener<InstallData> l) {
                    l.verifyComplete(data);
                }
            });

            final MManifest manifest = readManifest(path);
            if (manifest != null) {
                dispatch(data, new Event() {
                    @Override
                    public void fire(InstallListener<InstallData> l) {
                        l.onLoadAttributes(data, manifest);
                    }
                });
            }

            // 交给系统安装器
            dispatch(data, new Event() {
                @Override
                public void fire(InstallListener<InstallData> l) {
                    l.onInstallApk(data);
                }
            });
            dispatch(data, new Event() {
                @Override
                public void fire(InstallListener<InstallData> l) {
                    l.onLaunchSystemInstall(data, path);
                }
            });
            dispatch(data, new Event() {
                @Override
                public void fire(InstallListener<InstallData> l) {
                    l.onSuccess(data, Boolean.TRUE);
                }
            });
            end(data);
        } catch (ZipException e) {
            fail(data, ERROR_APK_CRC, e);
        } catch (FileNotFoundException e) {
            fail(data, ERROR_NOT_FOUND, e);
        } catch (Throwable e) {
            fail(data, ERROR_OTHER, e);
        }
    }

    private void verify(final InstallData data, File file) throws IOException {
        final long length = file.length();
        // Progress is posted about every twentieth of the file: a 40 MB package gives a 2 MB step,
        // so about 20 onProgress calls; a file under 20 bytes still gets a step of 1.
        final long step = Math.max(1, length / 20);
        CountingInputStream counter = new CountingInputStream(new FileInputStream(file));
        ZipInputStream zip = new ZipInputStream(counter);
        try {
            boolean hasManifest = false;
            int entries = 0;
            byte[] buffer = new byte[16 * 1024];
            long reported = 0;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                if ("AndroidManifest.xml".equals(entry.getName())) {
                    hasManifest = true;
                }
                while (zip.read(buffer) != -1) {
                    if (data.cancelled) {
                        return;
                    }
                    if (counter.count - reported >= step) {
                        reported = counter.count;
                        data.setDone(Math.min(reported, length));
                        progress(data);
                    }
                }
                zip.closeEntry();
            }
            // An archive with no entries or no root AndroidManifest.xml ends as ERROR_APK_CRC
            // through process's ZipException catch.
            if (entries == 0 || !hasManifest) {
                throw new ZipException("not an APK: " + file);
            }
            data.setDone(length);
            progress(data);
        } catch (ZipException e) {
            throw e;
        } catch (IOException e) {
            // 读到一半的文件 (如下载不完整) 也是损坏的安装包
            throw new ZipException("damaged package: " + e.getMessage());
        } finally {
            zip.close();
        }
    }

    private MManifest readManifest(String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info != null) {
                return new MManifest(info.packageName, info.versionCode);
            }
        } catch (RuntimeException e) {
            // the package manager could not read it; the check above already passed
        }
        return null;
    }

    private void progress(final InstallData data) {
        // done is read now, on the worker thread, so the posted event reports the value at posting
        // time even after later reads move on.
        final long done = data.done;
        dispatch(data, new Event() {
            @Override
            public void fire(InstallListener<InstallData> l) {
                l.onProgress(done, data.getLength(), data);
            }
        });
    }

    private void fail(final InstallData data, final int errorCode, final Throwable e) {
        dispatch(data, new Event() {
            @Override
            public void fire(InstallListener<InstallData> l) {
                l.onError(errorCode, e, data);
            }
        });
        end(data);
    }

    /**
     * Ends the install on the main thread: a stopped one reports onCancel.
     */
    private void end(final InstallData data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(data);
                List<InstallListener<InstallData>> ls = listeners();
                if (data.cancelled) {
                    for (InstallListener<InstallData> l : ls) {
                        l.onCancel(data);
                    }
                }
                for (InstallListener<InstallData> l : ls) {
                    l.notifyData();
                }
            }
        });
    }

    private interface Event {
        void fire(InstallListener<InstallData> listener);
    }

    /**
     * Calls every listener on the main thread, unless the install was stopped or a listener holds
     * the process back.
     */
    private void dispatch(final InstallData data, final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<InstallListener<InstallData>> ls = listeners();
                // Every listener is asked for every event; once one answers false the install
                // stays cancelled, and the later end reports onCancel.
                if (!data.cancelled) {
                    for (InstallListener<InstallData> l : ls) {
                        if (!l.continueProcess()) {
                            data.cancelled = true;
                        }
                    }
                }
                if (data.cancelled) {
                    return;
                }
                for (InstallListener<InstallData> l : ls) {
                    event.fire(l);
                }
            }
        });
    }

    private List<InstallListener<InstallData>> listeners() {
        List<InstallListener<InstallData>> result = new ArrayList<InstallListener<InstallData>>();
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).get() == null) {
                    listeners.remove(i);
                }
            }
            for (WeakReference<InstallListener<InstallData>> ref : listeners) {
                InstallListener<InstallData> l = ref.get();
                if (l != null) {
                    result.add(l);
                }
            }
        }
        return result;
    }

    private static class CountingInputStream extends FilterInputStream {
        volatile long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
