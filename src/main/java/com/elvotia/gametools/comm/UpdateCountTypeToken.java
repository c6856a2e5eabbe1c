/*
 * A Gson TypeToken fixed to BaseResponse, giving the response type for UpdateCountTask's request.
 */
package com.elvotia.gametools.comm;

import com.elvotia.gametools.http.BaseResponse;
import com.google.gson.reflect.TypeToken;

/**
 * UpdateCountTask 的应答类型
 */
class UpdateCountTypeToken extends TypeToken<BaseResponse> {

    UpdateCountTypeToken(UpdateCountTask task) {
    }
}
