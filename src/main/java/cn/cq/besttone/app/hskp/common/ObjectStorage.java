/*
 * Saves and loads one object per file in app-private storage using Java serialization; errors are
 * printed and swallowed, so callers learn of a failure only as a null load result.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象存储
 */
public class ObjectStorage {

	// 保存对象
	public static void saveObject(Context context, Object o, String filename) {

		ObjectOutputStream out = null;

		try {
			// MODE_PRIVATE replaces any earlier file of that name.
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			out.writeObject(o);
			fos.getFD().sync();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

	}

	// 读取对象
	public static Object loadObject(Context context, String filename) {

		// Null comes back for a missing file, a read or class error, or a stored null, and the
		// caller must cast the result.
		Object o = null;
		ObjectInputStream in = null;

		try {
			FileInputStream fis = context.getApplicationContext()
					.openFileInput(filename);
			in = new ObjectInputStream(fis);
			o = in.readObject();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return o;
	}

}
