package com.kk.activity;

import android.os.Bundle;

import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.fragment.CartoonMenuFragment;
import com.zalratec.model.Book;

/**
 * A comic's catalogue as a screen: holds {@link CartoonMenuFragment} for the book passed as
 * "book"; the fragment opens the chosen chapter and closes this screen.
 */
public class CartoonCatalogActivityV2 extends SupperActivity {

    @Override
    protected int getContentView() {
        return R.layout.act_fragment_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CartoonMenuFragment fragment = new CartoonMenuFragment();
            fragment.setBook((Book) getIntent().getSerializableExtra("book"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_fragment_host_container, fragment).commit();
        }
    }
}
