/*
 * A row view that inflates item_single_layout into itself and keeps references to its title, hint,
 * balance, icon and radio button. Its Checkable methods pass straight through to the radio button,
 * so list choice handling that checks the row checks the button. The setters fill in and reveal
 * the text parts.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.utils.Res;

public class SingleView extends LinearLayout implements Checkable {
    private TextView mText;
    private MyRadioButton mCheckBox;
    private TextView hint;
    private TextView balance;
    private LinearLayout layout;
    private ImageView icon;

    public SingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleView(Context context) {
        super(context);
        initView(context);
        // Res.init runs only in this constructor, after the layout is inflated.
        Res.init(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_single_layout, this,true);
        this.mText = (TextView) view.findViewById(R.id.item_single_title);
        this.hint = (TextView)view.findViewById(R.id.item_single_hint);
        this.layout = (LinearLayout)view.findViewById(R.id.item_single_hint_layout);
        this.balance = (TextView)view.findViewById(R.id.item_single_balance);
        this.mCheckBox = (MyRadioButton) view.findViewById(R.id.item_single_checkbox);
        this.icon = (ImageView)view.findViewById(R.id.item_single_icon);
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public void toggle() {
        mCheckBox.toggle();
    }

    public void setHintText(String mText) {
        hint.setVisibility(View.VISIBLE);
        hint.setText(mText);

    }

    public void setImage(String pre) {
        // The icon resource id is looked up from the string through Res.getDrawableID.
        icon.setImageResource(Res.getDrawableID(pre));
    }

    public void setBalance(String balance) {
        this.balance.setText(balance);
        // Setting a balance reveals the whole hint layout container, not only the balance text.
        layout.setVisibility(View.VISIBLE);
    }
    public void setTitle(String title) {
        mText.setText(title);
    }
}
