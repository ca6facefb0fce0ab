package com.seltarel.light2345.main.guide.normalguide;

import android.view.View;
import android.widget.TextView;

/**
 * Supplies host views that guide steps anchor to; any getter may return null, and steps treat null
 * as nothing to highlight.
 */
public interface IViewProvider {

    /**
     * get navigation view
     * @return navigation guide tip view
     */
    View getNavigationView();

    /**
     * get manor tab view
     * @return manor tab view
     */
    View getManorTabView();

    /**
     * get balance tip view
     * @return balance tip view
     */
    View getBalanceView();

    /**
     * get balance view
     * @return balance view
     */
    TextView getBalanceTextView();
}
