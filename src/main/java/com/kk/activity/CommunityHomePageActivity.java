package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.fragment.CommunityHomePageFragment;

/**
 * The community home page as a screen of its own: holds {@link CommunityHomePageFragment}, the
 * page the main screen's (unused) community tab would show.
 */
public class CommunityHomePageActivity extends SupperActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, CommunityHomePageActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_fragment_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_fragment_host_container, new CommunityHomePageFragment()).commit();
        }
    }
}
