package com.taobao.hsf.remoting.netty.client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host framework's client factory: one Netty client channel per target address,
 * cached by that address.
 */
public class NettyClientFactory {
    private static final NettyClientFactory INSTANCE = new NettyClientFactory();
    private final EventLoopGroup            group    = new NioEventLoopGroup(1,
                                                         new DefaultThreadFactory("hsf-client", true));
    private final Map<String, Channel>      clients  = new ConcurrentHashMap<String, Channel>();

    public static NettyClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The channel to ip:port, connected on first use.
     */
    public synchronized Channel getChannel(String address) throws InterruptedException {
        Channel channel = clients.get(address);
        if (channel == null) {
            int colon = address.lastIndexOf(':');
            channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                    }
                })
                .connect(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))
                .sync().channel();
            clients.put(address, channel);
        }
        return channel;
    }

    /** The cached clients by target address. */
    public Map<String, Channel> getClients() {
        return clients;
    }

    public List<Channel> getAllChannels() {
        return new ArrayList<Channel>(clients.values());
    }
}
