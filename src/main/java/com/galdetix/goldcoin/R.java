package com.galdetix.goldcoin;

public final class R {
    private R() {}

    /**
     * Attribute style reference. Used in Java code.
     *
     */
    public static final class attr {
        /**
         * 动画展示高度
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int animate_height = 0x7f040033;
        /**
         * 动画展示宽度
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int animate_width = 0x7f040035;
        /**
         * 金币图标
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int coin_src = 0x7f0400a6;
        /**
         * 右侧大豆芽结束位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_l_end = 0x7f0403ca;
        /**
         * 右侧大豆芽开始位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_l_top = 0x7f0403cb;
        /**
         * 下方中豆芽结束位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_m_bottom = 0x7f0403cc;
        /**
         * 下方中豆芽开始位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_m_start = 0x7f0403cd;
        /**
         * 右侧小豆芽结束位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_s_end = 0x7f0403ce;
        /**
         * 右侧小豆芽开始位置
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int star_s_top = 0x7f0403cf;
        /**
         * Toast高度
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int toast_height = 0x7f040455;
        /**
         * Toast宽度
         *
         * <p>Must be dimension value (using
         * <code>px</code>, <code>dp</code>, <code>sp</code>, <code>pt</code>,
         * <code>in</code>, or <code>mm</code>).
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int toast_width = 0x7f040456;

        private attr() {}
    }

    /**
     * Attribute style reference. Used in Java code.
     *
     */
    public static final class styleable {
        /**
         * Attributes that can be used with a CoinAnimateView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CoinAnimateView_animate_height com.galdetix.goldcoin:animate_height}</code></td><td>动画展示高度</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_animate_width com.galdetix.goldcoin:animate_width}</code></td><td>动画展示宽度</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_coin_src com.galdetix.goldcoin:coin_src}</code></td><td>金币图标</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_l_end com.galdetix.goldcoin:star_l_end}</code></td><td>右侧大豆芽结束位置</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_l_top com.galdetix.goldcoin:star_l_top}</code></td><td>右侧大豆芽开始位置</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_m_bottom com.galdetix.goldcoin:star_m_bottom}</code></td><td>下方中豆芽结束位置</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_m_start com.galdetix.goldcoin:star_m_start}</code></td><td>下方中豆芽开始位置</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_s_end com.galdetix.goldcoin:star_s_end}</code></td><td>右侧小豆芽结束位置</td></tr>
         * <tr><td><code>{@link #CoinAnimateView_star_s_top com.galdetix.goldcoin:star_s_top}</code></td><td>右侧小豆芽开始位置</td></tr>
         * </table>
         * @see #CoinAnimateView_animate_height
         * @see #CoinAnimateView_animate_width
         * @see #CoinAnimateView_coin_src
         * @see #CoinAnimateView_star_l_end
         * @see #CoinAnimateView_star_l_top
         * @see #CoinAnimateView_star_m_bottom
         * @see #CoinAnimateView_star_m_start
         * @see #CoinAnimateView_star_s_end
         * @see #CoinAnimateView_star_s_top
         */
        public static final int[] CoinAnimateView = {
                0x7f040033, 0x7f040035, 0x7f0400a6, 0x7f0403ca,
                0x7f0403cb, 0x7f0403cc, 0x7f0403cd, 0x7f0403ce,
                0x7f0403cf
        };
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#animate_height}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:animate_height
         */
        public static final int CoinAnimateView_animate_height = 0;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#animate_width}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:animate_width
         */
        public static final int CoinAnimateView_animate_width = 1;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#coin_src}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:coin_src
         */
        public static final int CoinAnimateView_coin_src = 2;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_l_end}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_l_end
         */
        public static final int CoinAnimateView_star_l_end = 3;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_l_top}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_l_top
         */
        public static final int CoinAnimateView_star_l_top = 4;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_m_bottom}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_m_bottom
         */
        public static final int CoinAnimateView_star_m_bottom = 5;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_m_start}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_m_start
         */
        public static final int CoinAnimateView_star_m_start = 6;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_s_end}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_s_end
         */
        public static final int CoinAnimateView_star_s_end = 7;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#star_s_top}
         * attribute's value can be found in the {@link #CoinAnimateView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:star_s_top
         */
        public static final int CoinAnimateView_star_s_top = 8;
        /**
         * Attributes that can be used with a CoinToastView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CoinToastView_toast_height com.galdetix.goldcoin:toast_height}</code></td><td>Toast高度</td></tr>
         * <tr><td><code>{@link #CoinToastView_toast_width com.galdetix.goldcoin:toast_width}</code></td><td>Toast宽度</td></tr>
         * </table>
         * @see #CoinToastView_toast_height
         * @see #CoinToastView_toast_width
         */
        public static final int[] CoinToastView = {
                0x7f040455, 0x7f040456
        };
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#toast_height}
         * attribute's value can be found in the {@link #CoinToastView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:toast_height
         */
        public static final int CoinToastView_toast_height = 0;
        /**
         * <p>This symbol is the offset where the {@link com.galdetix.goldcoin.R.attr#toast_width}
         * attribute's value can be found in the {@link #CoinToastView} array.
         *
         * <p>May be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a
         * theme attribute in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * @attr name com.galdetix.goldcoin:toast_width
         */
        public static final int CoinToastView_toast_width = 1;

        private styleable() {}
    }

    public static final class string {
        public static final int gold_text_content = 0x7f0f023f;

        private string() {}
    }

    public static final class layout {
        public static final int coin_toast_view = 0x7f0c0066;
        public static final int coin_toast_view_multi_bonus = 0x7f0c0067;
        public static final int coin_toast_view_with_notice = 0x7f0c0068;

        private layout() {}
    }

    public static final class id {
        public static final int bonus_times = 0x7f0900b1;
        public static final int coin = 0x7f09012f;
        public static final int coin_animate = 0x7f090130;
        public static final int notice = 0x7f090726;

        private id() {}
    }

    public static final class drawable {
        public static final int coin_background = 0x7f0800b9;
        public static final int toast_coin = 0x7f080557;
        public static final int toast_coin_multi_bonus = 0x7f080558;
        public static final int toast_coin_with_notice = 0x7f080559;
        public static final int toast_star_l_0 = 0x7f08055b;
        public static final int toast_star_l_1 = 0x7f08055c;
        public static final int toast_star_l_10 = 0x7f08055d;
        public static final int toast_star_l_11 = 0x7f08055e;
        public static final int toast_star_l_12 = 0x7f08055f;
        public static final int toast_star_l_13 = 0x7f080560;
        public static final int toast_star_l_14 = 0x7f080561;
        public static final int toast_star_l_2 = 0x7f080562;
        public static final int toast_star_l_3 = 0x7f080563;
        public static final int toast_star_l_4 = 0x7f080564;
        public static final int toast_star_l_5 = 0x7f080565;
        public static final int toast_star_l_6 = 0x7f080566;
        public static final int toast_star_l_7 = 0x7f080567;
        public static final int toast_star_l_8 = 0x7f080568;
        public static final int toast_star_l_9 = 0x7f080569;
        public static final int toast_star_m_0 = 0x7f08056a;
        public static final int toast_star_m_1 = 0x7f08056b;
        public static final int toast_star_m_10 = 0x7f08056c;
        public static final int toast_star_m_11 = 0x7f08056d;
        public static final int toast_star_m_2 = 0x7f08056e;
        public static final int toast_star_m_3 = 0x7f08056f;
        public static final int toast_star_m_4 = 0x7f080570;
        public static final int toast_star_m_5 = 0x7f080571;
        public static final int toast_star_m_6 = 0x7f080572;
        public static final int toast_star_m_7 = 0x7f080573;
        public static final int toast_star_m_8 = 0x7f080574;
        public static final int toast_star_m_9 = 0x7f080575;
        public static final int toast_star_s_0 = 0x7f080576;
        public static final int toast_star_s_1 = 0x7f080577;
        public static final int toast_star_s_10 = 0x7f080578;
        public static final int toast_star_s_2 = 0x7f080579;
        public static final int toast_star_s_3 = 0x7f08057a;
        public static final int toast_star_s_4 = 0x7f08057b;
        public static final int toast_star_s_5 = 0x7f08057c;
        public static final int toast_star_s_6 = 0x7f08057d;
        public static final int toast_star_s_7 = 0x7f08057e;
        public static final int toast_star_s_8 = 0x7f08057f;
        public static final int toast_star_s_9 = 0x7f080580;

        private drawable() {}
    }

    public static final class dimen {
        public static final int bonus_times_text_margin_top = 0x7f070063;
        public static final int coin_text_padding_top = 0x7f070069;
        public static final int coin_text_padding_top_with_notice = 0x7f07006a;
        public static final int coin_toast_bottom = 0x7f07006b;
        public static final int coin_toast_view_height = 0x7f07006c;
        public static final int coin_toast_view_height_with_notice = 0x7f07006d;
        public static final int coin_toast_view_width = 0x7f07006e;
        public static final int coin_toast_view_width_with_notice = 0x7f07006f;
        public static final int notice_text_padding_top = 0x7f0701a5;
        public static final int sp_12 = 0x7f0701c4;
        public static final int sp_13 = 0x7f0701c5;
        public static final int sp_18 = 0x7f0701c7;
        public static final int sp_20 = 0x7f0701c8;
        public static final int sp_22 = 0x7f0701c9;
        public static final int star_l_end = 0x7f0701ca;
        public static final int star_l_end_with_notice = 0x7f0701cb;
        public static final int star_l_top = 0x7f0701cc;
        public static final int star_l_top_with_notice = 0x7f0701cd;
        public static final int star_m_bottom = 0x7f0701ce;
        public static final int star_m_bottom_with_notice = 0x7f0701cf;
        public static final int star_m_start = 0x7f0701d0;
        public static final int star_m_start_with_notice = 0x7f0701d1;
        public static final int star_s_end = 0x7f0701d2;
        public static final int star_s_end_with_notice = 0x7f0701d3;
        public static final int star_s_top = 0x7f0701d4;
        public static final int star_s_top_with_notice = 0x7f0701d5;

        private dimen() {}
    }

    public static final class color {
        public static final int bonus_times_text_color = 0x7f060053;
        public static final int coin_text_color = 0x7f060075;
        public static final int notice_text_color = 0x7f0601a2;

        private color() {}
    }
}
