/*
 * Builds the square screen's pages and tab headers from a SquareExtra whose orderType decides
 * both. At most one page exists, a type-9 web page fragment for squareUrl, and the title list is
 * chosen separately. getCount counts fragments, so it can be smaller than the number of titles.
 * The same web page is also driven directly through the visibility and refresh methods.
 */
package com.seltarel.light2345.main.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.SquareExtra;
import com.seltarel.light2345.main.fragment.GeneralWebViewFragment;
import com.seltarel.light2345.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SquareTabAdapter
 * @Package: com.seltarel.light2345.main.tab
 * @Description: 广场tab数据适配器
 */
public class SquareTabAdapter{

    private final List<Fragment> fragments;
    private String[] titles;
    private WebViewFragment webFragment;

    public SquareTabAdapter(Activity activity, SquareExtra extra) {
        fragments = new ArrayList<>();
        String[] tabTitles = activity.getResources().getStringArray(R.array.main_square_tabs);
        if (null != extra) {
            // orderType 3 builds no page. Any other value builds one, though only 1, 2 and 4 put
            // it in the fragment list.
            if (extra.orderType != 3) {
                //微头条
                webFragment = GeneralWebViewFragment.newInstance(9, extra.squareUrl);
            }
            // 1 gives one page with titles [second, first]. 2 gives one page with all titles. 3
            // gives no page and only the second title. 4 gives one page with the first title.
            // Cases 1 and 3 need at least two titles in the array. Any other value, or a null
            // extra, leaves titles null and no pages.
            switch (extra.orderType){
                case 1:
                    fragments.add(webFragment);
                    String microTitle = tabTitles[1];
                    String animationTitle = tabTitles[0];
                    titles = new String[]{microTitle,animationTitle};
                    break;
                case 2:
                    fragments.add(webFragment);
                    titles=tabTitles;
                    break;
                case 3:
                    titles = new String[]{tabTitles[1]};
                    break;
                case 4:
                    fragments.add(webFragment);
                    titles = new String[]{tabTitles[0]};
                    break;
            }
        }
    }

    /**
     * 微头条页面用户可见
     */
    public void setWebViewUserVisible(boolean visible) {
        // Does nothing for orderType 3 or a null extra, since no page was built. For an orderType
        // outside 1 to 4 the page still exists and is reached here, though getFragment cannot
        // return it.
        if (webFragment != null) {
            // The flag is negated, since the page takes a hidden state while this method is
            // named for visibility.
            webFragment.setPageHidden(!visible);
        }
    }

    /**
     * 微头条页面刷新
     */
    public void refreshWebView() {
        if (webFragment != null) {
            webFragment.triggerRefresh();
        }
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    @Nullable
    public CharSequence getPageTitle(int pos) {
        // Falls back to an empty string when no case set the titles; otherwise pos must lie within
        // the chosen titles.
        return titles == null ? "" : titles[pos];
    }

    public int getCount() {
        return fragments.size();
    }

    public View createTabView(Context context, int position) {
        View customView =  LayoutInflater.from(context).inflate(R.layout.main_tablayout_custom_tab,null);
        ImageView ivRedDot = customView.findViewById(R.id.redDot);
        // 隐藏红点
        ivRedDot.setVisibility(View.INVISIBLE);
        TextView textView = customView.findViewById(android.R.id.text1);
        textView.setText(getPageTitle(position));
        // 默认选中第一个tab，设置加粗和大字号
        textView.setTextSize(position==0?20:16);
        if(position==0){
            // 默认选中第一个tab，设置加粗
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return customView;
    }

    public void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are left unchanged; the text view is the android.R.id.text1
        // view that createTabView filled.
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = customView.findViewById(android.R.id.text1);
            textView.setTextSize(selected ? 20 : 16);
            if(selected){
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else{
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
