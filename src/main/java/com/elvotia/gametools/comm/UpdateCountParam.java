package com.elvotia.gametools.comm;

/**
 * {@link UpdateCountTask} 的参数: 更新类型 (1 推荐次数, 2 下载次数) 与存档
 */
public class UpdateCountParam {

    public final int type;

    /** 存档id */
    public final int sid;

    public final int cid;

    public UpdateCountParam(int type, int sid, int cid) {
        this.type = type;
        this.sid = sid;
        this.cid = cid;
    }
}
