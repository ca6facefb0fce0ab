/*
 * Inflates a footer layout into this relative layout and keeps a handle to its news child, whose
 * visibility and height callers adjust afterwards; every constructor runs the same inflation so
 * the handle is set however the view is created.
 */
package com.seltarel.light2345.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltarel.light2345.R;

public class HomeFooterView extends RelativeLayout {
    private View homeFooterNews;

    public HomeFooterView(Context context) {
        super(context);
        inflateNewsView();
    }

    private void inflateNewsView() {
        // Attaching with true adds the inflated layout to this view, so findViewById searches this
        // view and finds the news child inside it.
        homeFooterNews = LayoutInflater.from(getContext()).inflate(R.layout.main_view_home_footer, this, true).findViewById(R.id.home_news);
    }

    public View getHomeFooterNews() {
        return homeFooterNews;
    }

    public HomeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateNewsView();
    }

    public void updateNewsVisibility(boolean showNews, int height) {
        if (showNews) {
            homeFooterNews.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = homeFooterNews.getLayoutParams();
            // Skipping setLayoutParams when the height already matches avoids asking for a new
            // layout pass when nothing changed.
            if (lp.height != height) {
                lp.height = height;
                homeFooterNews.setLayoutParams(lp);
            }
        } else {
            homeFooterNews.setVisibility(GONE);
        }
    }

    public HomeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateNewsView();
    }

    public void setNewsHeight(int height) {
        // Unlike updateNewsVisibility, this does nothing when the news child is missing.
        if (homeFooterNews != null) {
            ViewGroup.LayoutParams lp = homeFooterNews.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                homeFooterNews.setLayoutParams(lp);
            }
        }
    }
}
