/*
 * Static helpers that hand payments and recharges to a separately installed payment plugin app,
 * and install that app from a bundled APK when launching it fails. launchPayment and
 * launchRecharge fill a Bundle, target a fixed plugin activity and start it for a result with
 * request code 1. Any exception during that launch opens a dialog whose confirm button runs
 * installApk through InstallClickListener. installApk copies the APK into the app's files
 * directory and opens the system package installer on it.
 */
package com.payment.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

@SuppressLint("NewApi")
public class BestpayLauncher
{
	/**
	 * Keys shared by the caller's paymap and the Bundle sent to the plugin; each value is copied
	 * under the same key.
	 */
	public static final String KEY_GOODS_NUM = "GOODSNUM";
	public static final String KEY_MERCHANT_ID = "MERCHANTID";
	public static final String KEY_SUB_MERCHANT_ID = "SUBMERCHANTID";
	public static final String KEY_MERCHANT_PWD = "MERCHANTPWD";
	public static final String KEY_ORDER_SEQ = "ORDERSEQ";
	public static final String KEY_ORDER_REQ_TRAN_SEQ = "ORDERREQTRANSEQ";
	public static final String KEY_ORDER_TIME = "ORDERTIME";
	public static final String KEY_ORDER_VALIDITY_TIME = "ORDERVALIDITYTIME";
	public static final String KEY_CUSTOMER_ID = "CUSTOMERID";
	public static final String KEY_ORDER_AMOUNT = "ORDERAMOUNT";
	public static final String KEY_PRODUCT_AMOUNT = "PRODUCTAMOUNT";
	public static final String KEY_ATTACH_AMOUNT = "ATTACHAMOUNT";
	public static final String KEY_CUR_TYPE = "CURTYPE";
	public static final String KEY_BACK_MERCHANT_URL = "BACKMERCHANTURL";
	public static final String KEY_ATTACH = "ATTACH";
	public static final String KEY_PRODUCT_ID = "PRODUCTID";
	public static final String KEY_USER_IP = "USERIP";
	public static final String KEY_PRODUCT_DESC = "PRODUCTDESC";
	public static final String KEY_DIV_DETAILS = "DIVDETAILS";
	public static final String KEY_KEY = "KEY";
	public static final String KEY_ACCOUNT_ID = "ACCOUNTID";
	public static final String KEY_PAY_TYPE = "PAYTYPE";
	public static final String KEY_USER_ACCOUNT = "USERACCOUNT";
	public static final String KEY_MERCHANT_PHONE = "MERCHANTPHONE";
	public static final String KEY_GOOD_PAY_TYPE = "GOODPAYTYPE";
	public static final String KEY_GOODS_CODE = "GOODSCODE";
	public static final String KEY_GOODS_NAME = "GOODSNAME";

	public static int resultCode = -1;

	/**
	 * Returns false only when copying the APK throws; true means the installer was started, not
	 * that the install succeeded.
	 */
	public static boolean installApk(Context context, String client)
	{
		// The storage state only picks the branch; in both branches the APK is written into the
		// internal files directory.
		if (Environment.getExternalStorageState().equals("mounted"))
		{
			// 安装包只写入应用私有目录，其他应用无法替换
			String path = context.getFilesDir().getAbsolutePath();
			if (!new File(path).exists())
				new File(path).mkdirs();

			String apkPath = path + "/BestpayClient.apk";
			// Any older copy is removed first so the new file starts empty.
			if (new File(apkPath).exists())
				new File(apkPath).delete();
			try
			{
				InputStream in = context.getAssets().open(client);

				File file = new File(apkPath);
				file.createNewFile();
				// Leaves writes to the owner and makes the file readable by every user; these File
				// methods exist from API level 9.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
				{
					file.setWritable(true, true);
					file.setReadable(true, false);
				}
				FileOutputStream out = new FileOutputStream(file);
				int length = -1;
				byte[] buf = new byte[1024];

				// Copies in 1 KB chunks; read returns -1 at the end of the asset, which ends the
				// loop.
				while ((length = in.read(buf)) > 0)
				{
					out.write(buf, 0, length);
				}
				out.flush();
				out.close();
				in.close();
			} catch (IOException e)
			{
				// A failed copy returns before the installer is started.
				return false;

			}

			Intent intent = new Intent(Intent.ACTION_VIEW);

			// Lets startActivity work when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setDataAndType(
					Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);

		} else
		{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// This branch does not use the client argument; it reads the APK as a class resource
			// at /assets/BestpayClient.apk.
			try
			{
				// 无外部存储时，将apk从资源复制到应用私有目录
				InputStream inputStream = context.getClass()
						.getResourceAsStream("/assets/BestpayClient.apk");
				// openFileOutput places the file at getFilesDir()/BestpayClient.apk, the same path
				// the install intent below points to.
				FileOutputStream fileOutputStream = context.openFileOutput(
						"BestpayClient.apk", Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inputStream.read(buffer)) != -1)
				{
					fileOutputStream.write(buffer, 0, len);
				}
				fileOutputStream.flush();
				inputStream.close();
				fileOutputStream.close();
			} catch (Exception e)
			{
				// Any failure, including a missing resource that leaves the stream null, returns
				// false before the installer starts.
				return false;
			}

