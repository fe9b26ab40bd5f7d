/*
 * Base of all API request messages: subclasses set url in their constructors and add public
 * fields, which travel as request parameters together with the common identity and city fields.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * Base of every API request. The public fields are serialized as the request parameters;
 * url and extraDataId are transient, so they stay on the client. init() runs once from the
 * constructor, before the subclass sets its url and fields.
 */
public abstract class Request {

    /**
     * Callback for requests whose result is kept by a manager (config, hot words, ...).
     */
    public interface RequestListener {
        void requestListenerDidSucc();

        void requestListenerDidFailed();
    }

    public transient String url;
    /**
     * Key of a DataWrapper in Data that the response's deCode(Request) may pick up.
     */
    public transient int extraDataId;

    public String appType;
    public String appVersion;
    public String protocolVersion;
    public String euid;
    public String uuid;
    public String token;
    /**
     * City id sent with every request; 0 until set.
     */
    public int city;

    /**
     * init() runs before any subclass field initializer, so an override sees those fields at their
     * defaults, and any value it gives to a field with an initializer is overwritten afterwards.
     */
    public Request() {
        init();
    }

    /**
     * Fills the common fields. Subclasses call super.init() first and then set their own values.
     */
    protected void init() {
    }

    /**
     * Hook for a request that has to prepare its fields before it is sent.
     */
    protected abstract void enCode();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
