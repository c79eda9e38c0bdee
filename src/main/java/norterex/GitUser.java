/*
 * Holds a Git identity's name and optional email, parses it from "Name <email>" text and formats
 * it back the same way.
 */
package norterex;

/**
 * A Git identity, written as "Name <email>".
 */
public final class GitUser {
  private final String name;
  private final String email;

  public GitUser(String name, String email) {
    this.name = name;
    this.email = email;
  }

  public static GitUser parse(String text) {
    if (text == null) {
      return null;
    }
    int open = text.lastIndexOf('<');
    // Splits at the last '<' and drops the final character as the closing '>'. "X <x@y>" gives
    // name "X" and email "x@y"; text without '<' is all name.
    return open < 0 ? new GitUser(text.trim(), null) : new GitUser(text.substring(0, open).trim(), text.substring(open + 1, text.length() - 1));
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }

  @Override
  public String toString() {
    return name + " <" + (email != null ? email : "") + ">";
  }
}
