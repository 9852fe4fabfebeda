/*
 * Prepares request messages that carry images, then sends them through the inherited
 * getCommentResponse. A profile edit uploads the avatar and sends the returned path as
 * "photopath". A real-name submission uploads the ID card front and back separately, each under
 * its own key. Every other request type goes straight through unchanged. Each upload finishes
 * before the server request, so the request always carries the resulting paths.
 */
package com.peltevo.services;

import cn.bc.base.BaseHttpService;
import cn.bc.http.IWebService;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpUrl;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;

import java.util.List;

public class MeService extends BaseHttpService implements IWebService {

    public static MeService INSTANCE = null;
    public static MeService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MeService();
        }
        return INSTANCE;
    }

    @Override
    public Object httpPost(MLHttpRequestMessage httpMessage) throws MLParserException, MLHttpException {
        Object response;
        switch (httpMessage.getHttpType()) {
            case ME_INFO_EDIT: { // 个人信息编辑
                // 附件上传
                List<String> mDataImage// 个人编辑头像路径
                        = (List<String>) httpMessage.getOtherParmas("COM_PERSONAL_IMAGE");
                // Without a new avatar, the cached profile image path is sent instead, so
                // "photopath" is always filled. An upload failure is not caught here: it aborts
                // the whole edit with MLHttpException.
                if (mDataImage != null) {
                    List<String> imageId = postAttach(MLHttpUrl.getServer() + "/fileupload/file/uploadImages", mDataImage);
                    // Only the first path in the upload result is sent.
                    httpMessage.getStringParams().put("photopath", imageId.get(0));
                } else {
                    httpMessage.getStringParams().put("photopath", MLAppDiskCache.getMeinfoImage());
                }

                // 向服务器发送请求
                response = getCommentResponse(httpMessage);
                break;
            }

            case ME_REAL_INFO_SUBMIT: { //实名认证信息提交
                // 附件上传
                List<String> mDataImageFront//身份证正面图片路径
                        = (List<String>) httpMessage.getOtherParmas("COMMENT_IMAGE_FRONT");
                List<String> mDataImageBack
                        = (List<String>) httpMessage.getOtherParmas("COMMENT_IMAGE_BACK");
                // 上传图片，失败时使用缓存的图片路径
                if (mDataImageFront != null) {
                    // When mDataImageFront is null, no "idcardfrontpath" key is added at all. The
                    // profile edit case, by contrast, always fills its field.
                    try{
                        List<String> imageIdFront = postAttach(MLHttpUrl.getServer() + "/fileupload/file/uploadImages", mDataImageFront);
                        httpMessage.getStringParams().put("idcardfrontpath", imageIdFront.get(0));
                    } catch (MLHttpException e) {
                        httpMessage.getStringParams().put("idcardfrontpath", MLAppDiskCache.getInfoRealNameImage().fontImage);
                    }
                }
                // The back image is handled independently of the front. One side can therefore
                // come from a fresh upload while the other comes from the cache or is left out.
                if (mDataImageBack != null) {
                    try{
                        List<String> imageIdBack = postAttach(MLHttpUrl.getServer() + "/fileupload/file/uploadImages", mDataImageBack);
                        httpMessage.getStringParams().put("idcardbackpath", imageIdBack.get(0));
                    } catch (MLHttpException e) {
                        httpMessage.getStringParams().put("idcardbackpath", MLAppDiskCache.getInfoRealNameImage().backImage);
                    }
                }

                // 向服务器发送请求
                response = getCommentResponse(httpMessage);
                break;
            }

            default:
                response = getCommentResponse(httpMessage);
                break;
        }
        return response;
    }

}
