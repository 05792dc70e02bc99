/*
 * Builds a RecyclerView form from an ordered list of string keys. Each key picks a row type, takes
 * its label from titleArray and takes its value from listData. getItemViewType maps keys to four
 * row kinds: free text input, tap-to-choose text, a picture section, and a centred description
 * banner. onCreateViewHolder inflates and styles each kind, and onBindViewHolder fills in labels,
 * values, hints and keyboard types for the key at that position. Choose rows send taps to onClick,
 * which finds the tapped row's holder in the view tag and reports its adapter position to the
 * registered OnItemClickListener.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

public class InputListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    /**
     * Maps each key to its row label. A trailing " *" is stripped when the label is reused in
     * hints, and the "desc" key holds the banner text.
     */
    private ArrayMap<String, String> titleArray;
    /**
     * Current value per key, read by text and choose rows while binding, so it must be set through
     * setListData before those rows bind; the adapter itself never writes to it.
     */
    private ArrayMap<String, String> listData;

    private OnItemClickListener onItemClickListener;

    public void setListData(ArrayMap<String, String> listData) {
        // Only the reference changes; nothing here notifies the RecyclerView, so rows already on
        // screen keep their old values until the caller refreshes.
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayMap<String, String> getListData() {
        return listData;
    }

    /**
     * Row order: position i shows keys.get(i), and the item count is the size of this list.
     */
    private List<String> keys;

    public InputListAdapter(Context context, ArrayMap<String, String> titleArray, List<String> keys) {
        this.context = context;
        this.titleArray = titleArray;
        this.keys = keys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 is a choose row, 2 the picture section, 3 the
        // description banner, and any other value a text input row.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_list_choose_text, parent, false);
                ChooseViewHolder inputViewHolder1 = new ChooseViewHolder(view);
                inputViewHolder1.tvTitle = view.findViewById(R.id.tv_item_title);
                inputViewHolder1.tvInput = view.findViewById(R.id.tv_item_input);
                return inputViewHolder1;
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.simple_rv_layout, parent, false);
                InputPicViewHolder inputViewHolder2 = new InputPicViewHolder(view2);
                inputViewHolder2.tvTitle = view2.findViewById(R.id.tv_item_title);
                inputViewHolder2.rvInputPics = view2.findViewById(R.id.rv_input_pics);
                return inputViewHolder2;
            case 3:
                View view3 = LayoutInflater.from(context).inflate(R.layout.item_list_choose_text, parent, false);
                // The banner reuses the choose layout but hides its title block and turns the
                // value text into a centred, padded block.
                view3.setBackgroundResource(R.color.bg_activity);
                view3.findViewById(R.id.ll_title).setVisibility(View.GONE);
                ChooseViewHolder inputViewHolder3 = new ChooseViewHolder(view3);
                inputViewHolder3.tvInput = view3.findViewById(R.id.tv_item_input);
                inputViewHolder3.tvInput.setGravity(Gravity.CENTER);
                inputViewHolder3.tvInput.setPadding(Utils.dip2px(15), Utils.dip2px(10), Utils.dip2px(15), Utils.dip2px(10));
                // The banner text is set once here and never in onBindViewHolder, so it shows
                // titleArray's "desc" value as it was when the view was inflated.
                inputViewHolder3.tvInput.setText(titleArray.get("desc"));
                return inputViewHolder3;
            default:
                View view0 = LayoutInflater.from(context).inflate(R.layout.item_list_input_text, parent, false);
                InputViewHolder inputViewHolder0 = new InputViewHolder(view0);
                inputViewHolder0.tvTitle = view0.findViewById(R.id.tv_item_title);
                inputViewHolder0.etInput = view0.findViewById(R.id.tv_item_input);
                return inputViewHolder0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final String keyId = keys.get(position);
        // Type 3 needs no branch, because the banner is fully set up at creation.
        switch (getItemViewType(position)){
            case 0:
                // -------------输入文本
                InputViewHolder inputViewHolder = (InputViewHolder) holder;
                inputViewHolder.tvTitle.setText(titleArray.get(keyId));
                inputViewHolder.etInput.setTag(R.string.position, inputViewHolder);
                inputViewHolder.etInput.setText(listData.get(keyId));
                // The hint reuses the label without its required marker: a title "Name *" gives
                // input_information filled with "Name".
                inputViewHolder.etInput.setHint(context.getString(R.string.input_information, titleArray.get(keyId).replace(" *", "")));
                // Only key "15" gets a two-line minimum; all other text rows get one line.
                inputViewHolder.etInput.setMinLines("15".equals(keyId) ? 2 : 1);
                // The input type is set on every bind because holders are recycled across keys;
                // without the final else, a reused row could keep a number or phone keyboard.
                if ("5".equals(keyId)) {
                    inputViewHolder.etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if ("1".equals(keyId)) {
                    inputViewHolder.etInput.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if ("10".equals(keyId)) {
                    inputViewHolder.etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else {
                    inputViewHolder.etInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case 1:
                ChooseViewHolder chooseViewHolder = (ChooseViewHolder) holder;
                chooseViewHolder.tvTitle.setText(titleArray.get(keyId));
                // The adapter is the listener, and the tag below lets onClick find which row was
                // tapped.
                chooseViewHolder.tvInput.setOnClickListener(this);
                chooseViewHolder.tvInput.setTag(R.string.position, chooseViewHolder);
                // Clearing the text before setting the hint stops a recycled row from showing a
                // previous key's value in place of the hint.
                if(TextUtils.isEmpty(listData.get(keyId))) {
                    chooseViewHolder.tvInput.setText(null);
                    chooseViewHolder.tvInput.setHint(context.getString(R.string.choose_information, titleArray.get(keyId).replace(" *", "")));
                }else{
                    chooseViewHolder.tvInput.setText(listData.get(keyId));
                }
                break;
            case 2:
                // -------------添加图片
                InputPicViewHolder inputPicViewHolder = (InputPicViewHolder) holder;
                inputPicViewHolder.tvTitle.setText(titleArray.get(keyId));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();     // 返回 recycleview 中 元素 的个数
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag, and getAdapterPosition gives the row's current position
        // even after items shift, unlike the position captured at bind time.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.string.position);
        if(holder!=null){
            onItemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Keys 4, 6, 8, 9 and 13 become choose rows, 14 the picture section and "desc" the banner;
        // any other key, such as "5", falls through to 0 and becomes a text row.
        switch (keys.get(position)){
            case "4":        // SPINNER
            case "6":        // SPINNER
            case "8":        // SPINNER
            case "9":        // SPINNER
            case "13":        // SPINNER
                return 1;
            case "14":        // UPLOADIMGS
                return 2;
            case "desc":
                return 3;
        }
        return 0;
    }

    // ===================================================================================================VIEWHOLDER

    /**
     * 输入文本
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        EditText etInput;

        private InputViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 选择文本
     */
    private class ChooseViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvInput;

        private ChooseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 添加图片
     */
    private class InputPicViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rvInputPics;

        private InputPicViewHolder(View view) {
            super(view);
        }
    }
}
