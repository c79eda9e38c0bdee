/*
 * Works out which issues a push would bring to the server and prepares a JiraUpdater for them.
 * resolve marks a PacketResolveTask as pending, raises the busy flag and submits the task; the
 * task fills branchRefs per repository and sets updater. runResolved, on the UI thread, runs the
 * action through the updater when the flag is busy, or directly if there is no updater. Otherwise
 * it starts a job whose stage calls keepBusy and whose finish calls runResolved again.
 * updateBranches feeds the updater the commits walked from each recorded start to the branch's
 * current tip.
 */
package norterex;

import com.syntevo.shared.gui.UiThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JiraPacketResolver {

  /**
   * Added to every commit set that updateBranches passes to the updater, and used as the commit of
   * message packets in PacketResolveTask.
   */
  static final CommitId ZERO_ID = IdUtils.parse("ffffffffffffffffffffffffffffffffffffffff");

  private final TaskRunner tasks;
  private final Progress progress;
  static final Log LOG = LogFactory.getLog("norterex.push.jira");
  /**
   * Raised by resolve and ended by the task that is still pending when it finishes; runResolved
   * branches on it.
   */
  final BusyFlag busy = new BusyFlag(false);
  final SessionProvider sessions;
  final JiraServer server;
  /**
   * Text per repository File; PacketResolveTask adds a message packet for each non-excluded entry
   * of a repository that has text here.
   */
  final Map messages = new HashMap<File, String>();
  /**
   * Per repository File, maps each resolved branch and commit ref to the start commit of its walk,
   * or to null when the walk began from all heads; updateBranches reads it.
   */
  final Map branchRefs = new HashMap();
  JiraUpdater updater;
  /**
   * The most recently submitted task; an older task that finds it is no longer pending stops
   * without setting the updater or ending the busy flag.
   */
  Runnable pending;

  /**
   * With no branches, each file is added as a whole. Otherwise there is one request per file and
   * branch, and its null commit makes PacketResolveTask use the branch's current tip.
   */
  public static PacketRequests requestsFor(Set files, BranchName... branches) {
    PacketRequests requests = PacketRequests.create();
    Iterator fileIt = files.iterator();

    while (fileIt.hasNext()) {
      RepoRef repoRef = (RepoRef) fileIt.next();
      File file = repoRef.file();
      if (branches.length == 0) {
        requests.addFile(file);
      } else {
        for (BranchName branch : branches) {
          requests.add(file, new PacketRequest(branch, null));
        }
      }
    }

    return requests;
  }

  public JiraPacketResolver(SessionProvider sessions, JiraServer server, TaskRunner tasks, Progress progress) {
    if (sessions == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else if (tasks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
    } else if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
    } else {
      this.sessions = sessions;
      this.server = server;
      this.tasks = tasks;
      this.progress = progress;
    }
  }

  public void putMessages(Map messages) {
    if (messages == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else {
      this.messages.putAll(messages);
    }
  }

  public void resolve(PacketRequests prs, Progress progress) {
    if (prs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    } else {
      PacketResolveTask task = new PacketResolveTask(this, prs, progress);
      // pending is set before the task is submitted, so the new task sees itself as pending and an
      // older task still running stops at its next check.
      synchronized (this) {
        this.pending = task;
        this.busy.begin();
      }

      this.tasks.submit(task);
    }
  }

  public void runResolved(Runnable runnable, Progress progress) {
    if (runnable == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    } else {
      UiThread.assertCurrent();
      if (this.busy.isBusy()) {
        if (this.updater != null) {
          this.updater.run(runnable, progress);
        } else {
          runnable.run();
        }

      } else {
        // When not busy, a job is started whose stage calls keepBusy and whose finish calls this
        // method again, which then takes the busy branch.
        Jobs.run(new ResolveStartCallback(this, runnable), this.tasks, "JIRA", false, false, new ProgressAdapter(progress), progress);
      }
    }
  }

  public void updateBranches(Repository repo, PushOptionsBranchUpdates updates) {
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else if (updates == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    } else if (this.updater == null) {
      return;
    } else {
      // The repository is cast to FileRepo so that its File matches the branchRefs keys.
      File file = ((FileRepo) repo).file();
      Map refs = (Map) this.branchRefs.get(file);
      if (refs == null) {
        LOG.info("Repository \'" + file + "\' hasn\'t been initialized.");
      } else {
        Set set = new HashSet();
        Iterator branchIt = updates.entries().keySet().iterator();

        while (branchIt.hasNext()) {
          CommitWalker walker = new CommitWalker(repo);
          LocalBranchName branch = (LocalBranchName) branchIt.next();
          // A branch that PacketResolveTask did not record aborts the whole update, even if
          // earlier branches were already walked.
          if (!refs.containsKey(branch)) {
            LOG.info("Local branch \'" + branch + "\' hasn\'t been initialized.");
            return;
          }

          // The walk runs from the recorded start commit, or with no start when it is null, to the
          // branch's current tip; commits from all branches go into one set.
          CommitId start = (CommitId) refs.get(branch);
          if (start != null) {
            walker.addStart(start);
          }

          walker.setTarget(repo.resolve(branch));
          ArrayList commits = new ArrayList();
          walker.collect(null, commits, null, Filter.ALL);
          set.addAll(commits);
        }

        set.add(ZERO_ID);
        this.updater.update(set, UpdateMode.DEFAULT, progress);
      }
    }
  }

  /**
   * Returns the resolved commit of the branch's upstream, or of its matching remote ref when no
   * upstream is configured, and null otherwise. An upstream whose branch is null or does not
   * resolve gives null without trying the remote ref.
   */
  static CommitId findBranchId(BranchName name, Tracking tracking, Repository repo) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    } else if (tracking == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    } else if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
    } else {
      BranchName remote;
      UpstreamInfo upstream = tracking.findUpstream(name, false);
      if (upstream != null) {
        remote = upstream.branch();
        if (remote != null) {
          CommitId id = repo.resolve(remote);
          if (id != null) {
            return id;
          }
        }
      } else {
        RemoteRef ref = tracking.findRemoteRef(name);
        remote = ref != null ? ref.branch() : null;
        if (remote != null) {
          CommitId id = repo.resolve(remote);
          if (id != null) {
            return id;
          }
        }
      }

      return null;
    }
  }
}
