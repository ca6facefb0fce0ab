/*
 * Describes the user property panel: a level image, two links, a dynamic area and a list of
 * properties. Each property keeps its count as a display string, not a number.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class PropertyInfo {

    public String levelImg;
    public String userLink;
    public String detailLink;
    public DynamicAreaEntity dynamicArea;
    public List<PropertyEntity> propertyList;


    @NotProguard
    public static class PropertyEntity {

        public String propertyIcon;
        public String propertyName;
        public String propertyNum;
    }
}
