/*
 * Lets the user view and edit a set of interests picked from a fixed list, working in one of two
 * modes chosen by the "title_type" extra. In mode 1 the current selection arrives in the intent,
 * and saving hands the new comma-joined string back to the caller through setResult. In mode 0 the
 * profile comes from the intent or the stored account, and editing is allowed only when it belongs
 * to the logged-in user. Saving in mode 0 posts a copy of the account body and persists that copy
 * only after the server reports success. The adapter's checked labels are the shared state between
 * loading, clicking and saving.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.CheckAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ModifyProfileInterestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String INTEREST = "interest";
    /**
     * Selects the mode: 1 returns the result to the caller, 0 uploads it; any other value builds
     * no list at all.
     */
    private int titleType;
    /**
     * When false, no item listener is attached and the list is read-only.
     */
    private boolean editType;
    private ListView mListView;
    private CheckAdapter adapter;
    private UserModel.BodyBean userModel;
    /**
     * Copy of the logged-in account body; it is the object that gets edited, uploaded and, on
     * success, stored in place of the saved account body.
     */
    private UserModel.BodyBean clone;
    /**
     * Comma-separated interest labels, for example "a,b", used to pre-check the list.
     */
    private String interest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleType = getIntent().getIntExtra("title_type", 0);
        switch (titleType) {
            case 1:
                editType = true;
                interest = getIntent().getStringExtra(INTEREST);
                Log.d(getClass().getName(), "MODIFY_INTEREST: " + interest);

                // Mode 1 is always editable, so the save action is always offered here.
                initAction(3, "兴趣爱好", getIntent().getStringExtra("fromActivity"), "保存");
                init();
                initData();
                break;
            case 0:
                try {
                    userModel = ((UserModel.BodyBean) getIntent().getSerializableExtra("userModel"));
                    if (userModel == null) {
                        userModel = PrefController.getAccount().getBody();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both when no profile was passed and none is stored, and when reading
                // either source threw.
                if (userModel == null) {
                    Utils.checkLogin(this);
                    finish();
                    return;
                } else {
                    try {
                        // Viewing someone else's profile gives read-only mode; any failure while
                        // reading the stored account also falls back to read-only.
                        editType = userModel.userId.equals(PrefController.getAccount().getBody().userId);
                    } catch (Exception e) {
                        editType = false;
                        e.printStackTrace();
                    }

                    // The edit starts from the logged-in user's own body rather than the viewed
                    // one, so only the interest field changes in what is uploaded.
                    if (editType) clone = PrefController.getAccount().getBody().clone();
                    interest = userModel.interest;

                    if (editType) {
                        initAction(3, "兴趣爱好", getIntent().getStringExtra("fromActivity"), "保存");
                    } else {
                        initAction(1, "兴趣爱好", getIntent().getStringExtra("fromActivity"));
                    }
                    init();
                    initData();
                }
                break;
        }
    }

    private void init() {
        mListView = new ListView(this);
        mListView.setDivider(ResLoader.getDrawable(R.drawable.gray_line));
        addToBase(mListView);

        ArrayList<String> dataList = new ArrayList<>(Arrays.asList(ResLoader.getStringArray(R.array.interest_type)));
        // The first entry of the resource array is dropped, so list position 0 is the array's
        // second entry.
        dataList.remove(0);

        adapter = new CheckAdapter(this, R.layout.item_check, dataList);
        mListView.setAdapter(adapter);
        if (editType) mListView.setOnItemClickListener(this);
    }

    /**
     * Marks each saved label by its text, not by index, so checks still line up after the first
     * array entry is dropped; nothing is marked when interest is null or empty.
     */
    private void initData() {
        if (!TextUtils.isEmpty(interest)) {
            String[] split = interest.split(",");
            for (String str : split) {
                adapter.setCheckPosition(str);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the row's label to the adapter, the same call initData uses, so clicks and
        // preloaded values share one path.
        adapter.setCheckPosition(adapter.getDataList().get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                StringBuilder stringBuilder = new StringBuilder();
                List<String> checkPosition = adapter.getCheckPosition();
                // Joins the checked labels with commas, for example ["x","y","z"] gives "x,y,z";
                // an empty selection gives "".
                for (int i = 0 ; i < checkPosition.size(); i++) {
                    if (i != 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(checkPosition.get(i));
                }
                switch (titleType) {
                    case 1:
                        setResult(RESULT_OK, new Intent().putExtra(INTEREST, stringBuilder.toString()));
                        finish();
                        break;
                    case 0:
                        clone.interest = stringBuilder.toString();

                        WeakHashMap<String, Object> objectMap = new WeakHashMap<>();
                        objectMap.put("head", RequestHeaderUtils.getHead(this));
                        objectMap.put("body", clone);
                        showProgressDialog();
                        OKHttpClient.doPost("https://app.newsportal.example/8816/upUserInfo.php", GsonUtil.toJson(objectMap), this, 0);
                        break;
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        // The upload uses request code 0; other codes are left to the base class.
        if (requestCode == 0) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = Utils.toJson(response).getJSONObject("head");
                // optInt yields 0 when error_code is missing, so a head without that key is also
                // taken as success.
                if (jsonObject.optInt("error_code") == 0) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                    UserModel userModel = PrefController.getAccount();
                    // The local account is overwritten only after server success; on failure the
                    // stored data stays as it was and the screen stays open.
                    userModel.setBody(clone);
                    PrefController.storageAccount(userModel);
                    finish();
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject.optString("error_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
