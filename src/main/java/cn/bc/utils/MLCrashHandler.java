/*
 * A single process-wide uncaught-exception handler. It logs the thread name and stack trace, then
 * passes the exception to whatever default handler was installed before init.
 */
package cn.bc.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 记录日志后交给原来的处理器
 */
public class MLCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final MLCrashHandler INSTANCE = new MLCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MLCrashHandler() {
	}

	public static MLCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread
				.getDefaultUncaughtExceptionHandler();
		// The check makes a second init a no-op; otherwise the handler would store itself as the
		// previous one and call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MLCrashHandler", "线程" + thread.getName() + "未捕获的异常", ex);
		// With no earlier handler the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
