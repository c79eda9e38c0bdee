package norterex;

import java.io.IOException;

/**
 * Opens sessions on repositories; each session has its own JGit repository until it is closed.
 */
public final class SessionProvider {
  public RepoSession open(SessionKey key) throws PushCheckException {
    try {
      return new RepoSession(Repository.open(key.directory()));
    }
    catch (IOException e) {
      throw new PushCheckException(e);
    }
  }
}
