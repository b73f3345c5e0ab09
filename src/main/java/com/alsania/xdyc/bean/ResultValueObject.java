package com.alsania.xdyc.bean;

/**
 * Reply of every backend command: the server's answer, Base64-encoded JSON, is decoded with
 * util.Base64.decodeToString and parsed into this class.
 * resultObj1..3 are Object: a nested JSON value arrives as a fastjson JSONObject/JSONArray (or a
 * String), and callers take its toString() as JSON text and parse it again into a bean or list.
 */
public class ResultValueObject {

    /** "success" when the command succeeded; anything else is a failure. */
    private String resultCode;
    /** Text shown to the driver when the command failed. */
    private String resultMessage;
    /** New token; callers store it and send it with the next request. */
    private String tokenKey;
    /**
     * Object, so any JSON shape fits; for 20001,2 this holds the vehicle array, which is turned
     * back into text with toString() and parsed again.
     */
    private Object resultObj1;
    private Object resultObj2;
    private Object resultObj3;
    private String resultStr1;
    private String resultStr2;
    /**
     * Null when the reply omits it; unboxing without a check throws NullPointerException.
     */
    private Double redundancyDouble1;

    /**
     * fastjson builds each reply through this constructor.
     */
    public ResultValueObject() {
    }

    /**
     * May be null when the reply has no resultCode, so compare it as "success".equals(code).
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public Object getResultObj1() {
        return resultObj1;
    }

    public void setResultObj1(Object resultObj1) {
        this.resultObj1 = resultObj1;
    }

    public Object getResultObj2() {
        return resultObj2;
    }

    public void setResultObj2(Object resultObj2) {
        this.resultObj2 = resultObj2;
    }

    public Object getResultObj3() {
        return resultObj3;
    }

    public void setResultObj3(Object resultObj3) {
        this.resultObj3 = resultObj3;
    }

    public String getResultStr1() {
        return resultStr1;
    }

    public void setResultStr1(String resultStr1) {
        this.resultStr1 = resultStr1;
    }

    public String getResultStr2() {
        return resultStr2;
    }

    public void setResultStr2(String resultStr2) {
        this.resultStr2 = resultStr2;
    }

    public Double getRedundancyDouble1() {
        return redundancyDouble1;
    }

    public void setRedundancyDouble1(Double redundancyDouble1) {
        this.redundancyDouble1 = redundancyDouble1;
    }
}
