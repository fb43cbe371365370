/*
 * Starts the sync server as a python3 child process on a free local port, with its own temporary
 * data directory and the app's database and dictionary keys. It waits until the server reports
 * that it is listening, then routes the JVM's plain HTTP traffic to it through the proxy
 * properties. close undoes all three steps.
 */
package com.nd.android.physics;

import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Runs the server stand-in (stubs/server/server.py) on a free local port and points the app at it
 * through the JVM's HTTP proxy properties.
 */
public final class TestServer implements AutoCloseable {
	private final Process process;
	private final Path data;

	public TestServer() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so the child process
		// can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		data = Files.createTempDirectory("server");
		process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", Integer.toString(port),
				"--data", data.toString(), "--db-key", GlobalVar.DBKey, "--dict-key", Const.DefaultDictKey)
				.redirectErrorStream(true).start();
		// Blocks until the child's first output line, with stderr merged in, so a startup error
		// appears in the exception message.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening")) {
			throw new IllegalStateException("server did not start: " + line);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** A call to one of the stand-in's test-only paths, e.g. "buy". */
	public void testCall(String name, String json) throws Exception {
		// The proxy properties send this request to the local process, whatever the host name.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.studysync.example/_test/" + name)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		if (conn.getResponseCode() != 200) {
			throw new IllegalStateException("test call " + name + ": " + conn.getResponseCode());
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor();
		// Reverse order puts each file before its parent directory, so every directory is empty by
		// the time it is deleted.
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
