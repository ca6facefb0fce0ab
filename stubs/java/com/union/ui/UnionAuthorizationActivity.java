// Stand-in for the maker's union-login SDK (com.union): the page that asks to use a sibling app's account.
package com.union.ui;

import android.app.Activity;

public class UnionAuthorizationActivity extends Activity {
}
