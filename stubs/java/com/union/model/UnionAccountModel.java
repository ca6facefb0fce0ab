// Stand-in for the maker's union-login SDK (com.union): a sibling app whose account union login could use.
package com.union.model;

public class UnionAccountModel {
    private final String packageName;

    public UnionAccountModel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
