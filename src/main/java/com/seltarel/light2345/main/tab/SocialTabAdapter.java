/*
 * Holds the pages and tab header views of the social screen: one web page fragment per title from
 * the main_social_tabs array, plus custom tab views whose text size and weight follow the
 * selection. Red dots for the first and third tabs are remembered when their views are created, so
 * the visibility setters work only after createTabView has run for that position.
 */
package com.seltarel.light2345.main.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseFragment;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.main.fragment.GeneralWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SocialTabAdapter
 * @Package: com.seltarel.light2345.main.tab
 * @Description: 社交界面tabLayout适配器
 */
public class SocialTabAdapter{

    /**
     * TAB_INDEX_MAIN and TAB_INDEX_FIRST are both 0.
     */
    public static final int TAB_INDEX_MAIN = 0;
    public static final int TAB_INDEX_FIRST = 0;
    public static final int TAB_INDEX_SECOND = 1;
    public static final int TAB_INDEX_THIRD = 2;
    /**
     * One page per title: the friends web app's chat home, then its friends page.
     */
    private List<BaseFragment> fragments;
    private String[] titles;
    private ImageView thirdRedDot;
    private ImageView firstRedDot;

    public SocialTabAdapter(Context context) {
        this.fragments = new ArrayList<>();
        titles=context.getResources().getStringArray(R.array.main_social_tabs);
        String friendsUrl = H5UrlConfig.newFriendsUrl;
        // newFriendsUrl must contain '#'. The first page uses the part before it and the second
        // uses the whole URL, so "a#b" gives "a" and "a#b". Without '#', indexOf returns -1 and
        // substring throws.
        String[] pageUrls = {friendsUrl.substring(0, friendsUrl.indexOf('#')), friendsUrl};
        for (int i = 0; i < titles.length; i++) {
            // Math.min caps the index at the last URL, so any title after the second reuses the
            // full URL; every page is created with type 8.
            fragments.add(GeneralWebViewFragment.newInstance(8, pageUrls[Math.min(i, pageUrls.length - 1)]));
        }
    }

    /**
     * 第三个tab的红点
     */
    public void setThirdRedDotVisible(int number){
        // A count above zero shows the dot, and zero or less removes it from the layout with GONE;
        // before createTabView has run for position 2 this does nothing.
        if(thirdRedDot != null){
            thirdRedDot.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 第一个tab的红点
     */
    public void setFirstRedDotVisible(int number) {
        if(firstRedDot != null){
            firstRedDot.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    @Nullable
    public CharSequence getPageTitle(int pos) {
        return titles[pos];
    }

    public int getCount() {
        return fragments.size();
    }

    public View createTabView(Context context, int position) {
        View customView =  LayoutInflater.from(context).inflate(R.layout.main_tablayout_custom_tab,null);
        ImageView ivRedDot = customView.findViewById(R.id.redDot);
        // 隐藏红点
        ivRedDot.setVisibility(View.INVISIBLE);
        // Only positions 0 and 2 keep their dot view; a second call for the same position replaces
        // the stored view.
        if(position == SocialTabAdapter.TAB_INDEX_FIRST){
            firstRedDot = ivRedDot;
        }
        if(position == SocialTabAdapter.TAB_INDEX_THIRD){
            thirdRedDot = ivRedDot;
        }

        TextView textView = customView.findViewById(android.R.id.text1);
        textView.setText(getPageTitle(position));
        // 默认选中第一个tab，设置加粗和大字号
        textView.setTextSize(position==SocialTabAdapter.TAB_INDEX_FIRST?20:16);
        if(position==0){
            // 默认选中第一个tab，设置加粗
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return customView;
    }

    public void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are left unchanged; the text view is found by the
        // android.R.id.text1 id that createTabView filled.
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
