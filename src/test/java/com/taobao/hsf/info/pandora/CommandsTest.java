/*
 * Runs each console command through HSFCommandProvider against the started demo app and checks the
 * text it answers, reading table cells with row(). All tests share one app, so tests that change
 * shared state such as groups, pool sizes, addresses, log level or the running flag put it back,
 * often in a finally block.
 */
package com.taobao.hsf.info.pandora;

import com.taobao.hsf.util.AppInfoUtils;
import com.taobao.pandora.common.domain.ModuleStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test per job of the console, through HSFCommandProvider on the started app.
 */
public class CommandsTest extends AppTestBase {
    /**
     * Section headers in the ls output, used by row() to pick the provider or the consumer table.
     */
    private static final String PROVIDERS = "As Provider side:";
    private static final String CONSUMERS = "As Consumer side:";

    @Test
    public void helpListsCommandsSortedByName() {
        String help = provider.getHelp();
        assertTrue(help.startsWith("List HSF Command:"));
        List<String> commands = new ArrayList<String>();
        for (String line : help.split("\n")) {
            // Numbered rows look like "| 3 | ls | ...", where cell 1 is the number and cell 2 the
            // command name.
            if (line.matches("\\|\\s*\\d+ \\|.*")) {
                // Numbers must run 1, 2, 3 without gaps, in listing order.
                assertEquals(String.valueOf(commands.size() + 1), line.split("\\|")[1].trim());
                commands.add(line.split("\\|")[2].trim());
            }
        }
        List<String> sorted = new ArrayList<String>(commands);
        Collections.sort(sorted);
        // Listing order must equal the alphabetical order of the names.
        assertEquals(sorted, commands);
        assertTrue(commands.containsAll(Arrays.asList("ls", "check", "switchLogLevel", "help")));
        assertEquals("list all service", row(help, "NUM", " ls ")[3]);
        assertEquals("", provider.getHelp("app"));
    }

    @Test
    public void statusFollowsAppRunning() {
        ModuleStatus status = provider._status();
        assertEquals("HSF", status.getModuleName());
        assertTrue(status.isOk());
        assertEquals("HSF initialize OK", status.getStatus());
        // Clearing appRunning turns the status to not ok; finally sets it back so later tests see
        // a running app.
        AppInfoUtils.appRunning.set(false);
        try {
            assertFalse(provider._status().isOk());
            assertTrue(provider._status().getStatus().startsWith("HSF start onging"));
        } finally {
            AppInfoUtils.appRunning.set(true);
        }
    }

    @Test
    public void lsListsBothSidesAndFilters() {
        String ls = provider._ls();
        assertTrue(ls.startsWith("Current Unit: CENTER"));
        // In the provider table, cell 2 is the group, cell 3 the published flag and cell 4 the
        // serialize type.
        String[] p = row(ls, PROVIDERS, V1);
        assertEquals("HSF", p[2]);
        assertEquals("Y", p[3]);
        assertEquals("hessian2", p[4]);
        String[] c = row(ls, CONSUMERS, V2);
        // In the consumer table, cell 3 drops to 0 when the provider is unregistered, as
        // offlineAndOnlineOneOrAll shows; cell 5 matches the 3000 timeout in the metadata.
        assertEquals("1", c[3]);
        assertEquals("1", c[4]);
        assertEquals("3000", c[5]);
        String filtered = provider._ls("*Order*:1.0.0");
        // The wildcard keeps only 1.0.0 services, and V1 + " " makes the match end at the service
        // name.
        assertEquals(V1, row(filtered, CONSUMERS, V1 + " ")[1]);
        assertNull(row(filtered, PROVIDERS, V2));
    }

    @Test
    public void infoAndStatCountCalls() throws Exception {
        // Cell 7 of the query row is a call counter; the two calls made while check runs must
        // raise it by exactly two.
        String before = row(provider._info(), "Info", V2 + " |query|")[7];
        whileCalling(V2, 2, new Callable<String>() {
            public String call() {
                return provider._check(V2, "2");
            }
        });
        String[] info = row(provider._info(), "Info", V2 + " |query|");
        assertEquals("j", info[3]);
        assertEquals(Integer.parseInt(before) + 2, Integer.parseInt(info[7]));
        String stat = provider._stat("*:1.0.0");
        assertTrue(stat.startsWith("Stat") && stat.contains(V1) && !stat.contains(V2));
        assertTrue(provider._stat().contains(V2));
        assertEquals("0", row(provider._infoThreadPool(), "Info order by thread desc", V1)[5]);
    }

