/*
 * Keeps one process-wide registry of FrameReader tasks. submit adds a task and runs it on a cached
 * thread pool, register only adds it, dispatch sends a message to each task in turn, and stopAll
 * closes them and empties the list. Because the list is copy-on-write, dispatch and stopAll
 * iterate over a snapshot while other threads add tasks.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理
 */
public class TaskManager {

    private static TaskManager instance;

    private List<FrameReader> tasks;

    private ExecutorService executor;

    private TaskManager() {
        this.tasks = new CopyOnWriteArrayList<>();
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * 任务提交并执行
     *
     * @param task
     */
    public void submit(FrameReader task) {
        tasks.add(task);
        executor.execute(task);
    }


    /**
     * A task that already reports closed is closed again and is still added to the list.
     */
    public void register(FrameReader task) {
        if (task.isClosed())
            task.close();
        tasks.add(task);
    }

    /**
     * 向所有任务发送消息
     *
     * @param message
     * @throws IOException
     */
    public void dispatch(final String message) throws IOException {

        // An IOException from one task ends the loop, so the tasks after it receive nothing.
        for (FrameReader task : tasks) {
            task.send(message);
        }
    }

    public void stopAll() {
        for (FrameReader task : tasks) {
            task.close();
        }
        // The executor is not shut down, so submit still works after stopAll.
        tasks.clear();
    }
}
