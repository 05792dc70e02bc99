/*
 * Binds cash detail records to RecyclerView rows that show a signed amount, a description and a
 * formatted timestamp. How the amount is formatted depends on itemType, which setItemType sets
 * before binding: 2 treats the amount as cents and shows yuan, and 1 shows the raw amount with the
 * unit from PrefController. A record whose type is "1" gets a plus sign, and any other type gets a
 * minus.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.CashItem;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CashAdapter extends RecyclerView.Adapter<CashAdapter.CashViewHolder> {

    private final Context context;
    private List<CashItem> cashItems;
    /**
     * Defaults to 0, in which case neither amount branch runs and the amount text is set to null.
     */
    private int itemType;

    public CashAdapter(Context context, List<CashItem> cashItems) {
        this.context = context;
        this.cashItems = cashItems;
    }

    @Override
    public CashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_cash_detail, parent, false);
        return new CashViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CashViewHolder holder, int position) {
        CashItem cashItem = cashItems.get(position);
        CharSequence amount=null;
        if (itemType == 2) {
            // Example: amount "1234" with type "1" parses to 1234, divides to 12.34 and reads
            // "+12.34元".
            long devote = NumberUtils.parseLong(cashItem.amount, 0);
            double yuan = devote / 100.0;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            amount = TextUtils.concat("1".equals(cashItem.type) ? "+" : "-", decimalFormat.format(yuan), "元");
        } else if (itemType == 1) {
            amount = TextUtils.concat("1".equals(cashItem.type) ? "+" : "-", cashItem.amount, PrefController.getUnit());
        }
        holder.tvAmount.setText(amount);
        holder.tvInfo.setText(cashItem.info);
        // ctime is in seconds, and multiplying by 1000 gives the milliseconds the formatter takes.
        // A zero value clears the text so a recycled holder does not keep the previous row's time.
        long ctime = NumberUtils.parseLong(cashItem.ctime, 0);
        if(ctime!=0) {
            holder.tvTime.setText(Utils.getDateToString(ctime * 1000, "yyyy-MM-dd HH:mm:ss"));
        }else{
            holder.tvTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Reports the list size only when Utils.checkCollect(cashItems, 0) passes; otherwise the
        // list has zero rows.
        return Utils.checkCollect(cashItems, 0) ? cashItems.size() : 0;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    class CashViewHolder extends RecyclerView.ViewHolder {

        TextView tvAmount;
        TextView tvInfo;
        TextView tvTime;

        private CashViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvInfo = itemView.findViewById(R.id.tv_info);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
