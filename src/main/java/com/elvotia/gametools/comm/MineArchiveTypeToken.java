/*
 * A Gson TypeToken fixed to DaoPager<SaveFile>, so its getType() describes a paged list of
 * SaveFile for response parsing.
 */
package com.elvotia.gametools.comm;

import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.google.gson.reflect.TypeToken;

/**
 * MineArchiveTask 的应答类型
 */
class MineArchiveTypeToken extends TypeToken<DaoPager<SaveFile>> {

    MineArchiveTypeToken(MineArchiveTask task) {
    }
}
