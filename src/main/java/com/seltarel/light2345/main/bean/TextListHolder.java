/*
 * Pairs a text with a list of strings. The list starts as an empty list rather than null, so items
 * can be added right away.
 */
package com.seltarel.light2345.main.bean;

import java.util.ArrayList;
import java.util.List;

public class TextListHolder {

    public String text;
    public List<String> items = new ArrayList<>();
}
