/*
 * Checks the rules the console commands share by asserting on their exact reply text: number
 * parsing, dispatch of unknown names, wildcard-to-regex patterns, the list and map tables, the
 * limits on check counts, one check at a time, password gates and stratified export under load.
 * The hsf.password, hsf.segment.count and hsf.load.threshold properties are changed inside tests,
 * and finally blocks put them back so later tests see the usual setup. The concurrent check test
 * waits on the runtime info holder's count-service flag so that the calls happen in a fixed order.
 */
package com.taobao.hsf.info.pandora;

import com.taobao.hsf.info.pandora.command.CommandContext;
import com.taobao.hsf.info.pandora.command.CommandDispatcher;
import com.taobao.hsf.info.pandora.manager.Exporter;
import com.taobao.hsf.info.pandora.utils.PatternUtils;
import com.taobao.hsf.info.pandora.utils.PrintUtils;
import com.taobao.hsf.info.util.RegexParser;
import com.taobao.hsf.remoting.RemotingRuntimeInfoHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the commands rest on: parameter conversion, dispatch, patterns, tables, check counts,
 * passwords and smart online.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void textThatIsNoNumberAnswersNeedType() {
        // A word and a decimal both fail integer parsing, and the reply is the
        // NumberFormatException message followed by the type that was needed.
        assertEquals("For input string: \"ten\", need type:int", provider._setConsumerMaxPoolSize("*", "ten"));
        assertEquals("For input string: \"1.5\", need type:int", provider._check(V1, "1.5"));
    }

    @Test
    public void unknownCommandIsRefused() {
        try {
            // A name with no executor must throw IllegalStateException instead of returning a
            // reply, and fail() catches the case where nothing is thrown.
            new CommandDispatcher().execute(new CommandContext("Nope"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("can not find CommandExector:Nope", e.getMessage());
        }
    }

    @Test
    public void wildcardPatterns() {
        // '*' stands for any run of characters, dots included, so the first pattern matches while
        // the second input fails because it has no "Order".
        assertTrue(PatternUtils.getPattern("com.alibaba*Order*").matcher("com.alibaba.trade.OrderService:1.0").matches());
        assertFalse(PatternUtils.getPattern("com.alibaba*Order*").matcher("com.alibabaXtrade:1.0").matches());
        // A dot is literal and the whole input must match, so "comXa" and "com.ab" are both
        // rejected.
        assertFalse(PatternUtils.getPattern("com.a").matcher("comXa").matches());
        assertFalse(PatternUtils.getPattern("com.a").matcher("com.ab").matches());
        assertTrue(PatternUtils.getPattern("*").matcher("anything").matches());
        // Regex metacharacters such as $ and [ ] are quoted and match only themselves.
        assertTrue(PatternUtils.getPattern("a$[b]*").matcher("a$[b]:1.0").matches());
        assertEquals(".*\\Qx\\E", RegexParser.regexFormat("*x"));
        // A blank pattern gives null, not a pattern that matches everything.
        assertNull(PatternUtils.getPattern(" "));
    }

    @Test
    public void listTableWrapsEachElement() {
        assertEquals("NULL", PrintUtils.formate(null, 10));
        assertEquals("EMPTY", PrintUtils.formate(Collections.emptyList(), 10));
        // The width 10 splits into a 4-wide index column, a 3-wide value column and three bars, so
        // "abcde" wraps to "abc" and "de " and a dashed line follows each element.
        assertEquals("----------\n|1   |abc|\n|    |de |\n----------\n|2   |f  |\n----------\n",
            PrintUtils.formate(Arrays.asList("abcde", "f"), 10));
    }

    @Test
    public void mapTableSizesColumnsAndWraps() {
        Map<String, String> first = new HashMap<String, String>();
        first.put("A", "x");
        first.put("B", "longer");
        Map<String, String> second = new HashMap<String, String>();
        second.put("A", "yy");
        List<Map<String, String>> rows = Arrays.asList(first, second);
        // Column A is fixed at 4 and B gets the -1 width, which the expected table shows as 3, so
        // "longer" wraps to "lon"/"ger"; the second map has no B and prints a blank cell.
        String table = PrintUtils.formate(rows, 3, new PrintUtils.MapViewCallback() {
            public Object processValue(String key, Object value) {
                return value;
            }

            public String[] keys() {
                return new String[] { "A", "B" };
            }

            public int column(String key) {
                return "A".equals(key) ? 4 : -1;
            }

            @Override
            public boolean newline(String key) {
                return "B".equals(key);
            }
        });
        assertEquals("----------\n| A  | B |\n----------\n| x  |lon|\n|    |ger|\n----------\n| yy |   |\n----------\n",
            table);
        // An empty list gives EMPTY even when the callback is null.
        assertEquals("EMPTY", PrintUtils.formate(Collections.emptyList(), 3, null));
    }

    @Test
    public void checkClampsCountIntoOneToHundred() throws Exception {
        // A count of 0 is raised to 1 and 250 is lowered to 100; the highest "= n =" marker in the
        // reply shows the count that was used.
        String one = whileCalling(V1, 3, new Callable<String>() {
            public String call() {
                return provider._check(V1, "0");
            }
        });
        assertTrue(one.contains("= 1 =") && !one.contains("= 2 ="));
        String hundred = whileCalling(V1, 120, new Callable<String>() {
            public String call() {
                return provider._check(V1, "250");
            }
        });
        assertTrue(hundred.contains("= 100 =") && !hundred.contains("= 101 ="));
    }

    @Test
    public void secondCheckIsRefusedAndLeavesTheFirstRunning() throws Exception {
        final Future<String> running = POOL.submit(new Callable<String>() {
            public String call() {
                return provider._check(V1, "2");
            }
        });
        // Waiting until a count is under way makes sure the second _check meets a running check
        // instead of racing its start.
        while (!RemotingRuntimeInfoHolder.getInstance().isCountService()) {
            Thread.sleep(10);
        }
        assertEquals("Another check is running...", provider._check(V2, "1"));
        // The refused second check must leave the first untouched, so it still finishes its two
        // rounds.
        String first = whileCalling(V1, 2, new Callable<String>() {
            public String call() throws Exception {
                return running.get();
            }
        });
        assertTrue(first, first.contains("= 2 ="));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Every offline and online form checks the password, including a null one; the refused
        // offline leaves V1 published, shown as Y in the fourth column.
        assertEquals("password is incorrect", provider._offline("bad"));
        assertEquals("password is incorrect", provider._offline1(V1, "bad"));
        assertEquals("password is incorrect", provider._online1(V1, null));
        assertEquals("password is incorrect", provider._onlineSmart("bad"));
        assertEquals("Y", row(provider._ls(), "As Provider side:", V1)[3]);
        // With no password set, any text is accepted; the finally block puts back "pw" for later
        // tests.
        System.clearProperty("hsf.password");
        try {
            assertTrue(provider._online("any").startsWith("server is resumed"));
        } finally {
            System.setProperty("hsf.password", "pw");
        }
    }

    @Test
    public void exportStratifiedWithdrawsWhileLoadIsHigh() {
        // A segment count of 1 makes smart online look at the load after each service it
        // publishes.
        System.setProperty("hsf.segment.count", "1");
        try {
            System.setProperty("hsf.load.threshold", "1000");
            // Everything is withdrawn first, so the stratified export starts from no published
            // services.
            Exporter.unExportNow();
            assertTrue(Exporter.exportStratified());
            assertEquals("Y", row(provider._ls(), "As Provider side:", V2)[3]);
            // At a threshold of -1 the export reports false and withdraws both services.
            System.setProperty("hsf.load.threshold", "-1");
            assertFalse(Exporter.exportStratified());
            assertEquals("N", row(provider._ls(), "As Provider side:", V1)[3]);
            assertEquals("N", row(provider._ls(), "As Provider side:", V2)[3]);
        } finally {
            System.clearProperty("hsf.segment.count");
            System.clearProperty("hsf.load.threshold");
            // Exporting again leaves the services online for the tests that follow.
            Exporter.exportNow();
        }
    }
}
