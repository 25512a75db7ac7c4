/*
 * Serializable user account record: the JSON constructor fills identity, token, region and address
 * fields, while extraInfo, flag, score and the level text are set afterwards through setters.
 * setLevelCode is the one method with logic, turning a level code into display text.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.velridex.android.base.util.CollectionUtils;

public class User implements Serializable {
	private static final long serialVersionUID = -2592243193580936498L;

	private String userId;
	private String authenticationToken;
	private String userName;
	private Integer province;
	private Integer city;
	private Integer district;
	private String address;
	private String extraInfo;
	/**
	 * flag starts at 0 and levelName at null in both constructors, until a setter changes them.
	 */
	private int flag = 0;
	private String levelName = null;
	private int score;

	/**
	 * Leaves every field at its default, for building a user piece by piece with setters.
	 */
	public User() {
	}

	public User(JSONObject user) {
		this.userId = user.optString("userId");
		this.authenticationToken = user.optString("authenticationToken");
		this.userName = user.optString("userName");
		// Province is read from the key provience; missing numeric keys give 0 and missing text an
		// empty string.
		this.province = user.optInt("provience");
		this.city = user.optInt("city");
		this.district = user.optInt("district");
		this.address = user.optString("address");
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	public Integer getDistrict() {
		return district;
	}

	public void setDistrict(Integer district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getLevelName() {
		return this.levelName;
	}

	/**
	 * Sets levelName from a code: 0, 1 and 2 give the gold, platinum and diamond card texts, so 1
	 * gives 我的等级：白金卡. An empty code gives the ordinary-user upgrade prompt, and any other
	 * non-empty code such as 3 leaves levelName as it was. The code itself is not stored.
	 */
	public void setLevelCode(String levelCode) {
		if (CollectionUtils.isNotEmpty(levelCode)) {
			if ("0".equals(levelCode)) {
				this.levelName = "我的等级：金卡";
			} else if ("1".equals(levelCode)) {
				this.levelName = "我的等级：白金卡";
			} else if ("2".equals(levelCode)) {
				this.levelName = "我的等级：钻石卡";
			}
		} else {
			this.levelName = "我的等级：普通用户升级会员将享受更多特权服务";
		}
	}
}
