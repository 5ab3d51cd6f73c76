/*
 * Wizard page where a user defines an AccuWork issue query by choosing a title, an issue type, an
 * owner, a depot and whether completed issues are included, and where that choice becomes the
 * queryIssue XML that is later run against the server. createControl builds the widgets and fills
 * them from server data and from any saved query. applyTo stores the selections as query
 * attributes, fetches the depot's schema field ids and the user's saved queries, merges them into
 * one OR/AND tree, marshals it with JAXB and rewrites it with getFormatedxml. getIssues later
 * writes that XML to a temporary file and runs it through an XML command to collect issues. The
 * static session set while the owner list is filled is reused by getQueryFields, getQueryBean and
 * populateDepotCombo, so the owner list has to be filled first.
 */
package com.mivarex.accuwork.ui.wizard;

import com.mivarex.accuwork.core.AccuworkRepositoryConnector;
import com.mivarex.common.CacheManager;
import com.mivarex.common.process.SecurityProcess;
import com.mivarex.common.utils.FileUtilities;
import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.getconfig.ConfigFile;
import com.mivarex.commons.commands.getconfig.GetconfigCommand;
import com.mivarex.commons.commands.getconfig.GetconfigCommandBuilder;
import com.mivarex.commons.commands.getconfig.GetconfigResultConsumerAdapter;
import com.mivarex.commons.commands.response.xml.DepotElement;
import com.mivarex.commons.commands.response.xml.ShowElement;
import com.mivarex.commons.commands.response.xml.getconfig.AND;
import com.mivarex.commons.commands.response.xml.getconfig.Field;
import com.mivarex.commons.commands.response.xml.getconfig.OR;
import com.mivarex.commons.commands.response.xml.getconfig.Queries;
import com.mivarex.commons.commands.response.xml.getconfig.Query;
import com.mivarex.commons.commands.response.xml.getconfig.QueryIssue;
import com.mivarex.commons.commands.response.xml.getconfig.Template;
import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.commons.commands.response.xml.issue.NamedElement;
import com.mivarex.commons.commands.xml.IssueXMLResultConsumer;
import com.mivarex.commons.commands.xml.XMLCommand;
import com.mivarex.commons.commands.xml.XMLCommandBuilder;
import com.mivarex.commons.commands.xml.XMLResultConsumerAdapter;
import com.mivarex.ide.eclipse.EclipsePlugin;
import com.mivarex.ide.eclipse.actions.NewCommonCommandExecutorContext;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Repository query page for AccuWork.
 */
public class AccuworkRepositoryQueryPage extends AbstractRepositoryQueryPage{

	private static Logger log = EclipsePlugin.getLogManager().getLogger(AccuworkRepositoryQueryPage.class.toString());
	
	/**
	 * The repository whose session is looked up when the owner list is filled.
	 */
	private final TaskRepository taskRepository;
	private static final String TITLE = "AccuWork search query parameters";

	protected static final String CURRENT_USER_ISSUES = "Current User";
	protected Combo comboUserList,	typeList,comboDepotList;	
	protected Button checkBoxTaskCmptd;
	/**
	 * Shared by every instance and by the static helpers; it stays null until FillUserListCombo
	 * runs, so helpers called before any page is built receive a null session.
	 */
	private static Session _session = null;	
	/**
	 * Keys under which the selections are stored on the query; the user, type and state keys also
	 * serve as field names looked up in the depot schema map to get the field ids used in the
	 * query terms.
	 */
	private static final String QUERY_USER = "assignedTo";
	private static final String QUERY_TYPE = "type";
	public static final String QUERY_TITLE = "title";
	private static final String QUERY_TASK_CMPTD = "state";
	/**
	 * Attribute that holds the final queryIssue XML, which getIssues reads back.
	 */
	public static final String QUERY = "query";
	private Text queryTitleText;
	private static final String QUERY_DEPOT = "depot";
	/**
	 * Holds the depot chosen in the most recent applyTo of any page instance.
	 */
	public static String DEPOT = null;
	/**
	 * Static holder filled by setRepositoryQuery and read through getRepositoryQuery.
	 */
	public static IRepositoryQuery repositoryQuery = null;
	protected String accuWorkIssueQueryPath = null;

	public AccuworkRepositoryQueryPage(TaskRepository taskRepository,
			IRepositoryQuery query) {
			super(TITLE, taskRepository, query);		
			this.taskRepository = taskRepository;
			setTitle(TITLE);
			setDescription("Select query parameters");
	}
	
