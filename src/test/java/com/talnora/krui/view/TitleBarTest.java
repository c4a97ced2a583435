/*
 * Builds both title bars in a live activity and checks their height and width against the width
 * each is given. It clicks each bar's two row children, noting each listener's name, so the list
 * at the end proves which listener each child calls.
 */
package com.talnora.krui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.krui.util.EfunViewConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void barsBuildAtTheirWidthAndCallTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first entry of getSreen serves as the screen value that caps the text bar's height.
        int screen = EfunViewConstant.getSreen(activity)[0];
        final List<String> clicked = new ArrayList<String>();

        EfunViewTitle bar = new EfunViewTitle(activity, 200);
        bar.init(true, true);
        bar.setClickListener(noting(clicked, "back"), noting(clicked, "close"));
        // 200 x 0.1375 is 27.5, which is cut to 27.
        assertEquals(27, bar.getHeightByEfun()); // 13.75% of the width
        assertEquals(27, bar.getLayoutParams().height);
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        assertEquals(200, row.getLayoutParams().width);
        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();

        EfunViewTitleWithText text = new EfunViewTitleWithText(activity, 2 * screen);
        text.init("로그아웃", true);
        text.setClickListener(noting(clicked, "link"), noting(clicked, "close2"));
        // The bar is twice the screen's width, so its height comes from the screen value rather
        // than from its own width.
        assertEquals((int) (screen * 0.1375f), text.getHeightByEfun()); // at most 13.75% of the screen
        assertEquals(2 * screen, text.getLayoutParams().width);
        row = (ViewGroup) text.getChildAt(0);
        // Child 0 is the text link, which stays hidden after init until setAllowShowText(true).
        assertEquals(View.GONE, row.getChildAt(0).getVisibility()); // the link shows only when allowed
        text.setAllowShowText(true);
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        // Each listener fired once, in click order: row child 0 calls the first listener given to
        // setClickListener, and child 1 calls the second.
        assertEquals(List.of("back", "close", "link", "close2"), clicked);
    }

    /** A listener that notes the name of what was clicked. */
    private static View.OnClickListener noting(final List<String> clicked, final String name) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(name);
            }
        };
    }
}
