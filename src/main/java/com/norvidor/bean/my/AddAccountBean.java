package com.norvidor.bean.my;

import java.io.Serializable;

/**
 * 只表示请求成功的回复，没有字段。
 */
public class AddAccountBean implements Serializable {
}
