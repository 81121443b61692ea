/*
 * Writes statuses to a plug-in's log: each public helper picks severity, message and throwable,
 * and the private log method tags the status with the bundle's symbolic name.
 */
package edu.mit.story.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors and warnings to a plug-in's log.
 */
public final class LogUtils implements IUtilityClass {

	private LogUtils() {
		// Prevent instantiation
	}

	public static void logError(Plugin plugin, Throwable t) {
		// The message is the throwable's localized message, which may be null when the throwable
		// carries none.
		log(plugin, IStatus.ERROR, t.getLocalizedMessage(), t);
	}

	public static void logError(Plugin plugin, Throwable t, String message) {
		log(plugin, IStatus.ERROR, message, t);
	}

	public static void logError(Plugin plugin, String message) {
		log(plugin, IStatus.ERROR, message, null);
	}

	public static void logWarning(Plugin plugin, String message) {
		log(plugin, IStatus.WARNING, message, null);
	}

	private static void log(Plugin plugin, int severity, String message, Throwable t) {
		plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), message, t));
	}
}
