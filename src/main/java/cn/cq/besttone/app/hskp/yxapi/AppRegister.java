/*
 * Overrides a() from e so that it returns one fixed string.
 */
package cn.cq.besttone.app.hskp.yxapi;

import im.yixin.sdk.api.e;

/**
 * 注册到易信
 * 
 */
public class AppRegister extends e {

	@Override
	protected String a() {
		return "YIXIN_APP_ID";
	}

}
