/*
 * Shows six fixed lines describing how points are earned, loaded into a list once, and only when
 * the view exists and the fragment is visible. onCreateView inflates the layout on its first call,
 * runs initView, initData2 and getData in that order, and reuses the cached view afterwards.
 * getData checks the prepared flag, the inherited userVisible flag and isData; only when all three
 * allow it does initData fill the list.
 */
package com.norvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvidor.R;
import com.norvidor.adapter.IntegralIllustrateFAdapter;
import com.norvidor.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** 积分界面------积分说明的fragment
 * */
public class IntegralIllustrateFragment extends BaseFragment {
    private View view = null ;
    private ListView listview ;
    private IntegralIllustrateFAdapter adapter;
    private List<String> data;

    public IntegralIllustrateFragment() {
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set before getData so the call inside the first onCreateView can pass the prepared
        // check.
        isPrepared = true ;
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integral_illustrate,null);
            initView();
            initData2();
            getData();
        }
        // Detaches the reused view from a previous parent; adding a view that already has a parent
        // fails.
        ViewGroup parent = (ViewGroup) view.getParent() ;
        if(parent!=null){
            parent.removeView(view);
        }
        return view ;
    }

    private void initData(){
        // Clearing first keeps the list at exactly six lines if this ever runs again.
        data.clear();
        String path = "";
        path = "1. 注册用户首次登录赠送50积分";
        data.add(path);
        path = "2. 成交一笔订单赠送3积分";
        data.add(path);
        path = "3. 对专家进行一次评价送2积分";
        data.add(path);
        path = "4. 对宝贝进行一次评论送1积分";
        data.add(path);
        path = "5. 发布一个全民鉴宝送2积分";
        data.add(path);
        path = "6. 充值即送10%充值金额的积分";
        data.add(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Creates data, adapter and listview, which initData2 and initData use, so it must run
        // first.
        data = new ArrayList<>();
        adapter = new IntegralIllustrateFAdapter(getActivity());
        listview = (ListView) view.findViewById(R.id.fragment_intehral_illustrate_listview);
    }

    @Override
    protected void initData2() {
        listview.setAdapter(adapter);
        adapter.setData(data);
    }

    private boolean isPrepared;
    private boolean isData;
    @Override
    public void getData() {
        super.getData();

        // Both sides of | are evaluated, and a false on either returns early; the next call after
        // the fragment becomes visible does the load.
        if(!isPrepared|!userVisible){
            return;
        }
        // isData stays true after the first load, so every later call returns here.
        if(isData){
            return;
        }

        initData();
        isData = true;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
