/*
 * Response for the city configuration whose deCode does nothing, leaving the raw text as the
 * result.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 城市配置返回。ConfigEngine reads the whole reply from getRawContent(), so nothing is decoded
 * here.
 */
public class ConfigResp extends Response {

    @Override
    public void deCode() {
    }
}
