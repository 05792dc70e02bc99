/*
 * Hosts a DiscloseFragment in the base layout, passing it the launching intent's extras as
 * arguments and forwarding activity results to it.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.fragment.DiscloseFragment;

public class DiscloseActivity extends BaseActivity {

    private DiscloseFragment fragmentContent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(-1, "");
        fragmentContent = new DiscloseFragment();
        fragmentContent.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.baseLayout, fragmentContent).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come back to the activity, so they are passed on to the fragment when it exists.
        if (fragmentContent != null)
            fragmentContent.onActivityResult(requestCode, resultCode, data);
    }
}
