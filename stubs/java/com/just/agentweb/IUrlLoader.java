// Stand-in for AgentWeb (com.just.agentweb): loads URLs into the AgentWeb's WebView.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void stopLoading();
}
