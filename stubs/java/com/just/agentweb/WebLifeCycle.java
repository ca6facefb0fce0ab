// Stand-in for AgentWeb (com.just.agentweb): forwards page lifecycle to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onPause();

    void onResume();

    void onDestroy();
}
