// Stand-in for the maker's other services and for MongoDB: one Spring Boot process that starts them all on loopback.
package com.dortavik.compass.stubs.hosts;

import de.bwaldvogel.mongo.MongoServer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import java.io.File;
import java.io.IOException;

/**
 * SSO, meta store, prime locations, VMS, user management and notification answer on server.port (18080)
 * from the data file stub.data; an in-memory MongoDB with SCRAM authentication listens on stub.mongo.port (27017).
 */
@SpringBootApplication
public class StubHostsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubHostsApplication.class, args);
    }

    @Bean
    public StubData stubData(@Value("${stub.data}") String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile()) {
            throw new IllegalStateException("stub.data does not name a file: " + file);
        }
        return StubData.load(file);
    }

    @Bean(destroyMethod = "shutdownNow")
    public MongoServer mongoServer(@Value("${stub.mongo.host}") String host,
                                   @Value("${stub.mongo.port}") int port,
                                   @Value("${stub.mongo.user}") String user,
                                   @Value("${stub.mongo.password}") String password,
                                   @Value("${stub.mongo.db}") String db) {
        MongoServer server = new MongoServer(new ScramMongoBackend(user, password, db));
        server.bind(host, port);
        return server;
    }
}
