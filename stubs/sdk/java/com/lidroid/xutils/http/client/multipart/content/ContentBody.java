// Stand-in for xUtils 2 ContentBody (not served by any registry): httpmime 4.5's ContentBody under the xUtils name.
package com.lidroid.xutils.http.client.multipart.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
