/*
 * Hosts a RapidIdentificationFragment, putting a new instance into the fl_fragment container on
 * each onCreate.
 */
package com.norvidor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.ui.fragment.RapidIdentificationFragment;

public class RapidIdentificationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set first so that the fl_fragment container exists before the
        // transaction is committed.
        setContentView(R.layout.activity_rapid);

        // 创建FragmentTransaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 将Fragment加入到当前Activity中
        ft.replace(R.id.fl_fragment, new RapidIdentificationFragment());
        // 提交事务
        ft.commit();
    }

    @Override
    public void initView() {

    }

    @Override
    public void setUpView() {

    }

}
