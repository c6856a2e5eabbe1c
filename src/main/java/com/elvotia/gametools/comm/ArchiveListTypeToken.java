/*
 * A named TypeToken subclass that keeps the full DaoPager<SaveFile> type, element type included,
 * for Gson at run time.
 */
package com.elvotia.gametools.comm;

import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.google.gson.reflect.TypeToken;

/**
 * ArchiveListTask 的应答类型
 */
class ArchiveListTypeToken extends TypeToken<DaoPager<SaveFile>> {

    ArchiveListTypeToken(ArchiveListTask task) {
    }
}
