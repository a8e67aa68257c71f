package com.unity3d.player;

/** Placeholder: the encoded keys and their decoder are not in this source; these are opaque tokens. */
public class KeyDecoder {
    public final String bridgeName = "qJx7wz";
    public final String typeKey = "vR2kpd";
    public final String dataKey = "mZ9tbe";
    public final String trackEventAction = "xW4ngs";
    public final String eventNameKey = "hK6yfa";
    public final String callbackParamsKey = "pL3ucj";
    public final String revenueKey = "bT8oqi";
    public final String openUrlAction = "gN5rlm";
    public final String amountKey = "dY1svh";
    public final String currencyKey = "fQ0ecx";

    public String decode(String value) {
        return value;
    }
}
