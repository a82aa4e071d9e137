/*
 * Shows a server error message taken from the "_err_msg_" fragment argument after a fixed heading
 * line in the layout's text view. Arguments must be set before the view is created, since
 * getArguments is dereferenced without a check; a missing key appends "null".
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.core.BaseFragment;
import com.app.R;

import roboguice.inject.InjectView;

public class ErrorFragment extends BaseFragment {

    @InjectView(R.id.fg_error_tv)
    TextView errorText;

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.fg_error;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onViewCreated(v, savedInstanceState);
        final String errorMessage = getArguments().getString("_err_msg_");
        errorText.setText("服务器出错，返回的错误如下：\n" + errorMessage);
    }
}
