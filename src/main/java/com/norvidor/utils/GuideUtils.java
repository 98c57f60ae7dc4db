/*
 * Records which first-run guides have been shown, one database row per guide type through
 * GuideDao, each holding the app version code at the time it was saved. Each call opens a new
 * GuideDao from the context. upgradeReset compares the stored version with the running one, so a
 * guide can be shown again after an upgrade.
 */
package com.norvidor.utils;

import android.content.Context;

import com.norvidor.db.bean.GuideBean;
import com.norvidor.db.dao.GuideDao;

import java.util.List;

public class GuideUtils {
	/**
	 * Title: isExist
	 * Description: 存在与数据库都存在，就说明已经新手指南
	 * @param type
	 * @param context
	 * @return boolean
	 */
	public static boolean isExist(Context context, String type) {
		GuideDao myGuideDao = new GuideDao(context);
		return myGuideDao.isExist(type);
	}

	public static GuideBean getGuideBean(Context context, String type) {
		GuideDao myGuideDao = new GuideDao(context);
		return myGuideDao.findQueryByType(type);
	}


	/**
	 * 检查新版本是否需要升级，如果需要将重置version
	 * @param context
	 * @param type
	 */
	public static void upgradeReset(Context context,String type,boolean isUpdateVersion){
		GuideBean guideBean = getGuideBean(context,type);
		// The row is deleted only when it exists, the running version code is higher than the
		// stored one (stored "12", running 13) and isUpdateVersion is true; otherwise nothing
		// changes.
		if (guideBean != null  && Configurators.getAppVersionCode(context) >  NumberUtil.parseInt(guideBean.getVersionCode())){
			if (isUpdateVersion) {
				GuideUtils.onReset(context,type);
			}
		}

	}

	/**
	 * 重置新手引导，删除数据库数据
	 *
	 * @param context
	 * @param type
	 */
	public static void onReset(Context context, String type) {
		GuideDao myGuideDao = new GuideDao(context);
		myGuideDao.deleteIndividual(type);
	}
	
	public static void onReset(GuideDao myGuideDao, String type) {
		myGuideDao.deleteIndividual(type);
	}

	/**
	 * 保存新手引导记录到数据库
	 *
	 * @param context 上下文
	 * @param type   存入类型
	 * @return void
	 */
	public static void onSave(Context context, String type) {
		GuideDao myGuideDao = new GuideDao(context);
		GuideBean guideBean = new GuideBean();
		guideBean.setIsExist("1");
		guideBean.setType(type);
		// The version is stored as a string, so 13 becomes "13", and upgradeReset reads it back
		// with NumberUtil.parseInt.
		guideBean.setVersionCode("" + Configurators.getAppVersionCode(context));
		myGuideDao.save(guideBean);
	}
	
	/****
	 * 测试
	 * @param context
	 * void
	 */
	public static void getTest(Context context){
		GuideDao myGuideDao = new GuideDao(context);
		// Read-only: logs the type of every stored row.
		List<GuideBean> listGuideBean = myGuideDao.getGuideBeanList();
		if(listGuideBean!=null){
			for(int i = 0;i<listGuideBean.size();i++){
				Log.e("-type--"+listGuideBean.get(i).getType());
			}
		}
	}
}
