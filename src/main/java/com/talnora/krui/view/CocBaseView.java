package com.talnora.krui.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the Korean UI's panels: a RelativeLayout that remembers the height it was built with.
 */
public class CocBaseView extends RelativeLayout {

    protected int height;

    public CocBaseView(Context context) {
        super(context);
        setKeepScreenOn(true);
    }

    /**
     * Only null and "" count as empty.
     */
    protected boolean isEmpt(String str) {
        return str == null || "".equals(str);
    }
}
