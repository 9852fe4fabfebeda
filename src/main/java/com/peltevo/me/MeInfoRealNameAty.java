/*
 * Shows and submits the broker's real-name details: name, ID number, and front and back ID photos.
 * onCreate builds two watermark cache paths and reads a state string from the intent. When that
 * string matches a fixed code, it hides the upload buttons, shows a placeholder image and locks
 * the fields; requestReal then loads the stored record, which setText shows and caches through
 * MLAppDiskCache. The photo buttons and images record in idcard_select which side is being picked
 * and hand off to MLPhotoUtil, and onActivityResult chains the returned steps; at the last step it
 * overlays a centred watermark and saves the result to that side's cache file. submitOnClick
 * checks the text fields, then sumbitRealName checks that each side has either a cached server
 * image or a new local file before uploading both lists.
 */
package com.peltevo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.http.MLHttpUrl;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.photo.MLPhotoUtil;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.InfoRealImageData;
import com.peltevo.model.MeInfoRealNameData;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;
import com.peltevo.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名信息
 */
public class MeInfoRealNameAty extends BaseAct {
    @ViewInject(R.id.info_iv_idphoto)
    private ImageView mImage1;
    @ViewInject(R.id.info_iv_idphoto2)
    private ImageView mImage2;
    @ViewInject(R.id.info_btn_submit1)
    private Button mTvSubmit1;
    @ViewInject(R.id.info_btn_submit2)
    private Button mTvSubmit2;
    @ViewInject(R.id.info_et_name)
    private EditText metName;
    @ViewInject(R.id.info_et_id)
    private EditText metId;
    @ViewInject(R.id.info_submit)
    private Button mBtnSubmit;
    private MeInfoRealNameData mData;
    private String state;
    private boolean noEdit; //true 不可编辑, false 可以编辑