    @Test
    public void offlineAndOnlineOneOrAll() {
        // Unregistering V1 alone turns its provider row to N and its consumer's count to 0, while
        // V2 stays published.
        assertTrue(provider._offline1(V1, "pw").startsWith(V1 + " is unregistered"));
        String ls = provider._ls();
        assertEquals("N", row(ls, PROVIDERS, V1)[3]);
        assertEquals("0", row(ls, CONSUMERS, V1)[3]);
        assertEquals("Y", row(ls, PROVIDERS, V2)[3]);
        // Online of an unknown name answers the same "No provider" text as the other commands.
        assertEquals("No provider nope", provider._online1("nope", "pw"));
        assertTrue(provider._online1(V1, "pw").startsWith(V1 + " is resumed"));
        assertEquals("1", row(provider._ls(), CONSUMERS, V1)[3]);

        // Then all services are taken offline and brought back, which leaves every provider
        // published for later tests.
        assertTrue(provider._offline("pw").startsWith("server is unregistered"));
        assertEquals("N", row(provider._ls(), PROVIDERS, V2)[3]);
        assertEquals("server is resumed to register on cs(dr)", provider._online("pw"));
        assertEquals("Y", row(provider._ls(), PROVIDERS, V2)[3]);
    }

    @Test
    public void onlineSmartPublishesAll() {
        provider._offline("pw");
        // The threshold property is cleared in finally so it cannot leak into other tests.
        System.setProperty("hsf.load.threshold", "1000");
        try {
            assertEquals("server is resumed to register on cs(dr)", provider._onlineSmart("pw"));
        } finally {
            System.clearProperty("hsf.load.threshold");
        }
        String ls = provider._ls();
        assertEquals("Y", row(ls, PROVIDERS, V1)[3]);
        assertEquals("1", row(ls, CONSUMERS, V2)[3]);
    }

    @Test
    public void spgAndScgMoveGroups() {
        // Moving the provider of V2 to group G2 leaves its consumer, still in HSF, with a count of
        // 0 until scg moves the consumer too.
        assertEquals("success:oldGroup=HSF,newGroup=G2", provider._spg(V2, "G2"));
        try {
            String ls = provider._ls();
            assertEquals("G2", row(ls, PROVIDERS, V2)[2]);
            assertEquals("0", row(ls, CONSUMERS, V2)[3]);
            assertEquals("the new group is the same with the old one", provider._spg(V2, "G2"));
            assertEquals("success:oldGroup=HSF,newGroup=G2", provider._scg(V2, "G2"));
            assertEquals("1", row(provider._ls(), CONSUMERS, V2)[3]);
        } finally {
            // Both groups go back to HSF even if an assertion fails, so other tests find the usual
            // setup.
            provider._scg(V2, "HSF");
            provider._spg(V2, "HSF");
        }
        assertEquals("1", row(provider._ls(), CONSUMERS, V2)[3]);
        assertEquals("please input privider serviceName", provider._spg("", "G2"));
        assertEquals("please input the new group value", provider._scg(V2, ""));
        assertEquals("No consumer nope", provider._scg("nope", "G2"));
        assertEquals("No provider nope", provider._spg("nope", "G2"));
    }

    @Test
    public void consumerMaxPoolSize() {
        // Only 2.0.0 consumers get 7: V1 keeps 20, and the current size of V2 stays 20 after the
        // set.
        assertEquals("7", row(provider._setConsumerMaxPoolSize("*:2.0.0", "7"), "UNIQUENAME", V2)[3]);
        try {
            String sizes = provider._getConsumerMaxPoolSize(null);
            assertEquals("7", row(sizes, "UNIQUENAME", V2)[3]);
            assertEquals("20", row(sizes, "UNIQUENAME", V1)[3]);
            assertNull(row(provider._getConsumerMaxPoolSize("*1.0.0"), "UNIQUENAME", V2));
            assertEquals("20", row(provider._getCurConsumerMaxPoolSize("*2.0.0"), "UNIQUENAME", V2)[3]);
        } finally {
            // Restores 20 for every 2.0.0 consumer.
            provider._setConsumerMaxPoolSize("*:2.0.0", "20");
        }
    }

