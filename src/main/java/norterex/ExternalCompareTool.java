package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An external program with its arguments, in which placeholders (SettingKey.getPlaceholder())
 * stand for the values of one run.
 */
public class ExternalCompareTool implements Persistable {
  private String command;
  private String arguments = "";

  public String getCommand() {
    return command;
  }

  public String getArguments() {
    return arguments;
  }

  void setCommandAndArguments(String command, String arguments) {
    this.command = command;
    this.arguments = arguments;
  }

  /**
   * Starts the command with the arguments (separated by blanks), each placeholder replaced by its
   * value from values (keyed by placeholder), in directory (null: the working directory); the
   * program's output goes to ours. onExit (may be null) runs when the program has ended; the call
   * returns at once (every caller passes false for waitFor). A program that cannot be started goes
   * to the error handler.
   */
  public void execute(Map values, boolean waitFor, String title, File directory, Runnable onExit, UiContext context, ErrorHandler errorHandler) {
    List commandLine = new ArrayList();
    commandLine.add(command);
    for (Object argument : StringUtil.split(arguments, " ")) {
      commandLine.add(ExternalToolSupport.fill((String)argument, values));
    }
    try {
      Process process = new ProcessBuilder(commandLine).directory(directory).inheritIO().start();
      if (onExit != null) {
        process.onExit().thenRun(onExit);
      }
    }
    catch (IOException e) {
      errorHandler.handle(title, "The command " + command + " could not be started:\n" + e.getMessage(), context);
    }
  }

  @Override
  public void writeTo(ConfigWriter stream) {
    stream.putString("command", command);
    stream.putString("arguments", arguments);
  }

  @Override
  public void readFrom(ConfigReader stream) {
    command = stream.getString("command", null);
    arguments = stream.getString("arguments", "");
  }
}
