/*
 * Background job submitted by JiraPacketResolver.resolve. For each requested repository that has
 * issue settings and a project, it walks the commits of each selected ref from the ref's remote
 * counterpart. It collects issue keys found in the walk's base commits and issue nodes first seen
 * in its new commits. After all repositories, if this task is still pending, it keeps candidates
 * whose key was not found in base commits, adds the issues from message packets, stores a
 * JiraUpdater on the owner and runs it. Only a task that is still pending ends the busy flag.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class PacketResolveTask implements Runnable {
   final PacketRequests requests;
   final Progress progress;
   final JiraPacketResolver owner;

   PacketResolveTask(JiraPacketResolver owner, PacketRequests requests, Progress progress) {
      this.owner = owner;
      this.requests = requests;
      this.progress = progress;
   }

   @Override
   public void run() {
      try {
         ArrayList packets = new ArrayList();
         // Without a server nothing is resolved, and the finally block still ends the busy flag.
         if(this.owner.server == null) {
            return;
         }

         // presentKeys and seen span all repositories, so a key becomes a candidate at most once
         // per run and is dropped if a base commit in any repository mentions it.
         Set presentKeys = new HashSet();
         Set seen = new HashSet();
         HashSet candidates = new HashSet();
         Iterator i = this.requests.files().iterator();

         while(true) {
            if(i.hasNext()) {
               File file = (File)i.next();
               HashMap refs = new HashMap();
               // The map is registered before the settings checks, so a repository skipped for
               // lacking settings or a project has an empty entry, and updateBranches treats its
               // branches as uninitialized.
               this.owner.branchRefs.put(file, refs);
               Set prs = this.requests.requestsFor(file);
               RepoSession session = this.owner.sessions.open(new FileSessionKey(file));

               try {
                  JiraSettings settings = JiraSettingsFinder.find(session);
                  // continue still runs the finally block, which closes the session.
                  if(settings == null) {
                     continue;
                  }

                  JiraProject project = (JiraProject)JiraSettingsStore.of(settings).get();
                  if(project == null) {
                     continue;
                  }

                  HashSet entries = new HashSet();
                  Repository repo = session.repository();
                  Tracking tracking = Tracking.of(repo, session.settings());
                  // Without explicit requests, every ref that RefCollector.collect puts into the
                  // list is examined.
                  if(prs.isEmpty()) {
                     ArrayList exclusions = new ArrayList();
                     RefCollector.collect(null, exclusions, null, repo.jgitRepo());
                     entries.addAll(exclusions);
                  } else {
                     Iterator requestIt = prs.iterator();

                     while(requestIt.hasNext()) {
                        PacketRequest pr = (PacketRequest)requestIt.next();
                        BranchName branch = pr.branch();
                        if(branch != null) {
                           // A HEAD request is mapped to the current branch, and it is skipped
                           // when repo.head() is null.
                           if(branch.isHead()) {
                              branch = repo.head();
                              if(branch == null) {
                                 continue;
                              }
                           }

                           CommitId commit = pr.commit();
                           if(commit == null) {
                              commit = repo.resolve(branch);
                           }

                           entries.add(new PacketEntry(commit, branch));
                        }
                     }
                  }

                  Exclusions excluded = Exclusions.of(repo, session.settings());
                  Iterator entryIt = entries.iterator();

                  ArrayList newCommits;
                  while(entryIt.hasNext()) {
                     PacketRef entry = (PacketRef)entryIt.next();
                     BranchName ref = entry.branch();
                     // A ref excluded by local or remote rules is skipped; a null Exclusions
                     // excludes nothing.
                     if(excluded == null || !excluded.excludes(ref) && !excluded.excludesRemote(ref)) {
                        CommitWalker walker = new CommitWalker(repo);
                        walker.setTarget(entry.commit());
                        // The walk starts at the ref's remote counterpart; when none resolves, it
                        // starts from every head that resolves.
                        CommitId start = JiraPacketResolver.findBranchId(ref, tracking, repo);
                        if(start != null) {
                           walker.addStart(start);
                        } else {
                           Iterator headIt = RefCollector.heads(repo).iterator();

                           while(headIt.hasNext()) {
                              BranchName head = (BranchName)headIt.next();
                              CommitId headId = repo.resolve(head);
                              if(headId != null) {
                                 walker.addStart(headId);
                              }
                           }
                        }

                        ArrayList baseCommits = new ArrayList();
                        newCommits = new ArrayList();
                        walker.collect(baseCommits, newCommits, null, Filter.ALL);
                        // Both the branch and its commit are keyed to the same start, possibly
                        // null, for updateBranches.
                        refs.put(ref, start);
                        refs.put(new CommitRef(entry.commit()), start);

                        Iterator commitIt = baseCommits.iterator();

                        while(commitIt.hasNext()) {
                           CommitId commit = (CommitId)commitIt.next();
                           Collection issues = JiraUpdater.findIssues(repo.commitInfo(commit).tree(), project, commit);
                           Iterator issueIt = issues.iterator();

                           while(issueIt.hasNext()) {
                              IssueNode pushed = (IssueNode)issueIt.next();
                              presentKeys.add(pushed.getName());
                           }
                        }

                        commitIt = newCommits.iterator();

                        while(commitIt.hasNext()) {
                           CommitId commit = (CommitId)commitIt.next();
                           // A commit in both lists counts only as base, so its issues never
                           // become candidates.
                           if(!baseCommits.contains(commit)) {
                              Collection issues = JiraUpdater.findIssues(repo.commitInfo(commit).tree(), project, commit);
                              Iterator issueIt = issues.iterator();

                              while(issueIt.hasNext()) {
                                 IssueNode pushed = (IssueNode)issueIt.next();
                                 // seen.add returns false for a key already taken, so the first
                                 // issue node found for each key is kept.
                                 if(seen.add(pushed.getName())) {
                                    candidates.add(pushed);
                                 }
                              }
                           }
                        }

                        // One packet is added per non-excluded entry, so a repository with several
                        // refs yields several packets with the same text.
                        String message = (String)this.owner.messages.get(file);
                        if(message != null) {
                           packets.add(new JiraPacket(JiraPacketResolver.ZERO_ID, message, project));
                        }
                     }
                  }

                  // A newer resolve call replaced this task, so it stops here; the session is
                  // still closed, and pending and the busy flag are left to the newer task.
                  synchronized(this.owner.busy) {
                     if(this.owner.pending != this) {
                        return;
                     }
                  }
               } finally {
                  session.close();
               }
               continue;
            }

            JiraUpdater updater;
            // The pending check is repeated after the loop because resolve may have been called
            // again while repositories were scanned.
            synchronized(this.owner.busy) {
               if(this.owner.pending == this) {
                  JiraPacketResolver.LOG.info("Filtering resolvable packets");
                  HashSet resolvable = new HashSet();
                  Iterator candidateIt = candidates.iterator();

                  while(candidateIt.hasNext()) {
                     IssueNode candidate = (IssueNode)candidateIt.next();
                     // Example: if a base commit mentions key K and a new commit also mentions K,
                     // K is in presentKeys and its candidate is dropped; a key found only in new
                     // commits stays.
                     if(!presentKeys.contains(candidate.getName())) {
                        resolvable.add(candidate);
                     }
                  }

                  for(Object packet : packets) {
                     resolvable.addAll(((JiraPacket)packet).issues);
                  }

                  // The updater is stored on the owner before it runs, so runResolved and
                  // updateBranches can reach it while it executes.
                  updater = this.owner.updater = JiraUpdater.create(this.owner.server, resolvable);
               } else {
                  return;
               }
            }

            if(updater != null) {
               updater.execute(Stage.MAIN, this.progress);
            }

            return;
         }
      } catch (PushCheckException e) {
         JiraPacketResolver.LOG.error(e.getMessage(), e);
      } finally {
         // Only the task still pending ends the flag, so a replaced task cannot clear the flag
         // raised for a newer one.
         synchronized(this.owner.busy) {
            if(this.owner.pending == this) {
               this.owner.busy.end();
            }
         }

      }

   }
}
