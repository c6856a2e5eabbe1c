/*
 * Backs up and restores an app's private data directory plus its external Android/data directory
 * as a zip archive. When the target package is another app, it uses root shell commands through a
 * bundled busybox. Both public entry points run the same sequence: notify start, force-stop the
 * target and open its data directory to all users, do the zip work, then tighten permissions and
 * chown both trees back to the target's uid, then notify finish. Any failure reaches the listener
 * as a numeric code. Archive paths are renamed segment by segment to generated names, and the
 * reverse map travels in an encoded config.json entry holding a database file.
 */
package com.renveno.game.archive.core;

import android.content.Context;
import android.os.Environment;

import com.renveno.game.archive.db.Configuration;
import com.renveno.game.archive.db.OrmLiteDatableFactory;
import com.renveno.game.archive.db.ProguardAttribute;
import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.ArchiveListener;
import com.renveno.game.archive.util.BusyboxUtils;
import com.renveno.game.archive.util.CodecUtils;
import com.renveno.game.archive.util.LogUtils;
import com.renveno.game.archive.util.PackageUtils;
import com.renveno.game.archive.util.StorageUtils;
import com.renveno.game.root.RootShell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 存档管理类
 */
public class ArchiveManager {
    
    /**
     * Supplies this app's own package name (used to skip root work on itself), the raw busybox
     * resource and the package manager used to look up the target's uid.
     */
    private Context context;
    /**
     * Must be set before backup or restore, because readConfiguration and writeConfiguration
     * create their timestamp-named temporary folders under it.
     */
    private File archiveDir;
    /**
     * Optional; every notify method checks it for null, so the operations also run with no
     * listener attached.
     */
    private ArchiveListener listener;
    
    public ArchiveManager(Context context) {
        this.context = context;
    }
    
    public void setListener(ArchiveListener listener) {
        this.listener = listener;
    }
    
    public File getArchiveDir() {
        return archiveDir;
    }
    
    public void setArchiveDir(File archiveDir) {
        this.archiveDir = archiveDir;
    }
    
    /**
     * 恢复存档
     * 
     * @param file 保存文件对象
     */
    public void restoreArchive(ArchvieFile file) {
        // The order matters: prepareBusybox opens the data directory before extraction writes into
        // it, and fixOwnership runs afterwards so the restored files end up owned by the target's
        // uid.
        try {
            notifyStart(file);
            // 准备busybox
            prepareBusybox(file);
            // 解压存档
            extractZip(file);
            // 修复文件
            fixOwnership(file);
            // Reached only when every step succeeded; on failure the listener sees onStart
            // followed by onError, never onFinish.
            notifyFinish(file);
        } catch (ArchiveException be) {
            notifyError(file, be.getCode());
            LogUtils.logError("处理存档异常!", be);
        } catch (Exception e) {
            // Anything that is not an ArchiveException is reported as 61449, the same code
            // extractEntries uses when writing a file fails.
            notifyError(file, 61449);
            LogUtils.logError("恢复存档数据异常!", e);
        }
    }
    
    /**
     * 备份存档: 把应用程序的data目录与扩展目录打包成存档文件(写到file.getLocalPath())
     * 
     * @param file 保存文件对象
     */
    public void backupArchive(ArchvieFile file) {
        // Same sequence as restoreArchive, with createZip reading the opened data directory
        // instead of writing into it.
        try {
            notifyStart(file);
            // 准备busybox, 使data目录可读
            prepareBusybox(file);
            // 打包存档
            createZip(file);
            // 收回prepareBusybox给所有用户的读写权限
            fixOwnership(file);
            notifyFinish(file);
        } catch (ArchiveException be) {
            notifyError(file, be.getCode());
            LogUtils.logError("备份存档异常!", be);
        } catch (Exception e) {
            // Non-archive exceptions, such as IOException or SQLException from createZip, are
            // reported as 61448.
            notifyError(file, 61448);
            LogUtils.logError("备份存档数据异常!", e);
        }
    }
    
