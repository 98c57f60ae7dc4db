/*
 * Shows the discovery tab, a page of three tappable rows that open the moments, voting and
 * news-list screens once a network check passes. The root view is inflated once and reused on
 * later onCreateView calls, so initView and initData2 run only for the first inflation. The voting
 * row and its companion view are shown when either isOpenVot (pushed through isOpenActivity) or
 * the "votActivity" flag read from DataCache is true; initData2, onResume and isOpenActivity each
 * apply this rule.
 */
package com.norvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvidor.R;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.VotingActivity;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.ToastUtils;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view cached across onCreateView calls so the layout is not rebuilt when the fragment's
     * view is recreated.
     */
    private View view = null;
    private boolean isPrepared;
    private boolean isData;
    private LinearLayout votLayout;
    private View votView;
    /**
     * Last value passed to isOpenActivity; it is OR'ed with the DataCache flag when deciding
     * whether the voting row is shown.
     */
    private boolean isOpenVot = false;
    private LinearLayout newsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPrepared = true;
        // initView must run before initData2, because initData2 dereferences votLayout and
        // votView, which initView assigns.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discovery, null);
            initView();
            initData2();
        }
        // A reused view can still be attached to its previous container, and adding a child that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void getData() {
        super.getData();
        // Sets isData only once both flags are true; every later call returns early, so this block
        // runs at most once per fragment instance.
        if (isPrepared && userVisible) {
            if (isData) {
                return;
            }
            isData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before initView has run; otherwise visibility is
        // recomputed from the current flags each time the fragment resumes.
        if(votLayout!=null){
            if (isOpenVot || DataCache.getOpenActivity(getActivity(), "votActivity")) {
                if(votLayout.getVisibility()==View.GONE){
                    votLayout.setVisibility(View.VISIBLE);
                }
                votView.setVisibility(View.VISIBLE);
            }else{
                if(votLayout.getVisibility()==View.VISIBLE){
                    votLayout.setVisibility(View.GONE);
                }
                votView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        view.findViewById(R.id.fragment_discovery_discover_layout).setOnClickListener(this);
        votLayout = (LinearLayout) view.findViewById(R.id.fragment_discovery_vot_layout);
        votView = view.findViewById(R.id.fragment_discovery_vot_view);
        view.findViewById(R.id.fragment_discovery_news_layout).setOnClickListener(this);
    }

    @Override
    protected void initData2() {
        votLayout.setOnClickListener(this);
        if (isOpenVot || DataCache.getOpenActivity(getActivity(), "votActivity")) {
            votLayout.setVisibility(View.VISIBLE);
            votView.setVisibility(View.VISIBLE);
        }else{
            votLayout.setVisibility(View.GONE);
            votView.setVisibility(View.GONE);
        }
    }

    @Override
    public void isOpenActivity(String name, boolean isOpen) {
        super.isOpenActivity(name, isOpen);
        this.isOpenVot = isOpen;
        // The flag is stored before this check, so a call that arrives before the views exist
        // still takes effect when initData2 runs.
        if(votLayout==null||votView==null){
            return;
        }
        // Only the passed isOpen is used here, so false hides the row even when the DataCache flag
        // is true, until the next onResume reapplies the combined rule.
        if (isOpen) {
            if (votLayout.getVisibility() == View.GONE) {
                votLayout.setVisibility(View.VISIBLE);
                votView.setVisibility(View.VISIBLE);
            }
        } else {
            if (votLayout.getVisibility() == View.VISIBLE) {
                votLayout.setVisibility(View.GONE);
                votView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Every case checks the network first; on failure it shows a toast and returns without
        // starting an activity.
        switch (view.getId()) {
            case R.id.fragment_discovery_discover_layout:
                if(!isNetworkState2()){
                    ToastUtils.showMessage(getActivity(), "当前网络不可用");
                    return;
                }
                Intent intent = new Intent(getActivity(), DiscoverMomentsActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_discovery_vot_layout:
                if(!isNetworkState2()){
                    ToastUtils.showMessage(getActivity(), "当前网络不可用");
                    return;
                }
                Intent intent2 = new Intent(getActivity(), VotingActivity.class);
                startActivity(intent2);
                break;
            case R.id.fragment_discovery_news_layout:
                if(!isNetworkState2()){
                    ToastUtils.showMessage(getActivity(), "当前网络不可用");
                    return;
                }
                Intent intent3 = new Intent(getActivity(), NewsListActivity.class);
                startActivity(intent3);
                break;
        }
    }

}