	/**
	 * The default grid layout lets the groups made in createGeneralControl stretch across the page
	 * through their fill settings.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(composite);
		
		createGeneralControl(composite);
		
		setControl(composite);
	}
		
	/**
	 * Builds three rows (title; type with the completed checkbox; owner with depot), fills the
	 * combos, then restores a saved query's title and state; returns the title group.
	 */
	protected Control createGeneralControl(Composite parent) {
		// Query title:
		Group group = new Group(parent,  SWT.SHADOW_IN);
		group.setLayout(new RowLayout(SWT.HORIZONTAL));
		IRepositoryQuery oldQuery = getQuery();
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessVerticalSpace = true;
		group.setLayoutData(gridData);
		
		Label label = new Label(group, SWT.LEAD);
		label.setText("Query Title:");
		
		queryTitleText = new Text(group,  SWT.BORDER);
		queryTitleText.setSize(5, 12);
		
		Group group3 = new Group(parent, SWT.SHADOW_IN);
		group3.setLayout(new RowLayout(SWT.HORIZONTAL));
		group3.setLayoutData(gridData);
		
		Label labelType = new Label(group3, SWT.LEAD);
		labelType.setText("Type:");
		
		typeList = new Combo(group3, SWT.READ_ONLY) ;
		checkBoxTaskCmptd = new Button(group3,SWT.CHECK);
		checkBoxTaskCmptd.setText("Include Completed");
				
		Group group2 = new Group(parent, SWT.SHADOW_IN);
		group2.setLayout(new RowLayout(SWT.HORIZONTAL));
		group2.setLayoutData(gridData);

		Label labelOwner = new Label(group2, SWT.LEAD);
		labelOwner.setText("Owner:");
		
		comboUserList = new Combo(group2, SWT.READ_ONLY) ;
		
		Label labelDepot = new Label(group2, SWT.LEAD);
		labelDepot.setText("Depot:");
		
		comboDepotList = new Combo(group2, SWT.READ_ONLY) ;
		
		FillTypeListCombo(oldQuery);
		// Must run before populateDepotCombo, because it sets the static session that the next
		// line passes on.
		FillUserListCombo(oldQuery);
		populateDepotCombo(_session, oldQuery);
		if (oldQuery != null) {
			String title = oldQuery.getAttribute(QUERY_TITLE);
			queryTitleText.setText(title);
			
			String taskCmptd = oldQuery.getAttribute(QUERY_TASK_CMPTD);
			// Any other state, compared ignoring case, leaves the box unchecked, and so does a
			// missing one.
			if("Complete".equalsIgnoreCase(taskCmptd)){
				checkBoxTaskCmptd.setSelection(true);	
			} else {
				checkBoxTaskCmptd.setSelection(false);	
			}	
		}		
		
		return group;
	}

