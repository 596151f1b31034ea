package com.aldelix.util;

import java.io.File;

/**
 * The logger that Debug holds; BaseLogger implements it.
 **/

public interface Logger
{
	public void out(String str);

	public void out(String str, Throwable e);

	public void setShowTime(boolean show_time);

	public void setEchoToConsole(boolean echo);

	/** Copies the text file's contents into the log. */
	public void importTextFile(File file);

	public void addDebugListener(DebugListener listener);

	public void removeDebugListener(DebugListener listener);
}
