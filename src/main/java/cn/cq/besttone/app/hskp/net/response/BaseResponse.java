/*
 * Every reply model extends this. BaseResponseHandler.handle binds the record into the subclass
 * first and then writes error, and status when a reply arrived, so these override whatever the
 * record held.
 */
package cn.cq.besttone.app.hskp.net.response;

import cn.cq.besttone.app.hskp.net.BusinessInfo;

import java.io.Serializable;

/**
 * Base of the reply models. The handler fills the subclass's fields from the reply's record, then
 * sets these two: error when the request failed (the server's code and message, or
 * TYPE_SERVICE_DOWN), status 200 when a reply was read and 0 when none arrived. A subclass field
 * named status hides this one and is the reply's own.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public BusinessInfo error;
	public int status;
}
