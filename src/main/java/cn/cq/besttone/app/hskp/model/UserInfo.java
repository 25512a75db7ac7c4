package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

/**
 * 用户信息.
 */
public class UserInfo implements Serializable {

    /**
     * Kept fixed so that stored serialized users remain readable. Changing it makes old data fail
     * to load.
     */
    private static final long serialVersionUID = 2741328485285017040L;
    /** 姓名. */
    private String name;
    /** 昵称. */
    private String nickname;
    /** 电话号码. */
    private String phone;
    /** 电子邮件. */
    private String email;
    /** 家庭地址. */
    private String address;
    /** timestamp. */
    private Long timestamp;
    /** 年龄. */
    private Integer age;
    /** 性别. */
    private Integer gender;

    private String signature;

    /** 会员等级. */
    private Integer level;
    /** 头像. */
    private String avatar;
    /** 成长值. */
    private int score;

    /** 用户所在地理位置的城市标记. */
    private String city;

    /** 用户所在地理位置的区域标记. */
    private String region;

    /** 用户的会员积分. */
    private Integer points;

    /** 用户的等级. */
    private Integer rank;

    /**
     * 备注信息.
     */
    private String remark;

    /**
     * Like every other non-transient field, the token is part of the serialized form.
     */
    private String token;
    
    private String note;

    /**
     * Returns "" when unset, so callers can show it without a null check. Most other getters
     * return null until set.
     */
    public String getSignature() {
        if (signature == null) {
            return "";
        } else {
            return signature;
        }
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    /**
     * @param token
     *            the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param region
     *            the region to set
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns "" rather than null when no name has been set.
     */
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getNickname() {
        if (nickname == null) {
            return "";
        } else {
            return nickname;
        }
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        if (phone == null) {
            return "";
        } else {
            return phone;
        }
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Null until setTimestamp is called. The setter takes a primitive, so it can never store null.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * @return the level
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar
     *            the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return the score
     */
    public int getScore() {
        // A primitive, so it defaults to 0, whereas points, level and rank default to null.
        return score;
    }

    /**
     * @param score
     *            the score to set
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the points
     */
    public Integer getPoints() {
        return points;
    }

    /**
     * @param points
     *            the points to set
     */
    public void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * @return the rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     * @param rank
     *            the rank to set
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark
     *            the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note
     *            the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

}