    private Bitmap newWaterBitmap;//缩放后的水印
    private Bitmap watermarkBitmap; //合并
    private Bitmap waterBitmap;//水印
    /**
     * Absolute paths in the external cache directory where the watermarked front and back images
     * are written; they are set in onCreate and reused, so a new pick overwrites the old file.
     */
    private String WATER_MARK_CACHE_FRONT;
    private String WATER_MARK_CACHE_BACK;
    private Bitmap bitmap;
    /**
     * Each list holds at most one path, the latest watermarked file for its side; both lists are
     * sent on submit even when empty.
     */
    private List<String> imagesBack = new ArrayList<>(); //图片路径
    private List<String> imagesFront = new ArrayList<>(); //图片路径
    /**
     * Tells the final photo result which side it belongs to; it is set just before
     * MLPhotoUtil.choose. It stays 0 until a side is picked, and 0 matches neither case in
     * onActivityResult.
     */
    private int idcard_select;
    private static final int IDCARD_IMAGE_BACK = 98;
    private static final int IDCARD_IMAGE_FONT = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_detail_info_realname);
        ViewUtils.inject(this);
        WATER_MARK_CACHE_FRONT = getExternalCacheDir() + "/water_mark_cache_front.jpg";
        WATER_MARK_CACHE_BACK = getExternalCacheDir() + "/water_mark_cache_back.jpg";
        state = (String) getIntentData();
        // Locked mode. setText checks the same code again to mask the ID number and to keep the
        // placeholder instead of loading the photos.
        if (MLStrUtil.compare(state, "201511281735240XQUoH4h")) {
            mTvSubmit1.setVisibility(View.GONE);
            mTvSubmit2.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);
            mImage1.setImageResource(R.mipmap.next);
            mImage2.setVisibility(View.GONE);
            noEdit = true;
        }
        setIsEdit();
        requestReal();
    }


    //设置是可编辑
    private void setIsEdit() {
        // Only the ID, the name and the first image are disabled here; in locked mode onCreate has
        // already hidden the second image and the buttons.
        if (noEdit) {
            metId.setEnabled(false);
            metName.setEnabled(false);
            mImage1.setEnabled(false);
        }
    }

    //实名认证信息
    private void requestReal() {
        Map<String, String> map = new HashMap<>();
        // Reads the broker id from the cached user, so a logged-in user must be cached before this
        // screen opens.
        map.put("brokerid", MLAppDiskCache.getUser().userid);
        final MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.ME_REAL_INFO, map, MeInfoRealNameData.class,
                MeService.getInstance());
        loadData(getAty(), null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                mData = (MeInfoRealNameData) result;
                setText();
            }
        });
    }

    //设置数据
    private void setText() {
        if (mData != null) {
            // The record is cached so that sumbitRealName can later check fontImage and backImage,
            // which tell it whether the server already holds each side.
            InfoRealImageData realImageData = new InfoRealImageData(mData);
            MLAppDiskCache.setInfoRealNameImage(realImageData);
            metName.setText(mData.name);
            if (MLStrUtil.compare(state, "201511281735240XQUoH4h")) {
                // Masks characters 10 to 13 of the ID number; an 18-character number keeps its
                // first 10 and last 4 visible. StringBuilder.replace clamps the end to the length,
                // but the start index 10 needs an ID of at least 10 characters.
                StringBuilder builder = new StringBuilder(mData.idcard);
                builder.replace(10, 14, "****");
                metId.setText(builder);
                mImage1.setImageResource(R.mipmap.next);
                mImage2.setVisibility(View.GONE);
            } else {
                metId.setText(mData.idcard);
                if (!MLStrUtil.isEmpty(mData.idcardFrontpath) && mData.idcardFrontpath.contains(".")) {
                    // Inserts _500x500 before the extension, so a/b.jpg loads
                    // <server>/images/a/b_500x500.jpg. Only the pieces before and after the first
                    // dot are used.
                    String[] imageFrontPath = mData.idcardFrontpath.split("\\.");
                    Glide.with(getAty()).load(MLHttpUrl.getServer() + "/images/" + imageFrontPath[0] + "_500x500." + imageFrontPath[1]).into(mImage1);
                }
                if (!MLStrUtil.isEmpty(mData.idcardBackpath) && mData.idcardBackpath.contains(".")) {
                    String[] imageBackPath = mData.idcardBackpath.split("\\.");
                    Glide.with(getAty()).load(MLHttpUrl.getServer() + "/images/" + imageBackPath[0] + "_500x500." + imageBackPath[1]).into(mImage2);
                }

            }
            Log.i("image", "====1===" + mData.idcardFrontpath);
            Log.i("image", "====2===" + mData.idcardBackpath);
        }
    }


    /**
     * 身份证正面
     *
     * @param view
     */
    @OnClick(R.id.info_btn_submit1)
    public void idfrontOnClikc(View view) {
        // The dialog's item index, 0 or 1, is passed straight to MLPhotoUtil.choose. The side is
        // recorded first so the later result lands on the front image.
        AlertDialog dialog = MLDialogUtils.getAlertDialog(getAty()).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idcard_select = IDCARD_IMAGE_FONT;
                MLPhotoUtil.choose(getAty(), which);
            }
        }).setTitle("请选择").create();
        dialog.show();
        MLDialogUtils.setDialogTitleColor(dialog, R.color.topBar_bg);
    }

    /**
     * 身份证反面
     *
     * @param view
     */
    @OnClick(R.id.info_btn_submit2)
    public void idbackOnClikc(View view) {
        // Same flow as the front button, but it marks the back side.
        AlertDialog dialog = MLDialogUtils.getAlertDialog(getAty()).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idcard_select = IDCARD_IMAGE_BACK;
                MLPhotoUtil.choose(getAty(), which);
            }
        }).setTitle("请选择").create();
        dialog.show();
        MLDialogUtils.setDialogTitleColor(dialog, R.color.topBar_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel reported by MLPhotoUtil wins unless the code is 100. Code 100 passes the
        // returned Uri to photoZoom2 and 101 calls it with null; code 100 with no data falls
        // through to the last branch and is ignored.
        if (MLPhotoUtil.IsCancel() && requestCode != 100) {
            showMessage(getAty(), "操作已取消!");
        } else if (requestCode == 100 && data != null) {
            MLPhotoUtil.photoZoom2(data.getData());
        } else if (requestCode == 101) {
            MLPhotoUtil.photoZoom2(null);
        } else {
            // Code 102, when not cancelled, carries the finished image, and the side picked
            // earlier chooses which view, cache file and list receive it.
            if (requestCode == 102 && resultCode != RESULT_CANCELED) {
                switch (idcard_select) {
                    case IDCARD_IMAGE_FONT:
                        setWaterMark();
                        mImage1.setImageBitmap(watermarkBitmap);
                        File frontFile = new File(WATER_MARK_CACHE_FRONT);
                        MLPhotoUtil.saveBitmap(frontFile, watermarkBitmap);
                        // Clearing before adding keeps one path per side, so a second pick
                        // replaces the first.
                        imagesFront.clear();
                        imagesFront.add(frontFile.getAbsolutePath());
                        break;
                    case IDCARD_IMAGE_BACK:
                        setWaterMark();
                        mImage2.setImageBitmap(watermarkBitmap);
                        File backFile = new File(WATER_MARK_CACHE_BACK);
                        MLPhotoUtil.saveBitmap(backFile, watermarkBitmap);
                        imagesBack.clear();
                        imagesBack.add(backFile.getAbsolutePath());
                        break;
                }
            }
        }
    }

    private void setWaterMark() {
        // Loads the image at MLPhotoUtil's current photo path, scales the watermark resource to
        // half that size, and merges it centred; a 1000x600 photo gets a 500x300 watermark. The
        // merged bitmap is left in watermarkBitmap for the caller to show and save.
        bitmap = MLPhotoUtil.getimage(MLPhotoUtil.getPhotoPath());
        waterBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qidongtu);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        newWaterBitmap = MLPhotoUtil.zoomImage(waterBitmap, width / 2, height / 2);
        watermarkBitmap = ImageUtils.createWaterMaskCenter(bitmap, newWaterBitmap);
    }

    /**
     * 身份证正面
     *
     * @param view
     */
    @OnClick(R.id.info_iv_idphoto)
    private void idphoto1(View view) {
        // Tapping the front image opens the same chooser as the front button.
        AlertDialog dialog = MLDialogUtils.getAlertDialog(getAty()).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idcard_select = IDCARD_IMAGE_FONT;
                MLPhotoUtil.choose(getAty(), which);
            }
        }).setTitle("请选择").create();
        dialog.show();
        MLDialogUtils.setDialogTitleColor(dialog, R.color.topBar_bg);
    }

    /**
     * 身份证反面
     *
     * @param view
     */
    @OnClick(R.id.info_iv_idphoto2)
    private void idphoto2(View view) {
        // Tapping the back image opens the same chooser as the back button.
        AlertDialog dialog = MLDialogUtils.getAlertDialog(getAty()).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idcard_select = IDCARD_IMAGE_BACK;
                MLPhotoUtil.choose(getAty(), which);
            }
        }).setTitle("请选择").create();
        dialog.show();
        MLDialogUtils.setDialogTitleColor(dialog, R.color.topBar_bg);
    }


    /**
     * 申请认证
     *
     * @param view
     */
    @OnClick(R.id.info_submit)
    private void submitOnClick(View view) {
        // Checks run in order and stop at the first failure. Any ID of 15 or more characters
        // passes the length check, which has no upper bound or format check.
        if (MLStrUtil.isEmpty(metName.getText().toString())) {
            showMessage(getAty(), "请输入名字");
        } else if (MLStrUtil.isEmpty(metId.getText().toString())) {
            showMessage(getAty(), "请输入身份证号");
        } else if (metId.getText().length() < 15) {
            showMessage(getAty(), "请输入正确的身份证号码");
        } else {
            sumbitRealName();
        }
    }

    private void sumbitRealName() {
        // A side passes when the cached record has a server image for it or a new local file was
        // picked. With no cached record, the first check fails and stops here.
        if (MLAppDiskCache.getInfoRealNameImage() == null || (MLStrUtil.isEmpty(MLAppDiskCache.getInfoRealNameImage().fontImage) && MLStrUtil.isEmpty(imagesFront))) {
            showMessage(getAty(), "请提交身份证正面照片");
        } else if (MLAppDiskCache.getInfoRealNameImage() == null || (MLStrUtil.isEmpty(MLAppDiskCache.getInfoRealNameImage().backImage) && MLStrUtil.isEmpty(imagesBack))) {
            showMessage(getAty(), "请提交身份证背面照片");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("name", metName.getText().toString());
            param.put("idcard", metId.getText().toString());
            final MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.ME_REAL_INFO_SUBMIT, param, String.class, MeService.getInstance());
            Map<String, Object> images = new HashMap<>();
            // The image lists travel in the other-params map under these keys, apart from the name
            // and idcard fields; on success the screen closes.
            images.put("COMMENT_IMAGE_FRONT", imagesFront);
            images.put("COMMENT_IMAGE_BACK", imagesBack);
            message.setOtherParmas(images);
            loadData(getAty(), "正在提交,请稍后···", message, new IHttpResultSuccess() {
                @Override
                public void success(MLHttpType.RequestType type, Object result) {
                    showMessage(getAty(), "提交成功");
                    finish();
                }
            });

        }

    }

}
