/*
 * The nearby places of the address picker, from the "allPoiData" argument (PoiInfo list), shown
 * with AddressAdapter; picking one reports its name to the OnDataRetListener.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.AddressAdapter;
import com.daldavan.pekinghandline.model.AllDatasInfo;

import java.util.ArrayList;
import java.util.List;

public class AllPoiFragment extends Fragment {
    /**
     * Set by the host. While it is null, picks are ignored.
     */
    private OnDataRetListener onDataRetListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_poi, container, false);
        List<AllDatasInfo> data = new ArrayList<>();
        // With no arguments or no "allPoiData" list, data stays empty and the list shows no rows.
        ArrayList<PoiInfo> pois = getArguments() == null ? null : getArguments().<PoiInfo>getParcelableArrayList("allPoiData");
        if (pois != null) {
            for (PoiInfo poi : pois) {
                AllDatasInfo info = new AllDatasInfo();
                info.setPoiInfo(poi);
                data.add(info);
            }
        }
        AddressAdapter adapter = new AddressAdapter(getActivity(), data);
        // The adapter's index is dropped; only the address string is passed on.
        adapter.setOnDataRetListener(new AddressAdapter.OnDataRetListener() {
            @Override
            public void ret(int index, String address) {
                if (onDataRetListener != null) {
                    onDataRetListener.retdata(address);
                }
            }
        });
        ((ListView) view.findViewById(R.id.lv_all_poi)).setAdapter(adapter);
        return view;
    }

    /**
     * May be called before or after the view exists, because the adapter callback reads the field
     * at the moment of the click.
     */
    public void setOnDataRetListener(OnDataRetListener listener) {
        onDataRetListener = listener;
    }

    /**
     * Lets the host receive the picked place without knowing about AddressAdapter.
     */
    public interface OnDataRetListener {
        void retdata(String str);
    }
}
