/*
 * Stand-in for the Eclipse host, which can't be had here: the one short example that does
 * Eclipse's part for the plug-in, taking the connector and its UI from the plugin.xml registry.
 *
 * Start: java -cp ... standin.ExampleHost HOST:PORT USER PASSWORD
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;
import org.eclipse.swt.widgets.Display;

public class ExampleHost {

	private static final String KIND = "AccuWork";

	public static void main(String[] args) {
		BasicConfigurator.configure();
		Display display = Display.getDefault();
		AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(KIND);
		AbstractRepositoryConnectorUi ui = TasksUi.getRepositoryConnectorUi(KIND);
		TaskRepository repository = new TaskRepository(KIND, args[0]);
		repository.setCredentials(args[1], args[2]);

		AbstractRepositorySettingsPage settings = (AbstractRepositorySettingsPage) ui.getSettingsPage(repository);
		TaskRepository[] entered = new TaskRepository[1];
		Wizard settingsWizard = new Wizard() {
			@Override
			public boolean performFinish() {
				entered[0] = settings.createTaskRepository();
				return true;
			}
		};
		settingsWizard.setWindowTitle("Add Task Repository");
		settingsWizard.addPage(settings);
		if (new WizardDialog(null, settingsWizard).open() != Window.OK) {
			return;
		}
		repository = entered[0];

		RepositoryQueryWizard queryWizard = (RepositoryQueryWizard) ui.getQueryWizard(repository, null);
		if (new WizardDialog(null, queryWizard).open() != Window.OK) {
			return;
		}
		IRepositoryQuery query = queryWizard.getQuery();
		List<TaskData> tasks = synchronize(connector, repository, query);

		new WizardDialog(null, ui.getNewTaskWizard(repository, null)).open();
		waitForWindows(display);
		if (!tasks.isEmpty()) {
			TaskEditor.open(new TaskEditorInput(repository, tasks.get(0)));
			waitForWindows(display);
		}
		synchronize(connector, repository, query);
		display.dispose();
	}

	/** Runs the query and prints each task as the task list shows it. */
	private static List<TaskData> synchronize(AbstractRepositoryConnector connector, TaskRepository repository, IRepositoryQuery query) {
		final List<TaskData> tasks = new ArrayList<TaskData>();
		connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				tasks.add(taskData);
			}
		}, null, new NullProgressMonitor());
		System.out.println("Query \"" + query.getSummary() + "\": " + tasks.size() + " tasks");
		for (TaskData taskData : tasks) {
			TaskTask task = new TaskTask(taskData.getTaskId());
			connector.updateTaskFromTaskData(repository, task, taskData);
			System.out.println(task.getTaskId() + "\t" + task.getSummary() + "\t" + task.getTaskKind());
		}
		return tasks;
	}

	private static void waitForWindows(Display display) {
		// Pumps SWT events until every shell is closed, so each step of main waits until the user
		// closes the windows it opened; the Eclipse workbench instead keeps one event loop running
		// for its whole life.
		while (display.getShells().length > 0) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
