/*
 * The activity sign-up form (FragmentContainerActivity, title_type 11). Its rows are the "desc"
 * banner, the "list_data" field numbers (titles in TITLES; 4, 6, 8, 9 and 13 are chosen on the
 * wheel from their string array) and the "list_exp_data" questions as text rows; the keys in
 * "no_empty_list_data" are marked " *" and must be filled. The form is posted to activeJoin.php
 * like the detail page's sign-up dialog (phone, e-mail, address) with every row by its title in
 * "form", and the screen closes once the sign-up is taken.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.InputListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringHelper;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.pekinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows are identified by string keys: "desc", a field number such as "2", or the text of a custom
 * question. keys gives the row order, and titleArray and listData hold each row's title and value.
 */
public class InputListFragment extends BaseHandlerFragment implements OnItemClickListener {
    /** Titles of the activity's sign-up field numbers (14, pictures, has no upload here and is left out). */
    private static final String[] TITLES = {"", "手机号", "姓名", "性别", "学历", "年龄", "月收入", "工作单位",
            "单位性质", "所在区域", "邮箱", "地址", "身份证号", "兴趣", "上传图片", "备注"};
    /**
     * Key to displayed title. Required rows carry " *", and "desc" maps to the banner text.
     */
    private final ArrayMap<String, String> titleArray = new ArrayMap<>();
    /**
     * Key to current value, "" until filled. "desc" has no entry here.
     */
    private final ArrayMap<String, String> listData = new ArrayMap<>();
    /**
     * Row order. An adapter position indexes this list.
     */
    private final List<String> keys = new ArrayList<>();
    private List<String> noEmpty;
    private RecyclerView recyclerView;
    private InputListAdapter adapter;
    private Dialog wheelDialog;
    private AbstractWheel wvWheel;
    private String[] wheelArray;
    /**
     * Set when a wheel row is tapped and read when the wheel is confirmed.
     */
    private int choosePosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_list, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // A missing list means no row is required.
        noEmpty = args.getStringArrayList("no_empty_list_data");
        if (noEmpty == null) {
            noEmpty = new ArrayList<>();
        }
        // keys is rebuilt each time the view is created, so rows are not added twice when the
        // fragment's view is made again.
        keys.clear();
        if (!TextUtils.isEmpty(args.getString("desc"))) {
            keys.add("desc");
            titleArray.put("desc", args.getString("desc"));
        }
        ArrayList<Integer> fields = args.getIntegerArrayList("list_data");
        if (fields != null) {
            for (Integer field : fields) {
                // Field numbers outside 1 to 15, and 14, are skipped.
                if (field > 0 && field < TITLES.length && field != 14) {
                    addRow(String.valueOf(field), TITLES[field]);
                }
            }
        }
        ArrayList<String> exps = args.getStringArrayList("list_exp_data");
        if (exps != null) {
            for (String exp : exps) {
                // Blank questions are skipped. Each custom question is keyed by its own trimmed
                // text, which also becomes its title.
                if (!TextUtils.isEmpty(exp.trim())) {
                    addRow(exp.trim(), exp.trim());
                }
            }
        }
        UserModel account = PrefController.getAccount();
        // The phone row, if present, is prefilled with the stored account's mobile when one
        // exists.
        if (listData.containsKey("1") && account != null && account.getBody().mobile != null) {
            listData.put("1", account.getBody().mobile);
        }
        ((TextView) view.findViewById(R.id.tv_join_info)).setText(args.getString("join_info"));
        view.findViewById(R.id.btn_input_submit).setOnClickListener(this);

