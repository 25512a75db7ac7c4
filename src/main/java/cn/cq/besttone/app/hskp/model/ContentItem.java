/*
 * Holds one content entry read from a JSON object. The constructor copies seven keys into fields
 * once, and the getters only read them back, so the entry does not change after it is built.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 内容项目的数据模型.
 */
public class ContentItem implements Serializable {

    private static final long serialVersionUID = -4500826439030709170L;
    /**
     * 序号.
     */
    private Integer id;
    /**
     * 项目类型.
     */
    private Integer type;
    /**
     * 用于显示的内容.
     */
    private String content;
    private String params;
    private String url;
    private String img;
    private String action;

    /**
     * Uses the opt accessors, so a missing key does not throw: org.json gives 0 for a missing id
     * or type and an empty string for a missing text key. This means id and type are never null
     * here.
     */
    public ContentItem(final JSONObject item) {
        this.id = item.optInt("id");
        this.type = item.optInt("type");
        this.content = item.optString("content");
        this.params = item.optString("params");
        this.url = item.optString("url");
        this.img = item.optString("img");
        this.action = item.optString("action");
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return the type
     */
    public Integer getType() {
        return type;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the params
     */
    public String getParams() {
        return params;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the img
     */
    public String getImg() {
        return img;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

}
