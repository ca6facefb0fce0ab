/*
 * Decides which of two slots, headline and square, a page opens on, and in which order the slots
 * appear. orderType picks one of four layouts, index stores the slot to show, and the two
 * predicates map an index back to headline or square for the current layout. setOrderType stores
 * the layout first because setSubIndex reads orderType to choose the index.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;

import java.io.Serializable;

@NotProguard
public class SquareExtra implements Serializable {

    public static final int ORDER_HEADLINE_SQUARE = 1;
    public static final int ORDER_SQUARE_HEADLINE = 2;
    public static final int ORDER_HEADLINE = 3;
    public static final int ORDER_SQUARE = 4;

    public String newsRouter;
    public String squareUrl;
    public String newsExtra;

    public boolean refresh;
    public int orderType;
    /**
     * 0：first or once
     * 1：second or twice
     */
    public int index;

    /**
     * The headline is at 0 for ORDER_HEADLINE_SQUARE and ORDER_HEADLINE, and at 1 for
     * ORDER_SQUARE_HEADLINE. ORDER_SQUARE and unknown order types have no headline, so the result
     * is false.
     */
    public boolean isHeadlineIndex(int index) {
        switch (orderType) {
            case ORDER_HEADLINE_SQUARE:
            case ORDER_HEADLINE:
                return index == 0;
            case ORDER_SQUARE_HEADLINE:
                return index == 1;
            default:
                return false;
        }
    }

    /**
     * The square is at 1 for ORDER_HEADLINE_SQUARE, and at 0 for ORDER_SQUARE_HEADLINE and
     * ORDER_SQUARE. ORDER_HEADLINE and unknown order types give false.
     */
    public boolean isSquareIndex(int index) {
        switch (orderType) {
            case ORDER_HEADLINE_SQUARE:
                return index == 1;
            case ORDER_SQUARE_HEADLINE:
            case ORDER_SQUARE:
                return index == 0;
            default:
                return false;
        }
    }

    public void setOrderType(int type, String data, int orderType) {
        this.orderType = orderType;
        setSubIndex(type, data);
    }

    /**
     * type 为 9 且 data 不为 9 时保持原下标不变
     */
    public void setSubIndex(int type, String data) {
        // Types 4 and 6 give 1 only under ORDER_SQUARE_HEADLINE, where 1 is the headline. Type 9
        // with data 9 gives 1 only under ORDER_HEADLINE_SQUARE, where 1 is the square. Every other
        // type resets index to 0.
        int subIndex = 0;
        if (type == 6 || type == 4) {
            if (orderType == ORDER_SQUARE_HEADLINE) {
                subIndex = 1;
            }
        } else if (type == 9) {
            if (StringNumberUtils.parseInteger(data) != 9) {
                return;
            }
            if (orderType == ORDER_HEADLINE_SQUARE) {
                subIndex = 1;
            }
        }
        this.index = subIndex;
    }
}
