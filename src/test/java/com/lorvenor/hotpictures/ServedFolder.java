package com.lorvenor.hotpictures;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

import photoapi.PhotoApiServer;

/** A data folder that the tests write, served by the photo API stand-in while a test runs. */
class ServedFolder extends TemporaryFolder {
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = PhotoApiServer.start(getRoot());
    }

    @Override
    protected void after() {
        server.stop(0);
        super.after();
    }

    File write(String path, byte[] data) throws IOException {
        File file = new File(getRoot(), path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), data).toFile();
    }
}
