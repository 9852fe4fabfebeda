/*
 * Sends each request message through the inherited handler getCommentResponse and returns its
 * result unchanged. The switch has only a default branch, so every request type follows the same
 * path. getInstance lazily builds one shared instance on the first call and returns that same
 * object on every later call.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

public class HousesService extends BaseHttpService implements IWebService {

    public static HousesService INSTANCE = null;
    public static HousesService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HousesService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {

            default:
                // 房源service
                response = getCommentResponse(httpMessage);
        }
        return response;
    }
}
