package com.evtetec.mobilenetwork.utils;

/**
 * The log level is a bit mask. ALL sets every bit, so any flag passes until bits are cleared.
 */
public class Logger {
	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int ALL = 0x7FFFFFFF;
	public static final int INFO = 4;
	public static final int DEBUG = 8;

	private int m_logLevel = Logger.ALL;
	private String m_tag = "MobileNetworkLogger";

	public Logger() {
	}

	// --- Public

	/**
	 * Set a replacement for the current log level flags. Other functions
	 * should generally be used instead.
	 * @param logLevel Flags to define what logs will be enabled.
	 */
	public void setLogLevel(int logLevel) {
		m_logLevel = logLevel;
	}

	public void enableLogLevel(int logLevel) {
		// Because ALL contains every flag, enabling a flag after ALL changes nothing.
		m_logLevel |= logLevel;
	}

	/**
	 * Clears only when all the given bits are currently set; a partially set mask is left
	 * unchanged.
	 */
	public void disableLogLevel(int logLevel) {
		if (logLevelFlagSet(logLevel)) {
			m_logLevel &= ~logLevel;
		}
	}

	public void setTag(String tag) {
		m_tag = tag;
	}

	public void logDebug(String message) {
		if (shouldLogMessage(Logger.DEBUG)) {
			android.util.Log.d(m_tag, message);
		}
	}

	public void logInfo(String message) {
		if (shouldLogMessage(Logger.INFO)) {
			android.util.Log.i(m_tag, message);
		}
	}

	public void logWarn(String message) {
		if (shouldLogMessage(Logger.WARN)) {
			android.util.Log.w(m_tag, message);
		}
	}

	public void logError(String message) {
		if (shouldLogMessage(Logger.ERROR)) {
			android.util.Log.e(m_tag, message);
		}
	}

	// --- Private

	/**
	 * Check if the specific log level is enabled.
	 * @param flagToCheck A flag value.
	 * @return true if the specific flag is set, such as "Logger.INFO"
	 */
	private boolean logLevelFlagSet(int flagToCheck) {
		// Every bit of flagToCheck must be set, not just any one of them.
		return (m_logLevel & flagToCheck) == flagToCheck;
	}

	private boolean shouldLogMessage(int logLevel) {
		return logLevelFlagSet(logLevel);
	}
}
