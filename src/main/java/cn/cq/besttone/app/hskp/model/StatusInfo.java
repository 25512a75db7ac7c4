/*
 * Holder of a code, a level and a display text, set once in the constructor, with a toString that
 * joins them.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

public class StatusInfo implements Serializable {

    private static final long serialVersionUID = -3112373469923544623L;
    private Integer code; // 地区编号
    private Integer level; // 地区类型
    private String text; // 地区名称

    public StatusInfo(Integer code, Integer level, String text) {
        this.code = code;
        this.level = level;
        this.text = text;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // The empty string forces text concatenation instead of numeric addition, and there is no
        // separator: code 12, level 3, text "A" gives "123A".
        return code + "" + level + text;
    }

}
