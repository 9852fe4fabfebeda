/*
 * Full-screen image viewer. It takes an MLPicAllData from getIntentData, pages through its pics
 * with a ViewPager starting at the given position, and loads each picture through Glide from the
 * server's /images/ path. The save button takes the drawable shown by the current page's PhotoView
 * and writes it as a JPEG into a folder on external storage named after the package, then
 * broadcasts a media scan. Each page is tagged with its position so the save handler can find the
 * current page.
 */
package com.peltevo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.MLHttpUrl;
import cn.ml.base.utils.MLBitmapUtil;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;
import cn.ml.base.utils.photo.MLPicAllData;
import cn.ml.base.utils.photo.MLPicData;
import cn.ml.base.widget.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.nmagent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

//查看图片
public class GalleryAty extends BaseAct {

    /**
     * Static, so both fields are shared by every instance of this screen, and a newer one
     * overwrites them. The adapter and saveImageToGallery read them.
     */
    private static List<MLPicData> mImages;
    private MLVitaePagerAdapter mAdapter;
    private static Context mContext;
    @ViewInject(R.id.gallery_vp)
    private ViewPager mPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        initSystemBar(android.R.color.black);
        setContentView(R.layout.widget_gallery);
        ViewUtils.inject(this);
        // Set before the adapter inflates pages with it. saveImageToGallery also reads it for the
        // package name, so it needs onCreate to have run.
        mContext = this;
        MLPicAllData data = (MLPicAllData) getIntentData();
        if (data != null) {
            mImages = data.pics;
            mAdapter = new MLVitaePagerAdapter();
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(data.position);
        }
    }

    @OnClick(R.id.gallery_save_btn)
    public void saveOnClick(View v) {
        // Finds the page by the Integer tag that instantiateItem set, which equals the boxed
        // current index.
        PhotoView photoView = (PhotoView) mPager.findViewWithTag(mPager.getCurrentItem()).findViewById(R.id.gallery_photoview);

        Drawable drawble = photoView.getDrawable();

        saveImageToGallery(getAty(), MLBitmapUtil.drawableToBitmap(drawble));
    }

    /**
     * 保存bitmap到本地
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName());
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            appDir.mkdir();
        }
        // The file is named by the current time in milliseconds, so two saves in the same
        // millisecond would write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // A quality of 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            MLToastUtils.showMessage(context, "保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            MLToastUtils.showMessage(context, "保存失败");
            // On failure it returns, so no media scan is sent for a file that failed to write.
            return;
        }

        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * Inner class so that Glide can be bound to the hosting screen.
     */
    class MLVitaePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_gallery_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.gallery_photoview);
            TextView textView = (TextView) view.findViewById(R.id.vitae_tv_remark);
            TextView mNav = (TextView) view.findViewById(R.id.vitae_tv_positon);
            MLPicData data = mImages.get(position);
            // Shows a 1-based position, for example "1/5" for the first of five pictures.
            mNav.setText((position + 1) + "/" + mImages.size());

            if (data != null && !MLStrUtil.isEmpty(data.mRemark)) {
                textView.setText(data.mRemark);
            }

            // A bitmap held locally is shown at once. Because any non-null entry is also loaded by
            // Glide below, the loaded image replaces it when it arrives.
            if (data != null && data.mBitMap != null) {
                photoView.setImageBitmap(data.mBitMap);
            }
            if (data != null) {
                Glide.with(GalleryAty.this).
                        load(MLHttpUrl.getServer() + "/images/" + data.path).fitCenter().crossFade()
                        .into(photoView);
            }
            // This tag is how saveOnClick finds the page on screen.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