        adapter = new InputListAdapter(getActivity(), titleArray, keys);
        adapter.setListData(listData);
        adapter.setOnItemClickListener(this);
        recyclerView = view.findViewById(R.id.rv_input);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // A text row keeps what was typed in its EditText only; it is read back when the row
        // scrolls away and before choosing or posting.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                saveInput(child);
            }
        });

        // The wheel dialog is built once per view, and its confirm button is routed to onClick.
        wheelDialog = DialogUtils.createWheelChooseDialog(getActivity());
        wheelDialog.findViewById(R.id.tvWheelConfrim).setOnClickListener(this);
        wvWheel = wheelDialog.findViewById(R.id.wvWheel);
        return view;
    }

    private void addRow(String key, String title) {
        keys.add(key);
        // Whether a row is required is judged by its key, so "no_empty_list_data" must hold field
        // numbers as strings, or the exact question text.
        titleArray.put(key, noEmpty.contains(key) ? title + " *" : title);
        listData.put(key, "");
    }

    /**
     * Reads the holder that the adapter keeps in the input's R.string.position tag. A row whose
     * adapter position is NO_POSITION is not saved.
     */
    private void saveInput(View child) {
        View input = child.findViewById(R.id.tv_item_input);
        if (input instanceof EditText) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) input.getTag(R.string.position);
            int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listData.put(keys.get(position), ((EditText) input).getText().toString().trim());
            }
        }
    }

    /**
     * Only attached rows are read here; rows that have scrolled off were saved when they detached.
     */
    private void saveInputs() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            saveInput(recyclerView.getChildAt(i));
        }
    }

    /** The choices of a wheel row, without the arrays' first "please choose"/"all" entry. */
    private static String[] choices(String key) {
        int id;
        switch (key) {
            case "4":
                id = R.array.edu_type;
                break;
            case "6":
                id = R.array.income_type;
                break;
            case "8":
                id = R.array.unit_nature_type;
                break;
            case "9":
                id = R.array.active_area_type;
                break;
            default:
                id = R.array.interest_type;
                break;
        }
        String[] array = ResLoader.getStringArray(id);
        return Arrays.copyOfRange(array, 1, array.length);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Typed text is saved first because the confirm's notifyItemChanged rebinds a row from
        // listData.
        saveInputs();
        choosePosition = position;
        wheelArray = choices(keys.get(position));
        // The wheel starts at the first choice each time it opens.
        wvWheel.setCurrentItem(0);
        wvWheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), wheelArray));
        wheelDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvWheelConfrim) {
            // The chosen text itself, not its index, is stored as the value.
            listData.put(keys.get(choosePosition), wheelArray[wvWheel.getCurrentItem()]);
            wheelDialog.dismiss();
            adapter.notifyItemChanged(choosePosition);
        } else if (v.getId() == R.id.btn_input_submit) {
            submit();
        }
    }

    private void submit() {
        saveInputs();
        Map<String, String> form = new LinkedHashMap<>();
        for (String key : keys) {
            if ("desc".equals(key)) {
                continue;
            }
            // The form key is the title without the required mark, for example "姓名 *" becomes
            // "姓名". The first empty required row stops the submit.
            String title = titleArray.get(key).replace(" *", "");
            if (noEmpty.contains(key) && TextUtils.isEmpty(listData.get(key))) {
                // The hint follows the row's view type: 1 gets the "choose" string and any other
                // type gets the "input" string.
                int hint = adapter.getItemViewType(keys.indexOf(key)) == 1 ? R.string.choose_information : R.string.input_information;
                ToastCtrl.getInstance().showToast(0, getString(hint, title));
                return;
            }
            form.put(title, listData.get(key));
        }
        // An empty phone passes, whether the phone row is missing or optional. A non-empty one
        // must pass isPhoneNumber.
        String mobile = listData.containsKey("1") ? listData.get("1") : "";
        if (!TextUtils.isEmpty(mobile) && !StringHelper.getInstance().isPhoneNumber(mobile, true)) {
            ToastCtrl.getInstance().showToast(0, "请输入正确的11位电话号码");
            return;
        }
        Body body = new Body();
        body.put("actId", getArguments().getString("actId"));
        body.put("mobile", mobile);
        // E-mail (row 10) and address (row 11) are sent in their own fields and also appear in
        // "form" under their titles.
        body.put("eMail", listData.containsKey("10") ? listData.get("10") : "");
        body.put("addr", listData.containsKey("11") ? listData.get("11") : "");
        body.put("form", form);
        ((BaseActivity) getActivity()).showProgressDialog();
        OKHttpClient.doPost("https://app.news.example/8816/activeJoin.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(@NonNull String result, int requestType) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        try {
            JSONObject head = new JSONObject(result).optJSONObject("head");
            // Only error_code 0 closes the screen. Otherwise the server's message is shown and the
            // form stays filled.
            if (head.optInt("error_code") == 0) {
                ToastCtrl.getInstance().showToast(0, ResLoader.getString(R.string.sign_up_success));
                getActivity().finish();
            } else {
                ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int requestType) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        super.onError(ex, requestType);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
