/*
 * The news tip-off (爆料) form, hosted by DiscloseActivity with its intent extras as arguments: "type"
 * the plate code (default "4", 【随手拍】), "title" the heading. Text and up to nine pictures from
 * the gallery; on send each local picture is uploaded (uploadPic.php, request code = its index)
 * and then the post goes to release.php with the picture addresses joined by commas.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.RvUploadPicAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.PhotoActivity;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.OnCompressListener;

public class DiscloseFragment extends Fragment implements View.OnClickListener, PekingStringCallBack {
    /**
     * Code 100 keeps the release reply apart from upload replies, whose request codes are picture
     * indexes 0 to 8 (the adapter allows nine).
     */
    private static final int RELEASE = 100;
    /**
     * Each entry starts as a local file URI and is replaced by its network address once its upload
     * succeeds. An entry's index is its grid position and also its upload request code.
     */
    private final ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Maps a local URI string to its compressed file, which onClick base64-encodes for upload.
     */
    private final ArrayMap<String, File> files = new ArrayMap<>();
    private RvUploadPicAdapter adapter;
    private EditText etContent;
    /**
     * Counts the uploads still waiting for a reply. Sending is refused while it is above zero, and
     * uploaded() counts it down.
     */
    private int pending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclose, container, false);
        String title = getArguments() == null ? null : getArguments().getString("title");
        ((TextView) view.findViewById(R.id.tv_disclose_title)).setText(TextUtils.isEmpty(title) ? "爆料" : title);
        view.findViewById(R.id.tv_disclose_back).setOnClickListener(this);
        view.findViewById(R.id.tv_disclose_send).setOnClickListener(this);
        etContent = view.findViewById(R.id.et_disclose_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_disclose_pics);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RvUploadPicAdapter(getActivity(), picUrls, 9, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (v.getId() == R.id.ivClear) {
                    // list.remove(int) returns the removed URI, so the entry and its file mapping
                    // go together.
                    files.remove(picUrls.remove(position));
                    adapter.notifyItemRemoved(position);
                } else if (Utils.checkCollect(picUrls, position)) {
                    startActivity(new Intent(getActivity(), PicturePreviewActivity.class)
                            .putExtra("image_index", position).putExtra("image_urls", picUrls));
                } else {
                    // Started from the activity, which hands the result on to this fragment.
                    getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PhotoActivity.REQUEST_GALLERY);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives null for other request codes or a cancelled pick, and those results are ignored.
        Uri uri = PhotoActivity.pickedUri(requestCode, resultCode, data, null);
        if (uri == null) {
            return;
        }
        PhotoActivity.compress(getActivity(), uri, 0, 0, 0, 0, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String picUri = Uri.fromFile(file).toString();
                files.put(picUri, file);
                picUrls.add(picUri);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                ToastCtrl.getInstance().showToast(0, "压缩图片失败,请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_disclose_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_disclose_send) {
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                ToastCtrl.getInstance().showToast(0, "请输入爆料内容");
            } else if (pending > 0) {
                ToastCtrl.getInstance().showToast(0, "正在上传图片 请稍后...");
            } else {
                ((BaseActivity) getActivity()).showProgressDialog();
                // Only entries still local are uploaded. Addresses already returned by an earlier,
                // partly failed send are kept, so a retry uploads only the pictures that failed.
                // Passing i as the request code lets the reply find its slot.
                for (int i = 0; i < picUrls.size(); i++) {
                    if (!URLUtil.isNetworkUrl(picUrls.get(i))) {
                        pending++;
                        Body body = new Body();
                        body.put("picType", "jpg");
                        body.put("picData", Utils.encodeBase64File(files.get(picUrls.get(i))));
                        OKHttpClient.doPost("https://img.newsportal.example/uploadPic.php", new BaseModel(body), this, i);
                    }
                }
                // With no local pictures, including none at all, the post is sent straight away.
                if (pending == 0) {
                    release();
                }
            }
        }
    }

    private void release() {
        String type = getArguments() == null ? null : getArguments().getString("type");
        Body body = new Body();
        // Missing or empty "type" falls back to plate "4".
        body.put("type", TextUtils.isEmpty(type) ? "4" : type);
        body.put("content", etContent.getText().toString().trim());
        // Gives an empty string when there are no pictures.
        body.put("picUrls", TextUtils.join(",", picUrls));
        OKHttpClient.doPost("https://app.newsportal.example/8816/release.php", new BaseModel(body), this, RELEASE);
    }

    @Override
    public void onSuccess(String result, int type) {
        // A reply arriving after the fragment is detached is dropped.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject head = json.optJSONObject("head");
            if (type == RELEASE) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                if (head.optInt("error_code") == 0) {
                    ToastCtrl.getInstance().showToast(0, "发布成功");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                }
                return;
            }
            // url is null unless error_code is 0. The slot is replaced only when the value is a
            // network URL and the index is still inside the list.
            String url = head.optInt("error_code") == 0 ? json.optJSONObject("body").optString("picurl") : null;
            if (URLUtil.isNetworkUrl(url) && type < picUrls.size()) {
                picUrls.set(type, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so every upload reply counts down pending exactly once.
        uploaded();
    }

    @Override
    public void onError(Exception e, int type) {
        if (getActivity() == null) {
            return;
        }
        if (type == RELEASE) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            ToastCtrl.getInstance().showToast(0, "网络错误");
        } else {
            // A failed upload also counts down, leaving its entry local so uploaded() reports the
            // failure.
            uploaded();
        }
    }

    /** After the last upload reply the post is sent, unless a picture is still local. */
    private void uploaded() {
        // For example, three local pictures set pending to 3. The first two replies bring it to 2
        // and then 1 and return here. The third brings it to 0 and the check below runs.
        if (--pending > 0) {
            return;
        }
        for (String url : picUrls) {
            if (!URLUtil.isNetworkUrl(url)) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                ToastCtrl.getInstance().showToast(0, "图片上传失败,请重试");
                return;
            }
        }
        release();
    }
}
