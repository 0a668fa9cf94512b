package com.gu.boxingtimerpro.model;

/**
 * A finished workout, stored with Gson. Each entry of arrRoundInfo holds one round's lines.
 */
public class ResultInfo {

    public String name = "";
    public int repeat = 0;
    public String start_date = "";
    public int total_time = 0;
    public String[] arrRoundInfo;

    public String getRoundResult() {
        // arrRoundInfo has no default value, so it is null until set.
        if (arrRoundInfo == null) return "";
        // One round per line.
        return String.join("\n", arrRoundInfo);
    }

    public String getOneRoundResult() {
        if (arrRoundInfo == null || arrRoundInfo.length == 0) return "";
        return arrRoundInfo[0];
    }
}
