/*
 * Serializable employee summary built from one JSON object, which also feeds a nested
 * EmployeeProfile, so the summary and the profile start from the same source values. The setters
 * change only the summary fields; they do not flow into the profile's own copies.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Employee implements Serializable {

	private static final long serialVersionUID = -8393260568896840844L;

	private Long id;
	private String avatar;
	private String name;
	private Integer age;
	private String goodName;
	private Integer serveCount;
	private Integer favorCount;
	private EmployeeProfile profile;

	/**
	 * Numeric fields are boxed but never null after construction: a missing emId, age, serveCount
	 * or favorCount becomes 0.
	 */
	public Employee(JSONObject object) {
		this.id = object.optLong("emId");
		this.avatar = object.optString("avatar");
		this.name = object.optString("name");
		this.age = object.optInt("age");
		this.goodName = object.optString("goodName");
		this.serveCount = object.optInt("serveCount");
		this.favorCount = object.optInt("favorCount");
		// Sort id 0 is passed, and the profile keeps its own copies of emId, avatar, name, age and
		// goodName.
		this.profile = new EmployeeProfile(object, 0);
		// Overrides the isFavorates value the profile read from the JSON, so every profile built
		// through this constructor reports favorite as 1.
		this.profile.setFavorite(1);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public Integer getServeCount() {
		return serveCount;
	}

	public void setServeCount(Integer serveCount) {
		this.serveCount = serveCount;
	}

	public Integer getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(Integer favorCount) {
		this.favorCount = favorCount;
	}

	public EmployeeProfile getProfile() {
		return profile;
	}

	public void setProfile(EmployeeProfile profile) {
		this.profile = profile;
	}

}
