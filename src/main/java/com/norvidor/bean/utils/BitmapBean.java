/*
 * Wraps a single Bitmap so it can pass through Java serialization, with private writeObject and
 * readObject hooks doing the conversion.
 */
package com.norvidor.bean.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapBean implements Serializable {
    /** Bitmap is not Serializable, so writeObject and readObject carry it as PNG bytes. */
    private transient Bitmap bit;

    public Bitmap getBit() {
        return bit;
    }

    public void setBit(Bitmap bit) {
        this.bit = bit;
    }

    public BitmapBean(Bitmap bit) {
        this.bit = bit;
    }
    public BitmapBean(){

    }

    /**
     * Writes default fields and then exactly one object, the byte array or null, which readObject
     * reads back in the same order; a null bitmap round-trips as null, and PNG is lossless so the
     * quality of 100 has no effect.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        ByteArrayOutputStream png = null;
        if (bit != null) {
            png = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.writeObject(png == null ? null : png.toByteArray());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] png = (byte[]) in.readObject();
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so bit may be
        // null after reading.
        bit = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
