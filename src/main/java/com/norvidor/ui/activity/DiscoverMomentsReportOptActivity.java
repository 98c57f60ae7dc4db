/*
 * Shows the list of reasons a user can pick when reporting something, and sends the chosen reason
 * to the server. onCreate reads the target id and object type from the intent and closes the
 * screen if either is missing. Otherwise it asks the server for the reasons. Views and button
 * listeners are set up only inside that request's success callback, because initView reads
 * reportOptInfoBean. Confirming sends a second request with the object type, the target id and the
 * chosen reason id, and the screen closes once that request finishes.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvidor.R;
import com.norvidor.adapter.ReportAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.NullBean;
import com.norvidor.bean.home.ReportOptInfoBean;
import com.norvidor.model.network.CallBack;
import com.norvidor.model.network.NetWorkUtils;
import com.norvidor.utils.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能描述：举报原因界面
 */
public class DiscoverMomentsReportOptActivity extends BaseActivity {
    private ListView lv_report;//原因列表
    private Button btn_cancel;//取消
    private Button btn_confirm;//确定

    private ReportOptInfoBean reportOptInfoBean;//原因集合类
    private String userId;//举报目标的id
    private String obj_type;//举报对象类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_moments_report_opt);

        getIntentData();
        // Both values go into the addreport request, so without them the screen closes before any
        // network call.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(obj_type)){
            Toast.makeText(context, "获取举报信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        getReportOptInfo();
    }

    //意图过来的数据
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Both extras are cast to String, so an extra of another serializable type would throw
            // ClassCastException here.
            userId = (String) intent.getSerializableExtra("id");
            obj_type = (String) intent.getSerializableExtra("obj_type");
        }
    }

    //初始化控件
    @Override
    public void initView() {
        // Runs only from the fetch callback, after reportOptInfoBean has been set. The adapter and
        // the confirm handler read the same getOpt_list, so an adapter position indexes the right
        // reason.
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        lv_report = (ListView) findViewById(R.id.lv_report);

        ReportAdapter adapter = new ReportAdapter(context);
        //给适配器添加数据
        adapter.setData(reportOptInfoBean.getOpt_list());
        lv_report.setAdapter(adapter);

        //取消按钮监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //确定按钮监听
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of -1 is taken to mean no row is chosen. Any other value is used
                // directly as an index into opt_list.
                if (adapter.getSelect_number() != -1) {
                    addReport(reportOptInfoBean.getOpt_list().get(adapter.getSelect_number()));
                } else {
                    Toast.makeText(context, "请选择一项举报原因", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setUpView() {

    }

    //获取举报原因详情
    private void getReportOptInfo() {
        // Both callbacks dismiss this dialog, so it never stays up after the request ends.
        loading.show();
        Map<String, String> params = new HashMap<>();//请求参数
        NetWorkUtils.requestNet(this, AppConstants.register, "getreportoptinfo", params, "1", ReportOptInfoBean.class,
                getClass().getSimpleName(), new CallBack<ReportOptInfoBean>() {
                    @Override
                    public void onSuccess(ReportOptInfoBean responseInfo) {
                        loading.dismiss();
                        // The field is assigned before the null check. On a null response only a
                        // toast is shown, and the list and buttons stay without data or listeners.
                        reportOptInfoBean=responseInfo;
                        if (responseInfo != null) {
                            //显示控件
                            initView();
                            setUpView();
                        } else {
                            Toast.makeText(context, "获取举报列表信息出错", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // On error the spinner goes away but the screen stays open with nothing in
                        // the list.
                        loading.dismiss();
                    }
                });
    }

    //举报内容提交
    private void addReport(ReportOptInfoBean.ReportOptInfoBeanItem reportOptInfoBeanItem) {
        loading.show();
        Map<String, String> params = new HashMap<>();//请求参数
        params.put("obj_type", obj_type);
        params.put("obj_id", userId);
        // The server receives the chosen reason's id together with the two intent values checked
        // in onCreate.
        params.put("report_opt_id", reportOptInfoBeanItem.getReport_opt_id());
        NetWorkUtils.requestNet(this, AppConstants.register, "addreport", params, "1", NullBean.class,
                getClass().getSimpleName(), new CallBack<NullBean>() {
                    @Override
                    public void onSuccess(NullBean responseInfo) {
                        loading.dismiss();
                        // The screen closes whether the submit succeeds or fails; only success
                        // shows a toast.
                        finish();
                        Toast.makeText(context, "投诉提交成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String error) {
                        loading.dismiss();
                        finish();
                    }
                });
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
