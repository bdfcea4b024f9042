/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.application.shell.console.factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import jp.syvevik.adv.common.application.shell.Console;

/**
 * Consoles on the process's standard streams, until opened on others (a connection's, say).
 */
public class PlatformConsoleFactory implements Console.Factory {

	@Override
	public Console create(Object id) {
		PlatformConsole console = new PlatformConsole();
		console.open(System.in, System.out);
		return console;
	}

	protected static class PlatformConsole implements Console {

		private BufferedReader reader;

		private PrintWriter writer;

		@Override
		public void open(InputStream in, OutputStream out) {
			reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
		}

		@Override
		public String readLine() throws IOException {
			return reader.readLine();
		}

		@Override
		public void write(String text) {
			writer.print(text);
			writer.flush();
		}

		@Override
		public void info(String message) {
			writer.println(message);
		}

		@Override
		public void error(String message) {
			writer.println("ERROR: " + message);
		}
	}
}
