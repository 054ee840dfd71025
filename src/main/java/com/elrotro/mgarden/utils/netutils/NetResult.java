/*
 * A plain fastjson bean holding the status code and message shared by all replies. NetCallback
 * treats result 1 as success and anything else, including the default 0, as fail. It also builds
 * instances with -1 for local errors.
 */
package com.elrotro.mgarden.utils.netutils;

/**
 * Base of every server reply: result 1 means success, description carries the server's message.
 */
public class NetResult {
    private int result;
    private String description;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
