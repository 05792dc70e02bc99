/*
 * Shows a RecyclerView of ItemBean cards, each with an HTML title, HTML content and an optional
 * button. Inline images in the content are loaded from drawable resources named by each image's
 * source. The button listener is attached once per holder. Clicks go to this adapter's onClick,
 * which reads the card's holder from the button tag and passes its adapter position to the
 * OnItemClickListener, if one is set.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.ItemBean;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.VHInvite> implements View.OnClickListener {


    private final LayoutInflater inflater;
    private final List<ItemBean> itemBeen;
    private final Html.ImageGetter imageGetter;
    private OnItemClickListener onItemClickListener;

    public InviteAdapter(Context context, List<ItemBean> itemBeen) {
        this.inflater = LayoutInflater.from(context);
        this.itemBeen = itemBeen;
        // Each img source is taken as a drawable resource name in the app package. For example,
        // src="ic_star" loads the drawable named ic_star, and any failure, such as a name with no
        // resource, is logged and yields null.
        this.imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                try {
                    Resources resources = inflater.getContext().getResources();
                    Drawable drawable = ContextCompat.getDrawable(inflater.getContext(), resources.getIdentifier(source, "drawable", inflater.getContext().getPackageName()));
                    // A Drawable starts with empty bounds, so without this the image would take up
                    // no space in the text.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VHInvite onCreateViewHolder(ViewGroup parent, int viewType) {
        VHInvite vhInvite = new VHInvite(inflater.inflate(R.layout.item_rv_invite, parent, false));
        // The listener is set once per holder, and the tag set on each bind lets onClick find the
        // holder.
        vhInvite.tvBtn.setOnClickListener(this);
        return vhInvite;
    }

    @Override
    public void onBindViewHolder(VHInvite holder, int position) {
        holder.tvBtn.setTag(R.string.position, holder);
        ItemBean itemBean = itemBeen.get(position);

        holder.tvTitle.setText(Html.fromHtml(itemBean.title));          // 标题

        holder.tvContent.setText(Html.fromHtml(itemBean.content, imageGetter, null));

        // A null or empty sBtn hides the button. VISIBLE is set again in the other branch because
        // a recycled holder may still be hidden from an earlier card.
        if (TextUtils.isEmpty(itemBean.sBtn)) {         // 按钮
            holder.tvBtn.setVisibility(View.GONE);
        }else{
            holder.tvBtn.setVisibility(View.VISIBLE);
            holder.tvBtn.setText(itemBean.sBtn);
        }
    }

    @Override
    public void onClick(View v) {
        VHInvite holder = (VHInvite) v.getTag(R.string.position);
        Log.d(getClass().getName(), "onItemClick: "+holder.getAdapterPosition());
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // The count is 0 whenever Utils.checkCollect rejects the list, so nothing binds in that
        // case.
        return Utils.checkCollect(itemBeen, 0) ? itemBeen.size() : 0;
    }

    /**
     * The views are looked up once, in the constructor, and reused on every bind.
     */
    class VHInvite extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvContent;
        TextView tvBtn;

        public VHInvite(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvBtn = itemView.findViewById(R.id.tv_btn);
        }
    }
}
