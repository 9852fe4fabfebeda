/*
 * Change-password screen that checks that the old, new and confirmation fields are filled and that
 * the two new entries match, then sends CHANGE_PASSWORD with the current user id. On success the
 * stored password is blanked and the login screen opens, so the user signs in again with the new
 * password.
 */
package com.peltevo.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.UserInfo;
import com.peltevo.nmagent.LoginAty;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;

import java.util.HashMap;
import java.util.Map;

public class MeSetingChangePasswordAty extends BaseAct {
    @ViewInject(R.id.me_changepassword_et_old)
    private EditText mEtOld;
    @ViewInject(R.id.me_changepassword_et_new)
    private EditText mEtNew;
    @ViewInject(R.id.me_changepassword_et_sure)
    private EditText mEtSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_seting_changepassword);
        ViewUtils.inject(this);
    }
    @OnClick(R.id.me_changepassword_updatepasswordbtn)
    private void changePasswordOnClick(View view){
        if (MLStrUtil.isEmpty(mEtOld.getText().toString())){
            showMessage(getAty(),"请输入旧密码");
            return;
        }
        if (MLStrUtil.isEmpty(mEtNew.getText().toString())){
            showMessage(getAty(), "请输入新密码");
            return;
        }
        // The minimum length is one character, so any non-empty new password passes.
        if (mEtNew.getText().length() < 1) {
            showMessage(getAty(), "密码至少1位");
            return;
        }

        if (MLStrUtil.isEmpty(mEtSure.getText().toString())) {
            showMessage(getAty(), "请输入确认密码");
            return;
        }
        if (mEtSure.getText().length() < 1) {
            showMessage(getAty(), "密码至少1位");
            return;
        }
        // Reached only when both new-password fields are non-empty, so a blank confirmation gets
        // its own message rather than a mismatch.
        if (!MLStrUtil.compare(mEtNew.getText().toString(),mEtSure.getText().toString())){
            showMessage(getAty(), "两次新密码不一致");
            return;
        }

        submitChangePassword();
    }
    private void submitChangePassword(){
        Map<String, String> map = new HashMap<String, String>();
        // NEWPWD is read from the confirmation field, which equals the new field once the check
        // above has passed.
        map.put("NEWPWD",mEtSure.getText().toString());
        map.put("OLDPWD", mEtOld.getText().toString());
        map.put("USERID", MLAppDiskCache.getUser().userid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.CHANGE_PASSWORD,
                map,
                String.class,MeService.getInstance());
        // The reply is not examined; any call of the success callback counts as a completed
        // change.
        loadData(getAty(),null,message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType,Object o) {
                showMessage(getAty(),"修改成功");
                // Only the password is blanked, so the rest of the saved user record survives for
                // the login screen.
                if (MLAppDiskCache.getUser() != null) {
                    UserInfo userInfo = MLAppDiskCache.getUser();
                    userInfo.pwd = "";
                    MLAppDiskCache.setUser(userInfo);
                }
                startAct(getAty(), LoginAty.class);


            }
        });
    }
}
