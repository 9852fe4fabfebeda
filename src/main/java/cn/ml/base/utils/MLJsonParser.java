package cn.ml.base.utils;

import cn.ml.base.exception.MLHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MLJsonParser {
	/** Reads the whole stream as UTF-8 text and closes it; a null stream gives null. */
	public static String getStringFromInputStream(InputStream is) throws MLHttpException {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new MLHttpException(e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// already read or failed
			}
		}
	}
}
