/*
 * Connects one issue-tracker server's settings to the shared plug-in config, where credentials are
 * a JSON object from server URL to a [user name, password] array, and accepted hosts and
 * certificates are JSON arrays under their own keys. authenticate first looks up stored
 * credentials; failing that, except for the initial repository, it runs a modal login dialog on
 * the GUI thread and stores the answer. Writes to the config synchronize on the config object.
 * Errors are shown in a separate dialog that is built asynchronously.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import com.syntevo.core.gui.Gui;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An issue tracker server and its connection settings. Credentials, accepted hosts and accepted
 * certificates are kept in the plug-in config, credentials per server URL.
 */
public class TrackerRepository implements JiraConnectionConfig {
  private final String url;
  private final String name;
  private final PluginConfig config;
  private final File logFile;
  /**
   * When true, authenticate never opens the login dialog.
   */
  private final boolean initial;
  private final boolean debugLogging;
  private final WindowOwner owner;

  TrackerRepository(String url, String name, PluginConfig config, File logFile, boolean initial, boolean debugLogging, WindowOwner owner) {
    this.url = url;
    this.name = name;
    this.config = config;
    this.logFile = logFile;
    this.initial = initial;
    this.debugLogging = debugLogging;
    this.owner = owner;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public String getBaseUrl() {
    return getUrl();
  }

  /**
   * True when credentials are stored. Otherwise the initial repository gives false, and any other
   * asks the user to log in (false when cancelled).
   */
  public boolean authenticate() {
    if (getCredentials() != null) {
      return true;
    }
    if (initial) {
      return false;
    }
    // callInGui runs askLogin on the GUI thread and returns its result, which arrives only once
    // the dialog's event loop ends.
    String[] login = Gui.callInGui(this::askLogin);
    if (login == null) {
      return false;
    }
    // Stored before returning, so later authenticate calls and getUserName and getPassword find
    // them.
    setCredentials(login[0], login[1]);
    return true;
  }

  public boolean initialize() {
    return authenticate();
  }

  /**
   * Shows the message and the exception's message over the owner's window, without waiting; with
   * debug logging the stack trace goes to the log file too.
   */
  public void showError(String message, Exception e) {
    if (debugLogging) {
      // FileWriter in append mode, so each trace is added to the log; a failed write is ignored
      // and the dialog still shows.
      try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
        e.printStackTrace(writer);
      }
      catch (IOException ignored) {
      }
    }
    // Returns at once; the dialog is built later on the GUI thread.
    Gui.runAsync(() -> {
      Shell shell = openShell(name, 1);
      // No dialog when the owner's shell is already disposed.
      if (shell != null) {
        Label label = new Label(shell, SWT.WRAP);
        label.setText(message + "\n\n" + e.getMessage());
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 400;
        label.setLayoutData(data);
        addButton(shell, "OK", () -> shell.dispose());
        shell.pack();
        shell.open();
      }
    });
  }

  @Override
  public String getUserName() throws CredentialStoreException {
    JSONArray credentials = getCredentials();
    if (credentials == null) {
      throw new CredentialStoreException("No user name stored for " + url);
    }
    // Index 0 holds the user name and index 1 the password, as setCredentials writes them.
    return (String)credentials.get(0);
  }

  @Override
  public String getPassword() throws CredentialStoreException {
    JSONArray credentials = getCredentials();
    if (credentials == null) {
      throw new PasswordStoreException("No password stored for " + url);
    }
    return (String)credentials.get(1);
  }

  @Override
  public void acceptHost(String hostName) {
    addToList("acceptedHosts", hostName);
  }

  @Override
  public void acceptCertificate(String certificate) {
    addToList("acceptedCertificates", certificate);
  }

  @Override
  public boolean isCertificateAccepted(String certificate) {
    JSONArray certificates = (JSONArray)config.get("acceptedCertificates");
    // A missing list means no certificate is accepted yet.
    return certificates != null && certificates.contains(certificate);
  }

  void setCredentials(String userName, String password) {
    synchronized (config) {
      JSONObject all = (JSONObject)config.get("credentials");
      // Other servers' entries in the same object are kept; only this URL's pair is replaced.
      all = all != null ? all : new JSONObject();
      JSONArray credentials = new JSONArray();
      credentials.add(userName);
      credentials.add(password);
      all.put(url, credentials);
      config.put("credentials", all);
    }
  }

  private JSONArray getCredentials() {
    JSONObject all = (JSONObject)config.get("credentials");
    return all != null ? (JSONArray)all.get(url) : null;
  }

  private void addToList(String key, String value) {
    synchronized (config) {
      JSONArray list = (JSONArray)config.get(key);
      list = list != null ? list : new JSONArray();
      // Duplicates are skipped, so accepting the same host twice stores it once.
      if (!list.contains(value)) {
        list.add(value);
      }
      // Put back even when the list already existed, so a newly created list reaches the config.
      config.put(key, list);
    }
  }

  /**
   * A modal login dialog; gives user name and password, or null when cancelled.
   */
  private String[] askLogin() {
    Shell shell = openShell(name + " Login", 2);
    if (shell == null) {
      return null;
    }
    Label intro = new Label(shell, SWT.NONE);
    intro.setText("Log in to " + url);
    intro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    new Label(shell, SWT.NONE).setText("User name:");
    Text user = new Text(shell, SWT.BORDER);
    user.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(shell, SWT.NONE).setText("Password:");
    Text password = new Text(shell, SWT.BORDER | SWT.PASSWORD);
    password.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // An array so the button lambda can write to it; login[0] stays null unless Login was pressed.
    String[] login = new String[2];
    shell.setDefaultButton(addButton(shell, "Login", () -> {
      login[0] = user.getText();
      login[1] = password.getText();
      shell.dispose();
    }));
    addButton(shell, "Cancel", () -> shell.dispose());
    shell.pack();
    shell.open();
    Display display = shell.getDisplay();
    // A nested event loop: askLogin returns only after Login, Cancel or the window's close button
    // disposes the shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    // An empty user name still counts as a login, since getText gives an empty string, not null.
    return login[0] != null ? login : null;
  }

  private Shell openShell(String title, int columns) {
    Shell parent = owner.getShell();
    if (parent.isDisposed()) {
      return null;
    }
    // APPLICATION_MODAL blocks input to the program's other windows while the dialog is open.
    Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    // Two columns lay out the login dialog's labels beside their fields; the error dialog uses
    // one.
    shell.setLayout(new GridLayout(columns, false));
    return shell;
  }

  private static Button addButton(Shell shell, String text, Runnable action) {
    Button button = new Button(shell, SWT.PUSH);
    button.setText(text);
    button.addListener(SWT.Selection, e -> action.run());
    return button;
  }
}
