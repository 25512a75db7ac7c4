/*
 * Wraps one service reply: a success flag, a message and either a single record object or a record
 * array. Each constructor keeps the reply text as rawMessage and stores ResultMessages.getMessage
 * of it as message, so message holds the mapped text and rawMessage the original. Display code
 * reads getMessage, which also turns the literal text null into an empty string.
 */
package cn.cq.besttone.app.hskp.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.cq.besttone.app.hskp.common.ResultMessages;
import com.velridex.android.base.util.CollectionUtils;

public class JsonResult implements Serializable {

	/**
	 * Tells the JSON constructor whether the record key holds an object or an array, and so which
	 * of record or records gets filled.
	 */
	public enum ResultType {
		OBJECT, ARRAY
	};

	private static final long serialVersionUID = -9119735962645576518L;

	private Boolean success;

	private String message;

	/**
	 * rawMessage是接口返回的原始信息，有些特殊错误码会被系统自动转换成中文
	 */
	private String rawMessage;

	private JSONObject record;

	private JSONArray records;

	public JsonResult(Boolean success, String message, JSONObject record) {
		this.success = success;
		this.rawMessage = message;
		this.message = ResultMessages.getMessage(rawMessage);
		this.record = record;
	}
	
	public JsonResult(Boolean success, String message, JSONArray records) {
		this.success = success;
		this.rawMessage = message;
		this.message = ResultMessages.getMessage(rawMessage);
		this.records = records;
	}

	public JsonResult(Boolean success, String message) {
		this.success = success;
		this.rawMessage = message;
		this.message = ResultMessages.getMessage(rawMessage);
	}

	/**
	 * Reads success, msg and record from the reply; a missing success is false and a missing msg
	 * an empty string. Only one of record or records is set and the other stays null; the chosen
	 * one is null too when record is absent or of the other JSON type.
	 */
	public JsonResult(JSONObject json, ResultType type) {
		this.success = json.optBoolean("success");
		this.rawMessage = json.optString("msg");
		this.message = ResultMessages.getMessage(rawMessage);
		switch (type) {
		case OBJECT:
			this.record = json.optJSONObject("record");
			break;
		case ARRAY:
			this.records = json.optJSONArray("record");
			break;
		default:
			break;
		}
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * 返回系统中映射后的中文错误信息.
	 */
	public String getMessage() {
		// Returns message only when CollectionUtils.isNotEmpty accepts it and it is not the text
		// null in any letter case; otherwise the empty string.
		return CollectionUtils.isNotEmpty(message) && !"null".equalsIgnoreCase(message) ? message : "";
	}

	/**
	 * Changes only rawMessage; message keeps the text mapped at construction, so replacing the
	 * reply text needs both setters.
	 */
	public void setRawMessage(String message) {
		this.rawMessage = message;
	}

	public JSONObject getRecord() {
		return record;
	}

	public void setRecord(JSONObject record) {
		this.record = record;
	}

	public JSONArray getRecords() {
		return records;
	}

	public void setRecords(JSONArray records) {
		this.records = records;
	}

	public String getRawMessage() {
		return rawMessage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JSONResult [");
		if (success != null) {
			builder.append("success=").append(success).append(", ");
		}
		if (message != null) {
			builder.append("msg=").append(message).append(", ");
		}
		if (rawMessage != null) {
			builder.append("errorCode=").append(rawMessage).append(", ");
		}
		if (record != null) {
			builder.append("record=").append(record).append(", ");
		}
		if (records != null) {
			builder.append("records=").append(records);
		}
		builder.append("]");
		return builder.toString();
	}

}
