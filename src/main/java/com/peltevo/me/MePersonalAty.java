/*
 * Shows and edits the profile received as MeDetailData. init fills the fields and loads the avatar
 * with Glide. The edit button toggles isState: the first tap enables the fields, and the second
 * disables them, derives the sex code from its label and submits through requestSubmit. Sex comes
 * from a dialog and city from MLCityPop, both written into their text views. Tapping the avatar
 * lets MLPhotoUtil pick from the album or camera. onActivityResult sends request 100 or 101 to
 * cropping, and on 102 it shows the cropped picture and submits right away with the photo
 * attached.
 */
package com.peltevo.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.http.MLHttpUrl;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.IEvent;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.photo.MLPhotoUtil;
import cn.ml.base.widget.citypop.MLCityPop;
import cn.ml.base.widget.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.MeDetailData;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:个人资料
 */

public class MePersonalAty extends BaseAct {


    @ViewInject(R.id.info_tv_edit)
    private TextView mTvEdit;
    @ViewInject(R.id.me_info_iv_head)
    private RoundedImageView mIv;
    @ViewInject(R.id.me_et_name)
    private EditText mEtName;
    @ViewInject(R.id.me_tv_sex)
    private TextView mTvSex;
    @ViewInject(R.id.me_tv_city)
    private TextView mTvCity;
    @ViewInject(R.id.me_et_personalty)
    private EditText mEtSign;
    @ViewInject(R.id.me_et_company)
    private EditText mEtCompany;
    @ViewInject(R.id.me_et_self)
    private EditText mEtIntroduce;