	/**
	 * Stores the raw selections first, then builds the query XML. The XML is produced only when
	 * the server returns a Queries object with a list; otherwise the QUERY attribute keeps
	 * whatever it held before.
	 */
	@Override
	public void applyTo(IRepositoryQuery query) {
		query.setSummary(getQueryTitle());
		query.setAttribute(QUERY_USER,comboUserList.getText());
		query.setAttribute(QUERY_TYPE,typeList.getText());
		query.setAttribute(QUERY_TITLE,queryTitleText.getText());
		query.setAttribute(QUERY_DEPOT,comboDepotList.getText());
		DEPOT = comboDepotList.getText();
		// The checkbox decides the state: checked stores and queries "Complete", unchecked "WIP",
		// so the starting value is always overwritten.
		String strState = "Complete";
		
		if(checkBoxTaskCmptd.getSelection()){
			query.setAttribute(QUERY_TASK_CMPTD,"Complete");
			strState = "Complete";
		} else {
			query.setAttribute(QUERY_TASK_CMPTD,"WIP");
			strState = "WIP";
		}
		String strUser = comboUserList.getText();
		String strDepot = comboDepotList.getText();
		// Maps schema field names to field ids for the chosen depot; a name missing from the
		// schema gives null, which the string concatenation below writes as the text null.
		HashMap<String,Integer> hmpQueryFields = getQueryFields(strDepot);
		// Saved queries for the depot and owner; a null result skips the whole XML build below.
		Queries queries = getQueryBean(strDepot, strUser);
		Query mainQ = null;
		if(queries != null && queries.getQuery() != null){
			log.debug("Queries exist");
			List<Query> listQuery = queries.getQuery();
			Iterator<Query> itrQuery = listQuery.iterator();
			// If several queries are flagged default the last one wins; if none is, the chosen
			// terms alone make the query on the chosen depot.
			while(itrQuery.hasNext()){
				Query q =itrQuery.next();
				if(q.isSetAsDefault()){
					mainQ = q;
				}
			}
			// A default query's queryIssue is reused and extended; without one, a fresh QueryIssue
			// for the depot is used.
			QueryIssue queryIssue = mainQ != null ? mainQ.getQueryIssue() : new QueryIssue(strDepot);
	
			ArrayList<String> terms = new ArrayList<String>();
			// Each term compares a field id with a quoted value; for example, field id 5 for
			// assignedTo and owner user1 give the term 5 == "user1".
			terms.add(hmpQueryFields.get(QUERY_USER)+" == \""+comboUserList.getText()+"\"");
			terms.add(hmpQueryFields.get(QUERY_TYPE)+" == \""+typeList.getText()+"\"");
			terms.add(hmpQueryFields.get(QUERY_TASK_CMPTD)+" == \""+strState+"\"");
	
			AND and = new AND();
			and.setTerm(terms);
	
			// The new AND, the existing top-level AND and the existing OR all become children of
			// this new top OR.
			OR topOR = new OR();
			List<AND> ands = new ArrayList<AND>();
			List<OR> ors = new ArrayList<OR>();
	
			ands.add(and);
			if(queryIssue.getAND()!=null){
				log.debug("AND: "+queryIssue.getAND().toString());
				ands.add(queryIssue.getAND());
			}
			if(queryIssue.getOR()!=null){
				log.debug("OR: "+queryIssue.getOR().toString());
				ors.add(queryIssue.getOR());
			}
			topOR.setAND(ands);
			topOR.setOR(ors);
	
			// Clearing AND before setting OR leaves the new OR as the only top-level condition of
			// the queryIssue.
			queryIssue.setAND(null);
			queryIssue.setOR(topOR);
	
			StringWriter sw = null;
			try {
				 // Wrapping the object in a JAXBElement named queryIssue makes that the root
				 // element name, whatever annotations QueryIssue carries.
				 JAXBContext context = JAXBContext.newInstance(QueryIssue.class);
			     Marshaller marshaller = context.createMarshaller();
			     marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			     sw = new StringWriter();
			     marshaller.marshal(new JAXBElement<QueryIssue>(new QName("queryIssue"),QueryIssue.class,queryIssue),sw);
			} catch (JAXBException e) {
				log.error("Error while marshalling queryissue....."+e.getMessage(),e);
				e.printStackTrace();
			} catch (Exception e) {
				log.error("Error while marshalling queryissue....."+e.getMessage(),e);			
			}
	
			// sw stays null if setup fails before the writer is created, and then no QUERY
			// attribute is written.
			if(sw!= null){
				String xmlBuffer = sw.getBuffer().toString();
				// Drops the XML declaration so only the queryIssue element is parsed; the
				// transformer output is trimmed the same way again below.
				xmlBuffer = xmlBuffer.substring(xmlBuffer.indexOf("<queryIssue"));
				xmlBuffer = getFormatedxml(xmlBuffer);
				xmlBuffer = xmlBuffer.substring(xmlBuffer.indexOf("<queryIssue"));									
				query.setAttribute(QUERY,xmlBuffer);
			} else {
				log.debug("No string writer available.");
			}
			
		}
	}

	/**
	 * Appends the separator and then cuts it off again, so the result equals array; empty input
	 * gives an empty string and null input throws a NullPointerException.
	 */
	public static String join(String separator, String array) {
	    if (array.length() == 0)
	        return "";
	    StringBuilder value = new StringBuilder();
	    value.append(array);
	    value.append(separator);
	    value.setLength(value.length() - separator.length());
	    return value.toString();
	}
	
	private String getTitleText() {
		return queryTitleText.getText();
	}
	
	public String getQueryTitle() {
		return getTitleText();
	}
	
	/**
	 * No next page is offered, and because isPageComplete always returns true, no input is checked
	 * before the wizard can finish.
	 */
	@Override	
	public boolean canFlipToNextPage() {
		return false;
	}
	
	@Override
	public boolean isPageComplete() {
		return true;
	}
	
