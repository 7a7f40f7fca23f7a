package com.taobao.pandora.console;

import com.taobao.hsf.address.AddressService;
import com.taobao.hsf.info.pandora.HSFCommandProvider;
import com.taobao.hsf.metadata.service.MetadataService;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.remoting.netty.client.NettyClientFactory;
import com.taobao.hsf.remoting.service.ProviderServer;
import com.taobao.hsf.util.AppInfoUtils;
import com.taobao.hsf.util.HSFServiceContainer;
import com.taobao.pandora.common.domain.ModuleStatus;
import com.taobao.pandora.console.demo.OrderService;
import com.taobao.pandora.console.demo.OrderServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The start, in the console container's and the app's place: it starts a small app on the host
 * framework's stand-ins, then serves typed commands on 127.0.0.1 at the port of the setting
 * hsf.console.port, one thread per connection.
 */
public class ConsoleStarter {

    public static void main(String[] args) throws Exception {
        startApp();
        final HSFCommandProvider provider = new HSFCommandProvider();
        ServerSocket serverSocket = new ServerSocket(Integer.getInteger("hsf.console.port", 12201),
            50, InetAddress.getByName("127.0.0.1"));
        System.out.println("HSF console on 127.0.0.1:" + serverSocket.getLocalPort());
        while (true) {
            final Socket socket = serverSocket.accept();
            new Thread(new Runnable() {
                public void run() {
                    serve(provider, socket);
                }
            }).start();
        }
    }

    /**
     * Provides OrderService at versions 1.0.0 and 2.0.0 and consumes both: starts the provider
     * server, publishes the providers, subscribes the consumers and opens their channels.
     */
    public static void startApp() throws Exception {
        System.setProperty("HSF.LOG.PATH", System.getProperty("HSF.LOG.PATH",
            System.getProperty("user.home") + File.separator + "logs" + File.separator + "hsf"));
        HSFServiceContainer.getInstance(ProviderServer.class).start();
        MetadataService metadataService = HSFServiceContainer.getInstance(MetadataService.class);
        AddressService addressService = HSFServiceContainer.getInstance(AddressService.class);
        for (String version : new String[] { "1.0.0", "2.0.0" }) {
            ProviderServiceModel provider = new ProviderServiceModel(OrderService.class, version,
                "HSF", new OrderServiceImpl());
            provider.getMetadata().setProperty("_SERIALIZETYPE", "hessian2");
            provider.getMetadata().setWriteMode("unit");
            ApplicationModel.instance().addProvidedService(provider);
            provider.getMetadata().setReadyToPublish(true);
            metadataService.publish(provider.getMetadata());

            ConsumerServiceModel consumer = new ConsumerServiceModel(provider.getServiceName(), "HSF");
            consumer.getMetadata().setProperty("_TIMEOUT", "3000");
            consumer.getMetadata().setConsumerMaxPoolSize(20);
            consumer.getMetadata().setCurConsumerMaxPoolSize(20);
            ApplicationModel.instance().addConsumedService(consumer);
            metadataService.subscribe(consumer.getMetadata());
            for (String address : addressService.getServiceAddresses(provider.getServiceName())) {
                NettyClientFactory.getInstance().getChannel(address);
            }
        }
        AppInfoUtils.appRunning.set(true);
    }

    private static void serve(HSFCommandProvider provider, Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    out.write(answer(provider, line.trim()) + "\r\n");
                    out.flush();
                }
            }
            socket.close();
        } catch (IOException e) {
            System.err.println("console connection ended: " + e.getMessage());
        }
    }

    /**
     * "help" and "status" as the container asks them; "name arg..." calls _name with that many
     * arguments, the last one taking the rest of the line (missing ones are null).
     */
    static String answer(HSFCommandProvider provider, String line) {
        String[] words = line.split("\\s+", 2);
        if ("help".equals(words[0])) {
            return provider.getHelp();
        }
        if ("status".equals(words[0])) {
            ModuleStatus status = provider._status();
            return "moduleName:" + status.getModuleName() + "\r\nok:" + status.isOk() + "\r\nstatus:"
                   + status.getStatus();
        }
        String rest = words.length > 1 ? words[1] : "";
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method chosen = null;
        for (Method method : HSFCommandProvider.class.getMethods()) {
            if (method.getName().equals("_" + words[0])
                && (chosen == null || fitsBetter(method.getParameterCount(),
                    chosen.getParameterCount(), given))) {
                chosen = method;
            }
        }
        if (chosen == null) {
            return "unknown command: " + words[0];
        }
        Object[] args = new Object[chosen.getParameterCount()];
        if (args.length > 0 && given > 0) {
            String[] values = rest.split("\\s+", args.length);
            System.arraycopy(values, 0, args, 0, values.length);
        }
        try {
            return String.valueOf(chosen.invoke(provider, args));
        } catch (InvocationTargetException e) {
            return e.getCause().getMessage();
        } catch (IllegalAccessException e) {
            return e.getMessage();
        }
    }

    /** The most parameters that the given words fill, else the fewest. */
    private static boolean fitsBetter(int count, int other, int given) {
        if ((count <= given) != (other <= given)) {
            return count <= given;
        }
        return count <= given ? count > other : count < other;
    }
}
