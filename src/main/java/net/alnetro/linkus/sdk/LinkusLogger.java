/*
 * Sends tagged messages to the Android log and, once setLogFile is called, also appends them to a
 * file on a background thread. Loggers are cached one per tag, and all of them share the static
 * switches: nothing is logged unless setDebuggerEnabled(true) was called and the method's level is
 * at or above logLevel. Each level method finds the caller's file and line from the stack and
 * formats the message or throwable. It then hands the file line to writeToFile, which lazily
 * creates one single-thread executor, so lines are written in call order.
 */
package net.alnetro.linkus.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinkusLogger {

	private String tag;

	/**
	 * Checked first by every level method; false by default, so nothing is logged until it is
	 * enabled.
	 */
	private static boolean debugEnabled = false;

	private static ExecutorService executor = null;

	private LinkusLogger(final String tag) {
		this.tag = tag;
	}

	/**
	 * Compared with the android.util.Log constants; for example, setting WARN makes d, i and v
	 * return early while w and e still log.
	 */
	public static int logLevel = Log.VERBOSE;
	static String logFile = null;
	private static boolean fileLogEnabled = false;

	/**
	 * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
	 */
	static String formatTime(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss,SSS", Locale.CHINA);
		String formatted = "";
		try {
			formatted = simpleDateFormat.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatted;
	}

	/**
	 * Takes the first stack frame that is not native, not in Thread and not in this class, giving
	 * the code that called the level method, e.g. [ main: Foo.java:42 ]. Returns null if every
	 * frame is skipped, and callers then use the tag instead.
	 */
	private String getCallerInfo() {
		String callerInfo = null;
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		 
		if (null != elements) {
			for (StackTraceElement element : elements) {
				if (element.isNativeMethod()) {
					continue;
				}
				if (element.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (element.getClassName().equals(getClass().getName())) {
					continue;
				}
				callerInfo = "[ " + Thread.currentThread().getName()
						+ ": " + element.getFileName() + ":"
						+ element.getLineNumber() + " ]";
				break;
			}
		}
		return callerInfo;
	}
	
	private static LinkusLogger instance = null;

	/**
	 * Normally returns the logger made by the static initializer, the same cached object getLogger
	 * gives for that tag.
	 */
	public static LinkusLogger getInstance() {
		
		if (instance == null) {
			instance = getLogger("SmartCollar");
		}

		return instance;
	}

	/**
	 * Returns null for an empty path; otherwise it returns the File even when the file cannot be
	 * created or written, only logging the problem, so any failure surfaces in the caller's
	 * FileWriter.
	 */
	static File prepareLogFile(String logFile) {
		File file = null;
		if (TextUtils.isEmpty(logFile)) {
			Log.e("Error", "The path of Log file is Null.");
		} else {
			file = new File(logFile);
			boolean fileEx = file.exists();
			boolean canWrite = file.canWrite();
			if (fileEx) {
				if (!canWrite) {
					Log.e("Error", "The Log file can not be written.");
				}
			} else {
				try {
					if (file.createNewFile()) {
						Log.i("Success", "The Log file was successfully created! -" + file.getAbsolutePath());
					} else {
						Log.i("Success", "The Log file exist! -" + file.getAbsolutePath());
					}
					if (!file.canWrite()) {
						Log.e("Error", "The Log file can not be written.");
					}
				} catch (IOException e) {
					Log.e("Error", "Failed to create The Log file.");
					e.printStackTrace();
				}
			}

		}

		return file;
	}

	private void writeToFile(final String log) {
		if (!fileLogEnabled) {
			return;
		}
		
		// The class lock stops two threads that write at once from each creating an executor.
		synchronized (LinkusLogger.class) {
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
		}

		if (executor == null) {
			return;
		}
		
		executor.execute(new Runnable() {
			public final void run() {
				PrintWriter dWriter = null;
				try {
					// The path is read and the file reopened for each line, so a new setLogFile
					// path applies to the next write; errors are printed and that line is dropped.
					File file = prepareLogFile(logFile);
					dWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
					dWriter.println(formatTime(System.currentTimeMillis())+ "  " +log);
					dWriter.flush();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (dWriter != null) {
						dWriter.close();
					}

				}
			}
		});

	}

	private static Hashtable<String, LinkusLogger> loggers = new Hashtable<String, LinkusLogger>();

	public static LinkusLogger getLogger(String tag) {
		LinkusLogger logger = loggers.get(tag);
		if (logger == null) {
			logger = new LinkusLogger(tag);
			loggers.put(tag, logger);
		}

		return logger;
	}

	public static void setDebuggerEnabled(boolean enable) {
		LinkusLogger.debugEnabled = enable;
	}

	public static void setLogFile(String logFileName) {
		logFile = logFileName;
		fileLogEnabled = true;
	}

	static {
		instance = getLogger("SmartCollar");
	}

	public void d(Object message) {

		if (!debugEnabled) {
			return;
		}

		if (logLevel > Log.DEBUG) {
			return;
		}

		String callerInfo = getCallerInfo();
		if (null == callerInfo) {
			callerInfo = tag;
		}


		if (message instanceof Throwable) {
			Log.d(this.tag, callerInfo+" \n" , (Throwable) message);
			writeToFile("[ [DEBUG] " + callerInfo+":] " + "\n" + Log.getStackTraceString((Throwable) message));
		} else { 
			if (null == message) {
				message = "";
				writeToFile("[ [DEBUG] " + callerInfo + "]  - " + message);
			} else{
				writeToFile("[ [DEBUG] " + callerInfo + "]  - " + message.toString());
			}
			Log.d(this.tag, callerInfo +" - "+message.toString());
		}
	}

	public void e(Object message) {

		if (!debugEnabled) {
			return;
		}

		if (logLevel > Log.ERROR) {
			return;
		}

		String callerInfo = getCallerInfo();
		if (null == callerInfo) {
			callerInfo = tag;
		}

		// Tested before the plain Throwable branch so that getCode is also logged, as its own line
		// and in the file header.
		if (message instanceof LinkusException) {
			LinkusException ex = (LinkusException) message;
			Log.e(this.tag, "ERROR_CODE: "+ex.getCode());
			Log.e(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [ERROR] " + callerInfo+":][ERROR_CODE: "+ex.getCode()+ "]" + "\n" + Log.getStackTraceString((Throwable) message));
		} else if (message instanceof Throwable) {
			Log.e(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [ERROR] " + callerInfo+":] " + "\n" + Log.getStackTraceString((Throwable) message));
		} else {
			if (null == message) {
				message = "";
				writeToFile("[ [ERROR] " + callerInfo + "]  - " + message);
			} else{
				writeToFile("[ [ERROR] " + callerInfo + "]  - " + message.toString());
			}
			Log.e(this.tag, callerInfo +" - "+message.toString());
		}
	}

	public void i(Object message) {

		if (!debugEnabled) {
			return;
		}

		if (logLevel > Log.INFO) {
			return;
		}

		String callerInfo = getCallerInfo();
		if (null == callerInfo) {
			callerInfo = tag;
		}

		if (message instanceof Throwable) {
			Log.i(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [INFO] " + callerInfo+":] " + "\n" + Log.getStackTraceString((Throwable) message));
		} else {
			if (null == message) {
				message = "";
				writeToFile("[ [INFO] " + callerInfo + "]  - " + message);
			} else{
				writeToFile("[ [INFO] " + callerInfo + "]  - " + message.toString());
			}
			Log.i(this.tag, callerInfo +" - "+message.toString());
		}
	}

	/**
	 * Only passes while logLevel is VERBOSE, the lowest level.
	 */
	public void v(Object message) {

		if (!debugEnabled) {
			return;
		}

		if (logLevel > Log.VERBOSE) {
			return;
		}

		String callerInfo = getCallerInfo();
		if (null == callerInfo) {
			callerInfo = tag;
		}

		if (message instanceof Throwable) {
			Log.v(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [VERBOSE] " + callerInfo+":] " + "\n" + Log.getStackTraceString((Throwable) message));

		} else {
			if (null == message) {
				message = "";
				writeToFile("[ [VERBOSE] " + callerInfo + "]  - " + message);
			} else{
				writeToFile("[ [VERBOSE] " + callerInfo + "]  - " + message.toString());
			}
			Log.v(this.tag, callerInfo +" - "+message.toString());

		}
	}

	public void w(Object message) {

		if (!debugEnabled) {
			return;
		}

		if (logLevel > Log.WARN) {
			return;
		}

		String callerInfo = getCallerInfo();
		if (null == callerInfo) {
			callerInfo = tag;
		}

		// Mirrors e at warning level, including the extra error-code line for LinkusException.
		if (message instanceof LinkusException) {
			LinkusException ex = (LinkusException) message;
			Log.w(this.tag, "ERROR_CODE: "+ex.getCode());
			Log.w(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [ERROR] " + callerInfo+":][ERROR_CODE: "+ex.getCode()+ "]"+"\n" + Log.getStackTraceString((Throwable) message));
		} else if (message instanceof Throwable) {
			Log.w(this.tag, callerInfo+"\n" , (Throwable) message);
			writeToFile("[ [WARN] " + callerInfo+":] " +"\n" + Log.getStackTraceString((Throwable) message));
		} else {
			if (null == message) {
				message = "";
				writeToFile("[ [WARN] " + callerInfo + "]  - " + message);
			} else{
				writeToFile("[ [WARN] " + callerInfo + "]  - " + message.toString());
			}
			Log.w(this.tag, callerInfo +" - "+message.toString());
		}
	}
}
