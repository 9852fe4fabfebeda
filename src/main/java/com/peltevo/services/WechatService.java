/*
 * Sends every request message through the inherited getCommentResponses, a different handler from
 * the one the sibling services call. The switch has only a default branch, so the request type
 * never changes the path. getInstance lazily creates one shared instance and returns that object
 * on every later call.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

public class WechatService extends BaseHttpService implements IWebService {

    public static WechatService INSTANCE = null;
    public static WechatService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WechatService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {

            default:
                // 微信service
                response = getCommentResponses(httpMessage);
        }
        return response;
    }
}
