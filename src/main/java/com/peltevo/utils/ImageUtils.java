/*
 * Draws a watermark centred on a copy of a bitmap, using a new ARGB_8888 canvas the size of the
 * source.
 */
package com.peltevo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 在图片中央加水印,返回新图片,原图不变
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Centre offset: a 100-wide watermark on a 300-wide source starts at x = 100. A watermark
        // larger than the source gets a negative offset and is clipped.
        canvas.drawBitmap(watermark, (width - watermark.getWidth()) / 2f,
                (height - watermark.getHeight()) / 2f, null);
        return result;
    }
}
