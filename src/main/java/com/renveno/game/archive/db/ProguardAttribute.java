/*
 * Serializable map from a path segment inside the archive to the real file or directory name,
 * filled through putEntry. A repeated segment keeps the last name given, and getProguardEntries
 * exposes the live map itself.
 */
package com.renveno.game.archive.db;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 存档条目名称的混淆映射: 压缩包中的路径段 -> 真实的文件(目录)名
 */
public class ProguardAttribute implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private HashMap<String, String> proguardEntries = new HashMap<String, String>();
    
    public Map<String, String> getProguardEntries() {
        return proguardEntries;
    }
    
    /**
     * 添加一个映射
     * 
     * @param segment 压缩包中的路径段
     * @param name 真实名称
     */
    public void putEntry(String segment, String name) {
        proguardEntries.put(segment, name);
    }
}
