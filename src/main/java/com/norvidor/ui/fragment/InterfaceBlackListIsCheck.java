/*
 * Contract with one method through which an implementer is told to set its checked state.
 */
package com.norvidor.ui.fragment;

/**黑名单界面改变是否被勾选的接口*/
public interface InterfaceBlackListIsCheck {
	void setIsCheck(boolean flag);
}
