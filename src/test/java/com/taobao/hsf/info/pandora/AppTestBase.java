/*
 * Shared setup for the command tests: fixed system properties, an app started once per JVM, a
 * table-row parser and a helper that runs a command while making calls.
 */
package com.taobao.hsf.info.pandora;

import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderMethodModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.remoting.RemotingRuntimeInfoHolder;
import com.taobao.pandora.console.ConsoleStarter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Starts the app once, as the start does, and gives each test its own HSFCommandProvider.
 */
public abstract class AppTestBase {
    protected static final String   V1       = "com.taobao.pandora.console.demo.OrderService:1.0.0";
    protected static final String   V2       = "com.taobao.pandora.console.demo.OrderService:2.0.0";
    /**
     * A cached pool, so a command can block in the background while whileCalling makes the calls
     * it waits for.
     */
    protected static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static boolean          started;
    protected final HSFCommandProvider provider = new HSFCommandProvider();

    static {
        // Set in a static block so they are in force before the first constructor starts the app;
        // the password is the one the tests pass to the offline and online commands.
        System.setProperty("hsf.server.port", "0");
        System.setProperty("hsf.password", "pw");
        System.setProperty("hsf.check.timeout", "2000");
        System.setProperty("HSF.LOG.PATH", "target/test-logs");
    }

    protected AppTestBase() {
        // The class lock lets only one instance start the app, even when tests are built in
        // parallel. Because started is set only after a successful start, a failed start is tried
        // again by the next instance.
        synchronized (AppTestBase.class) {
            if (!started) {
                try {
                    ConsoleStarter.startApp();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                started = true;
            }
        }
    }

    /** The trimmed cells of the first row holding text, after the first line holding section. */
    protected static String[] row(String table, String section, String text) {
        // The section must occur in the table, since indexOf gives -1 otherwise and substring then
        // throws.
        String rest = table.substring(table.indexOf(section));
        for (String line : rest.split("\n")) {
            if (line.contains(text)) {
                // Splitting on the bar leaves the text before the first bar as cell 0, so "| 1 |
                // ls | x |" gives "", "1", "ls", "x" and the values start at index 1.
                String[] cells = line.split("\\|");
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                return cells;
            }
        }
        return null;
    }

    /** Answers command once a count runs, then makes calls of query on service. */
    protected static <T> T whileCalling(final String service, final int calls, Callable<T> command)
            throws Exception {
        Future<T> answer = POOL.submit(command);
        // Waits until counting is switched on, or until the command has already finished, before
        // making calls, so the calls land inside the command's counting window.
        while (!RemotingRuntimeInfoHolder.getInstance().isCountService() && !answer.isDone()) {
            Thread.sleep(10);
        }
        ProviderServiceModel model = ApplicationModel.instance().getProvidedServiceModel(service);
        for (int i = 0; i < calls; i++) {
            for (ProviderMethodModel method : model.getAllMethods()) {
                if (method.getMethodName().equals("query")) {
                    model.invoke(method, new Object[] { "o" + i });
                }
            }
        }
        return answer.get();
    }
}
