/*
 * Shows three fixed campaign images in a list, filled at most once and only when the view exists
 * and the fragment is visible. onCreateView inflates and sets up the view on its first call only,
 * running initView, initData2 and getData in that order, and returns the same cached view on later
 * calls. getData checks the prepared flag, the inherited userVisible flag and isData before
 * initData fills the list.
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
import com.norvidor.adapter.IntegeraCampaignAdapter;
import com.norvidor.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** 积分界面-----积分活动界面的fragment
 * */
public class IntegeraCampaignFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls, so inflation and setup happen only once per fragment
     * instance.
     */
    private View view = null ;
    private ListView listview ;
    private IntegeraCampaignAdapter adapter = null ;

    private List<String> data = null ;

    public IntegeraCampaignFragment() {
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Set before getData runs, so a first call made while the fragment is already visible can
        // load at once.
        isPrepared = true ;
        if(view==null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integera_campaign,null);
            initView();
            initData2();
            getData();
        }
        // The cached view may still be attached to an earlier container; it is detached here
        // because a view that has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) view.getParent() ;
        if(parent!=null){
            parent.removeView(view);
        }
        return view ;
    }

    private void initData(){
        // Cleared first so a second call would not append the three entries again.
        data.clear();
        String path = "";
        path = "drawable://" + R.drawable.integral_campaign_1;
        data.add(path);
        path = "drawable://" + R.drawable.integral_campaign_2;
        data.add(path);
        path = "drawable://" + R.drawable.integral_campaign_3;
        data.add(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Must run before initData2, which uses listview, adapter and data created here.
        data = new ArrayList<>();
        adapter = new IntegeraCampaignAdapter(getActivity());
        listview = (ListView) view.findViewById(R.id.fragment_intehral_campaign_listview);

    }

    @Override
    protected void initData2() {
        listview.setAdapter(adapter);
        adapter.setData(data);
    }
    private boolean isPrepared ;
    private boolean isData ;
    @Override
    public void getData() {
        super.getData();
        // The non-short-circuit | returns if either flag is false, so a fragment created while
        // hidden loads on a later visible call instead.
        if(!isPrepared|!userVisible){
            return;
        }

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
