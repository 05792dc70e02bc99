/*
 * Lets a user delete their account after entering a password. A button handler builds the request
 * with the password hashed and posts it, and onSuccess reads the reply. On success it clears the
 * stored account and closes every activity registered with ActivityControl, including this one.
 * The activity registers itself in onCreate so that closeAll can reach it.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.DeleteUserModel;
import com.daldavan.pekinghandline.ui.activity.ActivityControl;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

public class AccountDis_Activity extends BaseActivity {
    EditText etPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1,"账号注销","设置");
        addToBase(LayoutInflater.from(this).inflate(R.layout.activity_accountdis,null));
        etPwd = (EditText) findViewById(R.id.etPwd);
        // Registering here is what lets closeAll in onSuccess finish this screen together with the
        // rest of the registered stack.
        ActivityControl.getInstance().add(this);
    }

    /**
     * Both buttons use this one handler, switched on view id: one simply finishes, and the other
     * sends the deletion request.
     */
    public void onButtonClick(View view) {
        switch (view.getId()){
            case R.id.backout:
                finish();
                break;
            case R.id.suredis:
                Body body = new Body();
                String m = etPwd.getText().toString();
                // An empty field is sent as an empty string without hashing; any other input is
                // sent only as its MD5 digest, never as plain text.
                if(StringUtils.isEmpty(m)){
                    body.put("password","");
                }else {
                    body.put("password", Utils.MD5(m));
                }
                BaseModel baseModel = new BaseModel(body);
                // The reply comes back through onSuccess with the request code 0 given here.
                OKHttpClient.doPost("https://app.example/8816/delUser.php",baseModel,this,0);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int where) {
        super.onSuccess(result, where);

        try {
            DeleteUserModel model = GsonUtil.fromJson(result,DeleteUserModel.class);
            // Only error_code 0 counts as success; any other code shows the server's own
            // error_msg, and the account stays stored.
            if(model.head.error_code == 0){
                ToastCtrl.getInstance().showToast(0,"该账号已注销！");
                // The stored account is cleared before closeAll, so nothing reopened afterwards
                // finds the old login.
                PrefController.clearAccount();
                ActivityControl.getInstance().closeAll();
            } else {
                ToastCtrl.getInstance().showToast(0,model.head.error_msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(0,"网络错误，请稍后重试！");
        }
    }
}
