/*
 * Turns a server result code into its user message through a fixed table; unknown codes, and null,
 * come back unchanged.
 */
package cn.cq.besttone.app.hskp.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回代码对应的中文提示; 其他文本原样返回.
 */
public class ResultMessages {

	private static final Map<String, String> MESSAGES = new HashMap<String, String>();

	static {
		MESSAGES.put("000002", "登录失效,请重新登录");
		MESSAGES.put("092001", "电子券不存在");
		MESSAGES.put("092002", "电子券已使用");
		MESSAGES.put("092003", "电子券不在有效期内");
	}

	public static String getMessage(String raw) {
		String message = MESSAGES.get(raw);
		return message != null ? message : raw;
	}
}
