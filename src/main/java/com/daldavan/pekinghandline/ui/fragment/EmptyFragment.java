package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab content placeholder for the FragmentTabHost tabs whose real pages live in a ViewPager; it
 * shows nothing and is exempt from BaseHandlerFragment's host registration.
 */
public class EmptyFragment extends BaseHandlerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