    @Test
    public void setAddressLocksAndResetAddressResubscribes() {
        // A set address list stays in force through offline and online of V1, keeping the count at
        // 0, until resetAddress brings it back to 1.
        assertEquals("success", provider._setAddress(V1, "10.9.9.9,10.9.9.8"));
        assertEquals("0", row(provider._ls(), CONSUMERS, V1)[3]);
        provider._offline1(V1, "pw");
        provider._online1(V1, "pw");
        assertEquals("0", row(provider._ls(), CONSUMERS, V1)[3]);
        assertEquals("success", provider._resetAddress(V1));
        assertEquals("1", row(provider._ls(), CONSUMERS, V1)[3]);
        assertEquals("success", provider._setAddress(V1, "127.0.0"));
        assertEquals("0", row(provider._ls(), CONSUMERS, V1)[3]);
        assertEquals("success", provider._setAddress(V1, "127.0.0.1"));
        assertEquals("1", row(provider._ls(), CONSUMERS, V1)[3]);
        provider._resetAddress(V1);
    }

    @Test
    public void checkShowsTheNextCalls() throws Exception {
        String check = whileCalling(V1, 1, new Callable<String>() {
            public String call() {
                return provider._check(V1);
            }
        });
        // Only the text up to the last tab is compared, which drops the call time that differs
        // from run to run.
        assertEquals("methodName\tparams\tresult\ttime(ms)\r\n------------------= 1 =---------------------\r\n"
                     + "query\t[o0]\torder o0\t", check.substring(0, check.lastIndexOf('\t') + 1));
        assertEquals("No provider nope", provider._check("nope", "2"));
    }

    @Test
    public void inspectRemotingMapFiltersByIp() {
        String[] channel = row(provider._inspectRemotingMap("127.0.0.1"), "InspectRemotingMap", " 1 ");
        assertTrue(channel[2].contains("R:/127.0.0.1:"));
        assertEquals(channel[2], row(provider._inspectRemotingMap(), "InspectRemotingMap", " 1 ")[2]);
        assertEquals("InspectRemotingMap\r\nEMPTY", provider._inspectRemotingMap("10.0.0.9"));
    }

    @Test
    public void serviceListInfosPrintsCheckModels() {
        String all = provider._serviceListInfos();
        // The JSON must start with the provider list, with V1 first.
        assertTrue(all.startsWith("{\"provider\":[{\"serviceName\":\"" + V1 + "\",\"group\":\"HSF\",\"published\":true"));
        assertTrue(all.contains("\"consumer\":[{\"serviceName\":\"" + V1 + "\",\"group\":\"HSF\",\"addresses\":[\"127.0.0.1:"));
        String one = provider._serviceListInfos(V2);
        assertTrue(one.contains(V2) && !one.contains(V1));
        assertTrue(one, one.contains("\"consumer\":[{\"serviceName\":\"" + V2));
    }

    @Test
    public void configurationCommands() {
        // forbidInvoke is set to true and then back to false, which leaves calls allowed for other
        // tests.
        assertEquals("do.not.let.me.invoke.anyone:true", provider._forbidInvoke("true"));
        assertEquals("do.not.let.me.invoke.anyone:false", provider._forbidInvoke("false"));
        assertEquals("please make sure publishInterval you set is > 0", provider._setPublishInterval("0"));
        assertEquals("set publish interval done[300] ms", provider._setPublishInterval("300"));
        assertEquals("dubbo.reg.server:zk", provider._switchDubboRegServer("zk"));
        assertEquals("target/test-logs", provider._getLogPath());
    }

    @Test
    public void switchLogLevel() {
        // Level "2" names WARNING and "1" names INFO, and the second call restores INFO; a
        // non-number and an out-of-range number both fail.
        assertEquals("success to switch log level to:WARNING", provider._switchLogLevel("2"));
        assertEquals("success to switch log level to:INFO", provider._switchLogLevel("1"));
        assertEquals("fail to switch log level", provider._switchLogLevel("x"));
        assertEquals("fail to switch log level", provider._switchLogLevel("7"));
    }

    @Test
    public void chkremotingAndIsProvider() {
        assertEquals("provider server is started", provider._chkremoting());
        assertEquals("true", provider._isProvider());
    }

    @Test
    public void getMethodInfoListsFullArgTypes() {
        // Cell 2 of a method row holds the comma-joined argument types, for example "int,long" for
        // total.
        assertEquals("int,long", row(provider._getMethodInfo(V1), "METHOD", " total ")[2]);
        assertEquals("java.lang.String", row(provider._getMethodInfo(V1), "METHOD", " query ")[2]);
        assertEquals("No provider nope", provider._getMethodInfo("nope"));
    }

