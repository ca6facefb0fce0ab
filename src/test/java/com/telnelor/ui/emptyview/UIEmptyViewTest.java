package com.telnelor.ui.emptyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telnelor.ui.roundwidget.RoundDrawable;
import com.telnelor.ui.roundwidget.UIRoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UIEmptyViewTest {

    @Test
    public void inflatesWithItsAttributesAndRoundButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ui2345_title_text, "Nothing here")
                .addAttribute(R.attr.ui2345_title_text_color, "#FF0000")
                .addAttribute(R.attr.ui2345_btn_text, "Retry")
                .addAttribute(R.attr.ui2345_backgroundColor, "#00FF00")
                .addAttribute(R.attr.ui2345_radius, "8dp")
                .addAttribute(R.attr.ui2345_pressAlphaEnable, "true")
                .addAttribute(R.attr.ui2345_pressAlpha, "0.4")
                .build();

        UIEmptyView view = new UIEmptyView(activity, attrs);

        TextView title = view.findViewById(R.id.empty_view_title);
        assertEquals("Nothing here", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, view.findViewById(R.id.empty_view_detail).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.empty_view_loading).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_container).getVisibility());

        UIRoundButton button = view.findViewById(R.id.empty_view_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Retry", button.getText().toString());
        assertTrue(button.getBackground() instanceof RoundDrawable);
        button.setPressed(true);
        assertEquals(0.4f, button.getAlpha(), 0.001f);
        button.setPressed(false);
        assertEquals(1f, button.getAlpha(), 0.001f);
    }
}
