package cn.cq.besttone.app.hskp;

/**
 * 权限名
 */
public final class PermissionNames {

	  /**
	   * 推送消息申请的权限
	   */
	  public static final class JPushPermissions {
		// 接受推送的消息权限
	    public static final String jpushMessagePermission = "cn.cq.besttone.app.hskp.permission.JPUSH_MESSAGE";
	  }
	  
}
