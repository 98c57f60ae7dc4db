/*
 * Reads and writes UserBean rows through an ORMLite Dao that the constructor obtains from the
 * DatabaseHelper. Lookups filter on the userid or phoneNumber column and take the first matching
 * row. Most updates fetch that row with findQuerById, change some fields on it, then write it back
 * with update, which matches on the bean's id. Every SQLException is caught and printed, so
 * callers see only a default result: false, null, 0, "-1" or no change.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.norvidor.db.bean.UserBean;
import com.norvidor.utils.DatabaseHelper;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;

import java.sql.SQLException;
import java.util.List;

public class UserDao {
	private Context mContext ;
	/**
	 * Set once in the constructor and used by every query and write below.
	 */
	Dao<UserBean,Integer> userDao ;
	public UserDao(Context context){
		this.mContext=context;
		openHelper=OpenHelperManager.getHelper(mContext,DatabaseHelper.class);
		try {
			userDao=openHelper.getDao(UserBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Java runs this null initializer before the constructor body, so the helper assigned in the
	 * constructor is kept.
	 */
	OrmLiteSqliteOpenHelper openHelper=null;
	public void saveUser(UserBean data){
		try {
			userDao.create(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public boolean isExist(String userid){
		boolean isExist = false;
		try {
			// queryForFirst returns null when no row has this userid, which leaves the result
			// false.
			UserBean bean = userDao.queryBuilder().where().eq("userid", userid).queryForFirst();
			if(bean!=null)
				isExist=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	public boolean isExistPhoneNumber(String phoneNumber){
		boolean isExist = false;
		try {
			UserBean bean = userDao.queryBuilder().where().eq("phoneNumber", phoneNumber).queryForFirst();
			if(bean!=null)
				isExist=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	public boolean isExist(){
		boolean isExist = false;
		try {
			// Loads every row only to test whether the table holds any; a null or empty list gives
			// false.
			List<UserBean> list = userDao.queryForAll();
			if(list!=null&&list.size()!=0)
				isExist=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	public List<UserBean> getQueryForAll(){
		List<UserBean> dataList = null;
		try {
			// Stays null if the query throws, so callers must check for null as well as for an
			// empty list.
			dataList = userDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	//根据userid来查找到用户（一个）
	public UserBean findQuerById(String userid){
		 UserBean userBean = null;
		try {
			userBean = userDao.queryBuilder().where().eq("userid", userid).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userBean;
	}
	//根据手机号来查找到用户（一个）
		public UserBean findQuerByPhoneNumber(String phoneNumber){
			 UserBean userBean = null;
			try {
				userBean = userDao.queryBuilder().where().eq("phoneNumber", phoneNumber).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return userBean;
		}
	//根据userid来删除到用户（一个）
	public void deleteId (String userid){
		try {
			// Only the first row with this userid is found and removed by its primary key; any
			// duplicate rows stay.
			UserBean bean = userDao.queryBuilder().where().eq("userid", userid).queryForFirst();
			if(bean!=null){
				Log.i("TAG","-id--"+bean.getId());
				userDao.deleteById(bean.getId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	//根据电话号码来删除到用户（一个）
		public void deletePhoneNumber (String phoneNumber){
			try {
				UserBean bean = userDao.queryBuilder().where().eq("phoneNumber", phoneNumber).queryForFirst();
				if(bean!=null)
					userDao.deleteById(bean.getId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	//清空数据库
	public void deleteALL(){
		try {
			// No where clause is added, so delete removes every row of the table.
			DeleteBuilder<UserBean,Integer> deleteBuilder= userDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	//此处userOut 方法是调用了dao中更新的方法
	public void userOut(String userid){
		// Writing the empty string as the token marks the user as logged out; updateToken then
		// takes its empty-token log branch.
		updateToken(userid,"");
	}
	//用token来判断用户是否退出
	
	public void updateToken(String userid,String token){
		// Does nothing when no row has this userid, so this never inserts a row.
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setToken(token);
				userDao.update(userBean);
				
					// Reads the row back to log whether the stored token now equals the one passed
					// in.
					UserBean storedBean = findQuerById(userid);
					if(storedBean!=null){
						
						// The empty-token test comes first, so a logout write is logged as a
						// suspected logout, never as a success.
						if(storedBean.getToken()!=null&&storedBean.getToken().equals("")){//token  为空  用户退出
							Log.e("token 空  疑似  用户退出");
						}else if(token==null?storedBean.getToken()==null:token.equals(storedBean.getToken())){//修改成功
							Log.e("token  修改成功    dao");
						}else{  //修改不成功
							Log.e("token  修改不成功    dao");
						}
					}
					
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("token  修改异常    dao");
			}
		}
	}
	//更新userbean
	public void updateToken(String userid,String token,String is_authentication,String countryCode,String countryId){
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setToken(token);
				userBean.setIs_authentication(is_authentication);
				userBean.setCountryCode(countryCode);
				userBean.setCountryId(countryId);
				// Token, is_authentication, countryCode and countryId go out in one update; only
				// the token is checked afterwards, as in the two-argument form.
				userDao.update(userBean);
					UserBean storedBean = findQuerById(userid);
					if(storedBean!=null){
						if(storedBean.getToken()!=null&&storedBean.getToken().equals("")){//token  为空  用户退出
							Log.e("token 空  疑似  用户退出");
						}else if(token==null?storedBean.getToken()==null:token.equals(storedBean.getToken())){//修改成功
							Log.e("token  修改成功    dao");
						}else{  //修改不成功
							Log.e("token  修改不成功    dao");
						}
					}
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("token  修改异常    dao");
			}
		}
	}
	//更新头像
	public void updateHeadImage(String userid,String thumb_s,String thumb_l){
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setThumb_s(thumb_s);
				userBean.setThumb_l(thumb_l);
				userDao.update(userBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	//更新用户的数据   如果有此userid的数据，就更新成最新的用户信息
	public void updateUser(String userid,UserBean userBean){
		UserBean bean = findQuerById(userid);
		if(bean!=null){
			try {
				// Copies the stored row's id onto the new bean, so update, which matches on id,
				// replaces that row with every field of userBean.
				userBean.setId(bean.getId());
				userDao.update(userBean);
				Log.i("==login  已有此用户记录  替换用户信息 成功==" );
			} catch (SQLException e) {
				Log.i("==login  已有此用户记录  替换用户异常=" );
				e.printStackTrace();
			}
		}
	}
	//修改昵称
	public void updateNike(String userid,String nikeName){
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setNickName(nikeName);
				userDao.update(userBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	//修改签名
	public void updateSignature(String userid,String signature){
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setSignature(signature);
				userDao.update(userBean);
				// Re-reads the row to log the signature as it was stored.
				Log.i(findQuerById(userid).getSignature());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean isAuthentication(String userId){
		try {
			UserBean userBean = userDao.queryBuilder().where().eq("userid", userId).queryForFirst();
			// Only the exact string "1" counts as authenticated; a missing row or any other value
			// gives false.
			if(userBean!=null&&!TextUtil.isEmpty(userBean.getIs_authentication())&&userBean.getIs_authentication().equals("1"))
				return true;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	//获取用户认证状态
	public String getAuthentication(String userId){
		try {
			UserBean userBean = userDao.queryBuilder().where().eq("userid", userId).queryForFirst();
			if(userBean!=null&&!TextUtil.isEmpty(userBean.getIs_authentication()))
				return userBean.getIs_authentication();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returned for a missing row, for an empty value as TextUtil judges it, or after a query
		// error.
		return "-1";
	}
	public int updateAuthentication(String userId,String is_real){
		int result =0;
		// Raw SQL on the jb_user table; the arguments fill the ? marks in order, is_real first and
		// then userid.
		String sql="update jb_user set is_real = ? where userid=?" ;
		try {
			// executeRaw returns the count of changed rows, so 0 means no row had this userid or
			// the statement failed.
			result = userDao.executeRaw(sql, is_real, userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void updateUserName(String userid,String username){
		UserBean userBean = findQuerById(userid);
		if(userBean!=null){
			try {
				userBean.setUsername(username);
				userDao.update(userBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
