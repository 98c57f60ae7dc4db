package com.norvidor.bean.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapBean implements Serializable {
    private Bitmap bit;

    public Bitmap getBit() {
        return bit;
    }

    public void setBit(Bitmap bit) {
        this.bit = bit;
    }

    public BitmapBean(Bitmap bit) {
        this.bit = bit;
    }
    /**
     * Leaves bit null until setBit is called.
     */
    public BitmapBean(){

    }
}
