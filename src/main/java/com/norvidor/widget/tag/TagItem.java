/*
 * Holds one tag's TextView, index, custom-edit flag and text.
 */
package com.norvidor.widget.tag;

import android.widget.TextView;

public class TagItem {

    public TextView mView;
    public int      idx;

    public boolean  tagCustomEdit;
    public String   tagText;
}
