/*
 * Downloads server archive files, one thread per file, and tracks them as DownloadTask entries
 * keyed by cid and id. startDownload registers a task and starts a thread with a DownloadRunnable;
 * download, on that thread, fetches into a temporary file while reporting progress, renames it
 * into the archive folder, records it in the database, reports a type 2 count through
 * UpdateCountTask, then marks the task finished and drops it. Every listener callback runs on the
 * download thread.
 */
package com.elvotia.gametools.downloader;

import android.content.Context;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.comm.UpdateCountParam;
import com.elvotia.gametools.comm.UpdateCountTask;
import com.elvotia.gametools.dao.ArchiveDao;
import com.elvotia.gametools.data.ArchiveConfig;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.ServerAddress;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.Logger;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 存档下载器：把服务器上的存档文件下载到存档目录，记录到数据库（之后该存档可恢复），
 * 并通知服务器下载次数加一。全应用共用一个实例。
 */
public class BackupDownloader {

    /** 下载的服务器存档在 backup 表中的类型（1 为本地备份） */
    private static final int TYPE_DOWNLOAD = 2;

    private static BackupDownloader instance;

    /**
     * The application context, used for the failure message and UpdateCountTask.
     */
    private final Context context;

    /** 以 cid_id 为键；完成的任务移除，出错的任务保留到重新下载 */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * Iteration works on a snapshot, so adding or removing a listener during a callback doesn't
     * disturb a loop running on a download thread.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

    private final ArchiveDao archiveDao = new ArchiveDao();

    private BackupDownloader(Context context) {
        this.context = context;
    }

    public static synchronized BackupDownloader getInstance(Context context) {
        if (null == instance) {
            instance = new BackupDownloader(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 该存档的下载任务（连接中、下载中或出错），没有时返回 null
     */
    public DownloadTask getTask(SaveFile saveFile) {
        // Also returns a failed task, which stays in the map until restarted.
        return tasks.get(keyOf(saveFile.getId(), saveFile.getCid()));
    }

    public DownloadTask getTask(ArchiveBean archiveBean) {
        return tasks.get(keyOf(archiveBean.getSid(), archiveBean.getCid()));
    }

    /**
     * 正在进行（连接中或下载中）的下载任务，没有时返回 null
     */
    public DownloadTask findTask(SaveFile saveFile) {
        DownloadTask task = getTask(saveFile);
        return null != task && task.isRunning() ? task : null;
    }

    /**
     * 开始下载；该存档已在下载时不做处理，出错过的任务重新开始
     */
    public void startDownload(SaveFile saveFile) {
        String key = keyOf(saveFile.getId(), saveFile.getCid());
        DownloadTask task;
        // The lookup and put happen under one lock so two concurrent calls can't both start the
        // same archive.
        synchronized (tasks) {
            task = tasks.get(key);
            if (null != task && task.isRunning()) {
                return;
            }
            // A fresh task replaces any failed one and starts in the connecting state.
            task = new DownloadTask(saveFile, targetFile(saveFile));
            tasks.put(key, task);
        }
        for (DownloadListener listener : listeners) {
            listener.onRefresh();
        }
        new Thread(new DownloadRunnable(this, task), "archive-download-" + key).start();
    }

    private static String keyOf(int id, int cid) {
        // id 42 with cid 7 gives "7_42".
        return cid + "_" + id;
    }

    /**
     * 存档目录/包名$版本号/cid_id_文件名
     */
    private File targetFile(SaveFile saveFile) {
        // E.g. package com.example.game, version code 3, id 42, cid 7 and a download path ending
        // in /save.zip?t=1 give <archive dir>/com.example.game$3/7_42_save.zip.
        File dir = new File(ArchiveConfig.getInstance().getArchiveDir(),
                saveFile.getPackageName() + "$" + saveFile.getVersionCode());
        String path = saveFile.getDownloadPath();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new File(dir, keyOf(saveFile.getId(), saveFile.getCid()) + "_" + name);
    }

    /**
     * 在下载线程上执行
     */
    void download(DownloadTask task) {
        SaveFile saveFile = task.getSaveFile();
        File file = task.getFile();
        // Data goes to a sibling .tmp file first, so the target name only ever holds a complete
        // download.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            URL url = new URL(ServerAddress.apply(saveFile.getDownloadPath()));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // This call sends the GET request and waits for the status; any status but 200 is a
            // failure.
            int code = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != code) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength is -1 when the server sends no length; then the SaveFile's size is
            // used, and if that isn't positive either, progress stays 0 until the end.
            long total = connection.getContentLength();
            if (total <= 0) {
                total = saveFile.getSize();
            }
            task.setProgress(0);
            task.setStatus(DownloadTask.STATUS_DOWNLOADING);
            notifyUpdate(task);

            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // E.g. 3,000 of 12,000 bytes gives 25; the product is computed in long, and
                    // min holds the value at 100 if more bytes arrive than expected.
                    int progress = (int) Math.min(100, done * 100 / total);
                    if (progress != task.getProgress()) {
                        task.setProgress(progress);
                        notifyUpdate(task);
                    }
                }
            }
            // Closed before the rename so every byte is written first; nulling it keeps the
            // finally block from closing it again.
            out.close();
            out = null;
            // An older file at the target is deleted first, since renameTo isn't guaranteed to
            // replace an existing file.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
            // Set before record, which copies the local path into the database row.
            saveFile.setLocalPath(file.getPath());
            // A database error here also takes the failure path below, after the file has already
            // been renamed into place.
            record(saveFile);
        } catch (Exception e) {
            Logger.logError("下载存档失败: " + task.getName(), e);
            IOUtils.closeQuietly(out);
            tmp.delete();
            // The failed task stays in the map, so getTask still returns it and startDownload can
            // restart it.
            task.setStatus(DownloadTask.STATUS_ERROR);
            String message = context.getString(R.string.archive_download_failed, task.getName());
            // Every listener gets onFail before any gets onFinish, matching the order
            // DownloadListener describes.
            for (DownloadListener listener : listeners) {
                listener.onFail(message);
            }
            for (DownloadListener listener : listeners) {
                listener.onFinish(task);
            }
            // Returning skips the count report and the finished state; the finally block still
            // closes the stream and connection.
            return;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            if (null != connection) {
                connection.disconnect();
            }
        }

