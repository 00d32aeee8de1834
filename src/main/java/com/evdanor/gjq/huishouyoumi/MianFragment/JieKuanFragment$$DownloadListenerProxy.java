/*
 * Forwards Aria download callbacks for running and completed tasks to the JieKuanFragment given
 * through setListener, by calling its running and taskComplete methods. For each event, keyMapping
 * may hold a set of task keys: if the set exists, only tasks whose key is in it are forwarded; if
 * it is absent, every task is.
 */
package com.evdanor.gjq.huishouyoumi.MianFragment;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JieKuanFragment$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private JieKuanFragment obj;

  private Map<String, Set<String>> keyMapping = new HashMap<>();

  @Override public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("running");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.running(task);
      }
    } else {
      obj.running(task);
    }
  }

  @Override public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  @Override public void setListener(Object obj) {
    this.obj = (JieKuanFragment) obj;
  }
}
