/*
 * Supplies the Mylyn settings page for AccuWork repositories and checks a repository's host:port
 * address and credentials against the MivaRex servers that SecurityUtils returns. The page exposes
 * validation through the inner validator, which opens a session for a matching server and logs in.
 * On success, the validator records the user and session on that server entry and passes the whole
 * server list back to SecurityUtils. The validator writes the page's servers and _session fields,
 * so those fields hold the result of the most recent validation.
 */
package com.mivarex.accuwork.ui.wizard;

import com.mivarex.accuwork.ui.AccuWorkUiStatus;
import com.mivarex.common.process.SecurityProcess;
import com.mivarex.common.utils.SecurityUtils;
import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.impl.SessionImpl;
import com.mivarex.ide.eclipse.EclipsePlugin;
import com.mivarex.ide.eclipse.data.ServersData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.RepositoryTemplate;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.widgets.Composite;

public class AccuworkRepositorySettingsPage extends AbstractRepositorySettingsPage {

	private static Logger log = EclipsePlugin.getLogManager().getLogger( AccuworkRepositorySettingsPage.class.toString() );

	/**
	 * Reset to null at the start of each validation and set only when the host and port match a
	 * known server.
	 */
	private Session _session = null;
	/**
	 * Replaced on each validation by the list from SecurityUtils.getServers().
	 */
	private List<ServersData.Server> servers = new ArrayList<ServersData.Server>();

	public AccuworkRepositorySettingsPage(TaskRepository taskRepository) {
		super("AccuWork Repository Settings", "Settings for AccuWork Repository", taskRepository);
		setNeedsAnonymousLogin(false);
		setNeedsEncoding(false);
		setNeedsTimeZone(false);
		setNeedsProxy(false);
		setNeedsAdvanced(false);
		// Anonymous login, encoding, time zone, proxy and advanced settings are turned off, while
		// validation stays on so getValidator is used.
		setNeedsValidation(true);
		
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Templates are added after super.createControl, which builds the server URL combo they
		// fill.
		addRepositoryTemplatesToServerUrlCombo();
	}

	@Override
	protected void repositoryTemplateSelected(RepositoryTemplate template) {
		// Picking a template sets its label and URL, fills the credentials with fixed strings, and
		// asks the wizard to update its buttons.
		repositoryLabelEditor.setStringValue(template.label);
		setUrl(template.repositoryUrl);
		setUserId("user");
		setPassword("pass");
		getContainer().updateButtons();
	}

	@Override
	protected void createAdditionalControls(Composite parent) {
	}

	public String getConnectorKind() {
		return "AccuWork";
	}

	@Override
	protected Validator getValidator(TaskRepository repository) {
		return new AccworkRepositoryValidator(repository);
	}

	@Override
	protected boolean isValidUrl(String url) {
		// Any non-blank string passes here; the host:port shape is checked only in validate.
		if (url!=null && url.trim().length()>0) {
			return true;
		}
		return false;
	}

	public class AccworkRepositoryValidator extends Validator {

		final TaskRepository repository;

		/**
		 * Read from the repository once, when the validator is built.
		 */
		final String username;
		final String password;

		public AccworkRepositoryValidator( TaskRepository repository) {
			log.debug("AccuWorkRepositorySettingsPage..AccworkRepositoryValidator..method.");

			this.repository = repository;			
			this.username = this.repository.getUserName();
			this.password = this.repository.getPassword();
		}

		@Override
		public void run(IProgressMonitor monitor) throws CoreException {
			try {
				// Every outcome of validate, failures included, is reported through setStatus.
				validate(monitor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void validate( IProgressMonitor monitor ) throws MalformedURLException {

			log.debug("AccuWorkRepositorySettingsPage..validate..method.");

			int totalWork = 100;
			monitor.beginTask("Validating settings", totalWork);

			String hostAndPort = repository.getRepositoryUrl();
			log.debug("hostAndPort..."+hostAndPort);

			String[] splits = hostAndPort.split(":");
			if ( splits.length != 2 ) {
				setStatus(AccuWorkUiStatus.newErrorStatus("Repository URL("+repository.getRepositoryUrl()+") not recognizable by MivaRex, needs host:port format."));
				return;
			}
			try {

				SecurityProcess process = new SecurityProcess();
				servers = SecurityUtils.getServers();
				log.debug("servers..."+servers);
				int commandStatus = 0;
				_session = null;
				
				int whichServer = 0;
				// only servers already known to MivaRex get a session; otherwise _session stays null.
				for (int i = 0; i < servers.size(); i++) {
					// Host and port are compared as strings, ignoring case, so "BUILDSRV:5050"
					// matches a stored "buildsrv" and "5050", but "buildsrv:05050" does not.
					if (servers.get(i).getServerName().equalsIgnoreCase(splits[0])
							&& servers.get(i).getServerPort().equalsIgnoreCase(splits[1])) {
						//this server already exists in our system, set current server to this server.
			            whichServer = i;
						// Integer.valueOf throws NumberFormatException on a non-numeric stored
						// port; the outer catch shows it as an error status.
						_session = new SessionImpl(servers.get(i).getServerName(), Integer.valueOf(servers.get(i).getServerPort()), null, username);
						break;
					}
				}
				
				log.debug("_session..."+_session);
				
				if (_session != null) {
					// A non-zero commandStatus is a refused login: it is shown and nothing is stored.
					commandStatus = process.login(username, password, _session);
					log.debug("AccuWorkRepositorySettingsPage..validate..commandStatus."+commandStatus);
					if (commandStatus != 0) {
						this.setStatus(AccuWorkUiStatus.newErrorStatus("Login failed with status " + commandStatus + "."));
						return;
					}

					// whichServer is still the index of the matched server, because _session is
					// only non-null after a match.
					servers.get(whichServer).setLastUser(username);

					//set in memory, and save to config.
					servers.get(whichServer).setSession((SessionImpl)_session);
					// The whole list is passed, so the updated entry is saved together with every
					// other server.
					SecurityUtils.reloadLastUsers(servers);
					
					this.setStatus(new AccuWorkUiStatus(Status.OK, "Success!"));
				} else {
					this.setStatus(AccuWorkUiStatus.newErrorStatus("Couldn't find server/port in list of MivaRex servers."));					
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				this.setStatus(AccuWorkUiStatus.newErrorStatus(e));
			} finally {
				monitor.done();
			}
		}

		public String readToString( InputStream is ) throws IOException {
			BufferedReader reader = null;
			try {
				try {
					// Decodes as UTF-8 and falls back to the platform default charset if UTF-8 is
					// unsupported.
					reader =new BufferedReader(new InputStreamReader(is,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					reader =new BufferedReader(new InputStreamReader(is));
				}
				String line;
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				// A newline goes only between lines, so a trailing line break is dropped and
				// "\r\n" endings become "\n"; for example, "a\r\nb\n" yields "a\nb".
				while(( line = reader.readLine()) != null ) {
					if ( first ) {
						first = false;
					} else {
						sb.append("\n");
					}
					sb.append(line);
				}
				return sb.toString();
			}
			finally {
				// The caller's stream is closed here, even when reading fails.
				is.close();
			}
		}
	}
}
