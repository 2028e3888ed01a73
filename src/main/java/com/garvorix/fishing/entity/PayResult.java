package com.garvorix.fishing.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of PayTask.pay: key={value} pairs separated by ';', for example
 * "resultStatus={6001};memo={...};result={...}". resultStatus 9000 is paid, 8000 is being
 * confirmed, 6001 is cancelled; any other value, or none, is a failure.
 */
public class PayResult {

    private static final Pattern PAIR = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

    private String resultStatus = "";
    private String memo;
    private String result;

    public PayResult(String raw) {
        Matcher matcher = PAIR.matcher(raw == null ? "" : raw);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("memo".equals(matcher.group(1))) {
                memo = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
