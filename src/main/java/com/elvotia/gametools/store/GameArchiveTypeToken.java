package com.elvotia.gametools.store;

import com.elvotia.gametools.http.base.DaoPager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.google.gson.reflect.TypeToken;

/**
 * 游戏存档列表应答类型
 */
class GameArchiveTypeToken extends TypeToken<DaoPager<SaveFile>> {
}