			// 下面是安装
			intent.setDataAndType(
					Uri.fromFile(new File(context.getFilesDir().getPath()
							+ "/" + "BestpayClient.apk")),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * 启动充值确认页
	 * 
	 * @param context
	 * @param phoneNum
	 *            手机号
	 */
	public static void launchRecharge(Context context, String phoneNum)
	{
		Bundle bundle = new Bundle();
		// The phone number travels under the key PHONENUM.
		bundle.putString("PHONENUM", phoneNum);

		Intent intent = new Intent();
		intent.putExtras(bundle);

		intent.setComponent(new ComponentName("com.chinatelecom.bestpayplugin",
				"com.chinatelecom.bestpayplugin.RechargeMainActivity"));
		// The cast and the launch share one try, so a non-Activity context and a plugin that is
		// not installed both end in the install prompt.
		try
		{
			((Activity) context).startActivityForResult(intent, 1);
		} catch (Exception e)
		{
			showInstallDialog(context);
		}
	}

	/**
	 * Confirm copies and launches the bundled installer; cancel only closes the dialog.
	 */
	private static void showInstallDialog(Context context)
	{
		new AlertDialog.Builder(context)
				.setMessage("使用翼支付支付方式需要先安装翼支付客户端插件，请问你需要安装客户端插件吗？")
				.setPositiveButton("确定", new InstallClickListener(context))
				.setNegativeButton("取消", new CancelClickListener()).show();
	}

	/**
	 * 启动缴费支付
	 * 
	 * @param context
	 * @param paymap
	 */
	public static int launchPayment(Context context,
			Hashtable<String, String> paymap)
	{

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MERCHANT_ID, paymap.get(KEY_MERCHANT_ID));
		// Null or empty optional values are sent as an empty string so the key always holds a
		// string; fields without this check are copied as they are, so a missing entry goes into
		// the Bundle as null.
		if (TextUtils.isEmpty(paymap.get(KEY_SUB_MERCHANT_ID)))
		{
			bundle.putString(KEY_SUB_MERCHANT_ID, "");
		} else
		{
			bundle.putString(KEY_SUB_MERCHANT_ID,
					paymap.get(KEY_SUB_MERCHANT_ID));
		}
		bundle.putString(KEY_MERCHANT_PWD, paymap.get(KEY_MERCHANT_PWD));
		bundle.putString(KEY_ORDER_SEQ, paymap.get(KEY_ORDER_SEQ));
		bundle.putString(KEY_ORDER_REQ_TRAN_SEQ,
				paymap.get(KEY_ORDER_REQ_TRAN_SEQ));
		bundle.putString(KEY_ORDER_AMOUNT, paymap.get(KEY_ORDER_AMOUNT));
		bundle.putString(KEY_ORDER_TIME, paymap.get(KEY_ORDER_TIME));
		bundle.putString(KEY_ORDER_VALIDITY_TIME,
				paymap.get(KEY_ORDER_VALIDITY_TIME));
		bundle.putString(KEY_PRODUCT_DESC, paymap.get(KEY_PRODUCT_DESC));
		if (TextUtils.isEmpty(paymap.get(KEY_CUSTOMER_ID)))
		{
			bundle.putString(KEY_CUSTOMER_ID, "");
		} else
		{
			bundle.putString(KEY_CUSTOMER_ID, paymap.get(KEY_CUSTOMER_ID));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_PRODUCT_AMOUNT)))
		{
			bundle.putString(KEY_PRODUCT_AMOUNT, "");
		} else
		{
			bundle.putString(KEY_PRODUCT_AMOUNT,
					paymap.get(KEY_PRODUCT_AMOUNT));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_ATTACH_AMOUNT)))
		{
			bundle.putString(KEY_ATTACH_AMOUNT, "");
		} else
		{
			bundle.putString(KEY_ATTACH_AMOUNT, paymap.get(KEY_ATTACH_AMOUNT));
		}
		bundle.putString(KEY_CUR_TYPE, paymap.get(KEY_CUR_TYPE));
		bundle.putString(KEY_BACK_MERCHANT_URL,
				paymap.get(KEY_BACK_MERCHANT_URL));
		if (TextUtils.isEmpty(paymap.get(KEY_ATTACH)))
		{
			bundle.putString(KEY_ATTACH, "");
		} else
		{
			bundle.putString(KEY_ATTACH, paymap.get(KEY_ATTACH));
		}

		if (TextUtils.isEmpty(paymap.get(KEY_PRODUCT_ID)))
		{
			bundle.putString(KEY_PRODUCT_ID, "");
		} else
		{
			bundle.putString(KEY_PRODUCT_ID, paymap.get(KEY_PRODUCT_ID));
		}
		bundle.putString(KEY_USER_IP, paymap.get(KEY_USER_IP));
		if (TextUtils.isEmpty(paymap.get(KEY_DIV_DETAILS)))
		{
			bundle.putString(KEY_DIV_DETAILS, "");
		} else
		{
			bundle.putString(KEY_DIV_DETAILS, paymap.get(KEY_DIV_DETAILS));
		}
		bundle.putString(KEY_ACCOUNT_ID, paymap.get(KEY_ACCOUNT_ID));
		bundle.putString(KEY_KEY, paymap.get(KEY_KEY));
		if (TextUtils.isEmpty(paymap.get(KEY_USER_ACCOUNT)))
		{
			bundle.putString(KEY_USER_ACCOUNT, "");
		} else
		{
			bundle.putString(KEY_USER_ACCOUNT, paymap.get(KEY_USER_ACCOUNT));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_MERCHANT_PHONE)))
		{
			bundle.putString(KEY_MERCHANT_PHONE, "");
		} else
		{
			bundle.putString(KEY_MERCHANT_PHONE, paymap.get(KEY_MERCHANT_PHONE));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_GOOD_PAY_TYPE)))
		{
			bundle.putString(KEY_GOOD_PAY_TYPE, "");
		} else
		{
			bundle.putString(KEY_GOOD_PAY_TYPE, paymap.get(KEY_GOOD_PAY_TYPE));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_GOODS_CODE)))
		{
			bundle.putString(KEY_GOODS_CODE, "");
		} else
		{
			bundle.putString(KEY_GOODS_CODE, paymap.get(KEY_GOODS_CODE));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_GOODS_NAME)))
		{
			bundle.putString(KEY_GOODS_NAME, "");
		} else
		{
			bundle.putString(KEY_GOODS_NAME, paymap.get(KEY_GOODS_NAME));
		}
		if (TextUtils.isEmpty(paymap.get(KEY_GOODS_NUM)))
		{
			bundle.putString(KEY_GOODS_NUM, "");
		} else
		{
			bundle.putString(KEY_GOODS_NUM, paymap.get(KEY_GOODS_NUM));
		}
		// Pay type "1" goes to BillPayActivity; any other value, null included, goes to
		// PaymentActivity, with the same Bundle either way.
		if ("1".equals(paymap.get(KEY_PAY_TYPE)))
		{
			intent.putExtras(bundle);
			intent.setComponent(new ComponentName(
					"com.chinatelecom.bestpayplugin",
					"com.chinatelecom.bestpayplugin.BillPayActivity"));
		} else
		{
			intent.putExtras(bundle);

			intent.setComponent(new ComponentName(
					"com.chinatelecom.bestpayplugin",
					"com.chinatelecom.bestpayplugin.PaymentActivity"));
		}
		// As in launchRecharge, any exception here shows the install prompt instead of failing.
		try
		{
			((Activity) context).startActivityForResult(intent, 1);
		} catch (Exception e)
		{

			showInstallDialog(context);
		}
		// 0 is returned on every path, so the payment outcome arrives only through the activity
		// result for request code 1.
		return 0;
	}

}
