package com.jalvaza.lewan.lib.common.constants;

/**
 * Class EventSuffixes —约定好的EventId的后缀.
 *
 */
public class EventSuffixes {

    /**
     * The constant SUFFIX_CLICK.
     */
    public static final String SUFFIX_CLICK = "_click";

    /**
     * The constant SUFFIX_DOWN_REQ.
     */
    public static final String SUFFIX_DOWN_REQ = "_down_req";

    /**
     * The constant SUFFIX_DOWN_SUCC.
     */
    public static final String SUFFIX_DOWN_SUCC = "_down_succ";

    /**
     * The constant SUFFIX_INSTALL_SUCC.
     */
    public static final String SUFFIX_INSTALL_SUCC = "_install_succ";
    /**
     * The constant CHART_LINE_TYPE.
     */
    public static final String CHART_LINE_TYPE = "line_chart";
}
