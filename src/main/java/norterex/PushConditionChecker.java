/*
 * Starts a push-condition check as soon as it is created and lets the UI thread ask for the
 * outcome. create submits a ConditionCheckTask, which later stores result under lock and notifies
 * waiters. check reports a stored result at once, or else runs a job whose ConditionCheckCallback
 * waits for it. hasReflogEntry is the reflog test that the task uses to decide on force.
 */
package norterex;

import com.syntevo.shared.gui.UiThread;

import java.io.IOException;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;

final class PushConditionChecker {

   static final Log LOG = LogFactory.getLog("norterex.push");
   /**
    * Null until the task finishes; read and written only while holding lock.
    */
   PushConditionResult result;
   final BranchName branch;
   private final TaskRunner tasks;
   /**
    * Guards result, and is the monitor that ConditionCheckTask notifies and ConditionCheckCallback
    * waits on.
    */
   final Object lock;

   public static PushConditionChecker create(BranchName local, SessionKey key, SessionProvider sessions, TaskRunner tasks) {
      if(local == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else if(key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
      } else if(sessions == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
      } else if(tasks == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
      } else {
         PushConditionChecker checker = new PushConditionChecker(local, tasks);
         checker.start(key, sessions, tasks);
         return checker;
      }
   }

   public static boolean isSingleRef(Set selectedBranches) {
      return selectedBranches.size() == 1;
   }

   private PushConditionChecker(BranchName branch, TaskRunner tasks) {
      if(branch == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else {
         this.lock = new Object();
         this.branch = branch;
         this.tasks = tasks;
      }
   }

   public void check(Progress progress, ResultListener listener) {
      UiThread.assertCurrent();
      synchronized(this.lock) {
         // A finished check is reported right away on the UI thread, without starting a job.
         if(this.result != null) {
            listener.accept(this.result);
            return;
         }
      }

      Jobs.run(new ConditionCheckCallback(this, listener), this.tasks, "Checking push conditions", false, true, new ProgressAdapter(progress), progress);
   }

   private void start(SessionKey key, SessionProvider sessions, TaskRunner tasks) {
      tasks.submit(new ConditionCheckTask(this, sessions, key));
   }

   /**
    * Scans the branch's reflog newest entry first and returns true at the first entry whose old or
    * new id equals id. A missing reader is logged and counts as false. IOException and
    * IllegalArgumentException are wrapped in PushCheckException, which ConditionCheckTask catches
    * and logs.
    */
   static boolean hasReflogEntry(Repository repo, BranchName branch, CommitId id) throws PushCheckException {
      try {
         ReflogReader reader = repo.jgitRepo().getReflogReader(branch.fullName());
         if(reader == null) {
            PushConditionChecker.LOG.error("No reflogReader for \'" + branch + "\'");
            return false;
         } else {
            for(ReflogEntry entry : reader.getReverseEntries()) {
               if(CommitIds.equal(IdUtils.fromJgit(entry.getOldId()), id) || CommitIds.equal(IdUtils.fromJgit(entry.getNewId()), id)) {
                  return true;
               }
            }

            return false;
         }
      } catch (IOException | IllegalArgumentException e) {
         throw new PushCheckException(e);
      }
   }
}
