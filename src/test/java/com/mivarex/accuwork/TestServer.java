package com.mivarex.accuwork;

import com.mivarex.common.utils.SecurityUtils;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.mylyn.tasks.core.TaskRepository;

import standin.MivarexServer;

/**
 * The server stand-in, started once for all tests on a free loopback port with stubs/data, and a
 * servers file that names it. Tests share its issues: each reads issues that no other test
 * changes.
 */
public final class TestServer {

	private static MivarexServer server;

	public static synchronized int port() throws Exception {
		if (server == null) {
			// Port 0 asks for any free port; getPort gives the one chosen.
			server = new MivarexServer(0, new File("stubs/data")).start();
			File servers = File.createTempFile("servers", ".xml");
			servers.deleteOnExit();
			Files.writeString(servers.toPath(), "<servers><server name=\"localhost\" port=\"" + server.getPort() + "\"/></servers>");
			// Must be set before anything calls getServers, since SecurityUtils reads the file
			// only once; the file names only localhost at this port.
			System.setProperty(SecurityUtils.SERVERS_FILE_PROPERTY, servers.getPath());
		}
		return server.getPort();
	}

	public static TaskRepository repository(String user, String password) throws Exception {
		// The repository URL is host:port, which the connector matches against the servers file.
		TaskRepository repository = new TaskRepository("AccuWork", "localhost:" + port());
		repository.setCredentials(user, password);
		return repository;
	}
}
