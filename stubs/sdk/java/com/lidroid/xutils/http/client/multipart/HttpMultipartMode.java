// Stand-in for xUtils 2 HttpMultipartMode (not served by any registry): names the httpmime mode MultipartEntity hands on to.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