    /**
     * 进度监听开始
     */
    private void notifyStart(ArchvieFile file) {
        if ( listener != null ) {
            this.listener.onStart(file);
        }
    }
    
    /**
     * 进度监听过程
     */
    private void notifyProgress(long processData, long totalData) {
        // Called once per buffer read of at most 1024 bytes, so a large file produces many
        // progress calls.
        if ( listener != null ) {
            this.listener.onProgress(processData, totalData);
        }
    }
    
    /**
     * 进度监听完成
     */
    private void notifyFinish(ArchvieFile file) {
        if ( listener != null ) {
            this.listener.onFinish(file);
        }
    }
    
    /**
     * 进度监听错误
     */
    private void notifyError(ArchvieFile file, int errorCode) {
        if ( listener != null ) {
            this.listener.onError(file, errorCode);
        }
    }
    
    /**
     * 准备busybox环境
     * 
     * @throws ArchiveException
     */
    private void prepareBusybox(ArchvieFile file) throws ArchiveException {
        // 本应用程序无需改变访问权限
        if ( !context.getPackageName().equals(file.getPackageName()) ) {
            // The target is stopped before the root check, so it cannot keep writing its files
            // while they are copied. When the target is this app itself, the whole method is
            // skipped.
            PackageUtils.forceStop(file.getPackageName());
            
            // 没有展开手机root权限!
            if ( !RootShell.hasRootPermission() ) {
                throw new ArchiveException(61442);
            }
            
            // 没有安装Busybox并且安装失败!
            if ( !BusyboxUtils.isInstalled(context) ) {
                if ( !BusyboxUtils.install(context) ) {
                    throw new ArchiveException(61443);
                }
            }
            
            // 配置所有用户对data目录具有读写权限
            // 无法改变文件访问权限!
            if ( !BusyboxUtils.chmod(context, getDataDir(file), "777") ) {
                // chmod -R 777 is the last step; its failure aborts with 61445 before any zip work
                // starts.
                throw new ArchiveException(61445);
            }
        }
    }
    
    /**
     * 配置文件所属
     * 
     * @throws ArchiveException
     */
    private void fixOwnership(ArchvieFile file) throws ArchiveException {
        // Uses the same package test as prepareBusybox, so the permissions are reset only where
        // they were opened.
        if ( !context.getPackageName().equals(file.getPackageName()) ) {
            // The boolean result of this chmod is ignored; only a missing uid fails this step.
            BusyboxUtils.chmod(context, getDataDir(file), "771"); // 递归改变data目录访问权限: 其他用户不可读写
            
            int uid = PackageUtils.getUid(context, file.getPackageName()); // 获取程序uid
            LogUtils.log("chown uid: " + uid);
            // getUid returns -1 when the package is unknown, which becomes error 61450. In that
            // case neither tree is chowned.
            if ( uid != -1 ) {
                BusyboxUtils.chown(context, getDataDir(file), uid, uid); // 递归改变data目录所有者
                BusyboxUtils.chown(context, getExternalDirFor(file), uid, uid); // 递归改变扩展目录所有者
            } else {
                // 程序获取UID异常!
                throw new ArchiveException(61450);
            }
        }
    }
    
    /**
     * 解压文件
     * 
     * @param file
     * @throws ArchiveException
     * @throws IOException
     */
    private void extractZip(ArchvieFile file) throws ArchiveException, IOException {
        // Closing happens in finally, so the ZipFile is released even when reading the config or
        // writing an entry throws.
        ZipFile zipFile = null;
        try {
            LogUtils.log("gsvPath = " + file.getLocalPath());
            zipFile = new ZipFile(file.getLocalPath());
            // 配置文件
            Configuration config = readConfiguration(zipFile);
            // Holds generated segment names mapped to real names, which is the direction
            // extraction needs.
            Map<String, String> proguardMap = config.getProguardAttribute().getProguardEntries();
            // 文件索引
            long totalLength = computeTotalSize(zipFile);
            // 释放应用程序数据
            extractEntries(file.getPackageName(), totalLength, getDataDir(file).getPath(), proguardMap,
                    zipFile);
        } finally {
            if ( zipFile != null ) {
                zipFile.close();
            }
        }
    }
    
