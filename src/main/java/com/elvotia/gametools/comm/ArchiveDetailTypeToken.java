/*
 * A named TypeToken subclass, so that Gson can recover the SaveFile response type at run time
 * despite erasure.
 */
package com.elvotia.gametools.comm;

import com.elvotia.gametools.http.mzw.SaveFile;
import com.google.gson.reflect.TypeToken;

/**
 * ArchiveDetailTask 的应答类型
 */
class ArchiveDetailTypeToken extends TypeToken<SaveFile> {

    ArchiveDetailTypeToken(ArchiveDetailTask task) {
    }
}