	/**
	 * Gets the users for the repository's session and keeps that session in the static field the
	 * other helpers use. Adds the names in String natural order, so names starting with an
	 * uppercase letter come before lowercase ones, then reselects the saved owner by exact match.
	 */
	private void FillUserListCombo(IRepositoryQuery oldQuery) {		
		SecurityProcess process = new SecurityProcess();
		_session = AccuworkRepositoryConnector.getSessionForRepository(taskRepository);
		List<ShowElement> userNames = process.getUsers(false,_session);
		List<String> names = new ArrayList<String>();
		//USE TO GET USER NAMES  
		for (int i = 0; i < userNames.size(); i ++) {
		  names.add(userNames.get(i).getName());
		}
				
		Collections.sort(names);
		Iterator<String> it = names.iterator();
		while (it.hasNext()) {
			comboUserList.add(it.next());
		}
		
		if (oldQuery != null) {
			String user = oldQuery.getAttribute(QUERY_USER);
			for(int j=0;j<comboUserList.getItemCount();j++){
				// The saved owner attribute must be set, since equals is called on it; a saved
				// owner that is no longer listed leaves nothing selected.
				if(user.equals(comboUserList.getItem(j))){
					comboUserList.select(j);					
				}
			}			
		}
	}
	
	
	/**
	 * The five types are fixed here and are not read from the server.
	 */
	private void FillTypeListCombo(IRepositoryQuery oldQuery) {
		typeList.add("defect");
		typeList.add("task");
		typeList.add("enhancement");
		typeList.add("story");
		typeList.add("requirement");
		
		if (oldQuery != null) {
			String type = oldQuery.getAttribute(QUERY_TYPE);
			for(int i=0;i<typeList.getItemCount();i++){
				// Matching uses contains, so a saved value naming several types selects the last
				// of them in list order; "task,story" selects task at index 1, then story at index
				// 3.
				if(type.contains(typeList.getItem(i))){
					typeList.select(i);					
				}
			}	
		}
	}

	
	/**
	 * Runs a getconfig command for the depot's schema file with the shared static session and maps
	 * each field's name to its field id. The callback stores the template in a one-element array,
	 * because the anonymous class can only change captured state through a final reference.
	 * Returns an empty map when no template arrives, and for duplicate field names the later id
	 * replaces the earlier one.
	 */
	public static HashMap<String, Integer> getQueryFields(String strDepot) {
		EclipsePlugin.logInfo("Depot Name..."+strDepot);
		HashMap<String, Integer> hmapQryFields = new HashMap<String, Integer>();

		final Template[] templateResult = new Template[1];
		
		GetconfigCommand command = GetconfigCommandBuilder.getInstance().newCommand()
		.setDepotName(strDepot).setConfigFile(ConfigFile.SCHEMA);
		
		NewCommonCommandExecutorContext context =  NewCommonCommandExecutorContext.getInstance(_session);
		context.exec(null, command, new GetconfigResultConsumerAdapter() {
	
			@Override
			public void consumeTemplate(Template template) {
				super.consumeTemplate(template);
				templateResult[0] = template;
			}			
		});
		
		if(templateResult[0] == null) {
			return hmapQryFields;
		}
		
		Template t = templateResult[0];
		List<Field> fields = t.getField();
		
		for(Field f : fields) {
			hmapQryFields.put(f.getName(), f.getFid());
		}
	
		return hmapQryFields;
	}

	/**
	 * Fetches the query config for the depot and user in the same way, and returns null when no
	 * Queries object is delivered.
	 */
	public Queries getQueryBean(String strDepot, String strUser) {
		GetconfigCommand commandQuery = GetconfigCommandBuilder.getInstance()
	    .newCommand().setDepotName(strDepot).setUser(strUser).setConfigFile(ConfigFile.QUERY);
			
		NewCommonCommandExecutorContext commandContext =  NewCommonCommandExecutorContext.getInstance(_session);
		
		final Queries[] result = new Queries[1];
		
		commandContext.exec(null, commandQuery, new GetconfigResultConsumerAdapter() {
			@Override				
			public void consumeQueries(Queries queries) {
				result[0] = queries;
				super.consumeQueries(queries);
			}
		});

		return result[0];
	}
	
	public String getAccuWorkIssueQueryPath() {
		return accuWorkIssueQueryPath;
	}
		
	
	/**
	 * Reads the XML stored by applyTo, writes it to a temporary file and runs it with the
	 * repository's own session, not the static one.
	 */
	public static List<Issue> getIssues(TaskRepository repository, IRepositoryQuery query) {
		String xmlQuery = query.getAttribute(QUERY);
		log.debug("Running query:"+xmlQuery);
		EclipsePlugin.logInfo("Running query:"+xmlQuery);		
		final String queryFile = FileUtilities.createTemporaryFile(xmlQuery, CacheManager.PrintStreamPurpose.PSP_XML);
		
		// Set a breakpoint here to see the generated issue file.
		return extractIssueData(repository, queryFile);
	}
	