        // 通知服务器下载次数加一
        UpdateCountTask countTask = new UpdateCountTask(context);
        // init comes before execute, and release sits in finally so it runs even if execute
        // throws.
        countTask.init();
        try {
            // Type 2 is the download count, per UpdateCountParam.
            countTask.execute(new UpdateCountParam(2, saveFile.getId(), saveFile.getCid()));
        } finally {
            countTask.release();
        }

        task.setProgress(100);
        task.setStatus(DownloadTask.STATUS_FINISHED);
        // A finished task leaves the map; from here on the database record is what marks the
        // archive as downloaded.
        tasks.remove(keyOf(saveFile.getId(), saveFile.getCid()));
        for (DownloadListener listener : listeners) {
            listener.onFinish(task);
        }
    }

    /**
     * 记录已下载的存档：我的存档（archiveWay 1）记到 ArchiveDao，其他存档记为该存档（id、cid）的本地备份，
     * 之后列表对它显示恢复
     */
    private void record(SaveFile saveFile) throws SQLException {
        // For archiveWay 1 the newest record with the same sid and cid is reused and only its
        // localPath changes; otherwise a new one is filled from the SaveFile with the current
        // user's uid, and createOrUpdate then inserts it because its id is still 0.
        if (1 == saveFile.getArchiveWay()) {
            ArchiveBean bean = archiveDao.findArchive(saveFile.getId(), saveFile.getCid());
            if (null == bean) {
                bean = new ArchiveBean();
                bean.setUid(AccountManager.getAccessToken().getUid());
                bean.setSid(saveFile.getId());
                bean.setCid(saveFile.getCid());
                bean.setAppName(saveFile.getTitle());
                bean.setPackageName(saveFile.getPackageName());
                bean.setVersionCode(saveFile.getVersionCode());
                bean.setVersionName(saveFile.getVersionName());
                bean.setSize(saveFile.getSize());
                bean.setMd5(saveFile.getMd5());
                bean.setDescription(saveFile.getDescription());
                bean.setIconUrl(saveFile.getIcon());
            }
            bean.setLocalPath(saveFile.getLocalPath());
            DatabaseManager.getHelper().getArchiveDao().createOrUpdate(bean);
        } else {
            // This branch always inserts, so downloading the same archive twice adds two rows and
            // getMzwBackupBean returns the later one.
            BackupBean bean = new BackupBean();
            bean.setSid(saveFile.getId());
            bean.setCid(saveFile.getCid());
            // Any type other than 1 keeps the row out of local-backup lookups and in
            // getMzwBackupBean's results.
            bean.setType(TYPE_DOWNLOAD);
            bean.setAppName(saveFile.getAppName());
            bean.setPackageName(saveFile.getPackageName());
            bean.setVersionCode(saveFile.getVersionCode());
            bean.setVersionName(saveFile.getVersionName());
            bean.setLocalPath(saveFile.getLocalPath());
            bean.setIconUrl(saveFile.getIcon());
            bean.setSize(saveFile.getSize());
            bean.setDescription(saveFile.getDescription());
            DatabaseManager.getHelper().getBackupDao().create(bean);
        }
    }

    private void notifyUpdate(DownloadTask task) {
        for (DownloadListener listener : listeners) {
            listener.onUpdate(task);
        }
    }
}