    //点击状态
    private boolean isState = true;
    /**
     * Sex code sent on submit: "1" for 男 and "0" for 女, or the stored value until a dialog choice
     * or initEnAbled replaces it.
     */
    private String sex;
    private MeDetailData mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_personal_data);
        ViewUtils.inject(this);
        // May be null. In that case init fills nothing, and the real-name click does nothing.
        mData = (MeDetailData) getIntentData();
        Log.i("mdata", "" + (mData == null ? null : mData.cityname));
        init();
    }

    private void init() {
        if (mData != null) {
            // The photo path is cached only when the profile has one.
            if (mData.photopath != null) {
                MLAppDiskCache.setMeInfoImage(mData.photopath);
            }
            mEtName.setText(mData.nickname);
            sex = mData.sex;
            // "1" shows 男 and "0" shows 女. Any other code leaves the text empty with a hint, and
            // initEnAbled later turns that into "0".
            if (MLStrUtil.compare(mData.sex, "1")) {
                mTvSex.setText("男");
            } else if (MLStrUtil.compare(mData.sex, "0")) {
                mTvSex.setText("女");
            } else {
                mTvSex.setHint("选择性别");
            }
            mTvCity.setText(mData.cityname);
            mEtSign.setText(mData.persionsign);
            mEtCompany.setText(mData.company);
            mEtIntroduce.setText(mData.introduce);
            // Loads the server's /images/ path plus photopath, shows qidongtu while loading and
            // puts the result into mIv when it is ready.
            Glide.with(getAty())
                    .load(MLHttpUrl.getServer() + "/images/" + mData.photopath)
                    .placeholder(R.mipmap.qidongtu)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mIv.setImageDrawable(glideDrawable);
                        }
                    });
        }


    }

    /**
     * 编辑 & 完成
     */
    @OnClick(R.id.info_tv_edit)
    private void editOnClick(View view) {
        //点击编辑
        if (isState) {
            // isState true means view mode, so this tap starts editing. The next tap, which is the
            // else branch, ends editing and submits.
            mTvEdit.setText("完成");
            initEditText();
            isState = !isState;
        } else {
            mTvEdit.setText("编辑");
            initEnAbled();
            isState = !isState;

        }

    }

    @OnClick(R.id.me_tv_real_name)
    public void realnameOnClick(View view) {
        if (mData != null) {
            // Opens the real-name screen with only the authentication status as intent data.
            startAct(getAty(), MeInfoRealNameAty.class, mData.authstatus);
        }
    }

    /**
     * 点击头像
     */
    @OnClick(R.id.me_info_iv_head)
    public void headOnClikc(View view) {
        AlertDialog dialog = MLDialogUtils.getAlertDialog(getAty()).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 (相册) and position 1 (拍照) are passed to MLPhotoUtil.choose, and the
                // picture comes back through onActivityResult.
                MLPhotoUtil.choose(getAty(), which);
            }

        }).setTitle("请选择").create();
        dialog.show();
        // The title colour is set after show().
        MLDialogUtils.setDialogTitleColor(dialog, R.color.topBar_bg);

    }

    /**
     * 点击性别
     */
    @OnClick(R.id.me_tv_sex)
    public void sexOnClick(View view) {
        final String[] sexs = {"男", "女"};
        AlertDialog builer = MLDialogUtils.getAlertDialog(getAty()).setItems(sexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The label shows the choice; sex keeps its code, "1" for 男 and "0" for 女, for a
                // submit that a cropped avatar starts before the edit is finished.
                mTvSex.setText(sexs[which]);
                sex = which == 0 ? "1" : "0";
            }
        }).setTitle("性别选择").create();
        builer.show();
        MLDialogUtils.setDialogTitleColor(builer, R.color.topBar_bg);

    }

    /**
     * 点击城市
     */
    @OnClick(R.id.me_tv_city)
    public void cityOnClick(View view) {
        // The chosen city's text is written into mTvCity, which requestSubmit later sends as
        // areaid.
        MLCityPop cityPop = new MLCityPop(getAty(), new IEvent<String>() {
            @Override
            public void onEvent(Object source, String eventArg) {
                mTvCity.setText(eventArg);
                Log.i("eventArg", eventArg);
            }
        });
        // The popup is centred over the first child of the activity's content frame.
        cityPop.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);

    }


    /**
     * 提交资料
     */
    private void requestSubmit() {
        Map<String, String> map = new HashMap<>();
        // sex holds the stored code, the one chosen in the dialog, or what initEnAbled derived last.
        // areaid is sent as the city's display text, not an id.
        map.put("sex", sex);
        // The broker id comes from the cached user's userid.
        map.put("brokerid", MLAppDiskCache.getUser().userid);
        map.put("company", mEtCompany.getText().toString());
        map.put("name", mEtName.getText().toString());
        map.put("introduce", mEtIntroduce.getText().toString());
        map.put("areaid", mTvCity.getText().toString());
        map.put("personsign", mEtSign.getText().toString());
        MLHttpRequestMessage ml = new MLHttpRequestMessage(MLHttpType.RequestType.ME_INFO_EDIT, map, String.class, MeService.getInstance());
        Map<String, Object> otherParam = new HashMap<>();
        // The photo is attached only when MLPhotoUtil holds a bitmap. It is sent under
        // COM_PERSONAL_IMAGE as a one-element list with the photo path.
        if (MLPhotoUtil.getPhotoBitmap() != null) {
            List<String> images = new ArrayList<>();
            images.add(MLPhotoUtil.getPhotoPath());
            otherParam.put("COM_PERSONAL_IMAGE", images);
            ml.setOtherParmas(otherParam);
        }
        loadData(getAty(), null, ml, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                showMessage(getAty(), "修改成功");
                // Reports result code 4, with no intent data, to the activity that started this
                // one.
                setResult(4, null);
            }
        });

    }

    /**
     * EnAbled true 方法
     */
    private void initEditText() {
        // The hint shows only while the city text is empty.
        mTvCity.setHint("选择城市");
        // The avatar is enabled here, and initEnAbled does not disable it again, so avatar taps
        // still work after editing ends.
        mIv.setEnabled(true);
        mEtName.setEnabled(true);
        mTvSex.setEnabled(true);
        mEtSign.setEnabled(true);
        mTvCity.setEnabled(true);
        mEtSign.setEnabled(true);
        mEtCompany.setEnabled(true);
        mEtIntroduce.setEnabled(true);

    }

    /**
     * EnAbled false 方法, 并提交资料
     */
    private void initEnAbled() {
        // Removes the compound drawables from the sex and city labels. initEditText does not put
        // them back.
        mTvSex.setCompoundDrawables(null, null, null, null);
        mTvCity.setCompoundDrawables(null, null, null, null);
        mEtName.setEnabled(false);
        mTvSex.setEnabled(false);
        mEtSign.setEnabled(false);
        mTvCity.setEnabled(false);
        mEtSign.setEnabled(false);
        mEtCompany.setEnabled(false);
        mEtIntroduce.setEnabled(false);
        // The code is derived from the label, so "男" gives "1" and anything else, including an
        // empty label, gives "0". This overrides the code the sex dialog set.
        if (MLStrUtil.compare(mTvSex.getText().toString(), "男")) {
            sex = "1";
        } else {
            sex = "0";
        }
        // Submits every time editing ends, even when no field changed.
        requestSubmit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消
        if (MLPhotoUtil.IsCancel() && requestCode != 100) {
            showMessage(getAty(), "操作已取消!");
        } else {
            // 监听图片
            MLPhotoUtil.getPhotoBitmap();
            // 100 with data crops the chosen album image, and 101 crops the camera capture. 102 is
            // the crop result, which is shown and submitted unless cancelled.
            if (requestCode == 100 && data != null) {
                //相册
                MLPhotoUtil.photoZoom(data.getData());
            } else if (requestCode == 101) {
                //相机
                MLPhotoUtil.photoZoom(null);
            } else if (requestCode == 102 && resultCode != RESULT_CANCELED) {
                Glide.with(mBaseContext).load(MLPhotoUtil.getPhotoPath()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mIv.setImageDrawable(glideDrawable);
                    }
                });
                // Submits every current field value along with the new photo, even if editing is
                // still in progress.
                requestSubmit();

            }
        }
    }
}
