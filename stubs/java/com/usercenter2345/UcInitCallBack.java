// Stand-in for the maker's user-centre SDK (com.usercenter2345): the init result callback.
package com.usercenter2345;

public interface UcInitCallBack {
    void initResult(int isSuccess, String message);

    void permissionRefused();
}
