/*
 * Shows the list of addresses passed in the "moreAddress" extra and returns the tapped one to the
 * caller as the "oneAddress" extra. The adapter is given that same list, so a row's position is
 * also its index in moreAddress. Each row shows the entry's name, phone and address through a view
 * holder whose views are looked up in getHolder and filled in initData.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.PekingBaseAdapter;
import com.daldavan.pekinghandline.model.AddressClass;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.ArrayList;

public class SelectAddressActivity extends BaseActivity {

    private ListView listViewCompat;
    private ArrayList<AddressClass.BodyBean.MoreAddressBean> moreAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moreAddress = getIntent().getParcelableArrayListExtra("moreAddress");
        // An empty title is passed, so the action bar shows no title text.
        initAction(1, "", getIntent().getStringExtra("fromActivity"));
        listViewCompat = new ListView(this);
        listViewCompat.setDividerHeight(1);
        listViewCompat.setDivider(ResLoader.getDrawable(R.drawable.gray_divider));
        addToBase(listViewCompat);
        PekingBaseAdapter<AddressClass.BodyBean.MoreAddressBean> adapter = new PekingBaseAdapter<AddressClass.BodyBean.MoreAddressBean>(this, R.layout.list_item_address, moreAddress) {

            @Override
            protected MyViewHolder getHolder(View v) {
                MyViewHolder holder = new MyViewHolder();
                holder.tvName = (TextView) v.findViewById(R.id.tv_address_name);
                holder.tvPhone = (TextView) v.findViewById(R.id.tv_address_phone);
                holder.tvAddress = (TextView) v.findViewById(R.id.tv_address);
                return holder;
            }

            @Override
            protected void initData(AddressClass.BodyBean.MoreAddressBean moreAddressBean, PekingViewHolder holder, int position) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvName.setText(moreAddressBean.getName());
                myViewHolder.tvPhone.setText(moreAddressBean.getPhone());
                myViewHolder.tvAddress.setText(moreAddressBean.getAddress());
            }

            class MyViewHolder extends PekingBaseAdapter.PekingViewHolder {
                TextView tvName;
                TextView tvPhone;
                TextView tvAddress;
            }

        };
        listViewCompat.setAdapter(adapter);
        listViewCompat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the returned entry is
                // the one that was tapped; the screen then closes with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra("oneAddress", (Parcelable) moreAddress.get(position)));
                finish();
            }
        });
    }
}
