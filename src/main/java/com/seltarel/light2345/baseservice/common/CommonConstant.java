/*
 * Groups the integer gender codes 0, 1 and 2 under a nested constant interface.
 */
package com.seltarel.light2345.baseservice.common;

public class CommonConstant {
    public interface Gender {
        // 未知
        int DEFAULT = 0;

        // 男
        int MALE = 1;

        // 女
        int FEMALE = 2;
    }
}
