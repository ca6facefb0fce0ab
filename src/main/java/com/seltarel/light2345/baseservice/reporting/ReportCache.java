package com.seltarel.light2345.baseservice.reporting;

import java.util.HashSet;

/**
 * Keys already reported during one load; clear() lets each of them be reported again.
 */
public class ReportCache extends HashSet<String> {
}
