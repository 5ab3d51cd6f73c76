package com.mivarex.common.utils;

import com.mivarex.ide.eclipse.data.ServersData;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * The servers the client knows, read once from the servers file named by the system property
 * {@value #SERVERS_FILE_PROPERTY} (default ~/.mivarex/servers.xml) and kept in memory.
 */
public class SecurityUtils {

	public static final String SERVERS_FILE_PROPERTY = "mivarex.servers";

	private static List<ServersData.Server> servers;

	private static File serversFile() {
		// The property is read at every call, but getServers reads the file only once, so set it
		// before the first call.
		return new File(System.getProperty(SERVERS_FILE_PROPERTY,
				System.getProperty("user.home") + File.separator + ".mivarex" + File.separator + "servers.xml"));
	}

	public static synchronized List<ServersData.Server> getServers() {
		if (servers == null) {
			File file = serversFile();
			// A missing file gives an empty list, not an error; later calls return that same list.
			servers = (file.isFile() ? JAXB.unmarshal(file, ServersData.class) : new ServersData()).getServers();
		}
		return servers;
	}

	/**
	 * Keeps the given list in memory and writes it, with each server's last user, to the servers
	 * file.
	 */
	public static synchronized void reloadLastUsers(List<ServersData.Server> servers) {
		// The caller's list itself is kept, so later changes to it show in getServers.
		SecurityUtils.servers = servers;
		ServersData data = new ServersData();
		data.getServers().addAll(servers);
		File file = serversFile();
		// getAbsoluteFile keeps a bare file name from giving a null parent; missing directories
		// are created.
		file.getAbsoluteFile().getParentFile().mkdirs();
		JAXB.marshal(data, file);
	}
}
