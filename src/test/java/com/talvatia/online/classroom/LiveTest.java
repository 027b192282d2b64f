package com.talvatia.online.classroom;

import org.java_websocket.server.WebSocketServer;
import org.junit.Before;

import java.lang.reflect.Field;
import java.nio.channels.ServerSocketChannel;

/** Tests of the live classroom, whose websocket port the app fixes (8000). */
public abstract class LiveTest extends AppTest {

    /** the app's websocket port is fixed (8000): start again until this server, not another one on this machine, holds it */
    @Before
    @Override
    public void startServerAndApp() throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            super.startServerAndApp();
            Field f = WebSocketServer.class.getDeclaredField("server");
            f.setAccessible(true);
            ServerSocketChannel ch = (ServerSocketChannel) f.get(server.ws());
            if (ch != null && ch.socket().isBound()) return;
            server.stop();
            if (System.currentTimeMillis() > end) throw new AssertionError("port 8000 stays taken");
            Thread.sleep(500 + (long) (Math.random() * 1000));
        }
    }
}
