/*
 * Boots the full application context and checks its access rules through WebTestClient, while a
 * stub HTTP server on port 9001 answers every request with an empty 200. The tests check that a
 * user path refuses anonymous calls but accepts a mock JWT, that a demo path needs the email
 * scope, that a bare login POST passes, and that CORS preflight returns an allow-origin header.
 */
package com.elsalio.gateway;

import static org.springframework.security.test.web.reactive.server.SecurityMockServerConfigurers.mockJwt;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.reactive.AutoConfigureWebTestClient;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

@SpringBootTest
@AutoConfigureWebTestClient
class ElsalioGatewayApplicationTests {

    static HttpServer system;

    @Autowired
    WebTestClient client;

    @BeforeAll
    static void startSystem() throws Exception {
        // The port is fixed, so startup fails if 9001 is already bound; a backlog of 0 takes the
        // system default.
        system = HttpServer.create(new InetSocketAddress(9001), 0);
        system.createContext("/", e -> {
            // A length of -1 means no response body, so every path and method gets an empty OK.
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        system.start();
    }

    @AfterAll
    static void stopSystem() {
        system.stop(0);
    }

    @Test
    void oauthUrlNeedsToken() {
        client.get().uri("/api/system/user/1").exchange().expectStatus().isUnauthorized();
        client.mutateWith(mockJwt()).get().uri("/api/system/user/1").exchange().expectStatus().isOk();
    }

    @Test
    void demoTestNeedsScopeEmail() {
        // The default mock token is authenticated but carries no email scope, so the expected
        // result is 403 rather than 401.
        client.mutateWith(mockJwt()).get().uri("/api/system/demo/test").exchange().expectStatus().isForbidden();
        client.mutateWith(mockJwt().jwt(j -> j.claim("scope", "email")))
                .get().uri("/api/system/demo/test").exchange().expectStatus().isOk();
    }

    @Test
    void permitUrlPassesWithoutTokenOrCsrf() {
        client.post().uri("/api/system/login").exchange().expectStatus().isOk();
    }

    @Test
    void corsPreflightIsAnswered() {
        client.options().uri("http://localhost/api/system/user/1").header("Origin", "http://web.test")
                .header("Access-Control-Request-Method", "GET").exchange()
                .expectHeader().exists("Access-Control-Allow-Origin");
    }
}
