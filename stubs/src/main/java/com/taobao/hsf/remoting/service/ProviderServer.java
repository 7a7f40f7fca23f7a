package com.taobao.hsf.remoting.service;

import com.taobao.hsf.logger.LoggerInit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;

/**
 * Stand-in for the host framework's provider server: a Netty server on 127.0.0.1 at the port of
 * the setting hsf.server.port (0 takes a free one). It accepts connections and serves nothing.
 */
public class ProviderServer {
    private volatile Channel serverChannel;

    public synchronized void start() throws InterruptedException {
        if (serverChannel == null) {
            serverChannel = new ServerBootstrap()
                .group(new NioEventLoopGroup(1, new DefaultThreadFactory("hsf-server", true)))
                .channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                    }
                }).bind("127.0.0.1", Integer.getInteger("hsf.server.port", 12200)).sync().channel();
        }
    }

    public boolean isStarted() {
        return serverChannel != null && serverChannel.isActive();
    }

    /** ip:port the server listens on. */
    public String getAddress() {
        InetSocketAddress address = (InetSocketAddress) serverChannel.localAddress();
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void signalClosingServer() {
        LoggerInit.LOGGER.warn("provider server " + getAddress() + " is closing");
    }
}
