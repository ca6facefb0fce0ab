package com.zenretec.cleansdk.positions;

/**
 * Maps the clean page's "page" deep-link parameter to the function the H5 page opens; the names
 * are those of the page's getCleanFunc switches.
 */
public class FuncParamBuilder {
    public String build(String page) {
        if (page == null) {
            return "";
        }
        switch (page) {
            case "boost":
                return "speed";
            case "virus":
                return "virus";
            case "power":
                return "power";
            case "clean":
                return "clean";
            default:
                return "";
        }
    }
}