    @Test
    public void getAddressInfoListsAddressesInForce() {
        String[] address = row(provider._getAddressInfo(null), "SERVICE_NAME", V1);
        assertEquals("HSF", address[2]);
        assertTrue(address[3].startsWith("127.0.0.1:"));
        // A pattern that matches only 2.0.0 names must drop the V1 row.
        assertNull(row(provider._getAddressInfo("*2.0.0"), "SERVICE_NAME", V1));
    }

    @Test
    public void invokeCallsTheProviderAndCounts() {
        // Cell 7 of the total row counts calls, so one invoke of total must raise it by one.
        int before = Integer.parseInt(row(provider._info(), "Info", V2 + " |total|")[7]);
        // Results come back as JSON, so a string answer is quoted; total answers 12 for 3 and 4.
        assertEquals("\"order a b\"", provider._invoke(message(V2, "query", "[\"a b\"]")));
        assertEquals("12", provider._invoke(message(V2, "total", "[3,4]")));
        assertEquals(before + 1, Integer.parseInt(row(provider._info(), "Info", V2 + " |total|")[7]));
        assertEquals("No provider nope", provider._invoke(message("nope", "total", "[3,4]")));
        assertEquals("No method nope", provider._invoke(message(V2, "nope", "[]")));
        // With one argument, total is not found, because methods are chosen by name and argument
        // count.
        assertEquals("No method total", provider._invoke(message(V2, "total", "[3]")));
        assertTrue(provider._invoke("not json").contains("Expected BEGIN_OBJECT but was STRING"));
        // "x" cannot become the int argument, so the answer is the parse error text.
        assertTrue(provider._invoke(message(V2, "total", "[\"x\",4]")).contains("For input string: \"x\""));
    }

    @Test
    public void invokeByGenericChoosesByArgTypes() {
        // With argTypes int,long, total is found and answers 30 for 5 and 6; with long,long, or
        // with no argTypes at all, no method is found.
        assertEquals("30", provider._invokeByGeneric(message(V1, "total", "[5,6],\"argTypes\":[\"int\",\"long\"]")));
        assertEquals("No method total",
            provider._invokeByGeneric(message(V1, "total", "[5,6],\"argTypes\":[\"long\",\"long\"]")));
        assertEquals("No method total", provider._invokeByGeneric(message(V1, "total", "[5,6]")));
    }

    /**
     * args is spliced in raw, so a caller can append more fields after it, as the argTypes in the
     * invokeByGeneric messages do.
     */
    private static String message(String service, String method, String args) {
        return "{\"service\":\"" + service + "\",\"method\":\"" + method + "\",\"args\":" + args + "}";
    }

    @Test
    public void inspectRemotingCacherListsClientsByAddress() {
        String[] client = row(provider._inspectRemotingCacher("127.0.0.1"), "NUM", " 1 ");
        // Cell 2 is the address and cell 3 the channel text, which is expected to end with that
        // address and "]"; cell 4 is the active flag.
        assertTrue(client[2].startsWith("127.0.0.1:") && client[3].endsWith(client[2] + "]"));
        assertEquals("true", client[4]);
        assertEquals(client[2], row(provider._inspectRemotingCacher(), "NUM", " 1 ")[2]);
        // An ip that no client address contains yields only the header line and EMPTY.
        assertEquals("InspectRemotingCacher\r\nEMPTY", provider._inspectRemotingCacher("10.0.0.9"));
    }

    @Test
    public void inspectDataPrintsMetadata() {
        String data = provider._inspectData();
        // Provider metadata shows the hessian2 serialize type, and consumer metadata shows the
        // 3000 timeout and readyToPublish false.
        assertTrue(data.contains("\"provider\":[{\"uniqueName\":\"" + V1
                                 + "\",\"group\":\"HSF\",\"properties\":{\"_SERIALIZETYPE\":\"hessian2\"}"));
        assertTrue(data.contains("\"consumer\":[{\"uniqueName\":\"" + V1
                                 + "\",\"group\":\"HSF\",\"properties\":{\"_TIMEOUT\":\"3000\"},\"readyToPublish\":false"));
    }

    @Test
    public void checkcShowsTheNextCallsOfAConsumer() throws Exception {
        String check = whileCalling(V2, 2, new Callable<String>() {
            public String call() {
                return provider._checkc(V2, "2");
            }
        });
        // The second round, marked "= 2 =", holds the call with argument o1, made by the second
        // pass of the loop.
        assertTrue(check.contains("= 2 =---------------------\r\nquery\t[o1]\torder o1\t"));
        assertEquals("No consumer nope", provider._checkc("nope"));
    }
}
