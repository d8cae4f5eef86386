/*
 * Static logging entry points called throughout the library; since every body is empty, errors
 * that callers catch and log leave no trace.
 */
package com.sollatro.lib.utils;

/**
 * 日志输出已关闭，所有方法均为空实现
 */
public class Logger {
	
	private static Logger instance = new Logger();
	
	private Logger() {
	}
	
	public static void log(Object msg) {
	}
	
	public static void logException(Exception exception) {
	}

	public static void logDebug(Object msg) {
	}
	
	public static void logInfo(Object msg) {
	}
	
	public static void logWarning(Object msg) {
	}
	
	public static void logError(Object msg) {
	}
}