	/**
	 * Collects, in the order they are delivered, the issues the XML command hands to the callback;
	 * the list is empty when none arrive.
	 */
	private static List<Issue> extractIssueData(TaskRepository repository, final String queryFile){		
		Session session = AccuworkRepositoryConnector.getSessionForRepository(repository);
		final List<Issue> issues = new ArrayList<Issue>();		
		XMLCommand<IssueXMLResultConsumer> commandxml = XMLCommandBuilder.getInstance().newIssueTypeCommand();
		commandxml.setFileLocation(queryFile);
		
		NewCommonCommandExecutorContext contextxml =  NewCommonCommandExecutorContext.getInstance(session);
		contextxml.exec(null, commandxml, new XMLResultConsumerAdapter() {
			@Override
			public void consumeIssue(Issue issue) {
				super.consumeIssue(issue);
				issues.add(issue);
			}
		});
		
		return issues;
	}

	/**
	 * Returns the value of the first field named issueNum, or null when the issue has none.
	 */
	public static String getIssueNum(Issue issue) {
		for(NamedElement nameElement : issue.getFields()) {
			if(nameElement.getName().equals("issueNum")) {
				return nameElement.getValue();
			}
		}
		return null;
	}
	
	public static Document stringToDom(String xmlSource)throws SAXException, ParserConfigurationException, IOException
	{
	    // A default factory is not namespace aware, so elements are later found by their plain tag
	    // names.
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Reject DOCTYPE declarations so no external entities are resolved
	    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    return builder.parse(new InputSource(new StringReader(xmlSource)));
	}

	/**
	 * Moves the issueDB, useAlt and useAltQuery child elements into attributes on queryIssue; each
	 * must be present, or the XML is returned unchanged.
	 */
	public static String getFormatedxml(String  strXml) {
		String strFormattedString = strXml;
		try {
			Document doc = stringToDom(strXml);
			NodeList nodeList = doc.getElementsByTagName("queryIssue");
			Element queryIssueElement = (Element)nodeList.item(0);
			// A transformer with no stylesheet copies the edited DOM to text unchanged but adds an
			// XML declaration, which applyTo strips afterwards.
			TransformerFactory tFactory =  TransformerFactory.newInstance();
	        Transformer tFormer = tFactory.newTransformer();
			
			// getElementsByTagName searches the whole document, so the first issueDB anywhere is
			// moved, not only a direct child of queryIssue.
			Element issueDB = (Element)doc.getElementsByTagName("issueDB").item(0);
			queryIssueElement.setAttribute("issueDB",issueDB.getTextContent());
			issueDB.getParentNode().removeChild(issueDB);
			
			Element useAlt = (Element)doc.getElementsByTagName("useAlt").item(0);
			queryIssueElement.setAttribute("useAlt",useAlt.getTextContent());
			useAlt.getParentNode().removeChild(useAlt);

			Element useAltQuery = (Element)doc.getElementsByTagName("useAltQuery").item(0);
			queryIssueElement.setAttribute("useAltQuery",useAltQuery.getTextContent());
			useAltQuery.getParentNode().removeChild(useAltQuery);

			doc.normalize();
	        Source source = new DOMSource(doc);
	        StreamResult xmlOutput = new StreamResult(new StringWriter());
	        tFormer.transform(source, xmlOutput);
	        strFormattedString = xmlOutput.getWriter().toString();
		} catch (Exception e) {
		    // Any failure, including a missing element, ends here, and the input string is
		    // returned as given.
		    System.err.println(e);
		}
		return strFormattedString;
	}
	
	/**
	 * Adds depot names in cache order and reselects the saved depot by its name.
	 */
	private void populateDepotCombo(Session session, IRepositoryQuery oldQuery) {
		CacheManager cacheMgr = CacheManager.getInstance();
		List<DepotElement> depots = cacheMgr.getDepots(session);
		String[] depotItems = new String[depots.size()];
		
		int i=0;
		for(DepotElement depot : depots) {
			depotItems[i] = depot.getName();
			comboDepotList.add(depot.getName());
			i++;
		}
		
		if (oldQuery != null) {
			// The saved depot attribute must be set, since equals is called on it.
			String depot = oldQuery.getAttribute(QUERY_DEPOT);
			for(int j=0;j<comboDepotList.getItemCount();j++){
				if(depot.equals(comboDepotList.getItem(j))){
					comboDepotList.select(j);					
				}
			}
		}
	}

	public static IRepositoryQuery getRepositoryQuery() {
		return repositoryQuery;
	}

	/**
	 * Stores the page's own query from getQuery in the static field; the query parameter is not
	 * read.
	 */
	public void setRepositoryQuery(IRepositoryQuery query) {
		AccuworkRepositoryQueryPage.repositoryQuery = getQuery();
	}
}
