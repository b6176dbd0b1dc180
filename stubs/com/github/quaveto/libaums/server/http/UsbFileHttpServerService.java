package com.github.quaveto.libaums.server.http;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.server.http.server.HttpServer;

import java.io.IOException;

/** Stand-in for libaums' UsbFileHttpServerService: a service keeping one HttpServer that serves a USB folder. */
public class UsbFileHttpServerService extends Service {
    public class ServiceBinder extends Binder {
        public UsbFileHttpServerService getService() {
            return UsbFileHttpServerService.this;
        }
    }

    private final IBinder binder = new ServiceBinder();
    private HttpServer server;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startServer(UsbFile root, HttpServer server) throws IOException {
        server.start(root);
        this.server = server;
    }

    public void stopServer() {
        server.stop();
    }

    public boolean isServerRunning() {
        return server != null && server.isAlive();
    }

    public HttpServer getServer() {
        return server;
    }
}
