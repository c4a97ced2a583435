package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * The content of the web page's menu: "open in browser", "copy link" and "KakaoTalk share", one
 * under the other. The web page sets what each item does through the getters.
 */
public class EfunPopViewForWebAct {

    private final Context context;

    private final int width;

    private TextView use_chorm_open;

    private TextView copy_link;

    private TextView kakaotalk_share;

    public EfunPopViewForWebAct(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    /**
     * The menu is width wide and 9/10 of that high (the size EfunWebViewTitleAndButtom gives its
     * window), split into three items with lines between them.
     */
    public View init() {
        int itemHeight = (width * 9 / 10 - 2) / 3;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.argb(230, 60, 60, 60));

        use_chorm_open = createItem("efun_kr_web_open_browser", itemHeight);
        layout.addView(use_chorm_open);
        layout.addView(createLine());
        copy_link = createItem("efun_kr_web_copy_link", itemHeight);
        layout.addView(copy_link);
        layout.addView(createLine());
        kakaotalk_share = createItem("efun_kr_web_kakaotalk_share", itemHeight);
        layout.addView(kakaotalk_share);
        return layout;
    }

    private TextView createItem(String textName, int itemHeight) {
        TextView item = new TextView(context);
        item.setLayoutParams(new LinearLayout.LayoutParams(width, itemHeight));
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 3f);
        item.setText(EfunResourceUtil.findStringByName(context, textName));
        item.setClickable(true);
        return item;
    }

    private View createLine() {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        line.setBackgroundColor(Color.GRAY);
        return line;
    }

    public View getUse_chorm_open() {
        return use_chorm_open;
    }

    public View getCopy_link() {
        return copy_link;
    }

    public View getKakaotalk_share() {
        return kakaotalk_share;
    }
}
