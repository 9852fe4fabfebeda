/*
 * Sends every request message through the inherited handler getCommentResponse and returns its
 * result unchanged. The switch has only a default branch, so the request type never alters the
 * path taken. getInstance lazily creates a single shared instance on first use and returns that
 * same object on every later call.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

public class OrderService extends BaseHttpService implements IWebService{

    public static OrderService INSTANCE = null;
    public static OrderService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OrderService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {
            default:
                // 订单service
                response = getCommentResponse(httpMessage);
        }
        return response;
    }
}
