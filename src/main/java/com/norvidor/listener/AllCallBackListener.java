/*
 * Base for callbacks in which every method has an empty body, so a subclass overrides only the
 * overloads it uses and calls to the rest do nothing. The overloads are told apart by parameter
 * types and cover results, lists, maps, progress fractions and errors.
 */
package com.norvidor.listener;

import java.util.List;
import java.util.Map;

public abstract class AllCallBackListener<T> {

	public void callback(T user){

	}

	public void callback(T user,String str1){

	}

	public void callback(boolean has){

	}

	public void callback(String response){

	}

	public void callback(String str1,String str2){

	}
	
	public void callback(List<T> ts){
				
	}
	public void fail(T user,String str1){
		
	}
	public void success(){}

	public void callback(int position){}

	public void progress(float precent){}

	public void progress(float precent,boolean isRefresh){}

	public void progress(float precent,float weight){}

	public void progress(float precent,float weight,boolean isRefresh){}

	public void error(){}

	public void error(String msg,String error){}

	public void error(String msg){}

	public void networkAbnormal(){}
	
	public void callback(Map<String,Object> map){}

	public void nocoll() {
	}
}