    /**
     * 解压ZIP文件
     * 
     * @param packageName
     * @param totalLength
     * @param desPath
     * @param proguardMap
     * @param zipFile
     */
    private void extractEntries(String packageName, long totalLength, String desPath,
            Map<String, String> proguardMap, ZipFile zipFile) throws ArchiveException {
        // Reused across entries; each regular file reassigns both and closes them in its own
        // finally.
        InputStream stream = null;
        OutputStream os = null;
        
        long processCount = 0;
        ZipEntry entry;
        String entryName;
        String realName;
        
        // 确保目录存在
        File destDirectory = new File(desPath);
        if ( !destDirectory.exists() ) {
            destDirectory.mkdirs();
        }
        
        // 读取压缩包中的文件并不致使应用程序崩溃
        for (Enumeration<? extends ZipEntry> entryList = zipFile.entries(); entryList.hasMoreElements();) {
            try {
                entry = entryList.nextElement();
                entryName = entry.getName();
                
                // 只处理data与ex目录下的条目
                if ( !entryName.startsWith("data") && !entryName.startsWith("ex") ) {
                    continue;
                }
                
                // The first segment, the root ("data" or "ex"), is dropped, and each later segment
                // is mapped. With map {p0→shared_prefs, p1→a.xml}, "data/p0/p1" becomes
                // "shared_prefs/a.xml". A bare "data/" splits to one segment and is skipped.
                String[] entrySegments = entryName.split("/");
                if ( entrySegments.length > 1 ) {
                    StringBuilder pathBuilder = new StringBuilder();
                    for (int i = 1; i < entrySegments.length; i++) {
                        realName = mapEntryPath(entrySegments[i], proguardMap);
                        pathBuilder.append(realName).append("/");
                    }
                    
                    // Only directories keep the trailing slash; split already discards the empty
                    // segment after a directory entry's final "/".
                    if ( !entry.isDirectory() ) {
                        pathBuilder.deleteCharAt(pathBuilder.length() - 1);
                    }
                    
                    File realFile = null;
                    if ( entryName.startsWith("data") ) {
                        realFile = new File(desPath + "/" + pathBuilder.toString());
                        // The canonical check rejects any mapped path that resolves outside the
                        // data directory, for example one containing "..".
                        if ( !isInsideDirectory(destDirectory, realFile) ) {
                            LogUtils.log("ZipSaveFileDecoder write: entry outside target directory > " + entryName);
                            continue;
                        }
                    } else {
                        // "ex" entries are restored only when external storage is available;
                        // otherwise realFile stays null and the entry is skipped silently.
                        if( StorageUtils.isExternalStorageAvailable() ) {
                            try {
                                File externalDirectory = getExternalDir(packageName);
                                File candidateFile = new File(externalDirectory.getAbsolutePath() + "/" + pathBuilder.toString());
                                if ( isInsideDirectory(externalDirectory, candidateFile) ) {
                                    realFile = candidateFile;
                                } else {
                                    LogUtils.log("ZipSaveFileDecoder write: entry outside target directory > " + entryName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        if( realFile == null ) {
                            continue;
                        }
                    }
                    
                    // 开始释放文件
                    if ( entry.isDirectory() ) {
                        // mkdirs建造多级目录
                        realFile.mkdirs();
                        continue;
                    } else {
                        // An existing path that is not a regular file, such as a directory of the
                        // same name, is left untouched.
                        if ( realFile.exists() ) {
                            if ( !realFile.isFile() ) {
                                LogUtils.log("ZipSaveFileDecoder write: file exists and file not file > " + realFile);
                                continue;
                            }
                        } else {
                            // 确保父目录存在
                            File parentFile = realFile.getParentFile();
                            if ( !parentFile.exists() ) {
                                parentFile.mkdirs();
                            }
                        }
                    }
                    
                    byte[] buffer = new byte[1024];
                    int readSize;
                    try {
                        stream = zipFile.getInputStream(entry);
                        os = new FileOutputStream(realFile);
                        while (((readSize = stream.read(buffer)) != -1)) {
                            os.write(buffer, 0, readSize);
                            
                            // The count runs across all entries against computeTotalSize's sum.
                            // Two files of 600 and 400 bytes end at 1000/1000.
                            processCount += readSize;
                            notifyProgress(processCount, totalLength);
                        }
                    } catch (Exception e) {
                        LogUtils.logError("Exception", e);
                        // 写入中断: 删除不完整的文件, 恢复以失败结束
                        realFile.delete();
                        throw new ArchiveException(61449, e);
                    } finally {
                        IOUtils.closeQuietly(os);
                        IOUtils.closeQuietly(stream);
                    }
                }
            } catch (ArchiveException e) {
                throw e;
            } catch (Exception e) {
                LogUtils.logError("处理存档异常!", e);
            }
        }
    }
    
    /**
     * There is no fallback to the raw segment; a segment missing from the map gives null. Restore
     * depends on mapSegment having recorded every segment at backup time.
     */
    private String mapEntryPath(String segment, Map<String, String> proguardMap) {
        return proguardMap.get(segment);
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links before comparison. Appending the separator
     * keeps base /data/data/x from matching /data/data/xy/f, and the equality test admits the base
     * itself.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
    
    /**
     * The same path is read at backup and written at restore.
     */
    public File getDataDir(ArchvieFile file) {
        return new File("/data/data/" + file.getPackageName());
    }
    
    public File getExternalDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "/Android/data/" + packageName);
    }
    
    public File getExternalDirFor(ArchvieFile file) {
        return getExternalDir(file.getPackageName());
    }
    
    /**
     * 计算文件总大小
     * 
     * @param zipFile
     * @return
     */
    private long computeTotalSize(ZipFile zipFile) {
        
        // Only non-directory entries count, so the total matches the bytes extractEntries copies
        // when every file is restored.
        long totalLength = 0;
        
        if ( zipFile != null ) {
            ZipEntry entry;
            String entryName;
            
            for (Enumeration<? extends ZipEntry> entryList = zipFile.entries(); entryList.hasMoreElements();) {
                entry = entryList.nextElement();
                entryName = entry.getName();
                
                // 只统计data与ex目录下的条目
                if ( !entryName.startsWith("data") && !entryName.startsWith("ex") ) {
                    continue;
                }
                
                // 累加文件大小
                if ( !entry.isDirectory() ) {
                    totalLength += entry.getSize();
                }
            }
        }
        
        return totalLength;
    }
    
    /**
     * 读取配置文件
     * 
     * @param zipFile
     * @return
     */
    private Configuration readConfiguration(ZipFile zipFile) throws ArchiveException {
        // The decoded bytes go to a temporary file because loadConfiguration opens the database by
        // path. Any failure while reading, decoding or loading becomes 61444.
        Configuration config = null;
        if ( zipFile != null ) {
            // 配置文件
            File tmpDir = new File(getArchiveDir(), Long.toString(System.currentTimeMillis()));
            File configFile = new File(tmpDir, System.currentTimeMillis() + ".temp");
            
            // 创建临时文件夹
            if ( !tmpDir.isDirectory() ) {
                tmpDir.mkdirs();
            }
            
            InputStream is = null;
            OutputStream os = null;
            try {
                is = zipFile.getInputStream(zipFile.getEntry("config.json"));
                os = new FileOutputStream(configFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.copy(is, baos);
                os.write(CodecUtils.decode(baos.toByteArray()));
                os.flush();
                
                config = loadConfiguration(configFile);
            } catch (Exception e) {
                // 读取配置文件异常!
                throw new ArchiveException(61444, e);
            } finally {
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(is);
                // 删除临时文件夹
                FileUtils.deleteQuietly(tmpDir);
            }
        }
        // Null only when zipFile is null, which extractZip never passes.
        return config;
    }
    
    /**
     * 打包ZIP文件: data/与ex/下的条目名称逐段混淆, 映射保存在编码后的config.json中
     * 
     * @param file
     * @throws ArchiveException 没有可备份的文件时为61447
     */
    private void createZip(ArchvieFile file) throws ArchiveException, IOException, SQLException {
        // Both trees are collected before the output file is opened, so an empty backup fails with
        // 61447 without creating an archive.
        File dataDir = getDataDir(file);
        List<File> dataFiles = new ArrayList<File>();
        collectFiles(dataDir, dataDir, dataFiles);
        
        File externalDir = null;
        List<File> exFiles = new ArrayList<File>();
        if ( StorageUtils.isExternalStorageAvailable() ) {
            externalDir = getExternalDirFor(file);
            collectFiles(externalDir, externalDir, exFiles);
        }
        
        long totalLength = 0;
        for (File f : dataFiles) {
            // Only regular files add to the total, matching the bytes writeEntries streams. Files
            // of 300 and 700 bytes give 1000.
            totalLength += f.isFile() ? f.length() : 0;
        }
        for (File f : exFiles) {
            totalLength += f.isFile() ? f.length() : 0;
        }
        // Directories alone do not count as something to back up.
        if ( !hasRegularFile(dataFiles) && !hasRegularFile(exFiles) ) {
            // 当前游戏没有可备份的存档文件
            throw new ArchiveException(61447);
        }
        
        File target = new File(file.getLocalPath());
        File parent = target.getParentFile();
        if ( parent != null && !parent.isDirectory() ) {
            parent.mkdirs();
        }
        
        // One map and one attribute are shared by both trees, so a real name receives the same
        // generated name under "data" and "ex". The attribute stores generated→real, the direction
        // restore reads.
        ProguardAttribute proguard = new ProguardAttribute();
        Map<String, String> segments = new HashMap<String, String>();
        ZipOutputStream zos = null;
        boolean success = false;
        try {
            zos = new ZipOutputStream(new FileOutputStream(target));
            // The returned count is passed into the "ex" pass so progress continues; after 300
            // bytes of data, ex progress starts at 300 of 1000.
            long processCount = writeEntries(zos, "data", dataDir, dataFiles, segments, proguard, 0, totalLength);
            if ( externalDir != null ) {
                writeEntries(zos, "ex", externalDir, exFiles, segments, proguard, processCount, totalLength);
            }
            
            Configuration config = new Configuration();
            config.setPackageName(file.getPackageName());
            config.setCreateTime(System.currentTimeMillis());
            config.setProguardAttribute(proguard);
            // config.json is written after all entries, so its map already holds every generated
            // name used.
            zos.putNextEntry(new ZipEntry("config.json"));
            zos.write(CodecUtils.encode(writeConfiguration(config)));
            zos.closeEntry();
            zos.finish();
            success = true;
        } finally {
            IOUtils.closeQuietly(zos);
            // success is set only after finish, so any exception removes the partial archive.
            if ( !success ) {
                target.delete();
            }
        }
    }
    
    private boolean hasRegularFile(List<File> files) {
        for (File f : files) {
            if ( f.isFile() ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 收集目录下需要备份的文件与目录(不含符号链接, 不含data目录下的lib与缓存目录)
     */
    private void collectFiles(File baseDir, File dir, List<File> out) throws IOException {
        // listFiles returns null for a missing or unreadable directory, such as an absent external
        // directory; that tree then contributes nothing.
        File[] children = dir.listFiles();
        if ( children == null ) {
            return;
        }
        for (File child : children) {
            // The skip list applies only at the top level; a nested folder named "cache" is still
            // collected.
            if ( dir.equals(baseDir) && isSkippedDir(child.getName()) ) {
                continue;
            }
            // Symbolic links are neither added nor followed. An IOException from resolving
            // canonical paths propagates out of createZip.
            if ( java.nio.file.Files.isSymbolicLink(child.toPath()) || !isInsideDirectory(baseDir, child) ) {
                continue;
            }
            // Each directory is added before its contents, giving a depth-first list.
            out.add(child);
            if ( child.isDirectory() ) {
                collectFiles(baseDir, child, out);
            }
        }
    }
    
    private boolean isSkippedDir(String name) {
        return "lib".equals(name) || "cache".equals(name) || "code_cache".equals(name);
    }
    
    /**
     * 写入条目
     * 
     * @return 累计写入的数据量
     */
    private long writeEntries(ZipOutputStream zos, String root, File baseDir, List<File> files,
            Map<String, String> segments, ProguardAttribute proguard, long processCount, long totalLength)
            throws IOException {
        String basePath = baseDir.getPath();
        byte[] buffer = new byte[1024];
        int readSize;
        for (File f : files) {
            // This strips the base path plus one separator. With base /data/data/pkg, the file
            // /data/data/pkg/shared_prefs/a.xml gives shared_prefs/a.xml, written as data/p0/p1.
            String relative = f.getPath().substring(basePath.length() + 1);
            StringBuilder nameBuilder = new StringBuilder(root);
            // Pattern.quote is needed because split takes a regular expression.
            for (String segment : relative.split(java.util.regex.Pattern.quote(File.separator))) {
                nameBuilder.append("/").append(mapSegment(segment, segments, proguard));
            }
            if ( f.isDirectory() ) {
                // The trailing slash is what makes ZipEntry.isDirectory true for this entry at
                // restore.
                zos.putNextEntry(new ZipEntry(nameBuilder.append("/").toString()));
                zos.closeEntry();
                continue;
            }
            
            zos.putNextEntry(new ZipEntry(nameBuilder.toString()));
            InputStream is = null;
            try {
                is = new java.io.FileInputStream(f);
                while ((readSize = is.read(buffer)) != -1) {
                    zos.write(buffer, 0, readSize);
                    
                    processCount += readSize;
                    notifyProgress(processCount, totalLength);
                }
            } finally {
                IOUtils.closeQuietly(is);
            }
            zos.closeEntry();
        }
        return processCount;
    }
    
    /**
     * 真实名称对应的混淆名称, 新名称加入映射
     */
    private String mapSegment(String segment, Map<String, String> segments, ProguardAttribute proguard) {
        // New names are "p" plus the map size in hex at insertion: the first is p0, the eleventh
        // pa, the seventeenth p10. The map only grows, so names never collide.
        String mapped = segments.get(segment);
        if ( mapped == null ) {
            mapped = "p" + Integer.toHexString(segments.size());
            segments.put(segment, mapped);
            proguard.putEntry(mapped, segment);
        }
        return mapped;
    }
    
    /**
     * 把配置写成SQLite文件并读出其内容
     */
    private byte[] writeConfiguration(Configuration config) throws IOException, SQLException {
        // The timestamp-named folder is created under archiveDir and deleted in finally.
        File tmpDir = new File(getArchiveDir(), Long.toString(System.currentTimeMillis()));
        File configFile = new File(tmpDir, System.currentTimeMillis() + ".temp");
        if ( !tmpDir.isDirectory() ) {
            tmpDir.mkdirs();
        }
        OrmLiteDatableFactory dbFactory = null;
        try {
            dbFactory = new OrmLiteDatableFactory();
            dbFactory.init(configFile.getPath());
            dbFactory.save(config);
            // Released before the file is read, so the database is complete on disk. Setting the
            // field to null stops finally from releasing a second time.
            dbFactory.release();
            dbFactory = null;
            return FileUtils.readFileToByteArray(configFile);
        } finally {
            if ( dbFactory != null ) {
                dbFactory.release();
            }
            FileUtils.deleteQuietly(tmpDir);
        }
    }
    
    /**
     * 加载配置文件
     * 
     * @param configFile
     * @return
     * @throws IllegalAccessException
     * @throws java.lang.InstantiationException
     * @throws NoSuchFieldException
     * @throws SQLException
     */
    private Configuration loadConfiguration(File configFile)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException, SQLException {
        OrmLiteDatableFactory dbFactory = null;
        try {
            dbFactory = new OrmLiteDatableFactory();
            dbFactory.init(configFile.getPath());
            // release runs in finally even when init or load throws.
            return dbFactory.load(Configuration.class);
        } finally {
            if ( dbFactory != null ) {
                dbFactory.release();
            }
        }
    }
}
