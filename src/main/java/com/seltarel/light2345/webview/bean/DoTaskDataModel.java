package com.seltarel.light2345.webview.bean;

import java.util.HashMap;

/**
 * The server's answer to a finished read task, handed on to the page as it came.
 */
public class DoTaskDataModel extends HashMap<String, Object> {
}
