/*
 * A subclass of ListBtn that adds nothing: it keeps the stored status and label behaviour and
 * offers only the two AttributeSet constructors.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下载按钮
 */
public class OtherVersionDownloadBtn extends ListBtn {

    public OtherVersionDownloadBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OtherVersionDownloadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
