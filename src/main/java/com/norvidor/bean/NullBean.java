package com.norvidor.bean;

/**
 * 空bean
 */
public class NullBean {
}
