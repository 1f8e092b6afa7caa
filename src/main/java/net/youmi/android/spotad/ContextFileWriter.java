/*
 * Copies an InputStream into a file in the app's private storage and reports whether the copy
 * finished. Any exception is logged and turned into false, so callers only need to check the
 * boolean.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

final class ContextFileWriter {

	static boolean saveStream(Context context, String fileName, InputStream inputStream) {

		boolean resultBool = false;

		try {

			// On the null and no-bytes-available paths nothing is written and the stream is not
			// closed, so the caller still owns it.
			if (inputStream == null) {
				resultBool = false;
				Logger.warn("saveToContextFile:inputStream is null:" + fileName);
				return resultBool;
			} else if (inputStream.available() <= 0) {

				resultBool = false;
				Logger.warn("saveToContextFile:inputStream is not available:" + fileName);
				return resultBool;
			} else {
				// MODE_PRIVATE without append replaces any existing file with the same name.
				OutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

				if (outputStream != null) {

					Logger.debug("saveToContextFile:openFileOutput is not null:" + fileName);

					byte[] buffer = new byte[1024];
					int temp = 0;
					while ((temp = inputStream.read(buffer, 0, buffer.length)) > 0) {
						outputStream.write(buffer, 0, temp);
					}

					// The input stream is closed only on the success path; a failure while closing
					// either stream is logged but still leaves the result true.
					try {
						inputStream.close();

						Logger.debug("saveToContextFile:close inputStream");
					} catch (Exception e) {
						Logger.logException("saveToContextFile:close inputStream", e);
					}
					try {
						outputStream.close();

						Logger.debug("saveToContextFile:close outputStream");
					} catch (Exception e) {
						Logger.logException("saveToContextFile:close outputStream", e);
					}

					resultBool = true;

				} else {
					Logger.debug("saveToContextFile:openFileOutput is null ，文件保存失败！:" + fileName);
				}

			}
		} catch (Exception e) {
			resultBool = false;
			Logger.logException("saveToContextFile", e);
		}

		return resultBool;
	}
}
