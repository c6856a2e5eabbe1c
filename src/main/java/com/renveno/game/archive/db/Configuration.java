/*
 * ORMLite entity for the configuration table. It holds the owning package name, the creation time
 * and the name mapping, which ORMLite stores as one serialized column.
 */
package com.renveno.game.archive.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 存档配置, 以SQLite文件的形式(编码后)保存在存档压缩包的config.json中
 */
@DatabaseTable(tableName = "configuration")
public class Configuration {
    
    @DatabaseField(generatedId = true)
    private int id;
    
    /** 存档所属的应用程序包名 */
    @DatabaseField
    private String packageName;
    
    /** 存档创建时间 */
    @DatabaseField
    private long createTime;
    
    /** 条目名称的混淆映射 */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ProguardAttribute proguardAttribute;
    
    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public long getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public ProguardAttribute getProguardAttribute() {
        return proguardAttribute;
    }
    
    public void setProguardAttribute(ProguardAttribute proguardAttribute) {
        this.proguardAttribute = proguardAttribute;
    }
}
