/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The input and output of one shell.
 */
public interface Console {

	void open(InputStream in, OutputStream out);

	/**
	 * Null at the end of the input.
	 */
	String readLine() throws IOException;

	void write(String text);

	void info(String message);

	void error(String message);

	public static interface Factory {

		Console create(Object id) throws Exception;
	}
}
