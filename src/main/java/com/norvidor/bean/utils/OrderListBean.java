/*
 * Wraps an ArrayList of SaveIndexBean as one Serializable object; writing it succeeds only if
 * every element is Serializable as well.
 */
package com.norvidor.bean.utils;

import com.norvidor.bean.orders.SaveIndexBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListBean implements Serializable {
    private ArrayList<SaveIndexBean> list;

    public ArrayList<SaveIndexBean> getList() {
        return list;
    }

    public void setList(ArrayList<SaveIndexBean> list) {
        this.list = list;
    }

    public OrderListBean(ArrayList<SaveIndexBean> list) {
        this.list = list;
    }
    public OrderListBean(){}
}
