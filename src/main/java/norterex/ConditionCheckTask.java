/*
 * Background work behind PushConditionChecker. It opens a repository session, finds the branch's
 * remote counterpart, and decides whether a push and a force push are needed. For a tracked branch
 * it also collects the refs a RefWalker reaches from that branch, and it registers a
 * ConfigChangeListener that fills the shared old and new value holders. On every path, including
 * an early return or a caught exception, the outer finally publishes a PushConditionResult and
 * wakes threads waiting on the checker's lock.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class ConditionCheckTask implements Runnable {
   final SessionProvider sessions;
   final SessionKey key;
   final PushConditionChecker checker;

   ConditionCheckTask(PushConditionChecker checker, SessionProvider sessions, SessionKey key) {
      this.checker = checker;
      this.sessions = sessions;
      this.key = key;
   }

   @Override
   public void run() {
      // These defaults are what gets published when the branch cannot be resolved or an exception
      // is caught: no push, no force, empty refs and null values.
      boolean needsPush = false;
      boolean needsForce = false;
      ValueHolder oldValue = new ValueHolder();
      ValueHolder newValue = new ValueHolder();
      HashSet affectedRefs = new HashSet();

      try {
         RepoSession session = this.sessions.open(this.key);

         try {
            Repository repo = session.repository();
            BranchName branch;
            if(this.checker.branch.isHead()) {
               branch = repo.head();
               if(branch == null) {
                  // When repo.head() is null, nothing is computed, but the outer finally still
                  // publishes the defaults, so a waiting ConditionCheckCallback is not left
                  // blocked.
                  return;
               }
            } else {
               branch = this.checker.branch;
            }

            Tracking tracking = Tracking.of(repo, session.settings());
            // A configured upstream is used first; without one, the matching remote ref is used.
            // With neither there is no plan, so needsPush stays false.
            UpstreamInfo upstream = tracking.findUpstream(branch, false);
            BranchName remote;
            if(upstream != null) {
               remote = upstream.branch();
            } else {
               RemoteRef remoteRef = tracking.findRemoteRef(branch);
               remote = remoteRef != null?remoteRef.branch():null;
            }

            // tracked requires the local branch to be tracked, and its remote too when a remote
            // exists.
            boolean tracked = tracking.isTracked(branch) && (remote == null || tracking.isTracked(remote));
            PushPlan plan = remote != null?PushPlan.create(branch, tracking, session, remote, Filter.ALL):null;
            RefStore refs = session.refs();
            if(plan != null) {
               if(plan.commits().size() > 0) {
                  needsPush = true;
                  CommitId remoteId = repo.resolve(remote);
                  // Force is needed when the remote's current commit is in no reflog entry of
                  // the checked branch: HEAD's for the current one, which also has rebases onto
                  // the remote, else the named branch's own.
                  needsForce = !PushConditionChecker.hasReflogEntry(repo, this.checker.branch, remoteId);
               } else {
                  // With no commits to push, a tracked pair may still differ; RefTree.needsForce
                  // sets both flags to the same value here.
                  if(tracked) {
                     needsPush = needsForce = RefTree.needsForce(refs, BranchName.toFullRef(branch), BranchName.toFullRef(remote));
                  } else {
                     needsPush = false;
                  }
               }
            } else {
               needsPush = false;
            }

            if(tracked) {
               FullRefName fullRef = BranchName.toFullRef(branch);
               RefWalker refWalker = new RefWalker(refs, Collections.singleton(fullRef));
               HashMap refEntries = new HashMap();
               Collection branches = refWalker.walk(refEntries, true);
               Iterator it = branches.iterator();

               while(it.hasNext()) {
                  RefEntry entry = (RefEntry)it.next();
                  affectedRefs.add(BranchName.toFullRef(entry.branch()));
               }

               RefTree.watch(refs, fullRef, new ConfigChangeListener(this, oldValue, newValue));
            }
         } finally {
            session.close();
         }
      } catch (PushCheckException | RefException e) {
         PushConditionChecker.LOG.error(e.getMessage(), e);
      } finally {
         synchronized(this.checker.lock) {
            // Written under the lock and followed by notifyAll, so a later check() call sees the
            // result directly and a blocked ConditionCheckCallback wakes up.
            this.checker.result = new PushConditionResult(needsPush, needsForce, affectedRefs, (String)oldValue.get(), (String)newValue.get());
            this.checker.lock.notifyAll();
         }

      }

   }
}
