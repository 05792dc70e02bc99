/*
 * Builds an invitation screen: a QR code and a copyable link, a reward-rule text and a list of the
 * user's disciples fetched from the server. The QR content is a resource prefix followed by the
 * link. Scanning works in the opposite direction: a scanned value is accepted only if it starts
 * with that same prefix, which is then removed before the rest is passed on. Disciple rows are
 * appended as plain TextViews, so the container has to be emptied before each reload.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.StudentListMode;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.DecimalFormat;

public class QRCodeActivity extends BaseActivity {
    TextView mRefreshBtn;
    LinearLayout mStudentLinear;
    TextView mStudentNullText;
    private String link;
    /**
     * Always sent as the start offset; nothing on this screen changes it from 0.
     */
    int mBeginNum = 0;
    /**
     * Marker that is put in front of the link in generated codes and required at the start of
     * scanned ones.
     */
    private String prefix;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_qrcode, baseLayout, false);
        initAction(1, "邀请收徒", getIntent().getStringExtra("fromActivity"), "扫一扫拜师");
        // Must run before initView, which reads prefix and link.
        initData();
        initView(view);
        addToBase(view);
        getStudentList();
    }

    private void initData() {
        prefix = getString(R.string.prefix);
        link = getIntent().getStringExtra("link");
    }

    private void initView(View view) {
        mRefreshBtn = (TextView) view.findViewById(R.id.refreshButton);
        mRefreshBtn.setOnClickListener(this);
        mStudentNullText = (TextView) view.findViewById(R.id.student_nullText);
        mStudentLinear = (LinearLayout) view.findViewById(R.id.studentListLin);
        mStudentLinear.removeAllViews();

        // The scan button is set up with this activity as its listener but hidden here, so its
        // click branch only runs if the button is made visible.
        ivActionRightTwo.setImageResource(R.drawable.ic_scan);
        ivActionRightTwo.setOnClickListener(QRCodeActivity.this);
        ivActionRightTwo.setVisibility(View.GONE);

        ImageView mImgView = ((ImageView) view.findViewById(R.id.iv_qrcode));
        TextView tvLink = ((TextView) view.findViewById(R.id.tv_link));
        TextView tvRewardRule = ((TextView) view.findViewById(R.id.tv_qrcode_reward_rule));

        // Stored amounts are divided by 100 and printed with at most two decimals, for example 150
        // becomes "1.5" and 200 becomes "2"; missing keys default to 0 and show "0".
        DecimalFormat format = new DecimalFormat("0.##");
        tvRewardRule.setText(getString(R.string.receive_disciple,
                format.format(PrefController.getGlobalNumber("TEACHERMIN", 0) / 100f),
                format.format(PrefController.getGlobalNumber("TEACHERMAX", 0) / 100f),
                format.format(PrefController.getGlobalNumber("SECONDMAX", 0) / 100f)));
        // The extra text is only shown on screen; the copy action puts the bare link on the
        // clipboard.
        tvLink.setText(TextUtils.concat(link, "   （点击复制）"));
        tvLink.setOnClickListener(this);
        if (!TextUtils.isEmpty(link)) {
            MultiFormatWriter mFormtWriter = new MultiFormatWriter();
            try {
                // Encodes a square of 250dp in pixels; if encoding throws, the image view is
                // simply left empty.
                BitMatrix mBitMatrix = mFormtWriter.encode(prefix + link, BarcodeFormat.QR_CODE, Utils.dip2px(250), Utils.dip2px(250));
                BarcodeEncoder mBarcodeEncoder = new BarcodeEncoder();
                mImgView.setImageBitmap(mBarcodeEncoder.createBitmap(mBitMatrix));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshButton: //刷新
                // onSuccess only appends rows, so the old rows are removed first to avoid showing
                // duplicates.
                mStudentLinear.removeAllViews();
                getStudentList();
                break;
            case R.id.ivActionRightTwo://扫一扫
                // A scan is offered only while the account has no teacher set; otherwise a toast
                // is shown instead.
                if (TextUtils.isEmpty(PrefController.getAccount().getBody().teacher)) {
                    IntentIntegrator mIntegrator = new IntentIntegrator(this);
                    mIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    mIntegrator.setPrompt("将二维码/条码放入框内，即可自动扫描");
                    mIntegrator.setOrientationLocked(true);
                    mIntegrator.initiateScan();
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "一个用户只能拜一个师父");
                }
                break;
            case R.id.tv_link: //link
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", link));
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "复制成功");
                break;
            default:
                super.onClick(v);
        }
    }

    private void getStudentList() {
        Body body = new Body();
        body.put("beginNum", mBeginNum);
        // Requests at most 100 entries starting at mBeginNum.
        body.put("amount", 100);
        OKHttpClient.doPost("https://app.newsportal.example/8816/getDisciple.php", new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Every response is read as a disciple list whatever its request code, since this screen
        // sends only code 0.
        StudentListMode userList = GsonUtil.fromJson(response, StudentListMode.class);
        if (userList.head.error_code == 0) {
            if (userList.body.size() > 0) {
                mStudentNullText.setVisibility(View.GONE);
                for (int i = 0; i < userList.body.size(); i++) {
                    TextView mTextView = new TextView(this);
                    mTextView.setText(userList.body.get(i).student + " —— " + Utils.stampToDate(userList.body.get(i).time, "yyyy-MM-dd HH:mm"));
                    // Each row is a fixed 120 pixels tall and fills the width.
                    mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
                    mTextView.setTextColor(Color.parseColor("#333333"));
                    mTextView.setTextSize(14);
                    mTextView.setGravity(Gravity.CENTER);
                    mStudentLinear.addView(mTextView);
                }
            } else {
                mStudentNullText.setVisibility(View.VISIBLE);
            }
        } else {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, userList.head.error_msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Scan results without the prefix, cancelled scans and unrelated results all fall back to
        // the base handling.
        if (result != null && result.getContents() != null && result.getContents().startsWith(prefix)) {
            ContextCompat.startActivity(
                    this,
                    new Intent(this, FragmentContainerActivity.class)
                            .putExtra("title_type", 4)
                            .putExtra("link", result.getContents().replace(prefix, "")),
                    null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
