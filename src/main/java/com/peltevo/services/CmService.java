/*
 * Sends every request message through the inherited handler getCommentResponse and returns
 * whatever it yields. The switch has only a default branch, so the request type never changes the
 * path taken. getInstance lazily creates one shared instance and returns it on every later call.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

public class CmService extends BaseHttpService implements IWebService{

    public static CmService INSTANCE = null;
    public static CmService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CmService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {
            default:
                // 评论service
                response = getCommentResponse(httpMessage);
        }
        return  response;
    }
}
