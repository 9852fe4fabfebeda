/*
 * A service that sends one request message and returns its parsed result, or throws a parse or
 * HTTP exception.
 */
package cn.bc.http;

import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

/**
 * 接口服务: 发送请求并返回解析后的结果
 */
public interface IWebService {
	Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException,
			MLHttpException;
}
