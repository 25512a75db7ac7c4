/*
 * Reads device and SIM details: static constants capture the Android release, SDK level and model,
 * and a singleton built from the application context queries TelephonyManager. The
 * TelephonyManager queries catch any exception, print it and fall back to an empty string, so
 * callers get "" rather than null. getOperators builds on getIMSI and maps two IMSI digits to one
 * of the operator flags.
 */
package cn.cq.besttone.library.core.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机相关信息
 * 
 */
public class DeviceHelper {
	
	/** 三大运营商标志位 */
	/** 未知运营商 */
	public static final int OPERATORS_UNKNOW = 0;

	/** 中国移动 */
	public static final int OPERATORS_CHINA_MOBILE = 1;

	/** 中国联通 */
	public static final int OPERATORS_CHINA_UNICOM = 2;

	/** 中国电信 */
	public static final int OPERATORS_CHINA_TELCOM = 4;
	
	/** 系统说明 */
	public static final String OS = "Android " + Build.VERSION.RELEASE + " SDK:" + Build.VERSION.SDK_INT;

	/** 手机系统名称 */
	public static final String OS_NAME = "Android";
	
	/** 手机系统版本 */
	public static final String OS_VERSION_RELEASE = Build.VERSION.RELEASE;
	
	/** 手机系统的SDK版本 */
	public static final int OS_VERSION_SDK = Build.VERSION.SDK_INT;

	/** 手机型号 */
	public static final String PHONE_MODEL = Build.MODEL;

	private static DeviceHelper sInstance;
	/**
	 * Application context, so the static instance never holds an Activity.
	 */
	private Context mContext;

	private DeviceHelper(Context context) {
		mContext = context.getApplicationContext();
	}
	
	public static DeviceHelper getDefault(Context context) {
		// The first caller's context is kept; contexts passed in later calls are ignored.
		if(sInstance == null) {
			sInstance = new DeviceHelper(context);
		}
		return sInstance;
	}
	
	public String getCardSerial() {
		String serial = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String cardSerial = tm.getSimSerialNumber();
			if (cardSerial != null) {
				// GSM serials get a "SIM:" prefix and CDMA ones "UIM:"; other phone types give "".
				switch (tm.getPhoneType()) {
				case TelephonyManager.PHONE_TYPE_GSM:
					serial = "SIM:" + cardSerial;
					break;
				case TelephonyManager.PHONE_TYPE_CDMA:
					serial = "UIM:" + cardSerial;
					break;
				case TelephonyManager.PHONE_TYPE_NONE:
				default:
					serial = "";
					break;
				}
			}
		} catch (Exception e) {
			// E.g. a SecurityException when the phone-state permission is missing ends here,
			// leaving "".
			e.printStackTrace();
		}
		return serial;
	}

	/**
	 * 获取设备id
	 * 
	 * @return
	 */
	public String getDeviceId() {
		String did = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				// Prefixes "IMEI:" for GSM and "MEID:" for CDMA; a null id or any other phone type
				// gives "".
				switch (tm.getPhoneType()) {
				case TelephonyManager.PHONE_TYPE_GSM:
					did = "IMEI:" + deviceId;
					break;
				case TelephonyManager.PHONE_TYPE_CDMA:
					did = "MEID:" + deviceId;
					break;
				case TelephonyManager.PHONE_TYPE_NONE:
				default:
					did = "";
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return did;
	}
	
	public String getIMSI() {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getSubscriberId can return null, e.g. with no SIM, so null is normalised to "".
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	/**
	 * 获取手机的运营商信息
	 * 
	 * @return 运营商信息
	 */
	public int getOperators() {
		int result;
		Map<String, Integer> mOperatorNum;

		result = OPERATORS_UNKNOW;
		// The map is rebuilt on every call.
		mOperatorNum = new HashMap<String, Integer>();
		mOperatorNum.put("00", OPERATORS_CHINA_MOBILE);
		mOperatorNum.put("02", OPERATORS_CHINA_MOBILE);
		mOperatorNum.put("07", OPERATORS_CHINA_MOBILE);
		mOperatorNum.put("01", OPERATORS_CHINA_UNICOM);
		mOperatorNum.put("03", OPERATORS_CHINA_TELCOM);
		String imsi = getIMSI();
		if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
			// Characters 3 and 4 follow the three-digit country code in an IMSI. E.g. an IMSI
			// starting 12303 yields "03" and OPERATORS_CHINA_TELCOM; an unmapped pair, or an IMSI
			// shorter than 5, stays OPERATORS_UNKNOW.
			String num = imsi.substring(3, 5);
			if (mOperatorNum.get(num) != null) {
				result = mOperatorNum.get(num);
			}
		}
		return result;
	}
}
