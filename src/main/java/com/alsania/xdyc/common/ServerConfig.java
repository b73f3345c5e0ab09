package com.alsania.xdyc.common;

import com.alibaba.fastjson.JSON;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务器地址与请求参数
 * <p>
 * Defaults point at the backend on this machine (localhost, HTTP 8090, push socket 8091); the
 * system properties xdyc.server.host, xdyc.http.port and xdyc.socket.port change them.
 * A request is a POST to driverExecUrl or commonExecUrl with the form value json =
 * URL-encoded Base64 of {"command":N,"sub":M,"parameter":{ParameterValueObject}}, in the query,
 * or in the body for a request that carries a password; the reply is the Base64 of a
 * ResultValueObject's JSON.
 */
public class ServerConfig {

    /**
     * Read once when the class loads; setting the properties later has no effect unless the fields
     * are reassigned.
     */
    public static String serverHost = System.getProperty("xdyc.server.host", "localhost");
    public static int serverPort = Integer.getInteger("xdyc.socket.port", 8091);
    /** Ends with "/": image and APK paths are appended to it. */
    public static String baseUrl = "http://" + serverHost + ":" + Integer.getInteger("xdyc.http.port", 8090) + "/";
    /**
     * Built from baseUrl at class load, so changing baseUrl afterwards does not update these.
     */
    public static String driverExecUrl = baseUrl + "driver/exec";
    public static String commonExecUrl = baseUrl + "common/exec";

    public static String buildRequestString(int command, int sub, ParameterValueObject pvo) {
        String json = "{\"command\":" + command + ",\"sub\":" + sub
                + ",\"parameter\":" + JSON.toJSONString(pvo) + "}";
        try {
            // URL-encoding is needed because Base64 text can hold '+', '/' and '=', and a bare '+'
            // in a form value reads back as a space.
            return URLEncoder.encode(new String(Base64.encode(json.getBytes("UTF-8"))), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
