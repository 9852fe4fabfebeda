/*
 * Sends every request message through the inherited handler getCommentResponse and returns its
 * result unchanged. The switch holds only a default branch, so no request type is treated
 * differently. getInstance creates a single shared instance on first use and returns that same
 * object on every later call.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

public class GoodService extends BaseHttpService implements IWebService{

    public static GoodService INSTANCE = null;
    public static GoodService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GoodService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {

            default:
                // 商品service
                response = getCommentResponse(httpMessage);
        }
        return response;
    }
}
