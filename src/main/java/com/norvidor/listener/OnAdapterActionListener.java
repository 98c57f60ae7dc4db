/*
 * Base for adapter event callbacks in which every click, long click, head click, skip and clear
 * method has an empty body, so a subclass overrides only what it handles. The overloads differ by
 * which of position, item data, type code and View are passed, so the listener must override the
 * exact form the adapter calls.
 */
package com.norvidor.listener;

import android.view.View;

public abstract class OnAdapterActionListener<T>  {
     public void itemOnCilck(int positon,T data) {
    	 
     }

    public void itemOnCilck(int positon,int type) {

    }

    public void itemOnCilck(int positon,T data,int type) {

    }

    public void itemOnCilck(int positon,int type,T data) {

    }
     public void itemHeadOnCilck(){
     }
     public void itemHeadOnCilck(int positon){
     }
     public void itemHeadOnCilck(int positon,T data){
     }
     public void itemHeadOnCilck(int positon,T data,View ll){
     }
     
     public void itemExpertHeadOnCilck(int positon,T data){
     } 
    
     public void skipUp(){}
     public void skipUp(T t){}
     public void onCamera(){}
     public void onComment(){}
     public void itemOnLongCilck(int positon,int type,T data){}
    
     public void itemOnCilck(int positon,T data,View view){}
     
     public void clearListener(){}
     public void clearListener(int pos){}
     public void clearListener(int pos,T data){}
     public void clearListener(int pos,T data,View view){}
}
