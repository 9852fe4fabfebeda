/*
 * Serializable holder for an image's id, file path, bitmap and remark text.
 */
package cn.ml.base.utils.photo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MLPicData implements Serializable {
	public int id;
    public String path;
    public Bitmap mBitMap;
    public String mRemark;
}
