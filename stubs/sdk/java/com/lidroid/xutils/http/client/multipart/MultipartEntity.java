// Stand-in for xUtils 2 MultipartEntity (not served by any registry): httpmime 4.5's MultipartEntity (an HttpEntity for
// HttpPost.setEntity), taking the xUtils mode.
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity(HttpMultipartMode mode) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
    }
}
