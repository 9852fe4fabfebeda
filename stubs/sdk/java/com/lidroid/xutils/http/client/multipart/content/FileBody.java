// Stand-in for xUtils 2 FileBody (not served by any registry): httpmime 4.5's FileBody (application/octet-stream, the file's name).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

    public FileBody(File file) {
        super(file);
    }
}
