/*
 * Serializable response wrapper whose only content is the guide entity in guideInfo.
 */
package com.seltarel.light2345.main.guide.guideframe;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

/**
 * 外壳响应数据结构
 */

@NotProguard
public class ShellResponse implements Serializable {

    public UserGuideEntity guideInfo;
}
